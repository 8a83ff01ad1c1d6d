/*
 * Serializable holder for a reverse-geocoding reply: a status code plus a list of results, each
 * carrying a formatted address.
 */
package com.norvivel.eq.bean;

import java.io.Serializable;
import java.util.List;

/**地理逆编码返回的位置信息
 *
 */
public class GeoResult implements Serializable {
 
	
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public List<GeocodingResult> getResult() {
		return result;
	}
	public void setResult(List<GeocodingResult> result) {
		this.result = result;
	}
	/**
	 * Success means a code of exactly 200; any other value, including the default 0, counts as
	 * failure.
	 */
	public boolean isOk()
	{
		return this.code==200;
	}
	private int code;
	private List<GeocodingResult> result;
	public static class  GeocodingResult implements Serializable{
		private String formattedAddress;
		public String getFormatted_address() {
			return formattedAddress;
		}
		public void setFormatted_address(String formatted_address) {
			this.formattedAddress = formatted_address;
		}
	}
}
