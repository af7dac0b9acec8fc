/*
 * Serves a fixed list of ImageViews to a ViewPager, one per page. The key object for each page is
 * the ImageView itself, which is why isViewFromObject compares by identity and destroyItem can
 * cast the object back to a View to remove it.
 */
package com.yc.iparky.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of MyViewPager: one image each.
 */
public class MyViewPagerAdapter extends PagerAdapter {

    private List<ImageView> imageViews;

    public MyViewPagerAdapter(List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so destroyItem must remove this ImageView before the
        // same page is instantiated again.
        ImageView imageView = imageViews.get(position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
