/*
 * Lets the user set the gateway's device serial number and an internal IP, and saves both to
 * SettingPreference. The serial can be typed or filled from a barcode scan, whose text comes back
 * through onActivityResult under request code 0. An advanced toggle slides the IP/port section in
 * and out. Saving validates the serial before storing the values and closing the screen.
 */
package com.mitano.fss.microfamily.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.zbar.CaptureActivity;

public class SettingPagerActivity extends SherlockActivity implements View.OnClickListener {
    private EditText mSerialEditText = null;
    private EditText mInIPEditText = null;

    private SettingPreference mSettingPreference = null;

    private Button saveBtn = null;
    private ImageView settingView = null;
    /**
     * True while the advanced IP/port section is expanded; each tap of its toggle flips it.
     */
    private boolean flag = false;
    private Animation mShowAction;
    private Animation mHiddenAction;
    private LinearLayout layout;
    private ImageButton scan_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        initViewPager();
    }

    public void initViewPager() {
        mSettingPreference = SettingPreference.getInstance(this);

        mSerialEditText = (EditText) findViewById(R.id.setting_device_sn);
        mInIPEditText = (EditText) findViewById(R.id.setting_in_ip);
        saveBtn = (Button) findViewById(R.id.setting_pager_btn);
        settingView = (ImageView) findViewById(R.id.setting_advanced_select_btn);
        layout = (LinearLayout) findViewById(R.id.setting_pager_ip_port);
        scan_btn = (ImageButton)findViewById(R.id.landing_scan_btn);

        saveBtn.setOnClickListener(this);
        scan_btn.setOnClickListener(this);

        // Fields start from the saved values, with the cursor placed after their trimmed length.
        mSerialEditText.setText(mSettingPreference.getPreferenceSerialNumber());
        mSerialEditText.setSelection(mSettingPreference.getPreferenceSerialNumber().trim().length());
        mInIPEditText.setText(mSettingPreference.getPreferenceInIP());
        mInIPEditText.setSelection(mSettingPreference.getPreferenceInIP().trim().length());

        mShowAction = AnimationUtils.loadAnimation(this, R.anim.head_in);
        mHiddenAction = AnimationUtils.loadAnimation(this, R.anim.head_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action-bar home item closes the screen, like the back link handled in onClick.
        case android.R.id.home:
            finish();
            break;
        default:
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            //处理扫描结果（在界面上显示）
            if (resultCode == RESULT_OK && requestCode == 0) {
                Bundle bundle = data.getExtras();
                String scanResult = bundle.getString("result");
                mSerialEditText.setText(scanResult);
            }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.landing_scan_btn:
            Intent openCameraIntent = new Intent(this, CaptureActivity.class);
            startActivityForResult(openCameraIntent, 0);
            break;
        case R.id.setting_advanced_select_btn_layout:
            // Each tap flips flag and swaps the icon. The layout's animation is started before its
            // visibility changes, so the slide plays as the section appears or disappears.
            if (flag) {
                flag = false;
                settingView.setBackgroundResource(R.drawable.setting_advanced_normal);
                settingView.invalidate();
                layout.startAnimation(mHiddenAction);
                layout.setVisibility(View.GONE);

            } else {
                flag = true;
                settingView.setBackgroundResource(R.drawable.setting_advanced_select);
                settingView.invalidate();
                layout.startAnimation(mShowAction);
                layout.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.setting_pager_btn:
            // The serial must be exactly 12 ASCII letters or digits, the same pattern the login
            // screen checks before logging in. Otherwise nothing is saved and only an error toast
            // is shown.
            if (mSerialEditText.getText().toString().matches("^[0-9a-zA-Z]{12,12}$")) {
                handleSave();
                Toast.makeText(this, getString(R.string.str_gateway_save_succ), Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(this, getString(R.string.str_sn_err), Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.to_landing_page:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Stores the serial in upper case, so lower-case typed or scanned input is normalized. The IP
     * text is stored as typed, with no format check, and the screen is then closed.
     */
    private void handleSave() {
        mSettingPreference.setPreferenceSerialNumber(mSerialEditText.getText().toString().toUpperCase());
        if (mInIPEditText.getText().toString() == null) {
            mSettingPreference.setPreferenceInIP("");
        } else {
            mSettingPreference.setPreferenceInIP(mInIPEditText.getText().toString());
        }
        finish();
    }
}
