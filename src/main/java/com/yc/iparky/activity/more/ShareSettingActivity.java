/*
 * Lets the user edit when a parking space is shared and send the result to the server. Each period
 * is stored as start and end minutes after midnight plus repeat days, and is shown in a ListView
 * through ShareSettingAdapter. Two broadcast actions drive the flow. SEND_SHARE_SEETING_ACTION
 * delivers the list, a row index and whether the start is being edited, then sets the hour and
 * minute wheels and opens the time popup. Confirming the popup writes the picked minutes into that
 * row of the shared myList. SEND_DATA_TO_ACTIVITY_ACTION delivers the list that handler message
 * 1003 posts with the space id. A second editor builds up to five period blocks by hand into
 * layoutAddTime, gives each view an id derived from its slot number, and routes every tap through
 * one click listener that switches on view id.
 */
package com.yc.iparky.activity.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yc.iparky.R;
import com.yc.iparky.adapter.ShareSettingAdapter;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.MyParkingSpaceBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.ApkSharedPreference;
import com.yc.iparky.utils.CookieUtils;
import com.yc.iparky.utils.DialogUtil;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.SecurityUtility;
import com.yc.iparky.utils.Tools;
import com.yc.iparky.utils.Util;
import com.yc.iparky.widget.WheelView;
import com.yc.iparky.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Views of the hand-built blocks and their day flags are held in five parallel field sets, named
 * one to five after the slot number 1..5. Any change to how a block looks or behaves has to be
 * repeated in all five sets, in addLayout, in initWeekUi, in setWeekUi and in the matching click
 * cases.
 */
public class ShareSettingActivity extends Activity {

    /**
     * Fixed views from activity_share_setting. Back, add and confirm all report to
     * myOnClickListener, which tells them apart by their R.id values.
     */
    private Button btnBack;
    private Button btnCarNumClose;
    private LinearLayout layoutAdd;
    private Button btnComfrim;

    /**
     * Created in initNetWork from the application context. client is the AsyncHttpClient it hands
     * out, and message 1003 uses it for the update post after CookieUtils has put the cookies on
     * it.
     */
    private NetHttpClient mHttpClient;
    private AsyncHttpClient client;

    private TextView txtBelongToParkingLot;
    private TextView txtCarNum;
    private TextView txtOwnerPhone;
    /**
     * Container that addLayout fills with period blocks. The add case probes it with
     * findViewById(slot * 9 + 100) to find a free slot, and each delete case removes one block
     * from it.
     */
    private LinearLayout layoutAddTime;

    private RelativeLayout rlBelongToParkingLot;

    /**
     * timeView is the inflated popup content and timePopWindows wraps it. hourWheel and minWheel
     * live inside timeView, so they are null until initTimePopWindows has run.
     */
    private View timeView;
    private PopupWindow timePopWindows;
    /**
     * Wheel positions are plain indexes, hour 0..23 and minute 0..3, which are turned back into
     * numbers through the *Post arrays.
     */
    private WheelView hourWheel, minWheel;

    /**
     * Labels shown on the wheels. The *Post arrays hold the numeric strings at the same indexes,
     * e.g. index 9 shows 09时 and is read back as 09. Each pair must keep the same length and
     * order.
     */
    private String[] hourArray;
    private String[] hourArrayPost;
    private String[] minArray;
    private String[] minArrayPost;

    /**
     * Shows the period rows from myAdapter, apart from the hand-built blocks in layoutAddTime.
     */
    private ListView listViewAddTime;

    private String phoneNum;//车主电话

    /**
     * Filled in onCreate from the intent extras. Name and number go to the adapter, and
     * parkingSpaceId goes into the update request.
     */
    private String parkingLotId, parkingLotName, number,parkingSpaceId;

    /**
     * Either the empty Rows made in onCreate or the one passed in the intent. initView reads its
     * saved period list.
     */
    private MyParkingSpaceBean.Rows rows;

    /**
     * Created in initView. It gets the period list, the lot name and the position number, and the
     * confirm button calls its sendDataToActivity.
     */
    private ShareSettingAdapter myAdapter;

    /**
     * Number of blocks now in layoutAddTime. It rises on each add, falls on each delete and on a
     * refused sixth add, and deletes are refused while it is 1.
     */
    private int addNum = 0;

    /**
     * Per-slot views. For slot n the block's delete area has id n * 9 + 100, its start and end
     * texts have ids n * 9 and n * 9 + 1, and its seven day images run from n * 9 + 2 for Sunday
     * to n * 9 + 8 for Saturday. addLayout reassigns these fields whenever it builds that slot.
     */
    private LinearLayout oneTotalLayout, twoTotalLayout, threeTotalLayout, fourTotalLayout, fiveTotalLayout;
    private RelativeLayout oneRlDelete, twoRlDelete, threeRlDelete, fourRlDelete, fiveRlDelete;
    private TextView oneTxtViewFrist, oneTxtViewSecond, twoTxtViewFrist, twoTxtViewSecond, threeTxtViewFrist, threeTxtViewSecond;
    private TextView fourTxtViewFrist, fourTxtViewSecond, fiveTxtViewFrist, fiveTxtViewSecond;
    private ImageView oneImgSunday, oneImgMonday, oneImgTuesday, oneImgWednesday, oneImgThursday, oneImgFriday, oneImgSatuday;
    private ImageView twoImgSunday, twoImgMonday, twoImgTuesday, twoImgWednesday, twoImgThursday, twoImgFriday, twoImgSatuday;
    private ImageView threeImgSunday, threeImgMonday, threeImgTuesday, threeImgWednesday, threeImgThursday, threeImgFriday, threeImgSatuday;
    private ImageView fourImgSunday, fourImgMonday, fourImgTuesday, fourImgWednesday, fourImgThursday, fourImgFriday, fourImgSatuday;
    private ImageView fiveImgSunday, fiveImgMonday, fiveImgTuesday, fiveImgWednesday, fiveImgThursday, fiveImgFriday, fiveImgSatuday;

    /**
     * Slot 1..5 for the next block. The add case recomputes it from the views present, so values
     * written by the delete cases never reach addLayout.
     */
    private int intiNum = 0;
    /**
     * Block (slot 1..5) and end (1 for start, 2 for end) of the last tapped time text in the
     * hand-built blocks.
     */
    private int isSelectWhereV = 0;
    private int isSelectWhereH = 1;
    /**
     * isStart and index are set together with myList by the SEND_SHARE_SEETING_ACTION broadcast,
     * and the popup's confirm case reads them. -1 in index means no row has been chosen yet.
     */
    private boolean isStart;
    private int index = -1;
    /**
     * Shared by the receiver, the popup confirm and message 1003. Each broadcast replaces it with
     * the list it carries.
     */
    private List<MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList> myList;

    /**
     * Selected state of every day image, per slot. The toggle cases, setWeekUi and initWeekUi
     * always change the flag and the drawable together, so the flag reflects what the image shows.
     */
    private boolean oneIsSunday = false, oneIsSaturday = false, oneIsFriday = false, oneIsThursday = false, oneIsWednesday = false,
            oneIsTuesday = false, oneIsMonday = false;
    private boolean twoIsSunday = false, twoIsSaturday = false, twoIsFriday = false, twoIsThursday = false, twoIsWednesday = false,
            twoIsTuesday = false, twoIsMonday = false;
    private boolean threeIsSunday = false, threeIsSaturday = false, threeIsFriday = false, threeIsThursday = false, threeIsWednesday = false,
            threeIsTuesday = false, threeIsMonday = false;
    private boolean fourIsSunday = false, fourIsSaturday = false, fourIsFriday = false, fourIsThursday = false, fourIsWednesday = false,
            fourIsTuesday = false, fourIsMonday = false;
    private boolean fiveIsSunday = false, fiveIsSaturday = false, fiveIsFriday = false, fiveIsThursday = false, fiveIsWednesday = false,
            fiveIsTuesday = false, fiveIsMonday = false;

