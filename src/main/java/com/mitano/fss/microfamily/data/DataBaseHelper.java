/*
 * Defines the SQLite schema of the app's local store and offers query and save helpers over it.
 * SQLiteOpenHelper calls onCreate to build all eight tables when the file is first opened, and
 * calls onUpgrade, which drops and rebuilds them, when DATABASE_VERSION rises. Most helpers take
 * an open SQLiteDatabase, typically from getDatabase, and hand back a Cursor that the caller must
 * close. The key-value and status helpers instead read their cursor to the end, close it and
 * return plain values. Several helpers read columns by fixed index, so those indexes depend on the
 * column order in the CREATE statements.
 */
package com.mitano.fss.microfamily.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.mitano.fss.microfamily.common.CommonUtil;
import com.mitano.fss.microfamily.remote.RemoteDiyKeyValueEntity;

import java.util.ArrayList;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "micro_family.db";

	public static final String DB_SWITCH_TABLE = "switch_table";
	
	public static final String DB_PROFILES_TABLE = "profiles_table";
	
	public static final String DB_PROFILES_SWITCH_TABLE = "profiles_switch_table";
	
	public static final String DB_ALARM_LOG_TABLE = "alarm_log_table";
	
	public static final String DB_REMOTE_ALARM_LOG_TABLE = "alarm_log_remote_table";
	
	public static final String DB_REMOTE_ADD_DEVICE_TABLE = "remote_control_table";
	
	public static final String DB_ERROR_CAMERA_TABLE = "error_camera_table";
	
	public static final String DB_REMOTE_DIY_KEY_VALUE_TABLE="remote_diy_key_value";

	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, which
	 * discards every stored row.
	 */
	private static final int DATABASE_VERSION = 3;//数据表版本号
	
	/**
	 * Column order here fixes the indexes read by getSwitchOnlineStatus: _id is 0, so online falls
	 * at index 7.
	 */
	private static final String DB_SWITCH_CREATE = "CREATE TABLE switch_table ("
			+"_id integer primary key autoincrement,"
			+ "type INTEGER,"
			+ "address NVARCHAR,"
			+ "endpoint INTEGER,"
			+ "name NVARCHAR,"
			+ "ieee NVARCHAR,"
			+"sn NVARCHAR,"
			+"online INTEGER,"
			+"state INTEGER,"
			+"data1 INTEGER,"
			+"data2 INTEGER,"
			+"data3 INTEGER,"
			+"path NVARCHAR,"
			+"attrid NVARCHAR,"
			+"attrtype1 INTEGER,"
			+"attrtype2 INTEGER,"
			+"security INTEGER"
			+");";
	
	private static final String DB_PROFILES_CREATE = "CREATE TABLE profiles_table ("
			+"_id integer primary key autoincrement,"
			+"sceneid NVARCHAR," 
			+"scenename NVARCHAR,"
			+"scenelogo INTEGER," 
			+"scenestatus INTEGER"
			+");";
	
	private static final String DB_PROFILES_SWITCH_CREATE = "CREATE TABLE profiles_switch_table ("
			+ "_id integer primary key autoincrement,"
			+ "type INTEGER," 
			+ "address NVARCHAR ,"
			+ "endpoint INTEGER," 
			+ "state INTEGER,"
			+ "level INTEGER,"
			+ "hue INTEGER,"
			+ "saturation INTEGER,"
			+ "sceneid NVARCHAR,"
			+ "oid INTEGER,"
			+ "endoid"
			+ "INTEGER" 
			+");";
	
	private static final String DB_ALARM_LOG_CREATE = "CREATE TABLE alarm_log_table ("
			+ "_id integer primary key autoincrement,"
			+ "address NVARCHAR ,"
			+ "endpoint INTEGER," 
			+ "name NVARCHAR,"
			+ "date NVARCHAR"
			+");";

	/**
	 * getDiyRemoteColsNewIndex reads cols by index 6, so inserting a column before cols shifts
	 * what it reads.
	 */
	private static final String DB_REMOTE_ADD_DEVICE_CREATE = "CREATE TABLE remote_control_table ("
			+ "_id integer primary key autoincrement,"//0
			+ "name NVARCHAR,"//1
			+ "devicetype INTEGER,"//2
			+ "remotetype INTEGER,"//3
			+ "address NVARCHAR ,"//4
			+ "endpoint INTEGER,"//5
			+"cols INTEGER,"//6
			+"rows INTEGER,"//7
			+"open NVARCHAR,"
			+"close NVARCHAR,"
			+"data1 INTEGER,"
			+"data2 INTEGER,"
			+"data3 INTEGER,"
			+"data4 INTEGER,"
			+"data5 INTEGER,"
			+"data6 INTEGER,"
			+"data7 INTEGER,"
			+"data8 INTEGER"//17
			+");";


	private static final String DB_REMOTE_ALARM_LOG_CREATE = "CREATE TABLE alarm_log_remote_table ("
			+ "_id integer primary key autoincrement,"
			+ "address NVARCHAR ,"
			+ "endpoint INTEGER," 
			+ "name NVARCHAR,"
			+ "date NVARCHAR,"
			+ "status INTEGER"
			+");";
	
	private static final String DB_ERROR_CAMERA_CREATE = "CREATE TABLE error_camera_table ("
			+ "_id integer primary key autoincrement,"
			+ "sn NVARCHAR ,"
			+ "account NVARCHAR,"
			+ "pwd NVARCHAR"
			+");";
	
	/**
	 * keyname is index 2, keyvalue 3 and viewid 11, which the key-value readers below use
	 * directly, while isKeyValueExist reads _id at index 0.
	 */
	private static final String DB_REMOTE_DIY_KEY_VALUE_CREATE = "CREATE TABLE remote_diy_key_value ("
			+ "_id integer primary key autoincrement,"
			+ "keyid INTEGER,"
			+ "keyname NVARCHAR,"
			+ "keyvalue NVARCHAR,"
			+ "gatewaysn NVARCHAR,"
			+ "devicetype INTEGER,"
			+ "address NVARCHAR ,"
			+ "endpoint INTEGER,"
			+"remotetype INTEGER,"
			+"cols INTEGER,"
			+"rows INTEGER,"
			+"viewid INTEGER"
			+");";
	
	public DataBaseHelper(Context context) {
		// Passing a null CursorFactory selects the default cursor; the file itself is opened only
		// on the first getWritableDatabase or getReadableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// 获取数据库
	public SQLiteDatabase getDatabase() {
		SQLiteDatabase db = null;
		// When the writable open throws SQLiteException the read-only handle is returned instead,
		// so callers may get a database that rejects writes; a failure of that second open
		// propagates to the caller.
		try {
			db = getWritableDatabase();
		} catch (SQLiteException ex) {
			db = getReadableDatabase();
		}
		return db;
	}

	/**
	 *第一次创建表调用
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs this once for a new file inside a transaction, so if any statement
		// throws, none of the tables are kept.
		db.execSQL(DB_SWITCH_CREATE);
		db.execSQL(DB_PROFILES_CREATE);
		db.execSQL(DB_PROFILES_SWITCH_CREATE);
		db.execSQL(DB_ALARM_LOG_CREATE);
		db.execSQL(DB_REMOTE_ADD_DEVICE_CREATE);
		db.execSQL(DB_REMOTE_ALARM_LOG_CREATE);
		db.execSQL(DB_ERROR_CAMERA_CREATE);

		db.execSQL(DB_REMOTE_DIY_KEY_VALUE_CREATE);
	}

	/**
	 *更新表调用
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops every table whatever oldVersion and newVersion are, then rebuilds through
		// onCreate, so switches, scenes, logs and remote key values are all discarded on each
		// version bump.
		db.execSQL("DROP TABLE IF EXISTS switch_table");
		db.execSQL("DROP TABLE IF EXISTS profiles_table");
		db.execSQL("DROP TABLE IF EXISTS profiles_switch_table");
		db.execSQL("DROP TABLE IF EXISTS alarm_log_table");
		db.execSQL("DROP TABLE IF EXISTS remote_control_table");
		db.execSQL("DROP TABLE IF EXISTS alarm_log_remote_table");
		db.execSQL("DROP TABLE IF EXISTS error_camera_table");
		db.execSQL("DROP TABLE IF EXISTS remote_diy_key_value");
		onCreate(db);
	}
	
	/**
	 * 获取开关表
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getSwitchCursor(SQLiteDatabase db) {
		// Each ? pairs with one entry of arg by position, so adding a type means adding both an OR
		// clause and an array entry; rows come back with the highest type code first.
		String where = "type = ? "
				+ "OR type = ? "//双开开关，冷暖
				+ "OR type = ? "//插座
				+ "OR type = ? "//双开插座
				+ "OR type = ? "//灯光效果
				+ "OR type = ? "//调速风扇
				+ "OR type = ? " //转向风扇
				+ "OR type = ? "//中央空调
				+ "OR type = ? ";//单路空调
			
		String arg[] = {"1","257", "2","81","258","513","515","9","10"};
		Cursor cursor = db.query(DB_SWITCH_TABLE, null, where, arg, null, null,
				"type DESC");
		return cursor;
	}
	
	/**
	 * 获取当前电量
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getSwitchPowerCursor(SQLiteDatabase db) {
		// Selects only rows of type 2, with no ORDER BY, so order is whatever SQLite returns.
		String where = "type = ? ";
			
		String arg[] = {"2"};
		Cursor cursor = db.query(DB_SWITCH_TABLE, null, where, arg, null, null,null);
		return cursor;
	}
	
	/**
	 * 获取当前电量双路
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getSwitchDoubleCursor(SQLiteDatabase db) {
		String where = "type = ? ";
			
		String arg[] = {"259"};
		Cursor cursor = db.query(DB_SWITCH_TABLE, null, where, arg, null, null,null);
		return cursor;
	}
	
	/**
	 * 获取添加开关表
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getaddSwitchCursor(SQLiteDatabase db) {
		// Uses the type codes of getSwitchCursor except 10, and leaves rows unsorted.
		String where = "type = ? "
				+ "OR type = ? "//双开开关，冷暖
				+ "OR type = ? "//插座
				+ "OR type = ? "//双开插座
				+ "OR type = ? "//灯光效果
				+ "OR type = ? "//转向风扇
				+ "OR type = ? " //调速风扇
				+ "OR type = ? ";//中央空调
			
		String arg[] = {"1","257", "2","81","258","515","513","9"};
		Cursor cursor = db.query(DB_SWITCH_TABLE, null, where, arg, null, null,null);
		return cursor;
	}
	
	/**
	 * 获取在线状态下的定时器开关表
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getTimeTaskSwitchCursor(SQLiteDatabase db) {
		// The parentheses make online = 1 apply to every listed type; without them AND would bind
		// only to the last OR term.
		String where = "(type = ? "
				+ "OR type = ? "//双开开关，冷暖
				+ "OR type = ? "//插座
				+ "OR type = ? "//双开插座
				+ "OR type = ? "//灯光效果
				+ "OR type = ? "//转向风扇
				+ "OR type = ? " //调速风扇
				+ "OR type = ? ) "//中央空调
				+ "AND online = 1";//在线状态
			
		String arg[] = {"1","257", "2","81","258","515","513","9"};
		Cursor cursor = db.query(DB_SWITCH_TABLE, null, where, arg, null, null,null);
		return cursor;
	}
	
	/**
	 * 获取传感器
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getSensorCursor(SQLiteDatabase db) {
		String where = "type = ? "
				+ "OR type = ? "
				+ "OR type = ? "
				+ "OR type = ? "
				+ "OR type = ? "
				+ "OR type = ? ";
		String arg[] = {"263","262", "770","264","265","266"};
		Cursor cursor = db.query(DB_SWITCH_TABLE, null, where, arg, null, null,
				"type DESC");
		return cursor;
	}
	
	/**
	 * 安防
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getSecurityCursor(SQLiteDatabase db) {
		// Same codes as getSensorCursor plus 1025.
		String where = "type = ? "
				+ "OR type = ? "
				+ "OR type = ? "
				+ "OR type = ? "
				+ "OR type = ? "
				+ "OR type = ? "
				+ "OR type = ? ";
		String arg[] = {"263","262", "770","264","265","1025","266"};
		Cursor cursor = db.query(DB_SWITCH_TABLE, null, where, arg, null, null,
				"type DESC");
		return cursor;
	}
	
	/**
	 * 场景添加设备
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getSceneAddedSwitchCursor(SQLiteDatabase db) {
		// Excludes the eight listed codes rather than including; a row with a NULL type also drops
		// out, because NULL <> x is never true in SQL.
		String where = "type <> ? "
				+ "AND type <> ? "
				+ "AND type <> ? "
				+ "AND type <> ? "
				+ "AND type <> ? "
				+ "AND type <> ? "
				+ "AND type <> ? "
				+ "AND type <> ? ";
			
		String arg[] = {"262","1025", "264","6","265","259","770","266"};
		Cursor cursor = db.query(DB_SWITCH_TABLE, null, where, arg, null, null,
				"type DESC");
		return cursor;
	}
	
	/**
	 * 获取报警传感器
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getAlarmSwitchCursor(SQLiteDatabase db) {
		// Same codes as getSensorCursor minus 770.
		String where = "type = ? "
				+ "OR type = ? "
				+ "OR type = ? "
				+ "OR type = ? "
				+ "OR type = ? ";
		String arg[] = {"263","262", "264","265","266"};
		Cursor cursor = db.query(DB_SWITCH_TABLE, null, where, arg, null, null,
				"type DESC");
		return cursor;
	}
	
	/**
	 * 遥控器
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getRemoteCursor(SQLiteDatabase db) {
		String where = "type = ?";
		
		String arg[] = {"6"};
		Cursor cursor = db.query(DB_SWITCH_TABLE, null, where, arg, null, null,
				"type DESC");
		return cursor;
	}
	
	/**
	 * 获取非自定义类型的遥控器
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getRemoteControlNoDiyCursor(SQLiteDatabase db) {
		// Filters remote_control_table by rows rather than by type; rows equal to 255 are left
		// out, and so are rows whose rows column is NULL.
		String where = "rows <> ? ";
		
		String arg[] = {"255"};
		Cursor cursor = db.query(DB_REMOTE_ADD_DEVICE_TABLE, null, where, arg, null, null,
				"remotetype DESC");
		return cursor;
	}
	
	/**
	 * 遥控器表
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getRemoteControlCursor(SQLiteDatabase db) {
		Cursor cursor = db.query(DB_REMOTE_ADD_DEVICE_TABLE, null, null, null, null, null,
				"remotetype DESC");
		return cursor;
	}
	
	public Cursor getHandleRemoteCursor(SQLiteDatabase db, String address, int endPoint,
			int remoteType, int cols, int rows) {
		String where = "remotetype = ? "
				+ "AND cols = ? "
				+ "AND rows = ?";
		// The ints are bound as strings; SQLite applies the INTEGER column affinity when
		// comparing, so "3" still matches a stored 3.
		String arg[] = {remoteType+"", cols+"", rows+""};
		Cursor cursor = db.query(DB_REMOTE_ADD_DEVICE_TABLE, null, where, arg, null, null,
				null);
		return cursor;
	}
	
	/**
	 * 查找对应对象
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getSwitchByAddressAndEndPoindCursor(SQLiteDatabase db,
			String address, int endPoint) {
		// The schema has no uniqueness constraint on address and endpoint, so the cursor can hold
		// more than one row.
		String where = "address = ? " + "AND endpoint = ?";
		String arg[] = { address, String.valueOf(endPoint) };
		Cursor cursor = db.query(DB_SWITCH_TABLE, null, where, arg, null, null,
				null);
		return cursor;
	}
	
	/**
	 * 查找对应对象
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getProfilesNameCursor(SQLiteDatabase db, String id) {
		String where = "sceneid = ?";
		// String.valueOf of a null id yields the text "null", which is then matched literally
		// against sceneid.
		String arg[] = { String.valueOf(id) };
		Cursor cursor = db.query(DB_PROFILES_TABLE, null, where, arg, null, null,
				null);
		return cursor;
	}
	
	/**
	 * 获取所有profiles
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getProfilesCursor(SQLiteDatabase db) {
		// sceneid has text affinity, so DESC sorts as text: "9" comes before "10".
		Cursor cursor = db.query(DB_PROFILES_TABLE, null, null, null, null, null,
				"sceneid DESC");
		return cursor;
	}
	
	/**
	 * 获取所有profiles_switch
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getProfilesSwitchCursor(SQLiteDatabase db) {
		Cursor cursor = db.query(DB_PROFILES_SWITCH_TABLE, null, null, null, null, null,null);
		return cursor;
	}
	
	/**
	 * 查找报警日志内容
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getAlarmLogByDateCursor(SQLiteDatabase db, String address, int endPoint,
			String startDateString, String endDateString) {
		String where = null;
		String[] whereArg = null;
		// Address "0000" with endpoint 0 widens the query to every device's log; address must not
		// be null, since equals is called on it.
		if(address.equals("0000") && (endPoint==0)){
			where = "date > ? "
					+ "AND date < ?";
			whereArg = new String[] {startDateString, endDateString};
		}else {
			where = "address = ? "
					+ "AND endpoint = ? "
					+ "AND date > ? "
					+ "AND date < ?";
			// date is stored as text, so the bounds compare as strings and order correctly only
			// when both sides share one fixed-width format; both bounds are exclusive.
			whereArg = new String[] { address, String.valueOf(endPoint), startDateString, endDateString };
		}
		
		Cursor cursor = db.query(DB_ALARM_LOG_TABLE, null, where, whereArg, null, null,
				"date DESC");
		return cursor;
	}
	
	/**
	 * 获取遥控器报警未读信息
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getRemoteAlarmLogCursor(SQLiteDatabase db) {
		Cursor cursor = db.query(DB_REMOTE_ALARM_LOG_TABLE, null, null, null, null, null,null );
		return cursor;
	}
	
	/**
	 * 获取报错的监控设备
	 * 
	 * @param db
	 * @return
	 */
	public Cursor getErrorCameraCursor(SQLiteDatabase db) {
		Cursor cursor = db.query(DB_ERROR_CAMERA_TABLE, null, null, null, null, null,
				null);
		return cursor;
	}
	
	public void saveDiyRemote(SQLiteDatabase db, RemoteDiyKeyValueEntity remoteDiyKeyValueEntityEntity) {
		// Upserts one key: the _id found by isKeyValueExist decides between an insert and an
		// update of only that row, where keyname, keyvalue, devicetype and viewid are overwritten.
		ContentValues values = new ContentValues();
		values.put("keyid", remoteDiyKeyValueEntityEntity.getKeyId());
		values.put("keyname", remoteDiyKeyValueEntityEntity.getKeyName());
		values.put("keyvalue", remoteDiyKeyValueEntityEntity.getKeyValue());
		values.put("gatewaysn", remoteDiyKeyValueEntityEntity.getGatewaySn());
		values.put("devicetype", remoteDiyKeyValueEntityEntity.getDeviceType());
		values.put("address", remoteDiyKeyValueEntityEntity.getAddress());
		values.put("endpoint", remoteDiyKeyValueEntityEntity.getEndpoint());
		values.put("remotetype", remoteDiyKeyValueEntityEntity.getRemoteType());
		values.put("cols", remoteDiyKeyValueEntityEntity.getCols());
		values.put("rows", remoteDiyKeyValueEntityEntity.getRows());
		values.put("viewid", remoteDiyKeyValueEntityEntity.getViewId());
		
		long is = isKeyValueExist(db, remoteDiyKeyValueEntityEntity);
		if (is == -1) {
			db.insert(DB_REMOTE_DIY_KEY_VALUE_TABLE, null, values);
		}else {
			// The _id comes back from the database as a long, so concatenating it into the clause
			// needs no quoting.
			long num = db.update(DB_REMOTE_DIY_KEY_VALUE_TABLE, values, "_id=" + is, null);
		}
	}
	
	
	public long isKeyValueExist(SQLiteDatabase db, RemoteDiyKeyValueEntity remoteDiyKeyValueEntityEntity) {
		// Returns the _id of a row matching the gateway, key id, address, endpoint, remote type,
		// cols and rows, or -1 when none matches; column 0 is _id per the CREATE statement, and
		// with several matches the last row read wins.
		long result = -1;
		String whereClause = "gatewaysn=? AND keyid=? AND address=? AND endpoint=? AND remotetype=?"
				+ " AND cols=? AND rows=?";
		String[] whereArgs = { String.valueOf(remoteDiyKeyValueEntityEntity.getGatewaySn()),
				String.valueOf(remoteDiyKeyValueEntityEntity.getKeyId()),
				String.valueOf(remoteDiyKeyValueEntityEntity.getAddress()),
				String.valueOf(remoteDiyKeyValueEntityEntity.getEndpoint()),
				String.valueOf(remoteDiyKeyValueEntityEntity.getRemoteType()),
				String.valueOf(remoteDiyKeyValueEntityEntity.getCols()),
				String.valueOf(remoteDiyKeyValueEntityEntity.getRows()) };
		Cursor cursor = db.query(DB_REMOTE_DIY_KEY_VALUE_TABLE, null, whereClause, whereArgs, null, null, null);
		while (cursor.moveToNext()) {
			int keyIdIndex = 0;
			result = cursor.getInt(keyIdIndex);
		}
		cursor.close();
		
		return result;
	}
	
	public String getKeyValueFromDiyRemoteKVTable(SQLiteDatabase db, String gatewaySN, int keyId, String address, int endPoint, 
			int remoteType, int cols, int rows) {
		// Returns keyvalue from column 3 of the last matching row, or null when no row matches.
		String keyValue = null;
		String whereClause = "gatewaysn=? AND keyid=? AND address=? AND endpoint=? AND remotetype=?"
				+ " AND cols=? AND rows=?";
		String[] whereArgs = { String.valueOf(gatewaySN), String.valueOf(keyId), String.valueOf(address),
				String.valueOf(endPoint), String.valueOf(remoteType), String.valueOf(cols), String.valueOf(rows) };
		Cursor cursor = db.query(DB_REMOTE_DIY_KEY_VALUE_TABLE, null, whereClause, whereArgs, null, null, null);
		while (cursor.moveToNext()) {
			int valueIndex = 3;
			keyValue = cursor.getString(valueIndex);
		}
		cursor.close();
		
		return keyValue;
	}
	
	/**
	 * @param db
	 * @return
	 */
	public int getDiyRemoteColsNewIndex(SQLiteDatabase db, String gatewaySN,  String address, int endPoint, 
			int remoteType, int rows) {
		// Adds one to the value CommonUtil.getMaxNum returns for the collected cols values, read
		// from column 6 of remote_control_table; with no matching rows the result is 0.
		int colsNewIndex = 0;
		String whereClause = "address=? AND address=? AND endpoint=? AND remotetype=? AND rows=?";
		String[] whereArgs = { String.valueOf(address), String.valueOf(address), String.valueOf(endPoint),
				String.valueOf(remoteType), String.valueOf(rows) };
		Cursor cursor = db.query(DB_REMOTE_ADD_DEVICE_TABLE, null, whereClause, whereArgs, null, null, null);
		List<Integer> colsList = new ArrayList<Integer>();
		while (cursor.moveToNext()) {
			int colIndex = 6;
			int col = cursor.getInt(colIndex);
			colsList.add(col);
		}
		cursor.close();
		if (colsList != null && colsList.size() > 0) {
			int maxCols = CommonUtil.getMaxNum(colsList);
			colsNewIndex = maxCols +1;
		}else {
			colsNewIndex = 0;
		}
		
		return colsNewIndex;
	}
	
	public List<RemoteDiyKeyValueEntity> getKeyNameFromDiyRemoteKVTable(SQLiteDatabase db, String gatewaySN,  String address, int endPoint, 
			int remoteType, int cols, int rows) {
		// Builds fresh entities holding only keyname (column 2) and viewid (column 11) for each
		// key of one remote layout, leaving their other fields unset; an empty list, never null,
		// comes back when nothing matches.
		List<RemoteDiyKeyValueEntity> keyNameList = new ArrayList<RemoteDiyKeyValueEntity>();
		String whereClause = "gatewaysn=? AND address=? AND endpoint=? AND remotetype=? AND cols=? AND rows=?";
		String[] whereArgs = { String.valueOf(gatewaySN), String.valueOf(address), String.valueOf(endPoint),
				String.valueOf(remoteType), String.valueOf(cols), String.valueOf(rows) };
		Cursor cursor = db.query(DB_REMOTE_DIY_KEY_VALUE_TABLE, null, whereClause, whereArgs, null, null, null);
		while (cursor.moveToNext()) {
			int viewIdIndex = 11;
			int viewId = cursor.getInt(viewIdIndex);
			
			int keyIndex = 2;
			String keyName = cursor.getString(keyIndex);
			RemoteDiyKeyValueEntity remoteDiyKeyValueEntity1 = new RemoteDiyKeyValueEntity();
			remoteDiyKeyValueEntity1.setKeyName(keyName);
			remoteDiyKeyValueEntity1.setViewId(viewId);
			keyNameList.add(remoteDiyKeyValueEntity1);
		}
		cursor.close();
		
		return keyNameList;
	}
	
	public int getSwitchOnlineStatus(SQLiteDatabase mDataBase, String address, int endPoint) {
		// Starts at 1, so a device missing from switch_table reads as online; with several
		// matching rows the last one read wins.
		int on_line = 1;
		String whereClause = "address=? AND endpoint=?";
		String[] whereArgs = { String.valueOf(address), String.valueOf(endPoint) };
		Cursor cursor = mDataBase.query(DB_SWITCH_TABLE, null, whereClause, whereArgs,
				null, null, null);
		while (cursor.moveToNext()) {
			// column 7 is "online"
			on_line = cursor.getInt(7);
		}
		cursor.close();
		return on_line;
	}

}
