/*
 * Tiles a bitmap in a 4 by 4 grid and redraws it every 250 ms, moving the grid's origin between
 * two offsets so the pattern jumps back and forth. setTile must be called first, since onDraw
 * reads the bitmap.
 */
package com.talrarel.kalman.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class TileScrollView extends View {
    private Paint paint;
    private Bitmap bitmap;
    int startOffset = -15;
    private int x = startOffset;
    private int y = startOffset;
    public int viewSize = 0;
    public int tileSize = 0;
    private int frame = 0;

    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            frame++;
            if (frame > 3) {
                frame = 0;
            }
            updateX();
            updateY();
        }
    };

    public TileScrollView(Context context) {
        super(context);
    }

    public void setTile(int size, Bitmap bm) {
        viewSize = size;
        // Only the offsets use tileSize; tiles are drawn at the bitmap's own size.
        tileSize = size / 3;

        getResources();
        bitmap = bm;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            paint = new Paint(Paint.DITHER_FLAG);
        }
        // After each fourth tile the row moves down one bitmap height and x resets; y is not reset
        // here, only by updateY in the frame runnable.
        for (int i = 0; i < 16; i++) {
            if (i % 4 == 0 && i != 0) {
                y += bitmap.getHeight();
                updateX();
            }
            //绘制
            canvas.drawBitmap(bitmap, x, y, paint);
            x += bitmap.getWidth();
        }

        // Each draw queues the next frame in place of any still pending, so only one chain runs.
        // The bitmap must be set and the view attached, since getHandler is used.
        getHandler().removeCallbacks(frameRunnable);
        getHandler().postDelayed(frameRunnable, 250);
    }

    private void updateX() {
        // For size 300, tileSize is 100: ticks take frame through 1, 2, 3, 0, giving origins -50,
        // -50, -15, -15, so the grid shifts every 500 ms.
        if (frame == 0) {
            x = startOffset;
        } else if (frame == 1) {
            x = -tileSize / 2;
        } else if (frame == 2) {
            x = -tileSize / 2;
        } else if (frame == 3) {
            x = startOffset;
        }
    }

    private void updateY() {
        if (frame == 0) {
            y = startOffset;
        } else if (frame == 1) {
            y = -tileSize / 2;
        } else if (frame == 2) {
            y = -tileSize / 2;
        } else if (frame == 3) {
            y = startOffset;
        }
    }
}
