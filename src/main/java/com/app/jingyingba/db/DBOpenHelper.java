/*
 * Creates and upgrades a SQLite database holding notification rows in one table. The static
 * strings are the column names that SQLOperateImpl writes and reads.
 */
package com.app.jingyingba.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	public static String DB_NAME = "lanou.db";
	public static int DB_VERSION = 5;

	// 消息表
	public static String TABLE_NOTI = "tb_noti";
	// 表中的字段
	public static String Title = "title";
	public static String Content = "content";
	public static String Data = "data";
	public static String Type = "type";
	public static String M_Type = "m_type";
	public  static String M_Id="m_id";


	public DBOpenHelper(Context context) {

		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column names here must match the static strings above, since inserts and cursor
		// lookups are built from those strings.
		String sql_tb_noti = "create table tb_noti"
				+ "(_id Integer primary key autoincrement,title text,"
				+ "data text,type text,m_type text,m_id text,"
				+ "content text)";
		db.execSQL(sql_tb_noti);
	}




	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DB_VERSION = newVersion;
		// Any version change drops the table and recreates it empty, so stored notifications do
		// not survive an upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTI);
		onCreate(db);

	}


}
