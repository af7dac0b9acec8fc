/*
 * Holds one page of a lot list: the page count, the lot rows and an Additional block of icon
 * addresses. The outer type and both nested types are Serializable, so a whole page can go into an
 * Intent or Bundle; Java serialization needs every type it reaches to implement the interface.
 */
package com.yc.iparky.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of parkinglot/list: the lots near a point and the marker icon addresses.
 */
public class PrakingLotBean implements Serializable {

    private int totalpage;
    private List<Rows> rows;
    private Additional additional;

    public int getTotalpage() {
        return totalpage;
    }

    public List<Rows> getRows() {
        return rows;
    }

    public Additional getAdditional() {
        return additional;
    }

    public static class Additional implements Serializable {
        /**
         * Two lists of icon addresses, plain and clicked, read through getiConPath and
         * getiConClickedPath; postionPath is a single address.
         */
        private List<String> iConPath;
        private List<String> iConClickedPath;
        private String postionPath;

        public List<String> getiConPath() {
            return iConPath;
        }

        public List<String> getiConClickedPath() {
            return iConClickedPath;
        }

        public String getPostionPath() {
            return postionPath;
        }
    }

    public static class Rows implements Serializable {
        /**
         * An int here, but a string in MyParkingSpaceBean.Rows.
         */
        private int parkingLotId;
        private String parkingLotName;
        private String address;
        /** Metres. */
        private int distance;
        /**
         * Two counts kept separately, as in InitReservationBean.ParkingLotDetail.
         */
        private int parkingSpaceCount;
        private int parkingSpaceTotalCount;
        /**
         * A double; nothing in this type computes a price from it.
         */
        private double unitPrice;
        /**
         * Two flags, read through isAccurate and isCertified.
         */
        private boolean accurate;
        private boolean certified;
        /** 0 = 15 minutes, 1 = half an hour, 2 = an hour. */
        private int feeUnit;
        /**
         * Coordinates come as strings, so a caller that needs numbers parses them.
         */
        private String latitude;
        private String longitude;

        public int getParkingLotId() {
            return parkingLotId;
        }

        public String getParkingLotName() {
            return parkingLotName;
        }

        public String getAddress() {
            return address;
        }

        public int getDistance() {
            return distance;
        }

        public int getParkingSpaceCount() {
            return parkingSpaceCount;
        }

        public int getParkingSpaceTotalCount() {
            return parkingSpaceTotalCount;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public boolean isAccurate() {
            return accurate;
        }

        public boolean isCertified() {
            return certified;
        }

        public int getFeeUnit() {
            return feeUnit;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
