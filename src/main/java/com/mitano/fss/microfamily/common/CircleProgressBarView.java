/*
 * Custom view that draws a round progress indicator: a gray ring of radius 60 pixels centered at
 * (circleX, circleY), a red arc on top of it for progress out of max starting at the top, the
 * value or a done text in the middle, and an optional uploading or installing label below. All
 * state lives in plain fields that the setters write and onDraw reads. Only setProgress calls
 * invalidate, so changes to the center, max or the label flags appear on the next redraw.
 */
package com.mitano.fss.microfamily.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The center defaults to (0,0), so only one quarter of the ring falls inside the view until
 * setCircleX and setCircleY move it.
 */
public class CircleProgressBarView extends View {
	/** 圆轴中心的x,y坐标 */
	private int circleX = 0, circleY = 0;
	/** 文字 */
	private boolean upload = false, install = false;

	public boolean isUpload() {
		return upload;
	}

	public void setUpload(boolean upload) {
		this.upload = upload;
	}

	public boolean isInstall() {
		return install;
	}

	public void setInstall(boolean install) {
		this.install = install;
	}

	public int getCircleX() {
		return circleX;
	}

	public void setCircleX(int circleX) {
		this.circleX = circleX;
	}

	public int getCircleY() {
		return circleY;
	}

	public void setCircleY(int circleY) {
		this.circleY = circleY;
	}

	/** 进度的最大值和当前进度 */
	private int max, progress;

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// invalidate schedules onDraw so the arc and number follow the new value; the other
		// setters don't, so set them before or together with progress.
		this.invalidate();
	}

	/** 画笔 */
	private Paint paint = new Paint();
	/** 弧线范围 */
	private RectF oval = new RectF();

	/**
	 * 构造方法
	 */
	public CircleProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 绘制进度条
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		/** 画笔初始化 */
		paint.setAntiAlias(true); // 消除锯齿
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);// 设置画笔模式为抗锯齿模式可以清除图像的边缘的毛刺
		paint.setColor(Color.GRAY); // 圆环颜色
		paint.setStrokeWidth(10); // 设置圆环的宽度
		paint.setStyle(Paint.Style.STROKE);// 设置空心
		// 画圆
		canvas.drawCircle(circleX, circleY, 60, paint);
		// The sweep is 360 * progress / max using float division, drawn clockwise from -90
		// degrees, which is 12 o'clock; e.g. progress 25 with max 100 gives 90 degrees, a quarter
		// arc ending at 3 o'clock.
		paint.setColor(Color.RED); // 进度圆弧颜色
		/** 定义的圆弧的形状和大小的界限 */
		oval.set(circleX - 60, circleY - 60, circleX + 60, circleY + 60);
		// 画圆弧 第一个参数是圆弧范围，第二个参数是起始角度，第三个参数是扫过的角度
		canvas.drawArc(oval, -90, 360 * ((float) progress / max), false, paint);

		// reset drops the STROKE style and the 10 px width set above, so the text below is drawn
		// filled rather than outlined.
		paint.reset();// 重置画笔
		paint.setStrokeWidth(3); // 设置字体的宽度
		paint.setTextSize(30);// 设置字体大小
		paint.setColor(Color.RED); // 文字颜色
		// The done text appears only when progress equals max exactly; otherwise the raw progress
		// value is printed with a percent sign, which reads as a true percent only when max is
		// 100.
		if (progress == max) {// 如果进度为100%，说明上传结束
			canvas.drawText("完成", circleX - 30, circleY + 10, paint);
		} else {
			canvas.drawText(progress + "%", circleX - 30, circleY + 10, paint);
		}

		// 文字
		if (upload) {
			paint.setStrokeWidth(2);
			paint.setTextSize(20);
			canvas.drawText("正在上传", circleX - 40, circleY + 30, paint);
		}
		// Uses the same position and size as the upload label, 20 px below the number at text size
		// 20.
		if (install) {
			paint.setStrokeWidth(2);
			paint.setTextSize(20);
			canvas.drawText("正在安装", circleX - 40, circleY + 30, paint);
		}
	}
}
