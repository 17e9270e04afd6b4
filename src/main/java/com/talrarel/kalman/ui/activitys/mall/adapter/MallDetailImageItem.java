/*
 * List adapter whose items are image path strings. Each row holds one ImageView, and once the
 * image arrives the view is resized so its height keeps the picture's aspect ratio at the view's
 * current width. bindView expects the holder built by createHolder and a String item.
 */
package com.talrarel.kalman.ui.activitys.mall.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talrarel.kalman.R;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.ImageLoader;

public class MallDetailImageItem extends BaseListAdapter {

    public MallDetailImageItem(Context context) {
        super(context);
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return layoutInflater.inflate(R.layout.item_mall_detal_image, viewGroup, false);
    }

    @Override
    public Object createHolder(View view, Object o) {
        DetailImageViews views = new DetailImageViews();
        views.imageView = (ImageView) view.findViewById(R.id.img);
        return views;
    }

    @Override
    public void bindView(View view, Object o, Object item, int i) {
        DetailImageViews views = (DetailImageViews) o;
        String path = (String) item;
        final ImageView imageView = views.imageView;
        ImageLoader.displayImage(context, path, 0, imageView, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Returning false lets the image loader handle the failure in its usual way.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (imageView == null) {
                    return false;
                }
                // FIT_XY stretches the drawable to fill the view. Because the height set below
                // follows the image's ratio, the stretch keeps the picture's proportions.
                if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                ViewGroup.LayoutParams vp = imageView.getLayoutParams();

                // Example: a view 1080 pixels wide with no padding and a 540×800 image gives sca
                // 2.0 and a height of 1600. The top and bottom padding is then added back on.
                int borderW = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                float sca = (float) borderW / (float) resource.getIntrinsicWidth();
                int vpH = Math.round(resource.getIntrinsicHeight() * sca) + imageView.getPaddingTop() +
                        imageView.getPaddingBottom();
                vp.height = vpH;
                imageView.setLayoutParams(vp);
                // Returning false lets Glide go on to put the drawable into the target after the
                // resize.
                return false;
            }
        });
    }

    class DetailImageViews{
        ImageView imageView;
    }
}
