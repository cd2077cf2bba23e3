/*
 * Sends game payment requests to a pay plugin that PluginFactory loads in init, or, if no plugin
 * is loaded, to a dialog where the tester picks success or failure. pay stores the request in
 * payParams and does its work on the UI thread of the SDK context. Unless the saved game_type is
 * 1, it throttles requests using callPayTime and paySuccessTime, and outside code can set both
 * through their setters. Outcomes go to YXSDK through onPayResult for success or onResult with
 * code 11 for a rejection or failure. It also passes currency JSON on to a registered
 * CurrencyListener.
 */
package com.zaltedor.opensdk.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.zaltedor.opensdk.Constants;
import com.zaltedor.opensdk.IPay;
import com.zaltedor.opensdk.PayParams;
import com.zaltedor.opensdk.PayResult;
import com.zaltedor.opensdk.PluginFactory;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.database.YXEventTool;
import com.zaltedor.opensdk.interfaces.CurrencyListener;
import com.zaltedor.opensdk.utils.GameState;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.UniR;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.SubmitExtraDataUtil;

import org.json.JSONObject;

public class YXPay {

    private static final String TAG = YXPay.class.getSimpleName();
    private String orderId;
    private IPay payPlugin;
    private static YXPay instance = null;
    private CurrencyListener currencyListener;


    private PayParams payParams;
    /**
     * Time in milliseconds of the last plugin payment that passed the throttle. It starts at 0, so
     * the first call is outside the 10 second window.
     */
    private long callPayTime = 0;
    /**
     * Set only through setPaySuccessTime; once set, new payments are blocked for 20 seconds after
     * that moment.
     */
    private long paySuccessTime = 0;

    private YXPay() {
    }

    /**
     * The single lazily created instance, so every caller shares the plugin, the timestamps and
     * the listener.
     */
    public static YXPay getInstance() {
        if (instance == null) {
            instance = new YXPay();
        }
        return instance;
    }

    public void init() {
        // If no IPay plugin is returned or init is never called, payPlugin stays null and pay
        // falls back to the test dialog.
        payPlugin = (IPay) PluginFactory.getInstance().
                initPlugin(IPay.PLUGIN_TYPE);

    }

    public void pay(final PayParams data) {
        LogUtil.iT("YXPay", "支付接口被游戏调用" + data.getProductId());
        try {
            // Stored in the field before posting, so the runnable reads payParams when it runs,
            // and a setPayParams call made in between changes what is paid.
            payParams = data;
            YXSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (payPlugin == null) {
                        checkPayResultTest(payParams);
                    } else {
                        // Reads game_type from SharedPreferences with a default of 0; when it is 1
                        // the throttle is skipped and callPayTime is not updated.
                        if (SPUtil.getInt(YXSDK.getInstance().getContext(), "game_type", 0) != 1) {
                            // Example: a call 8000 ms after callPayTime is rejected because 8000
                            // <= 10000; a call after 12000 ms is still rejected if paySuccessTime
                            // was 15000 ms ago, since 15000 <= 20000.
                            if (System.currentTimeMillis() - callPayTime <= 10000 || System.currentTimeMillis() - paySuccessTime <= 20000) {
                                LogUtil.iT(TAG,"currentTimeMillis" + System.currentTimeMillis());
                                LogUtil.iT(TAG,"paySuccessTime" + paySuccessTime);
                                LogUtil.iT(TAG,"callPayTime" + callPayTime);
                                Toast.makeText(YXSDK.getInstance().getContext(), YXSDK.getInstance().getContext()
                                        .getResources()
                                        .getString(UniR.getStringId("YXSDK_pay_req_too_frequently")), Toast.LENGTH_SHORT).show();
                                YXSDK.getInstance().onResult(11, YXSDK.getInstance().getContext().getResources()
                                        .getString(UniR.getStringId("y_request_tips")));
                                return;
                            }
                            // Only accepted calls move the window, so rejected retries do not push
                            // it forward.
                            callPayTime = System.currentTimeMillis();
                        }

                        // Records a payment event with the product id before handing off to the
                        // plugin.
                        SubmitExtraDataUtil.submitOrSaveData(YXEventTool.EventType.TYPE_PAY_OL, Constants.PAYTYPE_CHANNEL, payParams.getProductId());
                        orderId = null;
                        GameState.gameLastState = "pay";
                        payPlugin.pay(payParams);
                    }
                }
            });
        } catch (Exception e) {
            // Catches only errors thrown while posting the runnable; exceptions inside run happen
            // later on the UI thread and are not caught here.
            Log.e("YXSDK", "支付异常", e);
        }
    }

    /**
     * 直接回调支付结果 仅测试环境使用
     */
    private void checkPayResultTest(final PayParams data) {
        // The dialog message lists the product id, price and name so the tester can check the
        // request.
        String tips = YXSDK.getInstance().getContext().getResources().getString(UniR.getStringId("y_pay_tips")) + ";\nproductId = " + data.getProductId()
                + ";  price=" + data.getPrice()
                + ";  productName=" + data.getProductName();
        AlertDialog.Builder dialog = new AlertDialog.Builder(YXSDK.getInstance().getContext())
                .setMessage(tips).setNegativeButton(YXSDK.getInstance().getContext()
                        .getResources().getString(UniR.getStringId("y_success_tips")), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The simulated result carries only the product id and name.
                        PayResult result = new PayResult();
                        result.setProductID(data.getProductId());
                        result.setProductName(data.getProductName());
                        YXSDK.getInstance().onPayResult(result);
                        showTip("");
                    }
                }).setPositiveButton(YXSDK.getInstance().getContext()
                        .getResources().getString(UniR.getStringId("y_fail_tips")), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        YXSDK.getInstance().onResult(11, YXSDK.getInstance().getContext()
                                .getResources().getString(UniR.getStringId("y_fail_tips")));

                    }
                });
        // Not cancelable, so the dialog closes only through one of the two outcome buttons.
        dialog.setCancelable(false).create().show();

    }

    public void setCallPayTime(long time) {
        callPayTime = time;
    }

    public void setPaySuccessTime(long time) {
        paySuccessTime = time;
    }

    private void showTip(String payId) {
        // Shows the success text as a toast after a simulated success.
        Toast.makeText(YXSDK.getInstance().getContext(), YXSDK.getInstance().getContext()
                .getResources().getString(UniR.getStringId("y_success_tips")), Toast.LENGTH_SHORT).show();
    }

    public IPay getPayPlugin() {
        return payPlugin;
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams params) {
        payParams = params;
    }

    public void onCurrencySuccess(JSONObject jsonObject) {
        // Forwards only when both the listener and the JSON are non-null; otherwise it only logs,
        // so a null JSON is dropped even with a listener set.
        if (currencyListener != null && jsonObject != null) {
            currencyListener.onCurrencySuccess(jsonObject);
        } else {
            LogUtil.iT(TAG, "CurrencyListener is null ,please setCurrencyListener");
        }
    }

    public void setCurrencyListener(CurrencyListener currencyListener) {
        this.currencyListener = currencyListener;
    }

    public CurrencyListener getCurrencyListener() {
        return currencyListener;
    }
}
