/*
 * Shows the software introduction page from software_introduce_layout under a back title bar
 * titled str_software_introduce, set up through TitleActivity; it has no other logic.
 */
package com.mitano.fss.microfamily.setting;

import android.app.Activity;
import android.os.Bundle;

import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.TitleActivity;

public class SoftwareIntroduceActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.software_introduce_layout);

		TitleActivity titleActivity = new TitleActivity(this);
		titleActivity.initBackTitle();
		titleActivity.setTitleName(R.string.str_software_introduce);
	}
}
