/*
 * Opens the SQLite database named by DB_NAME through SQLiteOpenHelper and, when it is first
 * created, builds one table whose table and column names come from
 * ChatUnitwithGroupidManager.TABLE_CAURSE: an autoincrementing integer key plus username and
 * password text columns.
 */
package com.welmerix.SqlHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**登陆过的帐号的密码表 数据库**/
public class ChatUnitwithGroupidHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "login.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database instead of
	 * onCreate.
	 */
	private static final int DB_VERSION = 1;

	public ChatUnitwithGroupidHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + ChatUnitwithGroupidManager.TABLE_CAURSE.TABLE_NAME + " ("
				+ ChatUnitwithGroupidManager.TABLE_CAURSE.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ChatUnitwithGroupidManager.TABLE_CAURSE.COLUMN_USERNAME + " TEXT, "
				+ ChatUnitwithGroupidManager.TABLE_CAURSE.COLUMN_PASSWORD + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
