/*
 * Stand-in for the app's backend: the user's own parking spaces and their share settings
 * (parkingspace/list, add, updatesetting).
 */
package backend;

import static backend.BackendServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes three paths for the logged-in user's own spaces and gives BackendServer.NONE for any
 * other path. Adding needs an existing lot and refuses a number, upper-cased, that any user
 * already holds in that lot. Updating replaces the whole settings list. Each entry needs at least
 * one weekday from 0 to 6 and a start before its end within 0 to 1440 minutes, and any parse error
 * becomes failure 1009.
 */
final class SpaceApi {

    static Object handle(Store store, BackendServer.Call c) {
        switch (c.path) {
            case "parkingspace/list":
                return list(c);
            case "parkingspace/add":
                return add(store, c);
            case "parkingspace/updatesetting":
                return update(c);
            default:
                return BackendServer.NONE;
        }
    }

    private static Object list(BackendServer.Call c) {
        Store.User u = c.loggedIn();
        int[] range = HomeApi.page(u.spaces.size(), c);
        List<Object> rows = new ArrayList<Object>();
        for (Store.Space s : u.spaces.subList(range[0], range[1])) {
            List<Object> settings = new ArrayList<Object>();
            for (Store.Setting t : s.settings) {
                settings.add(obj("repeatDate", t.repeatDate, "shareTimeStartMinutes", t.shareTimeStartMinutes,
                        "shareTimeEndMinutes", t.shareTimeEndMinutes));
            }
            rows.add(obj("parkingSpaceId", String.valueOf(s.id), "parkingLotId", String.valueOf(s.lot.id),
                    "parkingLotName", s.lot.name, "positionNumber", s.number,
                    "status", s.status, "parkingSpaceShareSettingList", settings));
        }
        return obj("totalpage", range[2], "rows", rows);
    }

    /** A new space waits for review ("0") until its owner first saves share times. */
    private static Object add(Store store, BackendServer.Call c) {
        Store.User u = c.loggedIn();
        Store.Lot lot = store.lot(c.num("parkingLotId", -1));
        if (lot == null) {
            throw new BackendServer.Fail(1009, "停车场不存在");
        }
        String number = c.need("number").toUpperCase();
        for (Store.User other : store.users) {
            for (Store.Space s : other.spaces) {
                if (s.lot == lot && s.number.equals(number)) {
                    throw new BackendServer.Fail(1010, "该车位已登记");
                }
            }
        }
        Store.Space s = new Store.Space();
        s.id = store.nextId();
        s.lot = lot;
        s.number = number;
        u.spaces.add(s);
        c.message = "车位已添加";
        return obj("parkingSpaceId", String.valueOf(s.id));
    }

    /** Replaces the space's share periods; with periods saved it is shared ("1"), with none closed ("-1"). */
    private static Object update(BackendServer.Call c) {
        Store.User u = c.loggedIn();
        String id = c.need("parkingSpaceId");
        Store.Space space = null;
        for (Store.Space s : u.spaces) {
            if (String.valueOf(s.id).equals(id)) {
                space = s;
            }
        }
        if (space == null) {
            throw new BackendServer.Fail(1009, "车位不存在");
        }
        List<Store.Setting> settings = new ArrayList<Store.Setting>();
        JsonElement list = c.body.get("parkingSpaceShareSettingList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement e : list.getAsJsonArray()) {
                settings.add(setting(e.getAsJsonObject()));
            }
        }
        space.settings = settings;
        space.status = settings.isEmpty() ? "-1" : "1";
        c.message = "修改成功";
        return null;
    }

    private static Store.Setting setting(JsonObject o) {
        Store.Setting t = new Store.Setting();
        try {
            t.shareTimeStartMinutes = o.get("shareTimeStartMinutes").getAsInt();
            t.shareTimeEndMinutes = o.get("shareTimeEndMinutes").getAsInt();
            JsonArray days = o.getAsJsonArray("repeatDate");
            t.repeatDate = new int[days.size()];
            for (int i = 0; i < days.size(); i++) {
                t.repeatDate[i] = days.get(i).getAsInt();
                if (t.repeatDate[i] < 0 || t.repeatDate[i] > 6) {
                    throw new BackendServer.Fail(1009, "重复日期错误");
                }
            }
        } catch (RuntimeException e) {
            if (e instanceof BackendServer.Fail) {
                throw e;
            }
            throw new BackendServer.Fail(1009, "共享时段参数错误");
        }
        if (t.repeatDate.length == 0 || t.shareTimeStartMinutes < 0 || t.shareTimeEndMinutes > 1440
                || t.shareTimeStartMinutes >= t.shareTimeEndMinutes) {
            throw new BackendServer.Fail(1009, "共享时段须在当天内且开始早于结束");
        }
        return t;
    }
}
