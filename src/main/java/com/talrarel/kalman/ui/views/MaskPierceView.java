/*
 * Draws a screen-sized dark overlay with a clear circular hole. onMeasure derives the hole from
 * the measured size and publishes it through public fields and getters. onDraw composites a
 * white-circle bitmap and a black bitmap in an offscreen layer with SRC_OUT, so the black survives
 * only outside the circle. The display size read in the constructor bounds both bitmaps and the
 * layer.
 */
package com.talrarel.kalman.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public class MaskPierceView extends View {
    public int circleCenterX;
    public int circleCenterY;
    private int radius;
    private Bitmap maskBitmap;
    private Bitmap holeBitmap;

    private int screenHeight;
    private int screenWidth;

    /**
     * Copies of the hole geometry set by onMeasure for other code to read; all are 0 until the
     * first measure pass.
     */
    public int marginTop;
    public int cradius;
    public int circleX;
    public int circleY;

    public int getMarginTop() {
        return marginTop;
    }

    public int getCradius() {
        return cradius;
    }

    public int getCircleX() {
        return circleX;
    }

    public int getCircleY() {
        return circleY;
    }

    public MaskPierceView(Context context) {
        this(context, null);
    }

    @SuppressWarnings("static-access")
    public MaskPierceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // screenWidth is still 0 at this point, so the display size is always read, once per
        // instance.
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            // The real size includes system bars, so the mask covers the whole display; older
            // releases fall back to getSize.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                display.getRealSize(size);
            } else {
                display.getSize(size);
            }
            screenHeight = size.y;
            screenWidth = size.x;
        }
    }

    /**
     * Only stores the values and invalidates nothing, so they show on the next draw, and the next
     * onMeasure overwrites them.
     */
    public void setCircle(int x, int y, int radius) {
        this.circleCenterX = x;
        this.circleCenterY = y;
        this.radius = radius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        double cr = width * 0.45;
        int cradius = (int) cr;
        // height / 2 is integer division before the subtraction: for 1080 x 1920 the radius is
        // 486, the centre is (540, 768) and marginTop is 768 - 486 = 282, the top edge of the
        // hole.
        double circlY = height / 2 - height * 0.1;

        int circleY = (int) circlY;
        int marginTop = (int) (circlY - cr);
        this.marginTop = marginTop;
        this.cradius = cradius;
        this.circleX = width / 2;
        this.circleY = circleY;
        setCircle(width / 2, circleY, cradius);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onDraw(Canvas canvas) {
        // Two screen-sized ARGB_8888 bitmaps, 4 bytes per pixel, are allocated on every draw.
        maskBitmap = createMaskBitmap();
        holeBitmap = createHoleBitmap();
        Paint paint = new Paint();
        paint.setFilterBitmap(false);
        int saveCount = canvas.saveLayer(0, 0, screenWidth, screenHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        canvas.drawBitmap(holeBitmap, 0, 0, paint);
        // SRC_OUT keeps the mask only where the layer is still transparent, so the overlay is cut
        // away where the white circle sits; alpha 160 of 255 leaves it about 63% opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        paint.setAlpha(160);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);
        canvas.saveLayer(0, 0, screenWidth, screenHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        paint.setAlpha(255);
        // Pops both saved layers and composites the result onto the view's canvas.
        canvas.restoreToCount(saveCount);
    }

    private Bitmap createHoleBitmap() {
        Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Until setCircle or onMeasure has run, centre and radius are 0, so no hole is cut and the
        // whole screen is dimmed.
        canvas.drawCircle(circleCenterX, circleCenterY, radius, paint);
        return bm;
    }

    private Bitmap createMaskBitmap() {
        Bitmap bm = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        canvas.drawRect(new RectF(0, 0, screenWidth, screenHeight), paint);
        return bm;
    }
}
