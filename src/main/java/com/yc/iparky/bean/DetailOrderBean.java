/*
 * Adds a full order's status code, time strings, amounts and payment list to the order number,
 * lot, plate and position fields it inherits from IngOrderBean. Every field is read through a
 * getter only.
 */
package com.yc.iparky.bean;

import java.util.List;

/**
 * One order in full, with its times, amounts and payments.
 */
public class DetailOrderBean extends IngOrderBean {

    private int status;
    private String enterTime;
    private String leaveTime;
    private String estimatedLeaveTime;
    /**
     * The three amounts are separate doubles; nothing here derives one from the others.
     */
    private double totalAmount;
    private double discountAmount;
    private double totalPaidAmount;
    private List<PaymentList> paymentList;

    public int getStatus() {
        return status;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public String getEstimatedLeaveTime() {
        return estimatedLeaveTime;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public double getTotalPaidAmount() {
        return totalPaidAmount;
    }

    public List<PaymentList> getPaymentList() {
        return paymentList;
    }

    /**
     * Each entry pairs a payment channel name with the amount paid through it.
     */
    public static class PaymentList {
        private String paymentChannel;
        private double amount;

        public String getPaymentChannel() {
            return paymentChannel;
        }

        public double getAmount() {
            return amount;
        }
    }
}
