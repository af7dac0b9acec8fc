/*
 * Runs the account features reached from the home drawer under Robolectric against BackendServer,
 * reached as Phone.server. These cover registration and login with SMS codes, profile edits and
 * avatars, an invoice request, invite sharing, settings and feedback, licence plates, and a
 * session the server has ended. Replies arrive asynchronously, so steps wait on toasts, dialogs or
 * finishing activities instead of checking at once. The private helpers type text, read the latest
 * popup or toast, flatten a screen's visible text, build a wrong code, wait for progress dialogs,
 * and set up a paid parking stay by posting straight to backend actions. Each test uses its own
 * phone number.
 */
package com.yc.iparky.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.umeng.socialize.ShareAction;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.activity.more.AccountAndSecurityActivity;
import com.yc.iparky.activity.user.LoginActivity;
import com.yc.iparky.activity.user.RegisterActivity;
import com.yc.iparky.activity.user.set.FeedbackActivity;
import com.yc.iparky.activity.user.set.ManageLicencePlateActivity;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.ApkSharedPreference;
import com.yc.iparky.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's account jobs, each run from the home screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    @Test
    public void drawerLoginOpensRegisterThenLogsInWithTheCodeAndThePushId() throws Exception {
        String phone = "13810000001";
        HomeActivity home = Phone.home(null);
        // The drawer's user item opens login, and login's title-bar right control opens
        // registration.
        final Activity register = Phone.open(Phone.open(home, R.id.slideview_item_user_layout), R.id.titlebar_right_tv);
        // The code Phone.requestCode returns for this phone is typed into the code field.
        type(register, R.id.register_verificate_code_et,
                Phone.requestCode(register, R.id.register_phone_et, R.id.register_get_verification_tv, phone));
        register.findViewById(R.id.register_button).performClick();
        assertTrue(Phone.until(() -> register.isFinishing(), 10000));
        assertTrue(ShadowToast.showedToast("注册成功...请去登录!"));
        final Activity login = Phone.next(register);
        // The push id is stored before login so the login request can carry it; the check after
        // login finds it under this phone on the backend.
        ApkSharedPreference.getInstance(login).saveJPushId("push-13810000001");
        type(login, R.id.login_verificate_code_et,
                Phone.requestCode(login, R.id.login_phone_et, R.id.login_get_verification_tv, phone));
        login.findViewById(R.id.login_button).performClick();
        assertTrue(Phone.until(() -> login.isFinishing(), 10000));
        assertEquals("push-13810000001", Phone.server.pushId(phone));
        final Activity account = Phone.open(Phone.next(login), R.id.slideview_test_account);
        // The account screen shows the phone with its middle three digits hidden, so 13810000001
        // appears as 13810***001.
        assertTrue(Phone.until(() -> shown(account).contains("13810***001"), 10000));
    }

    @Test
    public void loginAndRegisterRefuseEmptyOrBadPhonesAndWrongCodes() throws Exception {
        String phone = "13810000002";
        final Activity register = Phone.open(Phone.open(Phone.home(null), R.id.slideview_item_user_layout), R.id.titlebar_right_tv);
        // Tapping get-code with no phone typed is refused with a toast.
        register.findViewById(R.id.register_get_verification_tv).performClick();
        assertEquals("请填写您的手机号码", toast());
        type(register, R.id.register_phone_et, "12345678901");
        register.findViewById(R.id.register_button).performClick();
        assertEquals("请填写正确的手机号码", toast());
        String code = Phone.requestCode(register, R.id.register_phone_et, R.id.register_get_verification_tv, phone);
        type(register, R.id.register_verificate_code_et, wrong(code));
        register.findViewById(R.id.register_button).performClick();
        assertTrue(Phone.until(() -> ShadowToast.showedToast("验证码错误!"), 10000));
        assertFalse(register.isFinishing());
        // The activity's private HTTP client is replaced by reflection with one using no retries
        // and a proxy on a port opened and closed just before. The request then fails to connect
        // and the network toast appears.
        Field client = RegisterActivity.class.getDeclaredField("client");
        client.setAccessible(true);
        Object live = client.get(register);
        AsyncHttpClient unreachable = new AsyncHttpClient();
        unreachable.setMaxRetriesAndTimeout(0, 0);
        try (ServerSocket closed = new ServerSocket(0)) {
            unreachable.setProxy("127.0.0.1", closed.getLocalPort());
        }
        client.set(register, unreachable);
        type(register, R.id.register_verificate_code_et, code);
        register.findViewById(R.id.register_button).performClick();
        final TextView registerButton = (TextView) register.findViewById(R.id.register_button);
        // After the failure the button returns to its normal label, which is the sign the request
        // has ended.
        assertTrue(Phone.until(() -> registerButton.getText().toString().equals("注册"), 10000));
        assertTrue(ShadowToast.showedToast("请查看网络是否在线!"));
        // With the real client restored, the same still-valid code now registers.
        client.set(register, live);
        register.findViewById(R.id.register_button).performClick();
        assertTrue(Phone.until(() -> register.isFinishing(), 10000));

        final Activity login = Phone.next(register);
        TextView getCode = (TextView) login.findViewById(R.id.login_get_verification_tv);
        getCode.performClick();
        type(login, R.id.login_phone_et, "12345678901");
        assertEquals("请填写正确的手机号码", toast());
        getCode.performClick();
        // The label still shows its default text, so the bad phone started no countdown.
        assertEquals("获取验证码", getCode.getText().toString());
        code = Phone.requestCode(login, R.id.login_phone_et, R.id.login_get_verification_tv, phone);
        type(login, R.id.login_verificate_code_et, wrong(code));
        login.findViewById(R.id.login_button).performClick();
        final TextView button = (TextView) login.findViewById(R.id.login_button);
        assertTrue(Phone.until(() -> button.getText().toString().equals("登录"), 10000));
        // A wrong code empties the code field and keeps the login screen open.
        assertEquals("", ((EditText) login.findViewById(R.id.login_verificate_code_et)).getText().toString());
        assertFalse(login.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void accountSavesNicknameSexAreaAndCameraAndAlbumAvatarsThenLogsOut() throws Exception {
        HomeActivity home = Phone.home("13810000003");
        Field store = BackendServer.class.getDeclaredField("store");
        store.setAccessible(true);
        // Once the lock is released the held replies flow in, and the picker still open is
        // cancelled below.
        synchronized (store.get(Phone.server)) { // the server holds its replies: area is confirmed before the list has come
            // A separate account screen's area picker is opened and confirmed here, before its
            // area list has arrived.
            Robolectric.buildActivity(AccountAndSecurityActivity.class).setup().get().findViewById(R.id.rlArea).performClick();
            pop(R.id.popwin_sure).performClick();
        }
        pop(R.id.popwin_cancel).performClick();
        final Activity account = Phone.open(home, R.id.slideview_test_account);
        // A profile never edited shows the placeholder sex text next to the masked phone.
        assertTrue(Phone.until(() -> shown(account).contains("13810***003") && shown(account).contains("未知"), 10000));
        Activity nick = Phone.open(account, R.id.rlNickName);
        type(nick, R.id.editNickName, "小明");
        nick.findViewById(R.id.txtOk).performClick();
        // The nickname screen's result is handed back by hand, because Robolectric does not route
        // it.
        shadowOf(account).receiveResult(nick.getIntent(), shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        settle();
        account.findViewById(R.id.rlSex).performClick();
        ((WheelView) pop(R.id.sex_wheelview)).setCurrentItem(1);
        pop(R.id.sex_popwin_sure).performClick();
        settle();
        account.findViewById(R.id.rlArea).performClick();
        ((WheelView) pop(R.id.id_city)).setCurrentItem(2);
        pop(R.id.popwin_sure).performClick();
        settle();
        // External storage is reported as mounted so the camera path can go ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        account.findViewById(R.id.rlHeadPortrait).performClick();
        pop(R.id.btnTakePicture).performClick();
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(0x20, 0x60, 0xC0));
        Intent camera = shadowOf(account).getNextStartedActivity();
        // The camera's reply carries the bitmap under the data extra.
        shadowOf(account).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        settle();

        final Activity again = Phone.open(home, R.id.slideview_test_account);
        final ImageView head = (ImageView) again.findViewById(R.id.img_head_portrait);
        // (?s) lets .* cross the newlines between views. A centre pixel with blue above 0xA0 shows
        // the 0xC0-blue photo became the avatar.
        assertTrue(Phone.until(() -> shown(again).matches("(?s).*小明.*女.*佛山市.*广东省.*")
                && head.getDrawable() instanceof BitmapDrawable
                && Color.blue(((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(30, 30)) > 0xA0, 10000));

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "red.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A red PNG is put into the media store so the album screen has exactly this picture to
        // offer.
        Uri picture = again.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(0xC0, 0x20, 0x20));
        try (OutputStream out = again.getContentResolver().openOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        again.findViewById(R.id.rlHeadPortrait).performClick();
        pop(R.id.btnPhotoAlbum).performClick();
        Activity album = Phone.next(again);
        // The album screen has no id on its list, so the list is reached as the first child of its
        // root layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        ListView pictures = (ListView) root.getChildAt(0);
        Phone.run(100);
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        shadowOf(again).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        settle();

        final Activity last = Phone.open(home, R.id.slideview_test_account);
        final ImageView lastHead = (ImageView) last.findViewById(R.id.img_head_portrait);
        assertTrue(Phone.until(() -> lastHead.getDrawable() instanceof BitmapDrawable
                && Color.red(((BitmapDrawable) lastHead.getDrawable()).getBitmap().getPixel(30, 30)) > 0xA0, 10000));
        last.findViewById(R.id.btnExitLogin).performClick();
        pop(R.id.account_safe_logout).performClick();
        assertTrue(Phone.until(() -> shadowOf(last).peekNextStartedActivity() != null, 10000));
        // After logout the drawer's account item opens login instead.
        assertTrue(Phone.open(Phone.next(last), R.id.slideview_test_account) instanceof LoginActivity);
    }

    @Test
    public void invoiceIsRequestedForTheTypedAmountInTheChosenArea() throws Exception {
        HomeActivity home = Phone.home("13810000004");
        double paid = paidParkingFee("粤B10004");
        Activity purse = Phone.open(home, R.id.slideview_item_purse);
        final Activity invoice = Phone.open(purse, R.id.purse_item_invoice_layout);
        final TextView pending = (TextView) invoice.findViewById(R.id.txtCanInvoiceAmount);
        // The invoiceable amount shows the fee paid for the stay, to two decimals with the unit;
        // for example, a fee of 12.5 shows as 12.50元.
        assertTrue(Phone.until(() -> pending.getText().toString().equals(String.format(Locale.US, "%.2f元", paid)), 10000));
        assertEquals("停车费", ((TextView) invoice.findViewById(R.id.txtInvoiceContent)).getText().toString());
        type(invoice, R.id.edtInvoiceTitle, "天河某公司");
        type(invoice, R.id.edtInvoiceAmount, "0.5");
        type(invoice, R.id.edtRecipient, "张三");
        type(invoice, R.id.edtContactNumber, "13810000004");
        type(invoice, R.id.edtDetailedAddress, "天河路1号");
        // The area row is tapped until a popup appears, because the area data may not be loaded at
        // the first tap.
        assertTrue(Phone.until(() -> {
            invoice.findViewById(R.id.rlInTheArea).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        }, 10000));
        ((WheelView) pop(R.id.id_hour)).setCurrentItem(2);
        ((WheelView) pop(R.id.id_day)).setCurrentItem(1);
        ((WheelView) pop(R.id.id_hour)).setCurrentItem(1);
        ((WheelView) pop(R.id.id_min)).setCurrentItem(1);
        pop(R.id.popwin_sure).performClick();
        assertTrue(shown(invoice).contains("江苏省\n苏州市\n吴中区"));
        // A lone "." counts as a zero amount and is refused before any request is sent.
        type(invoice, R.id.edtInvoiceAmount, ".");
        invoice.findViewById(R.id.btnCommite).performClick();
        assertEquals("发票金额为零,无法开具发票.", toast());
        type(invoice, R.id.edtInvoiceAmount, "0.5");
        invoice.findViewById(R.id.btnCommite).performClick();
        assertTrue(Phone.until(() -> ShadowToast.showedToast("提交成功!"), 10000));

        final TextView left = (TextView) Phone.open(purse, R.id.purse_item_invoice_layout).findViewById(R.id.txtCanInvoiceAmount);
        // The amount left drops by the 0.5 just requested, so a fee of 12.50 leaves 12.00.
        assertTrue(Phone.until(() -> left.getText().toString().equals(String.format(Locale.US, "%.2f元", paid - 0.5)), 10000));
    }

    @Test
    public void inviteSharesThroughEachClientAppOnlyWhenItIsInstalled() throws Exception {
        Activity invite = Phone.open(Phone.home("13810000005"), R.id.slideview_item_recommend);
        invite.findViewById(R.id.invite_btn_wechat).performClick();
        // Without the client apps installed, sharing is refused with an install prompt.
        assertEquals("请先安装微信客户端", toast());
        invite.findViewById(R.id.invite_btn_qq).performClick();
        assertEquals("请先安装QQ客户端", toast());
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            // Registering both packages with the package manager makes the share buttons go ahead;
            // each share then reports back as cancelled.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        invite.findViewById(R.id.invite_btn_circle).performClick();
        assertEquals("微信朋友圈 分享取消了", toast());
        assertEquals("你好\nWelcome to ExamplePark", ShareAction.getLastSharedForTest().getTitle());
        invite.findViewById(R.id.invite_btn_wechat).performClick();
        assertEquals("微信 分享取消了", toast());
        invite.findViewById(R.id.invite_btn_qq).performClick();
        assertEquals("QQ 分享取消了", toast());
        assertEquals("Welcome to ExamplePark", ShareAction.getLastSharedForTest().getText());
    }

    @Test
    public void settingsOpenTheirScreensAndFeedbackNeedsTenCharacters() throws Exception {
        Activity settings = Phone.open(Phone.home("13810000006"), R.id.slideview_item_setting);
        assertTrue(shown(settings).contains("版本更新\n1.0.1"));
        assertTrue(Phone.open(settings, R.id.setting_item_safe_layout) instanceof AccountAndSecurityActivity);
        assertTrue(Phone.open(settings, R.id.setting_item_managecar_layout) instanceof ManageLicencePlateActivity);
        settings.findViewById(R.id.setting_item_update_layout).performClick();
        // The update row opens the store URI for this app's package.
        assertEquals("market://details?id=com.yc.iparky", shadowOf(settings).getNextStartedActivity().getDataString());
        // With activity checking on, Robolectric makes startActivity throw when no activity
        // resolves the intent, so the same tap now reaches the no-market toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        settings.findViewById(R.id.setting_item_update_layout).performClick();
        assertEquals("未找到应用市场!", toast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        final Activity feedback = Phone.open(settings, R.id.setting_item_feedback_layout);
        assertTrue(feedback instanceof FeedbackActivity);
        type(feedback, R.id.feedback_content, "定位不准确");
        feedback.findViewById(R.id.feedback_commit_btn).performClick();
        // The first text is 5 characters and the toast asks for 5 more, so feedback needs at least
        // 10.
        assertEquals("还差5个字", toast());
        type(feedback, R.id.feedback_content, "地图上的停车场位置不准确");
        feedback.findViewById(R.id.feedback_commit_btn).performClick();
        assertTrue(Phone.until(() -> ShadowToast.showedToast("感谢您的反馈!"), 10000));
        // The screen finishes on its own about 2 s after the thanks toast.
        Phone.run(2000);
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void platesAreAddedWithTheWheelPrefixListedAndDeleted() throws Exception {
        Activity settings = Phone.open(Phone.home("13810000007"), R.id.slideview_item_setting);
        settings.findViewById(R.id.setting_item_managecar_layout).performClick();
        // A controller is kept so the list can be paused and resumed around each add, the way it
        // would be behind another screen.
        ActivityController<ManageLicencePlateActivity> plates = Robolectric.buildActivity(
                ManageLicencePlateActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        final Activity list = plates.get();
        settle();
        assertTrue(shown(list).contains("您还没有添加车牌"));
        // Wheel positions 25 and 1 with "12345" list as 粤B12345; positions 0 and 0 with "a6789"
        // list as 京AA6789, the typed letter upper-cased.
        addPlate(plates, R.id.managelicenceplate_btn, 25, 1, "12345");
        addPlate(plates, R.id.titlebar_right_tv, 0, 0, "a6789");
        assertTrue(shown(list).contains("粤B12345\n京AA6789"));
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.licenceplate_lv)).getRefreshableView();
        // Position 1 is the row deleted, 粤B12345, as the checks after the delete show.
        rows.performItemClick(null, 1, 0);
        pop(R.id.licenceplate_pop_del).performClick();
        assertTrue(Phone.until(() -> ShadowToast.showedToast("删除成功"), 10000));
        // Pausing and resuming makes the list show its rows again, and settle waits for that
        // reply.
        plates.pause().resume();
        settle();
        assertFalse(shown(list).contains("粤B12345"));
        assertTrue(shown(list).contains("京AA6789"));
    }

    @Test
    public void aSessionTheServerEndedSendsTheUserToLogin() throws Exception {
        HomeActivity home = Phone.home("13810000008");
        // Logging out straight on the backend ends the session the app still holds, so its next
        // request gets the expired-session dialog.
        Phone.post(NetHttpHelper.user_logout_action);
        final Activity account = Phone.open(home, R.id.slideview_test_account);
        assertTrue(Phone.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_face_msg_tv) != null, 10000));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("登录已失效,请重新登录", ((TextView) tip.findViewById(R.id.dialog_face_msg_tv)).getText().toString());
        tip.findViewById(R.id.dialog_face_confirm_btn).performClick();
        // Confirming the dialog finishes the account screen and opens login.
        assertTrue(account.isFinishing());
        assertTrue(Phone.next(account) instanceof LoginActivity);
    }

    /** Adds a plate from the plate list: the prefix wheels at these positions, the rest typed. */
    private static void addPlate(ActivityController<ManageLicencePlateActivity> plates, int control,
                                 int province, int letter, String rest) throws Exception {
        final Activity add = Phone.open(plates.get(), control);
        // The list is paused while the add screen is in front and resumed once it has finished,
        // with settle letting each reload finish.
        plates.pause();
        settle();
        ((WheelView) add.findViewById(R.id.addlicence_province_wv)).setCurrentItem(province);
        ((WheelView) add.findViewById(R.id.addlicence_letter_wv)).setCurrentItem(letter);
        type(add, R.id.addlicence_number_ed, rest);
        add.findViewById(R.id.addlicence_sure_btn).performClick();
        assertTrue(Phone.until(() -> add.isFinishing(), 10000));
        plates.resume();
        settle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static View pop(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    private static String shown(Activity screen) {
        return Phone.texts(screen.getWindow().getDecorView());
    }

    private static String toast() {
        // Runs the main looper for 10 ms so a toast posted by the last click has been shown before
        // it is read.
        Phone.run(10);
        return ShadowToast.getTextOfLatestToast();
    }

    private static String wrong(String code) {
        // Keeps the first five characters and replaces the sixth digit with the next one modulo
        // 10, so 482917 becomes 482918 and 482919 becomes 482910; any characters after the sixth
        // are dropped.
        return code.substring(0, 5) + (char) ('0' + (code.charAt(5) - '0' + 1) % 10);
    }

    /** Lets the replies in until the last progress dialog has closed. */
    private static void settle() throws Exception {
        // Passes when no dialog has ever been shown, or when the latest one is closed.
        assertTrue(Phone.until(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing(), 10000));
    }

    /**
     * A stay of the signed-in user's car with this plate in lot 1, its fee paid by Alipay: what the
     * lot's gate and the payment channel report. Returns the amount paid.
     */
    private static double paidParkingFee(String plate) throws Exception {
        // Binding the plate returns the id the reservation needs.
        int plateId = json(Phone.post(NetHttpHelper.carowner_bind_licence_plate_Action, "number", plate))
                .get("consumerUserLicensePlateId").getAsInt();
        long now = System.currentTimeMillis();
        String order = json(Phone.post(NetHttpHelper.post_reservation_parkinglot_Action, "parkingLotId", 1,
                "consumerUserLicensePlateId", plateId, "estimatedLeaveTime",
                new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.US).format(new Date(now + 7200000)))).get("orderNumber").getAsString();
        // The car enters five hours before now and leaves now, so the stay yields a fee.
        Phone.server.gateEnter(order, now - 5 * 3600000);
        Phone.server.gateLeave(order, now);
        // The pay reply carries an order string with the trade number and the total; group 1
        // settles the bill on the backend and group 2 is the amount returned.
        Matcher m = Pattern.compile("out_trade_no=(\\w+)&total_amount=([\\d.]+)")
                .matcher(Phone.post(NetHttpHelper.post_order_pay_Action, "orderNumber", order, "paymentType", 13));
        assertTrue(m.find());
        Phone.server.payBill(m.group(1));
        return Double.parseDouble(m.group(2));
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
