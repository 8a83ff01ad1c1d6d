/*
 * Checks whether the default time zone matches GMT+08, and shifts instants between zone offsets.
 */
package com.norvivel.core.utils;

import java.util.Date;
import java.util.TimeZone;

public class TimeZoneUtils {
    public static boolean isGmt8() {

        // hasSameRules compares the raw offset and daylight-saving rules, ignoring the zone ID.
        return TimeZone.getDefault().hasSameRules(TimeZone.getTimeZone("GMT+08"));
    }

    /**
     * 将日期从 tz1 时区转换到 tz2 时区
     */
    public static Date convertTimeZone(Date date, TimeZone tz1, TimeZone tz2) {
        Date ret = null;
        if (date != null) {
            int source = tz1.getOffset(date.getTime());
            int target = tz2.getOffset(date.getTime());
            // Both offsets are taken at the given instant. Converting from UTC+8 to UTC shifts 8
            // hours back, so 18:00 read in UTC+8 becomes 10:00 read in UTC+8.
            int result = source - target;
            ret = new Date(date.getTime() - result);
        }
        return ret;
    }

}
