/*
 * Models a geocoding answer as a status string plus a list of results, each holding one formatted
 * address. isOk and isZero test the status against "OK" and "ZERO_RESULTS", and any other status
 * makes both false.
 */
package com.norvivel.eq.bean;

import com.norvivel.core.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class GeocodeResult implements Serializable{
	
	private String status;
	
	private List<GeocodingResult> results;
	
	public static class GeocodingResult implements Serializable{
		private String formattedAddress;
		
		/**
		 * The accessors name the property formatted_address while the field is formattedAddress,
		 * so bean-based JSON mapping sees the underscored name.
		 */
		public String getFormatted_address() {
			return formattedAddress;
		}
		public void setFormatted_address(String formatted_address) {
			this.formattedAddress = formatted_address;
		}
		
	}

	public List<GeocodingResult> getResults() {
		return results;
	}

	public String getStatus() {
		return status;
	}

	public boolean isOk() {
		return StringUtils.equals(status, "OK");
	}
	
	public boolean isZero() {
		return StringUtils.equals(status, "ZERO_RESULTS");
	}
	
	public void setResults(List<GeocodingResult> results) {
		this.results = results;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	
	
}
