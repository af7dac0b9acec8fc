/*
 * Groups the parts of one init reply, each read through a getter: a phone number string, the
 * user's LoginInfo, a pending payment order, a location, a banner list, a held booking and an
 * entered order number. Each part is a nested type. LoginInfo is Serializable, so it can go whole
 * into an Intent or Bundle, and BookingOrder adds a seconds count to the booking fields it
 * inherits.
 */
package com.yc.iparky.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The common/init reply: drawer user info, banners, the current booking or order, and the place.
 */
public class InitBean {

    /**
     * Its getter is named getcSPhoneNumber, following the field name.
     */
    private String cSPhoneNumber;
    private LoginInfo loginInfo;
    private PendingPayOrder pendingPayOrder;
    private LocationDetail locationDetail;
    private List<BannerList> bannerList;
    private BookingOrder bookingOrder;
    /**
     * Only the order number is carried here, not the order itself.
     */
    private String enteredOrderNumber;

    public String getcSPhoneNumber() {
        return cSPhoneNumber;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public PendingPayOrder getPendingPayOrder() {
        return pendingPayOrder;
    }

    public LocationDetail getLocationDetail() {
        return locationDetail;
    }

    public List<BannerList> getBannerList() {
        return bannerList;
    }

    public BookingOrder getBookingOrder() {
        return bookingOrder;
    }

    public String getEnteredOrderNumber() {
        return enteredOrderNumber;
    }

    public static class LoginInfo implements Serializable {
        private int unReadNotificationCount;
        private String headImageUrl;
        /**
         * A double, like the balance in BillInfoListBean.Additional.
         */
        private double balance;
        private String account;
        private String name;
        private int sex;
        private String provinceName;
        private String cityName;

        public int getUnReadNotificationCount() {
            return unReadNotificationCount;
        }

        public String getHeadImageUrl() {
            return headImageUrl;
        }

        public double getBalance() {
            return balance;
        }

        public String getAccount() {
            return account;
        }

        public String getName() {
            return name;
        }

        public int getSex() {
            return sex;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }
    }

    /** The order waiting for payment, as the home pay sheet shows it. */
    public static class PendingPayOrder extends UnFinishPayBean {
    }

    public static class LocationDetail {
        /**
         * Coordinates come as strings, so a caller that needs numbers parses them.
         */
        private String latitude;
        private String longitude;
        private String address;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getAddress() {
            return address;
        }
    }

    public static class BannerList {
        /**
         * Each banner has an attachment address and a separate url.
         */
        private String attachmentUrl;
        private String url;

        public String getAttachmentUrl() {
            return attachmentUrl;
        }

        public String getUrl() {
            return url;
        }
    }

    /** The booking being held: the booking that create made, with its seconds left. */
    public static class BookingOrder extends ReservationParkingLotBean {
        /**
         * A long count of seconds; for example, 125 is two minutes and five seconds.
         */
        private long reservedSeconds;

        public long getReservedSeconds() {
            return reservedSeconds;
        }
    }
}
