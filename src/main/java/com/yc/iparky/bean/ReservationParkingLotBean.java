/*
 * Holds one parking booking as read-only text: order, space and plate numbers, entry and leave
 * times, lot name, address and coordinates. It has getters only, so its fields are filled by
 * writing them directly, as a reflection-based JSON mapper does.
 */
package com.yc.iparky.bean;

/**
 * The booking made by parkingspaceshareorder/create.
 */
public class ReservationParkingLotBean {

    private String orderNumber;
    private String positionNumber;
    private String licensePlateNumber;
    private String enterTime;
    private String leaveTime;
    private String parkingLotName;
    private String parkingLotAddress;
    /**
     * Coordinates are text. Parse them, for example with Double.parseDouble, before numeric checks
     * such as Tools.isAvailableLocation; a null value makes that parse throw.
     */
    private String longitude;
    private String latitude;

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPositionNumber() {
        return positionNumber;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public String getEnterTime() {
        return enterTime;
    }

    public String getLeaveTime() {
        return leaveTime;
    }

    public String getParkingLotName() {
        return parkingLotName;
    }

    public String getParkingLotAddress() {
        return parkingLotAddress;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
