/*
 * A RelativeLayout that, as soon as it is constructed, adds eight filled circle views centred in
 * itself and animates them forever: each scales from 1 to 2 while fading from opaque to clear over
 * 8000 ms, with staggered starts so the rings pulse outward one after another. All circles share
 * one paint and one layout params object. The animation is cancelled on detach and restarted on
 * reattach.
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
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.misavan.sdk.util.DeviceInfo;

import java.util.ArrayList;

public class RippleLayout extends RelativeLayout {

    private final static int RIPPLE_COLOR = Color.parseColor("#E53239");
    private int color = RIPPLE_COLOR;//圆圈的颜色

    private float radiusOffset = 0;
    /**
     * Field initialisers run after the super constructor, so getContext already returns the
     * context here.
     */
    private float maxRadius = DeviceInfo.dp2px(getContext(), 200);//最大半径
    private RelativeLayout.LayoutParams layoutParams;
    private int duration = 8000;
    private int rippleCount = 8; //同时出现的圆圈数量
    private int delayStep; //波纹开始的间歇时间
    private float scale = 2; //扩散大小
    private boolean running = false;
    private Paint paint = new Paint();

    public RippleLayout(Context context) {
        super(context);
        initialize(context, null);
    }

    public RippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        initPaint();
        initLayoutParams();
        startAnimation();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        radiusOffset = 0;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    private void initLayoutParams() {
        // Half the maximum plus the offset, doubled, equals maxRadius while radiusOffset is 0, so
        // each circle view is maxRadius pixels square; -1 is RelativeLayout's TRUE value for the
        // centring rule.
        int radius = (int) ((maxRadius / 2.0f + radiusOffset) * 2);
        layoutParams = new RelativeLayout.LayoutParams(radius, radius);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
    }

    /**
     * Although declared below the constructors, this set and the list are initialised before any
     * constructor body runs, so initialize can use them.
     */
    private AnimatorSet animatorSet = new AnimatorSet();

    private ArrayList<Animator> animators = new ArrayList<>();

    private void computeDelay() {
        // 8000 / 8 gives a 1000 ms step; a rippleCount of 0 would throw ArithmeticException.
        delayStep = duration / rippleCount;
    }

    private void startAnimation() {

        computeDelay();
        configureAnimator();

        // Circle i waits i * 1000 ms, from 0 to 7000, so in steady state the eight rings are
        // evenly spaced across one cycle.
        for (int i = 0; i < rippleCount; i++) {
            RippleCircle circle = new RippleCircle(getContext());
            addView(circle, layoutParams);
            createRippleAnimators(circle, i);
        }

        animatorSet.playTogether(animators);
        animatorSet.start();
    }

    private void configureAnimator() {
        // The duration and interpolator set on the AnimatorSet are applied to every child animator
        // when the set starts.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void createRippleAnimators(RippleCircle circle, int delayIndex) {

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(circle, "scaleX", 1.0f, scale);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.RESTART);
        scaleX.setStartDelay(delayStep * delayIndex);
        scaleX.setDuration(duration);
        animators.add(scaleX);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(circle, "scaleY", 1.0f, scale);
        scaleY.setRepeatMode(ValueAnimator.RESTART);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.setStartDelay(delayStep * delayIndex);
        scaleY.setDuration(duration);
        animators.add(scaleY);

        ObjectAnimator alpha = ObjectAnimator.ofFloat(circle, "alpha", 1f, 0f);
        alpha.setRepeatMode(ValueAnimator.RESTART);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setDuration(duration);
        alpha.setStartDelay(delayIndex * delayStep);
        animators.add(alpha);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On first attach the set is already started by the constructor; after the cancel in
        // onDetachedFromWindow, this starts it again.
        if (!animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        animatorSet.cancel();
        super.onDetachedFromWindow();
    }

    private class RippleCircle extends View {

        public RippleCircle(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // getWidth() / 2 divides as int, so odd widths round down; the circle fills the view,
            // less radiusOffset.
            float radius = getWidth() / 2;
            canvas.drawCircle(radius, radius, radius - radiusOffset, paint);
        }
    }
}
