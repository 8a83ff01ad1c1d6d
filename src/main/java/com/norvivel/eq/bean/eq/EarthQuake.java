/*
 * Holds one earthquake record and turns its raw fields into display text for the UI and for
 * sharing. Numbers are formatted with DecimalFormat, times through DateUtils, and coordinates and
 * distances through GeoUtils. Distances are measured from the location that
 * GeoUtils.getSavedLocation reads from the Context. The icon, map marker and label each come from
 * magnitude by walking the same ascending thresholds, so mg must be set before any of them is
 * called. Locale checks on the lang string resource choose between the Chinese and English region
 * and strip spaces from relative times, and getEqsAnsUs merges this record with its related
 * readings in eqs.
 */
package com.norvivel.eq.bean.eq;

import android.content.Context;

import com.norvivel.eq.R;
import com.norvivel.core.bean.Entity;
import com.norvivel.core.utils.ArrayUtils;
import com.norvivel.core.utils.ChineseConverter;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.DateUtils;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.utils.FilterUtils;
import com.norvivel.eq.utils.GeoUtils;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * 地震信息
 */
public class EarthQuake extends Entity {

    private static final long serialVersionUID = -531757800709943820L;

    /**
     * id, dateTime and type feed hashCode; sid is kept separately and is not part of it.
     */
    private Long id;// id
    private Date dateTime;// 发震时刻
    public Double lat;// 纬度
    public Double lon;// 经度
    private Double depth;// 深度
    private String region;// 中文参考位置
    private String regionEn;// 英文参考位置
    private String detailUrl;// 详情页面
    private Double mg;// 震级
    private String type;// 数据类型
    /**
     * Related readings; getEqsAnsUs only returns a merged list when this is non-empty.
     */
    private List<Eqs> eqs;
    private String ctype;

    private Long sid;
    private String shareUrl;// 分享Url


    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public String getCtype() {
        return ctype;
    }

    /**
     * 发震时刻
     */
    public Date getDateTime() {
        return dateTime;
    }

    /**
     * 深度
     */
    public String getDepth() {
        // A null depth yields the literal "0", not "0.0". The "#.0" pattern drops the leading zero
        // below 1, so 0.5 shows as ".5" and 12.34 as "12.3".
        if (depth != null) {
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            return decimalFormat.format(depth);
        }
        return "0";
    }

    /**
     * 深度，按单位返回公里或英里
     *
     * @param units "mi" 表示英里，其他为公里
     */
    public String getDepthX(String units) {
        if (depth != null) {
            // 0.62137 converts kilometres to miles, and any unit other than "mi" stays in
            // kilometres. A depth of 12.34 shows as "7.7mi" or "12.3km". units must not be null.
            Double x = depth * (units.equals("mi") ? 0.62137 : 1);
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            return decimalFormat.format(x) + (units.equals("mi") ? "mi" : "km");
        }
        return "0";
    }

    /**
     * 详情页面
     */
    public String getDetailUrl() {
        return detailUrl;
    }

    /**
     * 获取到已保存位置的距离
     *
     * @param context
     */
    public String getDistance(Context context) {
        // Returns null when no location is saved. Otherwise it returns the distance from
        // GeoUtils.calcDistance rounded to a whole number with no unit, so 152.7 becomes "153".
        Double[] latlon = GeoUtils.getSavedLocation(context);
        if (latlon != null) {
            return new DecimalFormat("#").format(getDistance(latlon[0], latlon[1]));
        }
        return null;
    }

    /**
     * 获取离已保存位置的距离
     *
     * @param context
     */
    public double getDistanceDouble(Context context) {
        Double[] latlon = GeoUtils.getSavedLocation(context);
        if (latlon != null) {
            return getDistance(latlon[0], latlon[1]);
        }
        // With no saved location the result is 0, the same value a quake at the saved spot would
        // give.
        return 0D;
    }

    /**
     * 距离
     */
    public double getDistanceNew(Double olat, Double olon) {
        GeoPoint pt = new GeoPoint((int) (olat * 1e6), (int) (olon * 1e6));
        return 0D;
    }

