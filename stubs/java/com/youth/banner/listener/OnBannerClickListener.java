// Stand-in for the youth Banner library: told which page (counted from 1) was tapped.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
