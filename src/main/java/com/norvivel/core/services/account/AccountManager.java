package com.norvivel.core.services.account;

import android.content.Context;

import com.norvivel.core.CacheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 数据服务: the objects the screens cache between runs, and small saved settings.
 */
public class AccountManager {
    private static AccountManager instance;
    private final Context context;

    private AccountManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager(context);
        }
        return instance;
    }

    /**
     * Keeps value under key for cacheTime seconds; 0 or less keeps it until it is replaced.
     */
    public void saveObject(String key, Serializable value, int cacheTime) {
        long expires = cacheTime > 0 ? System.currentTimeMillis() + cacheTime * 1000L : Long.MAX_VALUE;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(CacheManager.getCacheFile(context, key)))) {
            out.writeLong(expires);
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
    }

    /**
     * The object saved under key, or null when there is none or it has expired.
     */
    public Serializable readObject(String key) {
        File file = CacheManager.getCacheFile(context, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            if (in.readLong() < System.currentTimeMillis()) {
                return null;
            }
            return (Serializable) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A setting kept in its own section (a preferences file of that name).
     */
    public void save(String section, String value, String key) {
        context.getSharedPreferences(section, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
