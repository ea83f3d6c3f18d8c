/*
 * Lets the user rename an existing scene profile and change its icon, sends the change through the
 * network service, and returns to the control screen once the service reports success. onCreate
 * reads the scene id, name and current logo index from the launching intent, builds the icon list,
 * and preselects the matching icon. Saving checks the name length and the logo index, shows a
 * progress dialog that a 5000 ms timer closes, and starts the service with an encoded request of
 * type 20. A broadcast receiver is registered only between onResume and onPause, and each of the
 * response types 17, 37 and 40 closes the shared progress dialog.
 */
package com.mitano.fss.microfamily.profiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.LoadSceneImagesResource;
import com.mitano.fss.microfamily.common.SceneImageObj;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.control.ControlActivity;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改情景模式的名字和图标
 *
 */
@SuppressWarnings("deprecation")
public class ProfilesNameAndLogoModifyActivity extends SherlockActivity{

	
	/**
	 * Filled once by initSceneImgs, and each entry's logo id equals its position here; the
	 * preselection loop and the grid click handler both rely on that.
	 */
	private List<ProfilesImgs> sceneImages = null;                //存放profiles的图片
	private GridView imgsGridView;								  //情景模式对应的图标视图
	private EditText profilesNameView;							  //情景模式名的输入框
	private ProfilesImgsAdapter myAdapter = null;
	/**
	 * Icon index sent with the request; -1 means none is chosen, and clickFunc rejects anything
	 * outside 0 to 255.
	 */
	private int logoID = -1;
	/**
	 * Name of the last clicked icon, used as the scene name when the text box is left empty.
	 */
	private String sceneNameHint = "";
	/**
	 * Shared by the send path, the timer task, the receiver and onPause; every path that dismisses
	 * it also sets it to null, so a later check skips a second dismiss.
	 */
	private CustomProgressDialog mProgressDialog = null;
	private List<SceneImageObj> imgs = null;   
	private NetworkServiceReceiver mNetworkReceiver = null;  //接收Network Service反馈的消息
	private String sceneId = null;            //情景模式id
	private String sceneName = null;   //情景模式的名称
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profiles_view_layout);
		
		sceneImages = new ArrayList<ProfilesImgs>();
		Bundle bundle = this.getIntent().getExtras();
		// getExtras returns null when the intent carries no extras, and sceneName is later
		// measured with length(), so this screen must be started with scene_id, scene_name and
		// logo_id.
		sceneId = bundle.getString("scene_id");
		sceneName = bundle.getString("scene_name");
		// getInt returns 0 when the key is absent, so a missing logo_id preselects the first icon.
		logoID = bundle.getInt("logo_id");
		// The order matters: sceneName is read before initTitle and initContent use it,
		// sceneImages is filled before initContent builds the adapter, and getViewIds finds the
		// views before initContent fills them.
		initTitle();
		initSceneImgs();
		getViewIds();
		initContent();
	}
	
	/**
	 * 读取情景模式的图片，通过LoadSceneImagesResource读取，如果由于某种原因到时无法预期数据不能读取到正确的情景模式，
	 * 通过递归来解决这个问题
	 */
	private void initSceneImgs(){
		imgs = LoadSceneImagesResource.getImages(this);
		
		if((imgs != null)&&(imgs.size() > 0)){
			for(int index = 0; index < imgs.size(); index++){
				SceneImageObj image = imgs.get(index);
				Map<String,Integer> hm = new HashMap<String,Integer>();
				// Unboxing throws if a loaded image has no "select" or "cancel" entry in its
				// resource map.
				int imgId_select =  image.getResouceIds().get("select");
				int imgId_cancel = image.getResouceIds().get("cancel");
				hm.put("select", imgId_select);
				hm.put("cancel", imgId_cancel);
				
				ProfilesImgs img = new ProfilesImgs();
				img.setLogoId(index);
				img.setResouceIds(hm);
				img.setSelectFlag(false);
				img.setName(image.getName());
				
				sceneImages.add(img);
			}
		}else{
			// When the first load is null or empty it is tried once more; only if that second load
			// returns images does the method recurse and rebuild from a fresh load, otherwise
			// sceneImages stays empty.
			imgs = LoadSceneImagesResource.getImages(this);
			if((imgs != null)&&(imgs.size() > 0)){
				initSceneImgs();
			}
		}
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle(){
		TitleActivity title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(R.string.str_profiles_view_title);
		// Called after the resource title, so the scene's own name is the last title set.
		title.setTitleName(sceneName);
	}
	
	/**
	 * 获取图标GridView的View id
	 */
	private void getViewIds(){
		imgsGridView = (GridView)findViewById(R.id.id_profiles_view_imgs);
		profilesNameView = (EditText)findViewById(R.id.id_profiles_view_name);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// The null check here and the reset in onPause keep the receiver registered only once per
		// resume, and only senders holding NETWORK_SERVICE_RESPONSE can reach it.
		if(mNetworkReceiver == null){
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			this.registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Closing here stops the dialog from outliving the visible screen; after the receiver is
		// unregistered, any response that arrives while the screen is paused is not received.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
		if(mNetworkReceiver != null){
			this.unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
	}
	
	/**
	 * 初始化数据
	 */
	private void initContent(){
	
		profilesNameView.setText(sceneName);
		// Places the cursor after the existing name, so for "Home" it sits at index 4.
		profilesNameView.setSelection(sceneName.length());
	  
		// 设置列表默认选中项
		
		if(logoID != -1){
			for(int i=0;i<sceneImages.size();i++)
			{
				ProfilesImgs pfImg = sceneImages.get(i);
				if(logoID == pfImg.getLogoId())
				{
					pfImg.setSelectFlag(true);	
				}
			}
		}
		
		myAdapter = new ProfilesImgsAdapter(this,sceneImages);
		imgsGridView.setAdapter(myAdapter);
		imgsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
		    @Override  
		    public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {  
		        // All flags are cleared first so that only one icon stays selected; the chosen
		        // icon's name then becomes the hint and the fallback name.
		        for (ProfilesImgs imgs : sceneImages) {  
		            imgs.setSelectFlag(false);  
		        }
		        sceneImages.get(positon).setSelectFlag(true);
		        logoID = sceneImages.get(positon).getLogoId();
		        sceneNameHint = sceneImages.get(positon).getName();
		        profilesNameView.setHint(sceneImages.get(positon).getName());
		        myAdapter.notifyDataSetChanged();  
		    }  
		});
		
	}
	
	/**
	 * Click handler for the save button, matched by view id; any other view falls to the default
	 * case and does nothing.
	 */
	public void clickFunc(View view){
		
		switch (view.getId()) {
		case R.id.id_profiles_save_btn:
			String inputName = profilesNameView.getText().toString().trim();
			String str;
			// An empty box falls back to the clicked icon's name; if no icon was clicked,
			// sceneNameHint is "" and the length check below rejects it.
			if((inputName == null)||(inputName.equals(""))){
				inputName = sceneNameHint;
				// Each character outside 0x00 to 0xFF counts as three, so the limit of 21 allows,
				// for example, 21 ASCII letters or 7 wide characters; "Home" plus one Chinese
				// character measures 4 + 3 = 7.
				str = inputName.replaceAll("[^\\x00-\\xff]", "***");
			}else{
				str = inputName.replaceAll("[^\\x00-\\xff]", "***");
			}
			
			int length = str.length();
			if((length <= 0)||(length > 21)){
				Toast.makeText(getApplicationContext(), getString(R.string.str_name_too_long),Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Keeps the index within 0 to 255, the range of one unsigned byte.
			if (( logoID < 0)||(logoID > 255)) {
				Toast.makeText(getApplicationContext(), getString(R.string.str_profiles_view_switch_imgs),Toast.LENGTH_SHORT).show();
				break;
			}
			
			
			// The name is sent as entered; the "***" copy serves only for measuring.
			encodeModifyProfiles(inputName);

			break;
		default:
			break;
		}
	}
	
	/**
	 * 编码修改情景模式的协议
	 * @param inputName 命名的profiles的名称
	 */
	private void encodeModifyProfiles(String inputName){
		// Any open dialog is replaced, so only one is ever shown; the timer closes the new dialog
		// after 5000 ms if no response has done so first.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_get_profiles_add_prompt));
		mProgressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener(){
			@Override
			public void runTask(){
				if(mProgressDialog != null){
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		}, 5000);
		mProgressDialog.show();
		
		NetworkServiceRequestData data = new NetworkServiceRequestData();
        // This is the same request type as on the add screen; what differs is the buffer, which
        // here also carries sceneId.
        data.setRequestType(20);
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        byte[] buffer = SwitchProtocolEncode.encodeModifyProfilesData(settingPreference, inputName,logoID,sceneId);
        data.setDataBuffer(buffer);
        
        // The service is started by its action string, and the request travels as a Serializable
        // extra under "request_data".
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", data);
        intent.putExtras(bundle);
		this.startService(intent);
        
		
	}
	
	/**
	 * 修改情景模式返回结果
	 */
	public void handleAddProfilesResult(){
		// Runs on response 17: it reopens ControlActivity with remote=3, clears the activities
		// above it, and finishes this screen.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);      //启动ControlActivity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClassName(this, ControlActivity.class.getName());
		intent.putExtra("remote", 3);            //远程控制的界面定制为自定义profiles
		this.startActivity(intent);
		finish();

	}
	
	
	/**
	 * 处理断网的情况
	 */
	private void handleNetworkDisconnect(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// The progress dialog is closed before the disconnect prompt is shown, so the two never
		// appear together.
		CommonUtil.informationPrompt(R.string.str_network_error_title, 
				R.string.str_network_error_network_disconnect, this);
	}
	
	/**
	 * 接收Network Service消息的广播
	 *
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent){
			if(intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")){
				// Throws if the broadcast has no "broadcast_data" extra of this type.
				NetworkServiceRespondData data = (NetworkServiceRespondData)intent.getSerializableExtra("broadcast_data");
				int type = data.getRespondType();
				switch (type) {
				case 17:
					handleAddProfilesResult();
					break;
				case 37:                         //消息对话框
					handleCloseDialog();
					break;
				case 40:					//断网情况下的处理
					handleNetworkDisconnect();
					break;
				default:
					break;
				}			
			}
		}
		
		/**
		 * 关闭对话框
		 */
		private void handleCloseDialog(){
			// Handles response 37; it does nothing when the timer or another response has already
			// closed the dialog.
			if(mProgressDialog == null){
				return;
			}
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
	}
	
}
