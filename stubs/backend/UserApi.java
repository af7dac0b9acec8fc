/*
 * Stand-in for the app's backend: accounts and the wallet (SMS-code login and register, logout,
 * profile and avatar, licence plates, push id, balance and bills, coupons, messages, invoices).
 */
package backend;

import static backend.BackendServer.obj;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Routes account and wallet paths and gives BackendServer.NONE for any other path; most read the
 * user through c.loggedIn(). Register and login both check the phone against an 11-digit pattern
 * starting with 1 and use up a one-time code stored under their own purpose key. They then open a
 * session whose token goes out as the SESSIONID cookie, and register also seeds coupons and
 * messages through Seed.welcome. A plate must match a CJK character, a letter and five or six
 * letters or digits, and must not be bound on any account. An invoice may not exceed the matching
 * paid bills less the invoices already raised for that content.
 */
final class UserApi {
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern PLATE = Pattern.compile("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}");

    static Object handle(Store store, BackendServer.Call c) {
        switch (c.path) {
            case "auth/sendlogincode":
                if (store.userByPhone(phone(c)) == null) {
                    throw new BackendServer.Fail(1002, "该手机号尚未注册");
                }
                store.sendCode("login", phone(c));
                c.message = "验证码已发送";
                return null;
            case "user/sendregistercode":
                if (store.userByPhone(phone(c)) != null) {
                    throw new BackendServer.Fail(1001, "账户已经存在");
                }
                store.sendCode("register", phone(c));
                c.message = "验证码已发送";
                return null;
            case "user/register":
                return register(store, c);
            case "auth/login":
                return login(store, c);
            case "auth/logout":
                store.sessions.remove(c.session);
                c.setCookie = "SESSIONID=; Path=/; Expires=Thu, 01-Jan-1970 00:00:10 GMT";
                c.message = "已退出登录";
                return null;
            case "user/info":
                Store.User u = c.loggedIn();
                return obj("account", u.phone, "name", u.name, "sex", u.sex, "headImageUrl", head(u, c.base),
                        "provinceName", u.provinceName, "cityName", u.cityName);
            case "user/update":
                return update(c);
            case "user/uploadhead":
                return upload(store, c);
            case "common/bindjiguang":
                c.loggedIn().pushId = c.need("jGRegistrationId");
                return null;
            case "consumeruserlicenseplate/list":
                return plates(c.loggedIn());
            case "consumeruserlicenseplate/bind":
                return bind(store, c);
            case "consumeruserlicenseplate/delete":
                Store.User owner = c.loggedIn();
                owner.plates.remove(plate(owner, c.num("consumerUserLicensePlateId", -1)));
                c.message = "删除成功";
                return null;
            case "user/walletinfo":
                return wallet(c.loggedIn());
            case "finance/getbillinfolist":
                return bills(store, c);
            case "coupon/list":
                List<Object> coupons = new ArrayList<Object>();
                for (Store.Coupon cp : c.loggedIn().coupons) {
                    if (cp.usable()) {
                        coupons.add(obj("couponType", cp.type, "value", cp.value, "endDate", cp.endDate,
                                "limitDescription", cp.limitDescription));
                    }
                }
                return coupons;
            case "user/notificationlist":
                return messages(c);
            case "finance/getinvoicecontentlist":
                List<Object> contents = new ArrayList<Object>();
                contents.add(obj("invoiceContentId", Seed.INVOICE_PARKING, "invoiceContent", "停车费",
                        "pendingAmount", Store.money2(invoiceable(store, c.loggedIn(), Seed.INVOICE_PARKING))));
                contents.add(obj("invoiceContentId", Seed.INVOICE_TOP_UP, "invoiceContent", "充值",
                        "pendingAmount", Store.money2(invoiceable(store, c.loggedIn(), Seed.INVOICE_TOP_UP))));
                return contents;
            case "finance/createinvoice":
                return invoice(store, c);
            default:
                return BackendServer.NONE;
        }
    }

    private static String phone(BackendServer.Call c) {
        String phone = c.str("cellNumber");
        if (phone == null || !PHONE.matcher(phone).matches()) {
            throw new BackendServer.Fail(1006, "手机号码格式错误");
        }
        return phone;
    }

