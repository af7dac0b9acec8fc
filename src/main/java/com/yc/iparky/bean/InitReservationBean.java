/*
 * Holds the init reply for a reservation: the user's plates as LicensePlateList entries and a
 * ParkingLotDetail with the lot's location, space counts, tags, images and fee periods.
 * ParkingLotDetail and FeeStandardList are both Serializable, so the whole detail, fee periods
 * included, can go into an Intent extra. Java serialization needs every object it reaches to be
 * Serializable, which is why the nested fee type implements the interface too.
 */
package com.yc.iparky.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The ParkingSpaceShareOrder/init reply: the user's plates and the lot's details and fees.
 */
public class InitReservationBean {

    private List<LicensePlateList> licensePlateList;
    private ParkingLotDetail parkingLotDetail;

    public List<LicensePlateList> getLicensePlateList() {
        return licensePlateList;
    }

    public ParkingLotDetail getParkingLotDetail() {
        return parkingLotDetail;
    }

    /** One of the user's plates, as in the plate list. */
    public static class LicensePlateList extends LicencePlateBean {
    }

    public static class ParkingLotDetail implements Serializable {
        private int parkingLotId;
        private String parkingLotName;
        private String address;
        /**
         * Two counts kept separately; nothing here computes one from the other.
         */
        private int parkingSpaceCount;
        private int parkingSpaceTotalCount;
        /**
         * Two flags, read through isAccurate and isCertified.
         */
        private boolean accurate;
        private boolean certified;
        /**
         * Strings, as in InitBean.LocationDetail, so a caller that needs numbers parses them.
         */
        private String longitude;
        private String latitude;
        private String provinceName;
        private String cityName;
        private int distance;
        /**
         * Plain String arrays are Serializable themselves, so these need no wrapper to travel with
         * the detail.
         */
        private String[] tagList;
        private String[] imagePathList;
        private String feeDescription;
        private List<FeeStandardList> feeStandardList;

        public int getParkingLotId() {
            return parkingLotId;
        }

        public String getParkingLotName() {
            return parkingLotName;
        }

        public String getAddress() {
            return address;
        }

        public int getParkingSpaceCount() {
            return parkingSpaceCount;
        }

        public int getParkingSpaceTotalCount() {
            return parkingSpaceTotalCount;
        }

        public boolean isAccurate() {
            return accurate;
        }

        public boolean isCertified() {
            return certified;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public int getDistance() {
            return distance;
        }

        public String[] getTagList() {
            return tagList;
        }

        public String[] getImagePathList() {
            return imagePathList;
        }

        public String getFeeDescription() {
            return feeDescription;
        }

        public List<FeeStandardList> getFeeStandardList() {
            return feeStandardList;
        }

        /** One fee period; minutes from midnight, above 1440 on the next day. */
        public static class FeeStandardList implements Serializable {
            /**
             * Example: startMinutes 1320 and endMinutes 1860 run from 22:00 to 07:00 the next day,
             * since 1320 / 60 = 22 and 1860 - 1440 = 420 minutes, or 7 hours.
             */
            private int startMinutes;
            private int endMinutes;
            private int feeUnit;
            private double unitPrice;
            private double cappedPrice;

            public int getStartMinutes() {
                return startMinutes;
            }

            public int getEndMinutes() {
                return endMinutes;
            }

            public int getFeeUnit() {
                return feeUnit;
            }

            public double getUnitPrice() {
                return unitPrice;
            }

            public double getCappedPrice() {
                return cappedPrice;
            }
        }
    }
}
