/*
 * Extends SQLiteOpenHelper, leaving table creation and upgrades to subclasses and adding a cursor
 * close that accepts null, so finally blocks can close a cursor whose query never ran.
 */
package com.norvivel.eq.service.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

	protected List<String> tables;
	
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	
	@Override
	public abstract void onCreate(SQLiteDatabase db);

	@Override
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) ;
	
	/**
	 * 关闭数据库游标，减少代码里if ...finally ..if
	 * 
	 * @param cursor
	 */
	protected void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

}
