/*
 * Settings screen for push notifications, push audio and speaker voice, all stored through
 * SettingPreference. onCreate finds the views, sets both switches from the stored values,
 * highlights the stored speaker, and then attaches listeners that write each switch change
 * straight back. Clicks routed to clickFunc either toggle a switch, which fires its listener, or
 * store a speaker choice and redraw the highlight.
 */
package com.mitano.fss.microfamily.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.kyleduo.switchbutton.SwitchButton;

public class PustSettingActivity extends SherlockActivity
{
	private SettingPreference mSettingPreference = null;

	private SwitchButton open_push_status_switch_button;

	private SwitchButton open_push_audio_status_switch_button;

	private TextView select_male;

	private TextView select_female;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_set_layout);
		mSettingPreference = SettingPreference.getInstance(this);
		getViewIds();
		initContent();
		initTitle();
	}

	private void getViewIds()
	{
		open_push_status_switch_button = (SwitchButton) findViewById(R.id.open_push_status_switch_button);
		open_push_audio_status_switch_button = (SwitchButton) findViewById(R.id.open_push_audio_status_switch_button);
		select_male = (TextView) findViewById(R.id.select_male);
		select_female = (TextView) findViewById(R.id.select_female);
	}

	private void initContent()
	{
		// Any nonzero stored status shows the switch on; only 0 shows it off.
		int pustStatus = mSettingPreference.getPreferencePushStatus();
		int pustAudioStatus = mSettingPreference.getPreferenceSpeakStatus();
		if (pustStatus == 0)
		{
			open_push_status_switch_button.setChecked(false);
		}
		else
		{
			open_push_status_switch_button.setChecked(true);
		}
		if (pustAudioStatus == 0)
		{
			open_push_audio_status_switch_button.setChecked(false);
		}
		else
		{
			open_push_audio_status_switch_button.setChecked(true);
		}
		initSpeaker();
		// The listeners are attached after the initial setChecked calls, so loading the stored
		// state does not write it back. Each change stores 1 for on and 0 for off.
		open_push_status_switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{// 打开
					mSettingPreference.setPreferencePushStatus(1);

				}
				else
				{// 关闭
					mSettingPreference.setPreferencePushStatus(0);
				}

			}
		});

		open_push_audio_status_switch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{// 打开
					mSettingPreference.setPreferenceSpeakStatus(1);

				}
				else
				{// 关闭
					mSettingPreference.setPreferenceSpeakStatus(0);
				}

			}
		});
	}

	/**
	 * Only the exact string 0 counts as the female voice; any other value highlights male. The
	 * chosen option gets color_title_background and the other gets lavenderblush.
	 */
	private void initSpeaker()
	{
		if (mSettingPreference.getPreferenceSpeaker().equals("0"))
		{// 女声
			select_male.setBackgroundResource(R.color.lavenderblush);
			select_female.setBackgroundResource(R.color.color_title_background);
		}
		else
		{// 男声
			select_male.setBackgroundResource(R.color.color_title_background);
			select_female.setBackgroundResource(R.color.lavenderblush);
		}
	}

	private void initTitle()
	{
		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(R.string.str_pust_setting_title);

	}

	/**
	 * Public with a View argument so it can serve as a layout click handler; it switches on the
	 * clicked view's id. A toggled switch saves its new status through its change listener.
	 * Speaker choices store 1 for male and 0 for female and redraw at once. Other ids do nothing.
	 */
	public void clickFunc(View v)
	{
		switch (v.getId())
		{
			case R.id.open_push_status:
				open_push_status_switch_button.toggle();
				break;
			case R.id.open_push_audio_status:
				open_push_audio_status_switch_button.toggle();
				break;
			case R.id.select_male:
				mSettingPreference.setPreferenceSpeaker("1");
				initSpeaker();
				break;
			case R.id.select_female:
				mSettingPreference.setPreferenceSpeaker("0");
				initSpeaker();
				break;
			default:
				break;

		}
	}
}
