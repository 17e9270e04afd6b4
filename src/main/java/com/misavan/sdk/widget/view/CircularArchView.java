/*
 * Fills the view with white: a quadratic curve forms the top edge, rising toward the center, and a
 * rectangle fills everything below it. The curve's depth is arcHeight, taken from a layout
 * attribute or set to 12.
 */
package com.misavan.sdk.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.misavan.sdk.R;

public class CircularArchView extends View {

	private Paint paint;
	private float arcHeight;

	public CircularArchView(Context context) {
		super(context);
		paint = new Paint();
		arcHeight = 12;
	}

	public CircularArchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();

		TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
				R.styleable.BezierViewAttr, 0, 0);
		// getDimension returns pixels, falling back to 12 when the attribute is absent.
		arcHeight = typedArray.getDimension(
				R.styleable.BezierViewAttr_radianY, 12);
		typedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		paint.setAntiAlias(true);
		paint.setColor(0xFFFFFFFF);
		paint.setStyle(Paint.Style.FILL);

		// Curved top edge peaking at the horizontal center, filled below with a rectangle
		Path path = new Path();
		path.moveTo(0, arcHeight);
		// The control point is at (width/2, 0), but a quadratic curve reaches only halfway to it,
		// so the peak sits at arcHeight/2 (6 for 12).
		path.quadTo(width / 2, 0, (float) width, arcHeight);
		canvas.drawPath(path, paint);
		// Starting at arcHeight meets the curve's endpoints, so no gap shows between the two
		// shapes.
		canvas.drawRect(0, arcHeight, (float) width, (float) height, paint);
	}
}
