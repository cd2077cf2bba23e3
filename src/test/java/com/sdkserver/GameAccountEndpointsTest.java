package com.sdkserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in server's game-account rules: codes, register, login by name and password, password reset. */
@RunWith(RobolectricTestRunner.class)
public class GameAccountEndpointsTest {
    private static final String V = "\"version\":{\"a\":\"1.3.0\",\"b\":\"zh_CN\"}";

    private static int call(String endpoint, String body) throws Exception {
        return ((JSONObject) AccountEndpoints.gameAccount(endpoint, new JSONObject("{" + body + "," + V + "}")))
                .getJSONObject("result").getInt("a");
    }

    @After
    public void reset() {
        AccountEndpoints.reset();
    }

    @Test
    public void registerLoginAndResetByTheirCodes() throws Exception {
        String register = "\"user\":{\"a\":\"player_one\",\"b\":\"md5a\",\"d\":\"p1@mail.test\",\"h\":\"9\"},\"verify\":";
        assertEquals(2000, call("25/0/0", "\"user\":{\"c\":\"2\",\"d\":\"p1@mail.test\",\"h\":\"9\"}"));
        String code = AccountEndpoints.sentCode("p1@mail.test");
        assertEquals(2006, call("26/0/0", register + "{\"a\":\"000000x\",\"b\":2}"));
        assertEquals(2000, call("26/0/0", register + "{\"a\":\"" + code + "\",\"b\":2}"));
        // the code is used up, the name is held
        assertEquals(2003, call("26/0/0", register + "{\"a\":\"" + code + "\",\"b\":2}"));
        assertEquals(2000, call("24/0/0", "\"user\":{\"a\":\"player_one\",\"b\":\"md5a\",\"p\":1,\"h\":\"9\"}"));
        assertEquals(2002, call("24/0/0", "\"user\":{\"a\":\"player_one\",\"b\":\"md5x\",\"p\":1,\"h\":\"9\"}"));
        assertEquals(2001, call("24/0/0", "\"user\":{\"a\":\"nobody_here\",\"b\":\"md5a\",\"p\":1,\"h\":\"9\"}"));

        // forgot password: the image code (a PNG) is checked by 14, used up by 13, which answers the bound e-mail
        byte[] png = (byte[]) AccountEndpoints.gameAccount("vcImage",
                new JSONObject("{\"user\":{\"a\":\"player_one\"}," + V + "}"));
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        String image = "\"user\":{\"a\":\"player_one\"},\"verify\":{\"a\":\"" + AccountEndpoints.imageCode("player_one")
                + "\",\"b\":3}";
        assertEquals(2006, call("14/0/0", "\"user\":{\"a\":\"player_one\"},\"verify\":{\"a\":\"x\",\"b\":3}"));
        assertEquals(2000, call("14/0/0", image));
        JSONObject info = (JSONObject) AccountEndpoints.gameAccount("13/0/0", new JSONObject("{" + image + "," + V + "}"));
        assertEquals("p1@mail.test", info.getJSONObject("user").getString("d"));
        assertEquals(2009, call("13/0/0", image));

        String reset = "\"user\":{\"a\":\"player_one\",\"b\":\"md5b\",\"f\":2,\"d\":\"p1@mail.test\"},\"verify\":";
        assertEquals(2006, call("7/0/0", reset + "{\"a\":\"1\",\"b\":2}"));
        assertEquals(2000, call("4/0/0", "\"user\":{\"c\":\"2\",\"d\":\"p1@mail.test\",\"h\":\"9\"}"));
        assertEquals(2000, call("7/0/0", reset + "{\"a\":\"" + AccountEndpoints.sentCode("p1@mail.test") + "\",\"b\":2}"));
        assertEquals(2002, call("24/0/0", "\"user\":{\"a\":\"player_one\",\"b\":\"md5a\",\"p\":1,\"h\":\"9\"}"));
        assertEquals(2000, call("24/0/0", "\"user\":{\"a\":\"player_one\",\"b\":\"md5b\",\"p\":1,\"h\":\"9\"}"));
        // without a request version nothing is answered
        assertEquals(2010, ((JSONObject) AccountEndpoints.gameAccount("24/0/0", new JSONObject("{\"user\":{}}")))
                .getJSONObject("result").getInt("a"));
    }

    @Test
    public void quickRegistersGiveNamedLoggedInAccounts() throws Exception {
        JSONObject info = (JSONObject) AccountEndpoints.gameAccount("16/0/0",
                new JSONObject("{\"user\":{\"f\":5,\"h\":\"9\"}," + V + "}"));
        String name = info.getJSONObject("user").getString("a");
        JSONObject made = (JSONObject) AccountEndpoints.gameAccount("17/0/0",
                new JSONObject("{\"user\":{\"a\":\"" + name + "\",\"b\":\"m\",\"f\":5,\"h\":\"9\"}," + V + "}"));
        assertEquals(name, made.getJSONObject("user").getString("a"));
        assertNotNull(made.getJSONObject("session").getString("d"));
        assertEquals(2003, call("18/0/0", "\"user\":{\"a\":\"" + name + "\",\"b\":\"m\",\"h\":\"9\"}"));
        JSONObject quick = (JSONObject) AccountEndpoints.gameAccount("5/0/0",
                new JSONObject("{\"user\":{\"b\":\"m\",\"f\":1,\"h\":\"9\"}," + V + "}"));
        assertTrue(quick.getJSONObject("user").getString("a").startsWith("yx"));
        assertEquals(1, quick.getJSONObject("user").getLong("o"));
    }
}
