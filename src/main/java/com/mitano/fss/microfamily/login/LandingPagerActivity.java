/*
 * Drives the login screen: it restores the saved credentials and checkbox states from
 * SettingPreference, sends login requests to a background network service by starting it with a
 * serialized NetworkServiceRequestData, and handles the service's broadcast replies through
 * NetworkServiceReceiver. A request starts in handleLanding, which shows a blocking progress
 * dialog and sets isLand so that type-1 replies reach handleLandResult. interuptSocket cancels a
 * request by clearing isLand and tag and sending a type-83 request. The receiver exists only
 * between onResume and onPause, so replies that arrive while the screen is paused are not seen
 * here. On success the local switch, remote-control and profile tables are wiped, a type-84 sync
 * is requested and ControlActivity replaces this screen.
 */
package com.mitano.fss.microfamily.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonDefined;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.MD5Util;
import com.mitano.fss.microfamily.common.NetworkUtil;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.ExternalFileLog;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.mitano.fss.microfamily.network.NetwotkContents;

/**
 * 
 * 
 * 登陆界面
 * 
 */
public class LandingPagerActivity extends SherlockActivity implements View.OnClickListener {
    /**
     * Log tag passed to ExternalFileLog.
     */
    private static final String TAG = "LandingFragment";

    private EditText mNameEditText = null;
    private EditText mPasswordEditText = null;

    private SettingPreference mSettingPreference = null;
    /**
     * Non-null exactly while registered: onResume creates and registers it only when it is null,
     * and onPause unregisters and clears it, so it is never registered twice.
     */
    private NetworkServiceReceiver mNetworkReceiver = null;

    private ImageView select_confirm;
    private ImageView self_landing;
    
    /**
     * Mirror of the saved remember-password checkbox (select_confirm). onClick toggles it and
     * writes it back at once with setPreferenceConfirm.
     */
    private boolean flag1 = false;
    /**
     * Mirror of the auto-login checkbox (self_landing). It is read from the saved setting at start
     * and toggled in onClick without being saved.
     */
    private boolean flag2 = false;
    /**
     * Created lazily by handleLanding and reused while non-null. Every dismissal path also nulls
     * it, so the next login after a dismissal builds a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;

    /**
     * Set true when a login is sent and false by interuptSocket. A success reply handled after a
     * cancel still saves credentials and requests sync, but ControlActivity is not opened while
     * this is false.
     */
    private boolean tag = true;
    private Button loginBtn = null;

