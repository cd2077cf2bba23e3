/*
 * Bean filled through setters. Only productName and price can be read back; productID and
 * paySdkType are visible only in toString.
 */
package com.zaltedor.opensdk;

/**
 * A finished payment, handed to IYXSDKListener.onPayResult.
 */
public class PayResult {
    private String productID;
    private String productName;
    private int paySdkType;
    /**
     * A bare int; there is no currency field alongside it.
     */
    private int price;

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPaySdkType(int paySdkType) {
        this.paySdkType = paySdkType;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "PayResult{productID=" + productID + ", productName=" + productName + ", paySdkType=" + paySdkType
                + ", price=" + price + "}";
    }
}
