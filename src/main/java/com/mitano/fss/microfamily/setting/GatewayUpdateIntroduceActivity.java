/*
 * Shows the gateway update introduction under a back title, filling the current-version line by
 * formatting the version string stored in SettingPreference into a string resource.
 */
package com.mitano.fss.microfamily.setting;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.SettingPreference;

public class GatewayUpdateIntroduceActivity extends Activity
{
	private SettingPreference mSettingPreference = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gateway_update_introduce_layout);
		mSettingPreference = SettingPreference.getInstance(this);
		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(R.string.str_gateway_update_introduce);

		TextView nowversionTextView = (TextView) this.findViewById(R.id.gateway_update_introduce_tips_nowversion);

		String sFormat = this.getResources().getString(R.string.str_gateway_update_introduce_nowversion);
		String nowIpkVersion = mSettingPreference.getPreferenceIpkVersionCode();
		// The stored version text fills the resource's placeholder. A format that needs more than
		// one argument would make String.format throw.
		String sFinalInfo = String.format(sFormat, nowIpkVersion);
		nowversionTextView.setText(sFinalInfo);

	}

}
