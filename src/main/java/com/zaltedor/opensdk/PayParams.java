/*
 * Mutable bean filled through setters before a payment. Every field starts as null or 0, and
 * nothing here checks values or their consistency. roleId and serverId can be set and appear in
 * toString, but there are no getters to read them back.
 */
package com.zaltedor.opensdk;

/**
 * What the game pays for: product, price (in cents), currency, the game's extension data and
 * notify url, role and server; the order id is filled in once the server has made the order.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * An int count of the smallest currency unit; for example, 6.00 in a two-decimal currency is
     * stored as 600.
     */
    private int price;
    /**
     * Free text, not checked against price here.
     */
    private String currency;
    private String extension;
    private String payNotifyUrl;
    private String roleId;
    private String serverId;
    /**
     * Stays null until setOrderID writes it.
     */
    private String orderID;
    /**
     * Payment SDK as text, whereas PayResult holds its pay type as an int.
     */
    private String paySdk;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getPaySdk() {
        return paySdk;
    }

    public void setPaySdk(String paySdk) {
        this.paySdk = paySdk;
    }

    @Override
    public String toString() {
        // Leaves out productDesc, extension, payNotifyUrl and paySdk, and shows price as the raw
        // int, for example price=600.
        return "PayParams{productId=" + productId + ", productName=" + productName + ", price=" + price + ", currency="
                + currency + ", orderID=" + orderID + ", roleId=" + roleId + ", serverId=" + serverId + "}";
    }
}
