/*
 * Stand-in for the app's backend: the home screen and the lots (common/init, parkinglot/*,
 * the lot detail of ParkingSpaceShareOrder/init, location, place search, area and plate-prefix
 * lists, feedback).
 */
package backend;

import static backend.BackendServer.obj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HomeApi {

    static Object handle(Store store, BackendServer.Call c) {
        switch (c.path) {
            case "common/init":
                return init(store, c);
            case "parkinglot/list":
                return list(store, c);
            case "parkinglot/all":
                return all(store);
            case "parkingspaceshareorder/init":
                return lotDetail(store, c);
            case "common/getlocation":
                return obj("latitude", coord(Seed.CITY_LAT), "longitude", coord(Seed.CITY_LNG), "address", Seed.CITY_ADDRESS);
            case "common/placesearch":
                return search(store, c);
            case "common/getareainfo":
                return areas();
            case "common/getlicenseplatelist":
                return obj("provinceList", Seed.PLATE_PROVINCES, "letterList", Seed.PLATE_LETTERS);
            case "common/feedback":
                store.feedback.add(c.need("content"));
                c.message = "感谢您的反馈!";
                return null;
            default:
                return BackendServer.NONE;
        }
    }

    private static Object init(Store store, BackendServer.Call c) {
        double[] p = point(store, c);
        Map<String, Object> r = obj("cSPhoneNumber", Seed.SERVICE_PHONE);
        Store.User u = c.user;
        if (u != null) {
            r.put("loginInfo", obj("account", u.phone, "name", u.name, "sex", u.sex, "headImageUrl", UserApi.head(u, c.base),
                    "balance", Store.money(u.balance), "unReadNotificationCount", u.unread(),
                    "provinceName", u.provinceName, "cityName", u.cityName));
            r.put("pendingPayOrder", OrderApi.unpaid(store, u));
        }
        String address = Seed.CITY_ADDRESS;
        if (p != null) {
            address = nearestName(store, p[0], p[1]) + "附近";
        } else {
            p = new double[]{Seed.CITY_LAT, Seed.CITY_LNG};
        }
        r.put("locationDetail", obj("latitude", coord(p[0]), "longitude", coord(p[1]), "address", address));
        List<Object> banners = new ArrayList<Object>();
        for (int i = 1; i <= Seed.BANNERS.length; i++) {
            banners.add(obj("attachmentUrl", c.base + "/img/banner" + i + ".png", "url", c.base + "/page/banner/" + i));
        }
        r.put("bannerList", banners);
        if (u != null) {
            Store.Order booked = store.openOrder(u, Store.Order.BOOKED);
            if (booked != null) {
                r.put("bookingOrder", OrderApi.booking(booked, obj("reservedSeconds",
                        Math.max(0, (booked.holdUntil - Store.now()) / 1000))));
            }
            Store.Order entered = store.openOrder(u, Store.Order.ENTERED);
            if (entered != null) {
                r.put("enteredOrderNumber", entered.number);
            }
        }
        return r;
    }

    /** Lots nearest first; within "distance" metres when it is sent. */
    private static Object list(Store store, BackendServer.Call c) {
        double[] p = point(store, c);
        if (p == null) {
            p = new double[]{Seed.CITY_LAT, Seed.CITY_LNG};
        }
        final double lat = p[0];
        final double lng = p[1];
        int within = c.num("distance", 0);
        List<Store.Lot> found = new ArrayList<Store.Lot>();
        for (Store.Lot l : store.lots) {
            if (within <= 0 || distance(lat, lng, l.lat, l.lng) <= within) {
                found.add(l);
            }
        }
        Collections.sort(found, new Comparator<Store.Lot>() {
            @Override
            public int compare(Store.Lot a, Store.Lot b) {
                return distance(lat, lng, a.lat, a.lng) - distance(lat, lng, b.lat, b.lng);
            }
        });
        List<Object> rows = new ArrayList<Object>();
        int[] range = page(found.size(), c);
        for (Store.Lot l : found.subList(range[0], range[1])) {
            rows.add(lotRow(store, l, lat, lng));
        }
        List<String> small = new ArrayList<String>();
        List<String> large = new ArrayList<String>();
        for (int i = 0; i <= Media.MARKER_COUNTS; i++) {
            small.add(c.base + "/img/marker-s" + i + ".png");
            large.add(c.base + "/img/marker-l" + i + ".png");
        }
        return obj("totalpage", range[2], "rows", rows,
                "additional", obj("iConPath", small, "iConClickedPath", large, "postionPath", c.base + "/img/center.png"));
    }

    private static Object all(Store store) {
        List<Object> rows = new ArrayList<Object>();
        for (Store.Lot l : store.lots) {
            rows.add(obj("parkingLotId", l.id, "parkingLotName", l.name));
        }
        return rows;
    }

    /** The lot's full detail, and the user's plates when logged in. */
    private static Object lotDetail(Store store, BackendServer.Call c) {
        Store.Lot l = store.lot(c.num("parkingLotId", -1));
        if (l == null) {
            throw new BackendServer.Fail(1009, "停车场不存在");
        }
        Map<String, Object> d = lotRow(store, l, store.lastLat, store.lastLng);
        d.put("provinceName", "广东省");
        d.put("cityName", "广州市");
        d.put("tagList", l.tags);
        d.put("imagePathList", new String[]{c.base + "/img/lot" + l.id + ".png"});
        d.put("feeDescription", l.feeDescription);
        List<Object> fees = new ArrayList<Object>();
        for (Store.Fee f : l.fees) {
            fees.add(obj("startMinutes", f.startMinutes, "endMinutes", f.endMinutes, "feeUnit", f.feeUnit,
                    "unitPrice", f.unitPrice, "cappedPrice", f.cappedPrice));
        }
        d.put("feeStandardList", fees);
        Map<String, Object> r = obj("parkingLotDetail", d);
        if (c.user != null) {
            r.put("licensePlateList", UserApi.plates(c.user));
        }
        return r;
    }

    static Map<String, Object> lotRow(Store store, Store.Lot l, double lat, double lng) {
        Store.Fee now = (Store.Fee) l.period(Store.now())[0];
        return obj("parkingLotId", l.id, "parkingLotName", l.name, "address", l.address,
                "distance", distance(lat, lng, l.lat, l.lng),
                "parkingSpaceCount", store.free(l), "parkingSpaceTotalCount", l.total,
                "unitPrice", now.unitPrice, "feeUnit", now.feeUnit, "accurate", l.accurate, "certified", l.certified,
                "latitude", coord(l.lat), "longitude", coord(l.lng));
    }

    private static Object search(Store store, BackendServer.Call c) {
        String key = c.str("keyword");
        int count = c.num("count", 10);
        List<Object> found = new ArrayList<Object>();
        if (key == null || key.isEmpty()) {
            return found;
        }
        for (Object[] p : Seed.PLACES) {
            if (found.size() < count && (((String) p[0]).contains(key) || ((String) p[1]).contains(key))) {
                found.add(place((String) p[0], (String) p[1], (Double) p[2], (Double) p[3]));
            }
        }
        for (Store.Lot l : store.lots) {
            if (found.size() < count && (l.name.contains(key) || l.address.contains(key))) {
                found.add(place(l.name, l.address, l.lat, l.lng));
            }
        }
        return found;
    }

    private static Object place(String name, String address, double lat, double lng) {
        return obj("name", name, "address", address, "geoLocation", obj("lat", coord(lat), "lng", coord(lng)));
    }

    private static Object areas() {
        List<Object> provinces = new ArrayList<Object>();
        for (Object[] p : Seed.AREAS) {
            List<Object> cities = new ArrayList<Object>();
            for (Object[] city : (Object[][]) p[2]) {
                String[] d = (String[]) city[2];
                List<Object> districts = new ArrayList<Object>();
                for (int i = 0; i < d.length; i += 2) {
                    districts.add(obj("distinctName", d[i], "distinctCode", d[i + 1]));
                }
                cities.add(obj("cityName", city[0], "cityCode", city[1], "distinctList", districts));
            }
            provinces.add(obj("provinceName", p[0], "provinceCode", p[1], "cityList", cities));
        }
        return provinces;
    }

    /** The point the request sent, remembered as the app's last position; null when it sent none. */
    private static double[] point(Store store, BackendServer.Call c) {
        try {
            double lat = Double.parseDouble(c.str("latitude"));
            store.lastLng = Double.parseDouble(c.str("longitude"));
            store.lastLat = lat;
            return new double[]{store.lastLat, store.lastLng};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String nearestName(Store store, double lat, double lng) {
        String name = Seed.CITY_ADDRESS;
        int best = Integer.MAX_VALUE;
        for (Object[] p : Seed.PLACES) {
            int d = distance(lat, lng, (Double) p[2], (Double) p[3]);
            if (d < best) {
                best = d;
                name = (String) p[0];
            }
        }
        for (Store.Lot l : store.lots) {
            int d = distance(lat, lng, l.lat, l.lng);
            if (d < best) {
                best = d;
                name = l.name;
            }
        }
        return name;
    }

    /** Start, end and page count of a page; page and rows come from the request. */
    static int[] page(int size, BackendServer.Call c) {
        int rows = Math.max(1, c.num("rows", 10));
        int page = Math.max(1, c.num("page", 1));
        int from = Math.min(size, (page - 1) * rows);
        return new int[]{from, Math.min(size, from + rows), (size + rows - 1) / rows};
    }

    static String coord(double v) {
        return String.format(Locale.US, "%.6f", v);
    }

    /** Great-circle distance in metres. */
    static int distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (int) Math.round(2 * r * Math.asin(Math.sqrt(a)));
    }
}
