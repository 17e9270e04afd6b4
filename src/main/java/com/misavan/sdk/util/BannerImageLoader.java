/*
 * Image loader for the banner library: each page is loaded with Glide from whatever path object
 * the banner passes.
 */
package com.misavan.sdk.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/** Loads banner pages with Glide, centre-cropped; corners rounded by setRadius (dp) when above 0. */
public class BannerImageLoader extends com.youth.banner.loader.ImageLoader {
    /**
     * 0 by default, so corners stay square until setRadius gets a positive value.
     */
    private int radiusDp;

    public void setRadius(int radiusDp) {
        this.radiusDp = radiusDp;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // CenterCrop runs before RoundedCorners so the rounding lands on the cropped picture; a
        // radius of 0 or less only centre-crops.
        RequestOptions options = radiusDp > 0
                ? new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(DeviceInfo.dp2px(context, radiusDp)))
                : new RequestOptions().centerCrop();
        Glide.with(context).load(path).apply(options).into(imageView);
    }
}
