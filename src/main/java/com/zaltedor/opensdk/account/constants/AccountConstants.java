/*
 * Integer event codes for the account flows, grouped by hundreds: 1xx for game registration, guest
 * login and third-party authorisation, 2xx for the matching logins, 5xx for binding and 11xx for
 * the Tr flow. All values are distinct, so a single switch can tell them apart. A new code must
 * avoid the existing ones.
 */
package com.zaltedor.opensdk.account.constants;

public class AccountConstants {
    /**
     * Game and guest codes step by two: registration is 110, its success 112 and its failure 114,
     * while guest login is 111, with 113 and 115.
     */
    public static final int TYPE_GAME_REGISTER = 110;
    public static final int TYPE_SHOW_GAME_REGISTER = 109;
    public static final int TYPE_SHOW_GAME_LOGIN = 209;
    public static final int TYPE_GUEST_LOGIN = 111;
    public static final int TYPE_GAME_LOGIN = 210;
    public static final int TYPE_GAME_REGISTER_SUC = 112;
    public static final int TYPE_GAME_REGISTER_FAIL = 114;
    public static final int TYPE_GUEST_LOGIN_SUC = 113;
    public static final int TYPE_GUEST_LOGIN_FAIL = 115;
    public static final int TYPE_GAME_LOGIN_SUC = 212;
    public static final int TYPE_GAME_LOGIN_CANCEL = 213;
    public static final int TYPE_GAME_LOGIN_FAIL = 214;

    /**
     * Facebook and Google interleave (action 130/131, success 132/133, failure 134/135), while
     * Twitter takes the consecutive run 136 to 138. The logins at 230 to 238 repeat the same
     * layout.
     */
    public static final int TYPE_FB_AUTH = 130;
    public static final int TYPE_GG_AUTH = 131;
    public static final int TYPE_FB_AUTH_SUC = 132;
    public static final int TYPE_GG_AUTH_SUC = 133;
    public static final int TYPE_FB_AUTH_FAIL = 134;
    public static final int TYPE_GG_AUTH_FAIL = 135;
    public static final int TYPE_TW_AUTH = 136;
    public static final int TYPE_TW_AUTH_SUC = 137;
    public static final int TYPE_TW_AUTH_FAIL = 138;

    public static final int TYPE_FB_LOGIN = 230;
    public static final int TYPE_GG_LOGIN = 231;
    public static final int TYPE_FB_LOGIN_SUC = 232;
    public static final int TYPE_GG_LOGIN_SUC = 233;
    public static final int TYPE_FB_LOGIN_FAIL = 234;
    public static final int TYPE_GG_LOGIN_FAIL = 235;
    public static final int TYPE_TW_LOGIN = 236;
    public static final int TYPE_TW_LOGIN_SUC = 237;
    public static final int TYPE_TW_LOGIN_FAIL = 238;
    
    /**
     * Bind codes put failure before success for each provider, for example game 531/532 and
     * Facebook 533/534.
     */
    public static final int TYPE_GAME_BIND_FAIL = 531;
    public static final int TYPE_GAME_BIND_SUC = 532;
    public static final int TYPE_SHOW_BIND = 530;
    public static final int TYPE_FB_BIND_FAIL = 533;
    public static final int TYPE_FB_BIND_SUC = 534;
    public static final int TYPE_GG_BIND_FAIL = 535;
    public static final int TYPE_GG_BIND_SUC = 536;
    public static final int TYPE_TW_BIND_FAIL = 537;
    public static final int TYPE_TW_BIND_SUC = 538;

    public static final int TYPE_TR_REGISTER = 1110;
    public static final int TYPE_TR_REGISTER_SUC = 1111;
    public static final int TYPE_TR_REGISTER_FAIL = 1112;
    public static final int TYPE_TR_LOGIN = 1113;
    public static final int TYPE_TR_LOGIN_SUC = 1114;
    public static final int TYPE_TR_LOGIN_FAIL = 1115;
}
