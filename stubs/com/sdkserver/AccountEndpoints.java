/*
 * Stand-in for the account server's API: POST <SdkSwichUrl>/<DomainSuffix>/user/app/N/0/0 with a
 * JSON body {user, version, session?, verify?}, answered {result:{a:code,b:message}, user:{...}, session:{...}}.
 * Accounts, guest accounts, game-account names and passwords, login tokens, session tokens, bind state and the codes
 * sent by mail or shown as an image live in memory; requests are checked.
 * Other areas add their endpoint numbers from their own classes with add(server, "N/0/0", endpoint), reusing the
 * store and the answers below.
 */
package com.sdkserver;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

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
        registerGameAccounts(s);
        registerAccountCentre(s);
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
        sentCodes.clear();
        imageCodes.clear();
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

    // ---- game accounts: name + password login (24 type 1), registers (5, 16, 17, 18, 26), codes by mail or text
    // (4, 25) and by image (vcImage, 14, 13), password reset (7) ----

    /** Codes sent (4, 25) by e-mail address or phone number, and image codes (vcImage) by account name. */
    private static final Map<String, String> sentCodes = new HashMap<String, String>();
    private static final Map<String, String> imageCodes = new HashMap<String, String>();
    /** Seeded, so a host run's codes come out the same each run; each is printed as it is sent. */
    private static final Random codeRandom = new Random(6);

    static void registerGameAccounts(SdkServer s) {
        for (String name : new String[]{"4/0/0", "5/0/0", "7/0/0", "13/0/0", "14/0/0", "16/0/0", "17/0/0", "18/0/0",
                "24/0/0", "25/0/0", "26/0/0", "vcImage"}) {
            final String endpoint = name;
            add(s, name, new SdkServer.Endpoint() {
                @Override
                public Object answer(SdkServer.Request r) throws Exception {
                    return gameAccount(endpoint, r.json());
                }
            });
        }
    }

    static Object gameAccount(String endpoint, JSONObject body) throws Exception {
        JSONObject user = body.optJSONObject("user");
        if (!hasVersion(body) || user == null) {
            return fail(BAD_REQUEST);
        }
        String appId = user.optString("h");
        JSONObject verify = body.optJSONObject("verify");
        String code = verify == null ? "" : verify.optString("a");
        if (endpoint.equals("4/0/0") || endpoint.equals("25/0/0")) {
            return sendCode(user);
        } else if (endpoint.equals("5/0/0")) {
            return register(freeName(), user.optString("b"), appId, null);
        } else if (endpoint.equals("7/0/0")) {
            return resetPassword(user, code);
        } else if (endpoint.equals("13/0/0") || endpoint.equals("14/0/0")) {
            return checkImageCode(user.optString("a"), code, endpoint.equals("13/0/0"));
        } else if (endpoint.equals("16/0/0")) {
            JSONObject answer = result(OK, "ok");
            answer.put("user", new JSONObject().put("a", freeName()).put("b", digits(8)));
            return answer;
        } else if (endpoint.equals("17/0/0") || endpoint.equals("18/0/0")) {
            return register(user.optString("a"), user.optString("b"), appId, null);
        } else if (endpoint.equals("24/0/0")) {
            return user.optInt("p") == 1 ? gameLogin(user.optString("a"), user.optString("b")) : switchThirdAccount(body);
        } else if (endpoint.equals("26/0/0")) {
            return registerWithEmail(user, code);
        }
        return verificationImage(user.optString("a"));
    }

    // 24 with type 1: game-account name (user.a) and password MD5 (user.b).
    static synchronized JSONObject gameLogin(String name, String passwordMd5) throws Exception {
        Account account = byName(name);
        if (account == null) {
            return fail(NO_ACCOUNT);
        }
        if (!passwordMd5.equalsIgnoreCase(account.passwordMd5)) {
            return fail(WRONG_PASSWORD);
        }
        return login(account);
    }

    // 24 with types 2..5 (Facebook, Twitter, Google, 100D): third-party id user.a (with its token session.e; 100D: a
    // member number of TravelEndpoints, no token) logs in the account linked to it; the first time it creates that
    // account, linked and bound to the platform, and says so with user.s 1.
    static synchronized JSONObject switchThirdAccount(JSONObject body) throws Exception {
        JSONObject user = body.getJSONObject("user");
        JSONObject session = body.optJSONObject("session");
        int type = user.optInt("p");
        String thirdId = user.optString("a");
        String appId = user.optString("h");
        if (appId.isEmpty() || !thirdAccepted(type, thirdId, session == null ? "" : session.optString("e"))) {
            return fail(BAD_REQUEST);
        }
        Account account = byThird(type, thirdId);
        boolean created = account == null;
        if (created) {
            account = newAccount(appId);
            account.third.put(type, thirdId);
            account.bindState |= 1L << (type - 1);
        }
        JSONObject answer = login(account);
        answer.getJSONObject("user").put("s", created ? 1 : 0);
        return answer;
    }

    /** A third-party id its platform vouches for: Facebook (2), Twitter (3), Google (4) with a token; 100D (5) a
     * member number the 100D server gave out. */
    public static boolean thirdAccepted(int type, String thirdId, String thirdToken) {
        if (thirdId == null || thirdId.isEmpty()) {
            return false;
        }
        if (type == 5) {
            return TravelEndpoints.isMember(thirdId);
        }
        return type >= 2 && type <= 4 && thirdToken != null && !thirdToken.isEmpty();
    }

    // 5, 17, 18: a new game account with this name and password MD5, logged in.
    public static synchronized JSONObject register(String name, String passwordMd5, String appId, String email)
            throws Exception {
        if (name.isEmpty() || passwordMd5.isEmpty() || appId.isEmpty()) {
            return fail(BAD_REQUEST);
        }
        if (byName(name) != null) {
            return fail(NAME_TAKEN);
        }
        Account account = newAccount(appId);
        account.name = name;
        account.passwordMd5 = passwordMd5;
        account.email = email;
        account.bindState |= 1;
        return login(account);
    }

    // 26: name, password MD5, e-mail (user.d) and the code 25 mailed there (verify.a).
    static synchronized JSONObject registerWithEmail(JSONObject user, String code) throws Exception {
        String email = user.optString("d");
        if (byName(user.optString("a")) != null) {
            return fail(NAME_TAKEN);
        }
        if (email.isEmpty() || !takeCode(email, code)) {
            return fail(WRONG_CODE);
        }
        return register(user.optString("a"), user.optString("b"), user.optString("h"), email);
    }

    // 4 and 25: a code mailed to user.d, or texted to user.e.
    static synchronized JSONObject sendCode(JSONObject user) throws Exception {
        String to = user.optString("d").isEmpty() ? user.optString("e") : user.optString("d");
        if (to.isEmpty() || (to.contains("@") && !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            return fail(BAD_REQUEST);
        }
        String code = digits(6);
        sentCodes.put(to, code);
        System.out.println("SdkServer: code " + code + " sent to " + to);
        return result(OK, "ok");
    }

    // 7: new password MD5 (user.b) for user.a, with the code sent to its bound e-mail (user.d) or phone (user.e).
    static synchronized JSONObject resetPassword(JSONObject user, String code) throws Exception {
        Account account = byName(user.optString("a"));
        if (account == null) {
            return fail(NO_ACCOUNT);
        }
        String to = user.optString("d").isEmpty() ? user.optString("e") : user.optString("d");
        if (user.optString("b").isEmpty() || !(to.equals(account.email) || to.equals(account.phone))) {
            return fail(BAD_REQUEST);
        }
        if (!takeCode(to, code)) {
            return fail(WRONG_CODE);
        }
        account.passwordMd5 = user.optString("b");
        return result(OK, "ok");
    }

    // 14 checks the image code of user.a and keeps it; 13 checks and uses it up, answering the bound e-mail (user.d)
    // and phone (user.e).
    static synchronized JSONObject checkImageCode(String name, String code, boolean takeIt) throws Exception {
        Account account = byName(name);
        if (account == null) {
            return fail(NO_ACCOUNT);
        }
        if (!imageCodes.containsKey(name)) {
            return fail(CODE_EXPIRED);
        }
        if (!imageCodes.get(name).equalsIgnoreCase(code.trim())) {
            return fail(WRONG_CODE);
        }
        JSONObject answer = result(OK, "ok");
        if (takeIt) {
            imageCodes.remove(name);
            answer.put("user", user(account));
        }
        return answer;
    }

    // vcImage: a new 4-digit code for user.a, answered as a PNG picture of its digits.
    static synchronized Object verificationImage(String name) throws Exception {
        if (name.isEmpty()) {
            return fail(BAD_REQUEST);
        }
        String code = digits(4);
        imageCodes.put(name, code);
        System.out.println("SdkServer: image code " + code + " for " + name);
        return png(code);
    }

    /** The last code sent to this address (4, 25), or null. */
    public static synchronized String sentCode(String to) {
        return sentCodes.get(to);
    }

    /** The current image code of this account name (vcImage), or null. */
    public static synchronized String imageCode(String name) {
        return imageCodes.get(name);
    }

    private static boolean takeCode(String to, String code) {
        if (code.isEmpty() || !code.trim().equals(sentCodes.get(to))) {
            return false;
        }
        sentCodes.remove(to);
        return true;
    }

    private static String freeName() {
        String name;
        do {
            name = "yx" + digits(6);
        } while (byName(name) != null);
        return name;
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(codeRandom.nextInt(10));
        }
        return sb.toString();
    }

    /** 3x5 pixel digits, rows top down, 3 bits a row. */
    private static final int[][] FONT = {{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7},
            {5, 5, 7, 1, 1}, {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /** A grey-scale PNG of the digits: dark 4x4 dots on white. */
    static byte[] png(String digits) throws IOException {
        int scale = 4;
        int width = 4 + digits.length() * 4 * scale;
        int height = 4 + 5 * scale + 4;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                int gx = (x - 4) / scale;
                int gy = (y - 4) / scale;
                int digit = gx / 4;
                boolean ink = x >= 4 && y >= 4 && gy < 5 && digit < digits.length() && gx % 4 < 3
                        && (FONT[digits.charAt(digit) - '0'][gy] & (4 >> (gx % 4))) != 0;
                raw.write(ink ? 0x20 : 0xff);
            }
        }
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        DeflaterOutputStream deflated = new DeflaterOutputStream(image);
        deflated.write(raw.toByteArray());
        deflated.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(width);
        h.writeInt(height);
        h.write(new byte[]{8, 0, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", image.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes("US-ASCII");
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
    // ---- the account centre and binding: change password (6), bind e-mail (8), logout (11), bound e-mail (15), bind a
    // third-party account (22) or a game account (23) to the logged-in one; the customer-service page ----

    static void registerAccountCentre(SdkServer s) {
        add(s, "6/0/0", new SdkServer.Endpoint() {
            @Override
            public Object answer(SdkServer.Request r) throws Exception {
                return changePassword(r.json());
            }
        });
        add(s, "8/0/0", new SdkServer.Endpoint() {
            @Override
            public Object answer(SdkServer.Request r) throws Exception {
                return bindEmail(r.json());
            }
        });
        add(s, "11/0/0", new SdkServer.Endpoint() {
            @Override
            public Object answer(SdkServer.Request r) throws Exception {
                return logout(r.json());
            }
        });
        add(s, "15/0/0", new SdkServer.Endpoint() {
            @Override
            public Object answer(SdkServer.Request r) throws Exception {
                return boundEmail(r.json());
            }
        });
        add(s, "22/0/0", new SdkServer.Endpoint() {
            @Override
            public Object answer(SdkServer.Request r) throws Exception {
                return bindThirdAccount(r.json());
            }
        });
        add(s, "23/0/0", new SdkServer.Endpoint() {
            @Override
            public Object answer(SdkServer.Request r) throws Exception {
                return bindGameAccount(r.json());
            }
        });
        s.add("/kf/", new SdkServer.Endpoint() {
            @Override
            public Object answer(SdkServer.Request r) {
                return "<html><body><h1>Customer service</h1><p>Write to us and we answer within a day.</p></body></html>";
            }
        });
    }

    /** The game account named user.a whose session token is session.a, or null. */
    private static Account bySession(JSONObject body) {
        JSONObject user = body.optJSONObject("user");
        JSONObject session = body.optJSONObject("session");
        if (user == null || session == null) {
            return null;
        }
        Account account = byName(user.optString("a"));
        return account != null && checkToken(account, session.optString("a")) ? account : null;
    }

    /** The account of uid user.n whose login token is session.d, or null. */
    private static Account byLoginToken(JSONObject body) {
        JSONObject user = body.optJSONObject("user");
        JSONObject session = body.optJSONObject("session");
        if (user == null || session == null) {
            return null;
        }
        Account account = accounts.get(user.optString("n"));
        return account != null && checkLoginToken(account, session.optString("d")) ? account : null;
    }

    // 6: user.a's password MD5 from user.g (the old one) to user.b, with the session token session.a.
    static synchronized JSONObject changePassword(JSONObject body) throws Exception {
        if (!hasVersion(body) || body.optJSONObject("user") == null) {
            return fail(BAD_REQUEST);
        }
        JSONObject user = body.getJSONObject("user");
        if (byName(user.optString("a")) == null) {
            return fail(NO_ACCOUNT);
        }
        Account account = bySession(body);
        if (account == null) {
            return fail(BAD_LOGIN_TOKEN);
        }
        if (!user.optString("g").equalsIgnoreCase(account.passwordMd5)) {
            return fail(WRONG_PASSWORD);
        }
        if (user.optString("b").isEmpty()) {
            return fail(BAD_REQUEST);
        }
        account.passwordMd5 = user.optString("b");
        return result(OK, "ok");
    }

    // 8: binds e-mail user.d to user.a (session token session.a), with the code 4 sent there (verify.a).
    static synchronized JSONObject bindEmail(JSONObject body) throws Exception {
        if (!hasVersion(body) || body.optJSONObject("user") == null) {
            return fail(BAD_REQUEST);
        }
        Account account = bySession(body);
        if (account == null) {
            return fail(byName(body.getJSONObject("user").optString("a")) == null ? NO_ACCOUNT : BAD_LOGIN_TOKEN);
        }
        String email = body.getJSONObject("user").optString("d");
        JSONObject verify = body.optJSONObject("verify");
        for (Account other : accounts.values()) {
            if (other != account && email.equals(other.email)) {
                return fail(EMAIL_BOUND);
            }
        }
        if (email.isEmpty() || verify == null || !takeCode(email, verify.optString("a"))) {
            return fail(WRONG_CODE);
        }
        account.email = email;
        return result(OK, "ok");
    }

    // 11: ends user.a's session (session.a): that token no longer works.
    static synchronized JSONObject logout(JSONObject body) throws Exception {
        Account account = hasVersion(body) ? bySession(body) : null;
        if (account == null) {
            return fail(BAD_LOGIN_TOKEN);
        }
        account.token = null;
        return result(OK, "ok");
    }

    // 15: the e-mail bound to user.a (user.d, absent when none), with the session token session.a.
    static synchronized JSONObject boundEmail(JSONObject body) throws Exception {
        if (!hasVersion(body) || body.optJSONObject("user") == null) {
            return fail(BAD_REQUEST);
        }
        Account account = bySession(body);
        if (account == null) {
            return fail(byName(body.getJSONObject("user").optString("a")) == null ? NO_ACCOUNT : BAD_LOGIN_TOKEN);
        }
        JSONObject answer = result(OK, "ok");
        JSONObject user = new JSONObject().put("a", account.name);
        if (account.email != null) {
            user.put("d", account.email);
        }
        answer.put("user", user);
        return answer;
    }

    // 22: links third-party id user.a of platform user.p (2 Facebook, 3 Twitter, 4 Google with its token session.e,
    // 5 100D member number) to uid user.n, with its login token session.d; answers the user block with the new bind
    // state.
    static synchronized JSONObject bindThirdAccount(JSONObject body) throws Exception {
        JSONObject user = body.optJSONObject("user");
        if (!hasVersion(body) || user == null) {
            return fail(BAD_REQUEST);
        }
        int type = user.optInt("p");
        String thirdId = user.optString("a");
        JSONObject session = body.optJSONObject("session");
        if (!thirdAccepted(type, thirdId, session == null ? "" : session.optString("e"))) {
            return fail(BAD_REQUEST);
        }
        if (accounts.get(user.optString("n")) == null) {
            return fail(NO_ACCOUNT);
        }
        Account account = byLoginToken(body);
        if (account == null) {
            return fail(BAD_LOGIN_TOKEN);
        }
        Account other = byThird(type, thirdId);
        if (other != null && other != account) {
            return fail(THIRD_BOUND_ELSEWHERE);
        }
        if (account.third.containsKey(type)) {
            return fail(ALREADY_BOUND);
        }
        account.third.put(type, thirdId);
        account.bindState |= 1L << (type - 1);
        JSONObject answer = result(OK, "绑定成功");
        answer.put("user", user(account));
        return answer;
    }

    // 23: gives uid user.n (login token session.d) the game-account name user.a, password MD5 user.b and e-mail
    // user.d, with the code 25 mailed there (verify.a); answers the user block with the new bind state.
    static synchronized JSONObject bindGameAccount(JSONObject body) throws Exception {
        JSONObject user = body.optJSONObject("user");
        if (!hasVersion(body) || user == null) {
            return fail(BAD_REQUEST);
        }
        if (accounts.get(user.optString("n")) == null) {
            return fail(NO_ACCOUNT);
        }
        Account account = byLoginToken(body);
        if (account == null) {
            return fail(BAD_LOGIN_TOKEN);
        }
        if ((account.bindState & 1) != 0) {
            return fail(ALREADY_BOUND);
        }
        String name = user.optString("a");
        String email = user.optString("d");
        if (name.isEmpty() || user.optString("b").isEmpty() || email.isEmpty()) {
            return fail(BAD_REQUEST);
        }
        if (byName(name) != null) {
            return fail(NAME_TAKEN);
        }
        JSONObject verify = body.optJSONObject("verify");
        if (verify == null || !takeCode(email, verify.optString("a"))) {
            return fail(WRONG_CODE);
        }
        account.name = name;
        account.passwordMd5 = user.optString("b");
        account.email = email;
        account.bindState |= 1;
        JSONObject answer = result(OK, "绑定成功");
        answer.put("user", user(account));
        return answer;
    }
}
