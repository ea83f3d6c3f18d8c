/*
 * Wraps the title-bar views of a host Activity. The constructor looks up each title widget by id
 * in the host's current layout, and the init methods then switch the bar into a main, back or
 * custom-back arrangement by toggling visibility. initMainTitle is the only place that fetches the
 * connection animation, so the showConnecting, showConnectSuccess and showConnectError methods
 * animate nothing until it has run. The getters hand out the widgets so the host can attach its
 * own listeners.
 */
package com.mitano.fss.microfamily.common;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;

public class TitleActivity extends Activity {
	private Activity activity = null;
	private LinearLayout titleLayout = null;

	private LinearLayout backTouchLayout = null;
	private TextView titleName = null;
	private Button showMenuBtn = null;
	private Button saveBtn = null;
	private ImageView imageBtn = null;
	private ImageView mainLogo=null;
	private LinearLayout check_layout=null;
	private TextView switch_text = null;
	
	private LinearLayout connect_layout = null;
	private ImageView connect_success = null;
	private ImageView connect_error = null;
	private ImageView animView = null;
	private AnimationDrawable animationDrawable = null;

	@SuppressWarnings("unused")
	public TitleActivity(Activity activity) {
		this.activity = activity;
		initViewId();
	}

	private void initViewId() {
		titleLayout = (LinearLayout) activity.findViewById(R.id.title_layout);
		mainLogo = (ImageView)activity.findViewById(R.id.main_logo);
		backTouchLayout = (LinearLayout) activity
				.findViewById(R.id.back_touch_layout);
		titleName = (TextView) activity.findViewById(R.id.title_name);
		showMenuBtn = (Button) activity.findViewById(R.id.show_menu_btn);
		saveBtn = (Button) activity.findViewById(R.id.save_btn);
		imageBtn = (ImageView) activity.findViewById(R.id.image_btn);
		check_layout = (LinearLayout)activity.findViewById(R.id.check_touch_layout);
		switch_text = (TextView)activity.findViewById(R.id.switch_name);
		connect_layout = (LinearLayout)activity.findViewById(R.id.connect_layout);
		animView = (ImageView)activity.findViewById(R.id.id_connect_anim);
		connect_success = (ImageView)activity.findViewById(R.id.id_connect_success);
		connect_error = (ImageView)activity.findViewById(R.id.id_connect_error);
	}

	public void initMainTitle() {
		backTouchLayout.setVisibility(View.GONE);
		saveBtn.setVisibility(View.GONE);
		mainLogo.setVisibility(View.VISIBLE);
		showMenuBtn.setVisibility(View.VISIBLE);
		imageBtn.setVisibility(View.GONE);
		check_layout.setVisibility(View.GONE);
		connect_layout.setVisibility(View.VISIBLE);
		// animView's background must be an AnimationDrawable, or this cast throws
		// ClassCastException. The stored drawable is what the three connection-status methods
		// start and stop.
		animationDrawable = (AnimationDrawable)animView.getBackground();
	}

	/**
	 * Shows only the back area and makes a tap on it finish the host activity. The connection
	 * indicator is hidden in this mode.
	 */
	public void initBackTitle() {
		mainLogo.setVisibility(View.GONE);
		saveBtn.setVisibility(View.GONE);
		showMenuBtn.setVisibility(View.GONE);
		imageBtn.setVisibility(View.GONE);
		check_layout.setVisibility(View.GONE);
		connect_layout.setVisibility(View.GONE);
		backTouchLayout.setVisibility(View.VISIBLE);
		backTouchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
	/**
	 * Sets the same visibility as initBackTitle but attaches no click listener. The host must wire
	 * up its own back behavior, for example through getBackTouchLayout.
	 */
	public void initBackTitleByCustom(){
		mainLogo.setVisibility(View.GONE);
		saveBtn.setVisibility(View.GONE);
		showMenuBtn.setVisibility(View.GONE);
		imageBtn.setVisibility(View.GONE);
		check_layout.setVisibility(View.GONE);
		backTouchLayout.setVisibility(View.VISIBLE);
		connect_layout.setVisibility(View.GONE);
	}

	/**
	 * The tag value is fixed when this method is called and captured by the listener, which is why
	 * it is declared final. With true, a tap finishes the activity as in initBackTitle; with
	 * false, taps on the back area do nothing.
	 */
	public void initFirmwareBackTitle(final boolean tag) {
		mainLogo.setVisibility(View.GONE);
		saveBtn.setVisibility(View.GONE);
		showMenuBtn.setVisibility(View.GONE);
		imageBtn.setVisibility(View.GONE);
		check_layout.setVisibility(View.GONE);
		backTouchLayout.setVisibility(View.VISIBLE);
		connect_layout.setVisibility(View.GONE);
		backTouchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tag) {
					activity.finish();
				}
			}
		});
	}

	public void hideSaveBtn() {
		saveBtn.setVisibility(View.GONE);
	}
	
	public void showSaveBtn() {
		saveBtn.setVisibility(View.VISIBLE);
	}

	public void showImageBtn() {
		imageBtn.setVisibility(View.VISIBLE);
	}
	
	public void showCkeckLayout(){
		check_layout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * This overload takes a string resource id and passes it to setText(int). The String overload
	 * below sets the literal text instead.
	 */
	public void setTitleName(int text) {
		titleName.setText(text);
	}
	public void setTitleName(String text) {
		titleName.setText(text);
	}
	public void setDeviceName(String text)
	{
		switch_text.setText(text);
	}
	
	public void setDeviceName(int text)
	{
		switch_text.setText(text);
	}

	public void setTitleHeight(int height) {
	}
	
	/**
	 * Success and error both hide the animation view and stop the drawable if it is running. The
	 * null check covers hosts that never called initMainTitle.
	 */
	public void showConnectSuccess(){
		animView.setVisibility(View.GONE);
		connect_error.setVisibility(View.GONE);
		connect_success.setVisibility(View.VISIBLE);
		if (animationDrawable != null && animationDrawable.isRunning())
			animationDrawable.stop();
	}
	
	public void showConnectError(){
		animView.setVisibility(View.GONE);
		connect_success.setVisibility(View.GONE);
		connect_error.setVisibility(View.VISIBLE);
		if (animationDrawable != null && animationDrawable.isRunning())
			animationDrawable.stop();
	}
	
	/**
	 * The animation is started only when it is not already running, so repeated calls do not
	 * restart it from its first frame.
	 */
	public void showConnecting(){
		connect_success.setVisibility(View.GONE);
		connect_error.setVisibility(View.GONE);
		animView.setVisibility(View.VISIBLE);
		if (animationDrawable != null && !animationDrawable.isRunning())
			animationDrawable.start();
	}
	

	public Button getShowMenuBtn() {
		return showMenuBtn;
	}

	public Button getSaveBtn() {
		return saveBtn;
	}

	public ImageView getImageBtn() {
		return imageBtn;
	}

	public LinearLayout getCheckLayout() {
		return check_layout;
	}

	public LinearLayout getBackTouchLayout() {
		return backTouchLayout;
	}

	/**
	 * Swapping in a new layout does not carry over the visibility or click listener set earlier by
	 * the init methods. Only later init calls act on the new view.
	 */
	public void setBackTouchLayout(LinearLayout backTouchLayout) {
		this.backTouchLayout = backTouchLayout;
	}

	public ImageView getConnect_error() {
		return connect_error;
	}

	public void setConnect_error(ImageView connect_error) {
		this.connect_error = connect_error;
	}
	
}
