/*
 * Stand-in for the app's backend: its seed data. Lots lie around the city point the app's
 * navigation screen uses as its default start (Guangzhou, Tianhe); also places to search, the
 * area list, plate prefixes, banners, and the coupons and messages a new account gets.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds the store's starting data from fixed tables. lots() turns each LOTS row into a Store.Lot
 * by casting its columns in order, picks the tags by even or odd id, and picks the fee text by
 * whether the row holds the HALF_HOUR array itself. welcome() gives a new user three coupons and
 * three messages, each taking its id from store.nextId(), so seeding advances the same counter
 * that numbers the store's other records. The 30-day coupon end date is formatted from Store.now()
 * plus 30 × 1440 minutes.
 */
final class Seed {
    static final double CITY_LAT = 23.122697;
    static final double CITY_LNG = 113.372693;
    static final String CITY_ADDRESS = "广东省广州市天河区";
    static final String SERVICE_PHONE = "400-800-0000";

    /** Day 08:00-22:00 by the quarter hour, night by the hour. */
    private static final Store.Fee[] QUARTER = {
            new Store.Fee(480, 1320, 0, 2.0, 40.0), new Store.Fee(1320, 1920, 2, 1.0, 10.0)};
    /** One rate all day, by the half hour. */
    private static final Store.Fee[] HALF_HOUR = {new Store.Fee(0, 1440, 1, 3.0, 0.0)};
    /** Day 07:00-19:00 and night, by the hour. */
    private static final Store.Fee[] HOURLY = {
            new Store.Fee(420, 1140, 2, 6.0, 50.0), new Store.Fee(1140, 1860, 2, 2.0, 15.0)};

    // id, name, address, lat, lng, total spaces, taken by others, accurate, certified, fees
    private static final Object[][] LOTS = {
            {1, "天河东停车场", "广州市天河区天河东路12号", 23.124100, 113.370200, 120, 97, true, true, QUARTER},
            {2, "科韵路停车场", "广州市天河区科韵路36号", 23.126500, 113.378900, 80, 72, true, true, HOURLY},
            {3, "体育中心北停车场", "广州市天河区体育东路8号", 23.119200, 113.368400, 300, 255, true, true, QUARTER},
            {4, "中山大道停车场", "广州市天河区中山大道西89号", 23.127900, 113.365100, 60, 57, true, true, HALF_HOUR},
            {5, "天河公园西停车场", "广州市天河区天府路1号", 23.117723, 113.354980, 150, 150, true, true, HOURLY},
            {6, "员村停车场", "广州市天河区员村一横路5号", 23.115800, 113.377500, 40, 34, false, true, HALF_HOUR},
            {7, "珠江新城东停车场", "广州市天河区花城大道66号", 23.119900, 113.386200, 200, 181, true, true, QUARTER},
            {8, "棠下停车场", "广州市天河区棠下中路20号", 23.133400, 113.377900, 30, 25, false, false, HALF_HOUR},
            {9, "华景路停车场", "广州市天河区华景路3号", 23.137200, 113.362400, 90, 82, true, false, HOURLY},
            {10, "车陂路停车场", "广州市天河区车陂路101号", 23.121900, 113.398500, 70, 61, true, true, QUARTER},
            {11, "黄埔大道停车场", "广州市天河区黄埔大道中199号", 23.126200, 113.347700, 110, 98, true, true, HOURLY},
            {12, "天润路停车场", "广州市天河区天润路48号", 23.107900, 113.366900, 50, 48, true, true, HALF_HOUR},
    };

    static List<Store.Lot> lots() {
        List<Store.Lot> list = new ArrayList<Store.Lot>();
        for (Object[] row : LOTS) {
            Store.Lot lot = new Store.Lot();
            lot.id = (Integer) row[0];
            lot.name = (String) row[1];
            lot.address = (String) row[2];
            lot.lat = (Double) row[3];
            lot.lng = (Double) row[4];
            lot.total = (Integer) row[5];
            lot.takenByOthers = (Integer) row[6];
            lot.accurate = (Boolean) row[7];
            lot.certified = (Boolean) row[8];
            lot.fees = (Store.Fee[]) row[9];
            lot.tags = lot.id % 2 == 0 ? new String[]{"24小时", "地下停车场"} : new String[]{"24小时", "充电桩", "洗车"};
            lot.feeDescription = lot.fees == HALF_HOUR ? "全天按半小时计费,不足半小时按半小时计。"
                    : "分时段计费,不足一个计费单位按一个单位计,各时段有封顶价。";
            list.add(lot);
        }
        return list;
    }

