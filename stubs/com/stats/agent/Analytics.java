// Stand-in for the old stats agent, which can't be had here: sessions go to the log.
package com.stats.agent;

import android.content.Context;
import android.util.Log;

public class Analytics {

    public static void startSession(Context context, String apiKey) {
        Log.d("Analytics", "session start " + context.getClass().getSimpleName());
    }

    public static void endSession(Context context) {
        Log.d("Analytics", "session end " + context.getClass().getSimpleName());
    }
}
