/*
 * Wraps an EarthQuakeDao from a shared FavoriteDbProvider in static helpers that clear, list,
 * page, save, delete and look up stored EarthQuake records. Each call opens its own DAO, performs
 * one operation and closes the DAO in a finally block, so no DAO is held between calls. Lookups
 * match on the eid and type columns. saveQuake and the two query methods catch failures instead of
 * throwing them.
 */
package com.norvivel.eq.service.database;

import android.content.Context;

import com.google.firebase.crash.FirebaseCrash;
import com.norvivel.core.bean.Page;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.db.EarthQuakeDao;
import com.norvivel.eq.service.db.FavoriteDbProvider;

import java.util.ArrayList;
import java.util.List;

public class EarthQuakeStore {

    /**
     * One provider shared by every method; each method asks it for a DAO and closes that DAO
     * itself.
     */
    private static FavoriteDbProvider helper = FavoriteDbProvider.getInstance();

    /**
     * 清除所有数据
     */
    public static void clearAll(Context context) {
        EarthQuakeDao dao = null;
        try {
            dao = helper.getFavoriteDao(context);
            // Exceptions from the delete are not caught here; they reach the caller after the DAO
            // is closed.
            dao.deleteAll();
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
    }

    /**
     * 倒叙
     */
    public static List<EarthQuake> loadAll(Context context) {
        List<EarthQuake> earthQuakes = new ArrayList<EarthQuake>();
        EarthQuakeDao dao = null;
        try {
            dao = helper.getFavoriteDao(context);
            // On success the DAO's list replaces the placeholder; a failure propagates to the
            // caller after the DAO is closed.
            earthQuakes = dao.findAllDesc();
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
        return earthQuakes;
    }

    /**
     * 保存
     */
    public static EarthQuake saveQuake(Context context, EarthQuake quake) {
        EarthQuakeDao dao = null;
        try {
            dao = helper.getFavoriteDao(context);
            // Returns whatever the DAO gives back for the insert; if it throws, the error is
            // printed and reported to Firebase Crash, and the original quake is returned unchanged
            // below.
            return dao.insert(quake);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrash.report(e);
        } finally {
            dao.close();
        }
        return quake;
    }

    /**
     * 删除
     */
    public static void deleteQuake(Context context, EarthQuake quake) {
        EarthQuakeDao dao = null;
        try {
            dao = helper.getFavoriteDao(context);
            // Deletes by the sid, not the eid used by the lookups, turned into a string by
            // concatenation.
            dao.deleteById(quake.getSid() + "");
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
    }

    /**
     * 查询
     */
    public static EarthQuake findQuake(Context context, EarthQuake quake) {
        // Matches the quake's id against the eid column and its type against the type column,
        // returning null when the query throws.
        return queryQuakeByColumns(context, new String[]{"eid", "type"}, new String[]{quake
                .getId() + "", quake.getType()});
    }

    /**
     * 分页查询
     */
    public static Page<EarthQuake> loadPage(
            Context context, Page<EarthQuake> page) {
        EarthQuakeDao dao = null;
        try {
            dao = helper.getFavoriteDao(context);
            // The returned Page is the one the DAO hands back, which may not be the object passed
            // in.
            page = dao.paginateQuery(page);
        } finally {
            if (dao != null) {
                dao.close();
            }
        }
        return page;
    }

    /**
     * 查询
     */
    public static EarthQuake queryQuake(Context context, Long eId, String quakeType) {
        EarthQuakeDao dao = null;
        EarthQuake quake = null;
        try {
            dao = helper.getFavoriteDao(context);
            // Same eid/type lookup as findQuake but with caller-supplied values; a null eId
            // becomes the text "null" through concatenation.
            quake = dao.findByColumns(new String[]{"eid", "type"}, new String[]{eId + "", quakeType});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dao.close();
        }
        return quake;
    }

    /**
     * 按列查询
     */
    public static EarthQuake queryQuakeByColumns(Context context, String[] columns, String[] values) {
        EarthQuakeDao dao = null;
        EarthQuake quake = null;
        try {
            dao = helper.getFavoriteDao(context);
            // columns and values are parallel arrays, as findQuake builds them; on any exception
            // the stack trace is printed and null is returned.
            quake = dao.findByColumns(columns, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            dao.close();
        }
        return quake;
    }

}
