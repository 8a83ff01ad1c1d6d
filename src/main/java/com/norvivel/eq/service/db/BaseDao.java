/*
 * Generic SQLite access for one table: subclasses turn a model into ContentValues and back from a
 * Cursor row. The methods here run the queries, walk the cursor and close it in a finally block
 * through closeCursor. The database file is appdata.db unless a name is given, and schema creation
 * and upgrade are left to subclasses through DatabaseHelper. Rows are read with the columns array
 * in its given order, which is the order fromCursor sees them. Paging either loads every row and
 * slices the list (paginate) or lets SQLite limit the rows (paginateQuery).
 */
package com.norvivel.eq.service.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norvivel.core.bean.Page;
import com.norvivel.core.utils.ArrayUtils;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.ReflectionUtils;
import com.norvivel.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作抽象基类 define template method
 * 
 * @param <T>
 *            模型
 */
public abstract class BaseDao<T> extends DatabaseHelper {

	protected String tableName;
	protected String[] columns;

	public BaseDao(Context context, int version, String tableName,String[] columns) {
		super(context, "appdata.db", null, version);
		this.tableName = tableName;
		this.columns = columns;
	}

	public BaseDao(Context context, String dbName, int version, String tableName,String[] columns) {
		super(context, dbName, null, version);
		this.tableName = tableName;
		this.columns = columns;
	}

	protected abstract ContentValues toContentValues(T domain);

	protected abstract T fromCursor(Cursor c);

	public List<T> findWhere(String whereClause, String... args) {
		List<T> items = new ArrayList<T>();
		Cursor cursor = null;
		try {
			// Ordered by _id ascending; a null whereClause returns all rows, and args fill its ?
			// marks in order.
			cursor = getReadableDatabase().query(tableName, columns,
					whereClause, args, null, null, "_id");
			while (cursor.moveToNext()) {
				items.add(fromCursor(cursor));
			}
		} finally {
			closeCursor(cursor);
		}
		LogUtils.debug("Found:" + items.size());
		return items;
	}

	public void deleteById(String id) {
		getWritableDatabase().delete(tableName, "_id = ?",
				new String[] { id });
	}

	public T findById(String id) {
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().query(tableName, columns,
					"_id = ?", new String[] { id }, null, null,
					null);
			// Returns a model only when exactly one row matches; no match or several matches give
			// null.
			if (cursor.getCount() == 1 && cursor.moveToFirst()) {
				return fromCursor(cursor);
			}
			return null;
		} finally {
			closeCursor(cursor);
		}
	}

	public long getCount() {
		Cursor cursor = getReadableDatabase().rawQuery(
				"select count(*) from " + tableName, null);
		// count(*) with no grouping yields exactly one row, so moveToFirst has a row to land on.
		cursor.moveToFirst();

		final long count = cursor.getLong(0);
		cursor.close();

		return count;
	}

	/**
	 * Delete all rows of the table.
	 */
	public void deleteAll() {
		LogUtils.debug("Deleting all rows");
		getWritableDatabase().delete(tableName, null, null);
	}

	public List<T> findAllDesc() {
		List<T> items = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().query(tableName, columns, null,
					null, null, null, "_id desc");
			while (cursor.moveToNext()) {
				items.add(fromCursor(cursor));
			}
		} finally {
			closeCursor(cursor);
		}
		LogUtils.debug("Found:" + items.size());
		return items;
	}

	/**
	 * 插入数据，并把返回值赋给对应的主键
	 * 
	 * @param t
	 * @return t
	 */
	public T insert(T t) {
		// insertOrThrow throws on a failed insert instead of returning -1, so the id written back
		// is a real row id; T needs a field named sid to receive it.
		long id = getWritableDatabase().insertOrThrow(tableName,
				null, toContentValues(t));
		ReflectionUtils.setFieldValue(t, "sid", id);
		return t;
	}

	public Page<T> paginate(Page<T> page) {
		// Every row is loaded newest first and then cut in memory; for first 0 and last 20 the
		// list keeps entries 0 to 19.
		List<T> result = findAllDesc();
		long totalCount = result.size();

		page.setTotalCount(totalCount);
		if (totalCount != 0 && totalCount >= page.getLast()) {
			result = result.subList(page.getFirst(), page.getLast());
		}

		LogUtils.debug("page(" + page.getTotalCount() + "): first."
				+ page.getFirst() + "|last." + page.getLast());

		page.setResult(result);
		return page;
	}

	public T findByColumn(Long colValue, String colName) {
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().query(tableName, columns,
					colName+" = ?", new String[] { colValue.toString() }, null, null,
					null);
			if (cursor.getCount() == 1 && cursor.moveToFirst()) {
				return fromCursor(cursor);
			}
			return null;
		} finally {
			closeCursor(cursor);
		}
	}

	/**
	 * 根据合并Id 查询
	 * 
	 * @param colNames
	 * @param args
	 * @return
	 */
	public T findByColumns(String[] colNames, String[] args) {
		Cursor cursor = null;
		try {
			// For colNames {"eid","type"} the clause becomes "eid=? and type=?", so args must hold
			// one value per name in the same order.
			String formatCol = StringUtils.concat(
					StringUtils.join(java.util.Arrays.asList(colNames), "=? and "), "=?");
			LogUtils.debug("findBy join-> " + formatCol);
			cursor = getReadableDatabase().query(tableName, columns,
					formatCol, args, null, null, null);
			if (cursor.getCount() == 1 && cursor.moveToFirst()) {
				return fromCursor(cursor);
			}

			return null;
		} finally {
			closeCursor(cursor);
		}
	}

	public Page<T> paginateQuery(Page<T> page) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select count(*) from " + tableName, null);
			cursor.moveToFirst();
			long totalCount = cursor.getLong(0);

			page.setTotalCount(totalCount);
			List<T> result = ArrayUtils.newArrayList();
			if (totalCount != 0 && totalCount >= page.getLast()) {
				// The count cursor is closed before the variable is reused, so the finally block
				// closes the second cursor and neither stays open.
				closeCursor(cursor);
				// The limit string "first,count" is SQLite's offset-then-count form: first 20 and
				// pageSize 10 give "20,10", the 21st to 30th rows, newest first.
				cursor = db.query(tableName, columns, null, null, null,
						null, "_id desc",
						page.getFirst() + "," + page.getPageSize());
				while (cursor.moveToNext()) {
					result.add(fromCursor(cursor));
				}
			}

			LogUtils.debug("page(" + page.getTotalCount() + "): first."
					+ page.getFirst() + "|last." + page.getLast() + "|no."
					+ page.getPageNo() + "|pageSize." + page.getPageSize());
			
			page.setResult(result);
		} finally {
			closeCursor(cursor);
		}
		return page;
	}
	
	public Cursor queryRange(int begin,int count){
		String sql="select id as _id,name,age from student order by id limit ?,?";
		Cursor cursor = getReadableDatabase().rawQuery(sql,new String[]{String.valueOf(begin),String.valueOf(count)});
		// The cursor is returned positioned on its first row and still open; the caller must close
		// it.
		cursor.moveToFirst();
		return cursor;
	}

}