    /**
     * 距离，按单位返回公里或英里
     */
    public String getDistanceX(Context context, String units) {
        Double[] latlon = GeoUtils.getSavedLocation(context);
        if (latlon != null) {
            // units must be non-null. With "mi" a distance of 100 km becomes 62.137 and is
            // formatted as "62mi"; any other unit gives "100km".
            Double x = getDistance(latlon[0], latlon[1]) * (units.equals("mi") ? 0.62137 : 1);
            DecimalFormat decimalFormat = new DecimalFormat("#");
            return decimalFormat.format(x) + (units.equals("mi") ? "mi" : "km");
        }
        return null;

    }

    public List<Eqs> getEqs() {
        return eqs;
    }

    /**
     * 当前地震与关联数据合并的列表
     */
    public List<Eqs> getEqsAnsUs() {
        // CollectionUtils.isNotEmpty covers both null and empty eqs, and either case returns null
        // rather than an empty list.
        if (CollectionUtils.isNotEmpty(getEqs())) {
            // This record is copied into an Eqs so that it heads the list. detailUrl becomes its
            // url, and sid and eid stay 0.
            Eqs key = new Eqs(id, lat, lon, depth, mg, detailUrl, type);
            List<Eqs> merged = ArrayUtils.newArrayList();
            merged.add(key);
            merged.addAll(getEqs());
            return merged;
        }

        return null;
    }


    public String getFFtime() {
        // Hour and minute only, on the 24-hour clock.
        return DateUtils.formatWithPattern(dateTime, "HH:mm");
    }

    public String getFtime() {
        return DateUtils.formatWithPattern(dateTime, "MM/dd HH:mm");

    }

    /**
     * Both coordinates are required. Degrees are scaled by one million and truncated to int, so
     * 30.5 becomes 30500000.
     */
    public GeoPoint getGeoPoint() {
        if (lat != null && lon != null)
            return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
        return null;
    }

    @Override
    public Long getId() {
        return id;
    }

    /**
     * 按震级返回的图片资源
     */
    public int getImgId() {
        // mg must be non-null or unboxing throws. Thresholds are checked in ascending order and
        // the first bound above mg wins, so 5.2 passes 1, 3 and 4.5 and returns eq_6. Values below
        // 3 share eq_3, and values of 8 and above share eq_12.
        if (mg < 1) {
            return R.drawable.eq_3;
        }
        if (mg < 3) {
            return R.drawable.eq_3;
        }
        if (mg < 4.5) {
            return R.drawable.eq_4;
        }
        if (mg < 6) {
            return R.drawable.eq_6;
        }
        if (mg < 7) {
            return R.drawable.eq_7;
        }
        if (mg < 8) {
            return R.drawable.eq_8;
        }
        if (mg < 15) {
            return R.drawable.eq_12;
        }
        return R.drawable.eq_12;

    }

    public Double getLat() {
        return lat;
    }

    public String getLatx() {
        return GeoUtils.formatCoordinate(lat, "lat");
    }

    public Double getLon() {
        return lon;
    }

    public String getLonx() {
        return GeoUtils.formatCoordinate(lon, "lon");
    }

    public int getMarker() {
        // Uses the same ascending thresholds as getImgId but returns map pins; only an mg of 15 or
        // more falls through to the plain pushpin.
        if (mg < 3) {
            return R.drawable.pushpin_3;
        }
        if (mg < 4.5) {
            return R.drawable.pushpin_4;
        }
        if (mg < 6) {
            return R.drawable.pushpin_6;
        }
        if (mg < 7) {
            return R.drawable.pushpin_7;
        }
        if (mg < 8) {
            return R.drawable.pushpin_8;
        }
        if (mg < 15) {
            return R.drawable.pushpin_12;
        }
        return R.drawable.pushpin;

    }

    public int getMarker2() {
        // A fixed marker that does not depend on magnitude.
        return R.drawable.pushpin_x;
    }

    public Double getMg() {
        return mg;
    }

    public String getMgstr(Context context) {
        // Picks the label string for the magnitude band in the same way as getImgId. An mg of 15
        // or more returns null, so callers must handle a missing label.
        if (mg < 1) {
            return context.getString(R.string.e_1);
        }
        if (mg < 3) {
            return context.getString(R.string.e_3);
        }
        if (mg < 4.5) {
            return context.getString(R.string.e_45);
        }
        if (mg < 6) {
            return context.getString(R.string.e_6);
        }
        if (mg < 7) {
            return context.getString(R.string.e_7);
        }
        if (mg < 8) {
            return context.getString(R.string.e_8);
        }
        if (mg < 15) {
            return context.getString(R.string.e_15);
        }

        return null;

    }

