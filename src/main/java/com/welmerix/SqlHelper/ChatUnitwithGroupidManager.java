/*
 * Keeps remembered login accounts, as username and password pairs, in the SQLite table "login"
 * behind one shared instance. The first getInstance call builds the helper and opens a writable
 * database, and every later insert, cancle and query call reuses it. insert and cancle both look
 * the username up first, so insert never adds a name that is already stored, and a delete only
 * runs when a row matches. query returns every row as a Usermessage.
 */
package com.welmerix.SqlHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welmerix.databean.Usermessage;

import java.util.ArrayList;

/**登陆过的帐号的密码表**/
public class ChatUnitwithGroupidManager {
	
	/**
	 * Table and column names used by every statement below; the _id column is never read here.
	 */
	class  TABLE_CAURSE{		
		public static final String TABLE_NAME="login";
		public static final String COLUMN_USERNAME="username";
		public static final String COLUMN_PASSWORD="password";
		public static final String COLUMN_ID="_id";
	}

	private SQLiteDatabase mDB;

	/**
	 * Created lazily by the first getInstance call; that method is synchronized so two threads
	 * cannot each build an instance.
	 */
	private static ChatUnitwithGroupidManager mInstance;

	public static synchronized ChatUnitwithGroupidManager getInstance(
			Context context) {
		if (mInstance == null) {
			mInstance = new ChatUnitwithGroupidManager(context);
		}

		return mInstance;
	}

	private ChatUnitwithGroupidManager(Context context) {
		ChatUnitwithGroupidHelper dbHelper = new ChatUnitwithGroupidHelper(context);// 第一次获取数据库的时候会回调onCreate方法

		mDB = dbHelper.getWritableDatabase();
	}

	/**
	 *插入登陆者帐号密码（帐号已存在时不插入）
	 *
	 * */

	public void insert(Usermessage usermessage) {
		
		// Only the username column is fetched, because only the row count matters here.
		Cursor query = mDB.query(TABLE_CAURSE.TABLE_NAME, new String[]{TABLE_CAURSE.COLUMN_USERNAME},  TABLE_CAURSE.COLUMN_USERNAME+"=?", new String[]{usermessage.username}, null, null, null);
		// Zero matches means the username is new; an existing name keeps its stored password
		// rather than being updated.
		if(query.getCount()==0){
			ContentValues values = new ContentValues();
			values.put(TABLE_CAURSE.COLUMN_USERNAME, usermessage.username);
			values.put(TABLE_CAURSE.COLUMN_PASSWORD, usermessage.password);
			mDB.insert(TABLE_CAURSE.TABLE_NAME, null, values);			
		}
		query.close();
	}
	/**
	 *根据登陆帐号删除记录
	 *
	 * */
	public void cancle(Usermessage usermessage){
		
		Cursor query = mDB.query(TABLE_CAURSE.TABLE_NAME, new String[]{TABLE_CAURSE.COLUMN_USERNAME}, TABLE_CAURSE.COLUMN_USERNAME+"=?", new String[]{usermessage.username}, null, null, null);
		// Deletes every row with this username, and only when at least one exists.
		if(query.getCount()!=0){
			mDB.delete(TABLE_CAURSE.TABLE_NAME, TABLE_CAURSE.COLUMN_USERNAME+"=?", new String[]{usermessage.username});
		}
		query.close();
		
		
	}
	/**
	 * 
	 * 查询登陆记录表
	 * 
	 * */
	public ArrayList<Usermessage> query(){
		Cursor cursor = mDB.query(TABLE_CAURSE.TABLE_NAME, null,null,null, null, null, null);
		// moveToFirst returns false on an empty table, so the loop is skipped and an empty list is
		// returned.
		boolean result = cursor.moveToFirst();
		ArrayList<Usermessage> mData = new ArrayList<Usermessage>();
	
		while (result) {
			String username = cursor
					.getString(cursor.getColumnIndex(TABLE_CAURSE.COLUMN_USERNAME));
			String password = cursor
					.getString(cursor.getColumnIndex(TABLE_CAURSE.COLUMN_PASSWORD));			
			Usermessage mUserMessage = new Usermessage(username, password);
			mData.add(mUserMessage);
			result = cursor.moveToNext();
		}

		cursor.close();
		return mData;
	}
}
