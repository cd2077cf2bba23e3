/*
 * Stand-in for the in-app-billing helper's SkuDetails (Google's TrivialDrive sample): a product as the store lists
 * it, read from the store's JSON.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the product id, price in micros and currency code; a missing key throws JSONException,
 * where the sample's SkuDetails gives an empty string or zero.
 */
public class SkuDetails {
    private final String mItemType;
    private final String mJson;
    private final String mSku;
    private final long mPriceAmountMicros;
    private final String mPriceCurrencyCode;

    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.getString("productId");
        mPriceAmountMicros = o.getLong("price_amount_micros");
        mPriceCurrencyCode = o.getString("price_currency_code");
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mItemType;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
