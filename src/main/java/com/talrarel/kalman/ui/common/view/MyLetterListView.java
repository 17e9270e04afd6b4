/*
 * Draws 27 labels in equal-height rows down the view and maps each touch's Y coordinate to a row.
 * The choose field remembers the last reported row, so a slide calls the listener only when the
 * finger enters a new row. Lifting or cancelling resets choose to -1, so the next touch reports
 * its letter even if it is the same one.
 */
package com.talrarel.kalman.ui.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Side bar of "#" and A-Z; touching or sliding over it reports the letter under the finger.
 */
public class MyLetterListView extends View {
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 means no row is selected.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyLetterListView(Context context) {
        this(context, null);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12 scaled by screen density, for example 24 px at density 2.0.
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Row height. For example, a 540 px tall view gives 540 / 27 = 20 px per row.
        float h = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits at 80% of the row height so each glyph stays inside its row. X is
            // the centre because the paint is centre-aligned.
            canvas.drawText(LETTERS[i], getWidth() / 2f, h * i + h * 0.8f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            return true;
        }
        // For example, y = 250 on a 540 px view gives 250 / 540 × 27 = 12.5, truncated to 12,
        // which is "L". A y just above the top, between -20 and 0, also truncates to 0 ("#"). The
        // range check below drops values under 0 and values of 27 or more.
        int c = (int) (event.getY() / getHeight() * LETTERS.length);
        if (c != choose && c >= 0 && c < LETTERS.length) {
            choose = c;
            if (listener != null) listener.onTouchingLetterChanged(LETTERS[c]);
        }
        // Returns true for every action so the view keeps receiving the rest of the gesture.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
