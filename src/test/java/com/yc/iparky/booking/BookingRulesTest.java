/*
 * Checks the rules under the booking flows on screens opened directly, without the home list.
 * clockAt moves the local clock by swapping the default time zone, and dateIs moves the date the
 * booking screen reads; restoreZone puts the zone back after each test. booking opens the booking
 * screen for a bare lot id and waits for its estimate. minutesTo and assertStay compare the stay
 * the screen shows with the picked time.
 */
package com.yc.iparky.booking;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.yc.iparky.R;
import com.yc.iparky.activity.more.ReservationParkingLotActivity;
import com.yc.iparky.activity.more.YardDetailsActivity;
import com.yc.iparky.adapter.HomeAdapter;
import com.yc.iparky.bean.InitBean;
import com.yc.iparky.bean.PrakingLotBean;
import com.yc.iparky.utils.HTCGsonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import host.Phone;

import static com.yc.iparky.booking.BookingJobsTest.field;
import static com.yc.iparky.booking.BookingJobsTest.leave;
import static com.yc.iparky.booking.BookingJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the booking jobs rest on: row formats, leave-time choices by the hour, the fee estimate. */
@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {
    /**
     * JUnit builds a new instance per test, so this is the zone from before each test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Makes the local clock read about hour:minute now, by the zone the code's Calendar and formats use. */
    static void clockAt(int hour, int minute) {
        // Minutes past midnight UTC, from 0 to 1439.
        int utc = (int) (System.currentTimeMillis() / 60000 % 1440);
        // The double modulo keeps the offset between 0 and 1439, since Java's % can be negative:
        // wanting 02:20 (140) at 22:00 UTC (1320) gives -1180, then 260, so GMT+04:20.
        int off = ((hour * 60 + minute - utc) % 1440 + 1440) % 1440;
        // Offsets are always ahead of UTC, so the local date may be a day past the UTC date;
        // seconds are ignored, hence about.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", off / 60, off % 60)));
    }

    /**
     * Makes the date the booking screen reads through System.currentTimeMillis (its day labels and
     * leave dates) that day at 14:20, as the test's @Config lets Robolectric route that call to its
     * clock; the screen's Calendar (its year and hour) keeps the real clock, so pass this year.
     */
    static void dateIs(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // set leaves the seconds and milliseconds of now, so only the date, hour and minute are
        // fixed.
        c.set(year, month, day, 14, 20);
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
    }

    /** The booking screen for a lot, once its estimate shows. */
    static Activity booking(int lot) throws Exception {
        Phone.server();
        // Only the lot id is set; every other field of the row keeps its default.
        PrakingLotBean.Rows rows = HTCGsonUtil.mGson.fromJson("{\"parkingLotId\":" + lot + "}", PrakingLotBean.Rows.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReservationParkingLotActivity.class).putExtra("rows", rows);
        final Activity rpl = Phone.launch(ReservationParkingLotActivity.class, intent);
        assertTrue(Phone.until(() -> text(rpl, R.id.txtAllMoney).endsWith("元"), 10000));
        return rpl;
    }

    /** Whole minutes from now to the given time, days ahead of today. */
    static long minutesTo(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // now keeps its seconds while the target's are zeroed, so the difference is truncated:
        // from 14:20:30 to 15:30 is 69.5 minutes, giving 69.
        long now = c.getTimeInMillis();
        c.add(Calendar.DATE, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return (c.getTimeInMillis() - now) / 60000;
    }

    static void assertStay(Activity rpl, long minutes) {
        long shown = Long.parseLong(text(rpl, R.id.txtStopTime).replace("分钟", ""));
        // One minute either way covers that truncation and the clock moving on.
        assertTrue(shown + " for " + minutes, Math.abs(shown - minutes) <= 1);
    }

    @Test
    public void homeRowsShowMetresOrKilometresVacancyAndUnitPrice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeAdapter adapter = new HomeAdapter(activity);
        List<PrakingLotBean.Rows> rows = new ArrayList<PrakingLotBean.Rows>();
        // Rows A and B carry accurate and certified and show free places as 空位, while C has
        // neither and shows its total as 总位; feeUnit 0, 1 and 2 give per 15 minutes, half hour and
        // hour.
        for (String row : new String[]{
                "{parkingLotName:A,distance:999,accurate:true,parkingSpaceCount:5,parkingSpaceTotalCount:9,unitPrice:2,feeUnit:0}",
                "{parkingLotName:B,distance:1000,certified:true,parkingSpaceCount:5,parkingSpaceTotalCount:9,unitPrice:3,feeUnit:1}",
                "{parkingLotName:C,distance:12340,parkingSpaceCount:5,parkingSpaceTotalCount:9,unitPrice:6,feeUnit:2}"}) {
            rows.add(HTCGsonUtil.mGson.fromJson(row, PrakingLotBean.Rows.class));
        }
        adapter.setRowsList(rows);
        adapter.setBannerList(new ArrayList<InitBean.BannerList>());
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        List<String> shown = new ArrayList<String>();
        for (int position = 1; position <= 3; position++) {
            // Only one row is in the parent at a time, so its texts are read alone.
            parent.removeAllViews();
            parent.addView(adapter.getView(position, null, parent));
            shown.add(Phone.texts(parent));
        }
        // Distances of 999, 1000 and 12340 show as 999m, 1.00km and 12.34km.
        assertEquals(Arrays.asList("A\n999m\n空位:\n5个\n2.0元\n/15分钟\n预定\n", "B\n1.00km\n空位:\n5个\n3.0元\n/半小时\n预定\n",
                "C\n12.34km\n总位:\n9个\n6.0元\n/小时\n预定\n"), shown);
    }

    @Test
    public void leaveTimeChoicesFollowTheHourAndTheDate() throws Exception {
        // local time, default leave time, estimate at 3.0 a half hour
        Object[][] cases = {{14, 20, "今天 16:30", "15.0元"}, {21, 50, "明天 00:00", "15.0元"},
                {22, 10, "明天 00:00", "12.0元"}, {23, 20, "明天 1:00", "12.0元"}};
        // The cases fit a charge per started half hour: 14:20 to 16:30 is 2 h 10 min, five half
        // hours at 3.0, so 15.0; 22:10 to midnight is 1 h 50 min, four, so 12.0.
        for (Object[] c : cases) {
            clockAt((Integer) c[0], (Integer) c[1]);
            // A fresh booking screen per case, so each reads its default leave time at the new
            // hour.
            Activity rpl = booking(4);
            assertEquals(c[2], text(rpl, R.id.txtLeaveTime));
            assertEquals(c[3], text(rpl, R.id.txtAllMoney));
        }
        clockAt(14, 20);
        Activity rpl = booking(4);
        assertEquals("今天 15:30", leave(rpl, 0, 1, 0));
        assertStay(rpl, minutesTo(0, 15, 30));
        assertEquals("明天 10:15", leave(rpl, 1, 10, 1));
        assertStay(rpl, minutesTo(1, 10, 15));
        Calendar inSix = Calendar.getInstance();
        inSix.add(Calendar.DATE, 6);
        String label = leave(rpl, 6, 23, 3);
        // Six days ahead shows as a two-digit month and the day, whose leading zero is optional.
        assertTrue(label, label.matches("\\d\\d月0?" + inSix.get(Calendar.DAY_OF_MONTH) + "日 23:45"));
        assertStay(rpl, minutesTo(6, 23, 45));
    }

    /**
     * dateIs uses 14:20, as clockAt does here, so the day labels and the real-clock hour agree.
     */
    @Test
    @Config(instrumentedPackages = "com.yc.iparky.activity.more.ReservationParkingLotActivity")
    public void leaveDaysPastTheMonthEndFallInTheNextMonthOfTheSameYear() throws Exception {
        clockAt(14, 20);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        dateIs(year, Calendar.JANUARY, 29);
        Activity rpl = booking(4);
        // Two days from 29 January is 31 January, and three days is 1 February of the same year.
        assertEquals("01月31日 10:00", leave(rpl, 2, 10, 0));
        assertEquals("02月01日 10:00", leave(rpl, 3, 10, 0));
        // leaveTime holds the full year-month-day and time.
        assertEquals(year + "-02-01 10:00", field(rpl, "leaveTime"));
        dateIs(year, Calendar.APRIL, 28);
        rpl = booking(4);
        // One day from 28 April is still labelled 明天 while its leaveTime is the 29th.
        assertEquals("明天 10:00", leave(rpl, 1, 10, 0));
        assertEquals(year + "-04-29 10:00", field(rpl, "leaveTime"));
        assertEquals("04月30日 10:00", leave(rpl, 2, 10, 0));
        assertEquals("05月01日 10:00", leave(rpl, 3, 10, 0));
        assertEquals(year + "-05-01 10:00", field(rpl, "leaveTime"));
    }

    @Test
    public void feeEstimateAndCurrentPriceFollowThePeriodsAndTheirCaps() throws Exception {
        clockAt(20, 50);
        Activity rpl = booking(1);
        // At 20:50 lot 1's current price is 2.0 per 15 minutes.
        assertEquals("2.0元15分钟", text(rpl, R.id.txtPrice) + text(rpl, R.id.txtPriceTime));
        leave(rpl, 1, 9, 0);
        assertEquals("28.0元", text(rpl, R.id.txtAllMoney));
        leave(rpl, 1, 21, 0);
        // Staying to 21:00 the next day costs 60.0, against 28.0 to 9:00.
        assertEquals("60.0元", text(rpl, R.id.txtAllMoney));

        clockAt(2, 20);
        rpl = booking(1);
        // At 02:20 the current price is 1.0 per hour.
        assertEquals("1.0元小时", text(rpl, R.id.txtPrice) + text(rpl, R.id.txtPriceTime));
        leave(rpl, 1, 23, 0);
        assertEquals("97.0元", text(rpl, R.id.txtAllMoney));
        PrakingLotBean.Rows rows = HTCGsonUtil.mGson.fromJson("{\"parkingLotId\":1}", PrakingLotBean.Rows.class);
        final Activity details = Phone.launch(YardDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YardDetailsActivity.class).putExtra("rows", rows));
        // The details screen for lot 1 shows the same hourly price at that time.
        assertTrue(Phone.until(() -> text(details, R.id.txtPrice).equals("1.0/小时"), 10000));
    }
}
