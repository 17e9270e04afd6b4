/*
 * Plays a door-opening animation and then shows a red-package dialog. initViews builds two
 * half-width door images inside the lin_mian container, sized from fixed fractions of the screen.
 * initData reads the hardEquiId extra and queries the package for it, finishing the activity when
 * the id is empty or the query fails. On success the package is stored in redPackage and, once the
 * right door has been laid out, both doors rotate open. When the left door's animation ends, a
 * RedPackageDialog is shown if the amount is positive; otherwise the activity finishes.
 */
package com.talrarel.kalman.ui.activitys.lockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.util.ImageUrls;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.RedPackageInfo;
import com.misavan.sdk.util.ImageLoader;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;
import com.misavan.sdk.widget.anim.Rotate3dAnimation;

public class OpenDoorRedActivity extends BaseActivity {
    /**
     * Used only for the single package query in initData.
     */
    private AgentWaitActBills billService = new AgentWaitActBills();
    private LinearLayout container;
    private ImageView leftDoor;
    private ImageView rightDoor;
    private String hardEquiId;
    /**
     * Set in showRedPackage before the animation starts and read when the left door's animation
     * ends.
     */
    private RedPackageInfo.RedPackageInfoBo redPackage;

    @Override
    protected void initViews() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //屏幕宽度（像素）
        final int screenWidth = dm.widthPixels;
        //屏幕高度（像素）
        int screenHeight = dm.heightPixels;

        // Margins are fixed fractions of the screen, and the doors share what is left. For a
        // 1000x2000 screen: leftMargin 98, topMargin 428, bottomMargin 550, so doorWidth is 804
        // (402 per door) and doorHeight is 1022.
        int leftMargin = (int) (screenWidth * 0.09814814814814815);
        int topMargin = (int) (screenHeight * 0.2140625);
        int bottomMargin = (int) (screenHeight * 0.2752941176470588);
        int doorWidth = screenWidth - (leftMargin * 2);
        int doorHeight = screenHeight - topMargin - bottomMargin;

        container = (LinearLayout) findViewById(R.id.lin_mian);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(doorWidth, doorHeight);
        // The same margin on both sides centres the door row horizontally.
        containerParams.setMargins(leftMargin, topMargin, leftMargin, bottomMargin);
        LinearLayout doorLayout = new LinearLayout(this);
        doorLayout.setLayoutParams(containerParams);
        doorLayout.setOrientation(LinearLayout.HORIZONTAL);

        //添加left Door
        leftDoor = new ImageView(this);
        leftDoor.setImageResource(R.drawable.img_left_door);
        ViewGroup.LayoutParams leftParams = new ViewGroup.LayoutParams(doorWidth / 2, doorHeight);
        leftDoor.setLayoutParams(leftParams);
        // The left door is added first, so it takes the start of the horizontal row and the right
        // door sits beside it.
        doorLayout.addView(leftDoor);

        //添加right Door
        rightDoor = new ImageView(this);
        rightDoor.setImageResource(R.drawable.img_right_door);
        ViewGroup.LayoutParams rightParams = new ViewGroup.LayoutParams(doorWidth / 2, doorHeight);
        rightDoor.setLayoutParams(rightParams);
        doorLayout.addView(rightDoor);