    private Handler handler = null;
    /**
     * Gates type-1 replies in the receiver. It is true once handleLanding sends a request, and
     * false after interuptSocket or after a successful login opens ControlActivity.
     */
    private boolean isLand = false;
    private boolean prompt = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.landing_layout);
        getIntent();
        // Resets the static push counter on ControlActivity each time the login screen is created.
        ControlActivity.pushNum = 0;
        handler = new Handler();
        initViewPager();
    }
    
    public void initViewPager() {
        // Clears the welcome tag and records the current version code every time the login screen
        // is built.
        mSettingPreference = SettingPreference.getInstance(this);
        mSettingPreference.setPreferenceWelcomeTag(false);
        mSettingPreference.setPreferenceVersionCode(CommonUtil.getVersionCode(this));

        mNameEditText = (EditText) findViewById(R.id.land_input_user_name);
        mPasswordEditText = (EditText) findViewById(R.id.land_input_user_pwd);

        select_confirm = (ImageView) findViewById(R.id.landing_pager_view_pwd);

        // 初始化EditText内容
        mNameEditText.setText(mSettingPreference.getPreferenceUserName());
        // Places the cursor after the trimmed length of the stored name; the stored value is
        // trimmed directly, so the getter must not return null.
        mNameEditText.setSelection(mSettingPreference.getPreferenceUserName().trim().length());
        mPasswordEditText.setText(mSettingPreference.getPreferenceUserPassword());
        mPasswordEditText.setSelection(mSettingPreference.getPreferenceUserPassword().trim().length());

        // 初始化图片状态
        flag1 = mSettingPreference.getPreferenceSelectConfirm();
        if (flag1) {
            select_confirm.setImageResource(R.drawable.checkbox_pressed);
            select_confirm.invalidate();
        } else {
            select_confirm.setImageResource(R.drawable.checkbox_normal);
            select_confirm.invalidate();
        }

        // 登陆按钮（自动登陆前需先初始化）
        loginBtn = (Button) findViewById(R.id.landing_pager_btn);
        // Must be set up before the auto-login branch below, because handleLanding changes this
        // button's text and enabled state.
        loginBtn.setText(getString(R.string.str_login_tab_landing));
        loginBtn.setEnabled(true);

        // 自动登陆状态
        self_landing = (ImageView) findViewById(R.id.landing_pager_view_self);
        // 初始化图片状态
        flag2 = mSettingPreference.getPreferenceSelectSelf();
        if (flag2) {
            self_landing.setImageResource(R.drawable.checkbox_pressed);
            self_landing.invalidate();
            // Auto-login: with the saved flag on, a login request is sent straight from onCreate,
            // using the name and password just restored into the fields.
            handleLanding();
        } else {
            self_landing.setImageResource(R.drawable.checkbox_normal);
            self_landing.invalidate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        
        //注册广播
        if (mNetworkReceiver == null) {
            mNetworkReceiver = new NetworkServiceReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.network_service_response");
            // Only broadcasters holding the app's NETWORK_SERVICE_RESPONSE permission can deliver
            // to this receiver.
            registerReceiver(mNetworkReceiver, intentFilter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen drops the visible waiting state: the dialog is dismissed and the
        // button re-enabled. isLand and any pending request are left untouched.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        loginBtn.setText(getString(R.string.str_login_tab_landing));
        loginBtn.setEnabled(true);

        //注销广播
        if (mNetworkReceiver != null) {
            // From here until onResume registers a new receiver, service replies are not delivered
            // to this activity.
            unregisterReceiver(mNetworkReceiver);
            mNetworkReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.landing_pager_view_pwd_layout:
                // Remember-password toggle; the new value is saved immediately.
                if (flag1) {
                    flag1 = false;
                    select_confirm.setImageResource(R.drawable.checkbox_normal);
                    select_confirm.invalidate();
                    mSettingPreference.setPreferenceConfirm(flag1);
                } else {
                    flag1 = true;
                    select_confirm.setImageResource(R.drawable.checkbox_pressed);
                    select_confirm.invalidate();
                    mSettingPreference.setPreferenceConfirm(flag1);
                }
                break;
            case R.id.landing_pager_view_self_layout:
                // Auto-login toggle; only flag2 and the icon change here, nothing is saved.
                if (flag2) {
                    flag2 = false;
                    self_landing.setImageResource(R.drawable.checkbox_normal);
                    self_landing.invalidate();
                } else {
                    flag2 = true;
                    self_landing.setImageResource(R.drawable.checkbox_pressed);
                    self_landing.invalidate();
                }
                break;
            case R.id.landing_pager_btn:
                // A login needs a device serial number of exactly 12 ASCII letters or digits, the
                // same pattern SettingPagerActivity checks when saving. Otherwise the user is sent
                // to that screen to enter one.
                if (mSettingPreference.getPreferenceSerialNumber().matches("^[A-Za-z0-9]{12}$")) {
                    handleLanding();
                } else {
                    Toast.makeText(this, R.string.str_sn_set, Toast.LENGTH_SHORT).show();
                    Intent setting = new Intent(this, SettingPagerActivity.class);
                    startActivity(setting);
                }
                break;
            case R.id.to_setting_page:
                // Opens the settings screen as an explicit ACTION_VIEW intent in a new task.
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.setClassName(this, SettingPagerActivity.class.getName());
                startActivity(myIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the network state as not interrupted and sets the heartbeat to 1. When both fields are
     * non-blank, it puts the screen into its waiting state and asks the network service to log in
     * with request type 1. The password is sent only as the MD5 hash of its trimmed text.
     */
    private void handleLanding() {
        // 确认在网状有
        NetwotkContents.NetworkState.NETWORK_STATE_INTERRUPT = false;

        // 初始化心跳连接状态
        CommonDefined.Heart.beat = 1;
        // Both fields are trimmed, so input made only of spaces counts as empty and only triggers
        // the error toast.
        String userName = mNameEditText.getText().toString().trim();
        String userPassword = mPasswordEditText.getText().toString().trim();

        String md5Password = MD5Util.getMD5String(userPassword);

        if ("".equalsIgnoreCase(userName)
                || "".equalsIgnoreCase(userPassword)) {
            Toast.makeText(this, getString(R.string.str_network_service_landing_error), Toast.LENGTH_LONG).show();
        } else {
            // 等待滚动条状态
            loginBtn.setText(getString(R.string.str_network_service_landing_prompt));
            loginBtn.setEnabled(false);
            // The name is saved as soon as a login is attempted, whatever the reply turns out to
            // be.
            mSettingPreference.setPreferenceUserName(userName);

            // A dialog left non-null by an earlier attempt is reused, as happens on the status-3
            // retry from handleLandResult.
            if (progressDialog == null) {
                progressDialog = CustomProgressDialog.createDialog(this);
                progressDialog.setMessage(getString(R.string.str_network_service_landing_prompt));
            }
            
            // The dialog cannot be closed by touching outside it or with the back key; in this
            // class it is dismissed only by reply handling, cancelLandingProgress or onPause.
            progressDialog.setCanceledOnTouchOutside(false);
            
            progressDialog.setCancelable(false);
            
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // A back press with no repeat count cancels the login. It marks the network
                    // state interrupted, re-enables the button, switches the dialog text to the
                    // cancelling message and sends the cancel request. Returning false leaves the
                    // key event unconsumed.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        NetwotkContents.NetworkState.NETWORK_STATE_INTERRUPT = true;
                        loginBtn.setText(getString(R.string.str_login_tab_landing));
                        loginBtn.setEnabled(true);
                        progressDialog.setMessage(getString(R.string.string_cancel_login));
                        progressDialog.show();
                        interuptSocket();
                    }
                    return false;
                }
            });
            
            // Timeout of 26000 ms (26 s) registered with the dialog. When it fires, a toast is
            // shown and the login is cancelled as with the back key, except that the dialog text
            // is left unchanged.
            progressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
                @Override
                public void runTask() {
                    Toast.makeText(LandingPagerActivity.this, getString(R.string.str_conn_timeout),
                            Toast.LENGTH_SHORT).show();
                    NetwotkContents.NetworkState.NETWORK_STATE_INTERRUPT = true;
                    loginBtn.setText(getString(R.string.str_login_tab_landing));
                    loginBtn.setEnabled(true);
                    interuptSocket();
                }
            }, 26000L);
            progressDialog.show();
            
            // Reset here so that an earlier cancel does not block opening ControlActivity when
            // this attempt succeeds.
            tag = true;
            // 请求连接服务器（登陆）
            NetworkServiceRequestData Data = new NetworkServiceRequestData();
            // 构建请求数据
            Data.setRequestType(1);
            // SwitchProtocolEncode builds the login packet from the saved settings, the trimmed
            // name and the MD5 password.
            byte[] Buffer = SwitchProtocolEncode.encodeLanding(mSettingPreference, userName, md5Password);
            Data.setDataBuffer(Buffer);
            // 启动后台服务
            Intent Intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
            Bundle bundle = new Bundle();
            bundle.putSerializable("request_data", Data);
            Intent.putExtras(bundle);
            startService(Intent);
            // Only from here on are type-1 replies passed to handleLandResult.
            isLand = true;
        }
    }

    /**
     * Cancels the current login. Clearing tag and isLand makes the receiver drop later type-1
     * replies, and turning auto-login off stops the next start from retrying. Request type 83 with
     * an empty buffer is sent to the service.
     */
    private void interuptSocket() {
        // 停止登录
        tag = false;
        isLand = false;
        mSettingPreference.setPreferenceSelf(false);
        // 取消本次请求
        NetworkServiceRequestData Data = new NetworkServiceRequestData();
        Data.setRequestType(83);
        Data.setDataBuffer("");

        Intent Intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", Data);
        Intent.putExtras(bundle);
        startService(Intent);
    }

    // 处理连接结果
    private void handleConnectResult(String result) {
        // Handles the service's connection reply (type 2). It always resets the button and drops
        // the dialog, and shows the connection error dialog only when the text is "error" in any
        // letter case.
        loginBtn.setText(getString(R.string.str_login_tab_landing));
        loginBtn.setEnabled(true);
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if ((result != null) && (result.equalsIgnoreCase("error"))) {
            CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_connect, this);
        }
    }

    // 处理登录返回结果
    private void handleLandResult(byte[] result) {
        // Decodes a login reply whose first byte is a status: 0 is success, 1 is a new server
        // address, 3 is a retry, and 2, 4, 5, 6, 15 or any other value are failures. The heartbeat
        // success flag is cleared first, so it ends up true only when a success actually opens
        // ControlActivity.
        CommonDefined.Heart.isSuccLoginBeat = false;
        // An empty or missing reply just ends the waiting state, with no message.
        if (result == null || result.length == 0) {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            loginBtn.setText(getString(R.string.str_login_tab_landing));
            loginBtn.setEnabled(true);
            return;
        }
        // 登陆成功
        if (result[0] == 0) {
            ExternalFileLog.getInstance().printfLog(TAG, "landing success!");
            // Data from a previous session is wiped before the type-84 request asks the server for
            // all device data.
            final DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
            SQLiteDatabase dataBase = dataBaseHelper.getDatabase();
            SettingPreference settingPreference = SettingPreference.getInstance(this);
            // 清空数据库之前的开关数据
            dataBase.delete("switch_table", null, null);
            // 清除之前的遥控数据
            dataBase.delete("remote_control_table", null, null);
            // 清除之前的模式数据
            dataBase.delete("profiles_table", null, null);

            // 请求获取所有设备数据
            NetworkServiceRequestData Data = new NetworkServiceRequestData();
            // 构建请求数据
            Data.setRequestType(84);
            byte[] Buffer = SwitchProtocolEncode.GetDeviceSynchrodata(settingPreference);
            Data.setDataBuffer(Buffer);
            // 启动后台服务
            Intent Intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
            Bundle bundle = new Bundle();
            bundle.putSerializable("request_data", Data);
            Intent.putExtras(bundle);
            startService(Intent);

            if (dataBase != null) {
                dataBase.close();
            }

            // On success the trimmed name and password are stored, and both remember-password and
            // auto-login are turned on whatever the checkboxes show.
            mSettingPreference.setPreferenceUserName(mNameEditText.getText().toString().trim());
            mSettingPreference.setPreferenceUserPassword(mPasswordEditText.getText().toString().trim());
            mSettingPreference.setPreferenceConfirm(true);
            mSettingPreference.setPreferenceSelf(true);
            // A ControlActivity still open is finished, so that it is replaced by the one started
            // below.
            if (ControlActivity.controlInstance != null) {
                ControlActivity.controlInstance.finish();
            }

            Intent intent = new Intent();
            intent.setClassName(this, ControlActivity.class.getName());
            intent.putExtra("first", true);

            // Skipped when the login was cancelled (tag false); the user then stays on this screen
            // even though the credentials above were saved.
            if (tag) {
                CommonDefined.Heart.isSuccLoginBeat = true;
                startActivity(intent);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                finish();
                isLand = false;
            }
        } else {
            // Status 1 carries a new server address: byte 1 is the IP length, then the IP bytes,
            // then a port-length byte and the port as decimal text, all decoded as GBK. Lengths
            // are signed bytes, so values over 127 read as negative and are rejected. Example: {1,
            // 3, x, y, z, 2, '8', '0'} has 8 bytes; ip_len 3 is checked against 8 - 2 - 1 = 5,
            // port_len 2 at index 5 against 8 - 6 = 2, and "80" parses to 80.
            if (result[0] == 1) { // IP地址改变
                int pos = 0;
                int type = result[pos++];
                int ip_len = (pos < result.length) ? result[pos++] : -1;
                // The extra -1 keeps one byte in reserve for the port length read after the IP. A
                // reply with no length byte gives -1 and is rejected as well.
                if (ip_len < 0 || ip_len > result.length - pos - 1) {
                    cancelLandingProgress();
                    return;
                }
                byte[] byte_ip = new byte[ip_len];
                for (int i = 0; i < ip_len; i++) {
                    byte_ip[i] = result[pos++];
                }
                String new_ip = CommonUtil.bytesToGbkString(byte_ip);
                int port_len = result[pos++];
                // The port bytes must fit in what remains after the port-length byte.
                if (port_len < 0 || port_len > result.length - pos) {
                    cancelLandingProgress();
                    return;
                }
                byte[] byte_port = new byte[port_len];
                for (int i = 0; i < port_len; i++) {
                    byte_port[i] = result[pos++];
                }
                String port = CommonUtil.bytesToGbkString(byte_port);
                int newPort;
                // A port that is not a decimal integer aborts the redirect and ends the waiting
                // state.
                try {
                    newPort = Integer.parseInt(port);
                } catch (NumberFormatException e) {
                    cancelLandingProgress();
                    return;
                }
                // Saved before encodeLanding runs again, since it is passed the same
                // SettingPreference.
                mSettingPreference.setPreferenceDynamicIP(new_ip);
                mSettingPreference.setPreferenceDynamicPort(newPort);

                // Unlike handleLanding, these values are not trimmed, so a name or password with
                // surrounding spaces is sent as typed.
                String userName = mNameEditText.getText().toString(); // 用户名
                String userPassword = mPasswordEditText.getText().toString(); // 用户密码
                String md5Password = MD5Util.getMD5String(userPassword); // 用户密码MD5加密

                // 请求连接服务器（登陆）
                NetworkServiceRequestData Data = new NetworkServiceRequestData();
                // 构建请求数据
                Data.setRequestType(71);
                // Resent as request type 71 with the extra "use" = "close". The dialog stays up
                // and isLand stays true, so a type-1 reply is still handled by this method.
                byte[] Buffer = SwitchProtocolEncode.encodeLanding(mSettingPreference, userName, md5Password);
                Data.setDataBuffer(Buffer);
                // 启动后台服务
                Intent Intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
                Bundle bundle = new Bundle();
                bundle.putSerializable("request_data", Data);
                Intent.putExtras(bundle);
                Intent.putExtra("use", "close");
                startService(Intent);
            } else if (result[0] == 2) {
                // Status 2 dismisses the dialog and re-enables the button, keeps the trimmed name,
                // clears the saved password, turns off remember-password and auto-login, then
                // shows an error dialog. Statuses 4, 5, 6, 15 and any unlisted value do the same
                // reset, each with its own message, or none for 15 and unlisted values.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                loginBtn.setText(getString(R.string.str_login_tab_landing));
                loginBtn.setEnabled(true);
                mSettingPreference.setPreferenceUserName(mNameEditText.getText().toString().trim());
                mSettingPreference.setPreferenceUserPassword("");
                mSettingPreference.setPreferenceConfirm(false);
                mSettingPreference.setPreferenceSelf(false);
                CommonUtil.informationPrompt(R.string.str_network_error_title, R.string.str_network_error_name_password,
                        this);
            } else if (result[0] == 3) {
                // Status 3 sends a fresh login from the current field values, reusing the open
                // dialog.
                handleLanding();
            } else if (result[0] == 4) { // 用户主机不在线
                loginBtn.setText(getString(R.string.str_login_tab_landing));
                loginBtn.setEnabled(true);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                mSettingPreference.setPreferenceUserName(mNameEditText.getText().toString().trim());
                mSettingPreference.setPreferenceUserPassword("");
                mSettingPreference.setPreferenceConfirm(false);
                mSettingPreference.setPreferenceSelf(false);
                CommonUtil.informationPrompt(R.string.str_network_error_title,
                        R.string.str_network_error_host_unline, this);
            } else if (result[0] == 15) {
                loginBtn.setText(getString(R.string.str_login_tab_landing));
                loginBtn.setEnabled(true);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                mSettingPreference.setPreferenceUserName(mNameEditText.getText().toString().trim());
                mSettingPreference.setPreferenceUserPassword("");
                mSettingPreference.setPreferenceConfirm(false);
                mSettingPreference.setPreferenceSelf(false);
            } else if (result[0] == 5) { // 登录固件错误
                loginBtn.setText(getString(R.string.str_login_tab_landing));
                loginBtn.setEnabled(true);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                mSettingPreference.setPreferenceUserName(mNameEditText.getText().toString().trim());
                mSettingPreference.setPreferenceUserPassword("");
                mSettingPreference.setPreferenceConfirm(false);
                mSettingPreference.setPreferenceSelf(false);
                CommonUtil.informationPrompt(R.string.str_network_error_title,
                        R.string.str_network_error_upload_firmware, this);
            } else if (result[0] == 6) { // 登录设备序列号错误
                loginBtn.setText(getString(R.string.str_login_tab_landing));
                loginBtn.setEnabled(true);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                mSettingPreference.setPreferenceUserName(mNameEditText.getText().toString().trim());
                mSettingPreference.setPreferenceUserPassword("");
                mSettingPreference.setPreferenceConfirm(false);
                mSettingPreference.setPreferenceSelf(false);
                CommonUtil.informationPrompt(R.string.str_network_error_title,
                        R.string.str_network_error_sn_error_content, this);
                // Status 6 also calls NetworkUtil.interuptNetWork after showing its message.
                NetworkUtil.interuptNetWork(this);
            } else { // 其他错误
                loginBtn.setText(getString(R.string.str_login_tab_landing));
                loginBtn.setEnabled(true);
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                mSettingPreference.setPreferenceUserName(mNameEditText.getText().toString().trim());
                mSettingPreference.setPreferenceUserPassword("");
                mSettingPreference.setPreferenceConfirm(false);
                mSettingPreference.setPreferenceSelf(false);
            }
        }
    }

    /**
     * Ends the waiting state without a message; used when a status-1 reply is malformed.
     */
    private void cancelLandingProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        loginBtn.setText(getString(R.string.str_login_tab_landing));
        loginBtn.setEnabled(true);
    }

    /**
     * Receives the network service's broadcast replies and routes them by response type. It is
     * registered only while the activity is resumed.
     */
    private class NetworkServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
                NetworkServiceRespondData RespondData = (NetworkServiceRespondData) intent
                        .getSerializableExtra("broadcast_data");
                int RespondType = RespondData.getRespondType();
                ExternalFileLog.getInstance().printfLog(TAG, "onReceive type: " + RespondType);
                switch (RespondType) {
                    // 登录
                    case 1:
                        // Login replies are ignored unless a login from this screen is pending
                        // (see isLand).
                        if (isLand) {
                            handleLandResult(RespondData.getDataByteBuffer());
                        }
                        break;
                    // 连接
                    case 2:
                        handleConnectResult(RespondData.getDataStringBuffer());
                        break;
                    // Type 70 ends the waiting state and clears the heartbeat success flag without
                    // showing a message.
                    case 70:
                        loginBtn.setText(getString(R.string.str_login_tab_landing));
                        loginBtn.setEnabled(true);
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        CommonDefined.Heart.isSuccLoginBeat = false;
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
