/*
 * Shows a focusable popup with two wheels for choosing a year among the last five and a month
 * within it, and reports the choice to a listener. The constructor only stores the activity and
 * the anchor view. createAralm must run before show, since it builds the PopupWindow that show
 * displays. Tapping the confirm text passes SWITCH_TYPE_STATE, the year and the 1-based month to
 * the listener and then dismisses the popup; the back key only dismisses it.
 */
package com.mitano.fss.microfamily.log;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.MyDateUtils;

import java.util.Date;

public class AralmPopupWindow {

	private Activity mActivity = null;
	private PopupWindow mPopupWindow = null;
	private OnSetParamListener mListener = null;
	private View view = null;
	private String date = "";
	
	public static final int SWITCH_TYPE_STATE = 0;
	
	public AralmPopupWindow(Activity activity,View v) {
		mActivity = activity;
		mPopupWindow = null;
		this.view = v;
	}	

	public void createAralm(int year,int month,OnSetParamListener listener) {
		mListener = listener;
		View v = LayoutInflater.from(mActivity).inflate(R.layout.switch_select_aralm_layout, null);
		mPopupWindow = new PopupWindow(v,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
		mPopupWindow.update();		
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// 使其聚集  
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		
		// 设置onKeyListener  
		v.setOnKeyListener(new OnKeyListener() {			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The listener fires for both key down and key up. releasePopupWindow ignores the
				// second call because the first one set the window to null. Returning false lets
				// the event continue.
				switch (keyCode) {      
			    	case KeyEvent.KEYCODE_BACK: 
			    		releasePopupWindow();  
			        	break;  
		    	}  
				return false;
			}
		});
		
		Date mDate = new Date();

		int startYear = MyDateUtils.getNowYear(mDate);
		final int[] newYear = new int[5];
		
		// index of the requested year among the last five years
		int sYear = 0;
		
		// Fills the five years ending at the current year Y, giving {Y-4, ..., Y}. If the
		// requested year is Y-1, sYear becomes 3; a year outside this range leaves the wheel on
		// index 0.
		for (int i = 0;i<newYear.length;i++) {
			newYear[i] = startYear-4+i;
			if(year == newYear[i]) {
				sYear = i;
			}
		}

		//param year:start current year
        final AbstractWheel yearWheel = (AbstractWheel)v.findViewById(R.id.log_select_year);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(mActivity, startYear-4, startYear, "%02d");
		yearWheel.setViewAdapter(numericWheelAdapter1);
		yearWheel.setCyclic(false);			
		yearWheel.setCurrentItem(sYear);
		
		final AbstractWheel monthWheel = (AbstractWheel)v.findViewById(R.id.log_select_month);
		// Index 4 is the current year, so its months stop at the current month, while other years
		// get 1 to 12. setCurrentItem takes month-1 because the wheel index is 0-based and month
		// is 1-based.
		if (yearWheel.getCurrentItem() == 4) {
			monthWheel.setViewAdapter(new NumericWheelAdapter(mActivity, 1,MyDateUtils.getMonthOfYear(new Date())));						
		}else {
			monthWheel.setViewAdapter(new NumericWheelAdapter(mActivity, 1,12));				
		}
		monthWheel.setCyclic(false);
		monthWheel.setCurrentItem(month-1);

		yearWheel.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
			}
			
			@Override
			public void onScrollingFinished(AbstractWheel wheel) {		
				// After the year wheel stops, the month range is rebuilt the same way. The month
				// then jumps to the last one available: the current month for the current year, or
				// December otherwise.
				if (yearWheel.getCurrentItem() == 4) {
					monthWheel.setViewAdapter(new NumericWheelAdapter(mActivity, 1,MyDateUtils.getMonthOfYear(new Date())));
					monthWheel.setCurrentItem(MyDateUtils.getMonthOfYear(new Date())-1);
				}else {
					monthWheel.setViewAdapter(new NumericWheelAdapter(mActivity, 1,12));
					monthWheel.setCurrentItem(11);
				}
			}
		});
		
         TextView dateText = (TextView) v.findViewById(R.id.id_confirm_select_date);
         
         dateText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The year is read back from newYear by wheel index, and the month index is
				// shifted back to 1-based, e.g. index 2 is reported as 3.
				mListener.setParam(SWITCH_TYPE_STATE, newYear[yearWheel.getCurrentItem()], monthWheel.getCurrentItem()+1);
				releasePopupWindow();
			}
		});                    
		}
	
	public void show() {
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.showAsDropDown(view, 20, 0);
	} 
	
	private void releasePopupWindow() {
		 if (mPopupWindow != null) {
			 mPopupWindow.dismiss();
			 mPopupWindow = null;
		 }
	}
	
	public interface OnSetParamListener {
		void setParam(int type,int year,int month);
	}
}
