/*
 * Stand-in for the app's backend: bookings, orders and payment (parkingspaceshareorder/*,
 * finance/prepaidbalance, payment/repayment) and the gate and payment-channel events that move
 * them on. Alipay and WeChat bills stay unpaid until a test reports them paid.
 */
package backend;

import static backend.BackendServer.obj;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class OrderApi {
    static final int ALIPAY = 13;
    static final int WECHAT = 23;

    static Object handle(Store store, BackendServer.Call c) {
        switch (c.path) {
            case "parkingspaceshareorder/create":
                return create(store, c);
            case "parkingspaceshareorder/cancel":
                return cancel(store, c);
            case "parkingspaceshareorder/processing":
                Store.Order o = store.openOrder(c.loggedIn(), Store.Order.BOOKED, Store.Order.ENTERED);
                return o == null ? null : row(o);
            case "parkingspaceshareorder/list":
                return history(store, c);
            case "parkingspaceshareorder/detail":
                return detail(store, store.order(c.loggedIn(), c.need("orderNumber")));
            case "parkingspaceshareorder/pendingpay":
                Object unpaid = unpaid(store, c.loggedIn());
                return unpaid == null ? BackendServer.NULL_DATA : unpaid;
            case "parkingspaceshareorder/pay":
                return pay(store, c);
            case "finance/prepaidbalance":
                return topUp(store, c);
            case "payment/repayment":
                return repay(store, c);
            default:
                return BackendServer.NONE;
        }
    }

    private static Object create(Store store, BackendServer.Call c) {
        Store.User u = c.loggedIn();
        Store.Lot lot = store.lot(c.num("parkingLotId", -1));
        if (lot == null) {
            throw new BackendServer.Fail(1009, "停车场不存在");
        }
        Store.Plate plate = UserApi.plate(u, c.num("consumerUserLicensePlateId", -1));
        long now = Store.now();
        long leave;
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.US);
            f.setLenient(false);
            leave = f.parse(c.need("estimatedLeaveTime")).getTime();
        } catch (ParseException e) {
            throw new BackendServer.Fail(1009, "离开时间格式错误");
        }
        if (leave <= now) {
            throw new BackendServer.Fail(1009, "离开时间须晚于当前时间");
        }
        if (store.openOrder(u, Store.Order.BOOKED, Store.Order.ENTERED, Store.Order.UNPAID) != null) {
            throw new BackendServer.Fail(1010, "您还有未完成的订单");
        }
        if (store.free(lot) == 0) {
            throw new BackendServer.Fail(1010, "该停车场暂无空位");
        }
        Store.Order o = new Store.Order();
        o.number = store.number("P");
        o.user = u;
        o.lot = lot;
        o.position = position(store, lot);
        o.plate = plate.number;
        o.created = now;
        o.estimatedLeave = leave;
        o.holdUntil = now + Store.HOLD_MINUTES * Store.MINUTE;
        o.status = Store.Order.BOOKED;
        store.orders.add(o);
        c.message = "预订成功";
        return booking(o, obj());
    }

    /** The first space number of the free stretch that no booking or parked car holds. */
    private static String position(Store store, Store.Lot lot) {
        Set<String> held = new HashSet<String>();
        for (Store.Order o : store.orders) {
            if (o.lot == lot && (o.status == Store.Order.BOOKED || o.status == Store.Order.ENTERED)) {
                held.add(o.position);
            }
        }
        for (int n = lot.takenByOthers + 1; ; n++) {
            String p = String.format("A-%03d", n);
            if (!held.contains(p)) {
                return p;
            }
        }
    }

    private static Object cancel(Store store, BackendServer.Call c) {
        Store.Order o = store.order(c.loggedIn(), c.need("orderNumber"));
        if (o.status != Store.Order.BOOKED) {
            throw new BackendServer.Fail(1010, "订单" + o.statusDescription() + ",不能取消");
        }
        o.status = Store.Order.CANCELLED;
        c.message = "订单已取消";
        return null;
    }

    /** Orders no longer booked or parked, newest first. */
    private static Object history(Store store, BackendServer.Call c) {
        Store.User u = c.loggedIn();
        List<Store.Order> done = new ArrayList<Store.Order>();
        for (int i = store.orders.size() - 1; i >= 0; i--) {
            Store.Order o = store.orders.get(i);
            if (o.user == u && o.status != Store.Order.BOOKED && o.status != Store.Order.ENTERED) {
                done.add(o);
            }
        }
        int[] range = HomeApi.page(done.size(), c);
        List<Object> rows = new ArrayList<Object>();
        for (Store.Order o : done.subList(range[0], range[1])) {
            rows.add(row(o));
        }
        return obj("totalpage", range[2], "rows", rows);
    }

    private static Map<String, Object> row(Store.Order o) {
        return obj("orderNumber", o.number, "createdTime", Store.fmt(o.created), "statusDescription", o.statusDescription(),
                "parkingLotName", o.lot.name, "parkingLotAddress", o.lot.address,
                "licensePlateNumber", o.plate, "positionNumber", o.position);
    }

    private static Object detail(Store store, Store.Order o) {
        Map<String, Object> d = row(o);
        d.put("status", o.status);
        d.put("estimatedLeaveTime", Store.fmt(o.estimatedLeave));
        d.put("enterTime", Store.fmt(o.enter));
        d.put("leaveTime", Store.fmt(o.leave));
        d.put("totalAmount", o.total);
        d.put("discountAmount", o.discount);
        d.put("totalPaidAmount", store.paid(o));
        List<Object> payments = new ArrayList<Object>();
        for (Store.Bill b : store.bills) {
            if (b.order == o && b.paid) {
                payments.add(obj("paymentChannel", b.channel, "amount", b.amount));
            }
        }
        d.put("paymentList", payments);
        return d;
    }

    /** A booking as the home strip and the booking screen show it; extra keys are added to it. */
    static Map<String, Object> booking(Store.Order o, Map<String, Object> extra) {
        Map<String, Object> b = obj("orderNumber", o.number, "positionNumber", o.position, "licensePlateNumber", o.plate,
                "enterTime", Store.fmt(o.created), "leaveTime", Store.fmt(o.estimatedLeave),
                "parkingLotName", o.lot.name, "parkingLotAddress", o.lot.address,
                "latitude", HomeApi.coord(o.lot.lat), "longitude", HomeApi.coord(o.lot.lng));
        b.putAll(extra);
        return b;
    }

    /** The user's order waiting for payment, with its amounts as text; null when there is none. */
    static Object unpaid(Store store, Store.User u) {
        Store.Order o = store.openOrder(u, Store.Order.UNPAID);
        if (o == null) {
            return null;
        }
        return obj("orderNumber", o.number, "parkingLotName", o.lot.name, "createdTime", Store.fmt(o.created),
                "totalAmount", Store.money2(o.total), "discountAmount", Store.money2(o.discount),
                "totalPaidAmount", Store.money2(store.paid(o)), "totalPayAmount", Store.money2(store.due(o)));
    }

    private static Object pay(Store store, BackendServer.Call c) {
        Store.User u = c.loggedIn();
        int type = channel(c);
        Store.Order o = store.order(u, c.need("orderNumber"));
        if (o.status != Store.Order.UNPAID) {
            throw new BackendServer.Fail(1010, "订单" + o.statusDescription() + ",无需支付");
        }
        Store.Bill bill = null;
        for (Store.Bill b : store.bills) {
            if (b.order == o && !b.paid) {
                bill = b;
            }
        }
        if (bill == null) {
            bill = bill(store, u, Store.Bill.PARKING, store.due(o));
            bill.order = o;
        }
        bill.channel = channelName(type);
        Object data = paymentData(bill, type, "停车费");
        return type == ALIPAY ? data : obj("paymentData", data);
    }

    private static Object topUp(Store store, BackendServer.Call c) {
        Store.User u = c.loggedIn();
        int type = channel(c);
        double amount = Store.money(c.dbl("amount"));
        if (amount <= 0 || amount > 5000) {
            throw new BackendServer.Fail(1009, "充值金额须在0.01至5000元之间");
        }
        Store.Bill bill = bill(store, u, Store.Bill.TOP_UP, amount);
        bill.channel = channelName(type);
        return obj("paymentData", paymentData(bill, type, "余额充值"), "billNumber", bill.number);
    }

    private static Object repay(Store store, BackendServer.Call c) {
        Store.User u = c.loggedIn();
        int type = channel(c);
        String number = c.need("billNumber");
        for (Store.Bill b : store.bills) {
            if (b.user == u && b.number.equals(number)) {
                if (b.paid) {
                    throw new BackendServer.Fail(1010, "账单已支付");
                }
                b.channel = channelName(type);
                return obj("paymentData", paymentData(b, type, b.type == Store.Bill.TOP_UP ? "余额充值" : "停车费"));
            }
        }
        throw new BackendServer.Fail(1009, "账单不存在");
    }

    private static int channel(BackendServer.Call c) {
        int type = c.num("paymentType", 0);
        if (type != ALIPAY && type != WECHAT) {
            throw new BackendServer.Fail(1009, "不支持的支付方式");
        }
        return type;
    }

    private static String channelName(int type) {
        return type == ALIPAY ? "支付宝" : "微信";
    }

    private static Store.Bill bill(Store store, Store.User u, int type, double amount) {
        Store.Bill b = new Store.Bill();
        b.number = store.number("B");
        b.user = u;
        b.type = type;
        b.amount = amount;
        b.created = Store.now();
        store.bills.add(b);
        return b;
    }

    /** What the payment SDK call needs: Alipay's order string, or WeChat's PayReq fields. */
    private static Object paymentData(Store.Bill b, int type, String subject) {
        String amount = Store.money2(b.amount);
        if (type == ALIPAY) {
            String order = "out_trade_no=" + b.number + "&total_amount=" + amount + "&subject="
                    + URLEncoder.encode(subject, StandardCharsets.UTF_8);
            // The sign here is an upper-case hex MD5 of the order string itself. Alipay signs
            // order strings with RSA using the merchant's key, so the real service would not
            // accept this one.
            return order + "&sign=" + md5(order);
        }
        String nonce = md5(b.number + Store.now()).substring(0, 16);
        String time = String.valueOf(Store.now() / 1000);
        Map<String, Object> req = obj("appid", "wx0000000000000000", "partnerid", "1000000000", "prepayid", "wx" + b.number,
                "package", "Sign=WXPay", "noncestr", nonce, "timestamp", time);
        // The sign hashes the map's toString, and appid and partnerid are fixed values. WeChat Pay
        // instead takes the MD5 of the fields sorted as key=value pairs with the merchant key
        // appended, so the real service would not accept this request.
        req.put("sign", md5(req.toString()));
        return req;
    }

    private static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02X", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void enter(Store store, String number, long time) {
        Store.Order o = store.orderByNumber(number);
        if (o.status != Store.Order.BOOKED) {
            throw new IllegalStateException("order " + number + " is " + o.statusDescription());
        }
        o.status = Store.Order.ENTERED;
        o.enter = time - time % Store.MINUTE;
    }

    /**
     * Settles the stay: the lot's fee for it, the user's best coupon off it, then the wallet pays
     * what it can; anything left waits for payment.
     */
    static void leave(Store store, String number, long time) {
        Store.Order o = store.orderByNumber(number);
        if (o.status != Store.Order.ENTERED || time < o.enter) {
            throw new IllegalStateException("order " + number + " is " + o.statusDescription() + ", entered " + Store.fmt(o.enter));
        }
        o.leave = time - time % Store.MINUTE;
        o.total = o.lot.fee(o.enter, o.leave);
        Store.Coupon best = null;
        for (Store.Coupon cp : o.user.coupons) {
            if (cp.discountOn(o.total) > 0 && (best == null || cp.discountOn(o.total) > best.discountOn(o.total))) {
                best = cp;
            }
        }
        if (best != null) {
            o.discount = best.discountOn(o.total);
            best.used = true;
        }
        double fromWallet = Math.min(o.user.balance, store.due(o));
        if (fromWallet > 0) {
            o.user.balance = Store.money(o.user.balance - fromWallet);
            Store.Bill b = bill(store, o.user, Store.Bill.PARKING, Store.money(fromWallet));
            b.order = o;
            b.channel = "余额";
            b.paid = true;
        }
        o.status = store.due(o) > 0 ? Store.Order.UNPAID : Store.Order.DONE;
    }

    static void billPaid(Store store, String number) {
        for (Store.Bill b : store.bills) {
            if (b.number.equals(number) && !b.paid) {
                b.paid = true;
                Seed.message(store, b.user, b.type == Store.Bill.TOP_UP ? "充值成功" : "停车费已支付",
                        Store.money2(b.amount) + "元(" + b.channel + ")", "账单" + b.number + "已支付。");
                if (b.type == Store.Bill.TOP_UP) {
                    b.user.balance = Store.money(b.user.balance + b.amount);
                } else if (b.order.status == Store.Order.UNPAID && store.due(b.order) <= 0) {
                    b.order.status = Store.Order.DONE;
                }
                return;
            }
        }
        throw new IllegalArgumentException("no unpaid bill " + number);
    }
}
