/*
 * Stand-in for the in-app-billing helper IabHelper (Google's TrivialDrive sample) and the Play Store behind it.
 * Setup succeeds; the account owns nothing; a purchase flow answers "user cancelled", unless a test's own call
 * (setNextPurchase) has made the next flow paid. The answer comes back as Play's would: as the activity's
 * onActivityResult, which the app hands to handleActivityResult. A paid purchase is owned until it is consumed.
 * Play signs a purchase's JSON with the developer's RSA key; this one signs with its SHA-256 (see playSignature),
 * which the stand-in server checks the same way.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String TAG = "IabHelper";

    // The store's side, one for the process: what the account owns, what it lists, what the next flow answers.
    private static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<String, SkuDetails>();
    private static String nextPurchaseOrderId;
    private static int tokens;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private boolean mSetupDone;
    private boolean mDisposed;
    private String mAsyncOperation;
    private int mRequestCode;
    private String mPurchasingItemType;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // The key is ignored here; the real helper uses it to check each purchase's signature.
        mContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    // ---- Test hooks: the store's state, set by a test's (or the host run's) own calls. ----

    /** The next purchase flow is paid: Play makes the purchase (of the flow's product and payload) with this order id. */
    public static synchronized void setNextPurchase(String playOrderId) {
        nextPurchaseOrderId = playOrderId;
    }

    /** The account owns this unconsumed purchase, as if it had been paid before; returns it. */
    public static synchronized Purchase addOwnedPurchase(String itemType, String sku, String playOrderId,
                                                         String developerPayload) {
        Purchase p = makePurchase(itemType, null, sku, playOrderId, developerPayload);
        owned.put(p.getToken(), p);
        return p;
    }

    /** The store lists this product at this price. */
    public static synchronized void setSkuDetails(String itemType, String sku, long priceMicros, String currency) {
        try {
            catalogue.put(sku, new SkuDetails(itemType, new JSONObject().put("productId", sku).put("type", itemType)
                    .put("price_amount_micros", priceMicros).put("price_currency_code", currency).toString()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The purchases the account owns and has not consumed. */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<Purchase>(owned.values());
    }

    public static synchronized void reset() {
        owned.clear();
        catalogue.clear();
        nextPurchaseOrderId = null;
    }

    /** The stand-in store's signature of a purchase's JSON: Base64 of its SHA-256. */
    public static String playSignature(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized Purchase makePurchase(String itemType, String packageName, String sku,
                                                      String orderId, String payload) {
        try {
            JSONObject o = new JSONObject().put("orderId", orderId).put("packageName", packageName)
                    .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", "token." + sku + "." + (++tokens));
            String json = o.toString();
            return new Purchase(itemType, json, playSignature(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // ---- The helper's members its callers use. ----

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        if (mSetupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        mHandler.post(new Runnable() {
            public void run() {
                if (mDisposed) return;
                mSetupDone = true;
                logDebug("Setup successful.");
                if (listener != null) {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
                }
            }
        });
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus)
            throws IabException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        Inventory inv = new Inventory();
        synchronized (IabHelper.class) {
            for (Purchase p : owned.values()) {
                inv.addPurchase(p);
            }
            if (querySkuDetails) {
                List<String> skus = new ArrayList<String>();
                for (Purchase p : owned.values()) {
                    skus.add(p.getSku());
                }
                if (moreItemSkus != null) skus.addAll(moreItemSkus);
                if (moreSubsSkus != null) skus.addAll(moreSubsSkus);
                for (String sku : skus) {
                    if (catalogue.containsKey(sku)) {
                        inv.addSkuDetails(catalogue.get(sku));
                    }
                }
            }
        }
        return inv;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // The query runs on the main thread here; the real helper runs it on a worker thread and
        // posts only the answer.
        mHandler.post(new Runnable() {
            public void run() {
                Inventory inv = null;
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                try {
                    inv = queryInventory(false, null, null);
                } catch (IabException e) {
                    result = e.getResult();
                }
                flagEndAsync();
                if (!mDisposed && listener != null) {
                    listener.onQueryInventoryFinished(result, inv);
                }
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(final Activity act, String sku, String itemType, final int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        final Intent data = new Intent();
        final int resultCode;
        synchronized (IabHelper.class) {
            for (Purchase p : owned.values()) {
                if (p.getSku().equals(sku)) {
                    flagEndAsync();
                    // The listener is called even when null; the real helper checks for null
                    // first.
                    listener.onIabPurchaseFinished(
                            new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Unable to buy item"), null);
                    return;
                }
            }
            if (nextPurchaseOrderId == null) {
                resultCode = Activity.RESULT_CANCELED;
            } else {
                Purchase p = makePurchase(itemType, mContext.getPackageName(), sku, nextPurchaseOrderId, extraData);
                nextPurchaseOrderId = null;
                owned.put(p.getToken(), p);
                resultCode = Activity.RESULT_OK;
                data.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
                data.putExtra(RESPONSE_INAPP_PURCHASE_DATA, p.getOriginalJson());
                data.putExtra(RESPONSE_INAPP_SIGNATURE, p.getSignature());
            }
        }
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        mPurchasingItemType = itemType;
        logDebug("Purchase flow for " + sku + " answers " + (resultCode == Activity.RESULT_OK ? "paid" : "cancelled"));
        // The store's purchase screen closes: its result goes to the activity that started the flow.
        mHandler.post(new Runnable() {
            public void run() {
                try {
                    Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    m.setAccessible(true);
                    m.invoke(act, requestCode, resultCode, data);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false when no purchase flow is pending; the real helper handles any result that
        // carries its request code.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
        } else if (resultCode == Activity.RESULT_OK && data.getIntExtra(RESPONSE_CODE, 0) == BILLING_RESPONSE_RESULT_OK) {
            String json = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            try {
                // Missing JSON or signature gives IABHELPER_VERIFICATION_FAILED here; the real
                // helper answers with its unknown-error code.
                if (json == null || !playSignature(json).equals(signature)) {
                    listener.onIabPurchaseFinished(
                            new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                            new Purchase(mPurchasingItemType, json, signature));
                }
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."),
                        null);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(
                    new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Problem purchashing item."), null);
        } else {
            // Any result other than OK counts as cancelled here; the real helper treats only
            // RESULT_CANCELED so and reports others as an unknown purchase response.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        checkNotDisposed();
        checkSetupDone("consume");
        flagStartAsync("consume");
        // As with the inventory query, this runs on the main thread, not on a worker thread as in
        // the real helper.
        mHandler.post(new Runnable() {
            public void run() {
                IabResult result;
                synchronized (IabHelper.class) {
                    if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
                        result = new IabResult(IABHELPER_INVALID_CONSUMPTION,
                                "Items of type '" + purchase.getItemType() + "' can't be consumed.");
                    } else if (owned.remove(purchase.getToken()) == null) {
                        result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED,
                                "Error consuming sku " + purchase.getSku());
                    } else {
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
                    }
                }
                flagEndAsync();
                if (!mDisposed && listener != null) {
                    listener.onConsumeFinished(purchase, result);
                }
            }
        });
    }

    public void dispose() throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation ("
                    + mAsyncOperation + ") is in progress.");
        }
        mSetupDone = false;
        mDisposed = true;
        mPurchaseListener = null;
    }

    private void checkNotDisposed() {
        if (mDisposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone(String operation) {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
        logDebug("Starting async operation: " + operation);
    }

    private synchronized void flagEndAsync() {
        logDebug("Ending async operation: " + mAsyncOperation);
        mAsyncOperation = null;
    }

    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
