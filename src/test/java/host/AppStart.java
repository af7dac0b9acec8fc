package host;

import android.app.Activity;

import com.yc.iparky.activity.home.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the server stand-in, then the launcher as a phone runs it (the splash, then the
 * screen it hands over to). Prints what the screen shows and saves target/start-screen.png.
 * Run with the README's start command; settings: iparky.server.port, iparky.location.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Phone.server();
        Phone.locate();
        Activity screen = Phone.launch(WelComeActivity.class);
        System.out.println("Showing " + screen.getClass().getSimpleName());
        // Advances the device clock three seconds, so work the splash posted for that span runs
        // before its next screen is looked for.
        Phone.run(3000);
        screen = Phone.next(screen);
        System.out.println("Showing " + screen.getClass().getSimpleName());
        // The condition never holds, so this always waits the full iparky.wait (5000 ms by
        // default) in real time while network replies reach the screen.
        Phone.until(() -> false, Long.getLong("iparky.wait", 5000));
        System.out.println(Phone.texts(screen.getWindow().getDecorView()));
        Phone.screenshot(screen, "target/start-screen.png");
        System.out.println("Screenshot: target/start-screen.png");
    }
}
