/*
 * Stores earthquakes in a favourites table, writing each EarthQuake field to a named column and
 * rebuilding the model from a row by column position.
 */
package com.norvivel.eq.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.AppConstants;
import com.norvivel.eq.bean.eq.EarthQuake;

import java.util.Date;

/**
 * 地震信息持久话
 */
public class EarthQuakeDao extends SchemaDao<EarthQuake> {

	public EarthQuakeDao(Context context, String tableName) {
		super(context, 1,  tableName, AppConstants.FAVORITE_COLUMNS);
	}

	@Override
	protected ContentValues toContentValues(EarthQuake data) {
		// _id is not set here, so SQLite assigns it and BaseDao.insert copies it into sid.
		ContentValues values = new ContentValues();
		values.put("eid", data.getId());
		values.put("dateTime", data.getUtime());
		values.put("lat", data.getLat());
		values.put("lon", data.getLon());
		values.put("depth", data.getDepth());
		values.put("region", data.getRegion());
		values.put("regionen", data.getRegionEn());
		values.put("detailurl", data.getDetailUrl());
		values.put("mg", data.getMg());
		values.put("type", data.getType());
		return values;
	}
	

	@Override
	protected EarthQuake fromCursor(Cursor cursor) {
		// Columns are read by index 0 to 10, so the order of AppConstants.FAVORITE_COLUMNS must
		// match this sequence, starting with the row id.
		long sid = cursor.getLong(0);
		long eid = cursor.getLong(1);
		Date utime=null;
		String datetime = cursor.getString(2);
		// A null or empty dateTime leaves utime null instead of being parsed.
		if (!StringUtils.isEmpty(datetime)) {
			utime=DateUtils.parseCompactDateTime(datetime);
		} 
		Double lat = cursor.getDouble(3);
		Double lon = cursor.getDouble(4);
		Double depth = cursor.getDouble(5);
		String region = cursor.getString(6);
		String regionEn = cursor.getString(7);
		String detailUrl = cursor.getString(8);
		Double mg = cursor.getDouble(9);
		String type=cursor.getString(10);
		return new EarthQuake(sid,eid,utime, lat, lon, depth, region, regionEn, detailUrl, mg,type,null);
	}

}