    private static Object register(Store store, BackendServer.Call c) {
        String phone = phone(c);
        if (store.userByPhone(phone) != null) {
            throw new BackendServer.Fail(1001, "账户已经存在");
        }
        if (!store.useCode("register", phone, c.str("verificationCode"))) {
            throw new BackendServer.Fail(1007, "验证码错误");
        }
        Store.User u = new Store.User();
        u.id = store.nextId();
        u.phone = phone;
        u.invitationCode = c.str("invitationCode");
        store.users.add(u);
        Seed.welcome(store, u);
        c.setCookie = "SESSIONID=" + store.newSession(u) + "; Path=/";
        c.message = "注册成功";
        return null;
    }

    private static Object login(Store store, BackendServer.Call c) {
        String phone = phone(c);
        Store.User u = store.userByPhone(phone);
        if (u == null) {
            throw new BackendServer.Fail(1002, "该手机号尚未注册");
        }
        if (!store.useCode("login", phone, c.str("verificationCode"))) {
            throw new BackendServer.Fail(1007, "验证码错误");
        }
        if (c.str("jGRegistrationId") != null) {
            u.pushId = c.str("jGRegistrationId");
        }
        c.setCookie = "SESSIONID=" + store.newSession(u) + "; Path=/";
        c.message = "登录成功";
        return null;
    }

    /** One of three changes, told apart by its flag: area, sex or nickname. */
    private static Object update(BackendServer.Call c) {
        Store.User u = c.loggedIn();
        if (c.body.has("isArea")) {
            String province = c.need("provinceCode");
            String city = c.need("cityCode");
            for (Object[] p : Seed.AREAS) {
                for (Object[] ct : (Object[][]) p[2]) {
                    if (p[1].equals(province) && ct[1].equals(city)) {
                        u.provinceCode = province;
                        u.provinceName = (String) p[0];
                        u.cityCode = city;
                        u.cityName = (String) ct[0];
                        return null;
                    }
                }
            }
            throw new BackendServer.Fail(1009, "地区不存在");
        } else if (c.body.has("isSex")) {
            int sex = c.num("sex", -1);
            if (sex < 0 || sex > 2) {
                throw new BackendServer.Fail(1009, "性别参数错误");
            }
            u.sex = sex;
        } else if (c.body.has("isName")) {
            String name = c.need("Name");
            if (name.length() > 16) {
                throw new BackendServer.Fail(1009, "昵称不能超过16个字");
            }
            u.name = name;
        } else {
            throw new BackendServer.Fail(1009, "没有要修改的资料");
        }
        return null;
    }

