/*
 * Shows the scheduled tasks stored on the host device as a swipeable list, and keeps the host's
 * clock in step with the phone. Each operation builds a NetworkServiceRequestData from a request
 * type and an encoded byte buffer, then hands it to a network service through a startService
 * intent. Replies come back as broadcasts, and NetworkServiceReceiver dispatches them by response
 * type to the handle methods, which rebuild mListData and notify the adapter. The receiver is
 * registered in onResume and unregistered in onPause, so replies that arrive while the screen is
 * paused are not seen here. A repeating timer started in onCreate queries the host time; a red
 * time marks a host clock that differs from the phone and offers to resynchronize it, while adding
 * and editing tasks is handed to TimeTaskViewActivity and the list is reloaded on every resume.
 */
package com.mitano.fss.microfamily.switches;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.MyTimer;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;
import com.belnolio.dialog.BelnolioAlertDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Activity that owns the task list, the progress dialog and the host-time display; all network
 * work goes out through startService and comes back through the receiver class at the bottom.
 */
public class TimeTaskActivity extends SherlockActivity {
	/**
	 * Intent extra key telling TimeTaskViewActivity whether it is editing an existing task (true,
	 * with the item under TIMETASKITEM_KEY) or creating a new one (false).
	 */
	public static final String UPDATE_TIMETASK="time_task_update";
	/**
	 * Bundle key under which modifyTimeTask passes the serialized TimeTaskItem being edited.
	 */
	public static final String TIMETASKITEM_KEY="time_task_item";
	
	private SwipeMenuListView mListView = null;
	private TimeTaskAdapter mListAdapter = null;
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	/**
	 * Shared with the adapter by reference: handlers add to, clear or remove from this list and
	 * then call notifyDataSetChanged, so the list view shows the change without being handed a new
	 * list. Positions coming from the list view index straight into it.
	 */
	private List<TimeTaskItem> mListData = new ArrayList<TimeTaskItem>();
	/**
	 * At most one progress dialog is held: each method that shows one first dismisses the old one,
	 * and the result handlers and onPause dismiss it and set it to null.
	 */
	private CustomProgressDialog mProgressDialog = null;
	/**
	 * Non-null exactly while registered, so the null checks in onResume and onPause keep it from
	 * being registered twice or unregistered when it is not registered.
	 */
	private NetworkServiceReceiver mNetworkReceiver = null;
	
	private TextView networkTime;
	private LinearLayout updateNetworkTimeBtn;
	/**
	 * Last host time formatted by handleGetMainframeTimeResult as year-month-day hour:minute.
	 */
	private String time = null;
	/**
	 * Clock comparison result: gray when the host minute matches the phone, about when it is one
	 * minute off within the same hour, red otherwise. Only red changes behaviour, both in
	 * handleGetMainframeTimeResult and in onClickFunc.
	 */
	private String state = "gray";
	
