/*
 * When Firebase issues a new instance ID token, this service logs it and passes it to Adjust as
 * the push token, using the context held by YXSDK.
 */
package com.yx.sdk;

import com.adjust.sdk.Adjust;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.LogUtil;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

	/**
	 * The tag is AdjustSDK's simple name, so these log lines appear under that class's tag.
	 */
	private static final String TAG = AdjustSDK.class.getSimpleName();

	@Override
	public void onTokenRefresh() {
		// Get updated InstanceID token.
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		LogUtil.iT(TAG, "AdjustSDK Refreshed token: " + refreshedToken);
		Adjust.setPushToken(refreshedToken, YXSDK.getInstance().getContext());
	}
}
