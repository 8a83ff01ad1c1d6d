package com.norvivel.eq.data;

import android.content.Context;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.bean.Page;
import com.norvivel.eq.BaseContext;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.EqApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The quakes under the saved filter that came after the newest one seen before.
 */
public class LastInfo {
    private static final String SEEN_KEY = "last_info_time";
    private final List<EarthQuake> quakes;

    private LastInfo(List<EarthQuake> quakes) {
        this.quakes = quakes;
    }

    public int getCount() {
        return quakes.size();
    }

    public List<EarthQuake> getQuakes() {
        return quakes;
    }

    /**
     * Asks the server on the calling thread; null when nothing is new. The first ask only marks
     * the newest quake as seen.
     */
    public static LastInfo fetch(Context context) throws InterruptedException {
        Page<EarthQuake> page = EqApi.searchAllNow(BaseContext.loadFilter(), 1);
        if (page == null || page.getResult() == null) {
            return null;
        }
        String seen = BaseApplication.getPref(SEEN_KEY, null);
        // Before a first ask, nothing counts as newer.
        long last = seen == null ? Long.MAX_VALUE : Long.parseLong(seen);
        long newest = seen == null ? 0 : last;
        List<EarthQuake> newer = new ArrayList<EarthQuake>();
        for (EarthQuake quake : page.getResult()) {
            long time = quake.getDateTime().getTime();
            if (time > last) {
                newer.add(quake);
            }
            newest = Math.max(newest, time);
        }
        BaseApplication.setPref(SEEN_KEY, String.valueOf(newest));
        return newer.isEmpty() ? null : new LastInfo(newer);
    }
}
