/*
 * Robolectric tests of the wallet, top-up, coupon, message and order screens, each reached by
 * tapping through from a home screen that home() opens. home signs in a phone number, has n
 * top-ups posted and paid on the test server, then opens home. post, plate and book call the app's
 * endpoints directly to set up data. waitFor, rows and inProgress poll for texts and row counts
 * before a test goes on. Results from one screen are handed back to the one that opened it by hand
 * through shadowOf, as in cancel.
 */
package com.yc.iparky.purse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.activity.more.InvoiceActivity;
import com.yc.iparky.activity.more.PayFailActivity;
import com.yc.iparky.activity.more.PaySuccessActivity;
import com.yc.iparky.activity.more.WebViewActivity;
import com.yc.iparky.activity.user.purse.BalanceActivity;
import com.yc.iparky.activity.user.purse.CouponActivity;
import com.yc.iparky.adapter.CouponAdapter;
import com.yc.iparky.bean.CouponBean;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.view.DialogPop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, top-up, coupons, messages and orders, driven from the home drawer. */
@RunWith(RobolectricTestRunner.class)
public class PurseJobsTest {

    @Test
    public void walletShowsBalanceAndCouponCountAndItsRowsOpenTheirScreens() throws Exception {
        // Two top-ups of 1 and 2 yuan make the balance of 3.00.
        Activity purse = Phone.open(home("13910000010", 2), R.id.slideview_item_purse);
        waitFor(purse, "3.00元", "3张");
        Activity balance = Phone.open(purse, R.id.purse_item_balance_layout);
        assertEquals("3.0", text(balance, R.id.balance_money_tv));
        ActivityController<BalanceActivity> toppedUp = Robolectric.buildActivity(BalanceActivity.class,
                new Intent(purse, BalanceActivity.class).putExtra("topup", "success")).setup();
        toppedUp.get().findViewById(R.id.titlebar_left_btn).performClick();
        toppedUp.pause().stop().destroy();
        // After the destroy, 1100 ms pass, and no popup window may be left showing.
        Phone.run(1100);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(Phone.open(purse, R.id.purse_item_coupon_layout) instanceof CouponActivity);
        assertTrue(Phone.open(purse, R.id.purse_item_invoice_layout) instanceof InvoiceActivity);
    }

    @Test
    public void balanceListsBillsPageByPageAndReopensAtPageOne() throws Exception {
        // Eleven top-ups of 1 to 11 yuan total 66 and leave 11 bills: a page of 10 plus one.
        HomeActivity home = home("13910000020", 11);
        Activity purse = Phone.open(home, R.id.slideview_item_purse);
        waitFor(purse, "66.00元");
        Activity balance = Phone.open(purse, R.id.purse_item_balance_layout);
        PullToRefreshListView list = (PullToRefreshListView) balance.findViewById(R.id.balance_lv);
        rows(list, 10);
        // The largest top-up, +11.00元, is on the first page.
        waitFor(balance, "+11.00元");
        Phone.pull(list, false);
        rows(list, 11);
        // A pull down reloads from page one, back to 10, and the next pull up pages again.
        Phone.pull(list, true);
        rows(list, 10);
        Phone.pull(list, false);
        rows(list, 11);
        balance.findViewById(R.id.titlebar_left_btn).performClick();
        // Reopening the balance screen starts from page one again.
        rows((PullToRefreshListView) Phone.open(purse, R.id.purse_item_balance_layout).findViewById(R.id.balance_lv), 10);
    }

    @Test
    public void topUpOfATypedAmountFailsUnpaidPaysAgainAndSucceedsOncePaid() throws Exception {
        HomeActivity home = home("13910000030", 0);
        Activity top = Phone.open(Phone.open(Phone.open(home, R.id.slideview_item_purse), R.id.purse_item_balance_layout),
                R.id.balance_recharge_btn);
        // A preset amount is picked, then the field is typed into; 30, the typed amount, is the
        // one that must be charged.
        top.findViewById(R.id.topup_price_10).performClick();
        top.findViewById(R.id.edt_order_price).performClick();
        ((EditText) top.findViewById(R.id.edt_order_price)).setText("30");
        top.findViewById(R.id.topup_zfb).performClick();
        // While PayTask is unpaid, the top-up ends on the failure screen.
        Activity fail = Phone.open(top, R.id.btn_topup);
        assertTrue(fail instanceof PayFailActivity);
        waitFor(fail, "30.0元", "支付宝");
        String bill = text(fail, R.id.txtOrderNum);
        // Paying again from the failure screen keeps the same bill number.
        Activity again = Phone.open(fail, R.id.btnAgainPay);
        assertTrue(again instanceof PayFailActivity);
        assertEquals(bill, text(again, R.id.txtOrderNum));
        // The paid switch is static, so finally resets it for later tests even when an assertion
        // fails.
        PayTask.setPaidForTest(true);
        try {
            Activity paid = Phone.open(again, R.id.btnAgainPay);
            assertTrue(paid instanceof PaySuccessActivity);
            waitFor(paid, bill, "30.0元", "支付宝");
        } finally {
            PayTask.setPaidForTest(false);
        }
        // The server marks the bill paid, and the wallet then shows 30.00 on a balance that
        // started at 0.
        Phone.server.payBill(bill);
        waitFor(Phone.open(home, R.id.slideview_item_purse), "30.00元");
    }

