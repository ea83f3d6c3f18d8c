/*
 * Hosts the main screen: four swipeable device tabs under a title bar that shows the connection
 * state, and drives the login handshake with a background network service. Requests go out as a
 * serialized NetworkServiceRequestData in a started-service intent. Replies come back as
 * broadcasts that NetworkServiceReceiver sorts by response type, and handlers then switch the
 * loading, error or content view through showLoadingStatus. The flags checkSocketFlag, reloginTag
 * and isFirmwareCheck decide which replies are acted on, and all three are cleared together when
 * the connection fails. On a first launch, worker threads fetch app-update and gateway-firmware
 * JSON over HTTP, pass it to main-thread Handlers, and start push-alias registration.
 */
package com.mitano.fss.microfamily.control;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.camera.player.BridgeService;
import com.mitano.fss.microfamily.camera.player.RegisterCameraActivity;
import com.mitano.fss.microfamily.common.CommonDefined;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.MD5Util;
import com.mitano.fss.microfamily.common.MyTimer;
import com.mitano.fss.microfamily.common.NetworkUtil;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.ExternalFileLog;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.log.AlarmLogActivity;
import com.mitano.fss.microfamily.login.LandingPagerActivity;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.mitano.fss.microfamily.network.NetwotkContents;
import com.mitano.fss.microfamily.profiles.ProfilesAllLinkageActivity;
import com.mitano.fss.microfamily.profiles.ProfilesFragment;
import com.mitano.fss.microfamily.profiles.ProfilesViewActivity;
import com.mitano.fss.microfamily.push.ExampleUtil;
import com.mitano.fss.microfamily.remote.RemoteCurtainControlActivity;
import com.mitano.fss.microfamily.remote.RemoteFragment;
import com.mitano.fss.microfamily.security.SecurityFragment;
import com.mitano.fss.microfamily.setting.GatewayUpdateIntroduceActivity;
import com.mitano.fss.microfamily.setting.SettingActivity;
import com.mitano.fss.microfamily.switches.SwitchAddActivity;
import com.mitano.fss.microfamily.switches.SwitchFragment;
import com.mitano.fss.microfamily.switches.SwitchMenuWindow;
import com.mitano.fss.microfamily.switches.TimeTaskActivity;
import com.mitano.fss.microfamily.update.ApkDownloadService;
import com.belnolio.dialog.BelnolioAlertDialog;
import com.viewpagerindicator.TitlePageIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the four tab layouts; the pager, the title bar and the loading
 * overlays share one status machine driven by showLoadingStatus.
 */
@SuppressLint("SdCardPath")
public class ControlActivity extends SherlockFragmentActivity implements OnClickListener{

	/**
	 * Tag for logcat and for ExternalFileLog entries.
	 */
	private static final String TAG = "ControlActivityLanding";
	/**
	 * The FRAGMENT_TYPE values are also ViewPager page indices and positions in mFragmentsList, so
	 * they must stay 0 to 3 and in the same order as TITLE.
	 */
	private static final int FRAGMENT_TYPE_SWITCH = 0;
	private static final int FRAGMENT_TYPE_REMOTE = 1;
	private static final int FRAGMENT_TYPE_SECURITY = 2;
	private static final int FRAGMENT_TYPE_PROFILES = 3;
	/**
	 * Index of the highlighted tab; changeViewPagerItem reads it to know which tab to unhighlight,
	 * so it must match the page actually shown.
	 */
	private int mCurrentIndex = FRAGMENT_TYPE_SWITCH;		
	private ArrayList<Fragment> mFragmentsList = null;
	private ControlAdapter mControlAdapter = null;
	/**
	 * Page titles for the TitlePageIndicator, one per FRAGMENT_TYPE index, in that order.
	 */
	private static final String[] TITLE = {"首页","遥控器","监控", "场景"};
	private TitlePageIndicator indicator = null;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast; because it starts at
	 * 0, the first press always shows the toast.
	 */
	private long mExitTime = 0;
	private TextView mSwitchButtonText;
	private TextView mRemoteButtonText;
	private TextView mSecurityButtonText;
	private TextView mProfilesButtonText;
	private ImageView mSwitchButtonImg;
	private ImageView mRemoteButtonImg;
	private ImageView mSecurityButtonImg;
	private ImageView mProfilesButtonImg;
	private LinearLayout mSwitchButtonLayout;
	private LinearLayout mRemoteButtonLayout;
	private LinearLayout mSecurityButtonLayout;
	private LinearLayout mProfilesButtonLayout;
	private SwitchFragment switchFragement;
	private SecurityFragment securityFragment;
	private RemoteFragment remoteFragement;
	private ProfilesFragment profilesFragement;
	private ViewPager mViewPager; 
	private SettingPreference mSettingPreference = null;
	/**
	 * Taken from the "first" intent extra; when true, onCreate starts the one-time update,
	 * firmware and push-registration work.
	 */
	private boolean first = false;
	private SwitchMenuWindow switchMenuWindow = null;
	/**
	 * Message codes for the HTTP worker threads. SUCCESS shares the value 2 with LOADING, and FAIL
	 * shares 3 with LOADINGERROR. The groups are read in different places (Handler messages versus
	 * showLoadingStatus), so the overlap does not collide.
	 */
	private static final int SUCCESS = 2;
	private static final int FAIL = 3;
	private static final int REQUEST_NULL = 4;
	/**
	 * Filled by isUpdate from the server's update JSON and rebuilt on every call.
	 */
	private HashMap<String, String> mHashMap;
	/**
	 * Both receivers are registered in onResume, then unregistered and nulled in onPause. The null
	 * checks in onResume depend on that pairing to avoid registering a receiver twice.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	private Timer timer = null;
	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static ControlActivity controlInstance;
	public static boolean errorRelogin=true;
	//断开连接时
	private final static int REMOTEDISCONNECT = 5;
	//连接成功
	private static final int LOADINGSUCCESS = 1;
	//连接中
	private static final int LOADING = 2;
	//连接失败
	private static final int LOADINGERROR = 3;
	
	/**
	 * Reset to 0 when the activity opens directly on the security tab.
	 */
	public static int pushNum = 0;

	private NetState NetReceiver;
	/**
	 * Public and static, so other classes can see them. handleLanding sets both to true, and the
	 * LOADINGERROR state clears both.
	 */
	public static boolean isConnectCheck = false;
	public static boolean isFirmwareCheck = false;
	/**
	 * True from the moment handleLanding sends a login request until its reply is handled or the
	 * connection fails; type 1 replies are ignored while this is false.
	 */
	private boolean reloginTag = false;
	
