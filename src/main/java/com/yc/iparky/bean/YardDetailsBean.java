/*
 * Holds one parking lot's display data: name, address, an array of tag strings and a list of
 * fee-period entries.
 */
package com.yc.iparky.bean;

import java.util.List;

/**
 * A lot's name, address, tags and fee periods.
 */
public class YardDetailsBean {

    private String parkingLotName;
    private String address;
    private String[] tagList;
    private List<FeeStandardList> feeStandardList;

    public String getParkingLotName() {
        return parkingLotName;
    }

    public String getAddress() {
        return address;
    }

    public String[] getTagList() {
        return tagList;
    }

    public List<FeeStandardList> getFeeStandardList() {
        return feeStandardList;
    }

    /**
     * Declares no members of its own, so each entry has exactly the fields and getters of
     * InitReservationBean.ParkingLotDetail.FeeStandardList and can be passed wherever that type is
     * expected.
     */
    public static class FeeStandardList extends InitReservationBean.ParkingLotDetail.FeeStandardList {
    }
}
