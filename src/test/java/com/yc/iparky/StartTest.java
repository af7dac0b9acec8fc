package com.yc.iparky;

import android.app.Activity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.activity.home.WelComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Phone;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashHandsOverToHomeWhichListsTheLotsNearTheDevice() throws Exception {
        Phone.server();
        Phone.locate();
        Activity splash = Phone.launch(WelComeActivity.class);
        Phone.run(3000);
        assertTrue(splash.isFinishing());
        final HomeActivity home = (HomeActivity) Phone.next(splash);
        final ListView list = ((PullToRefreshListView) home.findViewById(R.id.home_listview)).getRefreshableView();
        assertTrue(Phone.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3, 10000));
        String shown = Phone.texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("天河东停车场") && shown.contains("299m"));
    }
}
