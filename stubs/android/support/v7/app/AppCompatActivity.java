// Stand-in for appcompat-v7's AppCompatActivity: a plain platform Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * No getSupportActionBar, unlike appcompat's.
 */
public class AppCompatActivity extends Activity {
}
