/*
 * Shows an about screen: the app's installed version name, a gateway version read from stored
 * settings, a tappable web link, and a phone number that opens the dialer. onCreate sets the
 * layout, gets the settings instance and then calls initialize, which looks up the views, fills
 * them and attaches the click handlers. The title bar is set up last through TitleActivity.
 */
package com.mitano.fss.microfamily.help;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.setting.GatewayUpdateIntroduceActivity;

public class AboutUsActivity extends SherlockActivity implements OnClickListener{
	
	private TextView showVersion;
	private TextView showGatewayVersion;
	private TextView companyWeb = null;
	private ImageView gatewayUpdateIntroduceBtn = null;
	private TextView telephone = null;
	private SettingPreference mSettingPreference = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.about_us_layout);
	   // Must be assigned before initialize runs, since initialize reads the gateway version from
	   // it.
	   mSettingPreference = SettingPreference.getInstance(AboutUsActivity.this);
       initialize();
       TitleActivity title = new TitleActivity(this);
	   title.initBackTitle();
	   title.setTitleName(R.string.str_help_commany_button);
	}
    
    /**
     * Only works after setContentView, because every findViewById here searches the inflated about
     * layout.
     */
    private void initialize() {
       showVersion = (TextView)findViewById(R.id.showVersion);
       showGatewayVersion = (TextView)findViewById(R.id.showGatewayVersion);
       gatewayUpdateIntroduceBtn = (ImageView)findViewById(R.id.gateway_update_introduce_btn);
       companyWeb = (TextView)findViewById(R.id.companyWeb);
       telephone = (TextView)findViewById(R.id.telephone);
       
       showVersion.setText(getVersionName());
       
       //显示网关的版本号码
       showGatewayVersion.setText(mSettingPreference.getPreferenceIpkVersionCode());

       SpannableString ss1 = new SpannableString(getString(R.string.str_about_us_weburl));
       ss1.setSpan(new URLSpan("http://" + getString(R.string.str_about_us_weburl)), 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
       companyWeb.setText(ss1);
       companyWeb.setMovementMethod(LinkMovementMethod.getInstance());
       toCallIntent();
       
       gatewayUpdateIntroduceBtn.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent = new Intent(AboutUsActivity.this,GatewayUpdateIntroduceActivity.class);
			startActivity(intent);
		}
	});
    }

    /**
     * Looks up this app's package by its fixed name. If the package manager cannot find it, the
     * stack trace is printed and an empty string is returned, so the version view shows nothing.
     */
    private String getVersionName() {
        String versionNoStr = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo("com.mitano.fss.microfamily", 0);
            versionNoStr = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
           e.printStackTrace();
        }
    	return versionNoStr;
    }
    
    private void toCallIntent() {
        telephone.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View arg0) {
    			// 用intent启动拨打电话
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                // Dashes are stripped from the stored number, e.g. "12-34" becomes "tel:1234".
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                intent.setData(Uri.parse("tel:" + getString(R.string.str_about_us_telephone).replace("-", "")));
                startActivity(intent);
    		}
    	});
    }

	@Override
	public void onClick(View arg0) {
	}
}
