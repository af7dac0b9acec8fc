/*
 * Stand-in for the app's backend: the in-memory store (users, sessions, SMS codes, lots, orders,
 * bills) and its model classes. Callers hold the store's lock.
 */
package backend;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps all backend state in lists and maps. nextId() and number() advance one shared serial, so
 * ids and order or bill numbers come from one sequence. A lot's free count is its total less the
 * spaces taken by others and the app's BOOKED or ENTERED orders, never below zero. Lot.fee walks
 * from entry to leave one fee period at a time, charging each stretch in rounded-up units and then
 * capping it. With QUARTER fees, 21:00 to 23:10 costs 4 quarter-hours at 2.0 plus 2 night hours at
 * 1.0, 10.0 in all. An order's due amount is its total less its discount less its paid bills.
 */
final class Store {
    static final long MINUTE = 60000L;
    static final int HOLD_MINUTES = 15;
    static final int CODE_MINUTES = 5;

    final SecureRandom random = new SecureRandom();
    final List<User> users = new ArrayList<User>();
    final Map<String, User> sessions = new HashMap<String, User>();
    final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
    final List<Lot> lots = Seed.lots();
    final List<Order> orders = new ArrayList<Order>();
    final List<Bill> bills = new ArrayList<Bill>();
    final List<String> feedback = new ArrayList<String>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** The last point the app sent; lot details carry their distance from it. */
    double lastLat = Seed.CITY_LAT;
    double lastLng = Seed.CITY_LNG;
    private int serial;

    /** Wall-clock time, the same the app's Calendar reads. */
    static long now() {
        return new Date().getTime();
    }