    /**
     * One listener for every tap on the screen, for views from the layout and for views built in
     * code alike. Built views are told apart by the small ids addLayout assigns: 9..53 for time
     * texts and day images, and 109..145 for delete areas.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Closes the screen, and onDestroy then unregisters the receiver.
                case R.id.btn_back:
                    finish();
                    break;

                // addNum is raised before addLayout runs, so addLayout sees the would-be count and
                // can refuse a sixth block.
                case R.id.layout_add:
                    addNum++;
                    // The new block takes the first slot with no block on screen: its ids and its
                    // fields. A slot's delete area has the id slot * 9 + 100.
                    intiNum = 1;
                    // Example: with slots 1 and 3 on screen, id 109 is found, 118 is not, so slot
                    // 2 is reused. With all five present the loop runs on to slot 6.
                    while (layoutAddTime.findViewById(intiNum * 9 + 100) != null) {
                        intiNum++;
                    }
                    // Builds the views for the chosen slot, or shows the five-block toast when
                    // addNum has passed 5.
                    addLayout(intiNum, addNum);
                    if (addNum > 5) {
                        // A refused sixth block is not counted.
                        addNum--;
                    }
                    // Selects Monday to Friday in the new block. For slot 6 initWeekUi matches no
                    // branch and does nothing.
                    initWeekUi(intiNum);
                    break;

                // Leaves the work to the adapter. In this activity the upload itself only starts
                // when a SEND_DATA_TO_ACTIVITY_ACTION broadcast reaches myReceiver.
                case R.id.btnComfirm:
                    if (myAdapter != null) {
                        myAdapter.sendDataToActivity();
                    }
                    break;

                // Delete area of slot 2 (2 * 9 + 100). The last block on screen cannot be removed,
                // so addNum never drops below 1 here.
                case 118://删除第二个
                    if (addNum == 1) {
                        Toast.makeText(ShareSettingActivity.this, "无法删除最后一个时间段.", Toast.LENGTH_LONG).show();
                    } else {
                        layoutAddTime.removeView(twoTotalLayout);
                        // The next add takes the first free slot, here this block's ids (18..26
                        // and 118) and its two* fields, so the matching case labels reach the new
                        // views.
                        intiNum = 1;
                        addNum--;
                        System.out.println("initNum = " + intiNum + " ,addNum=" + addNum);
                    }
                    break;

                // Delete area of slot 3 (3 * 9 + 100). Same rule as the other deletes: refused
                // while this is the only block left.
                case 127://删除第三个
                    if (addNum == 1) {
                        Toast.makeText(ShareSettingActivity.this, "无法删除最后一个时间段.", Toast.LENGTH_LONG).show();
                    } else {
                        layoutAddTime.removeView(threeTotalLayout);
                        // The value written to intiNum is overwritten by the add case's probe
                        // before addLayout sees it.
                        intiNum = 2;
                        addNum--;
                        System.out.println("initNum = " + intiNum + " ,addNum=" + addNum);
                    }
                    break;

                // Delete area of slot 4 (4 * 9 + 100), refused while it is the last block.
                case 136://删除第四个
                    if (addNum == 1) {
                        Toast.makeText(ShareSettingActivity.this, "无法删除最后一个时间段.", Toast.LENGTH_LONG).show();
                    } else {
                        layoutAddTime.removeView(fourTotalLayout);
                        intiNum = 3;
                        addNum--;
                        System.out.println("initNum = " + intiNum + " ,addNum=" + addNum);
                    }
                    break;

                // Delete area of slot 5 (5 * 9 + 100), refused while it is the last block.
                case 145://删除第五个
                    if (addNum == 1) {
                        Toast.makeText(ShareSettingActivity.this, "无法删除最后一个时间段.", Toast.LENGTH_LONG).show();
                    } else {
                        layoutAddTime.removeView(fiveTotalLayout);
                        intiNum = 4;
                        addNum--;
                        System.out.println("initNum = " + intiNum + " ,addNum=" + addNum);
                    }
                    break;

                // Delete area of slot 1 (1 * 9 + 100). It is matched by id like the rest even
                // though it is listed last.
                case 109://删除第一个
                    if (addNum == 1) {
                        Toast.makeText(ShareSettingActivity.this, "无法删除最后一个时间段.", Toast.LENGTH_LONG).show();
                    } else {
                        layoutAddTime.removeView(oneTotalLayout);
                        intiNum = 0;
                        addNum--;
                        System.out.println("initNum = " + intiNum + " ,addNum=" + addNum);
                    }
                    break;


                // Start text of slot 1 (id 9). Records block 1 and the start end, puts the hour
                // wheel on 09 to match the 09:00 shown by default, and opens the picker. The
                // minute wheel keeps its last position.
                case 9://开始时间
                    isSelectWhereV = 1;
                    isSelectWhereH = 1;
                    hourWheel.setCurrentItem(9);
                    openTimePopWindows();
                    break;
                // End text of slot 1 (id 10). Same as the start text, but the hour wheel goes to
                // 18 to match the 18:00 shown by default.
                case 10://结束时间
                    isSelectWhereV = 1;
                    isSelectWhereH = 2;
                    hourWheel.setCurrentItem(18);
                    openTimePopWindows();
                    break;
                // Start text of slot 2 (2 * 9). The time-text cases for slots 2 to 5 record only
                // the block and the end, and open no popup.
                case 18:
                    isSelectWhereV = 2;
                    isSelectWhereH = 1;

                    break;
                // End text of slot 2 (2 * 9 + 1).
                case 19:
                    isSelectWhereV = 2;
                    isSelectWhereH = 2;

                    break;
                // Start text of slot 3 (3 * 9).
                case 27:
                    isSelectWhereV = 3;
                    isSelectWhereH = 1;

                    break;
                // End text of slot 3 (3 * 9 + 1).
                case 28:
                    isSelectWhereV = 3;
                    isSelectWhereH = 2;

                    break;
                // Start text of slot 4 (4 * 9).
                case 36:
                    isSelectWhereV = 4;
                    isSelectWhereH = 1;

                    break;
                // End text of slot 4 (4 * 9 + 1).
                case 37:
                    isSelectWhereV = 4;
                    isSelectWhereH = 2;

                    break;
                // Start text of slot 5 (5 * 9).
                case 45:
                    isSelectWhereV = 5;
                    isSelectWhereH = 1;

                    break;
                // End text of slot 5 (5 * 9 + 1).
                case 46:
                    isSelectWhereV = 5;
                    isSelectWhereH = 2;

                    break;
                // Day toggles of slot 1, ids 9 + 2 (Sunday) through 9 + 8 (Saturday). Each tap
                // flips the flag and swaps in the matching selected or unselect drawable, so two
                // taps return to the start state.
                case 11:
                    if (oneIsSunday) {
                        oneImgSunday.setBackgroundResource(R.drawable.sunday_unselect);
                        oneIsSunday = false;
                    } else {
                        oneImgSunday.setBackgroundResource(R.drawable.sunday_selected);
                        oneIsSunday = true;
                    }
                    break;
                // Slot 1 Monday, 9 + 3.
                case 12:
                    if (oneIsMonday) {
                        oneImgMonday.setBackgroundResource(R.drawable.monday_unselect);
                        oneIsMonday = false;
                    } else {
                        oneImgMonday.setBackgroundResource(R.drawable.monday_selected);
                        oneIsMonday = true;
                    }
                    break;
                // Slot 1 Tuesday, 9 + 4.
                case 13:
                    if (oneIsTuesday) {
                        oneImgTuesday.setBackgroundResource(R.drawable.tuesday_unselect);
                        oneIsTuesday = false;
                    } else {
                        oneImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
                        oneIsTuesday = true;
                    }
                    break;
                // Slot 1 Wednesday, 9 + 5.
                case 14:
                    if (oneIsWednesday) {
                        oneImgWednesday.setBackgroundResource(R.drawable.wednesday_unselect);
                        oneIsWednesday = false;
                    } else {
                        oneImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
                        oneIsWednesday = true;
                    }
                    break;
                // Slot 1 Thursday, 9 + 6. Flag and drawable change in the same tap, so their order
                // within a branch has no effect.
                case 15:
                    if (oneIsThursday) {
                        oneImgThursday.setBackgroundResource(R.drawable.thursday_unselect);
                        oneIsThursday = false;
                    } else {
                        oneIsThursday = true;
                        oneImgThursday.setBackgroundResource(R.drawable.thursday_selected);
                    }
                    break;
                // Slot 1 Friday, 9 + 7.
                case 16:
                    if (oneIsFriday) {
                        oneImgFriday.setBackgroundResource(R.drawable.friday_unselect);
                        oneIsFriday = false;
                    } else {
                        oneIsFriday = true;
                        oneImgFriday.setBackgroundResource(R.drawable.friday_selected);
                    }
                    break;
                // Slot 1 Saturday, 9 + 8, shown by the image field oneImgSatuday.
                case 17:
                    if (oneIsSaturday) {
                        oneImgSatuday.setBackgroundResource(R.drawable.saturday_unselect);
                        oneIsSaturday = false;
                    } else {
                        oneIsSaturday = true;
                        oneImgSatuday.setBackgroundResource(R.drawable.saturday_selected);
                    }
                    break;
                // Day toggles of slot 2, ids 18 + 2 (Sunday) through 18 + 8 (Saturday), each
                // flipping the two* flag and its drawable.
                case 20:
                    if (twoIsSunday) {
                        twoImgSunday.setBackgroundResource(R.drawable.sunday_unselect);
                        twoIsSunday = false;
                    } else {
                        twoImgSunday.setBackgroundResource(R.drawable.sunday_selected);
                        twoIsSunday = true;
                    }
                    break;
                // Slot 2 Monday, 18 + 3.
                case 21:
                    if (twoIsMonday) {
                        twoImgMonday.setBackgroundResource(R.drawable.monday_unselect);
                        twoIsMonday = false;
                    } else {
                        twoImgMonday.setBackgroundResource(R.drawable.monday_selected);
                        twoIsMonday = true;
                    }
                    break;
                // Slot 2 Tuesday, 18 + 4.
                case 22:
                    if (twoIsTuesday) {
                        twoImgTuesday.setBackgroundResource(R.drawable.tuesday_unselect);
                        twoIsTuesday = false;
                    } else {
                        twoImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
                        twoIsTuesday = true;
                    }
                    break;
                // Slot 2 Wednesday, 18 + 5.
                case 23:
                    if (twoIsWednesday) {
                        twoImgWednesday.setBackgroundResource(R.drawable.wednesday_unselect);
                        twoIsWednesday = false;
                    } else {
                        twoImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
                        twoIsWednesday = true;
                    }
                    break;
                // Slot 2 Thursday, 18 + 6.
                case 24:
                    if (twoIsThursday) {
                        twoImgThursday.setBackgroundResource(R.drawable.thursday_unselect);
                        twoIsThursday = false;
                    } else {
                        twoImgThursday.setBackgroundResource(R.drawable.thursday_selected);
                        twoIsThursday = true;
                    }
                    break;
                // Slot 2 Friday, 18 + 7.
                case 25:
                    if (twoIsFriday) {
                        twoImgFriday.setBackgroundResource(R.drawable.friday_unselect);
                        twoIsFriday = false;
                    } else {
                        twoImgFriday.setBackgroundResource(R.drawable.friday_selected);
                        twoIsFriday = true;
                    }
                    break;
                // Slot 2 Saturday, 18 + 8.
                case 26:
                    if (twoIsSaturday) {
                        twoImgSatuday.setBackgroundResource(R.drawable.saturday_unselect);
                        twoIsSaturday = false;
                    } else {
                        twoImgSatuday.setBackgroundResource(R.drawable.saturday_selected);
                        twoIsSaturday = true;
                    }
                    break;
                // Day toggles of slot 3, ids 27 + 2 (Sunday) through 27 + 8 (Saturday), using the
                // three* flags and images.
                case 29:
                    if (threeIsSunday) {
                        threeImgSunday.setBackgroundResource(R.drawable.sunday_unselect);
                        threeIsSunday = false;
                    } else {
                        threeImgSunday.setBackgroundResource(R.drawable.sunday_selected);
                        threeIsSunday = true;
                    }
                    break;
                // Slot 3 Monday, 27 + 3.
                case 30:
                    if (threeIsMonday) {
                        threeImgMonday.setBackgroundResource(R.drawable.monday_unselect);
                        threeIsMonday = false;
                    } else {
                        threeImgMonday.setBackgroundResource(R.drawable.monday_selected);
                        threeIsMonday = true;
                    }

                    break;
                // Slot 3 Tuesday, 27 + 4.
                case 31:
                    if (threeIsTuesday) {
                        threeImgTuesday.setBackgroundResource(R.drawable.tuesday_unselect);
                        threeIsTuesday = false;
                    } else {
                        threeImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
                        threeIsTuesday = true;
                    }
                    break;
                // Slot 3 Wednesday, 27 + 5.
                case 32:
                    if (threeIsWednesday) {
                        threeImgWednesday.setBackgroundResource(R.drawable.wednesday_unselect);
                        threeIsWednesday = false;
                    } else {
                        threeImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
                        threeIsWednesday = true;
                    }
                    break;
                // Slot 3 Thursday, 27 + 6.
                case 33:
                    if (threeIsThursday) {
                        threeImgThursday.setBackgroundResource(R.drawable.thursday_unselect);
                        threeIsThursday = false;
                    } else {
                        threeImgThursday.setBackgroundResource(R.drawable.thursday_selected);
                        threeIsThursday = true;
                    }
                    break;
                // Slot 3 Friday, 27 + 7.
                case 34:
                    if (threeIsFriday) {
                        threeImgFriday.setBackgroundResource(R.drawable.friday_unselect);
                        threeIsFriday = false;
                    } else {
                        threeImgFriday.setBackgroundResource(R.drawable.friday_selected);
                        threeIsFriday = true;
                    }
                    break;
                // Slot 3 Saturday, 27 + 8.
                case 35:
                    if (threeIsSaturday) {
                        threeImgSatuday.setBackgroundResource(R.drawable.saturday_unselect);
                        threeIsSaturday = false;
                    } else {
                        threeImgSatuday.setBackgroundResource(R.drawable.saturday_selected);
                        threeIsSaturday = true;
                    }
                    break;
                // Day toggles of slot 4, ids 36 + 2 (Sunday) through 36 + 8 (Saturday), using the
                // four* flags and images.
                case 38:
                    if (fourIsSunday) {
                        fourImgSunday.setBackgroundResource(R.drawable.sunday_unselect);
                        fourIsSunday = false;
                    } else {
                        fourImgSunday.setBackgroundResource(R.drawable.sunday_selected);
                        fourIsSunday = true;
                    }
                    break;
                // Slot 4 Monday, 36 + 3.
                case 39:
                    if (fourIsMonday) {
                        fourImgMonday.setBackgroundResource(R.drawable.monday_unselect);
                        fourIsMonday = false;
                    } else {
                        fourImgMonday.setBackgroundResource(R.drawable.monday_selected);
                        fourIsMonday = true;
                    }
                    break;
                // Slot 4 Tuesday, 36 + 4.
                case 40:
                    if (fourIsTuesday) {
                        fourImgTuesday.setBackgroundResource(R.drawable.tuesday_unselect);
                        fourIsTuesday = false;
                    } else {
                        fourImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
                        fourIsTuesday = true;
                    }
                    break;
                // Slot 4 Wednesday, 36 + 5.
                case 41:
                    if (fourIsWednesday) {
                        fourImgWednesday.setBackgroundResource(R.drawable.wednesday_unselect);
                        fourIsWednesday = false;
                    } else {
                        fourImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
                        fourIsWednesday = true;
                    }
                    break;
                // Slot 4 Thursday, 36 + 6.
                case 42:
                    if (fourIsThursday) {
                        fourImgThursday.setBackgroundResource(R.drawable.thursday_unselect);
                        fourIsThursday = false;
                    } else {
                        fourImgThursday.setBackgroundResource(R.drawable.thursday_selected);
                        fourIsThursday = true;
                    }
                    break;
                // Slot 4 Friday, 36 + 7.
                case 43:
                    if (fourIsFriday) {
                        fourImgFriday.setBackgroundResource(R.drawable.friday_unselect);
                        fourIsFriday = false;
                    } else {
                        fourImgFriday.setBackgroundResource(R.drawable.friday_selected);
                        fourIsFriday = true;
                    }
                    break;
                // Slot 4 Saturday, 36 + 8.
                case 44:
                    if (fourIsSaturday) {
                        fourImgSatuday.setBackgroundResource(R.drawable.saturday_unselect);
                        fourIsSaturday = false;
                    } else {
                        fourImgSatuday.setBackgroundResource(R.drawable.saturday_selected);
                        fourIsSaturday = true;
                    }
                    break;
                // Day toggles of slot 5, ids 45 + 2 (Sunday) through 45 + 8 (Saturday), using the
                // five* flags and images.
                case 47:
                    if (fiveIsSunday) {
                        fiveImgSunday.setBackgroundResource(R.drawable.sunday_unselect);
                        fiveIsSunday = false;
                    } else {
                        fiveImgSunday.setBackgroundResource(R.drawable.sunday_selected);
                        fiveIsSunday = true;
                    }
                    break;
                // Slot 5 Monday, 45 + 3.
                case 48:
                    if (fiveIsMonday) {
                        fiveImgMonday.setBackgroundResource(R.drawable.monday_unselect);
                        fiveIsMonday = false;
                    } else {
                        fiveImgMonday.setBackgroundResource(R.drawable.monday_selected);
                        fiveIsMonday = true;
                    }
                    break;
                // Slot 5 Tuesday, 45 + 4.
                case 49:
                    if (fiveIsTuesday) {
                        fiveImgTuesday.setBackgroundResource(R.drawable.tuesday_unselect);
                        fiveIsTuesday = false;
                    } else {
                        fiveImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
                        fiveIsTuesday = true;
                    }
                    break;
                // Slot 5 Wednesday, 45 + 5.
                case 50:
                    if (fiveIsWednesday) {
                        fiveImgWednesday.setBackgroundResource(R.drawable.wednesday_unselect);
                        fiveIsWednesday = false;
                    } else {
                        fiveImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
                        fiveIsWednesday = true;
                    }
                    break;
                // Slot 5 Thursday, 45 + 6.
                case 51:
                    if (fiveIsThursday) {
                        fiveImgThursday.setBackgroundResource(R.drawable.thursday_unselect);
                        fiveIsThursday = false;
                    } else {
                        fiveImgThursday.setBackgroundResource(R.drawable.thursday_selected);
                        fiveIsThursday = true;
                    }
                    break;
                // Slot 5 Friday, 45 + 7.
                case 52:
                    if (fiveIsFriday) {
                        fiveImgFriday.setBackgroundResource(R.drawable.friday_unselect);
                        fiveIsFriday = false;
                    } else {
                        fiveImgFriday.setBackgroundResource(R.drawable.friday_selected);
                        fiveIsFriday = true;
                    }
                    break;
                // Slot 5 Saturday, 45 + 8.
                case 53:
                    if (fiveIsSaturday) {
                        fiveImgSatuday.setBackgroundResource(R.drawable.saturday_unselect);
                        fiveIsSaturday = false;
                    } else {
                        fiveImgSatuday.setBackgroundResource(R.drawable.saturday_selected);
                        fiveIsSaturday = true;
                    }
                    break;

                // Cancel leaves myList and the adapter untouched. It only undoes the 0.7 dimming
                // set by openTimePopWindows and closes the popup.
                case R.id.popwin_cancel:
                    if (timePopWindows != null) {
                        Util.backgroundAlpha(1f, ShareSettingActivity.this);
                        timePopWindows.dismiss();
                    }
                    break;

                // Confirm turns the two wheel positions into minutes after midnight and stores
                // them in the chosen row.
                case R.id.popwin_sure:
                    if (timePopWindows != null) {
                        int hourId = hourWheel.getCurrentItem();
                        int minId = minWheel.getCurrentItem();
                        // Wheel indexes are looked up in the *Post arrays. Integer.parseInt reads
                        // 09 as 9, so the leading zeros do no harm.
                        int hour = Integer.parseInt(hourArrayPost[hourId]);
                        int min = Integer.parseInt(minArrayPost[minId]);

                        // Both branches give hour * 60 + min. E.g. wheels at 09 and 30 give 540 +
                        // 30 = 570, and 00 and 45 give 45. Wheel values run from 0 (00:00) to 1425
                        // (23:45).
                        int time = 0;
                        if (hour != 0) {
                            time = 60 * hour;
                            time = time + min;
                            System.out.println(" timetime = " + time);
                        } else {
                            time = min;
                            System.out.println(" timetime = " + time);
                        }

                        // index stays -1 until a SEND_SHARE_SEETING_ACTION broadcast has chosen a
                        // row, so confirming before that writes nothing and the adapter keeps its
                        // rows. isStart from the same broadcast decides whether the start or the
                        // end of that row is replaced.
                        if (index != -1 && time != -1) {
                            if (isStart) {
                                myList.get(index).setShareTimeStartMinutes(time);
                            } else {
                                myList.get(index).setShareTimeEndMinutes(time);
                            }

                            // Gives the adapter the edited list so its row shows the new time.
                            myAdapter.setParkingSpaceShareSettingList(myList);
                        }
                        // The refresh and the closing run even when no row was chosen.
                        myAdapter.notifyDataSetChanged();
                        Util.backgroundAlpha(1f, ShareSettingActivity.this);
                        timePopWindows.dismiss();
                    }
                    break;

            }
        }
    };

    /**
     * Registered without a handler, so onReceive runs on the main thread. The fields it writes are
     * read by the click cases and handler messages on that same thread.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Submit request. The list is kept in myList and the upload is deferred to message
            // 1003.
            if (intent.getAction().equals("SEND_DATA_TO_ACTIVITY_ACTION")) {

                // Unchecked cast of a Serializable extra. A missing extra leaves myList null, and
                // message 1003 then sends nothing.
                myList = (List<MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList>) intent.getSerializableExtra("myList");
                myHandler.sendEmptyMessage(1003);

            } else if (intent.getAction().equals("SEND_SHARE_SEETING_ACTION")) {

                myList = (List<MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList>) intent.getSerializableExtra("myList");
                // When the extras are absent, index defaults to 0 and isStart to false, so such a
                // broadcast edits the first row's end time.
                index = intent.getIntExtra("index", 0);
                isStart = intent.getBooleanExtra("isStart", false);

                if (isStart) {
                    // Example: 570 gives hour 9 and min 570 - 540 = 30, so the hour wheel goes to
                    // 09 and the minute wheel to item 2 (30).
                    int time = myList.get(index).getShareTimeStartMinutes();
                    int hour = time / 60;
                    int min = 0;

                    hourWheel.setCurrentItem(hour);
                    // Both branches equal time - hour * 60. For hour 0 the remainder is the whole
                    // value.
                    if (hour != 0) {
                        min = time - hour * 60;
                    } else {
                        min = time;
                    }

                    // Minutes round up to the next quarter: 1..15 → item 1 (15), 16..30 → item 2,
                    // 31..45 → item 3, and 0 or anything above 45 → item 0 (00) in the same hour,
                    // e.g. 9:50 shows as 09:00. A stored -1 gives hour 0 and min -1, so the minute
                    // wheel stays where it was.
                    if (min != -1) {
                        if (min > 0 && min <= 15) {
                            minWheel.setCurrentItem(1);
                        } else if (15 < min && min <= 30) {
                            minWheel.setCurrentItem(2);
                        } else if (30 < min && min <= 45) {
                            minWheel.setCurrentItem(3);
                        } else {
                            minWheel.setCurrentItem(0);
                        }
                    }

                } else {
                    // Same conversion for the end time. Example: 1080 gives hour 18 and min 0, so
                    // the wheels show 18 and 00.
                    int time = myList.get(index).getShareTimeEndMinutes();
                    int hour = time / 60;
                    int min = 0;

                    hourWheel.setCurrentItem(hour);
                    if (hour != 0) {
                        min = time - hour * 60;
                    } else {
                        min = time;
                    }

                    if (min != -1) {
                        if (min > 0 && min <= 15) {
                            minWheel.setCurrentItem(1);
                        } else if (15 < min && min <= 30) {
                            minWheel.setCurrentItem(2);
                        } else if (30 < min && min <= 45) {
                            minWheel.setCurrentItem(3);
                        } else {
                            minWheel.setCurrentItem(0);
                        }
                    }
                }
                // The popup is opened through the handler, so it shows after onReceive has
                // returned.
                myHandler.sendEmptyMessage(1001);
            }
        }
    };

    /**
     * Built as a field, so it is bound to the main thread's looper. Message codes: 1001 opens the
     * picker, 1002 shows the success toast, 1003 uploads myList, and 11111 logs a failed upload.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 1001:
                    openTimePopWindows();
                    break;

                case 1002:
                    Toast.makeText(ShareSettingActivity.this, "修改成功!", Toast.LENGTH_LONG).show();
                    break;

                case 1003:

                    // A null or empty list sends nothing and shows no dialog.
                    if (myList != null && myList.size() > 0) {

                        final ProgressDialog progressDialog = DialogUtil.showProgressDialog(ShareSettingActivity.this);

                        // A fresh Rows, not the field of the same name, with only the list and the
                        // space id set on it by this code.
                        MyParkingSpaceBean.Rows rows = new MyParkingSpaceBean.Rows();
                        rows.setParkingSpaceShareSettingList(myList);
                        rows.setParkingSpaceId(parkingSpaceId);
                        // The header is built from the plain JSON before body is replaced by its
                        // encoded form. Swapping these two steps would pass the encoded body to
                        // getHeaderJson.
                        String body = HTCGsonUtil.mGson.toJson(rows);
                        String header = SecurityUtility.getHeaderJson(body);
                        body = SecurityUtility.getBodyJson(body);

                        // Cookies are put on the shared client before the post.
                        CookieUtils.saveCookie(client, ShareSettingActivity.this);

                        RequestParams params = new RequestParams();
                        params.put("header", header);
                        params.put("body", body);
                        // Sends header and body as form fields to the update-setting URL. The
                        // callbacks below close the dialog and report the result through
                        // myHandler.
                        client.post(NetHttpHelper.post_update_setting_Action, params, new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

                                // The dialog is closed first, so it goes away whatever the body
                                // holds.
                                DialogUtil.dismissDialog(progressDialog);

                                // Decoded with the platform default charset.
                                String responseString = new String(bytes);
                                if (responseString != null) {
                                    System.out.println("postData response = " + responseString);
                                    // An empty body ends here, so neither the success toast nor
                                    // the failure log appears.
                                    if (!Tools.isEmpty(responseString)) {
                                        JsonObject jsonObject = HTCGsonUtil.parse(responseString).getAsJsonObject();
                                        // Only code 200 counts as success. Any other code is
                                        // handled like a network failure and logged a second later
                                        // through message 11111.
                                        int code = jsonObject.get("code").getAsInt();
                                        if (code == 200) {
                                            myHandler.sendEmptyMessage(1002);
                                        } else {
                                            myHandler.sendEmptyMessageDelayed(11111, 1000);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                                // Network errors and error statuses arrive here. The failure is
                                // only logged after one second, and the user sees just the dialog
                                // close.
                                myHandler.sendEmptyMessageDelayed(11111, 1000);
                                DialogUtil.dismissDialog(progressDialog);
                            }
                        });
                    }
                    break;

                // The failure path prints to standard output and shows nothing on screen.
                case 11111:
                    System.out.println("提交失败!");
                    break;
            }
        }
    };

    /**
     * Order matters here. rows and myList get non-null defaults, the receiver is registered, the
     * intent fills the lot fields and rows, then the network client and the views are set up.
     * initView reads rows, so it must come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_setting);

        // Empty default, so initView can read its period list when the intent carries no rows
        // extra.
        rows = new MyParkingSpaceBean.Rows();
        myList = new ArrayList<MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList>();

        hourArray = new String[]{"00时", "01时", "02时", "03时", "04时", "05时", "06时", "07时", "08时", "09时", "10时", "11时", "12时", "13时",
                "14时", "15时", "16时", "17时", "18时", "19时", "20时", "21时", "22时", "23时"};
        hourArrayPost = new String[]{"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
                "18", "19", "20", "21", "22", "23"};
        // Minutes exist only in quarters, so every time picked in the popup is a multiple of 15.
        minArray = new String[]{"00分", "15分", "30分", "45分"};
        minArrayPost = new String[]{"00", "15", "30", "45"};

        // Both actions go to myReceiver, which tells them apart by action string.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SEND_SHARE_SEETING_ACTION");
        intentFilter.addAction("SEND_DATA_TO_ACTIVITY_ACTION");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myReceiver, intentFilter);
        }

        // Read once from shared preferences when the screen is created and not refreshed
        // afterwards.
        phoneNum = ApkSharedPreference.getInstance(ApkApplication.AppContext).getUserName();
        Intent intent = getIntent();
        // The three string extras win over a rows extra. parkingSpaceId is read but not checked in
        // this branch, so it may be null. With neither form present the lot fields stay null and
        // rows keeps its empty default.
        if (intent.getStringExtra("parkingLotName") != null && intent.getStringExtra("parkingLotId") != null && intent.getStringExtra("number") != null) {
            parkingLotId = intent.getStringExtra("parkingLotId");
            parkingLotName = intent.getStringExtra("parkingLotName");
            number = intent.getStringExtra("number");
            parkingSpaceId = intent.getStringExtra("parkingSpaceId");
        } else if (intent.getSerializableExtra("rows") != null) {
            // All four values come from the passed Rows, which also supplies the saved periods
            // that initView shows.
            rows = (MyParkingSpaceBean.Rows) intent.getSerializableExtra("rows");
            parkingLotName = rows.getParkingLotName();
            parkingLotId = rows.getParkingLotId();
            number = rows.getPositionNumber();
            parkingSpaceId = rows.getParkingSpaceId();
        }

        // The client must exist before any message 1003 upload. initView depends on the intent
        // parsing above.
        initNetWork();
        initView();
    }

    /**
     * Uses the application context, not the activity, and keeps the AsyncHttpClient it returns for
     * every post from this screen.
     */
    private void initNetWork() {
        mHttpClient = new NetHttpClient(ApkApplication.AppContext);
        client = mHttpClient.getInstance();
    }

