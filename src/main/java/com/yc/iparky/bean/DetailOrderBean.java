package com.yc.iparky.bean;

import java.util.List;

/**
 * One order in full, with its payments.
 */
public class DetailOrderBean {

    private int status;
    private String statusDescription;
    private String createdTime;
    private String enterTime;
    private String leaveTime;
    private String estimatedLeaveTime;
    private String parkingLotName;
    private String parkingLotAddress;
    private String licensePlateNumber;
    private String positionNumber;
    private double totalAmount;
    private double discountAmount;
    private double totalPaidAmount;
    private List<PaymentList> paymentList;

    public int getStatus() {
        return status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public String getCreatedTime() {
        return createdTime;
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

    public String getParkingLotName() {
        return parkingLotName;
    }

    public String getParkingLotAddress() {
        return parkingLotAddress;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public String getPositionNumber() {
        return positionNumber;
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