    @Test
    public void topUpRefusesAnAmountThatIsNoWholeNumberAndWeChatWithNoClient() throws Exception {
        HomeActivity home = home("13910000031", 0);
        Activity top = Phone.open(Phone.open(Phone.open(home, R.id.slideview_item_purse), R.id.purse_item_balance_layout),
                R.id.balance_recharge_btn);
        // An empty field and 12.5 both give the same toast and start no screen.
        for (String typed : Arrays.asList("", "12.5")) {
            top.findViewById(R.id.edt_order_price).performClick();
            ((EditText) top.findViewById(R.id.edt_order_price)).setText(typed);
            top.findViewById(R.id.btn_topup).performClick();
            assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
            // Reset so that each pass sees only its own toast.
            ShadowToast.reset();
        }
        assertNull(shadowOf(top).peekNextStartedActivity());
        // A preset of 20 with no payment type picked: the toast asks for WeChat or Alipay, and no
        // screen starts.
        top.findViewById(R.id.topup_price_20).performClick();
        top.findViewById(R.id.btn_topup).performClick();
        assertTrue(Phone.until(() -> "请下载微信APP,或者使用支付宝支付.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(top).peekNextStartedActivity());
    }

    @Test
    public void couponsListVouchersAndDiscountsPermanentAndDated() throws Exception {
        Activity coupons = Phone.open(Phone.open(home("13910000040", 0), R.id.slideview_item_purse), R.id.purse_item_coupon_layout);
        // 86400000L is one day in ms; the long literal keeps 30 days, 2,592,000,000 ms, from
        // overflowing int.
        String in30 = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 30 * 86400000L));
        // Both kinds show together: the voucher with its 5.00, its limit and its end date, and the
        // 8.5 discount as permanent.
        waitFor(coupons, "代金券", "5.00", "停车费满10元可用", in30, "折扣券", "8.5", "永久有效");
    }

