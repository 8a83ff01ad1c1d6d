package com.norvivel.eq;

import android.content.Context;

/**
 * The old main screen's ads: shown, from Domob where the language is Chinese, else from AdMob.
 */
public class AppConfig {
    public static boolean showAds = true;

    public static boolean useDomobAds(Context context) {
        return "zh".equals(context.getString(R.string.language));
    }
}
