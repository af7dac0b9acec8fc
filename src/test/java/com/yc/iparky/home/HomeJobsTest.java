/*
 * Robolectric tests that start the app from its splash screen and drive home, address search, the
 * lot map and navigation through taps, drags, pulls and intents. The static helpers build on each
 * other. openHome reaches home with its first page of ten lots, and lots and rows unwrap and count
 * that list's adapter. pull and drag send gestures, while mapIntent and openMap carry home into
 * the map screen. Tests wait on visible state through Phone.until where they can, and hand results
 * from one screen back to another themselves through shadowOf.
 */
package com.yc.iparky.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.AMapNavi;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.activity.home.MapLocationActivity;
import com.yc.iparky.activity.home.SearchAddressActivity;
import com.yc.iparky.activity.home.WelComeActivity;
import com.yc.iparky.activity.more.MapNaviActivity;
import com.yc.iparky.adapter.HomeAdapter;
import com.yc.iparky.bean.PrakingLotBean;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.view.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home, address search, lot map and navigation jobs, run from the splash as a user would. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /** The splash, then home with the first page of lots near the device. */
    static ActivityController<HomeActivity> openHome() throws Exception {
        Phone.server();
        Phone.locate();
        Activity splash = Phone.launch(WelComeActivity.class);
        Phone.run(3000);
        // Home is built from the intent the splash started, so it gets whatever extras the splash
        // passed; setup runs it through create to resume.
        final ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        // Ten rows is one full first page; the assertion fails the test if the list is not filled
        // within 10 s.
        assertTrue(Phone.until(() -> rows(c.get()) == 10, 10000));
        return c;
    }

    static ListAdapter lots(HomeActivity home) {
        // The pull-to-refresh list wraps its inner adapter in a HeaderViewListAdapter for its
        // header, so the lots live in the wrapped adapter.
        ListAdapter a = ((PullToRefreshListView) home.findViewById(R.id.home_listview)).getRefreshableView().getAdapter();
        return ((HeaderViewListAdapter) a).getWrappedAdapter();
    }

    static int rows(HomeActivity home) {
        // Position 0 of the wrapped adapter is not a lot (first reads position 1, and the row test
        // finds rows.get(2) at position 3), so one is taken off: 11 entries mean 10 lots.
        return lots(home).getCount() - 1;
    }

    /** The name on the first lot row. */
    static String first(HomeActivity home) {
        return ((TextView) lots(home).getView(1, null, null).findViewById(R.id.txtParkingLotName)).getText().toString();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A finger drag from the middle of the view by dx, dy. */
    static void drag(View v, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        // The start point is the view's centre, in the view's own pixel coordinates.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Thirty moves 50 ms apart, each covering a thirtieth of the distance: with dx -300 every
        // step goes 10 px left, reaching x - 300 at 1500 ms.
        for (int i = 1; i <= 30; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x + dx * i / 30, y + dy * i / 30, 0));
        }
        // The up comes 100 ms after the last move, at the end point, so the gesture ends where the
        // last move left the finger.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Drags the lot list down (at its top: refresh) or up (at its end: next page) until done holds. */
    static void pull(HomeActivity home, boolean down, Callable<Boolean> done) throws Exception {
        // At most 20 pulls, and none if done already holds; each pull waits up to 300 ms for done
        // before the next, since one pull may not be enough.
        for (int k = 0; k < 20 && !done.call(); k++) {
            Phone.pull((PullToRefreshListView) home.findViewById(R.id.home_listview), down);
            Phone.until(done, 300);
        }
        // Fails the test if 20 pulls did not bring done about.
        assertTrue(done.call());
    }

    static Marker markerAt(AMap map, double lng) {
        for (Marker m : map.getMarkers()) {
            // Only longitude is compared, within 1e-6 degrees, and the first match wins, so the
            // tests pick lots whose longitudes differ.
            if (Math.abs(m.getPosition().longitude - lng) < 1e-6) {
                return m;
            }
        }
        return null;
    }

    /** Taps home's map button until the marker icons have loaded and it starts the map; what it starts. */
    static Intent mapIntent(final HomeActivity home) throws Exception {
        // The click sits inside the polled condition, so it repeats until a start is seen; peek
        // leaves the intent queued for the get below, which consumes it so later checks start
        // empty.
        assertTrue(Phone.until(() -> {
            home.findViewById(R.id.title_zxing_map).performClick();
            return shadowOf(home).peekNextStartedActivity() != null;
        }, 20000));
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the map from home once the marker icons have loaded, with its markers. */
    static MapLocationActivity openMap(final HomeActivity home) throws Exception {
        // The map is launched with exactly the intent home built, then given up to 10 s to place
        // any marker.
        MapLocationActivity ml = Phone.launch(MapLocationActivity.class, mapIntent(home));
        final AMap map = ((MapView) ml.findViewById(R.id.maplocation_map)).getMap();
        assertTrue(Phone.until(() -> map.getMarkers().size() > 0, 10000));
        return ml;
    }

    @Test
    public void homeFillsTheDrawerAndBannersAndPagesTheLotsOfEachNewLocation() throws Exception {
        // A signed-in user, so the drawer shows an account; this number reappears below as the
        // user name.
        Phone.signIn("13710000001");
        ActivityController<HomeActivity> c = openHome();
        final HomeActivity home = c.get();
        home.findViewById(R.id.btn_me).performClick();
        // Each 16 ms step is followed by a draw of the whole window, 40 frames or about 640 ms in
        // all, so the drawer's slide is drawn through before isDrawerOpen is checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            Phone.run(16);
            home.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertEquals("13710000001", text(home, R.id.slideview_user_name_tv));
        assertEquals("0.00元", text(home, R.id.slideview_item_purse_money_tv));
        assertEquals("400-800-0000", text(home, R.id.slideview_item_customer_number_tv));
        assertEquals(View.VISIBLE, home.findViewById(R.id.slideview_item_message_rp).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llInitHome).getVisibility());
        home.findViewById(R.id.banner).performClick();
        // Only the ending of the banner's detailUrl is checked.
        assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("detailUrl").endsWith("/page/banner/1"));

        // The map opens with the whole set of marker icons, also while a reload fetches them again.
        int icons = mapIntent(home).getParcelableArrayListExtra("marker_bm_smlist").size();
        // Page two adds 2 lots, making 12, so the reload below shows up as a drop back to 10.
        pull(home, false, () -> rows(home) == 12);
        // A pull down reloads page 1, then its icons, which load a task of the main thread each.
        Phone.pull((PullToRefreshListView) home.findViewById(R.id.home_listview), true);
        // The main looper runs one task per pass, with 5 ms sleeps, until page one is back or 10 s
        // of wall time pass; stopping at 10 rows leaves later queued tasks, such as icon loads,
        // unrun.
        for (long end = System.currentTimeMillis() + 10000; rows(home) != 10 && System.currentTimeMillis() < end; Thread.sleep(5)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(10, rows(home));
        // Sleeping runs no looper tasks, so the map click below can happen while icon tasks of the
        // reload are still queued.
        Thread.sleep(200);
        home.findViewById(R.id.title_zxing_map).performClick();
        // The map intent must still carry as many icons as it did before the reload.
        assertEquals(icons, shadowOf(home).getNextStartedActivity().getParcelableArrayListExtra("marker_bm_smlist").size());
        // Back to 12 rows, so the relocation below has two pages to replace.
        pull(home, false, () -> rows(home) == 12);
        // The phone has moved when the user comes back to home: the lots there replace the list.
        System.setProperty("iparky.location", "23.1372,113.3624");
        // The property is set only around Phone.locate and cleared in finally, even if locate
        // throws, so later calls do not see it.
        try {
            Phone.locate();
        } finally {
            System.clearProperty("iparky.location");
        }
        // Pausing and resuming home is the only step here that makes it pick up the move.
        c.pause().resume();
        // Both checks matter: the first name shows the new area, and exactly 10 rows shows the
        // list was replaced rather than added to the 12.
        assertTrue(Phone.until(() -> "华景路停车场".equals(first(home)) && rows(home) == 10, 10000));
        assertEquals("华景路停车场附近", text(home, R.id.txt_location));

        // Init with a booking and an entered order: the strip opens the entered order.
        Field handler = HomeActivity.class.getDeclaredField("myHandler");
        // myHandler is private, so reflection opens it.
        handler.setAccessible(true);
        // obtainMessage binds the message to this handler, so sendToTarget below delivers it
        // there; the reply JSON goes in the message's bundle under data.
        Message init = ((Handler) handler.get(home)).obtainMessage(2000);
        // The JSON holds both a booking, P1, and an entered order, P2; the checks below expect the
        // strip to open P2.
        init.getData().putString("data", "{bookingOrder:{orderNumber:'P1',reservedSeconds:600},enteredOrderNumber:'P2'}");
        init.sendToTarget();
        // Gives the handler 100 ms to take the message before the strip is read.
        Phone.run(100);
        assertEquals("订单", text(home, R.id.txtHomeStatus));
        home.findViewById(R.id.llInitHome).performClick();
        assertEquals("P2", shadowOf(home).getNextStartedActivity().getStringExtra("orderNumber"));
    }

    @Test
    public void aSearchedPlaceListsItsLotsOnHomeAndTheCurrentLocationOpensTheMapThere() throws Exception {
        ActivityController<HomeActivity> c = openHome();
        final HomeActivity home = c.get();
        // Page two first, so returning from search must cut the list back to one page.
        pull(home, false, () -> rows(home) == 12);
        home.findViewById(R.id.txt_location).performClick();
        // The intent is kept because it is needed to hand the search result back to home.
        Intent toSearch = shadowOf(home).getNextStartedActivity();
        // Home is paused while search is in front; the resume after the result makes it reload.
        c.pause();
        SearchAddressActivity search = Phone.launch(SearchAddressActivity.class, toSearch);
        EditText keyword = (EditText) search.findViewById(R.id.searchadd_titlebar_ed);
        final ListView places = ((PullToRefreshListView) search.findViewById(R.id.searchadd_lv)).getRefreshableView();
        keyword.setText("车陂");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action queries the keyword, and four places come back for it.
        assertTrue(Phone.until(() -> places.getCount() == 4, 10000));
        keyword.setText("地铁站");
        // Changing the text alone already changes the list, to 2, before any search action is
        // sent.
        assertEquals(2, places.getCount());
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Phone.until(() -> places.getCount() == 5, 10000));
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Repeating the same search must leave the count at 5; 1.5 s with no change passes.
        assertFalse(Phone.until(() -> places.getCount() != 5, 1500));
        assertTrue(Phone.texts(places).contains("车陂南地铁站\n广州市天河区车陂路"));
        // Picking position 3 finishes the search screen with a result.
        places.performItemClick(null, 3, 0);
        assertTrue(search.isFinishing());
        // The search screen's result code and data are handed to home by hand.
        shadowOf(home).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        c.resume();
        assertEquals("车陂南地铁站", text(home, R.id.txt_location));
        // The list reloads around the picked place and drops back to one page.
        assertTrue(Phone.until(() -> "车陂路停车场".equals(first(home)) && rows(home) == 10, 10000));

        MapLocationActivity map = openMap(home);
        map.findViewById(R.id.maplocation_title_layout).performClick();
        assertTrue(map.isFinishing());
        // The map's title opens search and finishes the map.
        search = (SearchAddressActivity) Phone.next(map);
        // The current-location row finishes search and starts the map again.
        search.findViewById(R.id.searchadd_location_layout).performClick();
        Phone.run(100);
        assertTrue(search.isFinishing());
        map = (MapLocationActivity) Phone.next(search);
        final AMap aMap = ((MapView) map.findViewById(R.id.maplocation_map)).getMap();
        assertTrue(Phone.until(() -> markerAt(aMap, 113.3702) != null, 10000));
        // The camera is centred on 113.3727, the same longitude the navigation check below gets as
        // its start, while the lot at 113.3702 is marked.
        assertEquals(113.3727, aMap.getCameraPosition().target.longitude, 1e-9);
    }

    @Test
    public void theLotMapShowsTheCardOfATappedLotReloadsAfterADragAndNavigatesOrOpensDetails() throws Exception {
        MapLocationActivity ml = openMap(openHome().get());
        MapView mv = (MapView) ml.findViewById(R.id.maplocation_map);
        final AMap map = mv.getMap();
        // The lot at 113.3985 is not marked at first and appears only after the drag east.
        assertNull(markerAt(map, 113.3985));
        // The marker's map position becomes screen pixels so that a touch can land on it.
        Point p = map.toScreenLocation(markerAt(map, 113.3702).getPosition());
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a tap, 5 px above the marker's screen
        // point.
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 5, 0));
        mv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 5, 0));
        assertEquals(View.VISIBLE, ml.findViewById(R.id.maplocation_data_layout).getVisibility());
        assertEquals("天河东停车场", text(ml, R.id.maplocation_yardname_tv));
        // The card gives the distance in km with two decimals.
        assertEquals("0.30km", text(ml, R.id.maplocation_yarddistance_tv));
        // The price is matched by pattern, digits with two decimals followed by 元, not by value.
        assertTrue(text(ml, R.id.maplocation_yardprice_tv).matches("\\d+\\.\\d\\d元"));
        ml.findViewById(R.id.maplocation_bottom_left).performClick();
        Intent navi = shadowOf(ml).getNextStartedActivity();
        assertEquals(MapNaviActivity.class.getName(), navi.getComponent().getClassName());
        // All four coordinates travel as strings with six decimals: the start is
        // 23.122700,113.372700 and the tapped lot 23.124100,113.370200.
        assertEquals("23.122700,113.372700 23.124100,113.370200", navi.getStringExtra("StartLatitude") + ","
                + navi.getStringExtra("StartLongitude") + " " + navi.getStringExtra("EndLatitude") + ","
                + navi.getStringExtra("EndLongitude"));
        ml.findViewById(R.id.maplocation_bottom_right).performClick();
        // The details screen gets the tapped lot as a serialized Rows under rows.
        assertEquals("天河东停车场", ((PrakingLotBean.Rows) shadowOf(ml).getNextStartedActivity()
                .getSerializableExtra("rows")).getParkingLotName());
        // A refresh clears the lots, and the card of the tapped one goes with them.
        ml.findViewById(R.id.maplocation_refresh_iv).performClick();
        // isShown is false once the button or any parent is hidden, so the card is gone right
        // after the click, before the reload ends.
        assertFalse(ml.findViewById(R.id.maplocation_bottom_left).isShown());
        assertTrue(Phone.until(() -> markerAt(map, 113.3702) != null, 10000));
        // A drag to the east: the lots around the new centre.
        drag(mv, -300, 0);
        assertTrue(Phone.until(() -> markerAt(map, 113.3985) != null, 10000));
        // A lot west of the start, at 113.3549, is no longer marked, so only lots around the new
        // centre remain.
        assertNull(markerAt(map, 113.3549));
    }

    @Test
    public void theMapOpenedWithoutCoordinatesAsksTheServerWhereItIs() throws Exception {
        Phone.server();
        // Both extras are present but null, which the map handles like coordinates being absent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapLocationActivity.class)
                .putExtra("Latitude", (String) null).putExtra("Longitude", (String) null);
        MapLocationActivity ml = Phone.launch(MapLocationActivity.class, intent);
        final AMap map = ((MapView) ml.findViewById(R.id.maplocation_map)).getMap();
        assertTrue(Phone.until(() -> markerAt(map, 113.3702) != null, 10000));
        // The camera centres on latitude 23.122697, to within 1e-9.
        assertEquals(23.122697, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void navigationRoutesFromStartToEndOrToastsWhenAPointIsMissing() throws Exception {
        // EndLongitude is left out, so the end point is incomplete.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapNaviActivity.class)
                .putExtra("StartLatitude", "23.122700").putExtra("StartLongitude", "113.372700")
                .putExtra("EndLatitude", "23.124100");
        Phone.launch(MapNaviActivity.class, intent);
        Phone.run(100);
        // With a point missing the screen only toasts, and no start point reaches the navigator.
        assertEquals("初始化数据失败,请退出后再试！", ShadowToast.getTextOfLatestToast());
        assertTrue(AMapNavi.getInstance(null).getStartPoints().isEmpty());

        // putExtra changes the same intent, so this launch carries all four values.
        Phone.launch(MapNaviActivity.class, intent.putExtra("EndLongitude", "113.370200"));
        Phone.run(100);
        AMapNavi navi = AMapNavi.getInstance(null);
        assertEquals(1, navi.getNaviType());
        // The string extras are read as numbers: 23.122700 comes back as 23.1227.
        assertEquals(23.1227, navi.getStartPoints().get(0).getLatitude(), 1e-9);
        assertEquals(113.3702, navi.getEndPoints().get(0).getLongitude(), 1e-9);
    }

    /** What one lot row of the home list shows: distance, spaces (and their colour), price and fee unit. */
    static String row(HomeAdapter adapter, int position) {
        // A fresh row view on each call, with no convertView or parent.
        View v = adapter.getView(position, null, null);
        TextView spaces = (TextView) v.findViewById(R.id.txt_vacancy);
        StringBuilder sb = new StringBuilder();
        // The five texts are joined with single spaces, then the vacancy text colour is added as
        // ARGB hex.
        for (int id : new int[]{R.id.txtParkingLotDistance, R.id.txt_vacancy_name, R.id.txt_vacancy, R.id.txt_price, R.id.txt_time}) {
            sb.append(((TextView) v.findViewById(id)).getText()).append(' ');
        }
        return sb.append(Integer.toHexString(spaces.getCurrentTextColor())).toString();
    }

    @Test
    public void lotRowsShowMetresBelowAKilometreAndFreeSpacesOnlyWhereTheyAreKnown() {
        // Keys are unquoted; the three rows differ in distance, in the accurate and certified
        // flags, and in feeUnit.
        List<PrakingLotBean.Rows> rows = HTCGsonUtil.mGson.fromJson("["
                + "{distance:999,accurate:true,parkingSpaceCount:3,parkingSpaceTotalCount:9,unitPrice:2,feeUnit:0},"
                + "{distance:1000,certified:true,parkingSpaceCount:4,parkingSpaceTotalCount:9,unitPrice:2.5,feeUnit:1},"
                + "{distance:1506,parkingSpaceCount:5,parkingSpaceTotalCount:9,unitPrice:6,feeUnit:2}]",
                new TypeToken<List<PrakingLotBean.Rows>>() {
                }.getType());
        // The adapter only needs an activity as context, taken from a bare Activity.
        HomeAdapter adapter = new HomeAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        adapter.setRowsList(rows);
        // 999 stays in metres; accurate makes the row show free spaces, 3, in colour ff149cd8;
        // feeUnit 0 is per 15 minutes, and price 2 prints as 2.0.
        assertEquals("999m 空位: 3个 2.0元 /15分钟 ff149cd8", row(adapter, 1));
        // 1000 is the first value shown in km, 1.00km; certified also shows free spaces; feeUnit 1
        // is per half hour.
        assertEquals("1.00km 空位: 4个 2.5元 /半小时 ff149cd8", row(adapter, 2));
        // 1506 rounds to 1.51km; with neither flag the total of 9 shows instead, in colour
        // fffb9c1f; feeUnit 2 is per hour.
        assertEquals("1.51km 总位: 9个 6.0元 /小时 fffb9c1f", row(adapter, 3));
        // getItem uses the same offset of one as getView.
        assertEquals(rows.get(2), adapter.getItem(3));
        // A pager with no pictures.
        new MyViewPager(RuntimeEnvironment.getApplication(), new ArrayList<Bitmap>());
    }
}
