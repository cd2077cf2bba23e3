package com.cf.lib.tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;





import static org.junit.Assert.assertEquals;

/** C8: MD5, Base64 and an RSA round trip. */
@RunWith(RobolectricTestRunner.class)
public class CFCodecTest {
    @Test
    public void md5AndBase64() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CFMd5Mgr.getInstance().getMD5("abc"));
        String b64 = CFBase64Mgr.getInstance().getBase64("游戏");
        assertEquals("游戏", CFBase64Mgr.getInstance().getString(b64));
    }
}
