package com.norvivel.core;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.bean.User;
import com.norvivel.core.services.http.HttpHelper;

/**
 * 全局应用程序类: 属性文件, 登录用户, 首次启动.
 */
public class BaseAppContext extends BaseApplication {

    private static BaseAppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        HttpHelper.init(this);
    }

    public static BaseAppContext getInstance() {
        return instance;
    }

    public String getProperty(String key) {
        return ConfigManager.getInstance(this).getProperty(key);
    }

    public void setProperty(String key, String value) {
        ConfigManager.getInstance(this).setProperty(key, value);
    }

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace(System.err);
            return new PackageInfo();
        }
    }

    public static boolean isSdkVersionAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }

    public static boolean isFirstStart() {
        return getPreferences().getBoolean(ConfigManager.FIRST_START_KEY, true);
    }

    public static void setFirstStart(boolean firstStart) {
        getPreferences().edit().putBoolean(ConfigManager.FIRST_START_KEY, firstStart).apply();
    }

    /**
     * A start after an update counts as a first start again, so the wizard shows once per version.
     */
    public static void checkFirstStart() {
        int versionCode = instance.getPackageInfo().versionCode;
        if (getPrefInt("first_start_version", -1) != versionCode) {
            setPrefInt("first_start_version", versionCode);
            setFirstStart(true);
        }
    }

    /**
     * 保存登录用户
     */
    public void saveUserInfo(User user) {
        setProperty("user.uid", String.valueOf(user.getId()));
        setProperty("user.mUid", String.valueOf(user.getId()));
        setProperty("user.username", user.getUsername());
        setProperty("user.password", user.isRememberMe() ? user.getPassword() : "");
        setProperty("user.isRememberMe", String.valueOf(user.isRememberMe()));
        setProperty("user.openId", String.valueOf(user.isOpenID()));
        saveUser(user);
    }

    /**
     * The user's profile fields, as shown in the drawer.
     */
    public void saveUser(User user) {
        setProperty("user.nickname", nullToEmpty(user.getNickname()));
        setProperty("user.sex", nullToEmpty(user.getSex()));
        setProperty("user.portraitUrl", nullToEmpty(user.getPortraitUrl()));
    }

    /**
     * The user saved at login, as far as it is kept here.
     */
    public User getLoginUser() {
        User user = new User();
        user.setId(getLoginUserId());
        user.setUsername(getProperty("user.username"));
        user.setNickname(getProperty("user.nickname"));
        user.setSex(getProperty("user.sex"));
        user.setPortraitUrl(getProperty("user.portraitUrl"));
        return user;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    public boolean isLogin() {
        Long uid = getLoginUserId();
        return uid != null && uid > 0;
    }

    /**
     * The logged-in user's id, 0 when none. Not getUserId: Context has a hidden int getUserId().
     */
    public Long getLoginUserId() {
        String uid = getProperty("user.uid");
        try {
            return uid == null ? 0L : Long.valueOf(uid);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Forgets the session; the remembered username stays for the login form.
     */
    public void clearLoginInfo() {
        ConfigManager.getInstance(this).removeProperties("user.uid", "user.mUid", "user.password",
                "user.nickname", "user.sex", "user.portraitUrl", ConfigManager.COOKIE_KEY);
        HttpHelper.resetCookie();
    }

    public void logout() {
        clearLoginInfo();
        HttpHelper.updateAgentHeader();
    }

    /**
     * A server answer that was not OK: a session the server no longer knows is dropped.
     */
    public void onResultFailed() {
        if (isLogin()) {
            logout();
        }
    }

    /**
     * The last known location, also saved as location_lat/location_lon; null when none is known
     * or the permission is missing.
     */
    public Location getLocation() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location location = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (location == null || l.getTime() > location.getTime())) {
                    location = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        if (location != null) {
            setPref("location_lat", location.getLatitude() + "");
            setPref("location_lon", location.getLongitude() + "");
        }
        return location;
    }
}
