/*
 * Builds the User-Agent string that HttpHelper sends: app channel, package, version name and code,
 * platform, OS release, model, device id, a digest from sign and the stored user id, joined with
 * slashes. For example a value looks like "CHANNEL/pkg/1.2_12/Android/9/model/id/digest/uid". sign
 * joins the input with a salt as input|salt|input and digests it with StringUtils.digest.
 */
package com.norvivel.core.services.http;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.AppConfig;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.StringUtils;

public class UserAgentBuilder {

    public static String buildUserAgent(BaseAppContext appContext) {
        String channelId = "DEFAULT.EXAMPLE";
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            // Read from the application's meta-data; when the package lookup fails, the default
            // channel stays.
            channelId = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PackageInfo packageInfo = appContext.getPackageInfo();
        StringBuilder sb = new StringBuilder(channelId);
        String packageName = packageInfo.packageName;
        sb.append("/" + packageName); // Application package name
        String versionName = packageInfo.versionName;
        int versionCode = packageInfo.versionCode;
        sb.append("/" + versionName + "_" + versionCode);// Application version
        sb.append("/" + "Android");
        sb.append("/" + Build.VERSION.RELEASE); // Android system version
        sb.append("/" + Build.MODEL); // 机型
        sb.append("/" + DeviceInfo.getDeviceId(appContext));
        // sign returns null when digesting fails, and string concatenation then writes "null" into
        // that field.
        sb.append("/" + sign("disIndex"));
        // Whatever the stored property holds, including a missing value, is appended as text.
        sb.append("/" + appContext.getProperty("user.mUid"));
        LogUtils.debug(AppConfig.USER_AGENT + ":" + sb.toString());
        return sb.toString();
    }

    public static String sign(String str) {
        String salt = "SALT_PLACEHOLDER";
        String mySign = str + "|" + salt + "|" + str;

        try {
            return StringUtils.digest(mySign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