        container.addView(doorLayout);

    }

    @Override
    protected void initData() {
        // An empty or absent id closes the screen without any query.
        hardEquiId = getIntent().getStringExtra("hardEquiId");
        if (!StringUtils.isEmpty(hardEquiId)) {
            billService.querySingleKeyRedPackage(getApplicationContext(), hardEquiId, new ActionCallbackListener() {
                @Override
                public void onSuccess(Object data) {
                    showRedPackage((RedPackageInfo) data);
                }

                @Override
                public void onFailure(int errorCode, String message) {
                    // The server message is shown and the screen closes, so no animation plays.
                    StringUtils.showToast(getApplicationContext(), message);
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    private void showRedPackage(RedPackageInfo data) {
        // showRedPackage relies on rightDoor, which initViews creates.
        redPackage = data.getMap();
        // Posting defers the width read until the view has been laid out; reading getWidth
        // directly could give 0 and pass 0 as the right door's rotation centre.
        rightDoor.post(new Runnable() {
            @Override
            public void run() {
                int width = rightDoor.getWidth();
                startDoorAnimation(width);
            }
        });
    }

    @Override
    protected void initListeners() {
    }

    private void startDoorAnimation(int rightDoorWidth) {
        // Both doors use the same duration and interpolator, so they finish together. The left
        // door turns from 0 to 50 degrees about x 0, and the right door from 360 to 310 degrees
        // about x equal to its own width; these are their outer edges.
        Rotate3dAnimation openLeftAnimation = new Rotate3dAnimation(0, 50, 0, 250, 0, true);
        openLeftAnimation.setDuration(1000);
        // setFillAfter keeps each door in its opened position after the animation ends.
        openLeftAnimation.setFillAfter(true);
        openLeftAnimation.setInterpolator(new AccelerateInterpolator());
        // Only the left animation has a listener; both start together and run 1000 ms, so its end
        // marks the end of the whole opening.
        openLeftAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // A missing package, or a money value of zero or less, closes the screen instead
                // of showing the dialog.
                if (redPackage != null && redPackage.getMoney() > 0) {
                    // The dialog shows itself from its constructor, so no reference to it is kept.
                    new RedPackageDialog(OpenDoorRedActivity.this, redPackage);
                } else {
                    finish();
                }
            }
        });

        Rotate3dAnimation openRightAnimation = new Rotate3dAnimation(360, 310, rightDoorWidth, 250, 0, true);
        openRightAnimation.setDuration(1000);
        openRightAnimation.setFillAfter(true);
        openRightAnimation.setInterpolator(new AccelerateInterpolator());

        leftDoor.startAnimation(openLeftAnimation);
        rightDoor.startAnimation(openRightAnimation);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.open_door_red_lay;
    }

    /**
     * Builds and shows a centred, untitled dialog with the package's title, amount, logo and
     * background image. It is an inner class because it uses the activity's context and finish.
     */
    public class RedPackageDialog {
        TextView contentView;
        ImageView closeButton;
        TextView moneyView;
        ImageView bgView;
        ImageView logoView;
        private Dialog dialog;
        private int screenWidth;
        private int screenHeight;
        private View dialogView;

        /**
         * The screen size is captured here for the sizing done in showDialog.
         */
        public RedPackageDialog(Activity ac, RedPackageInfo.RedPackageInfoBo data) {
            WindowManager wManager = ac.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            wManager.getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            dialogView = View.inflate(ac, R.layout.open_door_dialog, null);
            dialog = new Dialog(ac);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(dialogView);
            // Touching outside dismisses only the dialog; only the close button also finishes the
            // activity.
            dialog.setCanceledOnTouchOutside(true);
            Window popupWindow = dialog.getWindow();
            popupWindow.setBackgroundDrawableResource(android.R.color.transparent);
            popupWindow.setGravity(Gravity.CENTER);
            popupWindow.setWindowAnimations(R.style.dialog_scal_in);

            closeButton = (ImageView) popupWindow.findViewById(R.id.iv_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    finish();
                }
            });
            contentView = (TextView) popupWindow.findViewById(R.id.tv_content);
            contentView.setText(data.getTitle());

            moneyView = (TextView) popupWindow.findViewById(R.id.tv_money);
            // The amount is shown with the 元 suffix appended.
            moneyView.setText(data.getMoney() + "元");

            logoView = (ImageView) popupWindow.findViewById(R.id.iv_logo);
            // Only the first URL of each image list is loaded, with a local drawable as the
            // placeholder.
            ImageLoader.loadHeadImage(getApplicationContext(), ImageUrls.getFirstImageUrl(data.getLogoImages()), R.drawable.img_default_head, logoView);

            bgView = (ImageView) popupWindow.findViewById(R.id.iv_bg);
            ImageLoader.loadImage(getApplicationContext(), ImageUrls.getFirstImageUrl(data.getImages()), R.drawable.img_signdialog_default, bgView);

            this.showDialog();
        }

        public void showDialog() {
            // The isShowing guard keeps a repeated call from showing the dialog twice.
            if (dialog != null && !dialog.isShowing()) {
                WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                layoutParams.width = screenWidth;
                // The division happens before the multiplication. A 1923-pixel screen gives 1923/5
                // = 384, then times 4 = 1536.
                layoutParams.height = screenHeight / 5 * 4;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.show();
            }
        }

        public void dismissDialog() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
