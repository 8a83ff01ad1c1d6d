/*
 * Carries list filter, sorting, paging and display options as public mutable fields, and builds a
 * hashed cache key from a subset of them.
 */
package com.norvivel.eq.bean;

import com.norvivel.core.utils.StringUtils;

import java.io.Serializable;

/**
 * Filter
 *
 */
public class FilterVo implements Serializable {
	
	
	public String type;
	public String minDisMag;
	public String region;
	public String level;
	public String source;
	public String time;
	public String extra;
	public String searchText;
	public String sortField;
	public String sortOrder;
	public String order;
	public Double minLng;
	public Double maxLng;
	public String keyword;
	public String pageIndex;
	public int pageSize;
	public String depth;
	public String units;
	public String gmapType;
	public boolean noticeSwitch;
	public boolean barShow;
	/**
	 * enabled starts false but needsRefresh starts null, so code that reads needsRefresh must
	 * allow for null.
	 */
	public Boolean enabled = false;

	public Boolean needsRefresh;
	/**
	 * Only type, minDisMag, time and region go into the key, so filters that differ only in other
	 * fields share a key. Null fields concatenate as "null": type "all", minDisMag "5", time "1d"
	 * and region null hash the text FilterVo{p_type='all', p_min_dis_mag='5', p_time='1d',
	 * p_region='null'}.
	 */
	public String getCacheKey() {
		String cacheKey = "FilterVo{"+
		"p_type='"+type+"', "+
		"p_min_dis_mag='"+minDisMag+"', "+
		"p_time='"+time+"', "+
		"p_region='"+region+"'}";
		return StringUtils.hash(cacheKey);
	}
	
	public FilterVo(String type, String minDisMag, String region,String level, String source,
			String time, String extra) {
		super();
		this.type = type;
		this.minDisMag = minDisMag;
		this.region = region;
		this.level = level;
		this.source = source;
		this.time = time;
		this.extra = extra;
	}
	public FilterVo() {
	} 
	
}
