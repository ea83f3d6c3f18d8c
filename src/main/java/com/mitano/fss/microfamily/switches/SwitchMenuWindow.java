/*
 * Shows a bottom-anchored popup menu of device functions and reports which entry the user tapped
 * through OnFunctionSelectListener, using the TYPE_* codes. A caller must run create before each
 * show, because releasePopupWindow drops the PopupWindow after dismissing it. The entry rows, the
 * Back and Menu keys, and touches above the menu rows all close the window through
 * releasePopupWindow. isShow reads the state of whichever window is currently held.
 */
package com.mitano.fss.microfamily.switches;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mitano.fss.microfamily.R;

public class SwitchMenuWindow {
	
	/**
	 * Codes passed to OnFunctionSelectListener.functionSelect, one per menu row, numbered 1
	 * through 10.
	 */
	public static final int TYPE_ADD_DEVICE = 1;
	
	public static final int TYPE_CAMERA = 2;
	
	public static final int TYPE_TELECONTROLLER = 3;
	
	public static final int TYPE_ADD_SCENE = 4;
	
	public static final int TYPE_TIME_TASK = 5;
	
	public static final int TYPE_ALARM_LOG = 6;
	
	public static final int TYPE_UPDATE = 7;
	
	public static final int TYPE_SETTINGS = 8;
	
	public static final int TYPE_REFRESH = 9;
	
	public static final int TYPE_EXIT = 10;
	private Activity mActivity = null;
	
	private PopupWindow mPopupWindow = null;
	
	/**
	 * Root of the inflated layout; the touch listener reads the menu_layout child's top edge from
	 * it.
	 */
	private View newView = null;
	
	/**
	 * The popup stays null until create builds it.
	 */
	public SwitchMenuWindow(Activity activity) {
		this.mActivity = activity;
		this.mPopupWindow = null;
	}
	
	/**
	 * When tag is true the update indicator is made visible; when false it keeps the visibility
	 * set in the layout. The listener is captured by every row's click handler, so it must be
	 * non-null.
	 */
	public void create(boolean tag, final OnFunctionSelectListener listener) {		
		newView = LayoutInflater.from(mActivity).inflate(R.layout.switch_menu_layout, null);
		mPopupWindow = new PopupWindow(newView, ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT,  false); 
		mPopupWindow.update();  
		mPopupWindow.setFocusable(true);// 使其聚集  
		mPopupWindow.setAnimationStyle(R.style.SwitchMenuAnimation);
		newView.setFocusable(true);
		newView.setFocusableInTouchMode(true);
		// Back dismisses on both key down and key up, and Menu only on key down; returning true
		// consumes every key while the menu view has focus.
		newView.setOnKeyListener(new View.OnKeyListener() {			
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					releasePopupWindow();
				}
				if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
					releasePopupWindow();
				}
				return true;
			}
		});
		newView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch released above the top of menu_layout closes the window: with a top of
				// 400, release at y 150 dismisses and release at y 500 does not. Every touch is
				// consumed.
				int height = newView.findViewById(R.id.menu_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						releasePopupWindow();
					}
				}
				return true;
			}
		});
		LinearLayout addbtn = (LinearLayout) newView.findViewById(R.id.switch_menu_add_device);
		addbtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				// Each row dismisses the window before reporting its type, so the listener runs
				// with the menu already closed.
				releasePopupWindow();
				listener.functionSelect(SwitchMenuWindow.TYPE_ADD_DEVICE);
			}
		});
		
		LinearLayout cameraView = (LinearLayout) newView.findViewById(R.id.switch_menu_camera_set);
		cameraView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				releasePopupWindow();
				listener.functionSelect(SwitchMenuWindow.TYPE_CAMERA);
			}
		});
		
		LinearLayout telecontrollerView = (LinearLayout) newView.findViewById(R.id.switch_menu_telecontroller);
		telecontrollerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				releasePopupWindow();
				listener.functionSelect(SwitchMenuWindow.TYPE_TELECONTROLLER);
			}
		});
		
		LinearLayout sceneView = (LinearLayout) newView.findViewById(R.id.switch_menu_add_scene);
		sceneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				releasePopupWindow();
				listener.functionSelect(SwitchMenuWindow.TYPE_ADD_SCENE);
			}
		});
		
		LinearLayout timeView = (LinearLayout) newView.findViewById(R.id.switch_menu_time_set);
		timeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				releasePopupWindow();
				listener.functionSelect(SwitchMenuWindow.TYPE_TIME_TASK);
			}
		});
		
		LinearLayout alarmLogView = (LinearLayout) newView.findViewById(R.id.switch_menu_alarm_log);
		alarmLogView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				releasePopupWindow();
				listener.functionSelect(SwitchMenuWindow.TYPE_ALARM_LOG);
			}
		});
		
		ImageView updateImg = (ImageView) newView.findViewById(R.id.id_update_circle);
		if (tag) {
			updateImg.setVisibility(View.VISIBLE);
		}
		
		LinearLayout updateView = (LinearLayout) newView.findViewById(R.id.switch_menu_update);
		updateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				releasePopupWindow();
				listener.functionSelect(SwitchMenuWindow.TYPE_UPDATE);
			}
		});
		
		LinearLayout settingsView = (LinearLayout) newView.findViewById(R.id.switch_menu_settings);
		settingsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				releasePopupWindow();
				listener.functionSelect(SwitchMenuWindow.TYPE_SETTINGS);
			}
		});
		
		LinearLayout refreshView = (LinearLayout) newView.findViewById(R.id.switch_menu_refresh);
		refreshView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				releasePopupWindow();
				listener.functionSelect(SwitchMenuWindow.TYPE_REFRESH);
			}
		});
		
		// This row reports TYPE_EXIT without dismissing the window here, leaving that to the
		// listener.
		LinearLayout cancelButton = (LinearLayout) newView.findViewById(R.id.switch_menu_exit);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.functionSelect(SwitchMenuWindow.TYPE_EXIT);
			}
		});
 	}	
	
	/**
	 * Needs a window from create, since mPopupWindow is null before create and after release. It
	 * is placed at the bottom centre of the activity's id_control_layout view.
	 */
	public void show() {
		mPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.id_control_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  
	}
	
	/**
	 * Clearing the field makes repeated calls harmless and forces a new create before the next
	 * show.
	 */
	public void releasePopupWindow() {
		if (null != mPopupWindow) {
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
	
	/**
	 * Returns false before create and after release.
	 */
	public boolean isShow() {
		boolean tag = false;
		if (null != mPopupWindow) {
			tag = mPopupWindow.isShowing();
		}
		return tag;
	}
	
	/**
	 * Receives one TYPE_* code per selection.
	 */
	public interface OnFunctionSelectListener {
		void functionSelect(int type);
	
	}
}
