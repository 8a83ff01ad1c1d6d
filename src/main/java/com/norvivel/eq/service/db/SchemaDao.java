/*
 * Keeps table creation and upgrades in AppConstants, so every subclass opens appdata.db and shares
 * one schema routine.
 */
package com.norvivel.eq.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norvivel.eq.AppConstants;

/**
 * 把表结构的维护与表的操作分开
 * 
 * @param <T>
 */
public abstract class SchemaDao<T> extends BaseDao<T> {

	public SchemaDao(Context context, int version, String tableName,
			String[] columns) {
		super(context, version, tableName, columns);
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {
		AppConstants.createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		AppConstants.upgradeTables(db, oldVersion, newVersion);
	}

}
