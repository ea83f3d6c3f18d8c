/*
 * Runs the settings screen: it shows the gateway serial from SettingPreference and can draw it as
 * a QR code. It also toggles automatic updates, opens sub-screens and starts logout. Clicks reach
 * clickFunc by view ID, while the auto-update switch reports to onCheckedChanged. When the switch
 * is turned on, an APK download may be offered, but only if a control update is flagged and Wi-Fi
 * is connected. NetworkServiceReceiver, live from onResume to onPause, waits for response type 70
 * to move to the landing page, and settingInstance is a public static handle to the live instance.
 */
package com.mitano.fss.microfamily.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.account.AccountSettingActivity;
import com.mitano.fss.microfamily.common.BitmapUtil;
import com.mitano.fss.microfamily.common.CommonDefined;
import com.mitano.fss.microfamily.common.NetworkUtil;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.help.AboutUsActivity;
import com.mitano.fss.microfamily.login.LandingPagerActivity;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.mitano.fss.microfamily.setting.firmware.UpdateFirmwareActivity;
import com.mitano.fss.microfamily.update.ApkDownloadService;
import com.mitano.fss.microfamily.welcome.WelcomActivity;
import com.google.zxing.WriterException;
import com.belnolio.dialog.BelnolioAlertDialog;
import com.kyleduo.switchbutton.SwitchButton;