	/**
	 * Kept so handleModifyTime can tell whether its confirmation dialog is still on screen, and so
	 * does not open a second one.
	 */
	private AlertDialog dialog = null;
	private MyTimer mtimer = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_task_layout);
		getViewByids();
		mDataBaseHelper = new DataBaseHelper(this);
		// The same database handle serves the switch, remote and scene lookups in
		// handleGetTimeTaskDataResult and is closed in onDestroy.
		mDataBase = mDataBaseHelper.getDatabase();
		initListView();
		initTitle();
		mtimer = new MyTimer();
		// Repeating host-time query, scheduled with a start of 0 and a period of 10000. It is
		// cancelled only in onDestroy, so queries keep going out while the activity is paused even
		// though the receiver is then unregistered.
		mtimer.schedule(new MyTimer.MyTimerTaskListener() {
			@Override
			public void runTask() {
				refreshGetMainframeTime();
			}
		}, 0L, 10000L);
	}	
        	/**********************************************************************************************
        	 *	函数名：	getViewByids
        	 *	功能：		得到控件
        	 *  参数:		无
        	 *	返回值：	无		
        	 **********************************************************************************************/
	private void getViewByids(){
		networkTime = (TextView) findViewById(R.id.network_time);
		updateNetworkTimeBtn = (LinearLayout) findViewById(R.id.update_network_time);
	}

        	/**********************************************************************************************
        	 *	函数名：	initListView
        	 *	功能：		初始化列表
        	 *  参数:		无
        	 *	返回值：	无		
        	 **********************************************************************************************/
	private void initListView() {
		mListView = (SwipeMenuListView) findViewById(R.id.id_time_task_list_view);
		// The adapter reports row controls through setParam. Only type 1, a state switch, is acted
		// on: the boolean becomes status 1 for on or 0 for off and is sent for the task at that
		// position.
		mListAdapter = new TimeTaskAdapter(this, mListData, new TimeTaskAdapter.OnSetParamListener() {			
			@Override
			public void setParam(int type, int position, boolean state) {
				if(type == 1){
					TimeTaskItem timeTask = mListData.get(position);
					int state_id = state ? 1 : 0;
					changeTimeTaskStatus(timeTask.getTaskId(),state_id);
				}
			}
		});
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemLongClickListener(mListLongItemListener);
		mListView.setOnItemClickListener(mListItemListener);
		// Every row gets the same single swipe item, a red delete button 90 dp wide, so menu index
		// 0 means delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(90));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);

			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// Swipe delete takes the same path as the long-press menu: deleteTimeTaskData sends the
		// request, and the row is removed only once handleDelTimeTaskDataResult sees its task ID
		// in a reply.
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				switch (index) {
				case 0:
					deleteTimeTaskData(position);
					break;
				}
			}
		});
	}
	/**
	 * Converts density-independent pixels to device pixels using the display's metrics; at a
	 * density of 2.0, 90 dp gives 180 px, and the cast drops any fraction.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	/**********************************************************************************************
	 *	函数名：	changeTimeTaskStatus
	 *	功能：		修改时间状态
	 *  参数:		taskId:  	   (IN)int型		//任务ID
	 *            	status :          (IN)int型		//任务状态
	 *	返回值：	无		
	 **********************************************************************************************/	
	
	private void changeTimeTaskStatus(int taskId,int status) {
		
		// Sends the new on/off status for one task with request type 125 and returns at once; no
		// progress dialog is shown and mListData is not changed here.
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(125);
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		byte[] buffer = SwitchProtocolEncode.encodeTimeTaskSettingStatus(settingPreference,taskId,status);
		data.setDataBuffer(buffer);
		// Every request in this activity uses this same service action and the request_data extra;
		// only the request type and the encoded buffer differ.
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
	}

	/**********************************************************************************************
	 *	函数名：	initTitle
	 *	功能：		初始化标题栏
	 *  参数:		无
	 *	返回值：	无		
	 **********************************************************************************************/
	private void initTitle() {
		TitleActivity titleActivity = new TitleActivity(this);
		titleActivity.initBackTitle();
		titleActivity.setTitleName(R.string.str_time_task_title);
		titleActivity.showSaveBtn();
		titleActivity.getSaveBtn().setText(getString(R.string.str_add_new_task));
		titleActivity.getSaveBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mListData != null) {
					// The add button opens the editor while the list holds 20 or fewer tasks; with
					// 21 or more it shows the failure toast instead.
					if(mListData.size() > 20 ) {
						Toast.makeText(getBaseContext(),getString(R.string.str_add_new_task_is_failed),Toast.LENGTH_LONG).show();
					}else{
						addTimeTask();
					}
				}
			}
		});
	}
	/**********************************************************************************************
	 *	函数名：	onResume
	 *	功能：		onResume函数
	 *  参数:		无
	 *	返回值：	无		
	 **********************************************************************************************/

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume is how tasks added or edited in TimeTaskViewActivity show up
		// here, since both paths start it with startActivity and no result comes back.
		refreshTimeTaskData();
		// The reload request above is sent before the receiver is registered, so its replies are
		// handled only if they arrive after registration.
		if(mNetworkReceiver==null){
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			// Broadcasts are accepted only from senders holding the app's NETWORK_SERVICE_RESPONSE
			// permission.
			registerReceiver(mNetworkReceiver,filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}
	/**********************************************************************************************
	 *	函数名：	onPause
	 *	功能：		onPause函数
	 *  参数:		无
	 *	返回值：	无		
	 **********************************************************************************************/

	@Override
	public void onPause() {
		super.onPause();
		// The progress dialog is tied to this window, so it is dismissed and cleared before the
		// activity leaves the screen.
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		if(mNetworkReceiver!=null){
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;	
		}
	}
	/**********************************************************************************************
	 *	函数名：	onDestroy
	 *	功能：		onDestroy函数
	 *  参数:		无
	 *	返回值：	无		
	 **********************************************************************************************/
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Stops the periodic host-time query and closes the database; both were created in
		// onCreate and are released once per activity instance.
		if(mtimer != null){
			mtimer.cancel();
		}
		if(mDataBase != null){
			mDataBase.close();
		}
	}
	/**********************************************************************************************
	 *	函数名：	handleModifyTime
	 *	功能：		handleModifyTime函数
	 *  参数:		无
	 *	返回值：	无		
	 **********************************************************************************************/
	
	private void handleModifyTime(){	
		// Builds a new confirmation only if none exists or the last one was closed, so repeated
		// red results from the timer do not stack dialogs.
		if((dialog ==null) || (!dialog.isShowing())){
			AlertDialog.Builder builder=new BelnolioAlertDialog.Builder(this);
			builder.setTitle(getString(R.string.str_time_task_update_context_menu_title));
			builder.setIcon(null);
			builder.setMessage(R.string.str_network_service_modify_time_task_message);	
			builder.setPositiveButton(getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) { 
							    Calendar cal = Calendar.getInstance();
				    
							    int year = cal.get(Calendar.YEAR);
							    // Calendar months count from 0, so 1 is added to send January as
							    // 1.
							    int month = cal.get(Calendar.MONTH) + 1;
							    int day = cal.get(Calendar.DATE);
							    int hour = cal.get(Calendar.HOUR_OF_DAY);
							    int min = cal.get(Calendar.MINUTE);	    
							    // The argument order is minute, hour, day, month, year, the same
							    // order in which handleGetMainframeTimeResult reads the host's
							    // time bytes.
							    synchronizationTimeTaskData(min,hour,day,month,year);	
						}
					});
			builder.setNegativeButton(getString(android.R.string.cancel),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			dialog = builder.create(); 
			dialog.show(); 
		}
	
	}
	private AdapterView.OnItemLongClickListener mListLongItemListener = new AdapterView.OnItemLongClickListener() {
        /*********************************************************************************************
         *
         * function name:  onItemLongClick()
         * discription:    设备&情景模式列表长按事件
         *		         
         * parameter:	  parent:    (IN) AdapterView<?> 型  //相关适配器接口
         *              view:	     (IN) View型             //当前控件
         *			    position:  (IN) int型              //当前点击项的位置
         * 			    id:        (INT) long型			   //未知 
         *
         * return:	     布尔类型。					
         *********************************************************************************************/
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			   // Position is copied to a final local so the dialog's click listener can still use
			   // it after this method has returned.
			   final int item=position;
			TimeTaskItem timeTask = mListData.get(position);
			boolean ret = false;
			// Rows whose task ID is 0 get no menu and return false, so the long press is not
			// consumed.
			if (timeTask.getTaskId() != 0) {
				
				AlertDialog.Builder builder=new BelnolioAlertDialog.Builder(TimeTaskActivity.this);
				builder.setTitle(timeTask.getName());
				builder.setItems(R.array.timetask_context_menu,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						deleteTimeTaskData(item);
					}
				});
				builder.show();	
				ret = true;
			}
			return ret;
		}
	};
	
	/**********************************************************************************************
	 *	函数名：	getName
	 *	功能：		得到名字
	 *  参数:		address:  	   (IN)String型		//地址
	 *            	endPoint :          (IN)整型		//设备ID
	 *	返回值：	String型		//返回名字
	 **********************************************************************************************/
		
	private String getName(String address,int endPoint) {	
		// Looks up a switch name by address and endpoint. Rows are ordered by type descending, so
		// when several match, the row with the highest type supplies the name from column 4; with
		// no match it returns an empty string.
		String strName = "";
    	String where1 = "address = ? AND endpoint = ?";
    	String values1[] = { address , "" + endPoint };
    	Cursor cursor =  mDataBase.query("switch_table", null, where1, values1, null, null, "type DESC");
    	if(cursor.moveToNext()){	    		
    		strName = cursor.getString(4);
    	}    	
    	cursor.close();
    	return strName;
	}

	    /**********************************************************************************************
	     *	函数名：	getWeekString
	     *	功能：		获取周
	     *  参数:		type:  	   (IN)int型		//类型
	     *	返回值：	String型	//返回周
	     **********************************************************************************************/

	private String getWeekString(int type) {
		// Builds the repeat label from a weekday bitmask where bit value 1 is Monday, doubling up
		// to 64 for Sunday. For example, 5 (1 + 4) gives the week prefix, then Monday, a separator
		// and Wednesday.
		StringBuffer strBuffer = new StringBuffer();
		// 0 means no weekday bit is set, so the task is labelled as running once.
		if (type == 0) {
			strBuffer.append(getString(R.string.str_strict_one));
		} else {
			strBuffer.append(getString(R.string.str_week));
			// 127 has all seven bits set, so every day is listed in order without testing each
			// bit.
			if (type == 127) {
				strBuffer.append(getString(R.string.str_time_task_list_monday)
						+ "  ");
				strBuffer.append(getString(R.string.str_time_task_list_tuesday)
						+ "  ");
				strBuffer.append(getString(R.string.str_time_task_list_wednesday)
						+ "  ");
				strBuffer.append(getString(R.string.str_time_task_list_thursday)
						+ "  ");
				strBuffer.append(getString(R.string.str_time_task_list_friday)
						+ "  ");
				strBuffer.append(getString(R.string.str_time_task_list_saturday)
						+ "  ");
				strBuffer.append(getString(R.string.str_time_task_list_sunday));
			} else {
				// first records whether any day has been written yet, so a separator goes only
				// between days and never before the first one.
				boolean first = true;
				if ((type & 1) > 0) {
					strBuffer.append(getString(R.string.str_time_task_list_monday));
					first = false;
				}
				if ((type & 2) > 0) {
					if (first) {
						strBuffer.append(getString(R.string.str_time_task_list_tuesday));
						first = false;

					} else {
						strBuffer.append( "  "
								+ getString(R.string.str_time_task_list_tuesday));
					}
				}
				if ((type & 4) > 0) {
					if (first) {
						strBuffer.append(getString(R.string.str_time_task_list_wednesday));
						first = false;
					} else {
						strBuffer.append("  "
								+ getString(R.string.str_time_task_list_wednesday));
					}
				}
				if ((type & 8) > 0) {
					if (first) {
						strBuffer.append(getString(R.string.str_time_task_list_thursday));
						first = false;
					} else {
						strBuffer.append("  "
								+ getString(R.string.str_time_task_list_thursday));
					}
				}
				if ((type & 16) > 0) {
					if (first) {
						strBuffer.append(getString(R.string.str_time_task_list_friday));
						first = false;
					} else {
						strBuffer.append("  "
								+ getString(R.string.str_time_task_list_friday));
					}
				}
				if ((type & 32) > 0) {
					if (first) {
						strBuffer.append(getString(R.string.str_time_task_list_saturday));
						first = false;
					} else {
						strBuffer.append(" "
								+ getString(R.string.str_time_task_list_saturday));
					}
				}
				if ((type & 64) > 0) {
					if (first) {
						strBuffer.append(getString(R.string.str_time_task_list_sunday));
					} else {
						strBuffer.append(" "
								+ getString(R.string.str_time_task_list_sunday));
					}
				}
			}
		}
		return strBuffer.toString();
	}
	/**
	 * Tapping any row opens it for editing; unlike the long-press menu, this does not check the
	 * task ID.
	 */
	private AdapterView.OnItemClickListener mListItemListener = new AdapterView.OnItemClickListener() {
		/**********************************************************************************************
		 *
		 * function name:  onItemClick()
		 * discription:    定时设备列表点击事件 
		 * 		        
		 * parameter:	  parent:    (IN) AdapterView<?> 型  //相关适配器接口
		 *               view:	     (IN) View型             //当前控件
		 * 			    position:  (IN) int型              //当前点击项的位置
		 * 			    id:        (INT) long型			   //未知            
		 * return:	     无。		
		 *********************************************************************************************/
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			modifyTimeTask(position);
		}
	};
	
	/**********************************************************************************************
	 *	函数名：	addTimeTask
	 *	功能：		addTimeTask函数
	 *  参数:		无
	 *	返回值：	无		//无
	 **********************************************************************************************/
		
	private void addTimeTask() {
		// Opens the editor in create mode: UPDATE_TIMETASK is false and no task item is attached.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
		intent.setClassName(this, TimeTaskViewActivity.class.getName());
		intent.putExtra(UPDATE_TIMETASK, false);
		startActivity(intent);
	}
	/**********************************************************************************************
	 *	函数名：	synchronizationTimeTaskData
	 *	功能：		synchronizationTimeTaskData函数
	 *  参数:		min:  	   (IN)int型		//分
	 * 		hour:  	   (IN)int型		//时
	 * 		day:  	   (IN)int型		//日
	 * 		month:  	   (IN)int型		//月
	 * 		year:  	   (IN)int型		//年
	 *	返回值：	无		//无
	 **********************************************************************************************/
		
	public void synchronizationTimeTaskData(int min, int hour, int day,
			int month, int year) {
		// Replaces any open progress dialog with a modifying-time one before asking the host to
		// set its clock; it stays up until a result handler or onPause dismisses it.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_modify_time_task_time));
		mProgressDialog.show();
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(88);
		SettingPreference settingPreference = SettingPreference
				.getInstance(this);
		byte[] buffer = SwitchProtocolEncode.encodeSynchronizationMainframeTime(settingPreference,min,hour,day,month,year);
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
	}

	/**********************************************************************************************
	 *	函数名：	refreshGetMainframeTime
	 *	功能：		refreshGetMainframeTime函数
	 *  参数:		无
	 *	返回值：	无		
	 **********************************************************************************************/

	private void refreshGetMainframeTime() {
		// Queries the host clock with request type 87 and shows no dialog, because it is also
		// called from the timer, from DownrefreshTimeTaskData and after a successful sync.
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(87);
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		byte[] buffer = SwitchProtocolEncode.encodeQueryMainframeTime(settingPreference);
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
	}

	/**********************************************************************************************
	 *	函数名：	refreshTimeTaskData
	 *	功能：		refreshTimeTaskData函数
	 *  参数:		无
	 *	返回值：	无		
	 **********************************************************************************************/

	private void refreshTimeTaskData() {
		// Starts a full reload: it shows the loading dialog, asks for the task data and then
		// empties the list, so that replies, which handleGetTimeTaskDataResult adds one record at
		// a time, rebuild it.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		mProgressDialog = CustomProgressDialog.createDialog(this);
		mProgressDialog.setMessage(getString(R.string.str_network_service_get_time_task_prompt));
		mProgressDialog.show();
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(13);
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		byte[] buffer = SwitchProtocolEncode.encodeGetTimeTaskData(settingPreference);
		data.setDataBuffer(buffer);
		System.out.println("定时发送========="+CommonUtil.bytesToHexString(buffer));
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		// Without this clear, the duplicate-ID check in handleGetTimeTaskDataResult would drop
		// every reply for a task already listed, and stale fields would stay on screen.
		if (mListData == null) {
			mListData = new ArrayList<TimeTaskItem>();
		} else {
			mListData.clear();
		}
	}
	/**********************************************************************************************
	 *	函数名：	DownrefreshTimeTaskData
	 *	功能：		DownrefreshTimeTaskData函数
	 *  参数:		无
	 *	返回值：	无		
	 **********************************************************************************************/

	
	private void DownrefreshTimeTaskData() {
		// Quiet variant of refreshTimeTaskData: it closes any progress dialog instead of showing
		// one and keeps the current list, so replies for task IDs already listed are skipped and
		// only new IDs are appended. It then also asks for the host time.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		NetworkServiceRequestData data = new NetworkServiceRequestData();
		data.setRequestType(13);
		SettingPreference settingPreference = SettingPreference.getInstance(this);
		byte[] buffer = SwitchProtocolEncode.encodeGetTimeTaskData(settingPreference);
		data.setDataBuffer(buffer);
		Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
		Bundle bundle = new Bundle();
		bundle.putSerializable("request_data", data);
		intent.putExtras(bundle);
		startService(intent);
		refreshGetMainframeTime();
	}

	/**********************************************************************************************
	 *	函数名：	modifyTimeTask
	 *	功能：		modifyTimeTask函数
	 *  参数:		position:  	   (IN)int型		//位置
	 *	返回值：	无		
	 **********************************************************************************************/
	
	private void modifyTimeTask(int position) {
		// Opens the editor in update mode with the tapped item serialized into the extras; edits
		// show up here through the reload in onResume.
		TimeTaskItem taskItem = mListData.get(position);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
		intent.setClassName(this, TimeTaskViewActivity.class.getName());
		Bundle bundle = new Bundle();
		bundle.putSerializable(TIMETASKITEM_KEY, taskItem);
		intent.putExtras(bundle);
		intent.putExtra(UPDATE_TIMETASK, true);
		startActivity(intent);
	}
	/**********************************************************************************************
	 *	函数名：	deleteTimeTaskData
	 *	功能：		deleteTimeTaskData函数
	 *  参数:		position:  	   (IN)int型		//位置
	 *	返回值：	无		
	 **********************************************************************************************/
	
	private void deleteTimeTaskData(int position) {
		// Looks up the task ID at the given position. The row itself is not removed here but in
		// handleDelTimeTaskDataResult, once a reply names that ID.
		System.out.println("mListData大小=="+mListData.size()+"位置"+position);
		for(TimeTaskItem ytem:mListData){
			System.out.println("任务id:=="+ytem.getTaskId());
		}
		TimeTaskItem taskItem = mListData.get(position);
		int taskID= taskItem.getTaskId();
		System.out.println("删除的任务id===="+taskID);
		// ID 0 sends nothing and shows no dialog, which matches the long-press rule that skips
		// such rows.
		if (taskID != 0) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			mProgressDialog = CustomProgressDialog.createDialog(this);
			mProgressDialog.setMessage(getString(R.string.str_network_service_del_time_task_prompt));
			mProgressDialog.show();
			NetworkServiceRequestData data = new NetworkServiceRequestData();
			data.setRequestType(14);
			SettingPreference settingPreference = SettingPreference.getInstance(this);
			byte[] buffer = SwitchProtocolEncode.encodeDelTimeTaskData(settingPreference,taskID);
			data.setDataBuffer(buffer);
			Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
			Bundle bundle = new Bundle();
			bundle.putSerializable("request_data", data);
			intent.putExtras(bundle);
			startService(intent);
		}
	}
        	/**********************************************************************************************
        	 *	函数名：	handleGetTimeTaskDataResult
        	 *	功能：		handleGetTimeTaskDataResult函数
        	 *  参数:		buffer:  	   (IN)byte型		//缓存
        	 *	返回值：	无		
        	 **********************************************************************************************/
	private void handleGetTimeTaskDataResult(byte[] buffer) {
		// Decodes one task record per reply and appends it. The progress dialog is dismissed on
		// the first reply, so later records arrive without it.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}		
		// 26 is the fixed part of a record: ID 1, type 1, scene 2, address 2, endpoint 1, week 1,
		// time 3, state 1, remote 2, cols 2, rows 1, eight data bytes and one length byte. Shorter
		// buffers are ignored.
		if (buffer == null || buffer.length < 26) {
			return;
		}
		System.out.println("定时测试：====="+CommonUtil.bytesToHexString(buffer));
		byte[] scene_id;
		String sceneId;
		int pos = 0;
		
		/************定时ID*************/
		int taskID = CommonUtil.byteToInt(buffer[pos++]);
		
		/************任务类型*************/
		int taskType = CommonUtil.byteToInt(buffer[pos++]);

		/************情景ID*************/		
		scene_id = new byte[2];
		// Scene ID and address are each kept as the hex text of their two bytes, which is the form
		// the lookups below are given.
		scene_id[0] = buffer[pos++];
		scene_id[1] = buffer[pos++];
		sceneId = CommonUtil.bytesToHexString(scene_id);

		byte[] address;
		String strAddress;
		
		/************地址*************/		
		address = new byte[2];
		address[0] = buffer[pos++];
		address[1] = buffer[pos++];
		strAddress = CommonUtil.bytesToHexString(address);

		/************端点*************/	
		int endPoint = CommonUtil.byteToInt(buffer[pos++]);
		
		/************周期*************/	
		int weekType = CommonUtil.byteToInt(buffer[pos++]);

		/************时、分、秒*************/	
		int hour = CommonUtil.byteToInt(buffer[pos++]);
		int minute = CommonUtil.byteToInt(buffer[pos++]);
		int second = CommonUtil.byteToInt(buffer[pos++]);
		// Locale.US keeps the digits ASCII; hour 7, minute 5 and second 0 give 07:05:00.
		String time = String.format(Locale.US, "%02d:%02d:%02d", hour,minute,second);

		/************状态*************/		
		int taskState = CommonUtil.byteToInt(buffer[pos++]);
		
		/************遥控器ID*************/	
		byte[] redevice = new byte[2];
		redevice[0] = buffer[pos++];
		redevice[1] = buffer[pos++];
		// Two-byte fields are combined by CommonUtil.wordToInt, while single bytes go through
		// byteToInt.
		int remotetype = CommonUtil.wordToInt(redevice);	
		
		/************遥控按键*************/	
		byte[] colsdevice = new byte[2];
		colsdevice[0] = buffer[pos++];
		colsdevice[1] = buffer[pos++];
		int cols = CommonUtil.wordToInt(colsdevice);	
		
		int rows = CommonUtil.byteToInt(buffer[pos++]);
		int data1 = CommonUtil.byteToInt(buffer[pos++]);
		int data2 = CommonUtil.byteToInt(buffer[pos++]);
		int data3 = CommonUtil.byteToInt(buffer[pos++]);
		int data4 = CommonUtil.byteToInt(buffer[pos++]);
		int data5 = CommonUtil.byteToInt(buffer[pos++]);
		int data6 = CommonUtil.byteToInt(buffer[pos++]);
		int data7 = CommonUtil.byteToInt(buffer[pos++]);
		int data8 = CommonUtil.byteToInt(buffer[pos++]);
		int data9Len = CommonUtil.byteToInt(buffer[pos++]);
		String data9 = "";
		// After the 26 fixed bytes, data9Len more bytes must be present. With a 30-byte buffer pos
		// is 26 here, so any length above 4 drops the whole record.
		if(data9Len > buffer.length - pos){
			return;
		}
		if(data9Len > 0){
			byte[] data9Byte = new byte[data9Len];
			System.arraycopy(buffer, pos, data9Byte, 0, data9Len);
			pos += data9Len;
			data9 = CommonUtil.bytesToHexString(data9Byte);
		}
		
		TimeTaskItem timeTaskItem = new TimeTaskItem();
		timeTaskItem.setTaskId(taskID);
		timeTaskItem.setTaskType(taskType);
		timeTaskItem.setSceneId(sceneId);
		timeTaskItem.setAddress(strAddress);
		timeTaskItem.setEndPoint(endPoint);
		timeTaskItem.setWeek(weekType);
		timeTaskItem.setmWeekString(getWeekString(weekType));
		timeTaskItem.setTime(time);
		timeTaskItem.setTaskState(taskState);	
		timeTaskItem.setRemoteType(remotetype);
		timeTaskItem.setCols(cols);
		timeTaskItem.setRows(rows);
		timeTaskItem.setData1(data1);
		timeTaskItem.setData2(data2);
		timeTaskItem.setData3(data3);
		timeTaskItem.setData4(data4);
		timeTaskItem.setData5(data5);
		timeTaskItem.setData6(data6);
		timeTaskItem.setData7(data7);
		timeTaskItem.setData8(data8);
		timeTaskItem.setData9(data9);
		// A record whose task ID is already listed is dropped, so repeated or overlapping loads do
		// not create duplicate rows.
		for(TimeTaskItem tti:mListData){
			if(tti.getTaskId() == taskID){
				return;
			}
		}
		Cursor cursor = null;
		// Task type picks where the display name comes from: types 1 and 2 use switch_table by
		// address and endpoint, 3 uses a remote lookup and 4 a scene lookup. Any other type is
		// added with no name, and cursor stays null.
		switch(taskType){
		
		/**开关设备**/
		case 1:
		case 2:
			int online = 0;
			int deviceType = 0;
			int nowState = 0;
			String deviceName = "";
	    	String where = "address = ? AND endpoint = ?";
	    	String values[] = { strAddress , "" + endPoint };
	    	// Column positions are fixed: 1 is device type, 4 is name, 7 is online and 8 is
	    	// current state. With no matching row, the defaults of 0 and an empty name are kept.
	    	cursor =  mDataBase.query("switch_table", null, where, values, null, null, null);
	    	if(cursor.moveToNext()){
	    		online = cursor.getInt(7);
	    		deviceType = cursor.getInt(1);
	    		nowState= cursor.getInt(8);
	    		deviceName = cursor.getString(4);
	    	}
	    	timeTaskItem.setOnline(online);
	    	timeTaskItem.setDeviceType(deviceType);
	    	timeTaskItem.setNowState(nowState);
	    	timeTaskItem.setName(deviceName);
			break;
			
		/**遥控器**/
		case 3:
			/**类型ID、次类型ID**/
			timeTaskItem.setOnline(0);
			// Remote key rows are found by address, endpoint, remote type, cols and rows; the name
			// comes from column 1, and device type is set to 0.
			cursor = mDataBaseHelper.getHandleRemoteCursor(mDataBase,strAddress,endPoint,remotetype,cols, rows);
			String remoteName = "";
			if(cursor.moveToNext()){
				remoteName = cursor.getString(1);
			}
			timeTaskItem.setDeviceType(0);
			timeTaskItem.setName(remoteName);
			break;
		/***情景模式**/
		case 4:
			// Scene rows supply name, logo and state from columns 2, 3 and 4.
			cursor = mDataBaseHelper.getProfilesNameCursor(mDataBase,sceneId);
			String sceneName = "";
			int sceneLogo = 0;
			int sceneState = 0;
			if(cursor.moveToNext()){
				sceneName = cursor.getString(2);
				sceneLogo = cursor.getInt(3);
				sceneState = cursor.getInt(4);
			}
			timeTaskItem.setSceneLogoId(sceneLogo);
			timeTaskItem.setDeviceType(0);
			timeTaskItem.setNowState(sceneState);
			timeTaskItem.setName(sceneName);
			break;
		}
		// One close covers whichever cursor the switch opened.
		if(cursor != null){
			cursor.close();
		}
		// Tasks are appended in the order replies arrive; nothing sorts them.
		mListData.add(timeTaskItem);
		mListAdapter.notifyDataSetChanged();
	}
	
        	/**********************************************************************************************
        	 *	函数名：	handleGetMainframeTimeResult
        	 *	功能：		handleGetMainframeTimeResult函数
        	 *  参数:		buffer:  	   (IN)byte型		//缓存
        	 *	返回值：	无		
        	 **********************************************************************************************/
	private void handleGetMainframeTimeResult(byte[] buffer) {
		// Reads minute, hour, day, month and a two-byte year. A buffer shorter than six bytes
		// leaves the display and state unchanged.
		if (buffer != null && buffer.length >= 6) {
			int pos = 0;
			int min = CommonUtil.byteToInt(buffer[pos++]);
			int hour = CommonUtil.byteToInt(buffer[pos++]);
			int day = CommonUtil.byteToInt(buffer[pos++]);
			int month = CommonUtil.byteToInt(buffer[pos++]);

			byte[] Year = new byte[2];
			Year[0] = buffer[pos++];
			Year[1] = buffer[pos++];
			int year = CommonUtil.wordToInt(Year);

			// Builds year-month-day hour:minute with zero padding on month, day, hour and minute;
			// month 3, day 9, hour 8 and minute 5 give -03-09 08:05 after the year.
			StringBuilder sb = new StringBuilder();
			sb.append(String.valueOf(year)).append("-"); 
			if(month < 10){
				sb.append("0").append(String.valueOf(month)).append("-"); 
			}else{
				sb.append(String.valueOf(month)).append("-");
			}
			if(day < 10){
				sb.append("0").append(String.valueOf(day)); 
			}else{
				sb.append(String.valueOf(day));
			}
			if(hour < 10){
				sb.append(" 0" + String.valueOf(hour)); 
			}else{
				sb.append(" " + String.valueOf(hour)); 
			}
			if(min < 10){
				sb.append(":0" + String.valueOf(min)); 
			}else{
				sb.append(":" + String.valueOf(min)); 
			}
			time = sb.toString() ;
			
		    Calendar cal = Calendar.getInstance();
		    
		    int newyear = cal.get(Calendar.YEAR);
		    int newmonth = cal.get(Calendar.MONTH) + 1;
		    int newday = cal.get(Calendar.DATE);
		    int newhour = cal.get(Calendar.HOUR_OF_DAY);
		    int newmin = cal.get(Calendar.MINUTE);

			// Minutes are compared only when year, month, day and hour all match. Host 10:05
			// against phone 10:06 is a gap of 1, so the state becomes about; 10:07 against 10:05
			// gives red; 10:59 against 11:00 falls into the else branch and is red because the
			// hours differ.
			if(year == newyear && month == newmonth && day == newday && hour == newhour){
				int num = Math.abs(min - newmin);
				if(num >= 2){
					state = "red";
				}else if(num == 0){
					state = "gray";
				}else{
					state = "about";
				}
			}else{
				state = "red";
			}
			networkTime.setText( time);
			// A red state turns the time red and opens the resync confirmation on each such reply,
			// subject to the one-dialog check in handleModifyTime.
			if("red".equalsIgnoreCase(state)){
				networkTime.setTextColor(getResources().getColor(R.color.color_red));
				handleModifyTime();  
			}else{
				networkTime.setTextColor(getResources().getColor(R.color.color_white));
			}
		}
	}
        	/**********************************************************************************************
        	 *	函数名：	handleSynchonizationTimeResult
        	 *	功能：		handleSynchonizationTimeResult函数
        	 *  参数:		buffer:  	   (IN)byte型		//缓存
        	 *	返回值：	无		
        	 **********************************************************************************************/
	private void handleSynchonizationTimeResult(byte[] buffer) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		int pos = 0;
		// A missing or empty buffer yields 0 and counts as failure. Only a first byte of 0x01 is
		// success, and it triggers a fresh host-time query to redraw the display.
		byte result = (buffer != null && buffer.length > pos) ? buffer[pos++] : 0;
		if (result == 0x01) {
			refreshGetMainframeTime();
		} else {
			CommonUtil.informationPrompt(R.string.str_network_error_title,
					R.string.str_network_error_modify_time_task_main_time,this);
		}
	}
        	/**********************************************************************************************
        	 *	函数名：	handleDelTimeTaskDataResult
        	 *	功能：		handleDelTimeTaskDataResult函数
        	 *  参数:		result:  	   (IN)String型		//结果
        	 *	返回值：	无		
        	 **********************************************************************************************/
	private void handleDelTimeTaskDataResult(String result) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		System.out.println("删除返回结果---"+result);
		// The reply text is result,taskId; a null or single-field reply shows the delete error.
		String[] res = result == null ? new String[0] : result.split(",");
		if (res.length < 2) {
			CommonUtil.informationPrompt(R.string.str_network_error_title,
					R.string.str_network_error_del_time_task,this);
			return;
		}
		// A non-numeric ID throws NumberFormatException here, before the result field is checked.
		int taskID = Integer.parseInt(res[1]);
		// A result of 0 means failure. Otherwise the ID must be in the range 1 to 64 for the
		// matching row to be removed, and any other ID shows the error.
		if (res[0].equals("0")) {
			CommonUtil.informationPrompt(R.string.str_network_error_title,
					R.string.str_network_error_del_time_task,this);
		} else if (taskID > 0 && taskID <= 64) {
			for (int i=0;i<mListData.size();i++) {
				TimeTaskItem tti = mListData.get(i);
				if(tti.getTaskId() == taskID){
					mListData.remove(i);
					mListAdapter.notifyDataSetChanged();
				}
			}
		} else {
			CommonUtil.informationPrompt(R.string.str_network_error_title,
					R.string.str_network_error_del_time_task,this);
		}
	}
	
	/**********************************************************************************************
	 *	函数名：	handleCloseDialog
	 *	功能：		handleCloseDialog函数
	 *  参数:		无
	 *	返回值：	无		
	 **********************************************************************************************/
	private void handleCloseDialog() {
		// Handles response type 37 by just closing the progress dialog.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
        	/**********************************************************************************************
        	 *	函数名：	handleChangeTimeTaskStateResult
        	 *	功能：		handleChangeTimeTaskStateResult函数
        	 *  参数:		response:  	   (IN)String型		//响应
        	 *	返回值：	无		
        	 **********************************************************************************************/
	private void handleChangeTimeTaskStateResult(String response) {
		System.out.println("修改返回：："+response);
		// The reply text is result,taskId,status. Empty or short replies are ignored, and
		// non-numeric fields throw NumberFormatException.
		if(response == null || response.equals("")) {
			return;
		}
		String[] responseArray = response.split(",");
		if(responseArray.length < 3) {
			return;
		}
		int result = Integer.parseInt(responseArray[0]);
		int taskId = Integer.parseInt(responseArray[1]);
		int taskStatus = Integer.parseInt(responseArray[2]);
		// Only result 0 does anything: the row with that task ID shows the failure toast, takes
		// the status from the reply as its state, and the list is redrawn. Any other result leaves
		// mListData unchanged.
		if(result == 0) {
			for(int i=0;i<mListData.size();i++) {
				TimeTaskItem timeTask = mListData.get(i);
				if(timeTask.getTaskId() == taskId) {
					Toast.makeText(this, getString(R.string.str_timetask_update_status_failed), Toast.LENGTH_LONG).show();
					timeTask.setTaskState(taskStatus);
					mListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
        	/**********************************************************************************************
        	 *	函数名：	handleGetTimeTaskDataResultNull
        	 *	功能：		handleGetTimeTaskDataResultNull函数
        	 *  参数:		dataByteBuffer:  	   (IN)byte型		//缓存
        	 *	返回值：	无		
        	 **********************************************************************************************/
	private void handleGetTimeTaskDataResultNull(byte[] dataByteBuffer){
		// Type 60 reply: closes the progress dialog and tells the user the list is empty; the
		// buffer is only logged.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}		
		System.out.println("空值：====="+CommonUtil.bytesToHexString(dataByteBuffer));
		Toast.makeText(this, getString(R.string.str_timetask_is_null_and_add), Toast.LENGTH_LONG).show();
	}
        	/**********************************************************************************************
        	 *	函数名：	onClickFunc
        	 *	功能：	监听属性
        	 *  参数:		v:  	   (IN)控件型		//控件位置
        	 *	返回值：	无		
        	 **********************************************************************************************/
	public void onClickFunc(View v) {
		// Only the update_network_time view is handled: a red state reopens the resync
		// confirmation, and any other state shows a toast.
		final int id = v.getId();
		switch (id) {
		case R.id.update_network_time:
			if("red".equalsIgnoreCase(state)){
				handleModifyTime();
			}else{
				Toast.makeText(TimeTaskActivity.this,getString(R.string.str_timetask_network_time), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
        	/**********************************************************************************************
        	 *	函数名：	NetworkServiceReceiver
        	 *	功能：		网络接收
        	 **********************************************************************************************/
	private class NetworkServiceReceiver extends BroadcastReceiver {
		/**
		 * Runs for each response broadcast while registered. Each listed response type calls
		 * exactly one handler, and types not listed are ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase("android.intent.action.network_service_response")) {
				NetworkServiceRespondData data = (NetworkServiceRespondData) intent
						.getSerializableExtra("broadcast_data");
				// Byte results go to the task-data, host-time, sync and empty-list handlers, while
				// string results go to the delete and state-change handlers.
				int type = data.getRespondType();
				switch (type) {
				case 13:					
					handleGetTimeTaskDataResult(data.getDataByteBuffer());					
					break;

				case 14:
					handleDelTimeTaskDataResult(data.getDataStringBuffer());
					break;

				case 37:
					handleCloseDialog();
					break;
				case 61:
					handleChangeTimeTaskStateResult(data.getDataStringBuffer());
					break;
				case 38:
					handleGetMainframeTimeResult(data.getDataByteBuffer());
					break;	
				case 39:
					handleSynchonizationTimeResult(data.getDataByteBuffer());
					break;	
				case 60:
					handleGetTimeTaskDataResultNull(data.getDataByteBuffer());
					break;
				}
			}
		}
	}

}
