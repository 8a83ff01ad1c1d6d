/*
 * Static helpers convert between Date, Calendar and text in the device's default time zone and
 * locale. Most formatting and parsing goes through formatWithPattern and parseWithPattern, which
 * build a fresh SimpleDateFormat on each call, so no formatter instance is shared. Parse failures
 * come back as null, and a null Date formats as "---". The offset helpers rebuild a cleared
 * Calendar from day, month and year and drop the time of day, while addDaysCalendar keeps it.
 * formatUtc and parseAndAddZoneOffset shift instants by the default zone's offset in opposite
 * directions.
 */
package com.norvivel.core.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

/**
 * 有关日期 的工具类
 */
public class DateUtils {

    /**
     * Buckets the hour of day (0–23, default zone) into a period label: 18 and later, 13–17, 11–12
     * and 6–10 each get their own label, and 0–5 shares the label used from 18 on.
     */
    public static String getDayPeriod(Date date) {
        int hour = date.getHours();
        LogUtils.log("Hour-->" + hour);
        if (hour >= 18) {
            return "晚上";
        } else if (hour >= 13) {
            return "下午";
        } else if (hour >= 11) {
            return "中午";
        } else if (hour >= 6) {
            return "早上";
        } else if (hour >= 0) {
            return "晚上";
        }
        return "";
    }


    /**
     * 判断某一时间是否在一个区间内
     *
     * @param source 需要判断的时间
     * @param beginTime        区间开始时间,如10:00
     * @param endTime          区间结束时间,如20:00
     * @return
     */
    public static boolean isInTimeRange(Date source, String beginTime, String endTime) {
        // The source and both bounds are reduced to minutes since midnight, ignoring the date. For
        // example, 16:53 becomes 16*60+53 = 1013 and "08:30" becomes 510.
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(source);
        int sourceTime = dateTime.get(Calendar.HOUR_OF_DAY) * 60 + dateTime.get(Calendar.MINUTE);
        String beginHourStr = StringUtils.substringBefore(beginTime, ":");
        String beginMinStr = StringUtils.substringAfter(beginTime, ":");
        int beginHour = 0, beginMin = 0;
        // Any hour or minute part that NumberUtils rejects counts as 0. An hour without a leading
        // zero, such as "6:00", still parses normally to 360.
        if (NumberUtils.isNumeric(beginHourStr)) {
            beginHour = Integer.parseInt(beginHourStr);
        }
        if(NumberUtils.isNumeric(beginMinStr)) {
            beginMin = Integer.parseInt(beginMinStr);
        }
        int beginTimeInt = beginHour * 60 + beginMin;
        String endHourStr = StringUtils.substringBefore(endTime, ":");
        String endMinStr = StringUtils.substringAfter(endTime, ":");
        int endHour = 0, endMin = 0;
        if (NumberUtils.isNumeric(endHourStr)) {
            endHour = Integer.parseInt(endHourStr);
        }
        if(NumberUtils.isNumeric(endMinStr)) {
            endMin = Integer.parseInt(endMinStr);
        }
        int endTimeInt = endHour * 60 + endMin;

        // An end earlier than the begin means the window crosses midnight. With "08:30"–"03:00"
        // (510 to 180), a source matches at 510 or later, or at 180 or earlier, so 01:53 (113) is
        // in and 07:53 (473) is out.
        if ((endTimeInt < beginTimeInt)) {
            // 截止时间为新的一天
            if (beginTimeInt <= sourceTime) {
                // This branch is only reached when sourceTime >= beginTimeInt, so it returns true.
                return sourceTime >= beginTimeInt;
            } else {
                return sourceTime <= endTimeInt;
            }
        } else {
            // Both ends are inclusive, and equal begin and end values match only that single
            // minute.
            return sourceTime >= beginTimeInt && sourceTime <= endTimeInt;
        }
    }

