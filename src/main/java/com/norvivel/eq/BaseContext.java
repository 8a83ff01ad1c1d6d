/*
 * Application base that publishes itself as a static instance and keeps the earthquake filter in
 * preferences. On creation it seeds default preference values, treating an empty p_time as the
 * sign that seeding has not happened yet. loadFilter and saveFilter map the FilterVo fields to the
 * same preference keys; only loadFilter supplies fallbacks. isChinese compares a locale-dependent
 * string resource with "zh" through the instance, so it needs onCreate to have run first.
 */
package com.norvivel.eq;

import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.bean.FilterVo;

public class BaseContext extends BaseAppContext {
    public static BaseContext instance;

    public static boolean isChinese() {
        return StringUtils.equals(instance.getResources().getString(R.string.language), "zh");
    }

    public static boolean isNotChinese() {
        return !isChinese();
    }

    public static FilterVo loadFilter() {
        FilterVo eqFilter = new FilterVo();
        eqFilter.type = BaseApplication.getPref("p_type", "All");
        eqFilter.minDisMag = BaseApplication.getPref("p_min_dis_mag", "");
        eqFilter.region = BaseApplication.getPref("p_region", "Asia");
        eqFilter.depth = BaseApplication.getPref("p_depth", "");
        eqFilter.units = BaseApplication.getPref("p_units", "");
        eqFilter.time = BaseApplication.getPref("p_time", "");
        eqFilter.gmapType = BaseApplication.getPref("p_gmap_typ", "");
        eqFilter.noticeSwitch = BaseApplication.getBoolPref("p_notice_switch", true);
        eqFilter.barShow = BaseApplication.getBoolPref("p_bar_show", true);
        return eqFilter;
    }

    /**
     * p_time is written from the filter as it is, so an empty time makes the next startup seed the
     * defaults again.
     */
    public void saveFilter(FilterVo eqFilter) {

        BaseApplication.setPref("p_type", eqFilter.type);
        BaseApplication.setPref("p_min_dis_mag", eqFilter.minDisMag);
        BaseApplication.setPref("p_region", eqFilter.region);
        BaseApplication.setPref("p_depth", eqFilter.depth);
        BaseApplication.setPref("p_units", eqFilter.units);
        BaseApplication.setPref("p_time", eqFilter.time);
        BaseApplication.setBoolPref("p_notice_switch", eqFilter.noticeSwitch);
        BaseApplication.setBoolPref("p_bar_show", eqFilter.barShow);
        BaseApplication.setPref("p_gmap_typ", eqFilter.gmapType);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initDefaultPrefs();
    }

    /**
     * 初始化偏好设置数据
     */
    public void initDefaultPrefs() {
        // Fresh install, worked through: all keys are empty, so type stays empty, min magnitude
        // becomes All, region World, units km, map type Traffic and time month. On later starts
        // p_time is month, so nothing is rewritten and user choices stay.
        String time = BaseApplication.getPref("p_time", "");

        if (StringUtils.isEmpty(time)) {
            String region = BaseApplication.getPref("p_region", "");
            String minDisMag = BaseApplication.getPref("p_min_dis_mag", "");
            String type = BaseApplication.getPref("p_type", "");
            // The units default is read from p_dis_units but stored under p_units.
            String unit = BaseApplication.getPref("p_dis_units", "");
            String gmapType = BaseApplication.getPref("p_gmap_typ", "");

            BaseApplication.setPref("p_type", StringUtils.isNotEmpty(type) ? type : "");
            BaseApplication.setPref("p_min_dis_mag", StringUtils.isNotEmpty(minDisMag) ? minDisMag : "All");
            BaseApplication.setPref("p_region", StringUtils.isNotEmpty(region) ? region : "World");
            BaseApplication.setPref("p_depth", "All");
            BaseApplication.setPref("p_units", StringUtils.isNotEmpty(unit) ? unit : "km");
            BaseApplication.setPref("p_gmap_typ", StringUtils.isNotEmpty(gmapType) ? gmapType : "Traffic");
            BaseApplication.setPref("p_time", "month");
            BaseApplication.setBoolPref("p_notice_switch", true);
            BaseApplication.setPref("p_notice_mg", "5");
            BaseApplication.setPref("p_notice_region", "World");
        }

    }
}
