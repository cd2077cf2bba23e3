package com.quarotix.activity;

import android.app.Application;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.sdkserver.AccountEndpoints;
import com.sdkserver.PayEndpoints;
import com.sdkserver.SdkServer;
import com.unity3d.player.UnityPlayer;
import com.zaltedor.opensdk.interfaces.CurrencyListener;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.account.widget.BindAccountTipsDialog;
import com.zaltedor.opensdk.plugin.YXPay;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.files.SPUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** U6 and S12: pay through GooglePlayPay (plugin type 2), with the billing stand-in and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * The price 600 is the one the server takes for p1. The tests edit this text with replace, so
     * "600," and "\"p1\"" must each occur exactly once in it.
     */
    static final String P1 = "{\"sProductID\":\"p1\",\"sProductName\":\"Gems\",\"iPrice\":600,\"sExtraData\":\"x\","
            + "\"sCallBackURL\":\"\",\"sRoleID\":\"r1\",\"sServerID\":\"s1\",\"sProductDesc\":\"600 gems\"}";

    @Rule
    public SdkApp app = new SdkApp();

    @Before
    public void emptyStore() {
        // The billing store keeps its purchases in static state. Without this reset, one test's
        // owned purchase would be sent again in the next test.
        IabHelper.reset();
    }

    /** U6: unpaid -> OnPayComplete 0; a purchase set by the test -> receipt checked, consumed, OnPayComplete 1, bind prompt. */
    @Test
    public void payIsUnpaidUnlessTheStorePurchaseIsSetThenCheckedAndConsumed() throws Exception {
        MainActivity a = app.start();
        // The server's orders outlive each test, so the count is taken here and only the increase
        // is checked.
        int orders = PayEndpoints.orders.size();
        a.pay(P1);
        SdkApp.settle();
        // A flow that ends unpaid still leaves its order on the server.
        assertEquals(orders + 1, PayEndpoints.orders.size());
        IabHelper.setNextPurchase("GPA.1");
        a.pay(P1);
        SdkApp.settle();
        // There is one result per pay, in order. start() cleared Unity's messages, so nothing from
        // earlier is counted.
        assertEquals("[{\"iIsSuccess\":0}, {\"iIsSuccess\":1}]", payResults());
        PayEndpoints.Order order = lastOrder();
        assertEquals("p1", order.productId);
        assertNotNull(order.paidToken);
        // The purchase was consumed, so the store no longer lists it as owned.
        assertTrue(IabHelper.ownedPurchases().isEmpty());
        assertTrue(ShadowDialog.getLatestDialog() instanceof BindAccountTipsDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The server refuses the order (a wrong price): its message shows, OnPayComplete 0; a second pay during a flow gets 0. */
    @Test
    public void aRefusedOrderAndASecondPayDuringAFlowFail() throws Exception {
        MainActivity a = app.start();
        // Only the price changes, so the server's refusal message is the one checked below.
        a.pay(P1.replace("600,", "1,"));
        SdkApp.settle();
        assertEquals("price 1 is not the price of p1", ShadowToast.getTextOfLatestToast());
        IabHelper.setNextPurchase("GPA.2");
        int orders = PayEndpoints.orders.size();
        a.pay(P1);
        a.pay(P1);
        // both orders are made before the main looper goes on, so the second flow starts while the first is open
        while (PayEndpoints.orders.size() < orders + 2) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        SdkApp.settle();
        // The refused order gives the first 0. The second pay is refused while the first flow is
        // open, so it answers before that flow does. The first flow then completes with GPA.2.
        assertEquals("[{\"iIsSuccess\":0}, {\"iIsSuccess\":0}, {\"iIsSuccess\":1}]", payResults());
    }

    /** S12: an owned, unconsumed purchase of an order the server issued is re-sent after setup and consumed. */
    @Test
    public void anOwnedPurchaseIsResentAfterSetupAndConsumed() throws Exception {
        // The purchase is made before start() so that setup's inventory query finds it.
        ownedPurchase("p1");
        app.start();
        SdkApp.settle();
        assertTrue(IabHelper.ownedPurchases().isEmpty());
        assertNotNull(lastOrder().paidToken);
        // A resent purchase is reported to the server only, never to Unity.
        assertEquals("[]", payResults());
    }

    /** S12: with openCurrencyListener 1, the pay codes come from the server and their store prices reach the listener. */
    @Test
    public void theCurrencyQueryAsksTheServerAndTheStore() throws Exception {
        final List<JSONObject> got = new ArrayList<JSONObject>();
        for (PayEndpoints.Product p : PayEndpoints.products.values()) {
            // Store prices are in millionths. Price 600 gives 600 × 10000 − 10000 = 5,990,000,
            // which is read back as "5.99".
            IabHelper.setSkuDetails(p.sub ? IabHelper.ITEM_TYPE_SUBS : IabHelper.ITEM_TYPE_INAPP, p.payCode,
                    p.price * 10000L - 10000L, "EUR");
        }
        YXPay.getInstance().setCurrencyListener(new CurrencyListener() {
            public void onCurrencySuccess(JSONObject currencyData) {
                got.add(currencyData);
            }
        });
        app.start();
        assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !got.isEmpty();
            }
        }));
        assertEquals("EUR", got.get(0).getString("code"));
        assertEquals("5.99", got.get(0).getString("p1"));
        // There is one entry per product, plus "code".
        assertEquals(PayEndpoints.products.size() + 1, got.get(0).length());
    }

    /** S12: after login the server's subscription orders are checked; an order id changed since the last one is kept. */
    @Test
    public void theSubscriptionCheckAfterLoginKeepsTheServersOrderId() throws Exception {
        AccountEndpoints.reset();
        MainActivity a = app.start();
        a.login("{}");
        SdkApp.settle();
        SdkApp.click(ShadowDialog.getLatestDialog(), "bt_terms_agree");
        String uid = YXUser.getUserId();
        SPUtil.setLong(a, "bindstate", 1L);
        IabHelper.setNextPurchase("GPA.4");
        final int receipts = receipts();
        // The vip product at a price of 1200.
        a.pay(P1.replace("\"p1\"", "\"vip\"").replace("600,", "1200,"));
        // a subscription is not consumed: after its receipt the inventory query sends it once more
        assertTrue(SdkApp.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Two more callbacks are expected: the pay's receipt and the inventory query's
                // resend.
                return receipts() == receipts + 2;
            }
        }));
        SdkApp.settle();
        String orderId = lastOrder().orderId;
        assertEquals(orderId, SPUtil.getString(a, uid + "_vip", ""));
        // A different stored id, so the check after the next login shows whether the server's id
        // is written back.
        SPUtil.setString(a, uid + "_vip", "an earlier month's order");

        // This is a restart within the same JVM. The singletons are dropped and the application
        // callbacks run again, while shared preferences and the server keep their state.
        SdkApp.reset();
        Application application = RuntimeEnvironment.getApplication();
        YXSDK.getInstance().onAppAttachBaseContext(application, application.getBaseContext());
        YXSDK.getInstance().onAppCreate(application);
        app.start().login("{}");
        SdkApp.settle();
        // subOrder is the subscription check made after login.
        assertTrue(SdkServer.start().requests.toString().contains("/ck/online/init/subOrder {"));
        assertEquals(orderId, SPUtil.getString(a, uid + "_vip", ""));
    }

    /** A paid purchase the account owns, of an order the server issued for the product, never checked. */
    static void ownedPurchase(String productId) throws Exception {
        PayEndpoints.Product p = PayEndpoints.products.get(productId);
        // notifyUrl points at the callback path that receipts() counts.
        JSONObject order = PayEndpoints.createOrder(new JSONObject().put("payType", "141").put("ckAppId", "101")
                .put("productId", productId).put("price", p.price)
                .put("notifyUrl", "http://localhost:" + SdkServer.PORT + "/netpay/callback/googleplay/1.3.0/"))
                .getJSONObject("result");
        // The payload is the order id and its callback URL joined by ";". Each order gets its own
        // purchase id.
        IabHelper.addOwnedPurchase(p.sub ? IabHelper.ITEM_TYPE_SUBS : IabHelper.ITEM_TYPE_INAPP, p.payCode,
                "GPA.owned." + order.getString("orderId"), order.getString("orderId") + ";" + order.getString("callBackUrl"));
    }

    static int receipts() throws Exception {
        // split gives one piece more than there are callbacks. Callers only compare two counts, so
        // the extra piece cancels out.
        return SdkServer.start().requests.toString().split("/netpay/callback/").length;
    }

    static PayEndpoints.Order lastOrder() {
        // Returns the last order in the map's iteration order. It throws when the server has no
        // orders.
        List<PayEndpoints.Order> all = new ArrayList<PayEndpoints.Order>(PayEndpoints.orders.values());
        return all.get(all.size() - 1);
    }

    static String payResults() {
        List<String> results = new ArrayList<String>();
        // m[1] is the method Unity is sent and m[2] is its payload.
        for (String[] m : UnityPlayer.messages) {
            if (m[1].equals("OnPayComplete")) {
                results.add(m[2]);
            }
        }
        return results.toString();
    }
}
