/*
 * Acts as the launch screen. It shows a splash image chosen by the language string, installs the
 * crash handler, and after a one-second delay routes the user onward. A stored version code that
 * differs from the running app clears the saved self flag, so after an update the delayed task
 * always takes the landing path, where the version mismatch again forces the welcome screen. Each
 * route first finishes any live ControlActivity instance and then finishes this activity.
 */
package com.mitano.fss.microfamily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.MyCrashHandler;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.login.LandingPagerActivity;
import com.mitano.fss.microfamily.welcome.WelcomActivity;

public class GuideActivity extends SherlockActivity
{
	private static final int WELCOME_DELAY_TIME = 1000;
	private SettingPreference mSettingPreference = null;
	private boolean selfFlag = false;
	private int lastVersioCode = 0;
	private ImageView id_welcome_bg = null;
	
	static private MyCrashHandler crashHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.guide_layout);
		
		mSettingPreference = SettingPreference.getInstance(this);
		
		id_welcome_bg = (ImageView) findViewById(R.id.id_welcome_bg);
		
		String language = this.getString(R.string.language);
		// Only the language string "1" picks the English splash image; any other value falls back
		// to the default one.
		if (language.equals("1")) {
			id_welcome_bg.setImageResource(R.drawable.welcome_en);
		} else {
			id_welcome_bg.setImageResource(R.drawable.welcome);
		}
		
		crashHandler = MyCrashHandler.instance();  
        crashHandler.init();
		
		// Read once here and reused by entryLandingView, so both the reset below and the later
		// routing compare the same stored value with the current version code.
		lastVersioCode = mSettingPreference.getPreferenceVersionCode();
		if (lastVersioCode != CommonUtil.getVersionCode(this)) {
			mSettingPreference.setPreferenceSelf(false);
		}
		
		try {
			// Loads the AsyncTask class from this thread at startup; a failure is only printed and
			// startup continues.
			Class.forName("android.os.AsyncTask");
		} catch(Exception e){
			e.printStackTrace();
		}
		
		initializeGuideNormal();
	}
	
	
	private void initializeGuideNormal()
	{
		// Read after the version check in onCreate, so a version change has already forced this to
		// false.
		selfFlag = mSettingPreference.getPreferenceSelectSelf();
		
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				if (false == selfFlag)
				{
					entryLandingView();
				}
				else
				{
					entryCtrlView();
				}
			}
		}, WELCOME_DELAY_TIME);
	}
	
	@Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

	@Override
    public void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }
	
	private void entryLandingView()
	{
		if (ControlActivity.controlInstance != null) {
			ControlActivity.controlInstance.finish();
		}
		
		Boolean isWelcomeShow = mSettingPreference.getPreferenceWelcomeTag();
		// With an unchanged version, the stored welcome tag decides between the welcome screen and
		// the landing pager; a changed version always goes to the welcome screen with the
		// ExtentUpdate preference set.
		if (lastVersioCode == CommonUtil.getVersionCode(this)) {
			if (isWelcomeShow) {
				mSettingPreference.setPreferenceExtentUpdate(true);
				Intent intent = new Intent();
				intent.setClassName(this, WelcomActivity.class.getName());
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent();
				intent.setClassName(this, LandingPagerActivity.class.getName());
				startActivity(intent);
				finish();
				
				// The transition animation is suppressed only on the landing pager route.
				overridePendingTransition(0, 0);
			}
		} else {
			mSettingPreference.setPreferenceExtentUpdate(true);
			Intent intent = new Intent();
			intent.setClassName(this, WelcomActivity.class.getName());
			startActivity(intent);
			finish();		
		}
	}
	
	private void entryCtrlView()
	{
		if (ControlActivity.controlInstance != null) {
			ControlActivity.controlInstance.finish();
		}
		
		Intent intent = new Intent();
		intent.setClassName(this, ControlActivity.class.getName());
		intent.putExtra("first", true);
		startActivity(intent);
		finish();
	}
}
