/*
 * Stand-in for the account server's API (notes/account.md 7): POST <SdkSwichUrl>/<DomainSuffix>/user/app/N/0/0 with a
 * JSON body {user, version, session?, verify?}, answered {result:{a:code,b:message}, user:{...}, session:{...}}.
 * Accounts, guest accounts, login tokens, session tokens and bind state live in memory; requests are checked.
 * Other areas add their endpoint numbers from their own classes with add(server, "N/0/0", endpoint), reusing the
 * store and the answers below.
 */
package com.sdkserver;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class AccountEndpoints {
    /** Result codes; the client maps each to its string account_error_<code> (2013 shows 2001's). */
    public static final int OK = 2000;
    public static final int NO_ACCOUNT = 2001;
    public static final int WRONG_PASSWORD = 2002;
    public static final int NAME_TAKEN = 2003;
    public static final int BAD_LOGIN_TOKEN = 2004;
    public static final int WRONG_CODE = 2006;
    public static final int EMAIL_BOUND = 2008;
    public static final int CODE_EXPIRED = 2009;
    public static final int BAD_REQUEST = 2010;
    public static final int ALREADY_BOUND = 2016;
    public static final int THIRD_BOUND_ELSEWHERE = 2017;
    public static final int TOO_FREQUENT = 2020;

    /** Path segments the client may use for DomainSuffix (ApiClient's default is "jk"). */
    static final String[] SUFFIXES = {"jk", "ck"};

    /** One account. bindState holds a bit per platform: 1 << (type - 1), type 1 game, 2 FB, 3 Twitter, 4 Google, 5 100D. */
    public static class Account {
        public String uid;
        public String appId;
        public String name;
        public String passwordMd5;
        public String email;
        public String phone;
        public long bindState;
        public String loginToken;
        public String token;
        public long created = System.currentTimeMillis();
        /** Third-party ids by platform type. */
        public final Map<Integer, String> third = new HashMap<Integer, String>();
    }

    private static final Map<String, Account> accounts = new HashMap<String, Account>();
    private static final Map<String, String> guests = new HashMap<String, String>();
    private static int nextUid = 100001;

    /** Server settings: unbound logins before the client's bind prompt (user.q); whether unbound logouts must bind (27). */
    public static volatile int bindPromptAfter = 3;
    public static volatile boolean forcedBind = false;

    public static void register(SdkServer s) {
        add(s, "20/0/0", new SdkServer.Endpoint() {
            @Override
            public Object answer(SdkServer.Request r) throws Exception {
                return autoRegisterLogin(r.json());
            }
        });
        add(s, "21/0/0", new SdkServer.Endpoint() {
            @Override
            public Object answer(SdkServer.Request r) throws Exception {
                return loginWithToken(r.json());
            }
        });
        add(s, "27/0/0", new SdkServer.Endpoint() {
            @Override
            public Object answer(SdkServer.Request r) throws Exception {
                return isForcedBind(r.json());
            }
        });
        s.add("/terms/", new SdkServer.Endpoint() {
            @Override
            public Object answer(SdkServer.Request r) {
                return "<html><body><h1>" + (r.path.contains("privacy") ? "Privacy policy" : "Terms of service")
                        + "</h1></body></html>";
            }
        });
    }

    /** Serves "N/0/0" (or any name below user/app/) under each DomainSuffix. */
    public static void add(SdkServer s, String name, SdkServer.Endpoint endpoint) {
        for (String suffix : SUFFIXES) {
            s.add("/" + suffix + "/user/app/" + name, endpoint);
        }
    }

    // 20: guest account per (appId, device id version.c), created on first call; logs it in.
    static synchronized JSONObject autoRegisterLogin(JSONObject body) throws Exception {
        String appId = body.optJSONObject("user") == null ? "" : body.getJSONObject("user").optString("h");
        String device = body.optJSONObject("version") == null ? "" : body.getJSONObject("version").optString("c");
        if (!hasVersion(body) || appId.isEmpty() || device.isEmpty()) {
            return fail(BAD_REQUEST);
        }
        String key = appId + "|" + device;
        Account account = guests.containsKey(key) ? accounts.get(guests.get(key)) : null;
        if (account == null) {
            account = newAccount(appId);
            guests.put(key, account.uid);
        }
        return login(account);
    }

    // 21: uid (user.n) and its current login token (session.d).
    static synchronized JSONObject loginWithToken(JSONObject body) throws Exception {
        JSONObject user = body.optJSONObject("user");
        JSONObject session = body.optJSONObject("session");
        if (!hasVersion(body) || user == null || session == null) {
            return fail(BAD_REQUEST);
        }
        Account account = accounts.get(user.optString("n"));
        if (account == null) {
            return fail(NO_ACCOUNT);
        }
        if (!checkLoginToken(account, session.optString("d"))) {
            return fail(BAD_LOGIN_TOKEN);
        }
        return login(account);
    }

    // 27: result.a 0 = binding not forced, 1 = forced (the client reads any non-zero as forced).
    static synchronized JSONObject isForcedBind(JSONObject body) throws Exception {
        JSONObject user = body.optJSONObject("user");
        if (!hasVersion(body) || user == null) {
            return fail(BAD_REQUEST);
        }
        if (!accounts.containsKey(user.optString("n"))) {
            return fail(NO_ACCOUNT);
        }
        return result(forcedBind ? 1 : 0, forcedBind ? "forced" : "not forced");
    }

    // ---- the store, for this class and the other account endpoint classes ----

    public static synchronized Account newAccount(String appId) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.appId = appId;
        accounts.put(account.uid, account);
        return account;
    }

    public static synchronized Account account(String uid) {
        return accounts.get(uid);
    }

    /** The account with this game-account name, or null. */
    public static synchronized Account byName(String name) {
        for (Account a : accounts.values()) {
            if (a.name != null && a.name.equals(name)) {
                return a;
            }
        }
        return null;
    }

    /** The account linked to this third-party id of platform type, or null. */
    public static synchronized Account byThird(int type, String thirdId) {
        for (Account a : accounts.values()) {
            if (thirdId != null && thirdId.equals(a.third.get(type))) {
                return a;
            }
        }
        return null;
    }

    public static boolean checkLoginToken(Account account, String loginToken) {
        return account.loginToken != null && account.loginToken.equals(loginToken);
    }

    public static boolean checkToken(Account account, String token) {
        return account.token != null && account.token.equals(token);
    }

    /** Forgets every account (tests). */
    public static synchronized void reset() {
        accounts.clear();
        guests.clear();
        bindPromptAfter = 3;
        forcedBind = false;
    }

    // ---- answers ----

    /** A successful login: new session and login tokens; the whole login response. */
    public static synchronized JSONObject login(Account account) throws Exception {
        account.loginToken = UUID.randomUUID().toString();
        account.token = UUID.randomUUID().toString();
        JSONObject answer = result(OK, "ok");
        answer.put("user", user(account));
        answer.put("session", new JSONObject().put("a", account.token).put("d", account.loginToken));
        return answer;
    }

    /** The user block of a login response: a name, d e-mail, e phone, n uid, o bind state, q prompt count, r prompt time. */
    public static JSONObject user(Account account) throws Exception {
        JSONObject user = new JSONObject();
        user.put("n", account.uid);
        user.put("o", account.bindState);
        user.put("q", bindPromptAfter);
        user.put("r", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(account.created)));
        if (account.name != null) {
            user.put("a", account.name);
        }
        if (account.email != null) {
            user.put("d", account.email);
        }
        if (account.phone != null) {
            user.put("e", account.phone);
        }
        return user;
    }

    public static JSONObject fail(int code) throws Exception {
        return result(code, message(code));
    }

    public static JSONObject result(int code, String message) throws Exception {
        return new JSONObject().put("result", new JSONObject().put("a", code).put("b", message));
    }

    public static String message(int code) {
        switch (code) {
            case NO_ACCOUNT: return "账号不存在";
            case WRONG_PASSWORD: return "密码错误";
            case NAME_TAKEN: return "账号已存在";
            case BAD_LOGIN_TOKEN: return "登录已失效，请重新登录";
            case WRONG_CODE: return "验证码错误";
            case EMAIL_BOUND: return "该邮箱已被绑定";
            case CODE_EXPIRED: return "验证码已过期，请重新获取";
            case ALREADY_BOUND: return "该账号已绑定此平台";
            case THIRD_BOUND_ELSEWHERE: return "该第三方账号已绑定其他游戏账号";
            case TOO_FREQUENT: return "操作过于频繁，请稍后再试";
            default: return "请求参数错误";
        }
    }

    /** Every request carries version.a (the API version). */
    public static boolean hasVersion(JSONObject body) {
        JSONObject version = body.optJSONObject("version");
        return version != null && !version.optString("a").isEmpty();
    }
}
