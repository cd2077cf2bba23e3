/*
 * Forwards payments to the GooglePlaySDK singleton, which is initialized with the shared SDK
 * params at construction.
 */
package com.zaltedor.opensdk;

import android.app.Activity;

public class GooglePlayPay implements IPay {

    public GooglePlayPay(Activity context) {
        GooglePlaySDK.getInstance().initSDK(context,YXSDK.getInstance().getSDKParams());
    }

    @Override
    public void pay(PayParams data) {
        GooglePlaySDK.getInstance().pay(data);
    }

}