	/**
	 * Single shared dialog slot. Each prompt method builds a dialog only when this one is null or
	 * not showing, so a prompt that arrives while another is visible is dropped, not stacked.
	 */
	private AlertDialog dialog = null;
	/**
	 * Guards the type 66 socket-status reply. The reply is acted on only while this is false, and
	 * the flag is then set to true, so repeats are ignored until an error, a success reply or
	 * reConnectNetWork clears it.
	 */
	private boolean checkSocketFlag = false;
	private TitleActivity title = null;
	//animation
	private FrameLayout anim_loading_layout = null;
	private FrameLayout loading_error_layout = null;
	private ImageView img_front = null;
	private AnimationDrawable animationDrawable = null;
	/**
	 * 15-second login timeout armed by handleLanding. It is cancelled on success or error so that
	 * it cannot overwrite a later status.
	 */
	private MyTimer myTimer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.control_layout);
		controlInstance=ControlActivity.this;
		mSettingPreference = SettingPreference.getInstance(this);
		
		// When the stored self-landing flag is false, the user is sent to LandingPagerActivity
		// with a cleared task, and this activity finishes without building any views.
		boolean selfLanding = mSettingPreference.getPreferenceSelectSelf();
		if(!selfLanding) {
			Intent landingIntent = new Intent(this, LandingPagerActivity.class);
			landingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(landingIntent);
			finish();
		} else {
			// The tabs must be wired before the pager, because changeViewPagerItem below recolours
			// the tab views when a start page is chosen.
			initializeTab();
			initializeViewPager();
		
			Intent intent = getIntent();
			// "remote" picks the starting tab by FRAGMENT_TYPE value; 0 or any unmatched value
			// keeps the first tab. For example, 2 opens the security tab and also resets pushNum.
			int result = intent.getIntExtra("remote", 0);
			first = intent.getBooleanExtra("first", false);
		
			if(result == FRAGMENT_TYPE_REMOTE) {
				mViewPager.setCurrentItem(FRAGMENT_TYPE_REMOTE);
				changeViewPagerItem(FRAGMENT_TYPE_REMOTE);
				refreshFragmentDisplay();
			} else if(result == FRAGMENT_TYPE_SECURITY) {
				mViewPager.setCurrentItem(FRAGMENT_TYPE_SECURITY);
				changeViewPagerItem(FRAGMENT_TYPE_SECURITY);
				refreshFragmentDisplay();
				pushNum = 0;
			} else if(result == FRAGMENT_TYPE_PROFILES) {
				mViewPager.setCurrentItem(FRAGMENT_TYPE_PROFILES);
				changeViewPagerItem(FRAGMENT_TYPE_PROFILES);
				refreshFragmentDisplay();
			}
		
		
			// First launch only. UpdateDeviceThread posts LOADINGSUCCESS to handler, which runs
			// LoadInfo; the two HTTP threads fetch update data. The gateway package version is set
			// to "0.00" until the reply to queryFirmwareVerson stores the real value.
			if(first) {
				new UpdateDeviceThread().start();
				new UpdateThread().start();
				new isFirmwareThread().start();
				mSettingPreference.setPreferenceIpkVersionCode("0.00");
				queryFirmwareVerson();
			}
			// initAnimate must run before initTitle, because initTitle ends in showLoadingStatus,
			// which touches the animation layouts and the pager.
			initAnimate();
			initTitle();
		}
	}
	
	private void initAnimate() {
		anim_loading_layout = (FrameLayout) findViewById(R.id.id_anim_loading);
		img_front = (ImageView) findViewById(R.id.img_loading_front);
		// The loading image's background must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) img_front.getBackground();
		loading_error_layout = (FrameLayout) findViewById(R.id.id_loading_error);
		// Tapping the error overlay retries the connection the same way as the title's error icon.
		loading_error_layout.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				reConnectNetWork();
			}
		});
	}
	
	private void initTitle() {
		title = new TitleActivity(this);
		title.initMainTitle();
		// Opens the menu unless a menu window created earlier is still showing, so two popups
		// never stack.
		title.getShowMenuBtn().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(switchMenuWindow!=null) {
					if(!switchMenuWindow.isShow()) {
						displayMenu();
					}
				} else {
					displayMenu();
				}
			}
		});
		title.getConnect_error().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reConnectNetWork();
			}
		});
		// Starts in the connected look; the network checks in onResume move the screen to LOADING
		// or LOADINGERROR if needed.
		showLoadingStatus(LOADINGSUCCESS);
		
	}
	
	private void reConnectNetWork() {
		// With a network present, this clears the socket-status guard and any pending login
		// timeout, so the next type 66 reply starts a fresh handshake.
		if(NetworkUtil.isNetworkConnected(this)) {
			checkSocketFlag = false;
			if(myTimer != null) {
				myTimer.cancel();
				myTimer = null;
			}
			NetworkUtil.checkSocketStatus(this);
			
		} else {
			// Without a network, it offers a settings shortcut and uses the shared dialog slot, so
			// only one prompt is visible at a time.
			if(dialog == null||!dialog.isShowing()) {
				AlertDialog.Builder alert = new BelnolioAlertDialog.Builder(this);
				alert.setIcon(R.drawable.about);
				alert.setTitle(getString(R.string.str_network_error_dialog_title));
				alert.setMessage(getString(R.string.str_network_error_dialog_content));
				alert.setPositiveButton(R.string.str_ipk_need_update_cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();						
					}
				});
				alert.setNegativeButton(R.string.str_network_error_dialog_setting, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// API levels above 10 open the general settings screen; older levels open
						// the wireless settings directly.
						if(Build.VERSION.SDK_INT > 10) {
							intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
						}else {
							startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}
						if(intent != null) {
							startActivity(intent);
						}
						
					}
				});
				dialog = alert.create();
				dialog.show();
			}
			
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each tab first updates the highlight and mCurrentIndex, then moves the pager. The
		// onPageSelected call that follows finds the index unchanged and leaves the tabs alone.
		switch (v.getId()) {
			case R.id.id_control_tab_switch_layout:
				changeViewPagerItem(FRAGMENT_TYPE_SWITCH);
				mViewPager.setCurrentItem(mCurrentIndex);
				refreshFragmentDisplay();
				break;
				
			case R.id.id_control_tab_remote_layout:
				changeViewPagerItem(FRAGMENT_TYPE_REMOTE);
				mViewPager.setCurrentItem(mCurrentIndex);
				refreshFragmentDisplay();
				break;
				
			case R.id.id_control_tab_security_layout:
				changeViewPagerItem(FRAGMENT_TYPE_SECURITY);
				mViewPager.setCurrentItem(mCurrentIndex);
				refreshFragmentDisplay();
				break;
			case R.id.id_control_tab_profiles_layout:
				changeViewPagerItem(FRAGMENT_TYPE_PROFILES);
				mViewPager.setCurrentItem(mCurrentIndex);
				refreshFragmentDisplay();
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Closes the popup and both receivers; nulling the references lets onResume register fresh
		// ones.
		if (switchMenuWindow != null) {
			switchMenuWindow.releasePopupWindow();
		}
		if (mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
		if (NetReceiver != null) {
			unregisterReceiver(NetReceiver);
			NetReceiver = null;
		}
	}

	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isExit = true;  
        // Double press to leave. A press more than 2000 ms after the last toast shows the toast
        // again; a second press within 2000 ms moves the task to the background instead of
        // finishing. For example, with presses at 10000 and 11500 ms, the first shows the toast
        // and the second, 1500 ms later, backgrounds the app.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if((System.currentTimeMillis()-mExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.str_control_exit_prompt), Toast.LENGTH_SHORT).show();                
                mExitTime = System.currentTimeMillis();
                isExit = true;
            } else {
            	moveTaskToBack(true);
            }
        } else if(keyCode == KeyEvent.KEYCODE_MENU) {
        	// The hardware menu key opens the same popup as the title's menu button and reports
        	// the key as not consumed.
        	displayMenu();
        	isExit = false;
        } 
        
        else {
        	isExit=super.onKeyDown(keyCode, event);
        }

        return isExit;
    }

	private void initializeTab() {
		// Each tab is a layout holding an icon and a label. The layout receives the click, and the
		// icon and label are kept so they can be recoloured.
		mSwitchButtonLayout = (LinearLayout)findViewById(R.id.id_control_tab_switch_layout);
		mSwitchButtonImg = (ImageView)findViewById(R.id.id_control_tab_switch_img);
		mSwitchButtonText = (TextView)findViewById(R.id.id_control_tab_switch_text);
		mSwitchButtonLayout.setOnClickListener(this);
		
		mRemoteButtonLayout = (LinearLayout)findViewById(R.id.id_control_tab_remote_layout);
		mRemoteButtonImg = (ImageView)findViewById(R.id.id_control_tab_remote_img);
		mRemoteButtonText = (TextView)findViewById(R.id.id_control_tab_remote_text);
		mRemoteButtonLayout.setOnClickListener(this);
	
		mSecurityButtonLayout = (LinearLayout)findViewById(R.id.id_control_tab_security_layout);
		mSecurityButtonImg = (ImageView)findViewById(R.id.id_control_tab_security_img);
		mSecurityButtonText = (TextView)findViewById(R.id.id_control_tab_security_text);
		mSecurityButtonLayout.setOnClickListener(this); 
		
		mProfilesButtonLayout = (LinearLayout)findViewById(R.id.id_control_tab_profiles_layout);
		mProfilesButtonImg = (ImageView)findViewById(R.id.id_control_tab_profiles_img);
		mProfilesButtonText = (TextView)findViewById(R.id.id_control_tab_profiles_text);
		mProfilesButtonLayout.setOnClickListener(this);
	}
	
	private void initializeViewPager() {
		mViewPager = (ViewPager)findViewById(R.id.id_control_view_pager);
		mFragmentsList = new ArrayList<Fragment>();
		switchFragement = new SwitchFragment();
		profilesFragement = new ProfilesFragment();
			remoteFragement = new RemoteFragment();
			securityFragment = new SecurityFragment();
			// Fragments are inserted at their FRAGMENT_TYPE positions, so the list, TITLE and the
			// constants line up.
			mFragmentsList.add(FRAGMENT_TYPE_SWITCH, switchFragement);
			mFragmentsList.add(FRAGMENT_TYPE_REMOTE, remoteFragement);
			mFragmentsList.add(FRAGMENT_TYPE_SECURITY, securityFragment);
			mFragmentsList.add(FRAGMENT_TYPE_PROFILES, profilesFragement);
		
		
		mControlAdapter = new ControlAdapter(getSupportFragmentManager(), mFragmentsList, TITLE);
		mViewPager.setCurrentItem(mCurrentIndex);
		mViewPager.setAdapter(mControlAdapter);
		// With four pages, a limit of 3 keeps every fragment alive whichever tab is shown.
		mViewPager.setOffscreenPageLimit(3);
		
		indicator = (TitlePageIndicator) findViewById(R.id.id_control_pager_indicator);
		indicator.setViewPager(mViewPager);
		// The indicator takes over the pager's page-change callbacks, so swipes reach
		// FastControlOnPageChangeListener through it.
		indicator.setOnPageChangeListener(new FastControlOnPageChangeListener());
	}
	
	private class FastControlOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab bar in step when the user swipes instead of tapping a tab.
			changeViewPagerItem(position);
			refreshFragmentDisplay();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		
		}
		
	}
	
	private void changeViewPagerItem(int item) {
		// Does nothing when item already equals mCurrentIndex. Otherwise the old tab gets its
		// normal icon and text colour, mCurrentIndex moves, and the new tab gets its selected icon
		// and colour. For example, a move from 0 to 2 resets the switch tab and highlights the
		// security tab.
		if(mCurrentIndex != item) {
			switch(mCurrentIndex) {
			case FRAGMENT_TYPE_SWITCH:
				mSwitchButtonImg.setImageResource(R.drawable.tab_button_icon1);
				mSwitchButtonText.setTextColor(this.getResources().getColor(R.color.color_control_tab_text));
				break;
			case FRAGMENT_TYPE_REMOTE:
				mRemoteButtonImg.setImageResource(R.drawable.tab_button_icon2);
				mRemoteButtonText.setTextColor(this.getResources().getColor(R.color.color_control_tab_text));
				break;
			case FRAGMENT_TYPE_SECURITY:
				mSecurityButtonImg.setImageResource(R.drawable.tab_button_icon3);
				mSecurityButtonText.setTextColor(this.getResources().getColor(R.color.color_control_tab_text));	
				break;
			case FRAGMENT_TYPE_PROFILES:
				mProfilesButtonImg.setImageResource(R.drawable.tab_button_icon4);
				mProfilesButtonText.setTextColor(this.getResources().getColor(R.color.color_control_tab_text));	
				break;
			default:
				break;	
			}
			mCurrentIndex = item;
			switch(mCurrentIndex) {
			case FRAGMENT_TYPE_SWITCH:
				mSwitchButtonImg.setImageResource(R.drawable.tab_button_icon1_pred);
				mSwitchButtonText.setTextColor(this.getResources().getColor(R.color.color_control_tab_text_select));
				break;
			case FRAGMENT_TYPE_REMOTE:
				mRemoteButtonImg.setImageResource(R.drawable.tab_button_icon2_pred);
				mRemoteButtonText.setTextColor(this.getResources().getColor(R.color.color_control_tab_text_select));
				break;
			case FRAGMENT_TYPE_SECURITY:
				mSecurityButtonImg.setImageResource(R.drawable.tab_button_icon3_pred);
				mSecurityButtonText.setTextColor(this.getResources().getColor(R.color.color_control_tab_text_select));	
				break;
			case FRAGMENT_TYPE_PROFILES:
				mProfilesButtonImg.setImageResource(R.drawable.tab_button_icon4_pred);
				mProfilesButtonText.setTextColor(this.getResources().getColor(R.color.color_control_tab_text_select));	
				break;
			default:
				break;	
			}
		}
	}

	private void refreshFragmentDisplay() {
		switch(mCurrentIndex) {
		case FRAGMENT_TYPE_SWITCH:
			break;
		case FRAGMENT_TYPE_REMOTE:
			break;
		case FRAGMENT_TYPE_SECURITY:
			break;
		case FRAGMENT_TYPE_PROFILES:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// NetState is registered for connectivity changes and then called once by hand with a null
		// intent. onReceive ignores the intent, so this applies the current network state at once
		// instead of waiting for the next change.
		if(NetReceiver == null) {
			NetReceiver = new NetState();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(NetReceiver, filter);
			NetReceiver.onReceive(this, null);
		}
		
		if(mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.network_service_response");
			// Broadcasts from the network service are accepted only from senders that hold the
			// app's NETWORK_SERVICE_RESPONSE permission.
			registerReceiver(mNetworkReceiver, intentFilter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
		if(NetworkUtil.isNetworkConnected(this)) {
			// The answer to this check arrives as a type 66 broadcast and may start a login.
			NetworkUtil.checkSocketStatus(this);
		}
	}
	
	private void displayMenu() {
		boolean tag = mSettingPreference.getPreferenceControlUpdate();
		// A new popup is built on each call, and the current update flag is passed in to decide
		// how the update entry is shown.
		switchMenuWindow = new SwitchMenuWindow(this);
		switchMenuWindow.create(tag, new SwitchMenuWindow.OnFunctionSelectListener() {
			@Override
			public void functionSelect(int type) {
				switch(type) {
				case 1:
					excuteAddSwitch();
					break;
				case 2:
					excuteCameraRegister();
					break;
				case 3:
					excuteTelecontroller();
					break;
				case 4:
					excuteAddscene();
					break;
				case 5:
					excuteTimeTask();
					break;
				case 6:
					excuteAlarmLog();
					break;
				case 7:
					excuteUpdate();
					break;
				case 8:
					excuteSettings();
					break;
				case 9:
					// Option 9 wipes the local switch, remote and scene tables and asks the
					// network service for a full resync with request type 84. A successful local
					// login in handleLandResult takes the same steps.
					DataBaseHelper dataBaseHelper = new DataBaseHelper(ControlActivity.this);
					SQLiteDatabase dataBase = dataBaseHelper.getDatabase();
					SettingPreference settingPreference = SettingPreference.getInstance(ControlActivity.this);
					dataBase.delete("switch_table", null, null);
					dataBase.delete("remote_control_table", null, null);
					dataBase.delete("profiles_table", null, null);
					
					NetworkServiceRequestData Data = new NetworkServiceRequestData();
					Data.setRequestType(84);
					byte[] Buffer = SwitchProtocolEncode.GetDeviceSynchrodata(settingPreference);
					Data.setDataBuffer(Buffer);
					Intent Intent1 = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
					Bundle Bundle1 = new Bundle();
					Bundle1.putSerializable("request_data", Data);
					Intent1.putExtras(Bundle1);
					startService(Intent1);
					
					// The database is closed only after the resync request is queued; the service
					// intent does not use this handle.
					if(dataBase != null) {
						dataBase.close();
					}
					break;
				case 10:// 取消
					switchMenuWindow.releasePopupWindow();
					break;
				default:
					break;
				}
			}
		});
		switchMenuWindow.show();
	}
	
	public void queryProfilesLink() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(ControlActivity.this, ProfilesAllLinkageActivity.class.getName());
		startActivity(intent);
	}
	
	public void excuteAddSwitch() {
		Intent switchIntent = new Intent(Intent.ACTION_VIEW);
		switchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		switchIntent.setClassName(ControlActivity.this, SwitchAddActivity.class.getName());
		startActivity(switchIntent);
	}
	
	public void excuteCameraRegister() {
		Intent cameraIntent = new Intent(Intent.ACTION_VIEW);
		cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cameraIntent.setClassName(ControlActivity.this, RegisterCameraActivity.class.getName());
		startActivity(cameraIntent);
	}
	
	public void excuteTelecontroller() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(ControlActivity.this, RemoteCurtainControlActivity.class.getName());
		startActivity(intent);
	}
	
	public void excuteAddscene() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Bundle bundle = new Bundle();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(ControlActivity.this, ProfilesViewActivity.class.getName());
		intent.putExtras(bundle);
		// Opens the scene editor with an empty bundle and the add-scene string as its "title"
		// extra.
		intent.putExtra("title", getString(R.string.str_switch_menu_add_scene));
		startActivity(intent);
	}
	
	private void excuteTimeTask() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(ControlActivity.this, TimeTaskActivity.class.getName());
		startActivity(intent);
	}
	
	private void excuteAlarmLog() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(ControlActivity.this, AlarmLogActivity.class.getName());
		startActivity(intent);
	}
	
	private void excuteUpdate() {
		// The flag is written by checkUpdate after the server version check; false means no newer
		// version was found or no check has run.
		boolean tag = mSettingPreference.getPreferenceControlUpdate();
		if(tag) {
			if(isNetworkConnected(this)) {
				showNoticeDialog();  
			} else {
				Toast.makeText(this, R.string.str_network_dimiss, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, R.string.str_update_no, Toast.LENGTH_LONG).show();
		}
	}
	
	public boolean isNetworkConnected(Context context) {
	    // Returns true only when an active network exists and reports itself available; a null
	    // context or no active network gives false.
	    if (context != null)   {
	    	ConnectivityManager mConnectivityManager = 
	    		(ConnectivityManager) context.getSystemService(
	    				Context.CONNECTIVITY_SERVICE);
	    	NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	    	if (mNetworkInfo != null)  {
	    		return mNetworkInfo.isAvailable();
	        }
	    }
	    return false;
	}
	private void excuteSettings() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClassName(ControlActivity.this, SettingActivity.class.getName());
		startActivity(intent);
	}

	private void exitApp() {
		// Clearing the self-landing flag makes the next onCreate redirect to LandingPagerActivity.
		// Request type 25 with an empty buffer is then sent to the network service before the
		// activity finishes.
		mSettingPreference.setPreferenceSelf(false);
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(25);
		data.setDataBuffer("");
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		finish();
	}
	
	/*
	 * 主页JPush设置
	 * */
	private static final int MSG_SET_ALIAS = 1001;
	public void LoadInfo() {
		// Starts BridgeService and initialises JPush, then registers the stored serial number,
		// upper-cased, as the push alias. An empty or invalid serial stops here, and without a
		// network neither the alias nor resumePush is sent.
		Intent intentbrid = new Intent(this, BridgeService.class);
		startService(intentbrid);
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// 调用 Handler 来异步设置别名
		String alias = mSettingPreference.getPreferenceSerialNumber();
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			return;
		}
		
		// 调用JPush API设置Alias
		if (isNetworkConnected(getApplicationContext())) {
			// The alias goes through mHandler, the same path netHandler uses for its delayed retry
			// after a successful ping.
			mHandler.sendMessage(
					mHandler.obtainMessage(MSG_SET_ALIAS, alias.toUpperCase()));
			JPushInterface.resumePush(getApplicationContext());
		}
	}
	
	public class PingThread extends Thread{
		@Override
		public void run() {
			Process p;
			try {
				String ip = mSettingPreference.getPreferenceOutIP();
				// Sends 3 pings with a 100-second deadline to the stored outside IP. Exit status 0
				// means replies arrived and posts what 0; any other status posts what 1.
				p = Runtime.getRuntime().exec("ping -c 3 -w 100 "+ip);
				int status = p.waitFor();

				if (status == 0) {
					Message msg = new Message();
					msg.what = 0;
		            netHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = 1;
		            netHandler.sendMessage(msg);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
	}
	Handler netHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// After a successful ping with an available network, it retries alias registration
			// 1000 ms later; every other outcome is only logged and ends the retry.
			if(msg.what==0){
				boolean connect = isNetworkConnected(getApplicationContext());
				if (connect) {
					String alias = mSettingPreference.getPreferenceSerialNumber();
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias.toUpperCase()), 1000);
				}
				else {
					Log.i(TAG, "No network");
				}
			}else {
				System.out.println("No network");
			}
		}
		
	};
	
	private final TagAliasCallback mAliasCallback = new TagAliasCallback()
	{

		@Override
		public void gotResult(int code, String alias, Set<String> tags)
		{
			String logs;
			// Result 0 is only logged. 6002, a timeout according to its log text, starts
			// PingThread, which can lead back into another alias attempt through netHandler; any
			// other code is logged as an error.
			switch (code)
			{
				case 0:
					logs = "Set tag and alias success";
					Log.i(TAG, logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					new PingThread().start();
					break;
				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}
		}
		
	};
	/** 
	 * JPush 设置标签
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				// Tags are passed as null, so only the alias is set, and mAliasCallback receives
				// the result.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;
					
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// msg.obj is cast before the switch. Only the SUCCESS message from UpdateThread
			// carries a JSONArray; the other messages carry null, which the cast allows.
			JSONArray result = (JSONArray) msg.obj;
			switch (msg.what) {
				// Sent by UpdateDeviceThread on first launch to start push setup on the main
				// thread.
				case LOADINGSUCCESS:
					LoadInfo();
					break;
				// FAIL and REQUEST_NULL from UpdateThread have no case here, so they cause no
				// action.
				case SUCCESS:
					if(result != null) {
						checkUpdate(result);
					}
					break;
				case REMOTEDISCONNECT:
					//变连接状态为连接成功状态
					showLoadingStatus(LOADINGSUCCESS);
					if(timer!=null)
					{
						timer.cancel();
						timer=null;
					}
					break;
			}
		};
	};
	
	public void checkUpdate(JSONArray str) {
		// Saves whether a newer app exists for the menu's update entry. The prompt appears
		// automatically only on Wi-Fi and when the stored extent-update preference is true.
		boolean tag = isUpdate(str);

		mSettingPreference.setPreferenceControlUpdate(tag);
		boolean flag = mSettingPreference.getPreferenceExtentUpdate();
		if(isWifiConnected(ControlActivity.this) && flag) {
			if (tag) {
				showNoticeDialog();  
			}
		}
	}

	public void showNoticeDialog(){
		// Uses the shared dialog slot; pressing OK downloads from the path and name that isUpdate
		// stored.
		if(dialog == null||!dialog.isShowing()) {
		AlertDialog.Builder builder = new BelnolioAlertDialog.Builder(ControlActivity.this);  
		builder.setTitle(R.string.str_update_title);
		builder.setMessage(R.string.str_update_info);  
		builder.setNegativeButton(getString(android.R.string.cancel), null);
		builder.setPositiveButton(getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				downloadApk();
				
			}
			});
		
		dialog = builder.create();
		dialog.show();
		}
	}
	
	public boolean isUpdate(JSONArray str){
		// Compares the installed versionCode with "verCode" from the first array element. For
		// example, with 5 installed and "6" from the server, 6 > 5 starts ApkDownloadService and
		// returns true; "5" returns false. The path and name are stored either way.
		int versionCode = (int) getVersionCode(ControlActivity.this);
		mHashMap = new HashMap<String, String>();
		JSONArray json = new JSONArray();
		json = str;
		boolean flag = false;
		if(json != null)
		{
			try {
				mHashMap.put("apkpath", json.getJSONObject(0).getString("appname"));
				mSettingPreference.setPreferenceApkPath(json.getJSONObject(0).getString("appname"));
				mHashMap.put("apkname", json.getJSONObject(0).getString("apkname"));
				mSettingPreference.setPreferenceApkName(json.getJSONObject(0).getString("apkname"));
				mHashMap.put("verName", json.getJSONObject(0).getString("verName"));
				mHashMap.put("version", json.getJSONObject(0).getString("verCode"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		// If parsing stopped before "verCode" was read, the map has no version and the result is
		// false.
		if (mHashMap.get("version") != null) {
			int serviceCode = Integer.valueOf(mHashMap.get("version"));
			// 版本判断  
			if (serviceCode > versionCode) {  
				Intent intent = new Intent(ControlActivity.this, ApkDownloadService.class);
				startService(intent);
				flag = true;
			}  
		}
		return flag;
	}
	
	private void downloadApk(){
		// The download address is the stored path followed directly by the file name; no separator
		// is added between them.
		ApkDownloadService.downloadNewFile(mSettingPreference.getPreferenceApkPath()+""+mSettingPreference.getPreferenceApkName(), 1, mSettingPreference.getPreferenceApkName());
	}
	
	private double getVersionCode(Context context) {
		  PackageManager pm = context.getPackageManager();
		  PackageInfo pi;
		  double versionCode;
		  versionCode=0;
		  try {
		   // Looks up a fixed package name. If it is not found, the version stays 0, so any server
		   // version above 0 counts as newer.
		   pi = pm.getPackageInfo("com.mitano.fss.microfamily", 0);
		   versionCode=pi.versionCode;
		  } catch (PackageManager.NameNotFoundException e) {
		   e.printStackTrace();
		  }
		  return versionCode;
	}
	public boolean isWifiConnected(Context context) {
		// Unlike isNetworkConnected, this returns true only when the Wi-Fi network itself is
		// connected.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null) {
				return mWiFiNetworkInfo.isConnected();
			}
		}
		return false;
	}

	/**
	 * 处理登陆服务操作
	 */
	private void handleLanding() {
		// Starts a login. It resets the interrupt flag and heartbeat counter, blocks further
		// socket-status handling, shows the loading animation and sets reloginTag so the type 1
		// reply is processed.
		NetwotkContents.NetworkState.NETWORK_STATE_INTERRUPT = false;
		CommonDefined.Heart.beat = 1;
		checkSocketFlag = true;
		showLoadingStatus(LOADING);
		reloginTag = true;
		isConnectCheck = true;
		isFirmwareCheck = true;
		// Only one timeout runs at a time. If no success or error state arrives within 15*1000 ms,
		// the screen switches to the error overlay.
		if(myTimer == null) {
			myTimer = new MyTimer();
			myTimer.schedule(new MyTimer.MyTimerTaskListener() {
				@Override
				public void runTask() {
					showLoadingStatus(LOADINGERROR);
				}
			}, 15*1000);
		}
		String userName = mSettingPreference.getPreferenceUserName();
		String userPassword = mSettingPreference.getPreferenceUserPassword();
		// The stored password is hashed with MD5Util before encoding; request type 1 carries the
		// encoded login.
		String md5Password = MD5Util.getMD5String(userPassword);
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(1);
		byte[] buffer = SwitchProtocolEncode.encodeLanding(mSettingPreference, userName, md5Password);
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
	}
		
	
	/**
	 * 处理返回的固件版本信息
	 * @param dataBuffer 版本数据
	 */
	
	public void getFirmwareVerson(byte[] dataBuffer) {
		// Buffers shorter than 7 bytes are ignored. Bytes 0 to 5 are copied out, and byte 6 is the
		// firmware version, stored as a decimal string.
		if(dataBuffer == null||dataBuffer.length<7)
			return;
		System.out.println("获取的版本信息===="+CommonUtil.bytesToHexString(dataBuffer));
		int pos = 0;
		byte [] snb =new byte[6];
		snb[0] = dataBuffer[pos++];
		snb[1] = dataBuffer[pos++];
		snb[2] = dataBuffer[pos++];
		snb[3] = dataBuffer[pos++];
		snb[4] = dataBuffer[pos++];
		snb[5] = dataBuffer[pos++];
		CommonUtil.bytesToHexString(snb);		
		int verson = CommonUtil.byteToInt(dataBuffer[pos++]);
		mSettingPreference.setPreferenceCurrentFirmwareVerson(String.valueOf(verson));
		// Only a 9-byte buffer (9 + 3 == 12) carries the gateway package code in bytes 7 and 8.
		// The low byte is padded to two digits, so bytes 2 and 1 give "2.01" and bytes 2 and 10
		// give "2.10".
		if((dataBuffer.length+3)==12){
			int ipkCodeH_int = CommonUtil.byteToInt(dataBuffer[pos++]);
			int ipkCodeL_int = CommonUtil.byteToInt(dataBuffer[pos++]);
			String ipkCodeL;
			if(ipkCodeL_int<10)
				ipkCodeL="0"+ipkCodeL_int;
			else
				ipkCodeL=""+ipkCodeL_int;
			String ipkVersionCode = ipkCodeH_int+"."+ipkCodeL;
			mSettingPreference.setPreferenceIpkVersionCode(ipkVersionCode);
			showAdviceIpkUpdateDialog(ipkVersionCode);
		}
		
		// Clearing the flag stops later type 44 and 67 replies from being parsed until
		// queryFirmwareVerson sets it again.
		isFirmwareCheck = false;
	}
	
	private void showAdviceIpkUpdateDialog(String ipkVersionCode) {
		// The code is parsed as a decimal, so "2.01" (2.01) is below 2.02 and shows the advice
		// dialog, while "2.10" (2.1) does not.
		double ipkversioncode = Double.parseDouble(ipkVersionCode);
		if(ipkversioncode < 2.02) {
			// 建议升级对话框
			String adviceIpkVersionCode = "2.02.00";
			String  sFormat = getResources().getString(R.string.str_ipk_need_update_tips1);
			// The format string receives the current code and "2.02.00" as its two arguments.
			String  sFinalInfo = String.format(sFormat, ipkVersionCode, adviceIpkVersionCode);
			informationPrompt(R.string.str_ipk_need_update_title, sFinalInfo, ControlActivity.this);
		}
	}
	/**
	 * 处理登陆服务器错误的信息
	 * @param dataByteBuffer
	 */
	public void handleMainError(byte[] dataByteBuffer ) {
		Toast.makeText(this, getString(R.string.main_error), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 处理远程连接的结果
	 * @param result
	 */
	private void handleConnectResult(String result) {
		// Only the literal "error", in any case, is acted on; any other string or null leaves the
		// state unchanged.
		if(result != null && result.equalsIgnoreCase("error")) {
			checkSocketFlag = false;
			showLoadingStatus(LOADINGERROR);			
		} 
	}
	
	
	
	/**
	 * 处理远程服务器登陆服务反馈
	 * @param result 服务器反馈的登陆结果
	 */
	private void handleLandResult(byte[] result) {
		// reloginTag is cleared first so that duplicate replies are ignored; code 3 sets it again
		// through handleLanding.
		reloginTag = false;
		if(result == null) {
			noLoginErrorPrompt(R.string.str_network_error_title, R.string.str_network_error_no_login_information, this);
		} else{

			// The first byte of the reply is the login result code.
			if(result[0] == 0) {
				ExternalFileLog.getInstance().printfLog(TAG, "landing success!");
				// A local login success clears the three local tables and requests a resync with
				// type 84, then sets the success state and the login heartbeat flag.
				DataBaseHelper dataBaseHelper = new DataBaseHelper(ControlActivity.this);
				SQLiteDatabase dataBase = dataBaseHelper.getDatabase();
				SettingPreference settingPreference = SettingPreference.getInstance(ControlActivity.this);
				dataBase.delete("switch_table", null, null);
				dataBase.delete("remote_control_table", null, null);
				dataBase.delete("profiles_table", null, null);
				
				NetworkServiceRequestData Data = new NetworkServiceRequestData();
				Data.setRequestType(84);
				byte[] Buffer = SwitchProtocolEncode.GetDeviceSynchrodata(settingPreference);
				Data.setDataBuffer(Buffer);
				Intent Intent1 = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
				Bundle Bundle1 = new Bundle();
				Bundle1.putSerializable("request_data", Data);
				Intent1.putExtras(Bundle1);
				startService(Intent1);
				showLoadingStatus(LOADINGSUCCESS);
				CommonDefined.Heart.isSuccLoginBeat = true;
				if(dataBase != null) {
					dataBase.close();
				}
			} else if(result[0] == 1) {
				//外网登录成功
				showLoadingStatus(LOADINGSUCCESS);
				String userName = mSettingPreference.getPreferenceUserName();
				String userPassword = mSettingPreference.getPreferenceUserPassword();
				String md5Password = MD5Util.getMD5String(userPassword);
				NetworkServiceRequestData data = new NetworkServiceRequestData();
				data.setRequestType(71);
				byte[] buffer = SwitchProtocolEncode.encodeLanding(mSettingPreference, userName, md5Password);
				data.setDataBuffer(buffer);
				Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
				Bundle bundle = new Bundle();
				bundle.putSerializable("request_data", data);
				intent.putExtras(bundle);
				intent.putExtra("use", "close");
				startService(intent);
			}else if(result[0] == 2) {
				//用户名或者密码错误
				pwdErrorPrompt(R.string.str_network_error_title, R.string.str_network_error_name_password, this);
			} else if(result[0] == 3) {
				//服务器拒绝
				handleLanding();
			} else if(result[0] == 4) {
				//主机不在线
				pwdErrorPrompt(R.string.str_network_error_title, R.string.str_network_error_host_unline, this);
			} else if(result[0] == 15) {
				//无登录信息
				noLoginErrorPrompt(R.string.str_network_error_title, R.string.str_network_error_no_login_information, this);
			} else if(result[0] == 6) {
				//SN错误
				showLoadingStatus(LOADINGERROR);
				pwdErrorPrompt(R.string.str_network_error_title, R.string.str_network_error_sn_error_content, this);
			}
			else {
				// Any other code uses the prompt in CommonUtil rather than this class's
				// noLoginErrorPrompt.
				CommonUtil.noLoginErrorPrompt(R.string.str_network_error_title, R.string.str_network_error_no_login_information, this);
			}
		}
	}
	
	public void informationPrompt(int titleID, int contentID, Context context) {
		// Uses the shared dialog slot, so the prompt is skipped while another dialog is showing.
		if(dialog == null||!dialog.isShowing()) {
		AlertDialog.Builder alert = new BelnolioAlertDialog.Builder(context);
		alert.setTitle(titleID);
		alert.setMessage(contentID);
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
	dialog = alert.create();
	dialog.show();
		}
	}
	
	public void informationPrompt(int titleID, String info, Context context) {
		// The positive button, labelled with the cancel string, only dismisses; the negative
		// button opens GatewayUpdateIntroduceActivity.
		if(dialog == null||!dialog.isShowing()) {
		AlertDialog.Builder alert = new BelnolioAlertDialog.Builder(context);
		alert.setTitle(titleID);
		alert.setMessage(info);
		alert.setPositiveButton(R.string.str_ipk_need_update_cancel, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		alert.setNegativeButton(R.string.str_ipk_need_update_to_ipk_introduce, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(ControlActivity.this, GatewayUpdateIntroduceActivity.class);
				startActivity(intent);
			}
		});
	dialog = alert.create();
	dialog.show();
		}
	}
	public void pwdErrorPrompt(int titleID, int contentID, Context context) {
		// The dialog cannot be cancelled, so the user must press OK, which calls
		// NetworkUtil.interuptNetWork before dismissing.
		if(dialog == null||!dialog.isShowing()) {
		AlertDialog.Builder alert = new BelnolioAlertDialog.Builder(context);
		alert.setTitle(titleID);
		alert.setMessage(contentID);
		alert.setCancelable(false);		
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					NetworkUtil.interuptNetWork(ControlActivity.this);
					dialog.dismiss();
				}
			});
	dialog = alert.create();
	dialog.show();
		}
	}
	public void noLoginErrorPrompt(int titleID, int contentID, Context context) {
		// Same behaviour as pwdErrorPrompt, with its own message: it cannot be cancelled, and OK
		// interrupts the network.
		if(dialog == null||!dialog.isShowing()) {
		AlertDialog.Builder alert = new BelnolioAlertDialog.Builder(context);
		alert.setTitle(titleID);
		alert.setMessage(contentID);
		alert.setCancelable(false);		
		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					NetworkUtil.interuptNetWork(ControlActivity.this);
					dialog.dismiss();
				}
			});
	dialog = alert.create();
	dialog.show();
		}
	}
	
	public void queryFirmwareVerson() {
		// Sets isFirmwareCheck so that the reply (type 44 or 67) is parsed; request type 92
		// carries the encoded query.
		isFirmwareCheck = true;
		NetworkServiceRequestData rquestData = new NetworkServiceRequestData();
		rquestData.setRequestType(92);
		byte[] buffer = SwitchProtocolEncode.encodeQueryFirmwareVerson(mSettingPreference);
		rquestData.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", rquestData);
		intent.putExtras(bundle);
		startService(intent);
	}
	
	private class NetworkServiceReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData data = (NetworkServiceRespondData) intent.getSerializableExtra("broadcast_data");
				
				int type = data.getRespondType();
				ExternalFileLog.getInstance().printfLog(TAG, "onReceive type: " + type);
				switch(type) {
					case 1:
						// Login replies count only while a login started by handleLanding is
						// pending.
						if(reloginTag) {
							handleLandResult(data.getDataByteBuffer());
						}
						break;
					case 2:
						handleConnectResult(data.getDataStringBuffer());
						break;
					// Types 64 and 41 both clear the socket guard and show the error overlay; 64
					// also shows a toast.
					case 64:
						checkSocketFlag = false;
						showLoadingStatus(LOADINGERROR);
						handleMainError(data.getDataByteBuffer());
						break;
					  case 41:
			                checkSocketFlag = false;
			                showLoadingStatus(LOADINGERROR);
			                break;       
					case 66:
						if(!checkSocketFlag) {
							System.out.println("进入这里---");
							checkSocketFlag = true;
							// A "0" from the socket-status check starts a login; any other value
							// is treated as already connected.
							if(data.getDataStringBuffer().equals("0")) {
								handleLanding();
							} else {
								showLoadingStatus(LOADINGSUCCESS);
							}
						}
						break;
					 // Types 3, 30 and 17 clear the socket guard and show the connected state.
					 case 3:
			                checkSocketFlag = false;
			                showLoadingStatus(LOADINGSUCCESS);
			                break; 
			                    case 30:
			                        checkSocketFlag = false;
			                        showLoadingStatus(LOADINGSUCCESS);
			                        break;    
			                    case 17:
			                    	checkSocketFlag = false;
			                    	showLoadingStatus(LOADINGSUCCESS);
			                        break;   
					case 67:
						// Falls through to case 44. If a check is pending, the query is sent again
						// (which keeps isFirmwareCheck true), and the same buffer is then parsed
						// as firmware data.
						if(isFirmwareCheck) {
							queryFirmwareVerson();
						}
						// 继续按固件版本数据处理
					case 44:
						if(isFirmwareCheck) {
							getFirmwareVerson(data.getDataByteBuffer());
						}
						break;
					case 70:
						System.out.println("-----"+NetwotkContents.NetworkState.NETWORK_STATE_NOW);
						// Type 70 clears the login heartbeat flag and the gateway-kernel menu
						// counter, opens the landing screen and finishes this activity.
						CommonDefined.Heart.isSuccLoginBeat = false;
						CommonDefined.SHOW_UPDATE_GATEWAY_KERNEL_ITEM = 0;
						Intent intent1 = new Intent(ControlActivity.this, LandingPagerActivity.class);					
						startActivity(intent1);
						if(controlInstance!=null)
						{
							ControlActivity.this.finish();
						}
						break;
				}
				
			}
		}
		
	}
	
	private class UpdateDeviceThread extends Thread {
		@Override
		public void run() {
					// Posts what 1 (LOADINGSUCCESS), so handler runs LoadInfo on the main thread.
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
		}
	}
	
	private class UpdateThread extends Thread {
		@Override
		public void run() {
			
				// The address comes from a string resource. A 200 reply is parsed as a JSONArray
				// and posted as SUCCESS, another status posts FAIL after reading the body, and no
				// reply posts REQUEST_NULL. A 200 body that is not a JSON array posts nothing.
				String url = getString(R.string.str_update_path);
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse httpResponse = null;
				try {
					httpResponse = httpClient.execute(get);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
					try {
						Message msg = new Message();
						String json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
						msg.obj = new JSONArray(json);
						msg.what = SUCCESS;
						handler.sendMessage(msg);
						
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				} 
				else if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() != 200){
					HttpEntity en = httpResponse.getEntity();
					try{
						String result = "";
						BufferedReader buf = new BufferedReader(new InputStreamReader(en.getContent()));
						String line = null;
						while ((line = buf.readLine()) != null) {
							result += line;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = FAIL;
					handler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = REQUEST_NULL;
					handler.sendMessage(msg);
				}
		}
	}
	
	private class isFirmwareThread extends Thread {
		@Override
		public void run() {
			
				// Same flow as UpdateThread, except that the body is parsed as a JSONObject and
				// posted to mhandler.
				String url = getString(R.string.str_firmware_path);
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse httpResponse = null;
				try {
					httpResponse = httpClient.execute(get);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
					try {
						Message msg = new Message();
						String json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
						msg.obj = new JSONObject(json);
						msg.what = SUCCESS;
						mhandler.sendMessage(msg);
						
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} 
				} 
				else if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() != 200){
					HttpEntity en = httpResponse.getEntity();
					try{
						String result = "";
						BufferedReader buf = new BufferedReader(new InputStreamReader(en.getContent()));
						String line = null;
						while ((line = buf.readLine()) != null) {
							result += line;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = FAIL;
					mhandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					msg.what = REQUEST_NULL;
					mhandler.sendMessage(msg);
				}
		}
	}
	
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// A message with what 10 sends the firmware query again.
			case 10:
				queryFirmwareVerson();
				break;
			case SUCCESS:
				// All four keys are read before anything is stored, so a missing key throws
				// JSONException and leaves all four firmware preferences unchanged.
				JSONObject result = (JSONObject) msg.obj;
				if(result != null) {
					try {
						String gwFirmwareName = result.getString("gwFirmwareName");
						String gwVersionCode = result.getString("gwVersionCode");
						String gwCheckSum= result.getString("checkSum");
						System.out.println("checksum:"+gwCheckSum);
						String gwUpdateIntroduce = result.getString("gwUpdateIntroduce");
						mSettingPreference.setPreferenceFirmwareName(gwFirmwareName);
						mSettingPreference.setPreferenceFirmwareVerson(gwVersionCode);
						mSettingPreference.setPreferenceCheckSum(gwCheckSum);
						mSettingPreference.setPreferenceFirmwareFeature(gwUpdateIntroduce);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};
	
	private class NetState extends BroadcastReceiver{

		@Override
		public void onReceive(Context arg0, Intent intent) {
			// Uses the activity's own system service and ignores arg0. A connected mobile or Wi-Fi
			// network starts a socket check and stores true; otherwise the error overlay is shown
			// and false is stored.
			ConnectivityManager Conn = (ConnectivityManager) getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo gprs = Conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = Conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if((gprs != null && gprs.isConnected()) || (wifi != null && wifi.isConnected())) {
				NetworkUtil.checkSocketStatus(ControlActivity.this);
				mSettingPreference.setPreferenceNetwork(true);
			} else {
				showLoadingStatus(LOADINGERROR);
				mSettingPreference.setPreferenceNetwork(false);
			}
		}
	}
	
	private void showLoadingStatus(int status) {
		// Each of the three states shows one of the pager, the loading animation or the error
		// overlay and updates the title icon; any other value does nothing. initTitle and
		// initAnimate must have run first.
		if(status == LOADINGSUCCESS) {
			title.showConnectSuccess();
			anim_loading_layout.setVisibility(View.GONE);
			loading_error_layout.setVisibility(View.GONE);
			mViewPager.setVisibility(View.VISIBLE);
			// Success cancels the login timeout and stops the animation, so neither can change the
			// screen afterwards.
			if(myTimer != null) {
				myTimer.cancel();
				myTimer = null;
			}
			if(animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
			
		} else if(status == LOADING) {
			title.showConnecting();
			loading_error_layout.setVisibility(View.GONE);
			mViewPager.setVisibility(View.GONE);
			anim_loading_layout.setVisibility(View.VISIBLE);
			if(animationDrawable != null && !animationDrawable.isRunning()) {
				animationDrawable.start();
			}
		} else if(status == LOADINGERROR) {
			// The error state resets every handshake flag and the global network state, so the
			// next type 66 reply or reconnect starts a full handshake from scratch.
			NetwotkContents.NetworkState.NETWORK_STATE_NOW = 0;
			checkSocketFlag = false;
			reloginTag = false;
			isConnectCheck = false;
			isFirmwareCheck = false;
			CommonDefined.Heart.isSuccLoginBeat = false;
			title.showConnectError();
			mViewPager.setVisibility(View.GONE);
			anim_loading_layout.setVisibility(View.GONE);
			loading_error_layout.setVisibility(View.VISIBLE);
			if(myTimer != null) {
				myTimer.cancel();
				myTimer = null;
			}
			if(animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
	}
	
	
}
