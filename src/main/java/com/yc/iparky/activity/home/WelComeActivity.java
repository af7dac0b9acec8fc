/*
 * Shows a splash image loaded with Glide, then moves to the home screen after a fixed delay.
 */
package com.yc.iparky.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yc.iparky.R;

public class WelComeActivity extends Activity {
    /**
     * Made on the main thread, so the delayed runnable also runs there.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        ImageView mSplash_iv = (ImageView) findViewById(R.id.welcome_splash);
        // Glide ties the image load to this activity's lifecycle.
        Glide.with(WelComeActivity.this).load(R.drawable.wel_splash_750).into(mSplash_iv);
        delayedToHomeActivity();
    }

    private void delayedToHomeActivity() {
        // After 3000 ms the home screen opens and the splash finishes, so Back never returns to
        // it. A splash destroyed before then opens nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WelComeActivity.this.startActivity(new Intent(WelComeActivity.this,HomeActivity.class));
                WelComeActivity.this.finish();
            }
        },3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null clears every pending runnable and message on this handler, including the
        // 3000 ms hand-off.
        handler.removeCallbacksAndMessages(null);
    }
}
