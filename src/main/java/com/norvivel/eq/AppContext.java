/*
 * Application entry point that points the HTTP layer and EqApi at an optional server from the
 * eq.server system property, replaces the platform serif typeface with a bundled font, and starts
 * the Mobile Ads SDK, whose completion is only logged.
 */
package com.norvivel.eq;

import android.content.Context;
import android.graphics.Typeface;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.norvivel.core.services.http.HttpHelper;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.eq.service.EqApi;

import java.lang.reflect.Field;

/**
 * 应用程序入口<br>
 * 全局字体<br>
 *
 */
public class AppContext extends BaseContext {
    /**
     * Reflection overwrites the static Typeface.SERIF field with the Exo2 asset font, so later
     * lookups of the serif family get that font. If the field is missing or inaccessible, the
     * stack trace is printed and the system font stays.
     */
    public static void overrideSerifFont(final Context context) {
        try {
            final Field originalFont = Typeface.class.getDeclaredField("SERIF");
            originalFont.setAccessible(true);
            originalFont.set(null, Typeface.createFromAsset(context.getAssets(), "fonts/Exo2-Regular.ttf"));
        } catch (final NoSuchFieldException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Points both of the app's hosts at one server, e.g. "http://127.0.0.1:8089"; null keeps the
     * built-in hosts.
     */
    public static void useServer(String server) {
        if (server != null) {
            HttpHelper.setBaseUrl(server + "/api/%s");
            EqApi.serviceUrl = server + "/";
        }
    }

    private void initMobileAds() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                LogUtils.log("MobileAds.initialize-->" + initializationStatus);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // An unset property gives null, so the built-in hosts stay. The font is swapped here,
        // before any activity inflates views.
        useServer(System.getProperty("eq.server"));
        overrideSerifFont(this);
        initMobileAds();
    }
}
