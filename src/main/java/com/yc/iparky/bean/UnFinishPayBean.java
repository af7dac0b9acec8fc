/*
 * Holds one unpaid order as read-only text: order number, lot name, creation time, and four money
 * amounts (total, discount, amount to pay, amount already paid).
 */
package com.yc.iparky.bean;

/**
 * An order left unpaid, as shown on the home pay sheet.
 */
public class UnFinishPayBean {

    private String orderNumber;
    /**
     * Amounts are strings, so parse them before doing arithmetic or formatting them with
     * Constants.DF_DOUBLE_2; for example, 12.5 formats as 12.50.
     */
    private String totalAmount;
    private String discountAmount;
    private String totalPayAmount;
    private String totalPaidAmount;
    private String parkingLotName;
    private String createdTime;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getTotalPayAmount() {
        return totalPayAmount;
    }

    public String getTotalPaidAmount() {
        return totalPaidAmount;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public String getCreatedTime() {
        return createdTime;
    }
}
