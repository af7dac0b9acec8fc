package com.yc.iparky.bean;

/**
 * A coupon: an amount off (type 0) or a discount (type 1).
 */
public class CouponBean {

    private int couponType;
    /**
     * Read together with couponType: an amount off for type 0, a discount for type 1.
     */
    private double value;
    private String endDate;
    private String limitDescription;

    public int getCouponType() {
        return couponType;
    }

    public double getValue() {
        return value;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getLimitDescription() {
        return limitDescription;
    }
}
