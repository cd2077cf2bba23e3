package com.sdkserver;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Purchase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The billing stand-in and the server's pay endpoints on their own: a flow is unpaid unless set; receipts are checked. */
@RunWith(RobolectricTestRunner.class)
public class PayStandInsTest {
    static IabHelper helper;
    final List<Object> got = new ArrayList<Object>();

    public static class Host extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            helper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Test
    public void flowIsUnpaidUnlessSetAndTheServerChecksTheReceipt() throws Exception {
        SdkServer.start();
        String host = "http://localhost:" + SdkServer.PORT;
        IabHelper.reset();
        Host act = Robolectric.buildActivity(Host.class).setup().get();
        helper = new IabHelper(act, "key");
        helper.startSetup(null);
        shadowOf(Looper.getMainLooper()).idle();
        IabHelper.OnIabPurchaseFinishedListener listener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                got.add(result.getResponse());
                got.add(info);
            }
        };
        JSONObject order = post(host + "/netpay/pay/googleplay/", new JSONObject().put("payType", "141")
                .put("ckAppId", "1").put("productId", "p1").put("price", 600)
                .put("notifyUrl", host + "/netpay/callback/googleplay/1.3.0/")).getJSONObject("result");
        String payload = order.getString("orderId") + ";" + order.getString("callBackUrl");
        helper.launchPurchaseFlow(act, order.getString("payCode"), 10001, listener, payload);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IabHelper.IABHELPER_USER_CANCELLED, got.get(0));

        IabHelper.setNextPurchase("GPA.1");
        helper.launchPurchaseFlow(act, order.getString("payCode"), 10001, listener, payload);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, got.get(2));
        Purchase p = (Purchase) got.get(3);
        assertEquals(1, IabHelper.ownedPurchases().size());
        JSONObject receipt = new JSONObject().put("validation", p.getOriginalJson()).put("sign", "forged");
        assertEquals(2, post(order.getString("callBackUrl"), receipt).getInt("resultCode"));
        receipt.put("sign", p.getSignature());
        assertEquals(0, post(order.getString("callBackUrl"), receipt).getInt("resultCode"));
        assertEquals(p.getToken(), PayEndpoints.orders.get(order.getString("orderId")).paidToken);
    }

    static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
    }
}
