/*
 * Holds a named point given by lat and lng. Both are boxed, so either one is null until it is set.
 */
package com.norvivel.eq.bean;

import java.io.Serializable;

/**
 * 推送区域
 *
 */
public class PushLocation implements Serializable {

	private String name;
	private Double lat;
	private Double lng;
	
	
	public Double getLat() {
		return lat;
	}
	public Double getLng() {
		return lng;
	}
	public String getName() {
		return name;
	}
	public void setLat(Double lat) {
		this.lat = lat;
	}
	public void setLng(Double lng) {
		this.lng = lng;
	}
	public void setName(String name) {
		this.name = name;
	}


	
}