    /**
     * Marks one day as selected in one block. index 0..4 picks blocks one to five, zero-based
     * unlike the slot numbers 1..5 of addLayout and initWeekUi. day "0".."6" is Sunday..Saturday,
     * e.g. (1, "3") selects Wednesday in block two. It never clears a day, any other index or day
     * string changes nothing, and a null day throws.
     */
    private void setWeekUi(int index, String day) {
        if (index == 0) {
            if (day.equals("0")) {
                oneImgSunday.setBackgroundResource(R.drawable.sunday_selected);
                oneIsSunday = true;
            } else if (day.equals("1")) {
                oneImgMonday.setBackgroundResource(R.drawable.monday_selected);
                oneIsMonday = true;
            } else if (day.equals("2")) {
                oneImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
                oneIsTuesday = true;
            } else if (day.equals("3")) {
                oneImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
                oneIsWednesday = true;
            } else if (day.equals("4")) {
                oneImgThursday.setBackgroundResource(R.drawable.thursday_selected);
                oneIsThursday = true;
            } else if (day.equals("5")) {
                oneImgFriday.setBackgroundResource(R.drawable.friday_selected);
                oneIsFriday = true;
            } else if (day.equals("6")) {
                oneImgSatuday.setBackgroundResource(R.drawable.saturday_selected);
                oneIsSaturday = true;
            }
        } else if (index == 1) {
            if (day.equals("0")) {
                twoImgSunday.setBackgroundResource(R.drawable.sunday_selected);
                twoIsSunday = true;
            } else if (day.equals("1")) {
                twoImgMonday.setBackgroundResource(R.drawable.monday_selected);
                twoIsMonday = true;
            } else if (day.equals("2")) {
                twoImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
                twoIsTuesday = true;
            } else if (day.equals("3")) {
                twoImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
                twoIsWednesday = true;
            } else if (day.equals("4")) {
                twoImgThursday.setBackgroundResource(R.drawable.thursday_selected);
                twoIsThursday = true;
            } else if (day.equals("5")) {
                twoImgFriday.setBackgroundResource(R.drawable.friday_selected);
                twoIsFriday = true;
            } else if (day.equals("6")) {
                twoImgSatuday.setBackgroundResource(R.drawable.saturday_selected);
                twoIsSaturday = true;
            }
        } else if (index == 2) {
            if (day.equals("0")) {
                threeImgSunday.setBackgroundResource(R.drawable.sunday_selected);
                threeIsSunday = true;
            } else if (day.equals("1")) {
                threeImgMonday.setBackgroundResource(R.drawable.monday_selected);
                threeIsMonday = true;
            } else if (day.equals("2")) {
                threeImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
                threeIsTuesday = true;
            } else if (day.equals("3")) {
                threeImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
                threeIsWednesday = true;
            } else if (day.equals("4")) {
                threeImgThursday.setBackgroundResource(R.drawable.thursday_selected);
                threeIsThursday = true;
            } else if (day.equals("5")) {
                threeImgFriday.setBackgroundResource(R.drawable.friday_selected);
                threeIsFriday = true;
            } else if (day.equals("6")) {
                threeImgSatuday.setBackgroundResource(R.drawable.saturday_selected);
                threeIsSaturday = true;
            }
        } else if (index == 3) {
            if (day.equals("0")) {
                fourImgSunday.setBackgroundResource(R.drawable.sunday_selected);
                fourIsSunday = true;
            } else if (day.equals("1")) {
                fourImgMonday.setBackgroundResource(R.drawable.monday_selected);
                fourIsMonday = true;
            } else if (day.equals("2")) {
                fourImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
                fourIsTuesday = true;
            } else if (day.equals("3")) {
                fourImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
                fourIsWednesday = true;
            } else if (day.equals("4")) {
                fourImgThursday.setBackgroundResource(R.drawable.thursday_selected);
                fourIsThursday = true;
            } else if (day.equals("5")) {
                fourImgFriday.setBackgroundResource(R.drawable.friday_selected);
                fourIsFriday = true;
            } else if (day.equals("6")) {
                fourImgSatuday.setBackgroundResource(R.drawable.saturday_selected);
                fourIsSaturday = true;
            }
        } else if (index == 4) {
            if (day.equals("0")) {
                fiveImgSunday.setBackgroundResource(R.drawable.sunday_selected);
                fiveIsSunday = true;
            } else if (day.equals("1")) {
                fiveImgMonday.setBackgroundResource(R.drawable.monday_selected);
                fiveIsMonday = true;
            } else if (day.equals("2")) {
                fiveImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
                fiveIsTuesday = true;
            } else if (day.equals("3")) {
                fiveImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
                fiveIsWednesday = true;
            } else if (day.equals("4")) {
                fiveImgThursday.setBackgroundResource(R.drawable.thursday_selected);
                fiveIsThursday = true;
            } else if (day.equals("5")) {
                fiveImgFriday.setBackgroundResource(R.drawable.friday_selected);
                fiveIsFriday = true;
            } else if (day.equals("6")) {
                fiveImgSatuday.setBackgroundResource(R.drawable.saturday_selected);
                fiveIsSaturday = true;
            }
        }
    }

