/*
 * Holds an order's number, created time, status text, lot name and address, plate and space
 * position, all as strings with getters only. DetailOrderBean and HistoryOrderBean.Rows extend it
 * to reuse these fields.
 */
package com.yc.iparky.bean;

/**
 * The order in progress.
 */
public class IngOrderBean {

    private String orderNumber;
    private String createdTime;
    /**
     * A display text, separate from the numeric status that DetailOrderBean adds.
     */
    private String statusDescription;
    private String parkingLotName;
    private String parkingLotAddress;
    private String licensePlateNumber;
    private String positionNumber;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getStatusDescription() {
        return statusDescription;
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
}
