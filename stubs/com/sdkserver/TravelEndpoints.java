/*
 * Stand-in for the 100D ("Travellet") member server: POST <OL_HOST>/travel/ph/login and
 * /travel/ph/reg with {"url", "isTest", "data":{"loginId","loginPwd"[,"fullName","email","telphone"]}}, answered
 * {"resCode", "resMsg", "memberInfo":{"memberNo", "loginId"}}; resCode C502570000000 is success. Members live in
 * memory; a wrong password, a taken name or a missing field fails. The account API's endpoints 24 and 22 with
 * type 5 accept only member numbers given out here (isMember).
 */
package com.sdkserver;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class TravelEndpoints {
    public static final String SUCCESS = "C502570000000";
    public static final String NO_MEMBER = "E502572000001";
    public static final String WRONG_PASSWORD = "E502572000002";
    public static final String NAME_TAKEN = "E502572000003";
    public static final String BAD_REQUEST = "E502573000004";

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    static class Member {
        String loginId;
        String password;
        String memberNo;
        String fullName;
        String email;
        String phone;
    }

    private static final Map<String, Member> members = new HashMap<String, Member>();
    private static int nextMemberNo = 5000001;

    public static void register(SdkServer s) {
        s.add("/travel/ph/login", new SdkServer.Endpoint() {
            @Override
            public Object answer(SdkServer.Request r) throws Exception {
                return login(r.json().optJSONObject("data"));
            }
        });
        s.add("/travel/ph/reg", new SdkServer.Endpoint() {
            @Override
            public Object answer(SdkServer.Request r) throws Exception {
                return registerMember(r.json().optJSONObject("data"));
            }
        });
    }

    static synchronized JSONObject login(JSONObject data) throws Exception {
        if (data == null || data.optString("loginId").isEmpty() || data.optString("loginPwd").isEmpty()) {
            return answer(BAD_REQUEST, "loginId and loginPwd are required", null);
        }
        Member member = members.get(data.optString("loginId"));
        if (member == null) {
            return answer(NO_MEMBER, "member not found", null);
        }
        if (!member.password.equals(data.optString("loginPwd"))) {
            return answer(WRONG_PASSWORD, "wrong password", null);
        }
        return answer(SUCCESS, "success", member);
    }

    static synchronized JSONObject registerMember(JSONObject data) throws Exception {
        if (data == null || data.optString("loginId").isEmpty() || data.optString("loginPwd").length() < 6
                || !EMAIL.matcher(data.optString("email")).matches()) {
            return answer(BAD_REQUEST, "loginId, a password of 6 or more and an e-mail are required", null);
        }
        if (members.containsKey(data.optString("loginId"))) {
            return answer(NAME_TAKEN, "loginId already registered", null);
        }
        Member member = new Member();
        member.loginId = data.optString("loginId");
        member.password = data.optString("loginPwd");
        member.memberNo = "M" + (nextMemberNo++);
        member.fullName = data.optString("fullName");
        member.email = data.optString("email");
        member.phone = data.optString("telphone");
        members.put(member.loginId, member);
        return answer(SUCCESS, "success", member);
    }

    /** True when memberNo was given out by this server. */
    public static synchronized boolean isMember(String memberNo) {
        for (Member m : members.values()) {
            if (m.memberNo.equals(memberNo)) {
                return true;
            }
        }
        return false;
    }

    /** The member number of this login id, or null. */
    public static synchronized String memberNo(String loginId) {
        Member m = members.get(loginId);
        return m == null ? null : m.memberNo;
    }

    /** Registers a member directly (tests); returns its member number. */
    public static synchronized String addMember(String loginId, String password, String email) throws Exception {
        JSONObject data = new JSONObject().put("loginId", loginId).put("loginPwd", password).put("email", email);
        JSONObject answer = registerMember(data);
        return answer.has("memberInfo") ? answer.getJSONObject("memberInfo").getString("memberNo") : null;
    }

    /** Forgets every member (tests). */
    public static synchronized void reset() {
        members.clear();
    }

    private static JSONObject answer(String code, String message, Member member) throws Exception {
        JSONObject answer = new JSONObject().put("resCode", code).put("resMsg", message);
        if (member != null) {
            answer.put("memberInfo", new JSONObject().put("memberNo", member.memberNo).put("loginId", member.loginId));
        }
        return answer;
    }
}
