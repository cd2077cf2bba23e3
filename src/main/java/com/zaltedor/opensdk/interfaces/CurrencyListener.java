/*
 * Single callback that receives currency data as a JSON object.
 */
package com.zaltedor.opensdk.interfaces;

import org.json.JSONObject;

public interface CurrencyListener {
    void onCurrencySuccess(JSONObject currencyData);
}
