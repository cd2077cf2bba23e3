/*
 * Robolectric tests for the codec singletons. They check the MD5 hex digest of a fixed input, a
 * Base64 round trip of non-ASCII text, and RSA encryption. The RSA keys are rebuilt both from
 * their string form and from modulus and exponent.
 */
package com.cf.lib.tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** C8: MD5, Base64 and an RSA round trip. */
@RunWith(RobolectricTestRunner.class)
public class CFCodecTest {
    @Test
    public void md5AndBase64() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CFMd5Mgr.getInstance().getMD5("abc"));
        String b64 = CFBase64Mgr.getInstance().getBase64("游戏");
        // Decoding must restore the Chinese characters exactly, so both directions must agree on
        // how text becomes bytes.
        assertEquals("游戏", CFBase64Mgr.getInstance().getString(b64));
    }

    @Test
    public void rsaRoundTripThroughKeyStrings() throws Exception {
        CFRSAProcess rsa = CFRSAProcess.getInstance();
        KeyPair pair = rsa.getKeyPair(1024);
        // Both keys pass through getKeyString and back, so the decrypt below succeeds only if that
        // encoding loses nothing.
        PublicKey pub = rsa.loadPublicKey(rsa.getKeyString(pair.getPublic()));
        PrivateKey priv = rsa.loadPrivateKey(rsa.getKeyString(pair.getPrivate()));
        byte[] secret = rsa.encryptData("秘密 text".getBytes(StandardCharsets.UTF_8), pub);
        assertEquals("秘密 text", new String(rsa.decryptData(secret, priv), StandardCharsets.UTF_8));

        RSAPublicKey rsaPub = (RSAPublicKey) pair.getPublic();
        PublicKey fromNumbers = rsa.getPublicKey(rsaPub.getModulus().toString(), rsaPub.getPublicExponent().toString());
        assertEquals("x", new String(rsa.decryptData(rsa.encryptData("x".getBytes(), fromNumbers), priv)));
        // A 118-byte input is too long for this 1024-bit (128-byte) key, and encryptData is
        // expected to return null rather than throw.
        assertNull(rsa.encryptData(new byte[118], pub));
    }
}
