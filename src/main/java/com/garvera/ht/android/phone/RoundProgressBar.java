/*
 * Draws a circular progress indicator: a stroke arc that grows clockwise from twelve o'clock, or a
 * filled wedge inside the ring when fill is set, with an optional faint full ring beneath. The
 * constructor reads the XML attributes once; setProgress stores the value and requests a redraw,
 * and onDraw computes everything else from the view's current size.
 */
package com.garvera.ht.android.phone;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义控件: a ring that fills clockwise from the top with the progress, drawn as a pie inside the
 * ring when "fill" is set. "Show_Bottom" draws the whole ring faintly beneath it.
 */
public class RoundProgressBar extends View {

	private int max;
	private boolean fill;
	private int paintWidth;
	private int paintColor;
	private boolean showBottom;
	private int insideInterval;
	/**
	 * Compared against max, so the shown fraction is progress/max; only setProgress changes it.
	 */
	private int progress = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		// Defaults: max 100, a 4 px stroke, an opaque blue colour, and a bottom ring with no inner
		// gap.
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		fill = a.getBoolean(R.styleable.RoundProgressBar_fill, false);
		paintWidth = a.getDimensionPixelSize(R.styleable.RoundProgressBar_Paint_Width, 4);
		paintColor = a.getColor(R.styleable.RoundProgressBar_Paint_Color, 0xFF3399FF);
		showBottom = a.getBoolean(R.styleable.RoundProgressBar_Show_Bottom, true);
		insideInterval = a.getDimensionPixelSize(R.styleable.RoundProgressBar_Inside_Interval, 0);
		a.recycle();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = paintWidth / 2f;
		// Inset by half the stroke on each side so the stroke, centred on the oval, is not clipped
		// at the view's edge.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setColor(paintColor);
		paint.setStrokeWidth(paintWidth);
		paint.setStyle(Paint.Style.STROKE);
		// The bottom ring is drawn at alpha 64, then alpha goes back to 255 before the progress is
		// drawn.
		if (showBottom) {
			paint.setAlpha(64);
			canvas.drawOval(oval, paint);
			paint.setAlpha(255);
		}
		// Example: max 100 and progress 25 give 90 degrees, a quarter turn from twelve to three
		// o'clock.
		float sweep = 360f * progress / max;
		if (fill) {
			// With a 4 px stroke and an interval of 3, the oval shrinks a further 5 px per side:
			// the ring's inner edge lies 4 px in, the wedge 7 px, leaving exactly the 3 px gap.
			oval.inset(half + insideInterval, half + insideInterval);
			paint.setStyle(Paint.Style.FILL);
			// -90 starts the arc at the top, since Canvas angles count from three o'clock;
			// useCenter true closes the arc into a pie wedge.
			canvas.drawArc(oval, -90, sweep, true, paint);
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}
	}
}
