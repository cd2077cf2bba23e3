package com.sdkserver;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-in server's account-centre rules: each request checked against the session it names. */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreEndpointsTest {
    private static final String V = "\"version\":{\"a\":\"1.3.0\",\"b\":\"zh_CN\"}";

    private static JSONObject ask(String endpoint, String body) throws Exception {
        JSONObject json = new JSONObject("{" + body + "," + V + "}");
        if (endpoint.equals("6")) return AccountEndpoints.changePassword(json);
        if (endpoint.equals("8")) return AccountEndpoints.bindEmail(json);
        if (endpoint.equals("11")) return AccountEndpoints.logout(json);
        if (endpoint.equals("15")) return AccountEndpoints.boundEmail(json);
        if (endpoint.equals("22")) return AccountEndpoints.bindThirdAccount(json);
        if (endpoint.equals("23")) return AccountEndpoints.bindGameAccount(json);
        return (JSONObject) AccountEndpoints.gameAccount(endpoint + "/0/0", json);
    }

    private static int code(String endpoint, String body) throws Exception {
        return ask(endpoint, body).getJSONObject("result").getInt("a");
    }

    @After
    public void reset() {
        AccountEndpoints.reset();
    }

    @Test
    public void bindChangeAndEndASession() throws Exception {
        AccountEndpoints.Account guest = AccountEndpoints.newAccount("9");
        AccountEndpoints.login(guest);
        String bind = "\"user\":{\"a\":\"player_two\",\"b\":\"md5a\",\"d\":\"p2@mail.test\",\"n\":\"" + guest.uid
                + "\",\"h\":\"9\"},\"session\":{\"d\":\"" + guest.loginToken + "\"},\"verify\":";
        assertEquals(2000, code("25", "\"user\":{\"c\":\"2\",\"d\":\"p2@mail.test\",\"h\":\"9\"}"));
        String mailed = AccountEndpoints.sentCode("p2@mail.test");
        assertEquals(2004, code("23", bind.replace(guest.loginToken, "other") + "{\"a\":\"" + mailed + "\",\"b\":2}"));
        assertEquals(2006, code("23", bind + "{\"a\":\"x\",\"b\":2}"));
        JSONObject bound = ask("23", bind + "{\"a\":\"" + mailed + "\",\"b\":2}");
        assertEquals(1, bound.getJSONObject("user").getLong("o"));
        assertEquals("player_two", bound.getJSONObject("user").getString("a"));
        // the guest's uid now logs in by that name and password
        assertEquals(guest.uid, ((JSONObject) AccountEndpoints.gameLogin("player_two", "md5a")).getJSONObject("user")
                .getString("n"));
        AccountEndpoints.login(guest);

        String session = "\"session\":{\"a\":\"" + guest.token + "\"}";
        assertEquals(2002, code("6", "\"user\":{\"a\":\"player_two\",\"b\":\"md5b\",\"f\":2,\"g\":\"md5x\"}," + session));
        assertEquals(2000, code("6", "\"user\":{\"a\":\"player_two\",\"b\":\"md5b\",\"f\":2,\"g\":\"md5a\"}," + session));
        assertEquals(2002, code("24", "\"user\":{\"a\":\"player_two\",\"b\":\"md5a\",\"p\":1,\"h\":\"9\"}"));
        AccountEndpoints.login(guest);
        session = "\"session\":{\"a\":\"" + guest.token + "\"}";

        // e-mail: 4 mails the code, 8 binds with it, 15 answers it
        assertEquals(2000, code("4", "\"user\":{\"c\":\"2\",\"d\":\"new@mail.test\",\"h\":\"9\"}"));
        String email = "\"user\":{\"a\":\"player_two\",\"d\":\"new@mail.test\",\"f\":3},\"verify\":{\"a\":\"";
        assertEquals(2006, code("8", email + "1\",\"b\":2}," + session));
        assertEquals(2000, code("8", email + AccountEndpoints.sentCode("new@mail.test") + "\",\"b\":2}," + session));
        assertEquals("new@mail.test", ask("15", "\"user\":{\"a\":\"player_two\"}," + session).getJSONObject("user")
                .getString("d"));

        // 22: a Facebook id (type 2) joins the bind state; once only, and for one account only
        String third = "\"user\":{\"a\":\"fb-1\",\"n\":\"" + guest.uid + "\",\"p\":2,\"h\":\"9\"},\"session\":{\"d\":\""
                + guest.loginToken + "\",\"e\":\"t\"}";
        assertEquals(3, ask("22", third).getJSONObject("user").getLong("o"));
        assertEquals(2016, code("22", third));
        AccountEndpoints.Account other = AccountEndpoints.newAccount("9");
        AccountEndpoints.login(other);
        assertEquals(2017, code("22", third.replace(guest.uid, other.uid).replace(guest.loginToken, other.loginToken)));

        // 11 ends the session: its token no longer reads the e-mail
        assertEquals(2000, code("11", "\"user\":{\"a\":\"player_two\"}," + session));
        assertEquals(2004, code("15", "\"user\":{\"a\":\"player_two\"}," + session));
    }
}
