/*
 * Drives booking end to end from the home lot list under Robolectric, each test signed in with its
 * own phone number. The helpers chain together: home waits for the list, row finds a lot by list
 * position, and reserve opens the booking screen for the second lot. addPlate, leave and book fill
 * in and submit that screen, and booked runs all of them. Popups are taken as the application's
 * latest popup window, and private screen state is read by reflection through field;
 * BookingRulesTest reuses text, leave and field.
 */
package com.yc.iparky.booking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.activity.more.MapNaviActivity;
import com.yc.iparky.activity.more.ReservationParkingLotActivity;
import com.yc.iparky.activity.more.YardDetailsActivity;
import com.yc.iparky.activity.user.purse.OrderDetailActivity;
import com.yc.iparky.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Lot details, booking, the home booking strip and the unfinished payment, run from the home list. */
@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    /** The list's second lot from the device's fix, where the bookings are made. */
    static final String SECOND_LOT = "体育中心北停车场";
    /**
     * The end latitude that navigation to the second lot must carry.
     */
    static final double SECOND_LOT_LAT = 23.1192;

    @After
    public void uninstallWeChat() {
        // Puts WeChat back to not installed after every test, so the payment test's setting does
        // not leak into the others.
        WXAPIFactory.setInstalledForTest(false);
    }

    /** Signs in, opens home at the device's fix and waits for the lot list. */
    static HomeActivity home(String phone) throws Exception {
        return home(Phone.home(phone));
    }

    static HomeActivity home(HomeActivity home) throws Exception {
        final ListView list = list(home);
        // A count above 3 is taken as the lots having arrived; the wait gives up after 10000.
        assertTrue(Phone.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3, 10000));
        return home;
    }

    static ListView list(Activity home) {
        return ((PullToRefreshListView) home.findViewById(R.id.home_listview)).getRefreshableView();
    }

    /** The lot row at the list's position (1 is the banner, 2 the first lot). */
    static View row(Activity home, int position) {
        ListView list = list(home);
        // getChildAt counts only the children on screen, so the first visible position is
        // subtracted; a row scrolled out of view gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup may already be dismissed, so it must still be showing to count.
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    static Activity opened(Activity from, Class<?> cls) throws Exception {
        Activity next = Phone.next(from);
        // Fails when the screen opened is of another class than expected.
        assertEquals(cls, next.getClass());
        return next;
    }

    /** Taps "预定" on the list's second lot and waits for the lot and its estimate. */
    static Activity reserve(Activity home) throws Exception {
        // Position 3 is the second lot, after the banner at 1 and the first lot at 2.
        row(home, 3).findViewById(R.id.rl_reservations_now).performClick();
        final Activity rpl = opened(home, ReservationParkingLotActivity.class);
        // The estimate ends in 元 once the lot's data has loaded.
        assertTrue(Phone.until(() -> text(rpl, R.id.txtAllMoney).endsWith("元"), 10000));
        return rpl;
    }

    /** Picks a leave time on the wheels (day, hour and minute items) and confirms it. */
    static String leave(Activity rpl, int day, int hour, int minute) {
        rpl.findViewById(R.id.rlLeaveTime).performClick();
        // The wheel indices are positions, not clock values; the tests expect day 1, hour 10,
        // minute 1 to read 明天 10:15.
        View p = popup();
        ((WheelView) p.findViewById(R.id.id_day)).setCurrentItem(day);
        ((WheelView) p.findViewById(R.id.id_hour)).setCurrentItem(hour);
        ((WheelView) p.findViewById(R.id.id_min)).setCurrentItem(minute);
        // Setting the wheels directly fires their changing listeners without any touch.
        p.findViewById(R.id.popwin_sure).performClick();
        return text(rpl, R.id.txtLeaveTime);
    }

    /** Adds a plate from the booking screen, which goes to the add-plate screen and back. */
    static void addPlate(Activity rpl, String rest) throws Exception {
        rpl.findViewById(R.id.rlUsePalte).performClick();
        // Peeking leaves the request in place for Phone.next and keeps it so the result can be
        // routed back to it below.
        Intent request = shadowOf(rpl).peekNextStartedActivity();
        final Activity add = Phone.next(rpl);
        // Waits until the add screen's province list, read by reflection, is loaded.
        assertTrue(Phone.until(() -> ((String[]) field(add, "provinceArray")).length > 0, 10000));
        ((EditText) add.findViewById(R.id.addlicence_number_ed)).setText(rest);
        add.findViewById(R.id.addlicence_sure_btn).performClick();
        assertTrue(Phone.until(add::isFinishing, 10000));
        // Robolectric does not pass a finished screen's result on by itself, so its code and data
        // are delivered to the booking screen here.
        shadowOf(rpl).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // Only the typed rest of the plate is known, so the shown plate is matched by its ending.
        assertTrue(text(rpl, R.id.txtSelect).endsWith(rest));
    }

    /** Taps 立即预定 and returns the booking popup. */
    static View book(Activity rpl) throws Exception {
        rpl.findViewById(R.id.btnEnterReservation).performClick();
        // A one-element array lets the lambda hand out the popup it found.
        final PopupWindow[] shown = new PopupWindow[1];
        // Requiring btnNavigation tells the booking popup apart from any earlier popup.
        assertTrue(Phone.until(() -> (shown[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && shown[0].isShowing() && shown[0].getContentView().findViewById(R.id.btnNavigation) != null, 10000));
        return shown[0].getContentView();
    }

    /** A booking made on the home list's second lot, with a new plate. */
    static void booked(Activity home, String plate) throws Exception {
        Activity rpl = reserve(home);
        addPlate(rpl, plate);
        book(rpl);
        rpl.findViewById(R.id.btn_back).performClick();
    }

    /** A screen's own state that it shows nowhere: the order number, the plates loaded. */
    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not its superclasses, and throws
        // when the name is absent.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void lotDetailsOpenFromTheHomeListAndTheBookingScreen() throws Exception {
        Activity home = home("13720000010");
        // The name is read from the row before the click, to match it on the details screen.
        String name = ((TextView) row(home, 3).findViewById(R.id.txtParkingLotName)).getText().toString();
        list(home).performItemClick(row(home, 3), 3, 0);
        final Activity details = opened(home, YardDetailsActivity.class);
        assertTrue(Phone.until(() -> text(details, R.id.txtParkingLotName).equals(name), 10000));
        // The distance is whole metres or kilometres with two decimals, and the price is per 15
        // minutes, half hour or hour.
        assertTrue(text(details, R.id.txtDistance).matches("\\d+m|\\d+\\.\\d\\dkm"));
        assertTrue(text(details, R.id.txtPrice).matches("\\d+\\.\\d+/(15分钟|半小时|小时)"));
        assertTrue(Phone.texts(details.getWindow().getDecorView()).contains("收费标准"));

        Activity rpl = reserve(home);
        assertEquals(name, text(rpl, R.id.txtParkingLotName));
        // The same details screen opens from the booking screen too.
        rpl.findViewById(R.id.rlDetails).performClick();
        final Activity again = opened(rpl, YardDetailsActivity.class);
        assertTrue(Phone.until(() -> text(again, R.id.txtParkingLotName).equals(name), 10000));
    }

    @Test
    public void bookingAddsOrChoosesAPlateSetsTheLeaveTimeBooksCancelsAndNavigates() throws Exception {
        Activity home = home("13720000020");
        Activity rpl = reserve(home);
        assertEquals(SECOND_LOT, text(rpl, R.id.txtParkingLotName));
        assertTrue(text(rpl, R.id.txtStopTime).matches("\\d+分钟"));
        addPlate(rpl, "B2020A");
        assertEquals("明天 10:15", leave(rpl, 1, 10, 1));

        View booking = book(rpl);
        String shown = Phone.texts(booking);
        // (?s) lets the dot cross the line breaks between the popup's texts, and A- with three
        // digits must appear.
        assertTrue(shown, shown.contains(SECOND_LOT) && shown.contains("B2020A") && shown.matches("(?s).*A-\\d{3}.*"));
        booking.findViewById(R.id.btnCancel).performClick();
        // Cancelling the first booking is confirmed only by its toast.
        assertTrue(Phone.until(() -> "取消订单成功.".equals(ShadowToast.getTextOfLatestToast()), 10000));

        rpl = reserve(home);
        // The plate added earlier is chosen again when the lot is reopened.
        assertTrue(text(rpl, R.id.txtSelect).endsWith("B2020A"));
        final Activity second = rpl;
        // The plate list is read by reflection and must load before the plate popup can list it.
        assertTrue(Phone.until(() -> !((List<?>) field(second, "licencePlateBeanList")).isEmpty(), 10000));
        rpl.findViewById(R.id.rlUsePalte).performClick();
        View plates = popup();
        // Confirming the plate popup without a new pick keeps the same plate.
        plates.findViewById(R.id.sex_popwin_sure).performClick();
        assertTrue(text(rpl, R.id.txtSelect).endsWith("B2020A"));
        book(rpl).findViewById(R.id.btnNavigation).performClick();
        // Navigation finishes the booking screen and starts MapNaviActivity with the start point
        // set and the lot's latitude as the end.
        assertTrue(rpl.isFinishing());
        Intent navi = shadowOf(rpl).getNextStartedActivity();
        assertEquals(MapNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertNotNull(navi.getStringExtra("StartLatitude"));
        assertEquals(SECOND_LOT_LAT, Double.parseDouble(navi.getStringExtra("EndLatitude")), 1e-6);
    }

    @Test
    public void homeStripCountsDownCancelsNavigatesAndOpensTheOrderInProgress() throws Exception {
        Phone.locate();
        Phone.signIn("13720000030");
        // The controller is kept so the same home can be paused and resumed between steps.
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        final HomeActivity home = c.get();
        booked(home(home), "C3030A");
        c.pause().resume();
        final TextView countdown = (TextView) home.findViewById(R.id.txtHomeTime);
        // The strip's countdown must read 13 or 14, a colon and two digits.
        assertTrue(Phone.until(() -> countdown.getText().toString().matches("1[34]:\\d\\d"), 10000));
        assertEquals("预定", text(home, R.id.txtHomeStatus));
        String first = countdown.getText().toString();
        // A change within 3000 shows that the countdown ticks.
        assertTrue(Phone.until(() -> !countdown.getText().toString().equals(first), 3000));

        home.findViewById(R.id.llInitHome).performClick();
        // The popup lists the booking's plate, and its navigation goes to the second lot.
        assertTrue(Phone.texts(popup()).contains("C3030A"));
        popup().findViewById(R.id.btnNavigation).performClick();
        Intent navi = shadowOf(home).getNextStartedActivity();
        assertEquals(MapNaviActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals(SECOND_LOT_LAT, Double.parseDouble(navi.getStringExtra("EndLatitude")), 1e-6);

        home.findViewById(R.id.llInitHome).performClick();
        popup().findViewById(R.id.btnCancel).performClick();
        // Cancelling from the strip hides the strip entirely.
        assertTrue(Phone.until(() -> home.findViewById(R.id.llInitHome).getVisibility() == View.GONE, 10000));
        assertEquals("取消订单成功.", ShadowToast.getTextOfLatestToast());

        book(reserve(home));
        c.pause().resume();
        assertTrue(Phone.until(() -> home.findViewById(R.id.llInitHome).isShown()
                && "预定".equals(text(home, R.id.txtHomeStatus)), 10000));
        // The order number is not shown on screen, so it is read by reflection for the server
        // calls.
        String order = (String) field(home, "orderNum");
        long now = System.currentTimeMillis();
        // After Phone.server.gateEnter for the order, the strip must switch to 订单 with the tag
        // 进行中.
        Phone.server.gateEnter(order, now);
        c.pause().resume();
        assertTrue(Phone.until(() -> "订单".equals(text(home, R.id.txtHomeStatus)), 10000));
        assertEquals("进行中", text(home, R.id.txtHomeTag));
        home.findViewById(R.id.llInitHome).performClick();
        Activity detail = opened(home, OrderDetailActivity.class);
        // Tapping the strip now opens OrderDetailActivity for that same order.
        assertEquals(order, detail.getIntent().getStringExtra("orderNumber"));

        // Once the order has left, a new booking brings the strip back to 预定 with a ticking
        // countdown shown.
        Phone.server.gateLeave(order, now);
        book(reserve(home));
        c.pause().resume();
        assertTrue(Phone.until(() -> "预定".equals(text(home, R.id.txtHomeStatus)), 10000));
        assertTrue(Phone.until(() -> countdown.isShown() && countdown.getText().toString().matches("1[34]:\\d\\d"), 3000));
    }

    @Test
    public void unfinishedPaymentShowsThePendingOrderAndPaysIt() throws Exception {
        // A booking made as one user, then home opened again without signing anyone in.
        booked(home("13720000040"), "D4040A");
        // The cast picks the String overload, since a bare null would fit both home methods.
        final HomeActivity home = home((String) null);
        assertTrue(Phone.until(() -> "预定".equals(text(home, R.id.txtHomeStatus)), 10000));
        String order = (String) field(home, "orderNum");
        long now = System.currentTimeMillis();
        // The order entered 3 × 3600000 ms, three hours, before it leaves now, so a fee is due.
        Phone.server.gateEnter(order, now - 3 * 3600000L);
        Phone.server.gateLeave(order, now);

        // Opening home again must show the popup with btnGoPay.
        home((String) null);
        popup().findViewById(R.id.btnGoPay).performClick();
        View sheet = popup();
        String shown = Phone.texts(sheet);
        String due = ((TextView) sheet.findViewById(R.id.btn_topup)).getText().toString();
        // The payment sheet names the lot and shows a due amount with two decimals above zero.
        assertTrue(shown, shown.contains(SECOND_LOT) && due.matches("\\d+\\.\\d\\d") && Double.parseDouble(due) > 0);
        sheet.findViewById(R.id.topup_zfb).performClick();
        sheet.findViewById(R.id.btn_topup).performClick();
        // Paying with topup_zfb is expected to end in the 支付失败 toast.
        assertTrue(Phone.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));

        WXAPIFactory.setInstalledForTest(true);
        home((String) null);
        popup().findViewById(R.id.btnGoPay).performClick();
        popup().findViewById(R.id.topup_wechat).performClick();
        popup().findViewById(R.id.btn_topup).performClick();
        assertTrue(Phone.until(() -> WXAPIFactory.getLastPayReqForTest() != null, 10000));
        // The first two characters of the recorded prepay id are dropped before it is passed to
        // payBill.
        Phone.server.payBill(WXAPIFactory.getLastPayReqForTest().prepayId.substring(2));
        home((String) null);
        PopupWindow last = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // After the bill is paid, home must leave the latest popup hidden.
        assertFalse(last.isShowing());
    }
}
