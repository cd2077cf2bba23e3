package com.sdkserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/** The stand-in server's third-party rules: 24 with types 2-5 and the 100D member server's login and register. */
public class ThirdPartyEndpointsTest {
    private static final String V = "\"version\":{\"a\":\"1.3.0\",\"b\":\"zh_CN\"}";

    private static JSONObject switchThird(int type, String id, String token) throws Exception {
        return (JSONObject) AccountEndpoints.gameAccount("24/0/0", new JSONObject("{\"user\":{\"a\":\"" + id
                + "\",\"p\":" + type + ",\"h\":\"9\"},\"session\":{\"e\":\"" + token + "\"}," + V + "}"));
    }

    @After
    public void reset() {
        AccountEndpoints.reset();
        TravelEndpoints.reset();
    }

    @Test
    public void aThirdPartyIdLogsInOneAccountCreatedTheFirstTime() throws Exception {
        JSONObject first = switchThird(2, "fb-1", "tok");
        assertEquals(2000, first.getJSONObject("result").getInt("a"));
        assertEquals(1, first.getJSONObject("user").getInt("s"));
        assertEquals(2, first.getJSONObject("user").getLong("o"));
        JSONObject again = switchThird(2, "fb-1", "tok2");
        assertEquals(0, again.getJSONObject("user").getInt("s"));
        assertEquals(first.getJSONObject("user").getString("n"), again.getJSONObject("user").getString("n"));
        // the same id on another platform is another account; no token, no login
        assertNotEquals(first.getJSONObject("user").getString("n"),
                switchThird(4, "fb-1", "tok").getJSONObject("user").getString("n"));
        assertEquals(2010, switchThird(3, "tw-1", "").getJSONObject("result").getInt("a"));
        assertEquals(2010, switchThird(7, "x-1", "tok").getJSONObject("result").getInt("a"));
    }

    @Test
    public void hundredDMembersRegisterLogInAndAreTheOnly100DIds() throws Exception {
        JSONObject data = new JSONObject().put("loginId", "member_1").put("loginPwd", "secret1").put("email", "m@mail.test");
        JSONObject reg = TravelEndpoints.registerMember(data);
        assertEquals(TravelEndpoints.SUCCESS, reg.getString("resCode"));
        String memberNo = reg.getJSONObject("memberInfo").getString("memberNo");
        assertEquals(TravelEndpoints.NAME_TAKEN, TravelEndpoints.registerMember(data).getString("resCode"));
        assertEquals(TravelEndpoints.BAD_REQUEST, TravelEndpoints.registerMember(new JSONObject(data.toString())
                .put("loginId", "member_2").put("email", "no-mail")).getString("resCode"));
        JSONObject login = TravelEndpoints.login(new JSONObject().put("loginId", "member_1").put("loginPwd", "secret1"));
        assertEquals(memberNo, login.getJSONObject("memberInfo").getString("memberNo"));
        assertEquals(TravelEndpoints.WRONG_PASSWORD, TravelEndpoints.login(new JSONObject().put("loginId", "member_1")
                .put("loginPwd", "secret2")).getString("resCode"));
        assertEquals(TravelEndpoints.NO_MEMBER, TravelEndpoints.login(new JSONObject().put("loginId", "member_9")
                .put("loginPwd", "secret1")).getString("resCode"));
        assertEquals(2000, switchThird(5, memberNo, "").getJSONObject("result").getInt("a"));
        assertEquals(2010, switchThird(5, "M999", "").getJSONObject("result").getInt("a"));
    }
}