public class SettingActivity extends SherlockActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this object, so
	 * destroying an older instance cannot wipe a newer one's reference.
	 */
	public static SettingActivity settingInstance = null;
	private SettingPreference mSettingPreference = null;
	private TextView gateway_serial_text = null;
	/**
	 * The gateway serial number, read once in onCreate; it is both the text shown and the content
	 * encoded into the QR code.
	 */
	private String uri = null;
	private SwitchButton update_btn = null;
	/**
	 * Mirrors the saved auto-update flag and the switch state; both the row click and the switch
	 * itself update it.
	 */
	private boolean tag = false;
	private LinearLayout download_firmware = null;
	private NetworkServiceReceiver mNetworkReceiver = null;
	private Button logoutBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		settingInstance = this;
		mSettingPreference = SettingPreference.getInstance(this);
		uri = mSettingPreference.getPreferenceSerialNumber();
		getViewById();
		initView();

		TitleActivity titleActivity = new TitleActivity(this);
		titleActivity.initBackTitle();
		titleActivity.setTitleName(R.string.str_setting);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter Filter = new IntentFilter();
			Filter.addAction("android.intent.action.network_service_response");
			this.registerReceiver(mNetworkReceiver, Filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Puts back the normal logout label and enables the button, undoing the in-progress label
		// that clickFunc sets.
		logoutBtn.setText(getString(R.string.str_logout));
		logoutBtn.setEnabled(true);
		if (mNetworkReceiver != null) {
			this.unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (settingInstance == this) {
			settingInstance = null;
		}
	}

	private void initView() {
		gateway_serial_text.setText(uri);
		// The firmware download row is made visible only when the shared counter is at least 5,
		// the same threshold the QR popup callback uses.
		if (CommonDefined.SHOW_UPDATE_GATEWAY_KERNEL_ITEM >= 5) {
			download_firmware.setVisibility(View.VISIBLE);
		}
	}

	private void getViewById() {
		// 从偏好Pref里获取mTag
		tag = mSettingPreference.getPreferenceExtentUpdate();
		gateway_serial_text = (TextView) findViewById(R.id.gateway_serial_text);
		update_btn = (SwitchButton) findViewById(R.id.id_help_tab_commany);
		download_firmware = (LinearLayout) findViewById(R.id.download_firmware);
		update_btn.setChecked(tag);
		update_btn.setOnCheckedChangeListener(this);
		logoutBtn = (Button) findViewById(R.id.logout);
		logoutBtn.setText(getString(R.string.str_logout));
	}

	public void clickFunc(View v) {
		// One ACTION_VIEW intent with FLAG_ACTIVITY_NEW_TASK is prepared for every click. Cases
		// that open a screen only set its class name, and the others leave it unused.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		switch (v.getId()) {
		case R.id.logout: {
			// Only the label changes here; the screen is left when NetworkServiceReceiver gets a
			// type 70 response.
			logoutBtn.setText(getString(R.string.string_logouting));
			// 断开网络服务
			NetworkUtil.interuptNetWork(SettingActivity.this);
		}
			break;
		case R.id.gateway_serial: {
			// 生成二维码
			createdTwoDimensionCode();
		}
			break;
		case R.id.set_userpwd: {
			intent.setClassName(SettingActivity.this, AccountSettingActivity.class.getName());
			startActivity(intent);
		}
			break;
		case R.id.double_switch_set: {
			intent.setClassName(SettingActivity.this, SelectSwitchActivity.class.getName());
			startActivity(intent);
		}
			break;
		case R.id.introduce: {
			intent.setClassName(SettingActivity.this, SoftwareIntroduceActivity.class.getName());
			startActivity(intent);
		}
			break;
		case R.id.about_us: {
			intent.setClassName(SettingActivity.this, AboutUsActivity.class.getName());
			startActivity(intent);
		}
			break;
		case R.id.welcome_show: {
			intent.setClassName(SettingActivity.this, WelcomActivity.class.getName());
			startActivity(intent);
		}
			break;
		case R.id.auto_update: {
			// Tapping the row flips the flag, moves the switch to match and saves the new value.
			tag = !tag;
			update_btn.setChecked(tag);
			mSettingPreference.setPreferenceExtentUpdate(tag);
		}
			break;
		case R.id.download_firmware: {
			intent.setClassName(SettingActivity.this, UpdateFirmwareActivity.class.getName());
			startActivity(intent);
		}
			break;
		case R.id.push_setting_layout:
			intent.setClassName(SettingActivity.this, PustSettingActivity.class.getName());
			startActivity(intent);
			break;
		}
	}

	// 监测设置是否自动更新控制端
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the auto-update switch is handled; check changes from any other button are ignored.
		switch (buttonView.getId()) {
		case R.id.id_help_tab_commany:
			// a tap on the switch itself also moves tag, so the row's next tap turns it the other way
			tag = isChecked;
			mSettingPreference.setPreferenceExtentUpdate(isChecked);
			// Turning the switch off only saves the flag; turning it on also runs the update
			// check.
			if (isChecked == true) {
				excuteUpdate();
			}
			break;
		}
	}

	// 生成二位码
	public void createdTwoDimensionCode() {
		DisplayMetrics dm = new DisplayMetrics();
		SettingActivity.this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 保存屏幕的宽度
		int mScreenWidth;
		try {
			mScreenWidth = dm.widthPixels;
			// The QR code is 80% of the screen width: a 1080 px wide screen gives 1080 * 8 / 10 =
			// 864 px, with any fraction dropped by integer division.
			mScreenWidth = mScreenWidth * 8 / 10;
			Bitmap objBitmap = BitmapUtil.createQRCode(uri, mScreenWidth);
			modifyScreenParam(objBitmap, uri);
		} catch (WriterException e) {
			// If encoding fails, the stack trace is printed and no popup is shown.
			e.printStackTrace();
		}
	}

	private void modifyScreenParam(Bitmap bitmap, String sSerialNumber) {
		CodePopupWindow clPopupWindow = new CodePopupWindow(this, new CodePopupWindow.OnUpdateGatewayShowListener() {
			@Override
			public void setParam(int time) {
				// The popup reports a count; at 5 or more the firmware download row is shown,
				// matching the check in initView.
				if (time >= 5) {
					download_firmware.setVisibility(View.VISIBLE);
				}
			}
		});
		clPopupWindow.create(bitmap, sSerialNumber);
		clPopupWindow.show();
	}

	// 检查并执行控制端更新
	private void excuteUpdate() {
		boolean m_bControlUpdate = mSettingPreference.getPreferenceControlUpdate();
		// The update prompt needs both the saved control-update flag and a connected Wi-Fi
		// network; otherwise only a toast is shown.
		if (m_bControlUpdate && this.isWifiConnected(SettingActivity.this)) {
			showNoticeDialog();
		} else {
			Toast.makeText(SettingActivity.this, R.string.str_update_no, Toast.LENGTH_LONG).show();
		}
	}

	// 显示更新提示
	public void showNoticeDialog() {
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(SettingActivity.this);
		builder.setTitle(R.string.str_update_title);
		builder.setMessage(R.string.str_update_info);
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		// OK closes the dialog and starts the APK download; Cancel only closes it.
		builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk();
			}
		});
		builder.show();
	}

	private void downloadApk() {
		// The download source is the stored APK path joined directly to the stored APK name, with
		// no separator added; the name is passed again as the third argument.
		ApkDownloadService.downloadNewFile(
				mSettingPreference.getPreferenceApkPath() + mSettingPreference.getPreferenceApkName(), 1,
				mSettingPreference.getPreferenceApkName());
	}

	// 判断wifi是否处于连接中
	public boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Returns isConnected of the Wi-Fi info. It returns false for a null context or when
			// the system has no Wi-Fi info.
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isConnected();
			}
		}
		return false;
	}

	// 网关返回命令处理
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context mContext, Intent _Intent) {
			String sAction = _Intent.getAction();
			if (sAction.equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData mNetworkServiceRespondData = (NetworkServiceRespondData) _Intent
						.getSerializableExtra("broadcast_data");
				int iResType = mNetworkServiceRespondData.getRespondType();
				// Only response type 70 is acted on; every other reply that reaches this receiver
				// is dropped.
				switch (iResType) {
				case 70:
					// Type 70 ends the session: it clears the heartbeat login flag, resets the
					// firmware counter and opens the landing page. It then
					// finishes both ControlActivity and this screen.
					CommonDefined.Heart.isSuccLoginBeat = false;
					// 重置网关固件更新入口的显示计数
					CommonDefined.SHOW_UPDATE_GATEWAY_KERNEL_ITEM = 0;
					Intent intent = new Intent(SettingActivity.this, LandingPagerActivity.class);
					SettingActivity.this.startActivity(intent);
					// ControlActivity is finished through its static instance only when that
					// instance exists, so this step is skipped if that screen is not open.
					if (ControlActivity.controlInstance != null) {
						ControlActivity.controlInstance.finish();
					}
					SettingActivity.this.finish();
					break;
				}
			}
		}
	}

}
