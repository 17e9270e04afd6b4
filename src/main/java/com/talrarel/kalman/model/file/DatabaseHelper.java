/*
 * Manages one SQLite database file holding pass records, city info and system messages, and wraps
 * it in synchronized query, exec, insert, update and delete helpers. getInstance hands out one
 * shared helper, whose constructor opens the writable database at once, so the framework runs
 * onCreate on first use and the tables exist before any query. Every later method works through
 * the db field opened there, and callers own each Cursor returned and must close it. The insert
 * and exec helpers print and swallow SQL errors, while getList and getListPage rethrow them.
 */
package com.talrarel.kalman.model.file;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrarel.kalman.model.bo.PageInfo;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "kalman.db"; //数据库文件名
	
	/**
	 * Schema version given to SQLiteOpenHelper; raising it is what makes the framework call
	 * onUpgrade.
	 */
	private static final int DB_NUB1 = 1;
	private static DatabaseHelper helper;
	/**
	 * Opened once in the constructor and shared by every method below.
	 */
	private SQLiteDatabase db;
	
	//通行记录
	private static final String passRecordSql = "create table IF NOT EXISTS  pass_record_history(_id INTEGER PRIMARY KEY AUTOINCREMENT,userId text,type text,hardEquiId text,tm text,ma text,mi text )" ;
	//城市信息
	private static final String userchatCreateSql = "create table IF NOT EXISTS  cityInfo(cityId varchar(64) primary key,cityParentId  varchar(64),cityParentIds varchar(200),cityName varchar(100),cityType  char(1) )" ;
	//系统消息表
	private static final String systemMessageCreateSql = "create table IF NOT EXISTS  system_message_history(id varchar(200) primary key,userId varchar(200),time bigint(20),type int(8),content text)" ;
	/**
	 * This index must stay after passRecordSql in CREATE_TBL because the table it indexes has to
	 * exist first; it serves the tm lookups in getPassRecordRepeat and the ordering by tm.
	 */
	private static final String tm_index = " CREATE INDEX IF NOT EXISTS tm_index ON pass_record_history (tm)";
	/**  创建表  **/
	private static final String[] CREATE_TBL = { passRecordSql,userchatCreateSql,systemMessageCreateSql,tm_index};

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_NUB1);
		// Opening here makes onCreate or onUpgrade run now rather than on the first query.
		db = getWritableDatabase();
	}

	/**
	 * The first Context passed in builds the helper; later calls return that same helper and
	 * ignore their Context.
	 */
	public static DatabaseHelper getInstance(Context context) {
		if (helper == null) {
			helper = new DatabaseHelper(context);
		}
		return helper;
	}
	
	@Override
	public synchronized void onCreate(SQLiteDatabase db) {
		
		// Statements run in array order, and each uses IF NOT EXISTS, so running them again leaves
		// existing tables alone.
		for(int i=0;i<CREATE_TBL.length;i++){
			db.execSQL(CREATE_TBL[i]);
		}
	}
	
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 1){
			db.execSQL(CREATE_TBL[0]);
		}
	}

	public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, null, null, orderBy, null);
	}

	/**
	 * Failures are printed and dropped, so the caller cannot tell whether the statement ran.
	 */
	public synchronized void execSQL(String sql) {
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public synchronized void execSQL(String sql, String[] columns) {
		try {
			db.execSQL(sql, columns);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * The SQL runs as given, with whereValue bound to its ? placeholders; an SQLiteException goes
	 * back to the caller.
	 */
	public synchronized Cursor getList(String sql, String[] whereValue) throws SQLiteException {

		StringBuffer sb =new StringBuffer(sql);
		try {
			return db.rawQuery(sb.toString(), whereValue);
		}  catch (SQLiteException e) {
			throw e;
		}
	}
	
	public synchronized  void inser(String sql, Object[] objs) {
		try {
			db.execSQL(sql, objs);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	public synchronized void delete(String table, String whereClause, String[] whereArgs) {
		db.delete(table, whereClause, whereArgs);
	}
	public synchronized long update(String table, ContentValues values,String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}
	
	
	/***
	 * 获取系统消息是否重复  存在就是重复
	 * @param tm
	 * @return
	 */
	public int getSystemMessageRepeat(String tm) {
		// id is the primary key, so the count is 0 or 1; the loop keeps the single row's value,
		// e.g. 1 for an id already stored.
		Cursor cursor = db.rawQuery("select count(id) from system_message_history where id=?", new String[]{String.valueOf(tm)});
		int count = 0;
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	/***
	 * 查询消息记录
	 * @param messageType
	 * @param userId
	 * @return
	 */
	public Cursor systemMessageQueryType(int messageType,String userId) {
		// messageType is written into the SQL as a number while userId is bound as an argument;
		// rows come back newest time first.
		StringBuffer stringBuffer = new StringBuffer("select id,time,content from system_message_history where userId=? and type=")
											.append(messageType).append(" order by time desc");
		Cursor cursor = db.rawQuery(stringBuffer.toString(), new String[]{String.valueOf(userId)});
		return cursor;
	}
	
	/***
	 * 系统消息
	 * @param id
	 * @param time
	 * @param type
	 * @param content
	 */
	public synchronized void addSystemMessage(String id,String userId,long time,int type,String content) {
		try {
		String sql = "INSERT INTO system_message_history (id,userId,time,type,content) VALUES (?,?,?,?,?)";
			// A duplicate id breaks the primary key, and inser catches and prints that error, so
			// the row is simply not added.
			inser(sql, new Object[]{id,userId,time,type,content});
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 通行记录查询
	 * @param hardEquiId
	 * @return
	 */
	public Cursor queryPassRecord(String userId,String hardEquiId) {
		String sql = "select type,tm,mi,ma from pass_record_history where userId=? and hardEquiId=? order by tm desc";
		Cursor cursor = null;
		try {
			// The cursor stays null if the query throws, so callers must check it. tm is a text
			// column, so the descending order compares strings.
			cursor = db.rawQuery(sql, new String[]{String.valueOf(userId), String.valueOf(hardEquiId)});
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return cursor;
	}
	
	/***
	 *  添加通行记录
	 * @param userId
	 * @param type
	 * @param hardEquiId
	 * @param tm
	 * @param ma
	 * @param mi
	 */
	public synchronized void addPassRecord(String userId,String type,String hardEquiId,String tm,String ma,String mi) {
		try {
		String sql = "INSERT INTO pass_record_history (userId,type,hardEquiId,tm,ma,mi) VALUES (?,?,?,?,?,?)";
			inser(sql, new Object[]{userId,type,hardEquiId,tm,ma,mi});
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
	/***
	 * 获取消息是否重复  存在就是重复
	 * @param tm
	 * @return
	 */
	public int getPassRecordRepeat(String tm) {
		// tm is not unique in this table, so the count can go above 1 when several records share a
		// tm.
		Cursor cursor = db.rawQuery("select count(tm) from pass_record_history where tm=?", new String[]{String.valueOf(tm)});
		int count = 0;
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	
	public synchronized <T> PageInfo getListPage(String sql, String[] whereValue, PageInfo pageInfo) throws SQLiteException {
		// SQLite reads LIMIT a,b as skip a rows then take b, so a start of 20 with 10 per page
		// returns rows 21 to 30; sql must not already carry a LIMIT.
		StringBuffer sb =new StringBuffer(sql)
		.append(" limit ").append(pageInfo.getStrat()).append(",").append(pageInfo.getEachPage());
		Cursor queryCursor;
		try {
			queryCursor = db.rawQuery(sb.toString(), whereValue);
		} catch (SQLiteException e) {
			throw e;
		}
		// The open cursor is passed to pageInfo and is not closed here.
		pageInfo.setNoPangeInfo(queryCursor);
		return pageInfo;
	}

}
