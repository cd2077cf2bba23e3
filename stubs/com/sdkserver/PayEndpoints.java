/*
 * Stand-in for the online server's pay endpoints (Google Play): order creation, the receipt check at the order's
 * callBackUrl, the pay codes for the currency query (online/app/init) and the subscription orders
 * (online/init/subOrder). Products and orders live in memory; each request is checked, and the receipt check
 * accepts only a purchase signed by the store (the billing stand-in's SHA-256 signature) for an order issued here.
 */
package com.sdkserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URL;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

public class PayEndpoints {
    static final String ORDER = "/netpay/pay/";
    static final String CALLBACK = "/netpay/callback/googleplay/";
    static final String APP_INIT = "/ck/online/app/init";
    static final String SUB_ORDER = "/ck/online/init/subOrder";
    static final String GOOGLE_PAY_TYPE = "141";

    /** A product the game sells: the store's product id (payCode), its price, a subscription or not. */
    public static class Product {
        public final String payCode;
        public final int price;
        public final boolean sub;

        Product(String payCode, int price, boolean sub) {
            this.payCode = payCode;
            this.price = price;
            this.sub = sub;
        }
    }

    public static class Order {
        public final String orderId, productId, userId, callBackUrl;
        public final Product product;
        /** The store's purchase token once the receipt has been checked, else null. */
        public String paidToken;

        Order(String orderId, String productId, Product product, String userId, String callBackUrl) {
            this.orderId = orderId;
            this.productId = productId;
            this.product = product;
            this.userId = userId;
            this.callBackUrl = callBackUrl;
        }
    }

    public static final Map<String, Product> products = new LinkedHashMap<String, Product>();
    /** Orders issued so far, by orderId. */
    public static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    private static int lastOrder = 100000;

    static {
        addProduct("p1", "com.quarotix.jpmhd.gems600", 600, false);
        addProduct("p2", "com.quarotix.jpmhd.gems3000", 3000, false);
        addProduct("vip", "com.quarotix.jpmhd.vip_month", 1200, true);
    }

    public static synchronized void addProduct(String productId, String payCode, int price, boolean sub) {
        products.put(productId, new Product(payCode, price, sub));
    }

    static void register(SdkServer s) {
        s.add(ORDER, new SdkServer.Endpoint() {
            public Object answer(SdkServer.Request r) throws Exception {
                return createOrder(r.json());
            }
        });
        s.add(CALLBACK, new SdkServer.Endpoint() {
            public Object answer(SdkServer.Request r) throws Exception {
                return checkReceipt(r.path, r.json());
            }
        });
        s.add(APP_INIT, new SdkServer.Endpoint() {
            public Object answer(SdkServer.Request r) throws Exception {
                return payCodes(r.json());
            }
        });
        s.add(SUB_ORDER, new SdkServer.Endpoint() {
            public Object answer(SdkServer.Request r) throws Exception {
                return subOrders(r.json());
            }
        });
    }

    public static synchronized JSONObject createOrder(JSONObject q) throws Exception {
        String productId = q.optString("productId");
        Product product = products.get(productId);
        if (!GOOGLE_PAY_TYPE.equals(q.optString("payType"))) {
            return fail(1, "unsupported payType " + q.optString("payType"));
        } else if (q.optString("ckAppId").isEmpty()) {
            return fail(1, "ckAppId missing");
        } else if (product == null) {
            return fail(2, "product not on sale: " + productId);
        } else if (q.optInt("price", -1) != product.price) {
            return fail(3, "price " + q.opt("price") + " is not the price of " + productId);
        }
        String notifyUrl = q.optString("notifyUrl");
        if (!new URL(notifyUrl).getPath().matches(CALLBACK + "[^/]+/")) {
            return fail(4, "bad notifyUrl " + notifyUrl);
        }
        Order order = new Order(String.valueOf(++lastOrder), productId, product, q.optString("userId"), notifyUrl);
        orders.put(order.orderId, order);
        JSONObject result = new JSONObject().put("orderId", order.orderId).put("productId", productId)
                .put("payCode", product.payCode).put("price", product.price).put("callBackUrl", notifyUrl)
                .put("sub", product.sub ? "1" : "0");
        return new JSONObject().put("resultCode", 0).put("errMsg", "").put("result", result);
    }

    static synchronized JSONObject checkReceipt(String path, JSONObject q) throws Exception {
        String validation = q.optString("validation");
        if (validation.isEmpty() || !storeSignature(validation).equals(q.optString("sign"))) {
            return fail(2, "bad signature");
        }
        JSONObject purchase = new JSONObject(validation);
        Order order = orders.get(purchase.optString("developerPayload").split(";")[0]);
        if (order == null) {
            return fail(3, "unknown order");
        } else if (!new URL(order.callBackUrl).getPath().equals(path)) {
            return fail(4, "order " + order.orderId + " is not checked at " + path);
        } else if (!order.product.payCode.equals(purchase.optString("productId"))
                || purchase.optInt("purchaseState", -1) != 0) {
            return fail(5, "purchase does not pay order " + order.orderId);
        }
        String token = purchase.optString("purchaseToken");
        for (Order o : orders.values()) {
            if (o != order && token.equals(o.paidToken)) {
                return fail(6, "purchase already paid order " + o.orderId);
            }
        }
        order.paidToken = token;
        return new JSONObject().put("resultCode", 0).put("errMsg", "")
                .put("result", new JSONObject().put("orderId", order.orderId));
    }

    static synchronized JSONObject payCodes(JSONObject q) throws Exception {
        if (!GOOGLE_PAY_TYPE.equals(q.optString("payType")) || q.optInt("isPayCode") != 1) {
            return new JSONObject().put("result", new JSONObject().put("code", 1).put("msg", "payType 141 and isPayCode 1 wanted"));
        }
        JSONArray codes = new JSONArray();
        for (Map.Entry<String, Product> e : products.entrySet()) {
            codes.put(new JSONObject().put("productid", e.getKey()).put("payCode", e.getValue().payCode)
                    .put("isSub", e.getValue().sub ? 1 : 0));
        }
        return new JSONObject().put("result", new JSONObject().put("code", 0)).put("payCode", codes);
    }

    static synchronized JSONObject subOrders(JSONObject q) throws Exception {
        String userId = q.optString("userId");
        if (userId.isEmpty()) {
            return fail(1, "userId missing");
        }
        JSONArray data = new JSONArray();
        for (Order o : orders.values()) {
            if (o.product.sub && o.paidToken != null && userId.equals(o.userId)) {
                data.put(new JSONObject().put("productId", o.productId).put("orderId", o.orderId)
                        .put("price", o.product.price).put("userId", userId));
            }
        }
        return new JSONObject().put("resultCode", 0).put("errMsg", "").put("data", data);
    }

    /** What the store's signature of a purchase JSON must be: Base64 of its SHA-256. */
    static String storeSignature(String json) throws Exception {
        // Unlike Google Play, where a purchase's signature is an RSA signature made with the
        // developer's private key and checked against the app's public key, this stub derives it
        // with no key at all, as Base64 of the UTF-8 JSON's SHA-256 digest, so it checks only that
        // the sign matches the exact validation string.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
        return java.util.Base64.getEncoder().encodeToString(digest);
    }

    private static JSONObject fail(int code, String msg) throws Exception {
        return new JSONObject().put("resultCode", code).put("errMsg", msg);
    }
}
