/*
 * A RelativeLayout that adds five filled circles centred in itself on construction and loops them
 * forever: each grows to twice its size and fades to clear over 6000 ms at a linear pace, with
 * staggered starts so the rings spread out one after another. All circles share one paint and one
 * layout params object; the set is cancelled on detach and restarted on reattach.
 */
package com.talrarel.kalman.ui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.misavan.sdk.util.DeviceInfo;

import java.util.ArrayList;

public class WaveView extends RelativeLayout {

    private final static int DEFAULT_COLOR = Color.rgb(51, 153, 204);
    private int color = DEFAULT_COLOR;//圆圈的颜色
    private float radiusOffset = 0;
    private float maxRadius = 60;//最大半径
    private RelativeLayout.LayoutParams layoutParams;
    private int duration;
    private int rippleCount; //同时出现的圆圈数量
    private int delayStep; //波纹开始的间歇时间
    private float scale; //扩散大小
    private boolean running = false;
    private Paint paint = new Paint();

    public WaveView(Context context) {
        super(context);
        initialize(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /**
     * These values replace the field defaults, so the drawn colour comes from here rather than
     * DEFAULT_COLOR, and the field's 60 is replaced by the value DeviceInfo.dp2px returns for 40.
     */
    private void initialize(Context context, AttributeSet attrs) {
        color = Color.parseColor("#EF2323");
        maxRadius = DeviceInfo.dp2px(getContext(), 40);
        duration = 6000;
        rippleCount = 5;
        scale = 2;

        initPaint();
        initLayoutParams();
        startAnimation();
    }

    private void initPaint() {
        radiusOffset = 0;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    private void initLayoutParams() {
        // The view's side is twice maxRadius while radiusOffset stays 0; for a maxRadius of 120 px
        // each circle view is 240 px square.
        int radius = (int) ((maxRadius + radiusOffset) * 2);
        layoutParams = new RelativeLayout.LayoutParams(radius, radius);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
    }

    private AnimatorSet animatorSet = new AnimatorSet();

    private ArrayList<Animator> animators = new ArrayList<>();

    private void computeDelay() {
        // 6000 / 5 gives 1200 ms, so circles start at 0, 1200, 2400, 3600 and 4800 ms.
        delayStep = duration / rippleCount;
    }

    private void startAnimation() {

        computeDelay();
        for (int i = 0; i < rippleCount; i++) {
            WaveCircle circle = new WaveCircle(getContext());
            addView(circle, layoutParams);
            createRippleAnimators(circle, i);
        }
        animatorSet.playTogether(animators);
        // The child animators set no duration of their own, so this 6000 ms and the linear
        // interpolator, applied to every child when the set starts, are what time them.
        animatorSet.setDuration(6000);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On first attach the set is already running from the constructor; after the cancel in
        // onDetachedFromWindow it is started again.
        if (!animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animatorSet.cancel();
        super.onDetachedFromWindow();
    }

    private void createRippleAnimators(WaveCircle ripple,int delayIndex) {

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(ripple, "scaleX", 1f, scale);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.RESTART);
        scaleX.setStartDelay(delayStep * delayIndex);
        animators.add(scaleX);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(ripple, "scaleY", 1f, scale);
        scaleY.setRepeatMode(ValueAnimator.RESTART);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setStartDelay(delayStep * delayIndex);
        animators.add(scaleY);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(ripple, "alpha", 1, 0);
        alpha.setRepeatMode(ValueAnimator.RESTART);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setStartDelay(delayIndex * delayStep);
        animators.add(alpha);

    }

    private class WaveCircle extends View {

        public WaveCircle(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Integer halving rounds odd sizes down; the centre uses radius on both axes, so the
            // circle is centred only because the layout params make the view square.
            int radiusMax = Math.min(getWidth(), getHeight());
            float radius = radiusMax / 2;
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

}
