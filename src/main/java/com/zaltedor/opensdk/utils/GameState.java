/*
 * Global mutable state for the SDK: fixed state names, the last game state (starting at "loading")
 * and last action, and SDK version strings, where the check version starts as Version.SDK_VERSION.
 */
package com.zaltedor.opensdk.utils;

import com.zaltedor.opensdk.Version;

public class GameState {
    public static final String stateLogin = "login";
    public static final String statePay = "pay";
    public static final String statePlay = "play";
    public static final String stateEnroll = "enroll";
    public static String gameLastState = "loading";
    public static int gameLastAction = 0;
    public static String sdkVersionAccount;
    public static String sdkVersionCk = Version.SDK_VERSION;
    public static String sdkVersionPay;

}
