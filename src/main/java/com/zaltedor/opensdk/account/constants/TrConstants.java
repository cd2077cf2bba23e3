/*
 * Response codes and endpoint URLs for the Tr account requests. The codes are strings, so
 * responses are matched by string content. RESPONSE_SUCCESS and TR_SUCCESS hold the same value.
 */
package com.zaltedor.opensdk.account.constants;

import com.zaltedor.opensdk.YXSDK;

public class TrConstants {
	public static final String RESPONSE_SUCCESS = "C502570000000";
	public static final String RESPONSE_FAIL_01 = "E502572000001";
	public static final String RESPONSE_FAIL_02 = "E502572000002";
	public static final String RESPONSE_FAIL_03 = "E502572000003";
	public static final String RESPONSE_FAIL_04 = "E502573000004";
	public static final String RESPONSE_FAIL_05 = "E502576000005";
	public static final String RESPONSE_FAIL_06 = "E502576000006";
	public static final String RESPONSE_FAIL_07 = "E502572000007";
	public static final String RESPONSE_FAIL_08 = "E502576000008";
	public static final String RESPONSE_FAIL_09 = "E502576000009";
	public static final String RESPONSE_FAIL_10 = "E502576000010";
	public static final String RESPONSE_FAIL_23 ="-23";
	public static final String RESPONSE_FAIL_24 ="-24";
	public static final String RESPONSE_FAIL_3="-3";
	public static final String RESPONSE_FAIL_27 ="-27";
	public static final String RESPONSE_FAIL_29 ="-29";
	public static final String RESPONSE_FAIL_28 ="-28";
	public static final String RESPONSE_FAIL_19 ="-19";
	public static final String RESPONSE_FAIL_18 ="-18";
	public static final String RESPONSE_FAIL_17 ="-17";
	public static final String RESPONSE_FAIL_2 ="-2";
	public static final String RESPONSE_FAIL_13 = "-13";
	public static final String RESPONSE_FAIL_SYS = "E502572099999";// 系统错误


	
	public static final String TR_SUCCESS = "C502570000000";

	/**
	 * Static finals are evaluated once, when TrConstants is first initialised. The host and every
	 * URL built from it are fixed from that moment, so YXSDK must already return the right host by
	 * then.
	 */
	public static final String TR_BASE_URL = YXSDK.getInstance().getOLHost();
    public static final String TR_LOGIN_URL = TR_BASE_URL + "/travel/ph/login";
	public static final String TR_REGISTER_URL = TR_BASE_URL + "/travel/ph/reg";
	/**
	 * Read from the SDK parameters during the same class initialisation, so a later change to
	 * those parameters is not picked up.
	 */
	public static final String TR_FORGET_PWD_URL = YXSDK.getInstance().getSDKParams().getString("Tr_ForgetPassword_URL");
	public static final String TravelletLoginIdKey = "ravelletLoginId";//記錄登入遊戲ID
	
}
