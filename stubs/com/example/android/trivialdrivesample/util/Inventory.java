/*
 * Stand-in for the in-app-billing helper's Inventory (Google's TrivialDrive sample): the owned purchases and the
 * product details of one query.
 */
package com.example.android.trivialdrivesample.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    private final List<Purchase> mPurchases = new ArrayList<Purchase>();

    Inventory() {
    }

    public Map<String, SkuDetails> getmSkuMap() {
        return mSkuMap;
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchases);
    }

    void addPurchase(Purchase p) {
        // Unlike the sample's SKU map, keeps duplicates.
        mPurchases.add(p);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }
}
