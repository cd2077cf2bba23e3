package com.quarotix.activity;

import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.sdkserver.AccountEndpoints;
import com.yx.sdk.AdjustApplication;
import com.yx.sdk.MyFirebaseInstanceIDService;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.files.SPUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** S9: the analytics plugins (AppEventsAllSDK with Adjust, Facebook, Firebase), AdjustApplication, the token service. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    @Rule
    public SdkApp app = new SdkApp();

    /**
     * Each back-end is started; a login (first run: terms, guest account), role events through Unity's submitExtraData
     * and a paid purchase (the store stand-in set to pay) reach each with the names and tokens its code computes.
     */
    @Test
    public void eventsReachEachBackEnd() throws Exception {
        AccountEndpoints.reset();
        // Cleared before start(), so the install event logged by this start can be seen.
        AppEventsLogger.calls.clear();
        MainActivity a = app.start();
        SdkApp.settle();
        assertTrue(AppEventsLogger.calls.contains("logEvent ck_install"));
        // Cleared after the install event, so the lists below hold only the login, role and
        // purchase events.
        Adjust.calls.clear();
        AppEventsLogger.calls.clear();
        FirebaseAnalytics.calls.clear();

        a.login("{}");
        SdkApp.settle();
        SdkApp.click(ShadowDialog.getLatestDialog(), "bt_terms_agree");
        // Each call type is sent once, in this order; the expected lists follow it.
        for (int type : new int[]{0, 2, 3, 10}) {
            a.submitExtraData(new JSONObject().put("sRoleID", "r1").put("sServerID", "s1").put("sRoleLV", "5")
                    .put("iCallType", type).toString());
            SdkApp.settle();
        }
        SPUtil.setLong(a, "bindstate", 1L); // a bound account: no bind prompt after the purchase
        IabHelper.reset();
        // The next purchase is paid with this token instead of failing.
        IabHelper.setNextPurchase("GPA.9");
        a.pay(PayTest.P1);
        SdkApp.settle();
        // The order id comes from the server, so the expected strings read it back.
        String order = PayTest.lastOrder().orderId;
        // Only the last Adjust event carries the revenue and the order id.
        assertEquals("[trackEvent lgn1a2, trackEvent reg3b4, trackEvent ent5c6, trackEvent tut9e0, trackEvent cru7d8, "
                + "trackEvent lv5f12, trackEvent pur7j8, trackEvent tpu9k0 revenue=6.0 USD orderId=" + order + "]",
                Adjust.calls.toString());
        assertEquals("[logEvent fb_mobile_complete_registration, "
                + "logEvent fb_mobile_tutorial_completion {fb_content_id=1, fb_success=1}, "
                + "logEvent ck_create_user {fb_content_type=3, fb_level=5}, "
                + "logEvent ck_important_level_5 {fb_content_type=10, fb_level=5}, "
                + "logEvent fb_mobile_achievement_unlocked, logPurchase 6.0 USD]", AppEventsLogger.calls.toString());
        // Firebase gets the same 6.0 as both price and value, and the order id as transaction_id.
        assertEquals("[logEvent login {}, logEvent complete_registration {}, logEvent tutorial_complete {}, "
                + "logEvent ck_create_user {}, logEvent ck_important_level_5 {}, "
                + "logEvent CK_Purchase {currency=USD, price=6.0, transaction_id=" + order + ", value=6.0}]",
                FirebaseAnalytics.calls.toString());
    }

    /** AdjustApplication starts Adjust at Application start with the configured token; isTest 1 means sandbox. */
    @Test
    public void adjustStartsWithTheApplication() throws Exception {
        // Nothing sets the config here; it is the one AdjustApplication made when the Application
        // started.
        assertEquals("adj2tok3en4x", Adjust.config.getAppToken());
        assertEquals(AdjustConfig.ENVIRONMENT_PRODUCTION, Adjust.config.getEnvironment());
        YXSDK.getInstance().getSDKParams().put("isTest", "1");
        // Changing the params alone changes nothing until onProxyCreate reads them again.
        new AdjustApplication().onProxyCreate();
        assertEquals(AdjustConfig.ENVIRONMENT_SANDBOX, Adjust.config.getEnvironment());
    }

    /** A push-token refresh reaches Adjust. */
    @Test
    public void refreshedTokenReachesAdjust() throws Exception {
        refreshToken("push-2");
        // Only the last call is checked, since other Adjust calls may come before it.
        assertEquals("setPushToken push-2", Adjust.calls.get(Adjust.calls.size() - 1));
    }

    /** Firebase's refresh: the new token, then the service started with the instance-id event. */
    static void refreshToken(String token) {
        // Set before the service starts, so it handles the new token.
        FirebaseInstanceId.token = token;
        // Flags 0, start id 1.
        Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent(FirebaseInstanceIdService.ACTION_INSTANCE_ID_EVENT)).create().startCommand(0, 1);
    }
}
