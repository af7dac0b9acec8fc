/*
 * Holds one page of the user's parking spaces: a page count and Rows, each with ids, lot name,
 * position, status and a list of share periods. Rows and ParkingSpaceShareSettingList are
 * Serializable, so a row can go whole into an Intent. On Rows, setters exist only for the space id
 * and the share list, while every field of a share period has a setter.
 */
package com.yc.iparky.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's own parking spaces and their share times.
 */
public class MyParkingSpaceBean {

    /**
     * The page count of the whole list, kept beside this page's rows.
     */
    private int totalpage;
    private List<Rows> rows;

    public int getTotalpage() {
        return totalpage;
    }

    public List<Rows> getRows() {
        return rows;
    }

    /** Also the body of parkingspace/updatesetting, so it holds no primitive fields. */
    public static class Rows implements Serializable {
        /**
         * Ids are strings here, while PrakingLotBean.Rows holds parkingLotId as an int.
         */
        private String parkingSpaceId;
        private String parkingLotId;
        private String parkingLotName;
        private String positionNumber;
        /** "0" pending review, "1" sharing, "-1" sharing closed. */
        private String status;
        /**
         * Null until parsed or set; setParkingSpaceShareSettingList replaces the whole list
         * reference rather than its contents.
         */
        private List<ParkingSpaceShareSettingList> parkingSpaceShareSettingList;

        public String getParkingSpaceId() {
            return parkingSpaceId;
        }

        public void setParkingSpaceId(String parkingSpaceId) {
            this.parkingSpaceId = parkingSpaceId;
        }

        public String getParkingLotId() {
            return parkingLotId;
        }

        public String getParkingLotName() {
            return parkingLotName;
        }

        public String getPositionNumber() {
            return positionNumber;
        }

        public String getStatus() {
            return status;
        }

        public List<ParkingSpaceShareSettingList> getParkingSpaceShareSettingList() {
            return parkingSpaceShareSettingList;
        }

        public void setParkingSpaceShareSettingList(List<ParkingSpaceShareSettingList> parkingSpaceShareSettingList) {
            this.parkingSpaceShareSettingList = parkingSpaceShareSettingList;
        }

        /** One share period: week days (0 = Sunday) and minutes from midnight. */
        public static class ParkingSpaceShareSettingList implements Serializable {
            /**
             * Example: repeatDate {1,2,3,4,5} with start 480 and end 1080 shares Monday to Friday
             * from 08:00 to 18:00, since 480 / 60 = 8 and 1080 / 60 = 18.
             */
            private int[] repeatDate;
            private int shareTimeStartMinutes;
            private int shareTimeEndMinutes;

            public int[] getRepeatDate() {
                return repeatDate;
            }

            /**
             * Stores the array it is given, so later changes to that array show here.
             */
            public void setRepeatDate(int[] repeatDate) {
                this.repeatDate = repeatDate;
            }

            public int getShareTimeStartMinutes() {
                return shareTimeStartMinutes;
            }

            public void setShareTimeStartMinutes(int shareTimeStartMinutes) {
                this.shareTimeStartMinutes = shareTimeStartMinutes;
            }

            public int getShareTimeEndMinutes() {
                return shareTimeEndMinutes;
            }

            public void setShareTimeEndMinutes(int shareTimeEndMinutes) {
                this.shareTimeEndMinutes = shareTimeEndMinutes;
            }
        }
    }
}
