/*
 * Shows a popup for a screen switch whose open, close and stop buttons send states 1, 0 and 2 with
 * type SWITCH_TYPE_STATE. createScreen builds the window and wires the buttons, then show centres
 * it over id_switch_layout. Unlike the other two popups, it neither dims the activity window nor
 * sets a dismiss listener, and within this class only the back key calls releasePopupWindow.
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
import android.widget.Button;
import android.widget.PopupWindow;

import com.mitano.fss.microfamily.R;

public class ScreenPopupWindow {
	
	private Activity mActivity = null;
	private PopupWindow mPopupWindow = null;
	private OnSetParamListener mListener = null;
	private int mCurrentState = 0;
	
	public static final int SWITCH_TYPE_STATE = 0;
	
	public ScreenPopupWindow(Activity activity) {
		mActivity = activity;
		mPopupWindow = null;
	}
	
	/**
	 * Builds the window without showing it; the stored state is never compared with, so it does
	 * not limit which buttons send.
	 */
	public void createScreen(String strScreenName, int state, OnSetParamListener listener) {
		
		mCurrentState = state;
		mListener = listener;
		
		View newView = LayoutInflater.from(mActivity).inflate(R.layout.switch_screen_layout, null);
        mPopupWindow = new PopupWindow(newView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        newView.setFocusable(true);
        newView.setFocusableInTouchMode(true);
        newView.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// Returns false, so the back key event is not consumed after the popup is
				// released.
				if(arg1 == KeyEvent.KEYCODE_BACK) {
					releasePopupWindow();
				}
				return false;
			}
		});
        
        Button openButton = (Button)newView.findViewById(R.id.id_switch_screen_open);
        openButton.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// Every click sends its state, even when the same state was just sent; unlike
				// LevelPopupWindow, nothing is compared with mCurrentState.
				if(mListener != null) {
					mCurrentState = 1;
					mListener.setParam(ScreenPopupWindow.SWITCH_TYPE_STATE, mCurrentState);
				}	
			}
		});
        
        Button closeButton = (Button)newView.findViewById(R.id.id_switch_screen_close);
        closeButton.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mCurrentState = 0;
					mListener.setParam(ScreenPopupWindow.SWITCH_TYPE_STATE, mCurrentState);
				}
			}
		});
        
        Button stopButton = (Button)newView.findViewById(R.id.id_switch_screen_stop);
        stopButton.setOnClickListener(new OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				if(mListener != null) {
					mCurrentState = 2;
					mListener.setParam(ScreenPopupWindow.SWITCH_TYPE_STATE, mCurrentState);
				}
			}
		});
	}
	
	/**
	 * createScreen must have run, because this uses the PopupWindow it built.
	 */
	public void show() {
		mPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.id_switch_layout),
		Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Only dismisses, since createScreen leaves the activity window's alpha unchanged.
	 */
	private void releasePopupWindow() {
		if(mPopupWindow != null) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	
	public interface OnSetParamListener {
		public void setParam(int type,int state);
	}

}
