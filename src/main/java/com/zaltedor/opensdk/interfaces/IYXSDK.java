/*
 * Top-level SDK contract: initSDK takes the host activity, the game parameters and extra JSON,
 * while login, pay, exit and submitExtraData cover the rest of the session.
 */
package com.zaltedor.opensdk.interfaces;

import android.app.Activity;

import com.zaltedor.opensdk.PayParams;
import com.zaltedor.opensdk.SDKParams;
import com.zaltedor.opensdk.bean.UserExtraData;

import org.json.JSONObject;

public interface IYXSDK {
    void initSDK(Activity activity, SDKParams gameParams, JSONObject extraJson);
    void login();

    void pay(PayParams orderInfo);

    void exit(final ExitIAPListener exitlistener);

    void submitExtraData(UserExtraData userExtraData);
}
