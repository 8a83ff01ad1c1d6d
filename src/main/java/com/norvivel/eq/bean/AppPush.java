/*
 * Holds one device's push-alert settings and client details as a fastjson-mapped entity: location,
 * alert thresholds, quiet and sound options, and a region mode. At construction an instance starts
 * with open, vibrate and sound true, quite false, region "Worldwide", mg 5 and dis 250. Identity
 * rests only on md5, so equals and hashCode treat two records with the same md5 as one entry
 * however their other fields differ. The region string also drives two derived checks, isCustomLoc
 * and isNearbyLoc, which fastjson leaves out of serialized output.
 */
package com.norvivel.eq.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvivel.core.bean.Entity;
import com.norvivel.core.utils.StringUtils;

import java.util.Date;

public class AppPush extends Entity  {

	private String pn;

	private String ver;

	private String model;

	/**
	 * os version 操作系统版本
	 */
	private String modelVer;

	/**
	 * 纬度
	 */
	private Double lat;

	/**
	 * 经度
	 */
	private Double lng;

	/**
	 * miei 硬件标示
	 */
	private String miei;
	
	/** 
	 * 时间
	 */
	private Date tzdate;
	
	/**
	 * 速报震级
	 */
	private Integer mg = 5;
	
	/**
	 * 警告距离,公里(km)
	 */
	private Integer dis = 250;

	/**
	 * 通知时间
	 */
	 private String start;
	
	/**
	 * 结束时间
	 */
	private String end;
	
	private String token;
	
	/**
	 * createDate
	 */
	private Date ctime;
	
	/**
	 * Client IP address
	 */
	private String ip;
	
	private String lang;
	
	private Integer tzi;
	
	/**
	 * Starts true, and the long constructor keeps this value when it is passed a null Boolean.
	 */
	private boolean vibrate = true;
	
	private String platfrom;
	
	private Integer verCode;
	
	/**
	 * "Worldwide" is one of the two literal values that isCustomLoc and isNearbyLoc compare
	 * against; any other string counts as a custom location.
	 */
	private String region = "Worldwide";

	/**
	 * 开启推送
	 */
	private boolean open = true;
	
	/**
	 * The only key for equals and hashCode. Set it before calling either method or before putting
	 * the instance in a hash-based collection, because both dereference it.
	 */
	private String md5;
	
	private String pushStr;
	
	private String remark;

	private String soundName;

	private boolean sound = true;

	private boolean quite = false;
	
	public AppPush() {

	}
	
	/**
	 * Uses an exact class match rather than instanceof, so an instance of a subclass never equals
	 * an AppPush. Once the classes match, only md5 is compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj != null && AppPush.class == obj.getClass()) {
			AppPush other = (AppPush) obj;
			return md5.equals(other.md5);
		}
		return false;
	}

	public Date getCtime() {
		return ctime;
	}

	public Integer getDis() {
		return dis;
	}

	public String getEnd() {
		return end;
	}

	public String getIp() {
		return ip;
	}

	public String getLang() {
		return lang;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLng() {
		return lng;
	}

	public String getMd5() {
		return md5;
	}

	public Integer getMg() {
		return mg;
	}

	public String getMiei() {
		return miei;
	}

	public String getModel() {
		return model;
	}

	public String getModelVer() {
		return modelVer;
	}

	public String getPlatfrom() {
		return platfrom;
	}

	public String getPn() {
		return pn;
	}

	public String getPushStr() {
		return pushStr;
	}

	public String getRegion() {
		return region;
	}

	public String getRemark() {
		return remark;
	}

	public String getSoundName() {
		return soundName;
	}

	public String getStart() {
		return start;
	}

	public String getToken() {
		return token;
	}

	public Date getTzdate() {
		return tzdate;
	}

	public Integer getTzi() {
		return tzi;
	}

	public String getVer() {
		return ver;
	}

	public Integer getVerCode() {
		return verCode;
	}

	@Override
	public int hashCode() {
		// Matches equals: only md5 feeds the hash, so records that are equal always land in the
		// same bucket.
		return md5.hashCode();
	}

	/**
	 * True only when the region is neither of the two fixed strings. For example, "Worldwide" and
	 * "Near My Loction" both give false, while a named region such as "Tokyo" gives true.
	 */
	@JSONField(serialize = false)
	public boolean isCustomLoc() {
		return !StringUtils.equals(this.getRegion(), "Near My Loction")
				&& !StringUtils.equals(this.getRegion(), "Worldwide");
	}

	@JSONField(serialize = false)
	public boolean isNearbyLoc() {
		// True only for the exact string "Near My Loction", so a value that differs in case or
		// spacing counts as a custom location.
		return StringUtils.equals(this.getRegion(), "Near My Loction");
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isQuite() {
		return quite;
	}

	public boolean isSound() {
		return sound;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setCtime(Date ctime) {
		this.ctime = ctime;
	}

	public void setDis(Integer dis) {
		this.dis = dis;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setMg(Integer mg) {
		this.mg = mg;
	}

	public void setMiei(String miei) {
		this.miei = miei;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setModelVer(String modelVer) {
		this.modelVer = modelVer;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public void setPlatfrom(String platfrom) {
		this.platfrom = platfrom;
	}

	public void setPn(String pn) {
		this.pn = pn;
	}

	public void setPushStr(String pushStr) {
		this.pushStr = pushStr;
	}

	public void setQuite(boolean quite) {
		this.quite = quite;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setSound(boolean sound) {
		this.sound = sound;
	}

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setTzdate(Date tzdate) {
		this.tzdate = tzdate;
	}

	public void setTzi(Integer tzi) {
		this.tzi = tzi;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public void setVerCode(Integer verCode) {
		this.verCode = verCode;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	@Override
	public String toString() {
		// Prints only the first sixteen fields in declaration order; tzi, vibrate, platfrom,
		// verCode, region, open, md5, pushStr, remark, soundName, sound and quite are left out.
		return String.format("AppPush [pn=%s, ver=%s, model=%s, modelVer=%s, lat=%s, lng=%s, miei=%s, tzdate=%s, mg=%s, dis=%s, start=%s, end=%s,"
				+ "token=%s, ctime=%s, ip=%s, lang=%s]", pn, ver, model, modelVer, lat, lng, miei, tzdate, mg, dis, start, end, token, ctime, ip, lang);
	}

	/**
	 * Sets every field except md5, soundName, sound and quite, which keep their initial values:
	 * null, null, true and false. Boxed arguments are stored as given, so passing null for mg, dis
	 * or region replaces the defaults 5, 250 and "Worldwide" with null.
	 */
	public AppPush(String pn, String ver, String model, String modelVer,
			Double lat, Double lng, String miei, Date tzdate, Integer mg,Integer dis,
			String start, String end, boolean open, String token, Date ctime, String ip, String lang,
			Integer tzi, Boolean vibrate,String platfrom, Integer verCode,String region,String pushStr,String remark) {
		super();
		this.pn = pn;
		this.ver = ver;
		this.model = model;
		this.modelVer = modelVer;
		this.lat = lat;
		this.lng = lng;
		this.miei = miei;
		this.tzdate = tzdate;
		this.mg = mg;
		this.dis = dis;
		this.start = start;
		this.end = end;
		this.token = token;
		this.ctime = ctime;
		this.open = open;
		this.ip = ip;
		this.lang = lang;
		this.tzi = tzi;
		// A null vibrate keeps the default, true.
		if (vibrate != null)
			this.vibrate = vibrate;
		this.platfrom = platfrom;
		this.verCode = verCode;
		this.region = region;
		this.pushStr = pushStr;
		this.remark = remark;
	}
}
