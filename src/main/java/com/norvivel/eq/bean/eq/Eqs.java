/*
 * Holds one related earthquake reading, the kind an EarthQuake keeps in its eqs list and that
 * EarthQuake.getEqsAnsUs also builds for the main record. It formats depth, and the distance to
 * the location saved through GeoUtils, in kilometres or miles. Unlike EarthQuake, it uses the
 * capitalised suffixes "Km" and "Mi". sid and eid are primitive longs and read 0 until they are
 * set.
 */
package com.norvivel.eq.bean.eq;

import android.content.Context;

import com.norvivel.core.bean.Entity;
import com.norvivel.eq.utils.GeoUtils;

import java.text.DecimalFormat;

public class Eqs extends Entity {

    private static final long serialVersionUID = -580932779498364747L;
    protected long sid;
    protected long eid;
    /**
     * id is boxed, so unlike sid and eid it is null until set.
     */
    private Long id;
    protected Double lat;// 纬度
    protected Double lon;// 经度
    protected Double depth;// 深度
    protected String url;
    protected Double mg;// 震级
    protected String type;

    public Eqs() {
        super();
    }

    public Double getDepth() {
        return depth;
    }


    /**
     * 深度，按单位返回公里或英里
     *
     * @param units "mi" 表示英里，其他为公里
     */
    public String getDepthX(String units) {
        if (depth != null) {
            // units must be non-null, and only "mi" converts. A depth of 10 with "mi" gives
            // 6.2137, shown as "6.2Mi"; a null depth gives "0".
            Double x = depth * (units.equals("mi") ? 0.62137 : 1);
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            return decimalFormat.format(x) + (units.equals("mi") ? "Mi" : "Km");
        }
        return "0";
    }

    public double getDistance(Double lat1, Double lon1) {
        return GeoUtils.calcDistance(lat1, lon1,
                lat, lon);
    }

    /**
     * 距离，按单位返回公里或英里
     */
    public String getDistanceX(Context context, String units) {
        // Returns null when no location is saved. Otherwise it returns the whole-number distance,
        // so 100 km in "mi" shows as "62Mi".
        Double[] latlon = GeoUtils.getSavedLocation(context);
        if (latlon != null) {
            Double x = getDistance(latlon[0], latlon[1]) * (units.equals("mi") ? 0.62137 : 1);
            DecimalFormat decimalFormat = new DecimalFormat("#");
            return decimalFormat.format(x) + (units.equals("mi") ? "Mi" : "Km");
        }
        return null;

    }

    public long getEid() {
        return eid;
    }

    @Override
    public Long getId() {
        return id;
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

    public Double getMg() {
        return mg;
    }

    public long getSid() {
        return sid;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setDepth(Double depth) {
        this.depth = depth;
    }

    public void setEid(long eid) {
        this.eid = eid;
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

    public void setSid(long sid) {
        this.sid = sid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints only type, lon, depth and mg; id and lat are left out.
        return String.format("EQS [type=%s, lon=%s, depth=%s,  mg=%s]", type, lon,
                depth, mg);
    }

    /**
     * sid and eid are not parameters and stay 0. EarthQuake.getEqsAnsUs uses this constructor to
     * copy its own fields.
     */
    public Eqs(Long id, Double lat, Double lon,
               Double depth, Double mg, String url, String type) {
        super();
        this.id = id;
        this.lat = lat;
        this.lon = lon;
        this.depth = depth;
        this.url = url;
        this.mg = mg;
        this.type = type;
    }
}
