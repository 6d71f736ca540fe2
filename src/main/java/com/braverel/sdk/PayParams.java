/*
 * A plain holder for one purchase: each setter stores its value unchecked and the matching getter
 * returns it. The test builds one in gem() and passes it to GuoPanSDK.pay.
 */
package com.braverel.sdk;

/**
 * What the game pays for. price is a whole amount.
 */
public class PayParams {
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * No sign or range check is made here; the test expects price 6 to reach the payment as 6f.
     */
    private int price;
    private String orderID;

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

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
