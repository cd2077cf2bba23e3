/*
 * Stand-in for an Adjust event (com.adjust.sdk.AdjustEvent): its token, and the revenue and order id when set.
 * toString gives "<token>", then " revenue=<amount> <currency>" and " orderId=<id>" when set.
 */
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(eventToken);
        if (revenue != null) {
            sb.append(" revenue=").append(revenue).append(' ').append(currency);
        }
        if (orderId != null) {
            sb.append(" orderId=").append(orderId);
        }
        return sb.toString();
    }
}
