/*
 * Checks AppUtil's static rules: bind flags read as bits of one long, the name, password and
 * e-mail patterns, and getCurrTime on a time string in TIME_FORMAT. It also checks TravelletUtil's
 * fallback message for an unknown error code.
 */
package com.zaltedor.opensdk.account.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The rules the account screens rest on: bind-state bits, input checks, the bind-prompt time, error strings. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {
    @Test
    public void bindBitsChecksPromptTimeAndErrorStrings() {
        // 1 | 8 = 9 sets two bits, so isBindGAME and isBindGoogle hold and the three other checks
        // fail.
        long gameAndGoogle = 1 | 8;
        assertTrue(AppUtil.isBindGAME(gameAndGoogle) && AppUtil.isBindGoogle(gameAndGoogle));
        assertFalse(AppUtil.isBindFB(gameAndGoogle) || AppUtil.isBindTW(gameAndGoogle) || AppUtil.isBind100D(gameAndGoogle));
        assertTrue(AppUtil.checkUserName("player_01") && !AppUtil.checkUserName("ab") && !AppUtil.checkUserName("a b cdef"));
        assertTrue(AppUtil.checkPassword("secret1") && !AppUtil.checkPassword("12345") && !AppUtil.checkPassword("has space"));
        assertTrue(AppUtil.checkEmail("a.b@example.com") && !AppUtil.checkEmail("a@b"));
        SimpleDateFormat f = new SimpleDateFormat(AppUtil.TIME_FORMAT, Locale.US);
        // A time a minute past gives true and one an hour ahead gives false; null or text that
        // does not parse gives false.
        assertTrue(AppUtil.getCurrTime(f.format(new Date(System.currentTimeMillis() - 60000))));
        assertFalse(AppUtil.getCurrTime(f.format(new Date(System.currentTimeMillis() + 3600000))));
        assertFalse(AppUtil.getCurrTime(null) || AppUtil.getCurrTime("soon"));
        // An unknown code gets the generic message asking to try again later.
        assertEquals("请求失败，请稍后重试", TravelletUtil.getErrorMsg(RuntimeEnvironment.getApplication(), "no-such-code"));
    }
}
