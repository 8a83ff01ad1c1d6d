/*
 * Gives the app two kinds of storage: files under a "norvivel-eq" root resolved through FileUtils,
 * and a key-value properties file in the app's private storage. Each property write loads the
 * whole file, changes the in-memory copy and writes the whole file back, so each setProperty,
 * updateProperties or removeProperties call costs one full read and one full rewrite. A static
 * helper also returns the default SharedPreferences. The singleton keeps the Context passed on its
 * first getInstance call, and all property reads and writes use it.
 */
package com.norvivel.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norvivel.core.utils.FileUtils;
import com.norvivel.core.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 配置文件属性
 */

public class ConfigManager {
    private static ConfigManager instance;
    private Context context;
    public final static String COOKIE_KEY = "cookie", UNIQUE_ID_KEY = "APP_UNIQUEID", LOAD_IMAGE_KEY = "KEY_LOAD_IMAGE", NOTIFICATION_DISABLE_EXIT_KEY = "KEY_NOTIFICATION_DISABLE_WHEN_EXIT", DOUBLE_CLICK_EXIT_KEY = "KEY_DOUBLE_CLICK_EXIT", FELT_RANGE_KEY = "KEY_FELT_RANGE", LATEST_ACTION_KEY = "latest_action", NOTICE_SWITCH_KEY = "p_notice_switch", FIRST_START_KEY = "KEY_FRIST_START", NIGHT_MODE_SWITCH_KEY = "night_mode_switch";

    public static ConfigManager getInstance(Context context) {
        // Only the first caller's context is stored; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new ConfigManager();
            instance.context = context;
        }
        return instance;
    }

    /**
     * 从SD卡获取文件对象
     *
     * @param fileDir
     * @param filename
     * @return
     */
    public static File getFile(String fileDir, String filename) {

        // All app files sit under this root, with an optional subdirectory. For example,
        // getFile("img", "a.png") looks up "a.png" under "norvivel-eq/img". A null or empty fileDir
        // uses the root itself.
        String rootPath = "norvivel-eq";
        if (StringUtils.isNotEmpty(fileDir)) {
            rootPath = rootPath + File.separator + fileDir;
        }
        return FileUtils.getFile(rootPath, filename);
    }

    /**
     * 获取APP在外部存储中的文件
     *
     * @param fileFullPath
     * @return
     */
    public static File getDataFile(String fileFullPath) {
        // The path is resolved relative to "norvivel-eq", so "logs/a.txt" becomes
        // "norvivel-eq/logs/a.txt".
        return FileUtils.getFileByPath("norvivel-eq" + File.separator + fileFullPath);
    }

    /**
     * 读取APP外部存储文件
     *
     * @param fileFullPath
     * @return
     */
    public static String readText(String fileFullPath) {
        // Uses the same root-relative path rule as getDataFile; the reading itself is left to
        // FileUtils.
        return FileUtils.readFileText("norvivel-eq" + File.separator + fileFullPath);
    }

    /**
     * 从SD卡获取文件对象
     *
     * @param filename
     * @return
     */
    public static File getFile(String filename) {
        // A null subdirectory puts the file directly under the root.
        return getFile(null, filename);
    }


    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Returns null when the key is absent, which includes the case where the file could not be
     * read, since loadProperties then yields an empty set.
     */
    public String getProperty(String key) {
        String res = null;

        Properties props = loadProperties();
        if (props != null)
            res = props.getProperty(key);
        return res;
    }

    /**
     * 保存属性文件<br>
     * Context.MODE_PRIVATE<br>
     * Context.MODE_APPEND<br>
     * Context.MODE_WORLD_READABLE<br>
     * Context.MODE_WORLD_WRITEABLE<br>
     *
     * @param p
     */
    private void saveProperties(Properties p) {
        FileOutputStream outputStream = null;
        try {
            // The file is named "config" and sits inside a private directory also named "config",
            // the same location loadProperties reads from.
            File dirConf = context.getDir(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            File conf = new File(dirConf, CONFIG_FILE_NAME);
            // FileOutputStream truncates the file, so the stored file is replaced with exactly the
            // keys in p.
            outputStream = new FileOutputStream(conf);
            p.store(outputStream, null);
            outputStream.flush();
        } catch (Exception e) {
            // On failure the error is only printed, and callers get no signal that the write did
            // not happen.
            e.printStackTrace();
            return;
        } finally {
            try {
                if (outputStream != null)
                    outputStream.close();
            } catch (Exception e) {
            }
        }
    }

    public Properties loadProperties() {
        Properties properties = new Properties();
        FileInputStream inputStream = null;
        try {
            File dirConf = context.getDir(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            inputStream = new FileInputStream(dirConf.getPath() + File.separator + CONFIG_FILE_NAME);
            // A missing or unreadable file leaves properties empty instead of throwing, so a first
            // run sees no keys.
            properties.load(inputStream);
        } catch (Exception e) {

        } finally {
            try {
                // inputStream is still null when opening failed; the exception that close then
                // raises is caught here.
                inputStream.close();
            } catch (Exception e) {
            }
        }

        return properties;
    }

    public void updateProperties(Properties properties) {
        Properties props = loadProperties();
        // Incoming keys overwrite stored keys with the same name, and stored keys not in the
        // argument are kept.
        props.putAll(properties);
        saveProperties(props);
    }

    /**
     * 写属性
     *
     * @param key
     * @param value
     */
    public void setProperty(String key, String value) {
        Properties props = loadProperties();
        props.setProperty(key, value);
        saveProperties(props);
    }

    public void removeProperties(String... keys) {
        Properties props = loadProperties();
        // Keys that are not present are ignored, and the file is rewritten even when nothing was
        // removed.
        for (String key : keys)
            props.remove(key);
        saveProperties(props);
    }

    private static final String CONFIG_FILE_NAME = "config";

}
