/*
 * Shows a full-screen popup for a curtain switch with open, close and stop buttons and a position
 * seek bar, and reports each choice through OnSetParamListener as a type and value pair. create
 * must run before show, because show uses the PopupWindow that create builds. create also dims the
 * activity window to 0.4 alpha. releasePopupWindow restores full alpha on dismiss, on the back
 * button view and on the back key. The seek bar keeps its position in mprogress while dragging and
 * sends it only on release, and setProgress lets the caller move the bar from outside.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;

public class CurtainPopupWindow {
	
	private Activity mActivity = null;
	private PopupWindow mPopupWindow = null;
	private OnSetParamListener mListener = null;
	/**
	 * Last state value sent by a button: it starts as the create argument and is overwritten by
	 * the open, close and stop clicks.
	 */
	private int mCurrentState = 0;
	private SeekBar seekbar;
	/**
	 * Seek bar position, updated while dragging and by setProgress; this is the value sent when
	 * the touch ends.
	 */
	private int mprogress;
	/**
	 * Codes for the first argument of setParam: with 0 the second argument is a button state, with
	 * 1 it is a seek bar position.
	 */
	public static final int SWITCH_TYPE_STATE = 0;
	public static final int SWITCH_TYPE_PROGRESS = 1;
	
	public CurtainPopupWindow(Activity activity) {
		mActivity = activity;
		mPopupWindow = null;
	}
	
	/**
	 * Builds the popup and wires its controls but does not display it, so call show afterwards;
	 * calling create again replaces the window, listener and stored values.
	 */
	public void create(String strName,int state,int progress,OnSetParamListener listener) {
		mCurrentState = state;
		mListener = listener;
		mprogress = progress;
		View newView = LayoutInflater.from(mActivity).inflate(R.layout.switch_curtain_layout, null);
        // The window is built non-focusable and then made focusable below.
        mPopupWindow = new PopupWindow(newView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				releasePopupWindow();
			}
		});
        newView.setFocusable(true);
        newView.setFocusableInTouchMode(true);
        newView.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				// Returning false leaves the key event unconsumed, so it still goes on to other
				// handlers after the popup is released.
				if(arg1 == KeyEvent.KEYCODE_BACK) {
					releasePopupWindow();
				}
				return false;
			}
		});
		
        TextView txtTips = (TextView) newView.findViewById(R.id.txtTips);
    	txtTips.setText(strName);
        
        // State values sent for the curtain buttons: 5 open, 6 close, 7 stop
        LinearLayout openLayout = (LinearLayout)newView.findViewById(R.id.id_switch_curtain_open);
        openLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// With no listener set, a click changes nothing, not even mCurrentState.
				if(mListener != null) {
					mCurrentState = 5;
					mListener.setParam(CurtainPopupWindow.SWITCH_TYPE_STATE, mCurrentState);
				}
			}
		});
        
        LinearLayout closeLayout = (LinearLayout)newView.findViewById(R.id.id_switch_curtain_close);
        closeLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mListener != null) {
					mCurrentState = 6;
					mListener.setParam(CurtainPopupWindow.SWITCH_TYPE_STATE, mCurrentState);
				}
			}
		});
        
        LinearLayout stopLayout = (LinearLayout)newView.findViewById(R.id.id_switch_curtain_stop);
        stopLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mListener != null) {
					mCurrentState = 7;
					mListener.setParam(CurtainPopupWindow.SWITCH_TYPE_STATE, mCurrentState);
				}
			}
		});
        
        LinearLayout back = (LinearLayout)newView.findViewById(R.id.backBtn);
        back.setOnClickListener(new OnClickListener() {

        	@Override
    		public void onClick(View v) {
        		releasePopupWindow();
        	}
        }); 
                            
        seekbar = (SeekBar) newView.findViewById(R.id.id_switch_curtain_seekbar);
        // The bar starts at the caller's position; the change listener is attached only
        // afterwards.
        seekbar.setProgress(progress);
        
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        	
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// This only records the value: a drag from 20 to 55 updates mprogress several
				// times, but setParam runs once, in onStopTrackingTouch.
				if(mprogress != progress){
					mprogress=progress;
				}
				
			}	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}		
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The position is only sent once the user lets go
				mListener.setParam(CurtainPopupWindow.SWITCH_TYPE_PROGRESS, mprogress);
			}
		});
        
        
        // Dims the whole activity window behind the popup until releasePopupWindow sets alpha back
        // to 1.0.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.4f;
        mActivity.getWindow().setAttributes(lp);
	}
	
                       
       	
        
	
	
	public void show() {
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		// Centres the popup over the view with id id_switch_layout, which must be in the
		// activity's current layout.
		mPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.id_switch_layout),
		Gravity.CENTER, 0, 0);
	}
	
	private void releasePopupWindow() {
		// The body runs once per created window, because mPopupWindow is null afterwards; show
		// needs a fresh create after this.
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
	/**
	 * Before create has run, only mprogress changes, and create then overwrites it with its own
	 * progress argument.
	 */
	public void setProgress(int num) {
		mprogress = num;
		if(seekbar != null){
			seekbar.setProgress(mprogress);
			}
		}
        }
