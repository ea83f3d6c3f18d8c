package com.mitano.fss.microfamily.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Modal wait dialog: a spinner with a message. Callers use setTimeTaskDefine as their network
 * timeout; the task runs on the UI thread unless the dialog was dismissed first.
 */
public class CustomProgressDialog extends Dialog {

	private TextView mTitleView = null;
	private TextView mMessageView = null;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private CustomProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context ctx = getContext();
		int pad = (int) (16 * ctx.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(ctx);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		mTitleView = new TextView(ctx);
		mTitleView.setVisibility(View.GONE);
		layout.addView(mTitleView);

		LinearLayout row = new LinearLayout(ctx);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.addView(new ProgressBar(ctx));
		mMessageView = new TextView(ctx);
		mMessageView.setPadding(pad, 0, 0, 0);
		row.addView(mMessageView);
		layout.addView(row);
		setContentView(layout);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public void setMessage(String message) {
		mMessageView.setText(message);
	}

	@Override
	public void setTitle(CharSequence title) {
		mTitleView.setText(title);
		mTitleView.setVisibility(View.VISIBLE);
	}

	/** Runs listener.runTask() on the UI thread after delay ms, unless the dialog is dismissed first. */
	public void setTimeTaskDefine(final MyTimerTaskListener listener, long delay) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				listener.runTask();
			}
		}, delay);
	}

	/** Dismisses the dialog by itself after delay ms. */
	public void setDismissDelayTime(long delay) {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				dismiss();
			}
		}, delay);
	}

	@Override
	public void dismiss() {
		// cancel() ends here too, so a pending timeout task never runs after either.
		mHandler.removeCallbacksAndMessages(null);
		super.dismiss();
	}

	public interface MyTimerTaskListener {
		void runTask();
	}
}
