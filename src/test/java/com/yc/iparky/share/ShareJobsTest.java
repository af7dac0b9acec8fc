/*
 * Drives the user's parking-space screens end to end under Robolectric. A test opens the list from
 * the home drawer, adds spaces through the add screen once a lot has been picked on the selection
 * screen, and then checks what the list, the share-setting screen and the toasts show. The helpers
 * chain together: drawer yields the list, addScreen yields the add screen with the chosen lot
 * already handed back, and add types a number and returns whatever intent it started. The later
 * tests cover the time-block editor, the add form's checks, the logged-out path and how a push
 * registration broadcast ends up bound to an account.
 */
package com.yc.iparky.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yc.iparky.R;
import com.yc.iparky.activity.more.AddParkingSpaceActivity;
import com.yc.iparky.activity.more.MyParkingSpaceActivity;
import com.yc.iparky.activity.more.ShareSettingActivity;
import com.yc.iparky.activity.user.LoginActivity;
import com.yc.iparky.receiver.RegJGPushService;
import com.yc.iparky.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own parking spaces (list, add, share settings) and the push-id binding. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ShareJobsTest {

    /** Home, logged in when a phone is given, with "my parking spaces" tapped in its drawer. */
    static Activity drawer(String phone) throws Exception {
        // With a null phone this returns the login screen rather than the list, as
        // loggedOutTheDrawerAsksForLoginAndTheListTellsItFailed checks.
        return Phone.open(Phone.home(phone), R.id.slideview_item_sharepark);
    }

    /** "Add" on the list, then the lot at this place of SelectParkingLotActivity, handed back. */
    static AddParkingSpaceActivity addScreen(Activity list, int lot) throws Exception {
        list.findViewById(R.id.btnAdd).performClick();
        // The cast fails if the list's add button opened anything other than the add screen.
        AddParkingSpaceActivity add = (AddParkingSpaceActivity) Phone.next(list);
        add.findViewById(R.id.rlBelongToParkingLot).performClick();
        Activity select = Phone.next(add);
        final ListView lots = (ListView) select.findViewById(R.id.selectparkinglot_lv);
        // The lot list fills from a backend reply, so clicking before the adapter exists would
        // leave nothing to pick.
        assertTrue(Phone.until(() -> lots.getAdapter() != null, 10000));
        // Position lot picks by place, so 0, 1 and 2 give different lots; with 1 the add screen
        // then shows the second lot's name.
        lots.performItemClick(null, lot, 0);
        assertTrue(select.isFinishing());
        // Robolectric does not route a finished activity's result back by itself, so the selection
        // screen's result is delivered to the add screen by hand. Without this step the lot field
        // stays empty and adding is refused as incomplete.
        shadowOf(add).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        return add;
    }

    /** Types the number and taps "add"; the screen that opens (not yet launched), or null. */
    static Intent add(final AddParkingSpaceActivity add, String number) throws Exception {
        ((EditText) add.findViewById(R.id.edtCarNum)).setText(number);
        // The count is taken before the click so the wait below can tell a new toast from one
        // shown earlier.
        final int toasts = ShadowToast.shownToastCount();
        add.findViewById(R.id.btnAdd).performClick();
        // Stops on either outcome: a started screen on success or a fresh toast on refusal. The
        // result is ignored because a timeout also falls through to the read below.
        Phone.until(() -> shadowOf(add).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > toasts, 5000);
        // This call consumes the started intent, so repeated adds on one screen each see only
        // their own start; null means nothing was started.
        return shadowOf(add).getNextStartedActivity();
    }

    /** A finger drags the list down from its top (or up from its end) and lets go; replies come in. */
    static void pull(PullToRefreshListView list, boolean down) throws Exception {
        final ListView lv = list.getRefreshableView();
        // The wait ends once the row count changes, which never happens when a page brings nothing
        // new, so it is capped at 2 s and not asserted.
        final int before = lv.getAdapter().getCount();
        Phone.pull(list, down);
        Phone.until(() -> lv.getAdapter().getCount() != before, 2000);
        Phone.run(1500);
    }

    /** The list's row that shows this text. */
    static View row(ListView lv, String text) {
        // Only rows laid out as children are searched, so a row scrolled out of view is reported
        // as missing.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (Phone.texts(lv.getChildAt(i)).contains(text)) {
                return lv.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + Phone.texts(lv));
    }

    /** Taps a period's start or end time, then taps the hour wheel this many items below its middle. */
    static PopupWindow pickHour(ListView times, int period, int field, int items) {
        times.getChildAt(period).findViewById(field).performClick();
        Phone.run(100);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View wheel = pop.getContentView().findViewById(R.id.id_hour);
        long t = SystemClock.uptimeMillis();
        // Treats the wheel as five items tall: the middle is height/2 and each step is height/5.
        // For a 500 px wheel, items 2 gives y = 250 + 200 = 450, and items -1 gives 150.
        float y = wheel.getHeight() / 2f + items * wheel.getHeight() / 5f;
        // A down and an up at the same point and time, with no move between them, reach the wheel
        // as a tap on that spot.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
        return pop;
    }

    static String text(ListView times, int period, int field) {
        return ((TextView) times.getChildAt(period).findViewById(field)).getText().toString();
    }

    static boolean shows(ListView times, int period, int day, int drawable) {
        ImageView img = (ImageView) times.getChildAt(period).findViewById(day);
        // Two drawables loaded from the same resource share a constant state, so equality means
        // the image currently shows that resource.
        return img.getDrawable().getConstantState().equals(img.getContext().getDrawable(drawable).getConstantState());
    }

    static void waitToast(final String text) throws Exception {
        assertTrue(text, Phone.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void mySpacesListEachSpaceAndPageToTheLast() throws Exception {
        Activity list = drawer("13610000001");
        AddParkingSpaceActivity add = addScreen(list, 0);
        // Eleven spaces, one more than the first page holds, so paging on must bring exactly one
        // more.
        for (int i = 1; i <= 11; i++) {
            add(add, "L-" + i);
        }
        PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.myParkingSpaceListVIew);
        ListView lv = ptr.getRefreshableView();
        pull(ptr, true);
        // Two of the adapter's items are not spaces, so 12 items means the first page's 10.
        assertEquals(10, lv.getAdapter().getCount() - 2);
        String shown = Phone.texts(lv);
        assertTrue(shown, shown.contains("天河东停车场\n待审核\nL-1\n") && shown.contains("L-10") && !shown.contains("L-11"));
        // A pull up loads the next page (10 + 1 = 11), a second pull up finds nothing more, and a
        // pull down resets to the first page of 10.
        pull(ptr, false);
        assertEquals(11, lv.getAdapter().getCount() - 2);
        pull(ptr, false);
        assertEquals(11, lv.getAdapter().getCount() - 2);
        pull(ptr, true);
        assertEquals(10, lv.getAdapter().getCount() - 2);
    }

    @Test
    public void addSpaceInTheChosenLotOpensItsShareSettings() throws Exception {
        Activity list = drawer("13610000002");
        AddParkingSpaceActivity add = addScreen(list, 1);
        assertEquals("科韵路停车场", ((TextView) add.findViewById(R.id.txtBelongToParkingLot)).getText().toString());
        Activity share = Phone.launch(ShareSettingActivity.class, add(add, "A-1"));
        ListView times = (ListView) share.findViewById(R.id.listViewAddTime);
        String shown = Phone.texts(times);
        // The new space's lot, number and owner phone come first, followed by a default first
        // period that starts at 09:00.
        assertTrue(shown, shown.startsWith("所属停车场\n科韵路停车场\n车位编号\nA-1\n业主电话\n13610000002\n共享时段\n09:00\n"));
        share.findViewById(R.id.btnComfirm).performClick();
        waitToast("修改成功!");
    }

    @Test
    public void shareSettingsSavedUnderTheSpaceShowWhenItIsOpenedAgain() throws Exception {
        Activity list = drawer("13610000003");
        AddParkingSpaceActivity add = addScreen(list, 2);
        add(add, "S-1");
        add(add, "S-2");
        PullToRefreshListView ptr = (PullToRefreshListView) list.findViewById(R.id.myParkingSpaceListVIew);
        pull(ptr, true);
        row(ptr.getRefreshableView(), "S-2").findViewById(R.id.rlItem).performClick();
        Activity share = Phone.next(list);
        ListView times = (ListView) share.findViewById(R.id.listViewAddTime);
        // Child 0 is the header and children 1 and 2 are periods. Moving period 1's start two
        // items down turns 09:00 into 11:00, and moving period 2's end one item up turns 18:00
        // into 17:00, as checked after reopening.
        pickHour(times, 1, R.id.txtStartTime, 2).getContentView().findViewById(R.id.popwin_sure).performClick();
        Phone.run(100);
        pickHour(times, 2, R.id.txtEndTime, -1).getContentView().findViewById(R.id.popwin_sure).performClick();
        Phone.run(100);
        // Saturday is switched on in period 1 and Monday off in period 2, which starts selected.
        times.getChildAt(1).findViewById(R.id.btnSaturday).performClick();
        times.getChildAt(2).findViewById(R.id.btnMonday).performClick();
        share.findViewById(R.id.btnComfirm).performClick();
        waitToast("修改成功!");
        pull(ptr, true);
        String shown = Phone.texts(ptr.getRefreshableView());
        // Saving marks S-2 as shared in the list, while the untouched S-1 stays pending.
        assertTrue(shown, shown.contains("已开启共享\nS-2\n") && shown.contains("待审核\nS-1\n"));
        row(ptr.getRefreshableView(), "S-2").findViewById(R.id.rlItem).performClick();
        // The reopened screen is launched from a fresh intent, so its values can only come from
        // what was saved for S-2.
        Intent again = shadowOf(list).getNextStartedActivity();
        share = Phone.launch(ShareSettingActivity.class, again);
        times = (ListView) share.findViewById(R.id.listViewAddTime);
        Phone.run(100);
        assertEquals("11:00", text(times, 1, R.id.txtStartTime));
        assertEquals("17:00", text(times, 2, R.id.txtEndTime));
        assertTrue(shows(times, 1, R.id.imgSaturday, R.drawable.saturday_selected));
        assertTrue(shows(times, 2, R.id.imgMonday, R.drawable.monday_unselect));
    }

    @Test
    public void dayTogglesFollowEachPeriodCancelKeepsTheTimeAndOnePeriodStays() throws Exception {
        Activity list = drawer("13610000004");
        Activity share = Phone.launch(ShareSettingActivity.class, add(addScreen(list, 0), "R-1"));
        final ListView times = (ListView) share.findViewById(R.id.listViewAddTime);
        // Each toggle goes to its own period; period 2 ending with Saturday on and Monday off
        // shows that toggles stay with their row.
        times.getChildAt(1).findViewById(R.id.btnSaturday).performClick();
        times.getChildAt(2).findViewById(R.id.btnSaturday).performClick();
        times.getChildAt(1).findViewById(R.id.btnMonday).performClick();
        times.getChildAt(2).findViewById(R.id.btnMonday).performClick();
        Phone.run(100);
        assertTrue(shows(times, 2, R.id.imgSaturday, R.drawable.saturday_selected));
        assertTrue(shows(times, 2, R.id.imgMonday, R.drawable.monday_unselect));
        // Cancel leaves the end at its default of 18:00 even though the wheel was tapped one item
        // down.
        pickHour(times, 1, R.id.txtEndTime, 1).getContentView().findViewById(R.id.popwin_cancel).performClick();
        assertEquals("18:00", text(times, 1, R.id.txtEndTime));
        // The first delete removes a period; the second targets the only one left and is refused,
        // leaving the header, one period and the add row (3 items).
        times.getChildAt(1).findViewById(R.id.rlDelete).performClick();
        Phone.run(100);
        times.getChildAt(1).findViewById(R.id.rlDelete).performClick();
        waitToast("至少选择一个.");
        assertEquals(3, times.getAdapter().getCount());
        times.getChildAt(2).findViewById(R.id.layout_add).performClick();
        Phone.until(() -> times.getChildCount() == 4, 1000);
        // The new period takes child 2 and starts at the default 09:00.
        assertEquals("09:00", text(times, 2, R.id.txtStartTime));
    }

    static boolean background(View blocks, int id, int drawable) {
        View v = blocks.findViewById(id);
        return v.getBackground().getConstantState().equals(v.getContext().getDrawable(drawable).getConstantState());
    }

    @Test
    public void timeBlocksKeepTheirIdsAndFiveAtMostAndTheirPickerKeepsThePeriods() throws Exception {
        // Starts the backend without signing in, so the settings screen is launched without any
        // space intent.
        Phone.server();
        Activity share = Phone.launch(ShareSettingActivity.class);
        ListView times = (ListView) share.findViewById(R.id.listViewAddTime);
        ViewGroup blocks = (ViewGroup) share.findViewById(R.id.layout_add_time);
        View add = share.findViewById(R.id.layout_add);
        add.performClick();
        // Views in the block area are found by fixed numeric ids the screen assigns, and these
        // lookups only work while those ids stay the same as blocks come and go.
        blocks.findViewById(9).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popwin_sure).performClick();
        assertEquals(4, times.getAdapter().getCount());
        add.performClick();
        add.performClick();
        blocks.findViewById(118).performClick();
        add.performClick();
        blocks.findViewById(20).performClick();
        blocks.findViewById(29).performClick();
        assertTrue(background(blocks, 20, R.drawable.sunday_selected) && background(blocks, 29, R.drawable.sunday_selected));
        for (int i = 0; i < 4; i++) {
            add.performClick();
        }
        // Eight taps on add leave 5 blocks, so adding stops at five.
        assertEquals(5, blocks.getChildCount());
        // Removing block after block ends at one, and the last is refused with a toast.
        for (int id : new int[]{145, 136, 127, 118, 109}) {
            blocks.findViewById(id).performClick();
        }
        waitToast("无法删除最后一个时间段.");
        assertEquals(1, blocks.getChildCount());
        add.performClick();
        assertEquals(2, blocks.getChildCount());
        SharedPreferencesUtil.saveParkingSpaceShareSetting(share, new String[]{"1", "2"}, 1);
        // An empty array saved under the same index replaces the earlier two entries; reading it
        // back gives an empty first element.
        SharedPreferencesUtil.saveParkingSpaceShareSetting(share, new String[0], 1);
        assertEquals("", SharedPreferencesUtil.getParkingSpaceShareSetting(share, 1)[0]);
    }

    @Test
    public void addNeedsLotAndNumberAndRefusesATakenNumber() throws Exception {
        Activity list = drawer("13610000005");
        list.findViewById(R.id.btnAdd).performClick();
        AddParkingSpaceActivity add = (AddParkingSpaceActivity) Phone.next(list);
        // With no lot chosen nothing is started, and the incomplete-data toast appears.
        assertNull(add(add, "T-1"));
        waitToast("资料不全");
        add = addScreen(list, 0);
        assertTrue(add(add, "T-1") != null);
        // The same number in the same lot is refused by the backend.
        assertNull(add(add, "T-1"));
        waitToast("添加车位失败!");
    }

    @Test
    public void loggedOutTheDrawerAsksForLoginAndTheListTellsItFailed() throws Exception {
        assertTrue(drawer(null) instanceof LoginActivity);
        // Launched directly while logged out, the list's fetch fails and toasts.
        Phone.launch(MyParkingSpaceActivity.class);
        waitToast("获取车位列表失败!");
    }

    /** The push service's broadcast of its registration id, as it sends it. */
    static RegJGPushService register(String id) {
        Application app = RuntimeEnvironment.getApplication();
        // Sent with the push library's registration action, the app package as category and the id
        // as an extra. The app's receiver answers by starting RegJGPushService, whose intent is
        // checked here.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA_REGISTRATION_ID", id));
        Phone.run(100);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegJGPushService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services, so the service is built from the captured
        // intent and its start command is run with flags 0 and start id 1.
        return Robolectric.buildService(RegJGPushService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void pushIdFromThePushServiceIsBoundToTheAccount() throws Exception {
        Phone.signIn("13610000006");
        final RegJGPushService service = register("push-6");
        // Signed in first, the id reaches the backend under this phone, and then the service stops
        // itself.
        assertTrue(Phone.until(() -> "push-6".equals(Phone.server.pushId("13610000006")), 5000));
        assertTrue(Phone.until(() -> shadowOf(service).isStoppedBySelf(), 2000));
    }

    @Test
    public void pushIdReceivedBeforeLoginIsBoundAtLogin() throws Exception {
        Phone.server();
        final RegJGPushService service = register("push-7");
        // Before login the service still stops once it has the id; the binding happens later, at
        // sign-in.
        assertTrue(Phone.until(() -> shadowOf(service).isStoppedBySelf(), 5000));
        Phone.signIn("13610000007");
        assertEquals("push-7", Phone.server.pushId("13610000007"));
    }
}