    /**
     * Demo runner. The seven checks print true, true, false, false, true, false, true; the last is
     * 113 inside 90..360.
     */
    public static void main(String[] args) {
        // 正常情况
        System.out.println(isInTimeRange(parseWithPattern("2014-11-29 16:53:00", "yyyy-MM-dd HH:mm:ss"), "08:30", "20:00"));

        System.out.println(isInTimeRange(parseWithPattern("2014-11-29 16:53:00", "yyyy-MM-dd HH:mm:ss"),"08:30","03:00"));
        // 边界情况
        System.out.println(isInTimeRange(parseWithPattern("2014-11-29 07:53:00", "yyyy-MM-dd HH:mm:ss"), "08:30", "20:00"));
        System.out.println(isInTimeRange(parseWithPattern("2014-11-29 07:53:00", "yyyy-MM-dd HH:mm:ss"), "08:30", "03:00"));
        // 判断截止时间为新的一天的情况
        System.out.println(isInTimeRange(parseWithPattern("2014-11-30 01:53:00", "yyyy-MM-dd HH:mm:ss"), "08:30", "03:00"));
        System.out.println(isInTimeRange(parseWithPattern("2014-11-30 01:53:00", "yyyy-MM-dd HH:mm:ss"), "08:30", "20:00"));
        // 判断 正常情况
        System.out.println(isInTimeRange(parseWithPattern("2014-11-30 01:53:00", "yyyy-MM-dd HH:mm:ss"), "01:30", "6:00"));
    }

    /**
     * 相对时间格式化
     */
    public static String formatRelative(Date date, Context context,
                                        String lang) {
        // A null date yields null here, rather than the "---" that formatWithPattern returns.
        if (date != null) {
            // PrettyTime always uses the device configuration locale, not lang. lang only decides
            // whether the output is converted to traditional characters, which happens when it
            // contains both "zh" and "TW".
            PrettyTime p = new PrettyTime(context.getResources()
                    .getConfiguration().locale);
            if (StringUtils.contains(lang, "zh")) {
                String ret = p.format(date);
                if (StringUtils.contains(lang, "TW")) {
                    ret = ChineseConverter.toTraditional(ret);
                }
                return ret;
            } else {
                return p.format(date);
            }
        } else {
            return null;
        }
    }

