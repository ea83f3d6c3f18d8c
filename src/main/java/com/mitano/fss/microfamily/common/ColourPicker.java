/*
 * Maps between points on a drawn wheel and two 0-255 levels. onSizeChanged builds the hue sweep
 * and a white-to-clear radial overlay for the current size. onDraw paints them and places the
 * marker from the levels, and the two update methods set the levels from bytes or from a touch and
 * then redraw. The view has no touch handling of its own, so callers pass events to
 * onTouchRefalshValue and read results through the getters.
 */
package com.mitano.fss.microfamily.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel for a lamp: the angle is the hue and the distance from the centre the
 * saturation, both as levels 0-255. A marker filled with the chosen colour shows the choice.
 */
public class ColourPicker extends View {

	private int mHueLevel = 0;
	private int mSatLevel = 0;
	/**
	 * Wheel radius in pixels, half the smaller side less 4dp; zero until the first size change.
	 */
	private float mRadius = 0;
	private Paint mHuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mSatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColourPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMarkerPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// For example, an exact 300 by 200 gives 200 by 200.
		int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width
				: Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		float cx = w / 2f, cy = h / 2f;
		mRadius = Math.min(w, h) / 2f - 4 * getResources().getDisplayMetrics().density;
		// Seven stops so the sweep closes: the stop at 360 degrees is red again, like the first.
		int[] hues = new int[7];
		for (int i = 0; i < hues.length; i++) {
			hues[i] = Color.HSVToColor(new float[] { i * 60f, 1f, 1f });
		}
		mHuePaint.setShader(new SweepGradient(cx, cy, hues, null));
		mSatPaint.setShader(mRadius > 0 ? new RadialGradient(cx, cy, mRadius, Color.WHITE,
				Color.TRANSPARENT, Shader.TileMode.CLAMP) : null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, mRadius, mHuePaint);
		canvas.drawCircle(cx, cy, mRadius, mSatPaint);

		// For example, level 64 gives about 90 degrees, which points down because screen y grows
		// downward.
		double angle = Math.toRadians(mHueLevel * 360.0 / 255);
		float r = mRadius * mSatLevel / 255;
		float x = cx + (float) (r * Math.cos(angle));
		float y = cy + (float) (r * Math.sin(angle));
		float markerRadius = mRadius / 12;
		mMarkerPaint.setStyle(Paint.Style.FILL);
		mMarkerPaint.setColor(Color.HSVToColor(new float[] { mHueLevel * 360f / 255,
				mSatLevel / 255f, 1f }));
		canvas.drawCircle(x, y, markerRadius, mMarkerPaint);
		mMarkerPaint.setStyle(Paint.Style.STROKE);
		mMarkerPaint.setColor(Color.DKGRAY);
		canvas.drawCircle(x, y, markerRadius, mMarkerPaint);
	}

	/** Shows hue and saturation levels (read as 0-255) on the wheel. */
	public void upDateColorPreivew(byte hue, byte sat) {
		// Masking reads the signed byte as unsigned, so (byte) -1 becomes 255.
		mHueLevel = hue & 0xFF;
		mSatLevel = sat & 0xFF;
		invalidate();
	}

	/** Takes hue and saturation from the touched point; outside the wheel counts as its edge. */
	public void onTouchRefalshValue(MotionEvent event) {
		float dx = event.getX() - getWidth() / 2f;
		float dy = event.getY() - getHeight() / 2f;
		double angle = Math.toDegrees(Math.atan2(dy, dx));
		if (angle < 0) {
			angle += 360;
		}
		mHueLevel = (int) Math.round(angle * 255 / 360) % 256;
		double dist = Math.sqrt(dx * dx + dy * dy);
		// For example, a touch at twice the radius gives round(510), which is clamped to 255.
		mSatLevel = mRadius > 0 ? (int) Math.min(255, Math.round(dist * 255 / mRadius)) : 0;
		invalidate();
	}

	public int getmHueLevel() {
		return mHueLevel;
	}

	public int getmSatLevel() {
		return mSatLevel;
	}
}
