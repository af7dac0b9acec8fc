// Stand-in for the youth Banner's OnBannerClickListener: the tapped page, counted from 1.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
