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

    private static FavoriteDbProvider helper = FavoriteDbProvider.getInstance();

    /**
     * 清除所有数据
     */
    public static void clearAll(Context aw) {
        EarthQuakeDao newsDao = null;
        try {
            newsDao = helper.getFavoriteDao(aw);
            newsDao.deleteAll();
        } finally {
            if (newsDao != null) {
                newsDao.close();
            }
        }
    }

    /**
     * 倒叙
     */
    public static List<EarthQuake> loadAll(Context aw) {
        List<EarthQuake> earthQuakes = new ArrayList<EarthQuake>();
        EarthQuakeDao newsDao = null;
        try {
            newsDao = helper.getFavoriteDao(aw);
            earthQuakes = newsDao.findAllDesc();
        } finally {
            if (newsDao != null) {
                newsDao.close();
            }
        }
        return earthQuakes;
    }

    /**
     * 保存
     */
    public static EarthQuake saveQuake(Context aw, EarthQuake quake) {
        EarthQuakeDao newsDao = null;
        try {
            newsDao = helper.getFavoriteDao(aw);
            return newsDao.insert(quake);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrash.report(e);
        } finally {
            newsDao.close();
        }
        return quake;
    }

    /**
     * 删除
     */
    public static void deleteQuake(Context aw, EarthQuake quake) {
        EarthQuakeDao newsDao = null;
        try {
            newsDao = helper.getFavoriteDao(aw);
            newsDao.deleteById(quake.getSid() + "");
        } finally {
            if (newsDao != null) {
                newsDao.close();
            }
        }
    }

    /**
     * 查询
     */
    public static EarthQuake findQuake(Context aw, EarthQuake quake) {
        EarthQuake newbean = queryQuakeByColumns(aw, new String[]{"eid", "type"}, new String[]{quake
                .getId() + "", quake.getType()});
        if (newbean != null) {
            return newbean;
        }
        return null;
    }

    /**
     * 分页查询
     */
    public static Page<EarthQuake> loadPage(
            Context aw, Page<EarthQuake> page) {
        EarthQuakeDao newsDao = null;
        try {
            newsDao = helper.getFavoriteDao(aw);
            page = newsDao.paginateQuery(page);
        } finally {
            if (newsDao != null) {
                newsDao.close();
            }
        }
        return page;
    }

    /**
     * 查询
     */
    public static EarthQuake queryQuake(Context aw, Long eId, String quakeType) {
        EarthQuakeDao newsDao = null;
        EarthQuake quake = null;
        try {
            newsDao = helper.getFavoriteDao(aw);
            quake = newsDao.findByColumns(new String[]{"eid", "type"}, new String[]{eId + "", quakeType});
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            newsDao.close();
        }
        return quake;
    }

    /**
     * 按列查询
     */
    public static EarthQuake queryQuakeByColumns(Context aw, String[] columns, String[] values) {
        EarthQuakeDao newsDao = null;
        EarthQuake quake = null;
        try {
            newsDao = helper.getFavoriteDao(aw);
            quake = newsDao.findByColumns(columns, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            newsDao.close();
        }
        return quake;
    }

}
