/*
 * Shows a focusable drop-down popup holding one checkbox row, started in a given checked state,
 * and reports a toggle to a listener. createAralm builds the PopupWindow, so it must run before
 * show. Tapping the row flips the box, passes the new value with BUTTON_TYPE_STATE to the listener
 * and closes the popup; the Back key also closes it.
 */
package com.mitano.fss.microfamily.remote.HXDCtrl;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mitano.fss.microfamily.R;

public class EditCheckBoxWindow {
	/**
	 * The only flag value this class passes to OnSetParamListener.
	 */
	public static final int BUTTON_TYPE_STATE = 0;// 按钮状态
	private Activity mActivity = null;
	private PopupWindow mPopupWindow = null;
	private OnSetParamListener mListener = null;
	private View view = null;
	// 按钮状态
	private boolean checked = false;

	/**
	 * view is the anchor that show drops the popup below.
	 */
	public EditCheckBoxWindow(Activity activity, View view, boolean checked) {
		mActivity = activity;
		mPopupWindow = null;
		this.view = view;
		this.checked = checked;
	}

	public void createAralm(OnSetParamListener listener) {
		mListener = listener;
		View serverView = LayoutInflater.from(mActivity).inflate(
				R.layout.edit_checkbox_window_layout, null);
		mPopupWindow = new PopupWindow(serverView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.update();
		mPopupWindow.setFocusable(true);
		// A background drawable lets the popup react to touches outside it and dismiss itself.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		serverView.setFocusable(true);
		serverView.setFocusableInTouchMode(true);
		serverView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					releasePopupWindow();
				}
				// Returns false, so the Back event still reaches other handlers after the popup is
				// released.
				return false;
			}
		});
		final CheckBox editCheckBox = (CheckBox) serverView
				.findViewById(R.id.diy_remote_select_to_edit_checked_view);
		// 根据当前状态初始化checkbox
		editCheckBox.setChecked(checked);
		LinearLayout editLayout = (LinearLayout) serverView
				.findViewById(R.id.diy_remote_select_to_edit_layout);
		editLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decides from the box's current checked state rather than the constructor value,
				// then reports the new state.
				if (editCheckBox.isChecked()) {
					editCheckBox.setChecked(false);
					mListener.setParam(BUTTON_TYPE_STATE, false);
				} else {
					editCheckBox.setChecked(true);
					mListener.setParam(BUTTON_TYPE_STATE, true);
				}
				releasePopupWindow();
			}
		});
	}

	public void show() {
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Places the popup directly below the anchor, shifted 20 px right of its left edge.
		mPopupWindow.showAsDropDown(view, 20, 0);
	}

	/**
	 * 当制定项发生变化时的监听接口
	 */
	public interface OnSetParamListener {
		/**
		 * 当有确定的数据返回时，调用此函数
		 * 
		 * @param flag
		 *            返回的数据类型
		 * @param data
		 *            返回的数据
		 */
		public void setParam(int flag, boolean data);
	}

	private void releasePopupWindow() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
			// Nulling the reference turns a second release, e.g. Back after a row tap, into a
			// no-op; showing again then needs another createAralm.
			mPopupWindow = null;
		}
	}
}
