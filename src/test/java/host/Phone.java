package host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Engine;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.activity.user.RegisterActivity;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.utils.NetWorkUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host: the server stand-in, the device's location, and activities launched and run as a
 * phone would (the screen an activity starts is launched in its turn).
 */
public class Phone {
    public static BackendServer server;
    private static final StringBuilder console = new StringBuilder();

    /**
     * Starts the server stand-in once per sandbox and points the app at it. A test in another
     * graphics mode runs in another sandbox, with its own copy of this class: its server takes
     * the next free port.
     */
    public static synchronized BackendServer server() throws IOException {
        if (server == null) {
            // Copies standard output into console so smsCodes can find the codes the server
            // prints. It is set before the server starts so that no code is missed.
            final PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    // Single bytes go through the array path so they reach console too.
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    synchronized (console) {
                        console.append(new String(b, off, len, StandardCharsets.UTF_8));
                    }
                }
            }, true, "UTF-8"));
            // Tries ports upward from the setting until one binds: if 8090 is busy, 8091 is tried.
            // Any IOException other than BindException propagates.
            int port = Integer.parseInt(System.getProperty("iparky.server.port", "8090"));
            while (server == null) {
                try {
                    server = BackendServer.start(port);
                } catch (BindException e) {
                    port++;
                }
            }
            // The URL carries the port actually bound, which may differ from the setting.
            System.setProperty("iparky.server.url", "http://127.0.0.1:" + port + "/");
        }
        return server;
    }

    /** The SMS codes the server stand-in has printed for this phone number, oldest first. */
    public static List<String> smsCodes(String phone) {
        synchronized (console) {
            // Scans all output since the copy began, so codes from earlier calls and earlier tests
            // stay in the list.
            Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(console);
            List<String> codes = new ArrayList<String>();
            while (m.find()) {
                codes.add(m.group(1));
            }
            return codes;
        }
    }

    /** Taps the screen's "get code" control and returns the code the server then prints. */
    public static String requestCode(Activity screen, int phoneField, int getCode, final String phone) throws Exception {
        // Codes already printed for this number are counted first. The first code after them is
        // returned, even if both taps produce one.
        final int before = smsCodes(phone).size();
        ((EditText) screen.findViewById(phoneField)).setText(phone);
        screen.findViewById(getCode).performClick();
        if (!until(() -> smsCodes(phone).size() > before, 1500)) {
            // the register screen ignores a tap within a second of any earlier one, even another test's
            screen.findViewById(getCode).performClick();
        }
        if (!until(() -> smsCodes(phone).size() > before, 10000)) {
            throw new AssertionError("no SMS code for " + phone);
        }
        return smsCodes(phone).get(before);
    }

    /** Registers the phone number and logs in with it, through the app's register and login screens. */
    public static void signIn(String phone) throws Exception {
        server();
        Activity register = launch(RegisterActivity.class);
        String code = requestCode(register, R.id.register_phone_et, R.id.register_get_verification_tv, phone);
        ((EditText) register.findViewById(R.id.register_verificate_code_et)).setText(code);
        register.findViewById(R.id.register_button).performClick();
        // Registration counts as done once the register screen starts another screen, which next()
        // then takes as the login screen.
        if (!until(() -> shadowOf(register).peekNextStartedActivity() != null, 10000)) {
            throw new AssertionError("not registered: " + phone);
        }
        final Activity login = next(register);
        code = requestCode(login, R.id.login_phone_et, R.id.login_get_verification_tv, phone);
        ((EditText) login.findViewById(R.id.login_verificate_code_et)).setText(code);
        login.findViewById(R.id.login_button).performClick();
        if (!until(() -> login.isFinishing(), 10000)) {
            throw new AssertionError("not logged in: " + phone);
        }
        // Drops the screen the login starts, without launching it.
        shadowOf(login).getNextStartedActivity();
    }

    /** The device's location fix, from the setting iparky.location ("lat,lng"). */
    public static void locate() {
        // Both parts are trimmed; a value with no comma throws ArrayIndexOutOfBoundsException.
        String[] at = System.getProperty("iparky.location", "23.1227,113.3727").split(",");
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(Double.parseDouble(at[0].trim()));
        l.setLongitude(Double.parseDouble(at[1].trim()));
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // Runs before every launch, so no new screen waits on a picture load an earlier test left.
        forgetPictureLoadsOfEarlierTests();
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * A picture load an earlier test left running never completes (the main looper is reset
     * between tests), and Glide would make a new load of the same picture wait on it.
     */
    private static void forgetPictureLoadsOfEarlierTests() {
        try {
            // Private Glide fields looked up by name: if either is not found, every launch fails
            // with AssertionError.
            Field engine = Glide.class.getDeclaredField("engine");
            Field jobs = Engine.class.getDeclaredField("jobs");
            engine.setAccessible(true);
            jobs.setAccessible(true);
            ((Map<?, ?>) jobs.get(engine.get(Glide.get(RuntimeEnvironment.getApplication())))).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The home screen at the device's fix, after signing in with the number unless it is null. */
    public static HomeActivity home(String phone) throws Exception {
        server();
        if (phone != null) {
            signIn(phone);
        }
        locate();
        return launch(HomeActivity.class);
    }

    /** Taps the view and launches the screen it then starts. */
    public static Activity open(final Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        // The app may start the next screen from its application context, so both queues are
        // watched. The result is not checked; next() gives null when nothing started.
        until(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(from.getApplication()).peekNextStartedActivity() != null, 10000);
        return next(from);
    }

    /** Drags the list down from its top, or up from its end, as a finger would, in small steps. */
    public static void pull(PullToRefreshListView list, boolean down) {
        ListView lv = list.getRefreshableView();
        lv.setSelection(down ? 0 : lv.getCount() - 2);
        run(100);
        long t = SystemClock.uptimeMillis();
        // The touch starts 100 px inside the list. Thirty moves of 20 px, 10 ms apart, drag it 600
        // px (down: y 100 to 700), and the finger lifts at 310 ms.
        float x = list.getWidth() / 2f, y = down ? 100 : list.getHeight() - 100;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            y += down ? 20 : -20;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 310, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Posts to the server through the app's own transport and session; the reply's data. */
    public static String post(String url, Object... keysAndValues) throws Exception {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        // Arguments alternate key and value; keys must be Strings and the count must be even.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        final Message[] reply = new Message[1];
        // Handled on the main looper, so the reply arrives only while until() idles it.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Kept as a copy, because the looper recycles the message once handleMessage
                // returns.
                reply[0] = Message.obtain(msg);
            }
        };
        NetWorkUtils.BodyHeaderRequest(RuntimeEnvironment.getApplication(),
                new NetHttpClient(RuntimeEnvironment.getApplication()).getInstance(), url, body, false, true, 0, handler);
        // Fails unless a reply came within 10 s with arg1 equal to 200; the error then shows arg1
        // and obj.
        if (!until(() -> reply[0] != null, 10000) || reply[0].arg1 != 200) {
            throw new AssertionError(url + " " + (reply[0] == null ? "no reply" : reply[0].arg1 + " " + reply[0].obj));
        }
        return reply[0].getData().getString("data");
    }

    /** Launches the screen that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each started screen is launched
        // only once. The activity's own queue is tried before the application's.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        // The intent must name its component; the class is loaded by that name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return launch(cls, intent);
    }

    /** Runs the main looper for the given time of the device's clock. */
    public static void run(long millis) {
        // Takes no real time: tasks posted with delays up to millis run at once.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** Runs the main looper, with the replies of the network coming in, until the condition holds. */
    public static boolean until(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        // The timeout is wall time rather than the looper's clock, because replies come from real
        // server threads; the 20 ms sleep gives them time to arrive.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The texts the screen shows, in layout order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden view's texts, and those of all its children, are left out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a size: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