    public String getNtime() {
        return DateUtils.formatMonthDayTime(dateTime);
    }

    public String getPtime(Context context, String lang) {
        // For Chinese locales, detected from the lang string resource, spaces are stripped from
        // the relative-time text; other locales get it unchanged.
        String pStr = DateUtils.formatRelative(dateTime, context, lang);
        if (StringUtils.contains(context.getString(R.string.lang), "zh")) {
            LogUtils.log(pStr);
            return StringUtils.replace(pStr, " ", "");
        } else
            return pStr;
    }

    /**
     * 按语言返回参考位置
     */
    public String getRegion(Context context) {

        // Chinese locales prefer the Chinese region and fall back to regionEn when it is empty;
        // other locales do the reverse.
        if (StringUtils.contains(context.getString(R.string.lang), "zh")) {
            // Under a TW locale the stored region field itself is overwritten with its
            // traditional-script form, so getRegion() and toString see the converted text
            // afterwards.
            if (StringUtils.contains(context.getString(R.string.lang), "TW")) {
                region = ChineseConverter.toTraditional(region);
            }
            return StringUtils.isEmpty(region) ? regionEn : region;
        } else
            return StringUtils.isEmpty(regionEn) ? region : regionEn;
    }


    public String getRegionEn() {
        return regionEn;
    }

    public String getShareHistoryStr(Context context, String units, String more) {
        // The argument order must match the placeholders in share_wb_history_info: time, region,
        // magnitude, then the extra text.
        return context.getString(R.string.share_wb_history_info, getNtime(), getRegion(context),
                getMg(), more);
    }

    public String getShareMoreStr(Context context, String units) {
        return context.getString(R.string.share_wb_more_info, getNtime(), getRegion(context), getMg());
    }

    // 微博分享
    public String getShareStr(Context context, String units) {
        // The label FilterUtils gives for the data type is wrapped in 【】 and placed first, and
        // depth follows the requested units through getDepthX.
        String label = "【" + FilterUtils.getLabel(context, type) + "】";
        return context.getString(R.string.share_wb_info, label, getNtime(), getRegion(context), getLatx(),
                getLonx(), getMg(), getDepthX(units));
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Long getSid() {
        return sid;
    }

    public String getType() {
        return type;
    }

    public String getUTCtime() {
        return DateUtils.formatUtc(dateTime);
    }

    public String getUtime() {
        return DateUtils.formatCompactDateTime(dateTime);
    }

    @Override
    public int hashCode() {
        // Mixes dateTime, id and type with the usual 31 multiplier; any null field contributes 0.
        int result = 1;
        result = 31 * result + ((dateTime == null) ? 0 : dateTime.hashCode());
        result = 31 * result + ((id == null) ? 0 : id.hashCode());
        result = 31 * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public void setDepth(Double depth) {
        this.depth = depth;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setEqs(List<Eqs> eqs) {
        this.eqs = eqs;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setMg(Double mg) {
        this.mg = mg;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRegionEn(String regionEn) {
        this.regionEn = regionEn;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return String.format("EarthQuake [id=%s, mg=%s, depth=%s, region=%s, eqs=%s]", id,
                mg, depth, region, getEqs());
    }

    /**
     * Sets every field except ctype and shareUrl, which stay null until their setters run.
     */
    public EarthQuake(Long sid, Long id, Date dateTime, Double lat, Double lon, Double depth, String region, String regionEn,
                      String detailUrl, Double mg, String type, List<Eqs> eqs) {
        super();
        this.sid = sid;
        this.id = id;
        this.dateTime = dateTime;
        this.lat = lat;
        this.lon = lon;
        this.depth = depth;
        this.region = region;
        this.regionEn = regionEn;
        this.detailUrl = detailUrl;
        this.mg = mg;
        this.type = type;
        this.eqs = eqs;
    }

    public EarthQuake() {
        super();
    }

    /**
     * Measures from the given point to this quake's lat and lon through GeoUtils.calcDistance; the
     * Context-based distance methods pass the saved location here.
     */
    public double getDistance(Double lat1, Double lon1) {
        return GeoUtils.calcDistance(lat1, lon1, lat, lon);
    }

    public String getRegion() {
        return region;
    }
}
