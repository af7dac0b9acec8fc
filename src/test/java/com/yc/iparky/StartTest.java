/*
 * Runs the app under Robolectric from the splash screen to home. It checks that a splash left
 * early starts nothing, and that a normal splash finishes and hands over to HomeActivity.
 * HomeActivity's lot list must then fill and show a named lot with its distance.
 */
package com.yc.iparky;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.activity.home.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import host.Phone;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashHandsOverToHomeWhichListsTheLotsNearTheDevice() throws Exception {
        Phone.server();
        Phone.locate();
        // A splash left with Back before its delay opens nothing.
        ActivityController<WelComeActivity> left = Robolectric.buildActivity(WelComeActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        Phone.run(3000);
        // getNextStartedActivity gives null when the destroyed splash recorded no start during the
        // run.
        assertNull(shadowOf(left.get()).getNextStartedActivity());
        Activity splash = Phone.launch(WelComeActivity.class);
        Phone.run(3000);
        assertTrue(splash.isFinishing());
        final HomeActivity home = (HomeActivity) Phone.next(splash);
        final ListView list = ((PullToRefreshListView) home.findViewById(R.id.home_listview)).getRefreshableView();
        assertTrue(Phone.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3, 10000));
        String shown = Phone.texts(home.getWindow().getDecorView());
        // The whole screen text is the failure message, so a miss shows what was listed.
        assertTrue(shown, shown.contains("天河东停车场") && shown.contains("299m"));
    }
}