    /**
     * string 转date
     */
    public static Date parseDateTime(String date) {
        // Returns null when the text does not match yyyy-MM-dd HH:mm:ss.
        return parseWithPattern(date, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatShortDateTime(Date date) {
        // Produces, for example, "11/02 10:23"; formatMonthDayTime uses the same pattern.
        return formatWithPattern(date, "MM/dd HH:mm");
    }

    public static String formatMonthDayTime(Date date) {
        return formatWithPattern(date, "MM/dd HH:mm");
    }

    /**
     * string 转date
     */
    public static Date dateFromMillis(String millis) {
        Date date = new Date();
        // Long.parseLong throws NumberFormatException for null or non-numeric text, and nothing
        // here catches it.
        date.setTime(Long.parseLong(millis));
        return date;
    }

    /**
     * 再次日期基础上加上多少天日期
     */
    public static Calendar addDaysCalendar(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Relies on the lenient default Calendar to roll over month and year, so Jan 30 plus 5
        // gives Feb 4 and a negative day goes backwards. The time of day is kept.
        calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + day);
        return calendar;
    }

    /**
     * 再次日期基础上加上多少年日期
     */
    public static Calendar yearOffsetCalendar(Date date, int year) {
        Calendar yearDate = Calendar.getInstance();
        // clear() zeroes every field, so the result is midnight of the computed day, with only
        // day, month and year taken from the source. The order of the set calls does not matter
        // because the Calendar recomputes on the next get.
        yearDate.clear();
        Calendar source = Calendar.getInstance();
        source.setTime(date);
        yearDate.set(Calendar.DAY_OF_MONTH,
                source.get(Calendar.DAY_OF_MONTH));
        yearDate.set(Calendar.MONTH, source.get(Calendar.MONTH));
        // Leniency resolves impossible dates: Feb 29 2016 plus 1 year becomes Mar 1 2017.
        yearDate.set(Calendar.YEAR, source.get(Calendar.YEAR) + year);

        return yearDate;
    }

    /**
     * 再次日期基础上加上多少天日期
     */
    public static Calendar dayOffsetCalendar(Date date, int day) {
        Calendar dayDate = Calendar.getInstance();
        // Unlike addDaysCalendar, clearing here drops the time of day.
        dayDate.clear();
        Calendar source = Calendar.getInstance();
        source.setTime(date);
        // Day overflow rolls into the next month: Nov 30 plus 1 gives day 31 of November, which is
        // read back as Dec 1.
        dayDate.set(Calendar.DAY_OF_MONTH,
                source.get(Calendar.DAY_OF_MONTH) + day);
        dayDate.set(Calendar.MONTH, source.get(Calendar.MONTH));
        dayDate.set(Calendar.YEAR, source.get(Calendar.YEAR));


        return dayDate;
    }

    /**
     * 日期 time1是否晚于time2
     *
     * @param time1
     * @param time2
     * @return
     */
    public static boolean isAfter(Date time1, Date time2) {

        Calendar date = Calendar.getInstance();
        date.setTime(time1);
        Calendar other = Calendar.getInstance();
        other.setTime(time2);
        // Calendar.after is strict, so equal instants return false.
        if (date.after(other)) {
            return true;
        }
        return false;
    }

    /**
     * 2014-11-2 时间转成20141102
     */
    public static String formatCompactDate(Date date) {
        return formatWithPattern(date, "yyyyMMdd");
    }
    
    /**
     * 2014-11-2 时间转成20141102102318
     */
    public static String formatCompactDateTime(Date date) {
        // For example, 2014-11-02 10:23:18 becomes "20141102102318".
        return formatWithPattern(date, "yyyyMMddHHmmss");
    }

    /**
     * 20141102 时间转成2014-11-2 时间
     */
    public static Date parseCompactDate(String date) {
        return parseWithPattern(date, "yyyyMMdd");
    }
    
    public static Date parseCompactDateTime(String date) {
        return parseWithPattern(date, "yyyyMMddHHmmss");
    }

    /**
     * 按美国区域格式化日期
     *
     * @param date
     * @param pattern
     * @return 格式化后的日期,出错时为 null
     */
    public static String formatUs(Date date, String pattern) {
        try {
            // Locale.US keeps month and weekday names in English whatever the device locale is.
            // Any exception, such as an invalid pattern or a null date, yields null.
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
            return dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 时间转字符串
     *
     * @param date
     * @param pattern
     * @return
     */
    public static String formatWithPattern(Date date, String pattern) {
        if (date == null) {
            // A null date yields the placeholder "---" while an invalid pattern yields null, so
            // callers can receive either.
            return "---";
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
            return dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将当前时间按指定格式返回
     *
     * @param format
     * @return
     */
    public static String formatNow(String format) {
        // Unlike formatWithPattern, nothing is caught here, so an invalid pattern throws
        // IllegalArgumentException.
        return new SimpleDateFormat(format).format(new Date());
    }

    /**
     * 字符转日期
     */
    public static Date parseWithPattern(String date, String pattern) {
        Date strToDate = null;
        // The formatter is lenient by default, so out-of-range fields such as month 13 roll over
        // instead of failing. Only a ParseException is caught and turned into null.
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        try {
            strToDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strToDate;
    }

    /**
     * 减去时区偏移量后按 yyyy-MM-dd HH:mm:ss 格式化,并加上 UTC 后缀
     *
     * @param date
     * @return
     */
    public static String formatUtc(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Uses the default zone's offsets at the given instant, including daylight saving; for
        // UTC+8 the total is 28800000 ms.
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        // Moving the instant back by the offset makes the local wall clock read UTC time, so 18:00
        // in UTC+8 is shown as "10:00:00 UTC".
        calendar.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        return formatWithPattern(new Date(calendar.getTimeInMillis()), "yyyy-MM-dd HH:mm:ss") + " UTC";
    }

    /**
     * 按指定格式解析日期,并加上时区偏移量
     *
     * @param rawUtcDate
     * @param sourcePattern
     * @return null when rawUtcDate does not match the pattern
     */
    public static Date parseAndAddZoneOffset(String rawUtcDate, String sourcePattern) {
        // The text is parsed as local time, then moved forward by the offset. "10:00" meant as UTC
        // becomes the instant shown as 18:00 in UTC+8, which reverses formatUtc.
        Date ret = parseWithPattern(rawUtcDate, sourcePattern);
        if (ret == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(ret);
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        calendar.add(Calendar.MILLISECOND, (zoneOffset + dstOffset));
        ret = new Date(calendar.getTimeInMillis());
        return ret;
    }

    /**
     * 取日期的后一天
     */
    public static Calendar nextDayCalendar(Date date) {
        Calendar nextDay = Calendar.getInstance();
        // The result is midnight of the following day, with overflow as in dayOffsetCalendar, so
        // Dec 31 becomes Jan 1 of the next year.
        nextDay.clear(); //将所有字段置为 0
        Calendar source = Calendar.getInstance();
        source.setTime(date);
        nextDay.set(Calendar.DAY_OF_MONTH, source.get(Calendar.DAY_OF_MONTH) + 1);
        nextDay.set(Calendar.MONTH, source.get(Calendar.MONTH));
        nextDay.set(Calendar.YEAR, source.get(Calendar.YEAR));
        return nextDay;
    }
}
