/*
 * Shows one day's alarm log for a device, picked from a strip of day buttons for a chosen year and
 * month. On create it asks for the socket status, and the type 68 broadcast reply sets
 * networkStatus and then builds the title, day strip, list adapter and first query, so all setup
 * waits for that reply. With status "2", logs are requested a page at a time through a network
 * service. Each type 42 broadcast is parsed as one 13-byte record, buffered in tempLogList and
 * moved into logList once the page is complete. Other non-zero statuses read the whole day from
 * the local database at once.
 */
package com.mitano.fss.microfamily.log;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.mitano.fss.microfamily.Manifest;
import com.mitano.fss.microfamily.R;
import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.common.CustomProgressDialog;
import com.mitano.fss.microfamily.common.HorizontalListView;
import com.mitano.fss.microfamily.common.MyDateUtils;
import com.mitano.fss.microfamily.common.NetworkUtil;
import com.mitano.fss.microfamily.common.SwitchProtocolEncode;
import com.mitano.fss.microfamily.common.TitleActivity;
import com.mitano.fss.microfamily.data.DataBaseHelper;
import com.mitano.fss.microfamily.data.SettingPreference;
import com.mitano.fss.microfamily.network.NetworkServiceRequestData;
import com.mitano.fss.microfamily.network.NetworkServiceRespondData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 报警日志界面
 */
@SuppressLint("HandlerLeak")
public class AlarmLogActivity extends SherlockActivity implements View.OnClickListener{

