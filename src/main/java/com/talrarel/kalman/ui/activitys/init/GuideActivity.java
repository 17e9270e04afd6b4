/*
 * Shows a full-screen, three-page swipeable intro of guide images, with a row of dot indicators
 * and an entry button that appears only on the third page and leads to community selection.
 * onCreate measures the screen first, because loadImages decodes each bitmap using that size.
 * setupDots then builds one dot per loaded page. The pager adapter serves the same ImageView
 * instances from the list instead of creating new ones. Bitmaps are collected as they are decoded
 * so onDestroy can recycle them, and the back key is swallowed so the guide can only be left
 * through the button.
 */
package com.talrarel.kalman.ui.activitys.init;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.util.ActivityNavigator;
import com.talrarel.kalman.util.BitmapUtils;
import com.talrarel.kalman.util.PermissionUtils;
import com.talrarel.kalman.ui.activitys.community.ChooseCommunityActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity {

    private List<ImageView> imageViews;
    private ImageView[] dots;
    private ViewGroup dotContainer;
    /**
     * Every decoded guide bitmap, in page order, filled by createGuidePage and recycled in
     * onDestroy.
     */
    private List<Bitmap> bitmaps;
    /**
     * Screen size in pixels, set in onCreate; it must be set before loadImages runs, since
     * createGuidePage passes it as the decode target size.
     */
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.guide_lay);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        ViewPager guideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        dotContainer = (ViewGroup) findViewById(R.id.guide_viewGroup);
        final ImageView intoBtn = (ImageView) findViewById(R.id.img_into);
        // Hidden at start because the pager opens on page 0; onPageSelected shows it again on page
        // 2.
        intoBtn.setVisibility(View.GONE);
        // loadImages must come before setupDots, which sizes the dot array from imageViews.
        loadImages();
        setupDots();

        final GuidePagerAdapter adapter = new GuidePagerAdapter(imageViews);
        guideViewPager.setAdapter(adapter);
        guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {

                // Exactly one dot gets the focused drawable; for example, selecting page 1 of
                // three gives normal, focused, normal.
                for (int i = 0; i < imageViews.size(); i++) {
                    if (i == arg0) {
                        dots[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_focused));
                    } else {
                        dots[i].setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
                    }
                    // Index 2 is the third and last guide image, so the entry button shows only
                    // there; the check sits inside the loop and gives the same result on every
                    // pass.
                    if (arg0 == 2) {
                        intoBtn.setVisibility(View.VISIBLE);
                    } else {
                        intoBtn.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });


        intoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enterCommunity();
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0才用动态权限
            String[] needPermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
            for (String permission : needPermissions) {
                // needPermissions has one entry, so the request with code 101 is sent at most once
                // per onCreate.
                if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(needPermissions, 101);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after a permission dialog closes, and hands these three
        // permissions to PermissionUtils.
        PermissionUtils.requestPermissions(this, new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE
        });
    }

    private void loadImages() {
        imageViews = new ArrayList<>();
        bitmaps = new ArrayList<>();
        int[] resIds = new int[]{
                R.drawable.img_guide_1,
                R.drawable.img_guide_2,
                R.drawable.img_guide_3
        };
        for (int resId : resIds) {
            ImageView view = createGuidePage(resId);
            imageViews.add(view);
        }
    }

    private void setupDots() {
        dots = new ImageView[imageViews.size()];
        for (int i = 0; i < imageViews.size(); i++) {
            ImageView dot = new ImageView(this);
            // Sizes are raw pixels: a 41x41 box minus 12 px padding on each side leaves 17x17 px
            // for the dot drawable.
            dot.setLayoutParams(new ViewGroup.LayoutParams(41, 41));
            dot.setPadding(12, 12, 12, 12);
            dots[i] = dot;
            if (i == 0) {
                dot.setImageDrawable(getResources().getDrawable(R.drawable.dot_focused));
            } else {
                dot.setImageDrawable(getResources().getDrawable(R.drawable.dot_normal));
            }
            dotContainer.addView(dot);
        }
    }

    class GuidePagerAdapter extends PagerAdapter {

        private List<ImageView> images;

        GuidePagerAdapter(List<ImageView> models) {
            this.images = models;
        }


        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // matches a view to its page.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the prebuilt views from loadImages; destroyItem only detaches them, and
            // they stay in the list for reuse when the user swipes back.
            container.addView(images.get(position));
            return images.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(images.get(position));
        }
    }

    private ImageView createGuidePage(int resId) {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        // Inflated without a parent; only the guide_img view found in it is kept and returned.
        View view = inflater.inflate(R.layout.guide_image_item, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.guide_img);
        // The screen width and height measured in onCreate are the target size for the decode, and
        // the result is recorded in bitmaps so onDestroy can release it.
        Bitmap bitmap = BitmapUtils.decodeSampledResource(getApplicationContext(), screenWidth, screenHeight, resId);
        bitmaps.add(bitmap);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    @Override
    protected void onDestroy() {
        for (Bitmap bitmap : bitmaps) {
            // Skips null and already-recycled entries, so a failed decode or a repeated pass does
            // nothing.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                System.gc();
            }
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes only the first down event of a back press, so back never closes the guide;
        // every other key returns false.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            return true;
        }
        return false;
    }

    private void enterCommunity() {
        ActivityNavigator.startActivity(this, ChooseCommunityActivity.class);
        // Finishing removes the guide from the back stack, so pressing back in community selection
        // does not return here.
        finish();
    }
}
