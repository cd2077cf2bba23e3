/*
 * Connects Google Play in-app billing to the SDK's pay flow through one lazily created instance.
 * initSDK reads the params, hooks activity callbacks and starts IabHelper setup in the background.
 * Once setup succeeds, it queries owned purchases and, if enabled, reports localized prices for
 * the server's pay codes. pay asks the server for an order, and parseOrderInfo launches the Google
 * purchase with "orderId;callBackUrl" as developer payload. Finished and leftover purchases are
 * posted to that callback URL by PayRunnable; once the server accepts, one-time items are consumed
 * and subscriptions reported, then the inventory is queried again so further purchases are handled
 * one per query.
 */
package com.zaltedor.opensdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.example.android.trivialdrivesample.util.IabException;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.zaltedor.opensdk.adapter.YXSDKAdapter;
import com.zaltedor.opensdk.bean.RequestBean;
import com.zaltedor.opensdk.plugin.YXPay;
import com.zaltedor.opensdk.plugin.YXUser;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.HttpPostUtil;
import com.zaltedor.opensdk.utils.net.RequestParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaySDK extends YXSDKAdapter {
    private static GooglePlaySDK instance;
    static final String TAG = GooglePlaySDK.class.getSimpleName();
    /**
     * Shared helper; onDestroy disposes it and sets it to null, which the null checks in the setup
     * listener, pay and onActivityResult guard against.
     */
    public static IabHelper mHelper;

    private String advertisingId;

    /**
     * Request code handed to both purchase flows so the activity result can be matched by
     * mHelper.handleActivityResult.
     */
    static final int RC_REQUEST = 10001;
    private static final String PaySDKName = "googleplay";
    /**
     * Computed at each use, so it follows the host YXSDK holds then (the standby host after a failed
     * host check). A missing DomainSuffix falls back to "ck".
     */
    private static String baseUrl() {
        return YXSDK.getInstance()
            .getOLHost() + "/" + (YXSDK.getInstance().getSDKParams()
            .getString("DomainSuffix") == null ? "ck" : YXSDK.getInstance().getSDKParams()
            .getString("DomainSuffix"));
    }
    /**
     * A value of 1 makes successful setup also run callBackCurrency.
     */
    private int openCurrencyListener;
    /**
     * Overwritten by parseSDKParams; if the param is null or empty, pay fails before any order is
     * requested.
     */
    private String PayCallBackVersion = "1.3.0";
    /**
     * Set true only when setup succeeds; pay, queryInventoryAsync and onDestroy's dispose all
     * require it.
     */
    private boolean iap_is_ok = false;

    static final String GGPAY_SUBINTO = "Google_pay_sub_info";
    static final String currencyNameKey = "currencyName"; // 币种信息
    /**
     * Index into the full purchase list of the next purchase to send when a query finds no in-app
     * item; it only grows, so repeated queries work down the list one purchase at a time.
     */
    private int subIndex = 0;
    /**
     * Limits a failed price lookup to one extra attempt.
     */
    private int currencyRetries = 0;

    /**
     * 订单号
     */
    private String orderId;

    /**
     * Registered for purchase-update broadcasts in onResume and unregistered in onPause, each only
     * when it is set.
     */
    BroadcastReceiver myBroadcastReceiver;

    private GooglePlaySDK() {
    }

    public static GooglePlaySDK getInstance() {
        if (instance == null) {
            instance = new GooglePlaySDK();
        }
        return instance;
    }

    /**
     * Read from local storage under "game_type", defaulting to 0.
     */
    private int gameType;
    /**
     * Public key handed to IabHelper when it is created.
     */
    private String base64EncodedPublicKey = "";
    private Activity mActivity;
    /**
     * The pay in progress: set by pay, given the order id in parseOrderInfo, reported once on
     * success and then cleared.
     */
    private PayParams mParam;

    private HashMap<String, HashMap<String, String>> goodsHashMap = new HashMap<String, HashMap<String, String>>();
    private boolean isInit = false;


    /**
     * Must run before initChannelSDK, which builds IabHelper from the key and checks
     * openCurrencyListener.
     */
    private void parseSDKParams(SDKParams sdkParams) {
        gameType = SPUtil.getInt(YXSDK.getInstance().getContext(), "game_type", 0);
        base64EncodedPublicKey = sdkParams.getString("publicKey");
        openCurrencyListener = sdkParams.getInt("openCurrencyListener");
        PayCallBackVersion = sdkParams.getString("PayCallBackVersion");
    }

    /**
     * The activity callback is registered before setup starts, so purchase results returned to the
     * activity reach mHelper.
     */
    public void initSDK(final Activity context, SDKParams params) {
        this.mActivity = context;
        parseSDKParams(params);
        setActivityCallback();
        initChannelSDK(context);
    }

    private void initChannelSDK(final Activity context) {
        // compute your public key and store it in base64EncodedPublicKey
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        LogUtil.iT(TAG, "Starting setup.");
        // Setup finishes asynchronously; everything that needs a ready helper runs inside this
        // listener.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(final IabResult result) {
                if (!result.isSuccess()) {
                    LogUtil.i(TAG, "初始化google支付失败" + result);
                } else {
                    // The listener can fire after onDestroy has cleared the helper; then nothing
                    // more is done.
                    if (mHelper == null) return;
                    iap_is_ok = true;
                    LogUtil.i(TAG, "初始化google支付成功");
                    // Picks up purchases left unreported or unconsumed earlier so they are sent to
                    // the server.
                    queryInventoryAsync(true);
                    if (openCurrencyListener == 1) {
                        callBackCurrency(context);
                    }
                }
            }
        });
        // Reported at once, before setup completes, so a successful init does not mean billing is
        // ready; pay checks iap_is_ok for that.
        YXSDK.getInstance().onInitResult(new InitResult());
    }

    protected void onLoginSuccess() {
        super.onLoginSuccess();
    }

    /**
     * Fetches pay codes from the server, looks up their SkuDetails and gives the currency listener
     * a JSON of productid to price plus "code" for the currency. Nothing is reported unless every
     * pay code got a price.
     */
    protected void callBackCurrency(final Context context) {
        if (YXPay.getInstance().getCurrencyListener() == null) {
            LogUtil.iT(TAG, "CurrencyListener is null ,please setCurrencyListener");
        } else {
            final RequestBean requestBean = new RequestBean();
            requestBean.addParam("idfa", YXSDK.getInstance().getAID());
            requestBean.addParam("payType", Constants.PAYTYPE_CHANNEL);
            requestBean.addParam("isPayCode", 1);
            requestBean.setApiUrl(baseUrl() + "/online/app/init");
            LogUtil.iT(TAG, "开始获取初始化参数，url=" + requestBean.getApiUrl());
            // The HTTP call and mHelper.queryInventory both block, so they run off the calling
            // thread.
            new Thread() {
                @Override
                public void run() {
                    JSONObject result = HttpPostUtil.doHttpPostReturnJsonObject(context, requestBean);
                    if (result != null && result.optJSONObject("result") != null && result.optJSONObject("result").optInt("code", -1) == 0) {
                        currencyRetries = 0;
                        // Kept in the field array, so a later call replaces it.
                        array = result.optJSONArray("payCode");
                        List<String> payCodeList = new ArrayList<String>();
                        List<String> payCodeSubsList = new ArrayList<String>();
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // isSub 1 puts the code in the subscription list and anything else
                                // in the in-app list; both go to one inventory query.
                                if (array.optJSONObject(i).optInt("isSub", 0) == 1) {
                                    payCodeSubsList.add(array.optJSONObject(i).optString("payCode"));
                                } else {
                                    payCodeList.add(array.optJSONObject(i).optString("payCode"));
                                }
                            }
                            JSONObject responeJson;
                            try {
                                Inventory inventory = mHelper.queryInventory(true, payCodeList, payCodeSubsList);

                                if (inventory != null) {
                                    String key = null;
                                    Map<String, SkuDetails> map = inventory.getmSkuMap();
                                    if (map.size() > 0) {
                                        responeJson = new JSONObject();
                                        String code = null;
                                        for (int i = 0; i < array.length(); i++) {
                                            key = array.optJSONObject(i).optString("payCode");
                                            String productId = array.optJSONObject(i).optString("productid");
                                            if (map.get(key) != null) {
                                                // Micros to units, e.g. 4990000 becomes 4.99.
                                                double price = map.get(key).getPriceAmountMicros() / 1000000.0d;
                                                String priceStr = String.format(Locale.ENGLISH, "%.2f", price);

                                                if (!TextUtils.isEmpty(priceStr)) {
                                                    // The stored text uses the default locale, while
                                                    // priceStr, formatted with the English locale, only
                                                    // feeds the emptiness check.
                                                    responeJson.put(productId, String.format("%.2f", price));
                                                    // With several skus, code ends up as the currency of
                                                    // the last one found.
                                                    code = map.get(key).getPriceCurrencyCode();
                                                } else {
                                                    LogUtil.iT(TAG, "本地化金额获取失败produceId=" + productId);
                                                }
                                            }
                                        }
                                        LogUtil.iT(TAG, "货币单位 code==" + code);
                                        // Requires one key per array entry, e.g. 3 pay codes with
                                        // only 2 priced gives 2 names, not 3, and is not reported;
                                        // two entries with the same productid share a key and fail
                                        // the same way.
                                        if (code != null && responeJson.names() != null && responeJson.names().length() == array.length()) {
                                            responeJson.put("code", code);
                                            LogUtil.iT(TAG, "货币单位查询响应to cp：" + responeJson.toString());
                                            YXPay.getInstance().onCurrencySuccess(responeJson);
                                        } else {
                                            LogUtil.iT(TAG, "货币单位查询  不完整：responeJson = " + responeJson.toString());
                                            LogUtil.iT(TAG, "array.length()= " + array.length());
                                            if (responeJson.names() != null) {
                                                LogUtil.iT(TAG, "responeJson.names().length()=" + responeJson.names().length());
                                            }
                                        }
                                    } else {
                                        LogUtil.iT(TAG, "SkuDetails map 对象为空 ");
                                    }
                                } else {
                                    LogUtil.iT(TAG, "Inventory 为空");
                                }
                            } catch (IabException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            LogUtil.iT(TAG, "解析payCode 异常");
                        }
                    } else {
                        LogUtil.iT(TAG, "获取初始化参数失败");
                        // A failed or non-zero response retries once at once on a new thread; the
                        // counter is then reset so a later call gets its own retry.
                        if (currencyRetries < 1) {
                            currencyRetries++;
                            callBackCurrency(context);
                        } else {
                            currencyRetries = 0;
                        }
                    }
                }
            }.start();
        }

    }

    /**
     * Does nothing if setup failed or the helper was disposed; if another async operation is
     * running, the query is skipped and only logged.
     */
    private void queryInventoryAsync(boolean init) {
        this.isInit = init;
        LogUtil.iT(TAG, "查询未消耗 mHelper.queryInventoryAsync 方法");
        try {
            if (iap_is_ok && mHelper != null) {
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            LogUtil.iT(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }

    @Override
    public void pay(PayParams data) {
        LogUtil.iT(TAG, "id=" + data.getProductId() + ";price=" + data.getPrice() + ",currency:" + data.getCurrency());
        mParam = data;
        if (iap_is_ok && mActivity != null && mHelper != null) {
            RequestBean requestBean = RequestParamUtil.getPayRequesBeanBySdkName(PaySDKName, Constants.PAYTYPE_CHANNEL, mParam);
            if (!TextUtils.isEmpty(PayCallBackVersion)) {
                String callBack = YXSDK.getInstance().getOLHost() + "/netpay/callback/" + PaySDKName + "/" + PayCallBackVersion + "/";
                requestBean.addParam("notifyUrl", callBack);
            } else {
                LogUtil.iT(TAG, "请配置PayCallBackVersion");
                onPayFail("初始化失败请配置PayCallBackVersion");
                return;
            }
            // The order is requested asynchronously; the purchase only starts from parseOrderInfo.
            new GetOrderHttpAsyncTask(mActivity, requestBean).execute(requestBean);
        } else {
            LogUtil.iT(TAG, "初始化失败");
            onPayFail("初始化失败");
            return;
        }
    }

    @Override
    public void parseOrderInfo(RequestBean order, HashMap<String, String> extraData) {
        String payCode = extraData.get("payCode");
        // Kept in a field so a finished subscription can be stored against it.
        orderId = extraData.get("orderId");
        String callBackUrl = extraData.get("callBackUrl");
        String isSub = extraData.get("sub");
        if (mParam != null) {
            mParam.setOrderID(orderId);
        }
        if (!TextUtils.isEmpty(payCode)) {
            payGoogleBilling(payCode,isSub, orderId + ";" + callBackUrl);
        } else {
            LogUtil.iT(TAG, "服务端返回payCode 为空，请检查计费点是否配置");
            onPayFail("payCode is null");
            return;
        }
    }


    private void payGoogleBilling(String sku,String isSub, String developerPayload) {
        LogUtil.iT(TAG, "sku" + sku+",sub:"+isSub);
        try {
            // Only the string "1" selects the subscription flow; null or any other value launches
            // a one-time purchase.
            if ("1".equals(isSub)) {
                mHelper.launchSubscriptionPurchaseFlow(
                        mActivity, sku, RC_REQUEST, mPurchaseFinishedListener, developerPayload);
            } else {
                mHelper.launchPurchaseFlow(
                        mActivity, sku, RC_REQUEST, mPurchaseFinishedListener, developerPayload);
            }

        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
            // IabHelper allows one async operation at a time, so a running query or consumption
            // also ends up here.
            onPayFail("another purchase is in progress");
        }
    }


    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            LogUtil.iT(TAG, "Purchase finished: " + result + ", purchase: " + purchase);



            if (result.isFailure()) {
                // A response of -1030 additionally shows the google_service_err_tip toast before
                // the failure is reported.
                if (result.getResponse() == -1030 && mActivity != null) {
                    Toast.makeText(mActivity, UniR.getStringId(mActivity, "google_service_err_tip"), Toast.LENGTH_SHORT).show();
                }
                onPayFail("pay fail result.isFailure()");
                return;
            } else {

                if ("subs".equals(purchase.getItemType())) {
                    // Remembers the order under "<userId>_<productId>" for subscriptions.
                    SPUtil.setString(mActivity, YXUser.getUserId() + "_" + mParam.getProductId(), orderId);
                }

                // Both item types go to the server first; consumption or the success callback
                // happens only after it accepts.
                sendPurchaseDataToServer(purchase);
            }
        }
    };

    /**
     * 消耗
     */
    private void consumeAsync(Purchase purchase) {
        LogUtil.iT(TAG, "开始去调用gp消耗方法consumeAsync");
        try {
            // A busy helper is only logged, so neither success nor failure is reported for this
            // purchase.
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtil.iT(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (result.isSuccess()) {
                LogUtil.iT(TAG, "成功消耗,可以发道具啦");
                // Cleared like a subscription's, so a pending purchase consumed later is not reported as this pay.
                if (mParam != null) {
                    onPaySuccess(mParam);
                    mParam = null;
                }
                // Queries again so the next leftover purchase, if any, is processed.
                queryInventoryAsync(false);
            } else {
                onPayFail("消耗失败");
            }
        }
    };

    /**
     * Sends the first in-app purchase found and returns, so only one is sent per query; its
     * consumption triggers the next query. Without in-app items it sends the one at subIndex, e.g.
     * two subscriptions and subIndex 0 send the first, then after the server accepts, the next
     * query sends the second, and a third sends nothing.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                LogUtil.iT(TAG, "Failed to query inventory: " + result.getMessage());
                return;
            } else {
                LogUtil.iT(TAG, "Query inventory finished. inventory.getAllPurchases() " + inventory.getAllPurchases());
                LogUtil.iT(TAG, "Query inventory was successful");
                if (inventory.getAllPurchases() != null && inventory.getAllPurchases().size() > 0) {
                    for (int i = 0; i < inventory.getAllPurchases().size(); i++) {
                        Purchase purchase = inventory.getAllPurchases().get(i);
                        LogUtil.iT(TAG, "ITEM_TYPE_INAPP purchase:" + purchase);
                        if (IabHelper.ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                            sendPurchaseDataToServer(purchase);
                            return;
                        }
                    }
                    if (subIndex < inventory.getAllPurchases().size()) {
                        Purchase purchase = inventory.getAllPurchases().get(subIndex);
                        LogUtil.iT(TAG, "ITEM_TYPE_SUBS purchase:" + purchase);
                        subIndex++;
                        sendPurchaseDataToServer(purchase);
                    }

                }
            }
        }
    };


    /**
     * A payload of exactly two parts is posted to the server at its second part on a new thread;
     * any other payload is consumed directly without server notification.
     */
    private void sendPurchaseDataToServer(Purchase purchase) {
        String developerPayload = purchase.getDeveloperPayload();
        String[] payArr = developerPayload.split(";");
        LogUtil.iT(TAG, "developerPayload " + developerPayload);
        if (payArr.length == 2) {
            LogUtil.iT(TAG, "new PayRunnable ");
            new Thread(new PayRunnable(payArr[1], mActivity, purchase)).start();
        } else {
            consumeAsync(purchase);
        }
    }

    private void setActivityCallback() {
        YXSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (mHelper == null) return;

                // Results the helper does not claim fall through to the adapter's default
                // handling.
                if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }

            }

            @Override
            public void onDestroy() {
                // Disposes only if setup succeeded, then clears the helper so late callbacks stop
                // early.
                if (mHelper != null && iap_is_ok) {
                    try {
                        mHelper.dispose();
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                    mHelper = null;
                }
            }

            @Override
            public void onResume() {

                if (myBroadcastReceiver != null && mActivity != null &&null!=myBroadcastReceiver) {
                    IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    mActivity.registerReceiver(myBroadcastReceiver, intentFilter);
                }
            }

            @Override
            public void onPause() {
                if (myBroadcastReceiver != null && mActivity != null) {
                    mActivity.unregisterReceiver(myBroadcastReceiver);
                }
            }
        });
    }

    /**
     * Posts {validation: original purchase JSON, sign: signature} to the callback URL. resultCode
     * 0 continues on the main thread; -1 or no response schedules a retry; other codes do nothing,
     * and exceptions such as a missing resultCode are only printed.
     */
    class PayRunnable implements Runnable {
        public String mCallBack;//服务器notify的callback
        public Context mContext;
        Purchase mPurchase;
        HashMap<String, String> mRequestKeyMap;

        public PayRunnable(String callBack, Context context, Purchase purchase) {
            this.mCallBack = callBack;
            this.mContext = context;
            this.mPurchase = purchase;
        }

        int totalSendTime = 4;
        /**
         * A separate scheduler per runnable, used only for retries.
         */
        private ScheduledExecutorService schedule = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors());
        private long time = 1;
        private JSONObject returnJson = null;

        @Override
        public void run() {
            try {
                LogUtil.iT(TAG, "mCallBack " + mCallBack);
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("validation", mPurchase.getOriginalJson());
                jsonObject.put("sign", mPurchase.getSignature());
                LogUtil.iT(TAG, "jsonObject.toString() == " + jsonObject.toString());
                returnJson = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, mCallBack, jsonObject.toString());
                if (returnJson != null) {
                    int code = returnJson.getInt("resultCode");
                    if (code == -1) {
                        resend();
                    } else if (code == 0) {
                        LogUtil.iT(TAG, "通知服务器成功");
                        // Moves the follow-up to the main thread so consumption and the success
                        // callback do not run on this worker.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // In-app items report success only after consumption succeeds;
                                // subscriptions are reported here, since they are not consumed.
                                if (IabHelper.ITEM_TYPE_INAPP.equals(mPurchase.getItemType())) {
                                    consumeAsync(mPurchase);
                                } else {
                                    if (mParam != null) {
                                        onPaySuccess(mParam);
                                        mParam = null;
                                    }
                                    queryInventoryAsync(false);
                                }
                            }
                        });
                    }
                } else {
                    resend();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        /**
         * Delay grows by one second per failure: time 1 becomes 2 and then 3, giving retries after
         * 2 and 3 seconds, and the third failure reaches 4, which stops the scheduler after three
         * attempts in all.
         */
        private void resend() {
            System.out.println("time=" + time);
            time = time + 1;
            Log.i("test", "间隔" + time + "秒在请求");
            if (time < totalSendTime) {
                schedule.schedule(this, time, TimeUnit.SECONDS);
            } else {
                schedule.shutdown();
                schedule = null;
            }
        }
    }

    /**
     * Pay code list from the latest successful init response, written by the price lookup thread.
     */
    JSONArray array;

}
