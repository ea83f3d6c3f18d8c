/*
 * Draws three rings and, while searching, a 45-degree wedge that advances 6 degrees each frame.
 * Each searching frame schedules the next redraw, so setSearching(false) ends the chain after the
 * current frame.
 */
package com.mitano.fss.microfamily.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The searching animation of the add-switch screen: a radar with a turning beam, which turns
 * only while searching.
 */
public class ScanView extends View {

	/**
	 * Milliseconds between frames; at 6 degrees a frame, one turn takes 60 frames, about 1.8 s.
	 */
	private static final int FRAME_DELAY = 30;
	private boolean mSearching = false;
	private float mAngle = 0;
	private Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mBeamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mOval = new RectF();

	public ScanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mRingPaint.setColor(Color.rgb(0x33, 0x99, 0xCC));
		mBeamPaint.setColor(Color.argb(0x80, 0x33, 0x99, 0xCC));
	}

	public void setSearching(boolean searching) {
		mSearching = searching;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Inset by the stroke width so the outer ring is not clipped; a view too small to draw in
		// is skipped.
		float radius = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
		if (radius <= 0) {
			return;
		}
		for (int i = 1; i <= 3; i++) {
			canvas.drawCircle(cx, cy, radius * i / 3, mRingPaint);
		}
		if (mSearching) {
			mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			canvas.drawArc(mOval, mAngle, 45, true, mBeamPaint);
			mAngle = (mAngle + 6) % 360;
			postInvalidateDelayed(FRAME_DELAY);
		}
	}
}
