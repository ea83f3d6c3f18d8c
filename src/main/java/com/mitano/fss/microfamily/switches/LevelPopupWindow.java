/*
 * Shows a wrap-content popup with a level seek bar and open and close buttons, centred over a view
 * the caller names, and reports changes through its OnSetParamListener. create stores the parent
 * view id and the starting state and level, and dims the activity window; show must follow it.
 * Unlike the curtain popup, it sends each new level during the drag rather than on release. Open
 * acts only from state 0 and close only from a positive state, so pressing the same button twice
 * sends one change.
 */
package com.mitano.fss.microfamily.switches;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.mitano.fss.microfamily.R;

public class LevelPopupWindow {
	
	private Activity mActivity = null;
	private PopupWindow mPopupWindow = null;
	/**
	 * 0 means off and any positive value means on; it changes only when a button click sends a new
	 * state.
	 */
	private int mCurrentState = 0;
	/**
	 * Last level sent, compared with each new progress so that the same level is never sent twice
	 * in a row.
	 */
	private int mCurrentLevel = 0;
	private OnSetParamListener mListener = null;
	/**
	 * -1 until create supplies the id of the view that show centres the popup on.
	 */
	private int mParentLayoutID = -1;
	
	public static final int SWITCH_TYPE_STATE = 0;
	public static final int SWITCH_TYPE_LEVEL = 1;
	
	public LevelPopupWindow(Activity activity) {
		mActivity = activity;
		mPopupWindow = null;
	}
	
	/**
	 * parentLayoutID must name a view in the activity's current layout, because show looks it up
	 * there.
	 */
	public void create(int parentLayoutID,int state,int level,OnSetParamListener listener) {
		mParentLayoutID = parentLayoutID;
		mCurrentState = state;
		mCurrentLevel = level;
		mListener = listener;
		
		View newView = LayoutInflater.from(mActivity).inflate(R.layout.level_popup_window_layout, null);
		mPopupWindow = new PopupWindow(newView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Restores the activity window however the popup was dismissed.
				releasePopupWindow();
			}
		});
        newView.setFocusable(true);
        newView.setFocusableInTouchMode(true);
        newView.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				if(arg1 == KeyEvent.KEYCODE_BACK) {
					releasePopupWindow();
				}
				return false;
			}
		});
        
        SeekBar seekBar = (SeekBar)newView.findViewById(R.id.id_level_popup_window_seekbar);
        // The progress is set before the listener is attached, so the starting level is not sent
        // back to the caller.
        seekBar.setProgress(level);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
        	
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Each distinct position is sent at once, for example 11, 12 and 13 while dragging
				// from 10 to 13. With no listener, mCurrentLevel keeps its old value.
				if(mCurrentLevel != progress) {
					if(mListener != null) {
						mCurrentLevel = progress;
						mListener.setParam(LevelPopupWindow.SWITCH_TYPE_LEVEL, mCurrentLevel);
					}
				}
			}	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
        
        Button openButton = (Button)newView.findViewById(R.id.id_level_popup_window_open);
        openButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends 1 only from state 0: if create got state 3, open does nothing and close
				// sends 0.
				if(mCurrentState == 0) {
					if(mListener != null) {
						mCurrentState = 1;
						mListener.setParam(LevelPopupWindow.SWITCH_TYPE_STATE, mCurrentState);
					}
				}
			}
		});
        
        Button closeButton = (Button)newView.findViewById(R.id.id_level_popup_window_close);
        closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mCurrentState > 0) {
					if(mListener != null) {
						mCurrentState = 0;
						mListener.setParam(LevelPopupWindow.SWITCH_TYPE_STATE, mCurrentState);
					}
				}
			}
		});
        
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mActivity.getWindow().setAttributes(lp);
	}
	
	/**
	 * Needs create first, both for mPopupWindow and for the parent view id.
	 */
	public void show() {
		mPopupWindow.showAtLocation((View) mActivity.findViewById(mParentLayoutID),
		Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Runs its body only while a window is held, so later calls through the dismiss listener or
	 * the back key do nothing.
	 */
	private void releasePopupWindow() {
		if(mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
			WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
	        lp.alpha = 1.0f;
	        mActivity.getWindow().setAttributes(lp);
		}
	}
	
	public interface OnSetParamListener {
		public void setParam(int type,int state);
	}


}