    /** Stores the picture sent as a data URL; the profile then names it. */
    private static Object upload(Store store, BackendServer.Call c) {
        Store.User u = c.loggedIn();
        String data = c.need("fileData");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1));
        } catch (IllegalArgumentException e) {
            throw new BackendServer.Fail(1009, "图片数据错误");
        }
        if (Media.type(bytes) == null) {
            throw new BackendServer.Fail(1009, "只支持PNG或JPEG图片");
        }
        u.headImage = "head-" + u.id + "-" + store.nextId();
        store.uploads.put(u.headImage, bytes);
        return null;
    }

    static String head(Store.User u, String base) {
        return base + "/img/" + u.headImage;
    }

    static List<Object> plates(Store.User u) {
        List<Object> list = new ArrayList<Object>();
        for (Store.Plate p : u.plates) {
            list.add(obj("consumerUserLicensePlateId", p.id, "number", p.number));
        }
        return list;
    }

    static Store.Plate plate(Store.User u, int id) {
        for (Store.Plate p : u.plates) {
            if (p.id == id) {
                return p;
            }
        }
        throw new BackendServer.Fail(1009, "车牌不存在");
    }

    private static Object bind(Store store, BackendServer.Call c) {
        Store.User u = c.loggedIn();
        String number = c.need("number").toUpperCase();
        if (!PLATE.matcher(number).matches()) {
            throw new BackendServer.Fail(1009, "车牌号码格式错误");
        }
        for (Store.User other : store.users) {
            for (Store.Plate p : other.plates) {
                if (p.number.equals(number)) {
                    throw new BackendServer.Fail(1010, other == u ? "该车牌已绑定" : "该车牌已被其他账户绑定");
                }
            }
        }
        Store.Plate p = new Store.Plate();
        p.id = store.nextId();
        p.number = number;
        u.plates.add(p);
        c.message = "绑定成功";
        return obj("consumerUserLicensePlateId", p.id, "number", p.number);
    }

    private static Object wallet(Store.User u) {
        int coupons = 0;
        for (Store.Coupon cp : u.coupons) {
            if (cp.usable()) {
                coupons++;
            }
        }
        return obj("balance", Store.money(u.balance), "couponCount", coupons);
    }

    /** The user's paid bills, newest first: top-ups add to the wallet, parking fees take from it or go to a channel. */
    private static Object bills(Store store, BackendServer.Call c) {
        Store.User u = c.loggedIn();
        List<Store.Bill> mine = new ArrayList<Store.Bill>();
        for (int i = store.bills.size() - 1; i >= 0; i--) {
            if (store.bills.get(i).user == u && store.bills.get(i).paid) {
                mine.add(store.bills.get(i));
            }
        }
        int[] range = HomeApi.page(mine.size(), c);
        List<Object> rows = new ArrayList<Object>();
        for (Store.Bill b : mine.subList(range[0], range[1])) {
            boolean topUp = b.type == Store.Bill.TOP_UP;
            rows.add(obj("billNumber", b.number, "title", topUp ? "余额充值" : "停车费 " + b.order.lot.name,
                    "amount", topUp ? b.amount : -b.amount, "paymentChannel", b.channel,
                    "createdTime", Store.fmt(b.created), "status", b.paid ? 1 : 0, "statusDescription", b.paid ? "已支付" : "待支付"));
        }
        return obj("totalpage", range[2], "rows", rows, "additional", obj("balance", Store.money(u.balance)));
    }

    private static Object messages(BackendServer.Call c) {
        Store.User u = c.loggedIn();
        int[] range = HomeApi.page(u.messages.size(), c);
        List<Object> rows = new ArrayList<Object>();
        for (int i = u.messages.size() - 1 - range[0]; i >= u.messages.size() - range[1]; i--) {
            Store.Msg m = u.messages.get(i);
            rows.add(obj("title", m.title, "subTitle", m.subTitle, "publishedTime", Store.fmt(m.time), "hasRead", m.read,
                    "detailUrl", c.base + "/page/message/" + m.id));
        }
        return obj("totalpage", range[2], "rows", rows);
    }

    /** Paid money not yet invoiced: parking fees paid by Alipay or WeChat, or top-ups. */
    private static double invoiceable(Store store, Store.User u, String content) {
        double sum = 0;
        for (Store.Bill b : store.bills) {
            boolean fits = content.equals(Seed.INVOICE_TOP_UP) ? b.type == Store.Bill.TOP_UP
                    : b.type == Store.Bill.PARKING && !"余额".equals(b.channel);
            if (b.user == u && b.paid && fits) {
                sum += b.amount;
            }
        }
        for (Store.Invoice i : u.invoices) {
            if (i.contentId.equals(content)) {
                sum -= i.amount;
            }
        }
        return Store.money(sum);
    }

    private static Object invoice(Store store, BackendServer.Call c) {
        Store.User u = c.loggedIn();
        String content = c.need("content");
        if (!content.equals(Seed.INVOICE_PARKING) && !content.equals(Seed.INVOICE_TOP_UP)) {
            throw new BackendServer.Fail(1009, "开票内容不存在");
        }
        double amount = Store.money(c.dbl("invoiceAmount"));
        if (amount <= 0 || amount > invoiceable(store, u, content)) {
            throw new BackendServer.Fail(1010, "可开票金额不足");
        }
        Store.Invoice i = new Store.Invoice();
        i.id = store.nextId();
        i.contentId = content;
        i.title = c.need("invoiceTitle");
        i.amount = amount;
        i.receiver = c.need("receiverName") + " " + c.need("receiverPhoneNumber") + " " + c.need("provinceCode") + "/"
                + c.need("cityCode") + "/" + c.need("distinctCode") + " " + c.need("receiverAddress");
        i.time = Store.now();
        u.invoices.add(i);
        c.message = "发票申请已提交";
        return null;
    }
}