    static String fmt(long time) {
        return time == 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(time));
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money2(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    String number(String prefix) {
        serial++;
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now())) + String.format("%03d", serial % 1000);
    }

    int nextId() {
        return ++serial;
    }

    /** Bookings whose hold time has run out lapse and free their space. */
    void tick() {
        long now = now();
        for (Order o : orders) {
            if (o.status == Order.BOOKED && now >= o.holdUntil) {
                o.status = Order.LAPSED;
            }
        }
    }

    User sessionUser(String token) {
        return token == null ? null : sessions.get(token);
    }

    String newSession(User user) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            b.append(Integer.toHexString(random.nextInt(16)));
        }
        sessions.put(b.toString(), user);
        return b.toString();
    }

    User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** Makes a 6-digit code for the phone and "sends" it: it is printed on the console only. */
    void sendCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose + phone, new String[]{code, String.valueOf(now() + CODE_MINUTES * MINUTE)});
        System.out.println("SMS code for " + phone + ": " + code);
    }

    /** A code is good once, within its time. */
    boolean useCode(String purpose, String phone, String code) {
        String[] sent = smsCodes.get(purpose + phone);
        if (sent == null || code == null || !sent[0].equals(code) || now() > Long.parseLong(sent[1])) {
            return false;
        }
        smsCodes.remove(purpose + phone);
        return true;
    }

    Lot lot(int id) {
        for (Lot l : lots) {
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    /** Spaces taken by bookings and parked cars of the app's users. */
    int busy(Lot lot) {
        int n = 0;
        for (Order o : orders) {
            if (o.lot == lot && (o.status == Order.BOOKED || o.status == Order.ENTERED)) {
                n++;
            }
        }
        return n;
    }

    int free(Lot lot) {
        return Math.max(0, lot.total - lot.takenByOthers - busy(lot));
    }

    Order order(User user, String number) {
        for (Order o : orders) {
            if (o.user == user && o.number.equals(number)) {
                return o;
            }
        }
        throw new BackendServer.Fail(1009, "订单不存在");
    }

    Order orderByNumber(String number) {
        for (Order o : orders) {
            if (o.number.equals(number)) {
                return o;
            }
        }
        throw new IllegalArgumentException("no order " + number);
    }

    /** The user's order that is booked, parked or waiting for payment, if any. */
    Order openOrder(User user, int... states) {
        for (Order o : orders) {
            if (o.user == user) {
                for (int s : states) {
                    if (o.status == s) {
                        return o;
                    }
                }
            }
        }
        return null;
    }

    double paid(Order o) {
        double sum = 0;
        for (Bill b : bills) {
            if (b.order == o && b.paid) {
                sum += b.amount;
            }
        }
        return money(sum);
    }

    double due(Order o) {
        return money(o.total - o.discount - paid(o));
    }

    static class User {
        int id;
        String phone;
        String name = "";
        int sex;
        String provinceCode = "";
        String provinceName = "";
        String cityCode = "";
        String cityName = "";
        String headImage = "avatar.png";
        double balance;
        String pushId;
        String invitationCode;
        final List<Plate> plates = new ArrayList<Plate>();
        final List<Coupon> coupons = new ArrayList<Coupon>();
        final List<Msg> messages = new ArrayList<Msg>();
        final List<Space> spaces = new ArrayList<Space>();
        final List<Invoice> invoices = new ArrayList<Invoice>();

        int unread() {
            int n = 0;
            for (Msg m : messages) {
                if (!m.read) {
                    n++;
                }
            }
            return n;
        }
    }

    static class Plate {
        int id;
        String number;
    }

    static class Coupon {
        int id;
        int type;           // 0 voucher (value in yuan), 1 discount (value in tenths, 8.5 = 85%)
        double value;
        double minAmount;
        String endDate;     // yyyy-MM-dd; 9999-12-31 never ends
        String limitDescription;
        boolean used;

        boolean usable() {
            return !used && endDate.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now()))) >= 0;
        }

        double discountOn(double amount) {
            if (!usable() || amount < minAmount) {
                return 0;
            }
            return money(type == 0 ? Math.min(value, amount) : amount * (1 - value / 10));
        }
    }

    static class Msg {
        int id;
        String title;
        String subTitle;
        String text;
        long time;
        boolean read;
    }

    static class Space {
        int id;
        Lot lot;
        String number;
        String status = "0";   // 0 waiting for review, 1 shared, -1 sharing closed
        List<Setting> settings = new ArrayList<Setting>();
    }

    static class Setting {
        int[] repeatDate;
        int shareTimeStartMinutes;
        int shareTimeEndMinutes;
    }

    static class Invoice {
        int id;
        String contentId;
        String title;
        double amount;
        String receiver;
        long time;
    }

    static class Fee {
        final int startMinutes;
        final int endMinutes;    // past 1440 = the next day
        final int feeUnit;       // 0 15 min, 1 half an hour, 2 an hour
        final double unitPrice;
        final double cappedPrice; // 0 = no cap

        Fee(int startMinutes, int endMinutes, int feeUnit, double unitPrice, double cappedPrice) {
            this.startMinutes = startMinutes;
            this.endMinutes = endMinutes;
            this.feeUnit = feeUnit;
            this.unitPrice = unitPrice;
            this.cappedPrice = cappedPrice;
        }

        int unitMinutes() {
            return feeUnit == 1 ? 30 : feeUnit == 2 ? 60 : 15;
        }
    }

    static class Lot {
        int id;
        String name;
        String address;
        double lat;
        double lng;
        int total;
        int takenByOthers;
        boolean accurate;
        boolean certified;
        Fee[] fees;
        String[] tags;
        String feeDescription;

        /** The fee period in force at the time, and the midnight its minutes count from. */
        Object[] period(long time) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            int minute = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long midnight = c.getTimeInMillis();
            for (int back = 0; back <= 1; back++) {
                for (Fee f : fees) {
                    int m = minute + back * 1440;
                    if (f.startMinutes <= m && m < f.endMinutes) {
                        c.setTimeInMillis(midnight);
                        c.add(Calendar.DATE, -back);
                        return new Object[]{f, c.getTimeInMillis()};
                    }
                }
            }
            throw new IllegalStateException("fee periods of lot " + id + " leave a gap");
        }

        /**
         * The fee for parking from enter to leave: each period's stretch is charged in whole units
         * (a started unit counts), up to the period's cap.
         */
        double fee(long enter, long leave) {
            double total = 0;
            long t = enter;
            while (t < leave) {
                Object[] p = period(t);
                Fee f = (Fee) p[0];
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis((Long) p[1]);
                c.add(Calendar.MINUTE, f.endMinutes);
                long end = Math.min(c.getTimeInMillis(), leave);
                long units = (end - t + f.unitMinutes() * MINUTE - 1) / (f.unitMinutes() * MINUTE);
                double cost = units * f.unitPrice;
                total += f.cappedPrice > 0 ? Math.min(cost, f.cappedPrice) : cost;
                t = end;
            }
            return money(total);
        }
    }

    static class Order {
        static final int LAPSED = -2;
        static final int CANCELLED = -1;
        static final int BOOKED = 0;
        static final int ENTERED = 1;
        static final int UNPAID = 2;
        static final int DONE = 3;

        String number;
        User user;
        Lot lot;
        String position;
        String plate;
        long created;
        long estimatedLeave;
        long holdUntil;
        long enter;
        long leave;
        int status;
        double total;
        double discount;

        String statusDescription() {
            switch (status) {
                case LAPSED:
                    return "已超时";
                case CANCELLED:
                    return "已取消";
                case BOOKED:
                    return "已预订";
                case ENTERED:
                    return "进行中";
                case UNPAID:
                    return "待支付";
                default:
                    return "已完成";
            }
        }
    }

    static class Bill {
        static final int TOP_UP = 1;
        static final int PARKING = 2;

        String number;
        User user;
        int type;
        Order order;
        double amount;
        String channel;
        boolean paid;
        long created;
    }
}