    /** Places the address search finds besides the lots: name, address, lat, lng. */
    static final Object[][] PLACES = {
            {"天河公园", "广州市天河区天府路", 23.125900, 113.369000},
            {"体育中心", "广州市天河区天河路", 23.138400, 113.325700},
            {"珠江新城", "广州市天河区珠江新城", 23.119100, 113.327400},
            {"科韵路地铁站", "广州市天河区科韵路", 23.126000, 113.375600},
            {"员村地铁站", "广州市天河区员村二横路", 23.118400, 113.376800},
            {"车陂南地铁站", "广州市天河区车陂路", 23.118600, 113.398200},
    };

    /** Province, code, then per city: name, code, and district name/code pairs. */
    static final Object[][] AREAS = {
            {"广东省", "440000", new Object[][]{
                    {"广州市", "440100", new String[]{"天河区", "440106", "越秀区", "440104", "海珠区", "440105"}},
                    {"深圳市", "440300", new String[]{"福田区", "440304", "南山区", "440305"}},
                    {"佛山市", "440600", new String[]{"禅城区", "440604", "南海区", "440605"}}}},
            {"江苏省", "320000", new Object[][]{
                    {"南京市", "320100", new String[]{"玄武区", "320102", "鼓楼区", "320106"}},
                    {"苏州市", "320500", new String[]{"姑苏区", "320508", "吴中区", "320506"}}}},
            {"北京市", "110000", new Object[][]{
                    {"北京市", "110100", new String[]{"东城区", "110101", "朝阳区", "110105"}}}},
            {"上海市", "310000", new Object[][]{
                    {"上海市", "310100", new String[]{"黄浦区", "310101", "浦东新区", "310115"}}}},
    };

    static final String[] PLATE_PROVINCES = {"京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘", "皖",
            "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川",
            "宁", "琼"};
    static final String[] PLATE_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /** Banner title and page text; the picture is banner{n}.png. */
    static final String[][] BANNERS = {
            {"共享车位,停车不再难", "把空闲的车位分享出来,按时段出租,车主就近预订。"},
            {"新用户专享优惠", "注册即送停车代金券与折扣券,在钱包的优惠券中查看。"},
            {"预订车位,到场即停", "提前预订车位,系统为您保留15分钟。"},
    };

    static final String INVOICE_PARKING = "1";
    static final String INVOICE_TOP_UP = "2";

    /** What a new account starts with. */
    static void welcome(Store store, Store.User user) {
        String in30 = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Store.now() + 30 * 1440 * Store.MINUTE));
        coupon(store, user, 0, 5, 10, in30, "停车费满10元可用");
        coupon(store, user, 1, 8.5, 0, "9999-12-31", "停车费享8.5折,永久有效");
        coupon(store, user, 0, 2, 0, in30, "停车费无门槛可用");
        message(store, user, "欢迎使用停车服务", "注册成功", "欢迎您!附近停车场、车位预订、钱包与发票都在首页侧栏。");
        message(store, user, "新用户优惠券已到账", "3张优惠券", "停车结算时自动使用最优惠的一张优惠券。");
        message(store, user, "共享车位功能上线", "", "在\"共享车位\"中添加您的车位并设置共享时段,即可出租空闲时间。");
    }

    private static void coupon(Store store, Store.User user, int type, double value, double min, String end, String limit) {
        Store.Coupon c = new Store.Coupon();
        c.id = store.nextId();
        c.type = type;
        c.value = value;
        c.minAmount = min;
        c.endDate = end;
        c.limitDescription = limit;
        user.coupons.add(c);
    }

    static void message(Store store, Store.User user, String title, String subTitle, String text) {
        Store.Msg m = new Store.Msg();
        m.id = store.nextId();
        m.title = title;
        m.subTitle = subTitle;
        m.text = text;
        m.time = Store.now();
        user.messages.add(m);
    }
}