    /**
     * A new block defaults to Monday to Friday selected. initNum picks which of the five blocks
     * (1..5) to fill. Values outside 1..5 do nothing.
     */
    private void initWeekUi(int initNum) {
        // Only the five weekday flags and images are set. Sunday and Saturday keep whatever flag
        // values they already had.
        if (initNum == 1) {
            oneImgMonday.setBackgroundResource(R.drawable.monday_selected);
            oneIsMonday = true;
            oneImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
            oneIsTuesday = true;
            oneImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
            oneIsWednesday = true;
            oneImgThursday.setBackgroundResource(R.drawable.thursday_selected);
            oneIsThursday = true;
            oneImgFriday.setBackgroundResource(R.drawable.friday_selected);
            oneIsFriday = true;
        } else if (initNum == 2) {
            twoImgMonday.setBackgroundResource(R.drawable.monday_selected);
            twoIsMonday = true;
            twoImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
            twoIsTuesday = true;
            twoImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
            twoIsWednesday = true;
            twoImgThursday.setBackgroundResource(R.drawable.thursday_selected);
            twoIsThursday = true;
            twoImgFriday.setBackgroundResource(R.drawable.friday_selected);
            twoIsFriday = true;
        } else if (initNum == 3) {
            threeImgMonday.setBackgroundResource(R.drawable.monday_selected);
            threeIsMonday = true;
            threeImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
            threeIsTuesday = true;
            threeImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
            threeIsWednesday = true;
            threeImgThursday.setBackgroundResource(R.drawable.thursday_selected);
            threeIsThursday = true;
            threeImgFriday.setBackgroundResource(R.drawable.friday_selected);
            threeIsFriday = true;
        } else if (initNum == 4) {
            fourImgMonday.setBackgroundResource(R.drawable.monday_selected);
            fourIsMonday = true;
            fourImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
            fourIsTuesday = true;
            fourImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
            fourIsWednesday = true;
            fourImgThursday.setBackgroundResource(R.drawable.thursday_selected);
            fourIsThursday = true;
            fourImgFriday.setBackgroundResource(R.drawable.friday_selected);
            fourIsFriday = true;
        } else if (initNum == 5) {
            fiveImgMonday.setBackgroundResource(R.drawable.monday_selected);
            fiveIsMonday = true;
            fiveImgTuesday.setBackgroundResource(R.drawable.tuesday_selected);
            fiveIsTuesday = true;
            fiveImgWednesday.setBackgroundResource(R.drawable.wednesday_selected);
            fiveIsWednesday = true;
            fiveImgThursday.setBackgroundResource(R.drawable.thursday_selected);
            fiveIsThursday = true;
            fiveImgFriday.setBackgroundResource(R.drawable.friday_selected);
            fiveIsFriday = true;
        }
    }