	/**
	 * Helper and database used for local queries in getInAralmlog.
	 */
	private DataBaseHelper mDataBaseHelper = null;
	private SQLiteDatabase mDataBase = null;
	private AlarmLogAdapter mAlarmLogAdapter = null;
	private ListView mListView = null;
	private NetworkServiceReceiver mNetworkReceiver = null;
	/**
	 * Address and endpoint are passed unchanged to every network request and local query; nothing
	 * in this class reassigns them.
	 */
	private String address = "0000";
	private int endpoint = 0;
	/**
	 * Records asked for per network request; also the page size used by the paging arithmetic in
	 * handleAlarmLogDataResult.
	 */
	private int pageSize = 10;
	/**
	 * Set in handleCheckSocketNetworkStatus: "0" gives NET_NO, "2" gives NET_OUT, and any other
	 * non-empty value gives NET_IN.
	 */
	private static final int NET_NO = 0;
	private static final int NET_IN = 1;
	private static final int NET_OUT = 2;
	// address(2) + endpoint(1) + time(7) + sum(2) + status(1)
	private static final int ALARM_LOG_RECORD_LENGTH = 13;
	private static SettingPreference Preference = null; 
	private TitleActivity title = null;
	//表头
	private HorizontalListView hList;
	/**
	 * Selected year and month come from the picker popup, and the day comes from the day strip.
	 */
	private int year = 0;
	private int month = 0;
	private int day = 0;
	/**
	 * Number of days in a picked month other than the current one, which sets the strip length.
	 */
	private int dayNum = 0;
	/**
	 * Backs the day strip, ordered from the last day down to day 1.
	 */
	private List<AlarmHead> alarmList= new ArrayList<AlarmHead>();
	//报警日志
	private List<AlarmLog> logList = new ArrayList<AlarmLog>();
    /**
     * Records of the page still arriving; they are copied into logList, which the list adapter
     * shows, only when the page is complete.
     */
    private List<AlarmLog> tempLogList = new ArrayList<AlarmLog>();
    private String startDate = "";
	/**
	 * Current query window in the unpadded colon form of formatTime(int...), reused by load-more
	 * requests so later pages cover the same day.
	 */
	private String startTime = "";
	private String endTime = "";
	/**
	 * Today's date, read only in onCreate; it decides whether the picked month is the current one.
	 */
	private int nowDay = 0;
	private int nowMonth = 0;
	private int nowYear = 0;
	private String nowStartTime = "";
	/**
	 * Its output has the same colon-separated field order that formatTime(String) splits, so it
	 * can serve as an end time.
	 */
	private SimpleDateFormat reFormDate = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
	private SimpleDateFormat sqlFormateDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private AlarmSelectDayAdapter dadapter;
	/**
	 * Total record count from the most recent record; 0 until the first record arrives.
	 */
	private int MaxDateNum = 0;
	private View footer;
	//加载更多
	private TextView bt_more;
	//是否到最后一行
	private boolean isLastRow = false;
	/**
	 * Spinner inside the list footer; while it is visible, the scroll listener sends no further
	 * request.
	 */
	private LinearLayout log_pg;
	/**
	 * Kept null whenever no dialog is up, so the null checks stop a second dialog and a double
	 * dismiss.
	 */
	private CustomProgressDialog progressDialog  = null;
	/**
	 * Stays NET_NO until the status broadcast arrives.
	 */
	private int networkStatus = NET_NO;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_log_layout);
    	mDataBaseHelper = new DataBaseHelper(this);
		mDataBase = mDataBaseHelper.getDatabase();
		
		Preference = SettingPreference.getInstance(this);
		
		mDataBaseHelper = new DataBaseHelper(this);
		mDataBase = mDataBaseHelper.getDatabase();
		
		// Read only here, so later comparisons against today keep the date from when the activity
		// was created.
		nowYear = MyDateUtils.getNowYear(new Date());
		nowMonth = MyDateUtils.getMonthOfYear(new Date());
		nowDay = MyDateUtils.getNowDay(new Date());
		// Fields are not zero-padded, so month 3 gives "3", not "03"; formatTime(String) pads them
		// before a local query.
		nowStartTime = formatTime(nowYear,nowMonth,nowDay,0, 0, 0);
		year = nowYear;
		month = nowMonth;
		day = nowDay;
		startTime = nowStartTime;
		endTime = reFormDate.format(new Date()); 
		getViewIds();
		// Asks for the socket status. The answer comes back as a type 68 broadcast, caught by the
		// receiver that onResume registers after onCreate.
		NetworkUtil.checkSocketInOutStatus(this);
	}
	
	/**
	 * Joins the six fields with colons and no padding; formatTime(String) converts this form to
	 * the padded SQL form.
	 */
	private String formatTime(int year,int month , int day , int hour ,int min,int sec){
		StringBuilder sb = new StringBuilder();
        sb.append(year).append(":");
        sb.append(month).append(":");
        sb.append(day).append(":");
        sb.append(hour).append(":");
        sb.append(min).append(":");
        sb.append(sec);
        return sb.toString();
	}
	
	/**
	 * Only network mode gets the load-more listeners, because a local query returns the whole day
	 * in one call. With NET_NO no list adapter is created.
	 */
	private void initContent(){
		if(networkStatus == NET_OUT){
			bt_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Showing the spinner first makes the scroll listener skip its own request
					// while this one is pending.
					log_pg.setVisibility(View.VISIBLE);
					bt_more.setVisibility(View.GONE);
					tempLogList.clear();
					// The offset is the number of rows already shown, for example 20 after two
					// pages, and pageSize asks for the next 10.
					requestAralmlog(address,endpoint, startTime, endTime,mAlarmLogAdapter.getCount(), pageSize);
				}
			});
			
			mAlarmLogAdapter = new AlarmLogAdapter(this, logList);
			mListView.setAdapter(mAlarmLogAdapter);
	        mListView.setOnScrollListener(new MyOnScrollListener());
		}else if(networkStatus == NET_IN){
			mAlarmLogAdapter = new AlarmLogAdapter(this, logList);
			mListView.setAdapter(mAlarmLogAdapter);
		}else {
			Toast.makeText(this, getString(R.string.str_connect_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Fetches the next page when scrolling stops at the list end, and drops the footer once every
	 * reported record is shown.
	 */
	class MyOnScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Fires only when the list is idle, not marked finished, showing its last row (the
			// footer counts in getCount), and no request is already pending.
			if (scrollState == SCROLL_STATE_IDLE && !isLastRow
					&& view.getLastVisiblePosition() >= view.getCount() - 1
					&& log_pg.getVisibility() != View.VISIBLE) {
				log_pg.setVisibility(View.VISIBLE);
				bt_more.setVisibility(View.GONE);
				tempLogList.clear();
				requestAralmlog(address,endpoint, startTime, endTime, mAlarmLogAdapter.getCount(), pageSize);
			}
		}
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, with 25 records all in logList, the first visible item 5 and 20 visible
			// rows give lastItem 25, so the footer is removed and loading stops.
			int lastItem = firstVisibleItem + visibleItemCount;
			if(totalItemCount > 0 
					&& logList != null && logList.size() > 0
					&& logList.size() == MaxDateNum
					&& lastItem == MaxDateNum){
				if (mListView.getFooterViewsCount() > 0) {
				    isLastRow = true;
					mListView.removeFooterView(footer);
				}
			}
		}
	}
	
	@SuppressLint("InflateParams")
	private void getViewIds(){
		mListView = (ListView) findViewById(R.id.id_alarm_log_list_view);
		hList = (HorizontalListView) findViewById(R.id.id_alarm_log_select_day);
		footer = View.inflate(getApplicationContext(), R.layout.footer, null);
		bt_more = (TextView) footer.findViewById(R.id.log_list_loadmore);
		log_pg = (LinearLayout) footer.findViewById(R.id.log_pg);
	}
	
	/**
	 * The header shows the current year and zero-padded month with localized suffixes; the check
	 * layout opens the year-month picker through onClick.
	 */
	private void initTitle(){
		title = new TitleActivity(this);
		title.initBackTitle();
		title.setTitleName(R.string.str_alarm_log_title);
		title.showCkeckLayout();
		title.getCheckLayout().setOnClickListener(this);
		String str_month = "";
        if (nowMonth < 10) {
            str_month = "0" + nowMonth;
        } else {
            str_month = "" + nowMonth;
        }
		title.setDeviceName(nowYear+getString(R.string.str_year)+str_month+getString(R.string.str_month));
	}
	
    public void PullUpLoad() {
        setCurrentTime();
    }
    
    /**
     * Builds startDate as yyyyMMdd from the selected year, month and day, padding month and day
     * below 10 with a leading zero.
     */
    public void setCurrentTime() {
        String m = "";
        if (month < 10) {
            m = "0" + month;
        } else {
            m = String.valueOf(month);
        }
        String d = "";
        if (day < 10) {
            d = "0" + day;
        } else {
            d = String.valueOf(day);
        }
        startDate = new StringBuilder().append(year).append(m).append(d)
                .toString();
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// Registered once per resume and paired with the unregister in onPause; only senders
		// holding the declared permission can deliver.
		if(mNetworkReceiver == null) {
			mNetworkReceiver = new NetworkServiceReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.network_service_response");
			registerReceiver(mNetworkReceiver, filter, Manifest.permission.NETWORK_SERVICE_RESPONSE, null);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// While paused, the receiver is unregistered, so responses arriving then are not received;
		// the dialog is dropped with it.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if(mNetworkReceiver != null) {
			unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Opens the picker at the selected year and month; its callback updates the title and rebuilds
	 * the strip through initDate.
	 */
	private void modifyScreenParam(View v) {
		AralmPopupWindow aralmWindow = new AralmPopupWindow(this, v);
		aralmWindow.createAralm(year, month,
				new AralmPopupWindow.OnSetParamListener() {
					@Override
					public void setParam(int type, int m_year, int m_month) {
						year = m_year;
						month = m_month;
						String str_month = "";
				        if (month < 10) {
				            str_month = "0" + month;
				        } else {
				            str_month = "" + month;
				        }
						title.setDeviceName(year+getString(R.string.str_year)+str_month+getString(R.string.str_month));
						dayNum = MyDateUtils.getMonthAllDay(year,month);
                        initDate();
					}
				});
		aralmWindow.show();
	}
	
	/**
	 * Builds a new strip adapter over alarmList. A click selects that day alone, clears both log
	 * lists and queries that day.
	 */
	public void initDateChooseListView(){
		dadapter = new AlarmSelectDayAdapter(this,alarmList);
		hList.setAdapter(dadapter);
		hList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Clearing both lists keeps the new day's records from mixing with the old ones
				// and from being dropped by the duplicate check.
				logList.clear();
				tempLogList.clear();
				AlarmHead alarm = alarmList.get(position);
				day = alarm.getDay();
				//刷新
				alarm.setConfirm(true);
				for(int i=0;i<alarmList.size();i++){
					if(i != position){
						alarmList.get(i).setConfirm(false);
					}
				}
				dadapter.notifyDataSetChanged();	
				//弹出进度对话框
				if(networkStatus == NET_OUT && progressDialog == null){
					progressDialog = CustomProgressDialog.createDialog(AlarmLogActivity.this);
					progressDialog.setMessage(getString(R.string.str_network_service_get_native_info));
					progressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
						@Override
						public void runTask() {
							Toast.makeText(AlarmLogActivity.this, getString(R.string.str_conn_timeout), Toast.LENGTH_SHORT).show();
							if(progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
						}
					}, 16*1000);
					progressDialog.show();
				}
				//获取数据
				if(year == nowYear && month == nowMonth && day == nowDay){
					startTime = formatTime(year,month,day,0, 0, 0);
					endTime = reFormDate.format(new Date()); 
					if(networkStatus == NET_OUT){
						requestAralmlog(address,endpoint, startTime, endTime, 0, pageSize);
					}else if(networkStatus == NET_IN){
						getInAralmlog(address,endpoint, startTime, endTime);
					}else {
						Toast.makeText(AlarmLogActivity.this, getString(R.string.str_connect_error), Toast.LENGTH_SHORT).show();
					}
				}else {
					startTime = formatTime(year,month,day,0, 0, 0);
					endTime = formatTime(year,month,day,23, 59, 59);
					String s_time = formatTime(year,month,day,0, 0, 0);
					String e_time = formatTime(year,month,day,23, 59, 59);
					if(networkStatus == NET_OUT){
						requestAralmlog(address,endpoint, s_time, e_time, 0, pageSize);
					}else if(networkStatus == NET_IN){
						getInAralmlog(address,endpoint, s_time, e_time);
					}else {
						Toast.makeText(AlarmLogActivity.this, getString(R.string.str_connect_error), Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}
	
	/**
	 * Encodes the window, offset and count with the stored settings into a request of type 89 and
	 * starts the network service with it. The results come back later as type 42 broadcasts. Every
	 * caller passes pageSize as toIndex.
	 */
	public void requestAralmlog(String deviceAddress,int deviceEndpoint,String strStartDate,
			String strEndDate,int fromIndex,int toIndex){
		SettingPreference settingPreference = 
        		SettingPreference.getInstance(this);
		NetworkServiceRequestData data = new NetworkServiceRequestData();
        data.setRequestType(89);
        byte[] buffer = SwitchProtocolEncode.encodeGetAralmlog(settingPreference,deviceAddress,
        		deviceEndpoint,strStartDate,strEndDate,fromIndex,toIndex);
        data.setDataBuffer(buffer);
        // send network request
        Intent intent = new Intent("com.mitano.fss.microfamily.network.networkservice.start");
        Bundle bundle = new Bundle();
        bundle.putSerializable("request_data", data);
        intent.putExtras(bundle);
        startService(intent);
	}
	
	/**
	 * Appends matching local rows to logList (callers clear it first) after converting both bounds
	 * to the padded SQL form, then refreshes the list.
	 */
	public void getInAralmlog(String deviceAddress,int deviceEndpoint,String strStartDate,String strEndDate){
		Cursor cursor = mDataBaseHelper.getAlarmLogByDateCursor(mDataBase, 
				deviceAddress, deviceEndpoint, formatTime(strStartDate), formatTime(strEndDate));
		System.out.println("总数：=="+cursor.getCount());
		if(cursor != null && cursor.getCount() > 0){
			// shown again after another month's day strip hid it (initDate)
			mListView.setVisibility(View.VISIBLE);
			while (cursor.moveToNext()) {
				AlarmLog log = new AlarmLog();
				// Columns read by index: 1 address, 2 endpoint, 3 name, 4 time.
				String strName = cursor.getString(3);
				String address = cursor.getString(1);
				int endpoint = cursor.getInt(2);
				String time = cursor.getString(4);
				log.setAddress(address);
				log.setEndpoint(endpoint);
				log.setName(strName);
				log.setTime(time);
				// Local rows all get status 1.
				log.setStatus(1);
				logList.add(log);
			}
		}else {
			Toast.makeText(this, getString(R.string.str_log_get_message_is_null), Toast.LENGTH_SHORT).show();
		}
		if(cursor != null){
			cursor.close();
		}
		mAlarmLogAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Splits the colon form and pads each field after the year, so "0" becomes "00" and a month
	 * "3" becomes "03", giving yyyy-MM-dd HH:mm:ss.
	 */
	private String formatTime(String str_time){
		String[] arr_startTime = str_time.split(":");
		return arr_startTime[0]+"-"+formatNum(arr_startTime[1])+"-"+formatNum(arr_startTime[2])+" "
				+formatNum(arr_startTime[3])+":"+formatNum(arr_startTime[4])+":"+formatNum(arr_startTime[5]);
	}
	
	/**
	 * Parsing first drops any existing leading zero, so "07" and "7" both give "07"; non-numeric
	 * text throws NumberFormatException.
	 */
	private String formatNum(String s_num){
		String str = "";
		int num = Integer.parseInt(s_num);
		if(num < 10){
			str = "0"+num;
		}else {
			str = num+"";
		}
		return str;
	}

	/**
	 * Rebuilds the day strip for the selected year and month. For the current month it also
	 * selects today and loads it; for other months the list stays hidden until a day is clicked.
	 */
	private void initDate(){
		alarmList.clear();
		
		if(year == nowYear && month == nowMonth){
			// Counts down from today, for example today 5 gives 5, 4, 3, 2, 1 with the first entry
			// selected.
			for(int i = nowDay;i>0;i--){
				AlarmHead alarm = new AlarmHead();
				alarm.setDay(i);
				if(i == nowDay){
					alarm.setConfirm(true);
				}else {
					alarm.setConfirm(false);
				}
				alarmList.add(alarm);
			}
			// A new strip adapter is set here, while the other branch only notifies the existing
			// one.
			initDateChooseListView();
			logList.clear();
	    	tempLogList.clear();
			day = nowDay;
			startTime = formatTime(year,month,day,0, 0, 0);
			endTime = reFormDate.format(new Date()); 
			if(networkStatus == NET_OUT){
				if(progressDialog == null){
					progressDialog = CustomProgressDialog.createDialog(AlarmLogActivity.this);
					progressDialog.setMessage(getString(R.string.str_network_service_get_native_info));
					progressDialog.setTimeTaskDefine(new CustomProgressDialog.MyTimerTaskListener() {
						@Override
						public void runTask() {
							Toast.makeText(AlarmLogActivity.this, getString(R.string.str_conn_timeout), Toast.LENGTH_SHORT).show();
							if(progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
						}
					}, 16*1000);
					progressDialog.show();
				}
				requestAralmlog(address,endpoint, startTime, endTime, 0, pageSize);
			}else if(networkStatus == NET_IN){
				getInAralmlog(address,endpoint, startTime, endTime);
			}else {
				Toast.makeText(AlarmLogActivity.this,getString(R.string.str_connect_error),Toast.LENGTH_SHORT).show();
			}
		}else {
			// Uses every day of the picked month with none selected.
			dayNum = MyDateUtils.getMonthAllDay(year, month);
			for(int i = dayNum;i>0;i--){
				AlarmHead alarm = new AlarmHead();
				alarm.setDay(i);
				alarm.setConfirm(false);
				alarmList.add(alarm);
			}
			dadapter.notifyDataSetChanged();
			mListView.setVisibility(View.GONE);
		}
		// Refreshes startDate from the selected date after either branch.
		setCurrentTime();
	}

	//处理返回内容
	private void handleAlarmLogDataResult(byte[] buffer) {
		// Reads a single 13-byte record from the buffer start; shorter buffers are ignored without
		// any message.
		if(buffer != null && buffer.length >= ALARM_LOG_RECORD_LENGTH) {
			int pos = 0;
			// device short address
			byte[] address = new byte[2];
			address[0] = buffer[pos++];
			address[1] = buffer[pos++];
			// The two address bytes become a hex string, which is compared with the address column
			// of the switch table.
			String strAddress = CommonUtil.bytesToHexString(address);
			// log end point
			int endPoint = CommonUtil.byteToInt(buffer[pos++]);

			// log time
			int t_sec = CommonUtil.byteToInt(buffer[pos++]);
			int t_min = CommonUtil.byteToInt(buffer[pos++]);
			int t_hour = CommonUtil.byteToInt(buffer[pos++]);
			int t_day = CommonUtil.byteToInt(buffer[pos++]);
			int t_month = CommonUtil.byteToInt(buffer[pos++]);
			byte[] Year = new byte[2];
			Year[0] = buffer[pos++];
			Year[1] = buffer[pos++];
			int t_year = CommonUtil.bytesToInt(Year);
			StringBuilder sb = new StringBuilder();
            sb.append(t_year).append("-");
            sb.append(timeComplete(t_month)).append("-");
            sb.append(timeComplete(t_day)).append(" ");
            sb.append(timeComplete(t_hour)).append(":");
            sb.append(timeComplete(t_min)).append(":");
            sb.append(timeComplete(t_sec));
            String time = sb.toString();
			byte[] rs_sum = new byte[2];
			rs_sum[0] = buffer[pos++];
			rs_sum[1] = buffer[pos++];
			// Each record carries the total number of matching records, so MaxDateNum is
			// overwritten by every record.
			int sum = CommonUtil.bytesToInt(rs_sum); //总数
			MaxDateNum = sum;
			int status = CommonUtil.byteToInt(buffer[pos++]);
			
			// Status 0 reports no records and status 4 a server error; every other status is
			// treated as a log record.
			if(status == 0){//空
				Toast.makeText(this, getString(R.string.str_log_get_message_is_null), Toast.LENGTH_SHORT).show();
				mListView.setVisibility(View.GONE);
				if(progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}else if(status != 4){
				DataBaseHelper dataBaseHelper = new DataBaseHelper(this);
				SQLiteDatabase db = dataBaseHelper.getDatabase();
				// Looks up the switch name by address and endpoint; the name stays empty when no
				// row matches.
				String selection = "address='" + strAddress 
						+ "' AND endpoint=" + endPoint;
				Cursor cursor = db.query("switch_table", 
						null, selection, null, null, null, null);
				String strName = "";
				// the name of the last matching switch record is used
				while (cursor.moveToNext()) {
					strName = cursor.getString(4);
				}
				if(cursor != null){
					cursor.close();
				}
				AlarmLog log = new AlarmLog();
				log.setAddress(strAddress);
				log.setEndpoint(endPoint);
				log.setName(strName);
				log.setTime(time);
				log.setStatus(status);
				//比较去重
				boolean list_exist = false;
				for(AlarmLog alog: logList){
					if(alog.getAddress().equals(strAddress) 
							&& alog.getEndpoint() == endPoint
							&& alog.getTime().equals(time)){
						list_exist = true;
						break;
					}
				}
				if(!list_exist){
					tempLogList.add(log);
				}
				//数据分页
				if(MaxDateNum <= pageSize){
					if(tempLogList.size() == MaxDateNum){
						if(progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						mListView.setVisibility(View.VISIBLE);
						logList.addAll(tempLogList);
						bt_more.setVisibility(View.VISIBLE);
						log_pg.setVisibility(View.GONE);
						//移除加载更多
						if(mListView.getFooterViewsCount() > 0){
							 mListView.removeFooterView(footer);
							 isLastRow = true;
						}
						mAlarmLogAdapter.notifyDataSetChanged();
					}
				}else {
					// More than one page: for example, a total of 30 gives remainder 0 and a total
					// of 98 gives remainder 8.
					int remainNum = MaxDateNum % pageSize;
					//MaxDateNum=100,pageSize=10;remainNum=0
					if(remainNum == 0){
						mListView.setVisibility(View.VISIBLE);
						// With a total of 30, the page is the last one only when logList already
						// holds 20; at 10 buffered records it is flushed and the footer removed,
						// otherwise the footer is kept for the next page.
						if(MaxDateNum - pageSize == logList.size()){
							if(tempLogList.size() == pageSize){
								if(progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								mListView.setVisibility(View.VISIBLE);
								logList.addAll(tempLogList);
								bt_more.setVisibility(View.GONE);
								log_pg.setVisibility(View.GONE);
								//移除加载更多
								if(mListView.getFooterViewsCount() > 0){
									 mListView.removeFooterView(footer);
									 isLastRow = true;
								}
								mAlarmLogAdapter.notifyDataSetChanged();
							}
						}else {
							if(tempLogList.size() == pageSize){
								if(progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								mListView.setVisibility(View.VISIBLE);
								logList.addAll(tempLogList);
								bt_more.setVisibility(View.VISIBLE);
								log_pg.setVisibility(View.GONE);
								//添加加载更多
								if(mListView.getFooterViewsCount() <= 0){
									mListView.addFooterView(footer);
									isLastRow = false;
								}
								mAlarmLogAdapter.notifyDataSetChanged();
							}
						}
					}else {//MaxDateNum=98,pageSize=10;remainNum=8
						mListView.setVisibility(View.VISIBLE);
						// With a total of 98, full pages of 10 are flushed while more than 10
						// remain; once 90 are shown, the flush waits for 8 and then removes the
						// footer.
						if(MaxDateNum - logList.size() > pageSize){
							if(tempLogList.size() == pageSize){
								if(progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								mListView.setVisibility(View.VISIBLE);
								logList.addAll(tempLogList);
								bt_more.setVisibility(View.VISIBLE);
								log_pg.setVisibility(View.GONE);
								//添加加载更多
								if(mListView.getFooterViewsCount() <= 0){
									mListView.addFooterView(footer);
									isLastRow = false;
								}
								mAlarmLogAdapter.notifyDataSetChanged();
							}
						}else {
							//加载到最后
							if(tempLogList.size() == remainNum){
								if(progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								logList.addAll(tempLogList);
								bt_more.setVisibility(View.VISIBLE);
								log_pg.setVisibility(View.GONE);
								//移除加载更多
								if(mListView.getFooterViewsCount() > 0){
									 mListView.removeFooterView(footer);
									 isLastRow = true;
								}
								mAlarmLogAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}else {
				// Status 4: shows the server error message and hides the list.
				Toast.makeText(this, getString(R.string.str_log_server_exception), Toast.LENGTH_SHORT).show();
				mListView.setVisibility(View.GONE);
				if(progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
	}
	
	/**
	 * Pads values below 10 with a leading zero, so 5 becomes "05".
	 */
	private String timeComplete(int s_min){
		String str_min = "";
		if(s_min < 10){
			str_min = "0"+s_min;
		}else {
			str_min = s_min+"";
		}
		return str_min;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_touch_layout:
			modifyScreenParam(v);
			break;
		default:
			break;
		}
	}
	
	/**
	 * handle check socket network status 
	 * @param dataStringBuffer
	 */
	public void handleCheckSocketNetworkStatus(String dataStringBuffer) {
		if(dataStringBuffer == null || dataStringBuffer.equals("")) {
			return;
		}
		if(dataStringBuffer.equals("0")){
			networkStatus = NET_NO;
		}else if(dataStringBuffer.equals("2")){
			networkStatus = NET_OUT;
		}else {
			networkStatus = NET_IN;
		}
		//初始化头部控件
		initTitle();
		//初始化数据选择列表控件
		initDateChooseListView();
		initContent();
		// Runs last because its local query notifies the adapter made in initContent, and its
		// other-month branch notifies the strip adapter set just before.
		initDate();
	}
	
	/**
	 * Routes network service replies: type 42 goes to record parsing and type 68 to the status
	 * setup, while other types are ignored.
	 */
	private class NetworkServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase(
                    "android.intent.action.network_service_response")){
				Object extra = intent.getSerializableExtra("broadcast_data");
				// An extra missing or of another type is ignored.
				if(!(extra instanceof NetworkServiceRespondData)) {
					return;
				}
				NetworkServiceRespondData data = (NetworkServiceRespondData) extra;
				int type = data.getRespondType();
				switch(type) {
				case 42:
					handleAlarmLogDataResult(data.getDataByteBuffer());
					break;
				case 68:
					handleCheckSocketNetworkStatus(data.getDataStringBuffer());
					break;
				default:
					break;
				}
			}
		}
	}
	
}