    @Test
    public void aRecycledCouponRowShowsOnlyItsOwnKind() {
        CouponAdapter adapter = new CouponAdapter();
        // Types 0, 1, 0, so the last row reuses a view that last showed type 1.
        adapter.setData(Arrays.asList(coupon(0, 5, "2099-01-01"), coupon(1, 8.5, "9999-12-31"), coupon(0, 2, "2099-01-01")));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // One view is made for position 0 and passed back as convertView for positions 1 and 2.
        View row = adapter.getView(0, null, parent);
        for (int i = 1; i <= 2; i++) {
            row = adapter.getView(i, row, parent);
            // At i 2 the row is type 0 and only coupon_discount_layout may be visible; at i 1,
            // type 1, only coupon_rebate_layout.
            boolean voucher = i == 2;
            assertEquals(voucher, row.findViewById(R.id.coupon_discount_layout).getVisibility() == View.VISIBLE);
            assertEquals(!voucher, row.findViewById(R.id.coupon_rebate_layout).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aSessionTipClosesItselfWhileANewerOneShows() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Two tips with the same code 1001, the second shown over the first.
        DialogPop.HttpTipDialogs(screen, "first", 1001);
        Dialog first = ShadowDialog.getLatestDialog();
        DialogPop.HttpTipDialogs(screen, "second", 1001);
        Dialog second = ShadowDialog.getLatestDialog();
        // The first dialog's confirm closes only that dialog.
        first.findViewById(R.id.dialog_face_confirm_btn).performClick();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    @Test
    public void messagesPageWithUnreadDotsAndAnOpenedMessageLosesItsDot() throws Exception {
        // Eleven paid top-ups leave enough messages for a second page.
        Activity messages = Phone.open(home("13910000050", 11), R.id.slideview_item_message);
        PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.message_lv);
        rows(list, 10);
        Phone.pull(list, false);
        // Page two brings the count to 14, and a pull down cuts it back to page one's 10.
        rows(list, 14);
        Phone.pull(list, true);
        rows(list, 10);
        ListView lv = list.getRefreshableView();
        // getChildAt takes an index among the visible children, so adapter position 1, the first
        // message after the header, is shifted by the first visible position.
        View first = lv.getChildAt(1 - lv.getFirstVisiblePosition());
        assertEquals("充值成功", ((TextView) first.findViewById(R.id.message_item_title_tv)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.message_item_red_point_iv).getVisibility());
        // The tap opens the message as a web page titled 消息详情, with a message URL.
        lv.performItemClick(first, 1, 1);
        Activity page = Phone.next(messages);
        assertTrue(page instanceof WebViewActivity);
        assertEquals("消息详情", text(page, R.id.titlebar_title_tv));
        assertTrue(page.getIntent().getStringExtra("detailUrl").contains("/page/message/"));
        page.onBackPressed();
        // Pausing and resuming the list screen through instrumentation makes it show the new read
        // state.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(messages);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(messages);
        Phone.run(200);
        first = lv.getChildAt(1 - lv.getFirstVisiblePosition());
        // Only the opened message loses its dot, and INVISIBLE keeps the dot's space in the row.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.message_item_red_point_iv).getVisibility());
        assertEquals(View.VISIBLE, lv.getChildAt(2 - lv.getFirstVisiblePosition())
                .findViewById(R.id.message_item_red_point_iv).getVisibility());
    }

    @Test
    public void ordersShowTheOneInProgressAndTheHistoryWithDetailAndCancel() throws Exception {
        // Five top-ups give a balance of 15 yuan to pay a stay from.
        HomeActivity home = home("13910000060", 5);
        int plate = plate("粤Y10060");
        String done = book(plate);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, -1);
        at.set(Calendar.HOUR_OF_DAY, 10);
        at.set(Calendar.MINUTE, 0);
        // Entering yesterday at 10:00 and leaving 120 minutes later makes a finished two-hour
        // stay.
        Phone.server.gateEnter(done, at.getTimeInMillis());
        Phone.server.gateLeave(done, at.getTimeInMillis() + 120 * 60000L);
        // A second booking stays open as the order in progress.
        book(plate);
        Activity orders = Phone.open(home, R.id.slideview_item_order);
        ListView lv = inProgress(orders);
        waitFor(orders, "已预订", "已完成", "粤Y10060", "体育中心北停车场");
        // Position 3 is the finished order and position 1 the booked one.
        lv.performItemClick(null, 3, 3);
        Activity detail = Phone.next(orders);
        // The finished order shows 16.00, 5.00 and 11.00, with 11.00 paid from the balance.
        waitFor(detail, "已完成", "16.00元", "5.00元", "11.00元", "11.00元(余额)");
        // A finished order offers no cancel: the title's right text is empty.
        assertEquals("", text(detail, R.id.titlebar_right_tv));
        lv.performItemClick(null, 1, 1);
        detail = Phone.next(orders);
        waitFor(detail, "已预订", "取消订单");
        cancel(orders, detail);
        // The booked order leaves the list, which shows it as cancelled instead.
        assertTrue(Phone.until(() -> !Phone.texts(orders.getWindow().getDecorView()).contains("已预订")
                && Phone.texts(orders.getWindow().getDecorView()).contains("已取消"), 10000));
    }

    @Test
    public void orderHistoryReopensAtPageOneAndACancelReloadsPageOneOrFailsOnceParked() throws Exception {
        HomeActivity home = home("13910000061", 0);
        int plate = plate("粤Y10061");
        // Eleven orders are booked and cancelled at once through the cancel endpoint.
        for (int i = 0; i < 11; i++) {
            Phone.post(NetHttpHelper.post_cancel_reservation_parkinglot_Action, "orderNumber", book(plate));
        }
        // One more booking stays open, at the head of the list.
        book(plate);
        Activity orders = Phone.open(home, R.id.slideview_item_order);
        PullToRefreshListView list = (PullToRefreshListView) orders.findViewById(R.id.order_history_lv);
        // Page one holds 11 history rows, and a pull up makes 12.
        rows(list, 11);
        Phone.pull(list, false);
        rows(list, 12);
        orders.findViewById(R.id.titlebar_left_btn).performClick();
        // Reopening the order screen starts again from page one.
        Activity reopened = Phone.open(home, R.id.slideview_item_order);
        list = (PullToRefreshListView) reopened.findViewById(R.id.order_history_lv);
        inProgress(reopened);
        rows(list, 11);
        Phone.pull(list, false);
        rows(list, 12);
        list.getRefreshableView().performItemClick(null, 1, 1);
        // A cancel reloads page one, so the count falls from 12 back to 11.
        cancel(reopened, Phone.next(reopened));
        rows(list, 11);

        // An order whose car has entered is in progress, and cancelling it fails with a toast.
        Phone.server.gateEnter(book(plate), System.currentTimeMillis());
        reopened = Phone.open(home, R.id.slideview_item_order);
        inProgress(reopened).performItemClick(null, 1, 1);
        Activity detail = Phone.next(reopened);
        waitFor(detail, "进行中", "取消订单");
        detail.findViewById(R.id.titlebar_right_tv).performClick();
        assertTrue(Phone.until(() -> "取消订单失败.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // After the failed cancel the detail screen stays open.
        assertFalse(detail.isFinishing());
    }

    /** Signs in, has top-ups of 1, 2, ... yuan paid, and opens the home screen. */
    private static HomeActivity home(String phone, int topUps) throws Exception {
        Phone.signIn(phone);
        for (int i = 1; i <= topUps; i++) {
            // Each top-up is posted with paymentType 13 and amount i, then paid on the server, so
            // n top-ups add n(n+1)/2 yuan: 2 give 3 and 11 give 66.
            JsonObject bill = post(NetHttpHelper.post_topup_Action, "paymentType", 13, "amount", i);
            Phone.server.payBill(bill.get("billNumber").getAsString());
        }
        Phone.locate();
        return Phone.launch(HomeActivity.class);
    }

    private static void waitFor(final Activity screen, final String... texts) throws Exception {
        // Polls for up to 10 s until every text appears among the screen's view texts.
        boolean all = Phone.until(() -> {
            String shown = Phone.texts(screen.getWindow().getDecorView());
            for (String t : texts) {
                if (!shown.contains(t)) {
                    return false;
                }
            }
            return true;
        }, 10000);
        // On failure the message lists the wanted texts and all text shown.
        assertTrue(Arrays.toString(texts) + " not in\n" + Phone.texts(screen.getWindow().getDecorView()), all);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the list's adapter holds this many rows. */
    private static void rows(PullToRefreshListView list, final int n) throws Exception {
        final ListView lv = list.getRefreshableView();
        // Header and footer views are taken off the adapter count, so n counts data rows only.
        Phone.until(() -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n, 10000);
        // Asserts again after the wait, since the result of until is not used; a mismatch reports
        // the real count.
        assertEquals(n, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
        // The trailing run gives work the load left for later a chance to run before the caller
        // goes on.
        Phone.run(1100);
    }

    /** Waits for the order in progress at the head of the list and scrolls up to it; the list. */
    private static ListView inProgress(Activity orders) throws Exception {
        final ListView lv = ((PullToRefreshListView) orders.findViewById(R.id.order_history_lv)).getRefreshableView();
        // Two header views mean the in-progress order has been added above the history.
        assertTrue(Phone.until(() -> lv.getHeaderViewsCount() == 2, 10000));
        // Scrolls to the top of the list, where the in-progress header sits.
        lv.setSelection(0);
        Phone.run(100);
        return lv;
    }

    /** Cancels the order its detail screen shows, and hands the result back to the order list. */
    private static void cancel(Activity orders, Activity detail) throws Exception {
        detail.findViewById(R.id.titlebar_right_tv).performClick();
        assertTrue(Phone.until(detail::isFinishing, 10000));
        // Only the detail screen's result code is passed back, with no data.
        shadowOf(orders).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), null);
    }

    private static int plate(String number) throws Exception {
        return post(NetHttpHelper.carowner_bind_licence_plate_Action, "number", number)
                .get("consumerUserLicensePlateId").getAsInt();
    }

    /** Books a space at the sports centre lot, posted as the booking screen posts it. */
    private static String book(int plate) throws Exception {
        // The leave time is three hours ahead, with the hour written without a leading zero, such
        // as 9:05.
        String leave = new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.US).format(new Date(System.currentTimeMillis() + 3 * 3600000L));
        return post(NetHttpHelper.post_reservation_parkinglot_Action, "parkingLotId", 3,
                "consumerUserLicensePlateId", plate, "estimatedLeaveTime", leave).get("orderNumber").getAsString();
    }

    /** The reply's data of a post through the app's transport and session, as JSON. */
    private static JsonObject post(String url, Object... keysAndValues) throws Exception {
        // Phone.post returns the reply as a string, parsed here as one JSON object.
        return JsonParser.parseString(Phone.post(url, keysAndValues)).getAsJsonObject();
    }

    private static CouponBean coupon(int type, double value, String end) {
        // Concatenating the double prints 5 as 5.0; limitDescription is left empty.
        return HTCGsonUtil.mGson.fromJson("{\"couponType\":" + type + ",\"value\":" + value + ",\"endDate\":\"" + end
                + "\",\"limitDescription\":\"\"}", CouponBean.class);
    }
}
