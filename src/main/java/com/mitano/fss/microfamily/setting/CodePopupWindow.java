/*
 * Shows a full-screen popup holding a QR bitmap and a serial number. create builds the window and
 * must run before show, which centers it over the activity's setting layout. The back key, or a
 * release above or below the code area, dismisses it and drops the window reference, so create has
 * to run again before another show. Each tap on the QR image raises the shared CommonDefined
 * counter, up to a cap of 5, and hands the new count to the listener.
 */
package com.mitano.fss.microfamily.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonDefined;

public class CodePopupWindow 
{
    private Activity        mActivity   = null;
    /**
     * Null before create and after dismissal; releasePopupWindow checks it, so a second back press
     * or outside tap does nothing.
     */
    private PopupWindow     mPopupWindow= null;
  //获取布局
    private	View			newView = null;
    
    public CodePopupWindow(Activity activity,OnUpdateGatewayShowListener listener)
    {
    	mActivity = activity;
    	mPopupWindow = null;
    	this.listener = listener;
    }

    public void create(Bitmap bitmap, String SQRC_SN)
    {
    	newView = LayoutInflater.from(mActivity).inflate(R.layout.code_popup_window_layout, null);
    	
    	
    	// Created non-focusable, then made focusable below so that the view can receive the back
    	// key.
    	mPopupWindow = new PopupWindow(newView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
    	mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
    	newView.setFocusable(true); // 这个很重要
    	newView.setFocusableInTouchMode(true);
    	newView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ( keyCode == KeyEvent.KEYCODE_BACK )
				{
					releasePopupWindow();
				}
				// Returning false leaves the back event unconsumed for further handling.
				return false;
			}
		});
    	newView.setOnTouchListener(new View.OnTouchListener() {
			 
			@Override
 			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				/*
				 * 判断如果点击的位置不在你的popupwindow的范围内，则dismiss;
				 */
						
				int height_top = newView.findViewById(R.id.code_layout).getTop();
				// Only the vertical position is tested: a release beside the code area but within
				// its top-to-bottom band keeps the popup open.
				int height_bottom = newView.findViewById(R.id.code_layout).getBottom();
				int y = (int) event.getY(); 
				
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if ( y < height_top || y >height_bottom)
					{
						releasePopupWindow();
					}
				}
				
 				return true;
 			}
 		});
		TextView txt = (TextView) newView.findViewById(R.id.id_serial_number);
		txt.setText(mActivity.getString(R.string.str_login_setting_serial)+SQRC_SN);
		final ImageView two_code_img = (ImageView) newView.findViewById(R.id.id_qr_image_code);
		if(bitmap!=null)
		{
			two_code_img.setImageBitmap(bitmap);
			
		}
		two_code_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps 1 to 5 report 1, 2, 3, 4, 5, and later taps keep reporting 5; the counter
				// is static, so it carries over between popups.
				if (CommonDefined.SHOW_UPDATE_GATEWAY_KERNEL_ITEM < 5)
					CommonDefined.SHOW_UPDATE_GATEWAY_KERNEL_ITEM += 1;
				listener.setParam(CommonDefined.SHOW_UPDATE_GATEWAY_KERNEL_ITEM);
			}
		});
    }
    
    public interface OnUpdateGatewayShowListener{
    	/**
    	 * 点击二维码图片时被调用，传入累计点击次数
    	 */
    	public void setParam(int count);
    }
    
    public void show()
    {
    	mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.id_setting_layout), Gravity.CENTER, 0, 0);
    }
    /**
     * Receives the tap count and must be non-null whenever the QR image can be tapped.
     */
    private OnUpdateGatewayShowListener listener;
    
    
    private void releasePopupWindow()
    {
    	if ( mPopupWindow != null )
    	{
    		mPopupWindow.dismiss();
    		mPopupWindow = null;
    	}
    }
}
