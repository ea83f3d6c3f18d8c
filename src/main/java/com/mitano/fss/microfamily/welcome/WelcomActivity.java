/*
 * Shows four inflated pages in a ViewPager with four dot indicators, and ends with a start button
 * that opens the landing screen. onCreate builds the pager and its adapter first, then getViewIds
 * wires the back and start buttons. A page-change listener swaps the dot images as the user
 * swipes. Whether the start button shows depends on the stored version code and the stored welcome
 * flag.
 */
package com.mitano.fss.microfamily.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.login.LandingPagerActivity;

import java.util.ArrayList;

public class WelcomActivity extends Activity {

	private ViewPager mViewPager;
	private View view1, view2, view3, view4;
	// 装小红点的ImageView
	private ImageView mPage0, mPage1, mPage2, mPage3;

	private Button what_news_start_button; //开始体验

	private LinearLayout backBtn; //返回按钮

	private SettingPreference mSettingPreference = null;

	public void onCreate(Bundle savedInstanceState) {
	        // Window features must be requested before setContentView, so this stays ahead of it.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome_layout);
                
                 mSettingPreference = SettingPreference.getInstance(this);
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		mPage0 = (ImageView) findViewById(R.id.page0);
		mPage1 = (ImageView) findViewById(R.id.page1);
		mPage2 = (ImageView) findViewById(R.id.page2);
		mPage3 = (ImageView) findViewById(R.id.page3);

		// 将要分页显示的View装入数组中
		LayoutInflater mLi = LayoutInflater.from(this);
		view1 = mLi.inflate(R.layout.welcome_page1, null);
		view2 = mLi.inflate(R.layout.welcome_page2, null);
		view3 = mLi.inflate(R.layout.welcome_page3, null);
		view4 = mLi.inflate(R.layout.welcome_page4, null);

		// 每个页面的view数据
		ArrayList<View> views_data = new ArrayList<View>();
		views_data.add(view1);
		views_data.add(view2);
		views_data.add(view3);
		views_data.add(view4);

		// 填充ViewPager的数据适配器
		WelcomeAdapter mPagerAdapter = new WelcomeAdapter(views_data);
		mViewPager.setAdapter(mPagerAdapter);
		
		// Must run after view4 is inflated, because the start button is looked up inside that
		// page.
		getViewIds();
	}

	private void getViewIds() {
		//返回按钮
		backBtn = (LinearLayout) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WelcomActivity.this.finish();
			}
			
		});

		// The button belongs to the fourth page's view, not the activity layout, so it is found
		// through view4.
		what_news_start_button = (Button) view4.findViewById(R.id.what_news_start_button);
		what_news_start_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClassName(WelcomActivity.this,
						LandingPagerActivity.class.getName());
				startActivity(intent);
				// Finishing removes the welcome screen from the back stack, so Back from the
				// landing screen does not return here.
				finish();
			}
		});
             
               SettingPreference pres = mSettingPreference;
		Boolean isWelcomeShow = pres.getPreferenceWelcomeTag();
               /**
		* 版本号变时也显示
		*/
		int lastVersioCode = pres.getPreferenceVersionCode();
		// Same version and flag false hides the button; same version and flag true keeps the
		// layout's own visibility; a different stored version, e.g. 3 against current 4, forces it
		// visible.
		if (lastVersioCode == CommonUtil.getVersionCode(this)) {
			if (!isWelcomeShow) {
				what_news_start_button.setVisibility(View.GONE);
			}
		} else{
			what_news_start_button.setVisibility(View.VISIBLE);
		}
	

	}

	/**
	 * Only onPageSelected does work; the scroll callbacks are left empty.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Each case highlights the selected dot and resets only its direct neighbours, e.g.
			// selecting page 2 sets dot 2 and clears dots 1 and 3.
			switch (arg0) {
			case 0:
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 1:
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage0.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 2:
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage1.setImageDrawable(getResources().getDrawable(R.drawable.page));
				mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;
			case 3:
				mPage3.setImageDrawable(getResources().getDrawable(R.drawable.page_now));
				mPage2.setImageDrawable(getResources().getDrawable(R.drawable.page));
				break;

			}
		}

	}

}
