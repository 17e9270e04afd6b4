/*
 * Static Glide helpers that load a url into an ImageView plainly, with rounded corners, as a
 * circle or with a listener. Each builds the same placeholder-and-error options and adds at most
 * one transformation before into(view). Most of the remaining methods are other names that forward
 * to these loads.
 */
package com.misavan.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/** Glide loads: placeholder (0 = none) shown while loading and on failure. */
public class ImageLoader {

    /**
     * The same drawable shows while loading and on failure; 0 gives Glide no resource, so nothing
     * is shown.
     */
    private static RequestOptions options(int placeholder) {
        return new RequestOptions().placeholder(placeholder).error(placeholder);
    }

    public static void loadImage(Context context, String url, int placeholder, ImageView view) {
        Glide.with(context).load(url).apply(options(placeholder)).into(view);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, 0, view);
    }

    /** Corners rounded by radiusDp; crop first centre-crops the picture to the view. */
    public static void loadImage(Context context, String url, int placeholder, ImageView view, int radiusDp, boolean crop) {
        // RoundedCorners needs a positive radius, so Math.max keeps it at least 1 px: radiusDp 0
        // gives 1.
        Transformation<Bitmap> round = new RoundedCorners(Math.max(1, DeviceInfo.dp2px(context, radiusDp)));
        // Crop runs first, then rounding, so the corners are cut on the cropped picture.
        Transformation<Bitmap> t = crop ? new MultiTransformation<Bitmap>(new CenterCrop(), round) : round;
        Glide.with(context).load(url).apply(options(placeholder).transform(t)).into(view);
    }

    public static void loadRoundedImage(Context context, String url, int placeholder, ImageView view, int radiusDp) {
        // No crop: the picture is rounded at the size Glide gives it.
        loadImage(context, url, placeholder, view, radiusDp, false);
    }

    public static void loadCircleImage(Context context, String url, int placeholder, ImageView view) {
        // circleCrop crops to the centred square and masks it into a circle.
        Glide.with(context).load(url).apply(options(placeholder).circleCrop()).into(view);
    }

    public static void loadRound(Context context, String url, int placeholder, ImageView view) {
        loadCircleImage(context, url, placeholder, view);
    }

    /**
     * loadHeadImage, load, display and the four-argument displayImage are plain loads with no
     * rounding.
     */
    public static void loadHeadImage(Context context, String url, int placeholder, ImageView view) {
        loadImage(context, url, placeholder, view);
    }

    public static void load(Context context, String url, int placeholder, ImageView view) {
        loadImage(context, url, placeholder, view);
    }

    public static void display(Context context, String url, int placeholder, ImageView view) {
        loadImage(context, url, placeholder, view);
    }

    public static void displayImage(Context context, String url, int placeholder, ImageView view) {
        loadImage(context, url, placeholder, view);
    }

    public static void displayImage(Context context, String url, int placeholder, ImageView view, int radiusDp, boolean crop) {
        loadImage(context, url, placeholder, view, radiusDp, crop);
    }

    /**
     * The listener sees the load result; by Glide's rules, returning true from it stops Glide from
     * setting the image or error drawable itself.
     */
    public static void displayImage(Context context, String url, int placeholder, ImageView view, RequestListener<Drawable> listener) {
        Glide.with(context).load(url).apply(options(placeholder)).listener(listener).into(view);
    }
}
