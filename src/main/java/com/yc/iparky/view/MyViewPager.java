/*
 * Displays a banner of full-size pictures from a bitmap list in a ViewPager, with one dot per
 * picture marking the current page. The constructors store the list, then init inflates the layout
 * and builds the dots. It then builds one FIT_XY ImageView per bitmap, starts the timer thread and
 * sets the adapter. Every 6 seconds the thread sends the next page index to a Handler, which moves
 * the pager on the UI thread. onPageSelected runs for both swipes and timed moves and updates the
 * dots.
 */
package com.yc.iparky.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yc.iparky.R;
import com.yc.iparky.adapter.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyViewPager extends RelativeLayout   implements ViewPager.OnPageChangeListener{

    private ViewPager mViewPager;
    private List<ImageView> mIvList;
    private Context context;
    private MyViewPagerAdapter mAdapter;
    private List<Bitmap> bitmapList;
    private ImageView [] mDots;

    /**
     * bitmapList must be set before init, since init and initDot both read its size.
     */
    public MyViewPager(Context context,  List<Bitmap> bitmapList) {
        super(context);
        this.bitmapList=bitmapList;
        this.context=context;
        init(context);
    }

    public MyViewPager(Context context, AttributeSet attrs, List<Bitmap> bitmapList) {
        super(context, attrs);
        this.bitmapList=bitmapList;
        this.context=context;
        init(context);
    }

    /**
     * The first message, with index 0, is sent at once and then one every 6000 ms; with 3 pictures
     * the pages go 0, 1, 2, 0. An interrupt is only printed, and the loop goes on.
     */
    private void startThread(){
        new Thread(new Runnable(){
            int  index=0;
            @Override
            public void run() {
                while (true){
                    Message  message =handler.obtainMessage();
                    message.arg1=index;
                    handler.sendMessage(message);
                    // Index cycles through every page, 0 to the last and back to 0.
                    if (++index>=bitmapList.size()){
                        index=0;
                    }
                    try {
                        Thread.sleep(6000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Built in a field initializer, so it is tied to the looper of the thread constructing the
     * view. handleMessage therefore runs there rather than on the timer thread, since ViewPager
     * may only be touched from the UI thread.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mViewPager.setCurrentItem(msg.arg1);

        }
    };


    private void init(Context context) {
        mIvList = new ArrayList<>();
        // Inflating with attach=true makes the layout's views children of this RelativeLayout,
        // which initDot and the findViewById below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_my_viewpager, this, true);
        initDot();
        mViewPager = (ViewPager) findViewById(R.id.viewpager_topview);
        for (int i = 0; i < bitmapList.size(); i++) {
            ImageView iv = new ImageView(context);
            iv.setImageBitmap(bitmapList.get(i));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            mIvList.add(iv);
        }
        // The first timer message is queued to the Handler and handled after init returns, so the
        // adapter set below is already in place when setCurrentItem runs.
        startThread();
        mAdapter = new MyViewPagerAdapter( mIvList);

        mViewPager.setAdapter(mAdapter);
        // Routes page changes to this class, so onPageSelected keeps the dots in step with the
        // pager.
        mViewPager.setOnPageChangeListener(this);
    }

    private void initDot(){
        mDots=new ImageView[bitmapList.size()];
        LinearLayout  linearLayout=(LinearLayout) findViewById(R.id.my_viewpager_layout);
        // Converts 5 dp to pixels; at density 2.0 this gives 10 px. The same value serves as the
        // dot's width, height, left margin and bottom margin.
        int dotSize =(int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5, context.getResources().getDisplayMetrics()));
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(dotSize,dotSize);
        params.setMargins(dotSize,0,0,dotSize);
        ImageView dotView;
        for (int i=0;i<bitmapList.size();i++){
            dotView=new ImageView(context);
            dotView.setImageResource(R.drawable.selecetor_crile);
            linearLayout.addView(dotView,params);
        }
        // A second pass reads the dots back from the layout into mDots by position, tags each with
        // its index and enables them all.
        for (int i=0;i<linearLayout.getChildCount();i++){
            ImageView iv = (ImageView) linearLayout.getChildAt(i);
            iv.setEnabled(true);
            iv.setTag(i);
            mDots[i]=iv;
        }
         // The first dot starts disabled to mark page 0; with no pictures there is no dot.
         if (mDots.length > 0) {
             mDots[0].setEnabled(false);
         }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        for (int i=0;i<bitmapList.size();i++){
            mDots[i].setEnabled(true);
        }
        // Re-enables every dot, then disables only the one at the selected position, so a single
        // dot marks the shown page.
        mDots[position].setEnabled(false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
