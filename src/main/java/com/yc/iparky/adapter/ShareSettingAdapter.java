/*
 * Backs a list screen that edits a parking space's share schedule. Row 0 shows the owner's phone,
 * plate number and lot name, and the last row appends a new entry. Each row in between shows one
 * entry of myList: its repeat days and its start and end time. Clicks change the caller's list in
 * place: day buttons add or remove day values 0–6 in repeatDate, and the delete button removes an
 * entry but keeps at least one. Tapping a time broadcasts the whole list with the entry's index,
 * so the list must be set before the rows are clicked.
 */
package com.yc.iparky.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yc.iparky.R;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.MyParkingSpaceBean;
import com.yc.iparky.utils.ApkSharedPreference;
import com.yc.iparky.utils.Util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class ShareSettingAdapter extends BaseAdapter{
    /**
     * These day flags belong to the adapter, not to a row. The day buttons choose between the add
     * and delete branch by the row's own repeatDate.
     */
    private boolean isMonday = false;
    private boolean isSunday = false;
    private boolean isTuesday = false;
    private boolean isWednesday = false;
    private boolean isThursday = false;
    private boolean isFriday = false;
    private boolean isSaturday = false;

    /**
     * The caller's list, stored by reference, so every add, remove and repeatDate change made by
     * the rows is seen by whoever passed it in.
     */
    private List<MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList> myList;
    /**
     * Header-row text supplied through setData; while it is null the header keeps whatever text
     * its layout defines.
     */
    private String parkingLotName;
    private String number;
    private Context context;

    public ShareSettingAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must be non-null, because the debug print calls toString on it. The footer's add
     * handler also calls this again with the same list just to log it.
     */
    public void setParkingSpaceShareSettingList(List<MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList> list) {
        this.myList = list;
        System.out.println("myList = "+myList.toString());
    }

    /**
     * Only stores the values, so the header shows them after the next redraw, for example
     * notifyDataSetChanged.
     */
    public void setData(String parkingLotName, String number){
        this.parkingLotName = parkingLotName;
        this.number = number;
    }

    /**
     * Broadcasts the current list under an action different from sendReceiver's, so a receiver can
     * tell a plain data hand-off apart from a time-edit request.
     */
    public void sendDataToActivity(){
        Intent intent = new Intent();
        intent.setAction("SEND_DATA_TO_ACTIVITY_ACTION");
        // The cast only succeeds if the list implementation is Serializable; for a null list a
        // null extra is sent.
        intent.putExtra("myList", (Serializable) myList);
        context.sendBroadcast(intent);
    }

    @Override
    public int getCount() {
        // Adds one header row and one footer row around the entries. For example, 2 entries give 4
        // rows: 0 is the header, 1 and 2 are entries, and 3 is the footer. A null list still
        // reports 3 rows.
        return myList != null? myList.size()+2 : 3;
    }

    @Override
    public Object getItem(int position) {
        // Indexes myList by the raw row position, without the minus-one header offset that getView
        // uses.
        return myList != null? myList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Maps a row position to a layout: 1 is the header, 3 is the last row and 2 is everything
        // between. With 4 rows, positions 0, 1, 2 and 3 give 1, 2, 2 and 3.
        return position == 0 ? 1 : position == getCount() - 1 ? 3 : 2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows use different layouts while only one view type is reported, so a fresh view is always inflated
        convertView = null;
        // Picks one of three layouts. Each branch inflates its view and wires its listeners inside
        // the convertView == null block, which is always entered here.
        int layoutType = getItemViewType(position);
        if(layoutType == 1){
            ViewHolderFrist holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_share_setting_frist, null);
                holder = new ViewHolderFrist();
                holder.txtBelongToParkingLot = (TextView)convertView.findViewById(R.id.txtBelongToParkingLot);
                holder.txtCarNum = (TextView)convertView.findViewById(R.id.txtCarNum);
                holder.txtOwnerPhone = (TextView)convertView.findViewById(R.id.txtOwnerPhone);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolderFrist)convertView.getTag();
            }
            // The phone number comes from the stored user name in shared preferences, not from
            // setData.
            String phoneNum = ApkSharedPreference.getInstance(ApkApplication.AppContext).getUserName();
            if(phoneNum != null)
                holder.txtOwnerPhone.setText(phoneNum);
            if(number != null)
                holder.txtCarNum.setText(number);
            if(parkingLotName != null)
                holder.txtBelongToParkingLot.setText(parkingLotName);
        }else if(layoutType == 3){
            ViewHolderLast holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_share_setting_last, null);
                holder = new ViewHolderLast();
                holder.layout_add = (LinearLayout)convertView.findViewById(R.id.layout_add);
                holder.layout_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // New entries default to repeat days 1–5 (Monday to Friday in the mapping
                        // used below), starting at 9*60 = 540 and ending at 18*60 = 1080 minutes
                        // after midnight, shown as 9:00 and 18:00.
                        MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList p = new MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList();
                        p.setRepeatDate(new int[]{1,2,3,4,5});
                        p.setShareTimeEndMinutes(18*60);
                        p.setShareTimeStartMinutes(9*60);
                        // Appending needs a non-null list. The new entry becomes the last entry
                        // row, just above this footer, after the redraw.
                        myList.add(p);
                        setParkingSpaceShareSettingList(myList);
                        notifyDataSetChanged();
                    }
                });
                convertView.setTag(holder);
            }else{
                holder = (ViewHolderLast)convertView.getTag();
            }
        }else{
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_share_setting_add, null);
                holder.txtStartTime = (TextView)convertView.findViewById(R.id.txtStartTime);
                holder.txtStartTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Entry rows start at position 1, so position-1 is the index in myList.
                        // The captured position stays correct because each getView call builds a
                        // new view with new listeners.
                        sendReceiver(position-1, true);
                    }
                });
                holder.txtEndTime = (TextView)convertView.findViewById(R.id.txtEndTime);
                holder.txtEndTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendReceiver(position-1, false);
                    }
                });
                holder.imgSunday = (ImageView)convertView.findViewById(R.id.imgSunday);
                holder.btnSunday = (Button)convertView.findViewById(R.id.btnSunday);
                final ViewHolder finalHolder = holder;
                holder.btnSunday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean hasDay;
                        // Sunday is value 0. If the entry already has it, the image is switched to
                        // unselected and 0 is removed; otherwise the image is switched to selected
                        // and 0 is appended. The image is changed directly and no redraw is
                        // requested.
                        if(Util.containsValue(myList.get(position - 1).getRepeatDate(), 0)) {
                            finalHolder.imgSunday.setImageResource(R.drawable.sunday_unselect);
                            isSunday = false;
                            // This repeats the outer check, so in this branch it is true and the
                            // delete always runs. In the else branch the matching check is false,
                            // so the add always runs.
                            hasDay = Util.containsValue(myList.get(position - 1).getRepeatDate(), 0);
                            if(hasDay){
                                int[] arr = Util.deleteValue(myList.get(position - 1).getRepeatDate(), 0);
                                System.out.println("arrarr = "+ Arrays.toString(arr));
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }
                        else {
                            finalHolder.imgSunday.setImageResource(R.drawable.sunday_selected);
                            isSunday = true;
                            hasDay = Util.containsValue(myList.get(position- 1).getRepeatDate() , 0);
                            if(!hasDay){
                                int[] arr = Util.addValue(myList.get(position - 1).getRepeatDate(), 0);
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }
                    }
                });
                // Monday is value 1, toggled the same way as Sunday: remove it if present, add it
                // if absent, and swap the image to match.
                holder.imgModay = (ImageView)convertView.findViewById(R.id.imgMonday);
                holder.btnMondy = (Button)convertView.findViewById(R.id.btnMonday);
                holder.btnMondy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean hasDay;
                        if(Util.containsValue(myList.get(position - 1).getRepeatDate(), 1)){
                            finalHolder.imgModay.setImageResource(R.drawable.monday_unselect);
                            isMonday = false;
                            hasDay = Util.containsValue(myList.get(position - 1).getRepeatDate(), 1);
                            if(hasDay){
                                int[] arr = Util.deleteValue(myList.get(position - 1).getRepeatDate(), 1);
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }

                        else{
                            finalHolder.imgModay.setImageResource(R.drawable.monday_selected);
                            isMonday = true;
                            hasDay = Util.containsValue(myList.get(position- 1).getRepeatDate(), 1);
                            if(!hasDay){
                                int[] arr = Util.addValue(myList.get(position- 1).getRepeatDate(), 1);
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }
                    }
                });
                // Tuesday is value 2, with the same toggle.
                holder.imgTuesday = (ImageView)convertView.findViewById(R.id.imgTuesday);
                holder.btnTuesday =(Button)convertView.findViewById(R.id.btnTuesday);
                holder.btnTuesday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean hasDay;
                        if(Util.containsValue(myList.get(position - 1).getRepeatDate(), 2)){
                            finalHolder.imgTuesday.setImageResource(R.drawable.tuesday_unselect);
                            isTuesday = false;
                            hasDay = Util.containsValue(myList.get(position- 1).getRepeatDate(), 2);
                            if(hasDay){
                                int[] arr = Util.deleteValue(myList.get(position - 1).getRepeatDate(), 2);
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }
                        else {
                            finalHolder.imgTuesday.setImageResource(R.drawable.tuesday_selected);
                            isTuesday = true;
                            hasDay = Util.containsValue(myList.get(position- 1).getRepeatDate(), 2);
                            if(!hasDay){
                                int[] arr = Util.addValue(myList.get(position- 1).getRepeatDate(), 2);
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }
                    }
                });
                // Wednesday is value 3, with the same toggle.
                holder.imgWednesday = (ImageView)convertView.findViewById(R.id.imgWednesday);
                holder.btnWednesday = (Button)convertView.findViewById(R.id.btnWednesday);
                holder.btnWednesday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean hasDay;
                        if(Util.containsValue(myList.get(position - 1).getRepeatDate(), 3)) {
                            finalHolder.imgWednesday.setImageResource(R.drawable.wednesday_unselect);
                            isWednesday = false;
                            hasDay = Util.containsValue(myList.get(position- 1).getRepeatDate(), 3);
                            if(hasDay){
                                int[] arr = Util.deleteValue(myList.get(position - 1).getRepeatDate(), 3);
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }
                        else {
                            finalHolder.imgWednesday.setImageResource(R.drawable.wednesday_selected);
                            isWednesday = true;
                            hasDay = Util.containsValue(myList.get(position- 1).getRepeatDate(), 3);
                            if(!hasDay){
                                int[] arr = Util.addValue(myList.get(position- 1).getRepeatDate(), 3);
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }
                    }
                });
                // Thursday is value 4, with the same toggle.
                holder.imgThursday = (ImageView)convertView.findViewById(R.id.imgThursday);
                holder.btnThursday = (Button)convertView.findViewById(R.id.btnThursday);
                holder.btnThursday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean hasDay;
                        if(Util.containsValue(myList.get(position - 1).getRepeatDate(), 4)) {
                            finalHolder.imgThursday.setImageResource(R.drawable.thursday_unselect);
                            isThursday = false;
                            hasDay = Util.containsValue(myList.get(position- 1).getRepeatDate(), 4);
                            if(hasDay){
                                int[] arr = Util.deleteValue(myList.get(position - 1).getRepeatDate(), 4);
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }
                        else {
                            finalHolder.imgThursday.setImageResource(R.drawable.thursday_selected);
                            isThursday = true;
                            hasDay = Util.containsValue(myList.get(position- 1).getRepeatDate(), 4);
                            if(!hasDay){
                                int[] arr = Util.addValue(myList.get(position- 1).getRepeatDate(), 4);
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }
                    }
                });
                // Friday is value 5, with the same toggle.
                holder.imgFriday = (ImageView)convertView.findViewById(R.id.imgFriday);
                holder.btnFriday = (Button)convertView.findViewById(R.id.btnFriday);
                holder.btnFriday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean hasDay;
                        if(Util.containsValue(myList.get(position - 1).getRepeatDate(), 5)) {
                            finalHolder.imgFriday.setImageResource(R.drawable.friday_unselect);
                            isFriday = false;
                            hasDay = Util.containsValue(myList.get(position- 1).getRepeatDate(), 5);
                            if(hasDay){
                                int[] arr = Util.deleteValue(myList.get(position - 1).getRepeatDate(), 5);
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }else {
                            finalHolder.imgFriday.setImageResource(R.drawable.friday_selected);
                            isFriday = true;
                            hasDay = Util.containsValue(myList.get(position- 1).getRepeatDate(), 5);
                            if(!hasDay){
                                int[] arr = Util.addValue(myList.get(position- 1).getRepeatDate(), 5);
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }
                    }
                });
                // Saturday is value 6, with the same toggle.
                holder.imgSaturday = (ImageView)convertView.findViewById(R.id.imgSaturday);
                holder.btnSaturday = (Button)convertView.findViewById(R.id.btnSaturday);
                holder.btnSaturday.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean hasDay;
                        if(Util.containsValue(myList.get(position - 1).getRepeatDate(), 6)) {
                            finalHolder.imgSaturday.setImageResource(R.drawable.saturday_unselect);
                            isSaturday = false;
                            hasDay = Util.containsValue(myList.get(position- 1).getRepeatDate(), 6);
                            if(hasDay){
                                int[] arr = Util.deleteValue(myList.get(position - 1).getRepeatDate(), 6);
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }
                        else {
                            finalHolder.imgSaturday.setImageResource(R.drawable.saturday_selected);
                            isSaturday = true;
                            hasDay = Util.containsValue(myList.get(position- 1).getRepeatDate(), 6);
                            if(!hasDay){
                                int[] arr = Util.addValue(myList.get(position- 1).getRepeatDate(), 6);
                                myList.get(position-1).setRepeatDate(arr);
                            }
                        }
                    }
                });
                holder.rlDelete = (RelativeLayout)convertView.findViewById(R.id.rlDelete);
                holder.rlDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At least one entry is always kept. With one entry left, a toast refuses
                        // the delete and the list is unchanged.
                        if(myList != null && myList.size() > 0){
                            if(myList.size() == 1)
                                Toast.makeText(context, "至少选择一个.", Toast.LENGTH_LONG).show();
                            else {
                                // Removing shifts every later entry down by one.
                                // notifyDataSetChanged rebuilds the rows, so the new listeners
                                // capture the new positions.
                                myList.remove(position - 1);
                                notifyDataSetChanged();
                                System.out.println("myList = "+myList.toString());
                            }
                        }

                    }
                });
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Binds entry position-1 only when a list is present. With a null list the middle row
            // keeps its layout defaults.
            if(myList != null){
                MyParkingSpaceBean.Rows.ParkingSpaceShareSettingList parkingSpaceShareSetting = myList.get(position-1);
                int weekArray[] = parkingSpaceShareSetting.getRepeatDate();
                if(weekArray != null){
                    // Only selected days get an image here; days not in the array keep the
                    // layout's image. Values outside 0–6 are ignored, and a repeated value sets
                    // the same image twice. The adapter-wide day flags end up true for every day
                    // found in any bound row.
                    for (int i = 0; i<weekArray.length; i++){
                        if (weekArray[i] == 0) {
                            holder.imgSunday.setImageResource(R.drawable.sunday_selected);
                            isSunday = true;
                        }else if(weekArray[i] == 1){
                            holder.imgModay.setImageResource(R.drawable.monday_selected);
                            isMonday = true;
                        }else if(weekArray[i] == 2){
                            holder.imgTuesday.setImageResource(R.drawable.tuesday_selected);
                            isTuesday = true;
                        }else if(weekArray[i] == 3){
                            holder.imgWednesday.setImageResource(R.drawable.wednesday_selected);
                            isWednesday = true;
                        }else if(weekArray[i] == 4){
                            holder.imgThursday.setImageResource(R.drawable.thursday_selected);
                            isThursday =true;
                        }else if(weekArray[i] == 5){
                            holder.imgFriday.setImageResource(R.drawable.friday_selected);
                            isFriday =true;
                        }else if(weekArray[i] == 6){
                            holder.imgSaturday.setImageResource(R.drawable.saturday_selected);
                            isSaturday = true;
                        }
                    }
                    //显示具体的时间
                    int startTime = parkingSpaceShareSetting.getShareTimeStartMinutes();
                    int endTime = parkingSpaceShareSetting.getShareTimeEndMinutes();
                    // Splits minutes after midnight into hour and minute. For example, 540 gives
                    // hour 9 and minute 540 - 540 = 0, and 1080 gives 18 and 0. When the hour is
                    // 0, the minute is the raw value, so 45 gives 0 and 45.
                    int startHour = startTime /60;
                    int startMin=startTime;
                    if(startHour != 0 ){
                        startMin = startTime - startHour*60;
                    }
                    int endHour = endTime/60;
                    int endMin = endTime;
                    if(endHour != 0 ){
                        endMin = endTime - endHour*60;
                    }
                    System.out.println("startMin = "+endMin+", startTime = "+startTime);
                    // A stored value of -1 gives hour -1/60 = 0 and minute -1 in Java integer
                    // division, so the text is left unset.
                    if(startMin != -1){
                        holder.txtStartTime.setText(Util.lastShowTime(startHour)+":"+Util.lastShowTime(startMin));
                    }
                    if(endMin != -1){
                        holder.txtEndTime.setText(Util.lastShowTime(endHour)+":"+Util.lastShowTime(endMin));
                    }
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the entry row's two time labels, the seven day images with their buttons, and the
     * delete area, so the click handlers can reach the images through finalHolder.
     */
    class ViewHolder{
        TextView txtStartTime;
        TextView txtEndTime;
        ImageView imgSunday;
        ImageView imgModay;
        ImageView imgTuesday;
        ImageView imgWednesday;
        ImageView imgThursday;
        ImageView imgFriday;
        ImageView imgSaturday;
        Button btnSunday;
        Button btnMondy;
        Button btnTuesday;
        Button btnWednesday;
        Button btnThursday;
        Button btnFriday;
        Button btnSaturday;
        RelativeLayout rlDelete;
    }

    /**
     * Holds the header row's three labels: owner phone, lot name and plate number.
     */
    class ViewHolderFrist{
        TextView txtOwnerPhone;
        TextView txtBelongToParkingLot;
        TextView txtCarNum;
    }

    /**
     * Holds the footer row's add area, whose click handler appends a default entry.
     */
    class ViewHolderLast{
        LinearLayout layout_add;
    }


    /**
     * 把列表数据和所点击的条目以广播发出
     * @param index  条目在myList中的下标
     * @param isStart  判断点击的是开始时间还是结束时间
     */
    public void sendReceiver(int index, boolean isStart){
        // The broadcast carries the whole list as well as the index, so the receiver can work on
        // the entry with its siblings. The same Serializable cast rule as in sendDataToActivity
        // applies.
        Intent intent = new Intent();
        // Only receivers registered for this exact action string get the time-edit request; the
        // spelling must match theirs.
        intent.setAction("SEND_SHARE_SEETING_ACTION");
        intent.putExtra("myList", (Serializable) myList);
        intent.putExtra("index", index);
        intent.putExtra("isStart", isStart);
        context.sendBroadcast(intent);
    }


}