    /**
     * Builds the popup first, so the wheels exist before any click or broadcast needs them, then
     * wires the fixed views and fills the list.
     */
    private void initView() {
        initTimePopWindows();

        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(myOnClickListener);

        txtBelongToParkingLot = (TextView) findViewById(R.id.txtBelongToParkingLot);
        rlBelongToParkingLot = (RelativeLayout) findViewById(R.id.rlBelongToParkingLot);
        rlBelongToParkingLot.setOnClickListener(myOnClickListener);

        layoutAdd = (LinearLayout) findViewById(R.id.layout_add);
        // Tapping the add row starts the probe-and-addLayout path in myOnClickListener.
        layoutAdd.setOnClickListener(myOnClickListener);

        txtCarNum = (TextView) findViewById(R.id.edtCarNum);
        txtOwnerPhone = (TextView) findViewById(R.id.edtOwnerPhone);
        layoutAddTime = (LinearLayout) findViewById(R.id.layout_add_time);

        btnComfrim = (Button) findViewById(R.id.btnComfirm);
        btnComfrim.setOnClickListener(myOnClickListener);

        listViewAddTime = (ListView) findViewById(R.id.listViewAddTime);

        // The adapter takes the activity as its context.
        myAdapter = new ShareSettingAdapter(ShareSettingActivity.this);
        listViewAddTime.setAdapter(myAdapter);

        // This local list hides the field myList. The adapter's list and the field stay separate
        // until a broadcast delivers a list.
        List<MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList> myList = new ArrayList<MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList>();
        // Default when nothing is saved: two identical periods from 540 to 1080 minutes (09:00 to
        // 18:00), repeating on days 1 to 5. These match the 09:00 and 18:00 defaults of the
        // hand-built blocks.
        MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList p = new MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList();
        p.setRepeatDate(new int[]{1, 2, 3, 4, 5});
        p.setShareTimeEndMinutes(1080);
        p.setShareTimeStartMinutes(540);

        MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList p1 = new MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList();
        p1.setRepeatDate(new int[]{1, 2, 3, 4, 5});
        p1.setShareTimeEndMinutes(1080);
        p1.setShareTimeStartMinutes(540);
        myList.add(p);
        myList.add(p1);
        // A space opened from the list shows its saved periods instead.
        if (rows.getParkingSpaceShareSettingList() != null && rows.getParkingSpaceShareSettingList().size() > 0) {
            // A saved list replaces both defaults entirely.
            myList = rows.getParkingSpaceShareSettingList();
        }
        myAdapter.setParkingSpaceShareSettingList(myList);
        // Lot name and position number for the adapter. Both are null when the intent carried
        // neither extra form.
        myAdapter.setData(parkingLotName, number);
        myAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化时间PopWindows
     */
    private void initTimePopWindows() {
        // Inflated without a parent, and the PopupWindow gives it its size.
        timeView = LayoutInflater.from(ShareSettingActivity.this).inflate(R.layout.popwindows_time, null);
        // Confirm and cancel share myOnClickListener and are matched by the popwin_sure and
        // popwin_cancel ids.
        TextView txtSure = (TextView) timeView.findViewById(R.id.popwin_sure);
        txtSure.setOnClickListener(myOnClickListener);
        TextView txtCancel = (TextView) timeView.findViewById(R.id.popwin_cancel);
        txtCancel.setOnClickListener(myOnClickListener);

        hourWheel = (WheelView) timeView.findViewById(R.id.id_hour);
        minWheel = (WheelView) timeView.findViewById(R.id.id_min);

        // Full screen width, with the height of its content.
        timePopWindows = new PopupWindow(timeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside touches do not close it. The cancel and confirm cases close it and undo the
        // dimming.
        timePopWindows.setOutsideTouchable(false);
        timePopWindows.setTouchable(true);
        timePopWindows.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Fills the wheels now that hourWheel and minWheel have been found in timeView.
        setData();
    }

    /**
     * 开启时间PopWindows
     */
    private void openTimePopWindows() {
        // Shows the picker at the bottom and dims the activity to 70%. Both close paths set the
        // alpha back to 1.
        timePopWindows.showAtLocation(timeView, Gravity.BOTTOM, 0, 0);
        Util.backgroundAlpha(0.7f, ShareSettingActivity.this);
    }

    /**
     * 设置WheelView控件的内容
     */
    private void setData() {
        // The wheels show the label arrays. The chosen index is read back against the *Post
        // arrays, so the two must line up.
        ArrayWheelAdapter hourAdapter = new ArrayWheelAdapter<>(this, hourArray);
        hourAdapter.setTextSize(18);
        hourWheel.setViewAdapter(hourAdapter);
        // Five rows are visible, out of 24 hour items and 4 minute items.
        hourWheel.setVisibleItems(5);

        ArrayWheelAdapter minAdapter = new ArrayWheelAdapter<>(this, minArray);
        minAdapter.setTextSize(18);
        minWheel.setViewAdapter(minAdapter);
        minWheel.setVisibleItems(5);
    }


    /**
     * @param initNum 第几个控件
     * @param addNum  添加第几个布局
     */
    private void addLayout(int initNum, int addNum) {
        // At most five blocks are built. The caller takes a refused block off its count again.
        if (addNum > 5) {
            Toast.makeText(ShareSettingActivity.this, "只能添加五个时段", Toast.LENGTH_LONG).show();
        } else {
            // Example: slot 2 gives layoutId 18, so start 18, end 19, Sunday..Saturday 20..26 and
            // delete area 118. These are the ids the click switch matches.
            System.out.println("initNum = " + initNum + " ,addNum=" + addNum);
            // 控件id按每个时段9个依次分配
            int layoutId = initNum * 9;
            // Vertical column of two 48dp rows: the period row (label, then start, 至, end) and the
            // repeat row (label, then seven day images).
            LinearLayout layout = new LinearLayout(ShareSettingActivity.this);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(0, 0, 0, 0);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(p);

            // Delete label, centred in the block's delete area, which receives it near the end of
            // this method.
            TextView txtDelete = new TextView(ShareSettingActivity.this);
            txtDelete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txtDelete.setTextColor(getResources().getColor(R.color.color_999999_tv));
            txtDelete.setText("删除");

            RelativeLayout.LayoutParams rlTxtParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlTxtParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            txtDelete.setGravity(Gravity.CENTER);
            txtDelete.setLayoutParams(rlTxtParams);

            // Each row is 48dp high, converted to pixels by dip.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip(48));
            params.setMargins(0, 0, 0, 0);
            RelativeLayout relativeLayoutOne = new RelativeLayout(ShareSettingActivity.this);
            relativeLayoutOne.setLayoutParams(params);
            relativeLayoutOne.setBackgroundResource(R.drawable.shape_yard_detail_bottom);

            RelativeLayout relativeLayoutTwo = new RelativeLayout(ShareSettingActivity.this);
            relativeLayoutTwo.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dip(48)));
            relativeLayoutTwo.setBackgroundResource(R.drawable.shape_yard_detail_bottom);


            // One LayoutParams object shared by both row labels: 60dp wide, centred vertically,
            // 10dp from the left.
            RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(dip(60), RelativeLayout.LayoutParams.WRAP_CONTENT);
            txtParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            txtParams.setMargins(dip(10), 0, 0, 0);

            TextView txtViewOne = new TextView(ShareSettingActivity.this);
            txtViewOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txtViewOne.setTextColor(getResources().getColor(R.color.color_333333_tv));
            txtViewOne.setLayoutParams(txtParams);
            txtViewOne.setText("共享时段");

            TextView txtViewTwo = new TextView(ShareSettingActivity.this);
            txtViewTwo.setText("重复");
            txtViewTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txtViewTwo.setTextColor(getResources().getColor(R.color.color_333333_tv));
            txtViewTwo.setLayoutParams(txtParams);


            // Holds start text, 至 and end text. The 90dp left margin leaves room for the 60dp
            // label and its 10dp margin.
            LinearLayout oneLayout = new LinearLayout(ShareSettingActivity.this);
            oneLayout.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams oneLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            oneLayoutParams.setMargins(dip(90), 0, dip(5), 0);
            oneLayout.setLayoutParams(oneLayoutParams);

            //layout_one_layout_textview_one
            LinearLayout.LayoutParams onLayoutOneTxtViewParams = new LinearLayout.LayoutParams(dip(80), LinearLayout.LayoutParams.WRAP_CONTENT);
            onLayoutOneTxtViewParams.gravity = Gravity.CENTER_VERTICAL;
            //layout_one_layout_textview_two
            TextView onLayoutTwoTxtView = new TextView(ShareSettingActivity.this);
            onLayoutTwoTxtView.setText("至");
            onLayoutTwoTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            onLayoutTwoTxtView.setTextColor(getResources().getColor(R.color.color_666666_tv));
            onLayoutTwoTxtView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams onLayoutTwoTxtViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            onLayoutTwoTxtViewParams.gravity = Gravity.CENTER_VERTICAL;
            onLayoutTwoTxtViewParams.setMargins(dip(5), 0, dip(5), 0);
            onLayoutTwoTxtView.setLayoutParams(onLayoutTwoTxtViewParams);
            // Holds the seven day images, also 90dp from the left.
            LinearLayout twoLayout = new LinearLayout(ShareSettingActivity.this);
            oneLayout.setOrientation(LinearLayout.HORIZONTAL);
            RelativeLayout.LayoutParams twoLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            twoLayoutParams.setMargins(dip(90), 0, dip(5), 0);
            twoLayout.setLayoutParams(twoLayoutParams);

            // Every day image is a 20dp square with a 10dp gap on its right, and all seven share
            // these params.
            LinearLayout.LayoutParams twoLayoutCheckBoxParams = new LinearLayout.LayoutParams(dip(20), dip(20));
            twoLayoutCheckBoxParams.setMargins(0, 0, dip(10), 0);
            twoLayoutCheckBoxParams.gravity = Gravity.CENTER_VERTICAL;

            // Each block sits 15dp below the one before it.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, dip(15), 0, 0);

            // initNum, the block's slot (1..5), picks both the ids and the set of fields that
            // receives the new views.
            if (initNum == 1) {
                // Slot 1 fills the one* fields, which click cases 9..17 and delete id 109 work on.
                oneTotalLayout = new LinearLayout(ShareSettingActivity.this);
                oneTotalLayout.setOrientation(LinearLayout.HORIZONTAL);
                oneTotalLayout.setLayoutParams(layoutParams);

                oneRlDelete = new RelativeLayout(ShareSettingActivity.this);
                oneRlDelete.setId(layoutId + 100);
                oneRlDelete.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                oneRlDelete.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                oneRlDelete.setOnClickListener(myOnClickListener);

                // The start shows 09:00 by default, and the click case for id 9 sets the hour
                // wheel to 9 to match.
                oneTxtViewFrist = new TextView(ShareSettingActivity.this);
                oneTxtViewFrist.setId(layoutId);
                oneTxtViewFrist.setText("09:00");
                oneTxtViewFrist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                oneTxtViewFrist.setTextColor(getResources().getColor(R.color.color_666666_tv));
                oneTxtViewFrist.setBackgroundResource(R.drawable.share_setting_time);
                oneTxtViewFrist.setGravity(Gravity.CENTER);
                oneTxtViewFrist.setLayoutParams(onLayoutOneTxtViewParams);
                oneTxtViewFrist.setOnClickListener(myOnClickListener);

                // The end shows 18:00 by default.
                oneTxtViewSecond = new TextView(ShareSettingActivity.this);
                oneTxtViewSecond.setId(layoutId + 1);
                oneTxtViewSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                oneTxtViewSecond.setText("18:00");
                oneTxtViewSecond.setTextColor(getResources().getColor(R.color.color_666666_tv));
                oneTxtViewSecond.setBackgroundResource(R.drawable.share_setting_time);
                oneTxtViewSecond.setGravity(Gravity.CENTER);
                oneTxtViewSecond.setLayoutParams(onLayoutOneTxtViewParams);
                oneTxtViewSecond.setOnClickListener(myOnClickListener);

                //星期选择
                oneImgSunday = new ImageView(ShareSettingActivity.this);
                oneImgSunday.setId(layoutId + 2);
                oneImgSunday.setBackgroundResource(R.drawable.sunday_unselect);
                oneImgSunday.setLayoutParams(twoLayoutCheckBoxParams);
                oneImgSunday.setOnClickListener(myOnClickListener);

                oneImgMonday = new ImageView(ShareSettingActivity.this);
                oneImgMonday.setId(layoutId + 3);
                oneImgMonday.setBackgroundResource(R.drawable.monday_unselect);
                oneImgMonday.setLayoutParams(twoLayoutCheckBoxParams);
                oneImgMonday.setOnClickListener(myOnClickListener);

                oneImgTuesday = new ImageView(ShareSettingActivity.this);
                oneImgTuesday.setId(layoutId + 4);
                oneImgTuesday.setBackgroundResource(R.drawable.tuesday_unselect);
                oneImgTuesday.setLayoutParams(twoLayoutCheckBoxParams);
                oneImgTuesday.setOnClickListener(myOnClickListener);

                oneImgWednesday = new ImageView(ShareSettingActivity.this);
                oneImgWednesday.setId(layoutId + 5);
                oneImgWednesday.setBackgroundResource(R.drawable.wednesday_unselect);
                oneImgWednesday.setLayoutParams(twoLayoutCheckBoxParams);
                oneImgWednesday.setOnClickListener(myOnClickListener);

                oneImgThursday = new ImageView(ShareSettingActivity.this);
                oneImgThursday.setId(layoutId + 6);
                oneImgThursday.setBackgroundResource(R.drawable.thursday_unselect);
                oneImgThursday.setLayoutParams(twoLayoutCheckBoxParams);
                oneImgThursday.setOnClickListener(myOnClickListener);

                oneImgFriday = new ImageView(ShareSettingActivity.this);
                oneImgFriday.setId(layoutId + 7);
                oneImgFriday.setBackgroundResource(R.drawable.friday_unselect);
                oneImgFriday.setLayoutParams(twoLayoutCheckBoxParams);
                oneImgFriday.setOnClickListener(myOnClickListener);

                oneImgSatuday = new ImageView(ShareSettingActivity.this);
                oneImgSatuday.setId(layoutId + 8);
                oneImgSatuday.setBackgroundResource(R.drawable.saturday_unselect);
                oneImgSatuday.setLayoutParams(twoLayoutCheckBoxParams);
                oneImgSatuday.setOnClickListener(myOnClickListener);

                // Added Sunday first, so the row reads Sunday to Saturday in id order, +2 to +8.
                twoLayout.addView(oneImgSunday);
                twoLayout.addView(oneImgMonday);
                twoLayout.addView(oneImgTuesday);
                twoLayout.addView(oneImgWednesday);
                twoLayout.addView(oneImgThursday);
                twoLayout.addView(oneImgFriday);
                twoLayout.addView(oneImgSatuday);

                // The 至 text sits between start and end.
                oneLayout.addView(oneTxtViewFrist);
                oneLayout.addView(onLayoutTwoTxtView);
                oneLayout.addView(oneTxtViewSecond);

            } else if (initNum == 2) {
                // Slot 2 fills the two* fields, which click cases 18..26 and delete id 118 work
                // on.
                twoTotalLayout = new LinearLayout(ShareSettingActivity.this);
                twoTotalLayout.setOrientation(LinearLayout.HORIZONTAL);
                twoTotalLayout.setLayoutParams(layoutParams);

                twoRlDelete = new RelativeLayout(ShareSettingActivity.this);
                twoRlDelete.setId(layoutId + 100);
                twoRlDelete.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                twoRlDelete.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                twoRlDelete.setOnClickListener(myOnClickListener);

                twoTxtViewFrist = new TextView(ShareSettingActivity.this);
                twoTxtViewFrist.setId(layoutId);
                twoTxtViewFrist.setText("09:00");
                twoTxtViewFrist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                twoTxtViewFrist.setTextColor(getResources().getColor(R.color.color_666666_tv));
                twoTxtViewFrist.setBackgroundResource(R.drawable.share_setting_time);
                twoTxtViewFrist.setGravity(Gravity.CENTER);
                twoTxtViewFrist.setLayoutParams(onLayoutOneTxtViewParams);
                twoTxtViewFrist.setOnClickListener(myOnClickListener);

                twoTxtViewSecond = new TextView(ShareSettingActivity.this);
                twoTxtViewSecond.setId(layoutId + 1);
                twoTxtViewSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                twoTxtViewSecond.setText("18:00");
                twoTxtViewSecond.setTextColor(getResources().getColor(R.color.color_666666_tv));
                twoTxtViewSecond.setBackgroundResource(R.drawable.share_setting_time);
                twoTxtViewSecond.setGravity(Gravity.CENTER);
                twoTxtViewSecond.setLayoutParams(onLayoutOneTxtViewParams);
                twoTxtViewSecond.setOnClickListener(myOnClickListener);

                //星期选择
                twoImgSunday = new ImageView(ShareSettingActivity.this);
                twoImgSunday.setId(layoutId + 2);
                twoImgSunday.setBackgroundResource(R.drawable.sunday_selector);
                twoImgSunday.setLayoutParams(twoLayoutCheckBoxParams);
                twoImgSunday.setOnClickListener(myOnClickListener);

                twoImgMonday = new ImageView(ShareSettingActivity.this);
                twoImgMonday.setId(layoutId + 3);
                twoImgMonday.setBackgroundResource(R.drawable.monday_unselect);
                twoImgMonday.setLayoutParams(twoLayoutCheckBoxParams);
                twoImgMonday.setOnClickListener(myOnClickListener);

                twoImgTuesday = new ImageView(ShareSettingActivity.this);
                twoImgTuesday.setId(layoutId + 4);
                twoImgTuesday.setBackgroundResource(R.drawable.tuesday_unselect);
                twoImgTuesday.setLayoutParams(twoLayoutCheckBoxParams);
                twoImgTuesday.setOnClickListener(myOnClickListener);

                twoImgWednesday = new ImageView(ShareSettingActivity.this);
                twoImgWednesday.setId(layoutId + 5);
                twoImgWednesday.setBackgroundResource(R.drawable.wednesday_unselect);
                twoImgWednesday.setLayoutParams(twoLayoutCheckBoxParams);
                twoImgWednesday.setOnClickListener(myOnClickListener);

                twoImgThursday = new ImageView(ShareSettingActivity.this);
                twoImgThursday.setId(layoutId + 6);
                twoImgThursday.setBackgroundResource(R.drawable.thursday_unselect);
                twoImgThursday.setLayoutParams(twoLayoutCheckBoxParams);
                twoImgThursday.setOnClickListener(myOnClickListener);

                twoImgFriday = new ImageView(ShareSettingActivity.this);
                twoImgFriday.setId(layoutId + 7);
                twoImgFriday.setBackgroundResource(R.drawable.friday_unselect);
                twoImgFriday.setLayoutParams(twoLayoutCheckBoxParams);
                twoImgFriday.setOnClickListener(myOnClickListener);

                twoImgSatuday = new ImageView(ShareSettingActivity.this);
                twoImgSatuday.setId(layoutId + 8);
                twoImgSatuday.setBackgroundResource(R.drawable.saturday_unselect);
                twoImgSatuday.setLayoutParams(twoLayoutCheckBoxParams);
                twoImgSatuday.setOnClickListener(myOnClickListener);

                twoLayout.addView(twoImgSunday);
                twoLayout.addView(twoImgMonday);
                twoLayout.addView(twoImgTuesday);
                twoLayout.addView(twoImgWednesday);
                twoLayout.addView(twoImgThursday);
                twoLayout.addView(twoImgFriday);
                twoLayout.addView(twoImgSatuday);

                oneLayout.addView(twoTxtViewFrist);
                oneLayout.addView(onLayoutTwoTxtView);
                oneLayout.addView(twoTxtViewSecond);

            } else if (initNum == 3) {

                // Slot 3 fills the three* fields, which click cases 27..35 and delete id 127 work
                // on.
                threeTotalLayout = new LinearLayout(ShareSettingActivity.this);
                threeTotalLayout.setOrientation(LinearLayout.HORIZONTAL);
                threeTotalLayout.setLayoutParams(layoutParams);

                threeRlDelete = new RelativeLayout(ShareSettingActivity.this);
                threeRlDelete.setId(layoutId + 100);
                threeRlDelete.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                threeRlDelete.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                threeRlDelete.setOnClickListener(myOnClickListener);

                threeTxtViewFrist = new TextView(ShareSettingActivity.this);
                threeTxtViewFrist.setId(layoutId);
                threeTxtViewFrist.setText("09:00");
                threeTxtViewFrist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                threeTxtViewFrist.setTextColor(getResources().getColor(R.color.color_666666_tv));
                threeTxtViewFrist.setBackgroundResource(R.drawable.share_setting_time);
                threeTxtViewFrist.setGravity(Gravity.CENTER);
                threeTxtViewFrist.setLayoutParams(onLayoutOneTxtViewParams);
                threeTxtViewFrist.setOnClickListener(myOnClickListener);

                threeTxtViewSecond = new TextView(ShareSettingActivity.this);
                threeTxtViewSecond.setId(layoutId + 1);
                threeTxtViewSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                threeTxtViewSecond.setText("18:00");
                threeTxtViewSecond.setTextColor(getResources().getColor(R.color.color_666666_tv));
                threeTxtViewSecond.setBackgroundResource(R.drawable.share_setting_time);
                threeTxtViewSecond.setGravity(Gravity.CENTER);
                threeTxtViewSecond.setLayoutParams(onLayoutOneTxtViewParams);
                threeTxtViewSecond.setOnClickListener(myOnClickListener);

                //星期选择
                threeImgSunday = new ImageView(ShareSettingActivity.this);
                threeImgSunday.setId(layoutId + 2);
                threeImgSunday.setBackgroundResource(R.drawable.sunday_unselect);
                threeImgSunday.setLayoutParams(twoLayoutCheckBoxParams);
                threeImgSunday.setOnClickListener(myOnClickListener);

                threeImgMonday = new ImageView(ShareSettingActivity.this);
                threeImgMonday.setId(layoutId + 3);
                threeImgMonday.setBackgroundResource(R.drawable.monday_unselect);
                threeImgMonday.setLayoutParams(twoLayoutCheckBoxParams);
                threeImgMonday.setOnClickListener(myOnClickListener);

                threeImgTuesday = new ImageView(ShareSettingActivity.this);
                threeImgTuesday.setId(layoutId + 4);
                threeImgTuesday.setBackgroundResource(R.drawable.tuesday_unselect);
                threeImgTuesday.setLayoutParams(twoLayoutCheckBoxParams);
                threeImgTuesday.setOnClickListener(myOnClickListener);

                threeImgWednesday = new ImageView(ShareSettingActivity.this);
                threeImgWednesday.setId(layoutId + 5);
                threeImgWednesday.setBackgroundResource(R.drawable.wednesday_unselect);
                threeImgWednesday.setLayoutParams(twoLayoutCheckBoxParams);
                threeImgWednesday.setOnClickListener(myOnClickListener);

                threeImgThursday = new ImageView(ShareSettingActivity.this);
                threeImgThursday.setId(layoutId + 6);
                threeImgThursday.setBackgroundResource(R.drawable.thursday_unselect);
                threeImgThursday.setLayoutParams(twoLayoutCheckBoxParams);
                threeImgThursday.setOnClickListener(myOnClickListener);

                threeImgFriday = new ImageView(ShareSettingActivity.this);
                threeImgFriday.setId(layoutId + 7);
                threeImgFriday.setBackgroundResource(R.drawable.friday_unselect);
                threeImgFriday.setLayoutParams(twoLayoutCheckBoxParams);
                threeImgFriday.setOnClickListener(myOnClickListener);

                threeImgSatuday = new ImageView(ShareSettingActivity.this);
                threeImgSatuday.setId(layoutId + 8);
                threeImgSatuday.setBackgroundResource(R.drawable.saturday_unselect);
                threeImgSatuday.setLayoutParams(twoLayoutCheckBoxParams);
                threeImgSatuday.setOnClickListener(myOnClickListener);

                twoLayout.addView(threeImgSunday);
                twoLayout.addView(threeImgMonday);
                twoLayout.addView(threeImgTuesday);
                twoLayout.addView(threeImgWednesday);
                twoLayout.addView(threeImgThursday);
                twoLayout.addView(threeImgFriday);
                twoLayout.addView(threeImgSatuday);

                oneLayout.addView(threeTxtViewFrist);
                oneLayout.addView(onLayoutTwoTxtView);
                oneLayout.addView(threeTxtViewSecond);
            } else if (initNum == 4) {

                // Slot 4 fills the four* fields, which click cases 36..44 and delete id 136 work
                // on.
                fourTotalLayout = new LinearLayout(ShareSettingActivity.this);
                fourTotalLayout.setOrientation(LinearLayout.HORIZONTAL);
                fourTotalLayout.setLayoutParams(layoutParams);

                fourRlDelete = new RelativeLayout(ShareSettingActivity.this);
                fourRlDelete.setId(layoutId + 100);
                fourRlDelete.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                fourRlDelete.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                fourRlDelete.setOnClickListener(myOnClickListener);

                fourTxtViewFrist = new TextView(ShareSettingActivity.this);
                fourTxtViewFrist.setId(layoutId);
                fourTxtViewFrist.setText("09:00");
                fourTxtViewFrist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                fourTxtViewFrist.setTextColor(getResources().getColor(R.color.color_666666_tv));
                fourTxtViewFrist.setBackgroundResource(R.drawable.share_setting_time);
                fourTxtViewFrist.setGravity(Gravity.CENTER);
                fourTxtViewFrist.setLayoutParams(onLayoutOneTxtViewParams);
                fourTxtViewFrist.setOnClickListener(myOnClickListener);

                fourTxtViewSecond = new TextView(ShareSettingActivity.this);
                fourTxtViewSecond.setId(layoutId + 1);
                fourTxtViewSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                fourTxtViewSecond.setText("18:00");
                fourTxtViewSecond.setTextColor(getResources().getColor(R.color.color_666666_tv));
                fourTxtViewSecond.setBackgroundResource(R.drawable.share_setting_time);
                fourTxtViewSecond.setGravity(Gravity.CENTER);
                fourTxtViewSecond.setLayoutParams(onLayoutOneTxtViewParams);
                fourTxtViewSecond.setOnClickListener(myOnClickListener);

                //星期选择
                fourImgSunday = new ImageView(ShareSettingActivity.this);
                fourImgSunday.setId(layoutId + 2);
                fourImgSunday.setBackgroundResource(R.drawable.sunday_unselect);
                fourImgSunday.setLayoutParams(twoLayoutCheckBoxParams);
                fourImgSunday.setOnClickListener(myOnClickListener);

                fourImgMonday = new ImageView(ShareSettingActivity.this);
                fourImgMonday.setId(layoutId + 3);
                fourImgMonday.setBackgroundResource(R.drawable.monday_unselect);
                fourImgMonday.setLayoutParams(twoLayoutCheckBoxParams);
                fourImgMonday.setOnClickListener(myOnClickListener);

                fourImgTuesday = new ImageView(ShareSettingActivity.this);
                fourImgTuesday.setId(layoutId + 4);
                fourImgTuesday.setBackgroundResource(R.drawable.tuesday_unselect);
                fourImgTuesday.setLayoutParams(twoLayoutCheckBoxParams);
                fourImgTuesday.setOnClickListener(myOnClickListener);

                fourImgWednesday = new ImageView(ShareSettingActivity.this);
                fourImgWednesday.setId(layoutId + 5);
                fourImgWednesday.setBackgroundResource(R.drawable.wednesday_unselect);
                fourImgWednesday.setLayoutParams(twoLayoutCheckBoxParams);
                fourImgWednesday.setOnClickListener(myOnClickListener);

                fourImgThursday = new ImageView(ShareSettingActivity.this);
                fourImgThursday.setId(layoutId + 6);
                fourImgThursday.setBackgroundResource(R.drawable.thursday_unselect);
                fourImgThursday.setLayoutParams(twoLayoutCheckBoxParams);
                fourImgThursday.setOnClickListener(myOnClickListener);

                fourImgFriday = new ImageView(ShareSettingActivity.this);
                fourImgFriday.setId(layoutId + 7);
                fourImgFriday.setBackgroundResource(R.drawable.friday_unselect);
                fourImgFriday.setLayoutParams(twoLayoutCheckBoxParams);
                fourImgFriday.setOnClickListener(myOnClickListener);

                fourImgSatuday = new ImageView(ShareSettingActivity.this);
                fourImgSatuday.setId(layoutId + 8);
                fourImgSatuday.setBackgroundResource(R.drawable.saturday_unselect);
                fourImgSatuday.setLayoutParams(twoLayoutCheckBoxParams);
                fourImgSatuday.setOnClickListener(myOnClickListener);

                twoLayout.addView(fourImgSunday);
                twoLayout.addView(fourImgMonday);
                twoLayout.addView(fourImgTuesday);
                twoLayout.addView(fourImgWednesday);
                twoLayout.addView(fourImgThursday);
                twoLayout.addView(fourImgFriday);
                twoLayout.addView(fourImgSatuday);

                oneLayout.addView(fourTxtViewFrist);
                oneLayout.addView(onLayoutTwoTxtView);
                oneLayout.addView(fourTxtViewSecond);
            } else if (initNum == 5) {
                // Slot 5 fills the five* fields, which click cases 45..53 and delete id 145 work
                // on.
                fiveTotalLayout = new LinearLayout(ShareSettingActivity.this);
                fiveTotalLayout.setOrientation(LinearLayout.HORIZONTAL);
                fiveTotalLayout.setLayoutParams(layoutParams);

                fiveRlDelete = new RelativeLayout(ShareSettingActivity.this);
                fiveRlDelete.setId(layoutId + 100);
                fiveRlDelete.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                fiveRlDelete.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                fiveRlDelete.setOnClickListener(myOnClickListener);

                fiveTxtViewFrist = new TextView(ShareSettingActivity.this);
                fiveTxtViewFrist.setId(layoutId);
                fiveTxtViewFrist.setText("09:00");
                fiveTxtViewFrist.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                fiveTxtViewFrist.setTextColor(getResources().getColor(R.color.color_666666_tv));
                fiveTxtViewFrist.setBackgroundResource(R.drawable.share_setting_time);
                fiveTxtViewFrist.setGravity(Gravity.CENTER);
                fiveTxtViewFrist.setLayoutParams(onLayoutOneTxtViewParams);
                fiveTxtViewFrist.setOnClickListener(myOnClickListener);

                fiveTxtViewSecond = new TextView(ShareSettingActivity.this);
                fiveTxtViewSecond.setId(layoutId + 1);
                fiveTxtViewSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                fiveTxtViewSecond.setText("18:00");
                fiveTxtViewSecond.setTextColor(getResources().getColor(R.color.color_666666_tv));
                fiveTxtViewSecond.setBackgroundResource(R.drawable.share_setting_time);
                fiveTxtViewSecond.setGravity(Gravity.CENTER);
                fiveTxtViewSecond.setLayoutParams(onLayoutOneTxtViewParams);
                fiveTxtViewSecond.setOnClickListener(myOnClickListener);

                //星期选择
                fiveImgSunday = new ImageView(ShareSettingActivity.this);
                fiveImgSunday.setId(layoutId + 2);
                fiveImgSunday.setBackgroundResource(R.drawable.sunday_unselect);
                fiveImgSunday.setLayoutParams(twoLayoutCheckBoxParams);
                fiveImgSunday.setOnClickListener(myOnClickListener);

                fiveImgMonday = new ImageView(ShareSettingActivity.this);
                fiveImgMonday.setId(layoutId + 3);
                fiveImgMonday.setBackgroundResource(R.drawable.monday_unselect);
                fiveImgMonday.setLayoutParams(twoLayoutCheckBoxParams);
                fiveImgMonday.setOnClickListener(myOnClickListener);

                fiveImgTuesday = new ImageView(ShareSettingActivity.this);
                fiveImgTuesday.setId(layoutId + 4);
                fiveImgTuesday.setBackgroundResource(R.drawable.tuesday_unselect);
                fiveImgTuesday.setLayoutParams(twoLayoutCheckBoxParams);
                fiveImgTuesday.setOnClickListener(myOnClickListener);

                fiveImgWednesday = new ImageView(ShareSettingActivity.this);
                fiveImgWednesday.setId(layoutId + 5);
                fiveImgWednesday.setBackgroundResource(R.drawable.wednesday_unselect);
                fiveImgWednesday.setLayoutParams(twoLayoutCheckBoxParams);
                fiveImgWednesday.setOnClickListener(myOnClickListener);

                fiveImgThursday = new ImageView(ShareSettingActivity.this);
                fiveImgThursday.setId(layoutId + 6);
                fiveImgThursday.setBackgroundResource(R.drawable.thursday_unselect);
                fiveImgThursday.setLayoutParams(twoLayoutCheckBoxParams);
                fiveImgThursday.setOnClickListener(myOnClickListener);

                fiveImgFriday = new ImageView(ShareSettingActivity.this);
                fiveImgFriday.setId(layoutId + 7);
                fiveImgFriday.setBackgroundResource(R.drawable.friday_unselect);
                fiveImgFriday.setLayoutParams(twoLayoutCheckBoxParams);
                fiveImgFriday.setOnClickListener(myOnClickListener);

                fiveImgSatuday = new ImageView(ShareSettingActivity.this);
                fiveImgSatuday.setId(layoutId + 8);
                fiveImgSatuday.setBackgroundResource(R.drawable.saturday_unselect);
                fiveImgSatuday.setLayoutParams(twoLayoutCheckBoxParams);
                fiveImgSatuday.setOnClickListener(myOnClickListener);

                twoLayout.addView(fiveImgSunday);
                twoLayout.addView(fiveImgMonday);
                twoLayout.addView(fiveImgTuesday);
                twoLayout.addView(fiveImgWednesday);
                twoLayout.addView(fiveImgThursday);
                twoLayout.addView(fiveImgFriday);
                twoLayout.addView(fiveImgSatuday);

                oneLayout.addView(fiveTxtViewFrist);
                oneLayout.addView(onLayoutTwoTxtView);
                oneLayout.addView(fiveTxtViewSecond);

            }

            // Both rows are put together the same way for every slot. Only the field set and the
            // ids differ.
            relativeLayoutTwo.addView(txtViewTwo);
            relativeLayoutTwo.addView(twoLayout);
            relativeLayoutOne.addView(txtViewOne);
            relativeLayoutOne.addView(oneLayout);

            layout.addView(relativeLayoutOne);
            layout.addView(relativeLayoutTwo);

            // A block is the details column and its delete area side by side, appended to the end
            // of layoutAddTime. Screen order follows add order, not slot number: after deleting
            // slot 1 and adding again, slot 1 appears last.
            if (initNum == 1) {
                oneRlDelete.addView(txtDelete);
                oneTotalLayout.addView(layout);
                oneTotalLayout.addView(oneRlDelete);
                layoutAddTime.addView(oneTotalLayout);
            } else if (initNum == 2) {
                twoRlDelete.addView(txtDelete);
                twoTotalLayout.addView(layout);
                twoTotalLayout.addView(twoRlDelete);
                layoutAddTime.addView(twoTotalLayout);
            } else if (initNum == 3) {
                threeRlDelete.addView(txtDelete);
                threeTotalLayout.addView(layout);
                threeTotalLayout.addView(threeRlDelete);
                layoutAddTime.addView(threeTotalLayout);
            } else if (initNum == 4) {
                fourRlDelete.addView(txtDelete);
                fourTotalLayout.addView(layout);
                fourTotalLayout.addView(fourRlDelete);
                layoutAddTime.addView(fourTotalLayout);
            } else if (initNum == 5) {
                fiveRlDelete.addView(txtDelete);
                fiveTotalLayout.addView(layout);
                fiveTotalLayout.addView(fiveRlDelete);
                layoutAddTime.addView(fiveTotalLayout);

            }
        }

    }

    /**
     * Converts dp to pixels using the screen density, truncating toward zero. At density 2.0
     * dip(48) is 96 px, and at 1.5 dip(5) is 7 (7.5 truncated).
     */
    private int dip(int num) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it the destroyed activity stays
        // referenced by the system through myReceiver.
        unregisterReceiver(myReceiver);
    }
}
