/*
 * Lets the user create a new scene profile by choosing an icon and a name, rejects names already
 * stored in the local database, and asks the network service to add it. onCreate opens the
 * database, builds the icon list from LoadSceneImagesResource, and fills the grid with no icon
 * selected. Saving checks for a duplicate name, then the measured name length and the logo index,
 * shows a progress dialog that a 5000 ms timer closes, and starts the service with an encoded
 * request of type 20. A receiver registered between onResume and onPause closes the dialog on
 * response types 17, 37 and 40; type 17 also returns to ControlActivity.
 */
package com.mitano.fss.microfamily.profiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义情景模式时的名称选择视图
 *
 */
@SuppressWarnings("deprecation")
public class ProfilesViewActivity extends SherlockActivity{

	
	/**
	 * Filled once by initSceneImgs, and each entry's logo id is its index here, which the click
	 * handler copies into logoID.
	 */
	private List<ProfilesImgs> sceneImages = null;                //存放profiles的图片
	private GridView imgsGridView;								  //情景模式对应的图标视图
	private EditText profilesNameView;							  //情景模式名的输入框
	private ProfilesImgsAdapter myAdapter = null;
	/**
	 * Stays -1 until an icon is clicked, so saving with a typed name but no icon shows the
	 * choose-icon toast.
	 */
	private int logoID = -1;
	/**
	 * Name of the last clicked icon, used as the new scene name when the text box is empty.
	 */
	private String sceneNameHint = "";
	private CustomProgressDialog mProgressDialog = null;
	private List<SceneImageObj> imgs = null;   
	private NetworkServiceReceiver mNetworkReceiver = null;  //接收Network Service反馈的消息
	
    /**
     * Opened in onCreate and queried on each save through isExists.
     */
    private DataBaseHelper mDataBaseHelper = null;          //从数据库读取已有的profiles
	private SQLiteDatabase mDataBase = null;   
	
	
	/**
	 * 
	 * @param textName 输入的文字
	 * @return boolean ：当前表中是否存在对应profiles名字的记录
	 */
	private boolean isExists(String textName){
		// Walks the profiles cursor row by row and compares column 2 exactly, so case counts; it
		// stops at the first match and closes the cursor before returning.
		boolean flag = false;
		
		Cursor cursor = mDataBaseHelper.getProfilesCursor(mDataBase);
		String name = null;
		while(cursor.moveToNext()){
			name = cursor.getString(2);
			if(name.equals(textName)){
				flag = true;
				break;
			}
		}
		if(cursor != null){
			cursor.close();
		}
		return flag;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profiles_view_layout);
		
		sceneImages = new ArrayList<ProfilesImgs>();
		this.getIntent().getExtras();
		mDataBaseHelper = new DataBaseHelper(this);
		// The database must be open before any save, because isExists reads through mDataBase.
		mDataBase = mDataBaseHelper.getDatabase();
		initTitle();
		// Icons are loaded before initContent builds the adapter, and the views are found before
		// they are filled.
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
				// Unboxing throws if a loaded image lacks a "select" or "cancel" id.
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
			// After a null or empty load it tries once more; only a non-empty second result
			// triggers a recursive rebuild, otherwise the grid stays empty.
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
		// A new scene has no name yet, so only the resource title is set.
		title.setTitleName(R.string.str_profiles_view_title);
		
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
		// One registration per resume; onPause unregisters it and resets the field to null.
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
		// The dialog is closed on pause, so it never stays up over a hidden screen.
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
	
		// No icon is preselected on this screen, unlike the modify screen.
		myAdapter = new ProfilesImgsAdapter(this,sceneImages);
		imgsGridView.setAdapter(myAdapter);
		imgsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
		    @Override  
		    public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {  
		        // All flags are cleared before one is set, so only a single icon shows as
		        // selected; its name becomes the hint and the fallback name.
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
	 * Save-button handler, matched by view id.
	 */
	public void clickFunc(View view){
		
		switch (view.getId()) {
		case R.id.id_profiles_save_btn:
			String inputName = profilesNameView.getText().toString().trim();
			String str;
			if((inputName == null)||(inputName.equals(""))){
				// The duplicate check runs on the name that would be sent: the icon name when the
				// box is empty, the typed text otherwise; a match stops the save and shows a long
				// toast.
				if(isExists(sceneNameHint)){
					Toast.makeText(this, getString(R.string.str_profiles_name_already_exist), Toast.LENGTH_LONG).show();
					break;
				}
				
				inputName = sceneNameHint;
				// Characters outside 0x00 to 0xFF count as three; for example, two Chinese
				// characters measure 6 and pass, while eight of them measure 24 and fail the limit
				// of 21.
				str = inputName.replaceAll("[^\\x00-\\xff]", "***");
			}else{
				if(isExists(inputName)){
					Toast.makeText(this, getString(R.string.str_profiles_name_already_exist), Toast.LENGTH_LONG).show();
					break;
				}
				
				str = inputName.replaceAll("[^\\x00-\\xff]", "***");
			}
			
			int length = str.length();
			// An empty box with no icon clicked gives length 0 and lands here, because the empty
			// hint is not found by isExists.
			if((length <= 0)||(length > 21)){
				Toast.makeText(getApplicationContext(), getString(R.string.str_name_too_long),Toast.LENGTH_SHORT).show();
				break;
			}
			
			if (( logoID < 0)||(logoID > 255)) {
				Toast.makeText(getApplicationContext(), getString(R.string.str_profiles_view_switch_imgs),Toast.LENGTH_SHORT).show();
				break;
			}
			
			
			// The unmodified name is sent; the "***" copy is only used for measuring.
			encodeAddProfiles(inputName);

			break;
		default:
			break;
		}
	}
	
	/**
	 * 编码增加情景模式的协议
	 * @param inputName 命名的profiles的名称
	 */
	private void encodeAddProfiles(String inputName){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Any previous dialog is dismissed first; the 5000 ms timer closes the new one if no
		// response arrives.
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
        data.setRequestType(20);
        SettingPreference settingPreference = SettingPreference.getInstance(this);
        // Unlike the modify request, no scene id is encoded, only the settings, the name and the
        // logo index.
        byte[] buffer = SwitchProtocolEncode.encodeAddProfilesData(settingPreference, inputName,logoID);
        data.setDataBuffer(buffer);
        
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        // The service reads the request as a Serializable extra under "request_data".
        bundle.putSerializable("request_data", data);
        intent.putExtras(bundle);
		this.startService(intent);
        
		
	}
	
	/**
	 * 添加新的情景模式返回结果
	 */
	public void handleAddProfilesResult(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		// Returns to ControlActivity with remote=3, clears the activities above it, and finishes
		// this screen so that back does not reopen it.
		Intent intent = new Intent(Intent.ACTION_VIEW);      //启动ControlActivity
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClassName(this, ControlActivity.class.getName());
		intent.putExtra("remote", 3);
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
		// The dialog is closed first, so the disconnect prompt is not hidden behind it.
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
				// Throws if the broadcast lacks a "broadcast_data" extra of this type.
				NetworkServiceRespondData data = (NetworkServiceRespondData)intent.getSerializableExtra("broadcast_data");
				int type = data.getRespondType();
				switch (type) {
				case 17:				//新建情景模式成功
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
			// Returns early when the timer or another response has already closed the dialog.
			if(mProgressDialog == null){
				return;
			}
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		
	}
	
}
