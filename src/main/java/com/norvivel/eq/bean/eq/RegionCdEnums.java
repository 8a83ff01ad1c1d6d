/*
 * Defines the fixed set of world regions, each pairing a string code with latitude bounds lat1 to
 * lat2 and longitude bounds lon1 to lon2. Asia and Oceania also carry a second longitude range in
 * lon3 to lon4 on the far side of the ±180 meridian, World has no bounds at all, and fromCode
 * turns a code string back into its constant.
 */
package com.norvivel.eq.bean.eq;

public enum RegionCdEnums {
	/**
	 * 全球
	 */
	World("World",null, null, null, null , null, null),
	/**
	 * 亚洲
	 */
	Asia("Asia",-10.0, 80.0, 26.0, 180.0 , -180.0, -169.0),
	/**
	 * 欧洲
	 */
	Europe("Europe",34.0, 71.0, -10.0, 66.0,null, null),
	/**
	 * 非洲
	 */
	Africa("Africa", -35.0, 37.0, -17.0, 51.0,null, null),
	/**
	 * 北美洲
	 */
	NorthAmerica("NorthAmerica", 7.0, 80.0, -170.0, -20.0,null, null),
	/**
	 * 南美洲
	 */
	SouthAmerica("SouthAmerica", -54.0, 12.0, -82.0, -34.0,null, null),
	/**
	 * 大洋洲
	 */
	Oceania("Oceania", -47.0, 30.0, 110.0, 180.0 , -180.0, -130.0),
	/**
	 * 南极
	 */
	Antarctica("Antarctica", -90.0, -62.0, -180.0, 180.0,null, null);

	private RegionCdEnums(String code, Double lat1, Double lat2, Double lon1, Double lon2, Double lon3, Double lon4) {
		this.code = code;
		this.lat1 = lat1;
		this.lat2 = lat2;
		this.lon1 = lon1;
		this.lon2 = lon2;
		this.lon3 = lon3;
		this.lon4 = lon4;
	}

	private String code;
	private Double lat1;
	private Double lat2;
	private Double lon1;
	private Double lon2;
	/**
	 * Only Asia and Oceania set lon3 and lon4; every other constant leaves them null.
	 */
	private Double lon3;
	private Double lon4;

	public String getCode() {
		return code;
	}

	/**
	 * Each enum constant is a single shared instance, so any setter changes that value for all
	 * code using the constant.
	 */
	public void setCode(String code) {
		this.code = code;
	}


	public Double getLat1() {
		return lat1;
	}

	public void setLat1(Double lat1) {
		this.lat1 = lat1;
	}

	public Double getLat2() {
		return lat2;
	}

	public void setLat2(Double lat2) {
		this.lat2 = lat2;
	}

	public Double getLon1() {
		return lon1;
	}

	public void setLon1(Double lon1) {
		this.lon1 = lon1;
	}

	public Double getLon2() {
		return lon2;
	}

	public void setLon2(Double lon2) {
		this.lon2 = lon2;
	}

	public Double getLon3() {
		return lon3;
	}

	public void setLon3(Double lon3) {
		this.lon3 = lon3;
	}

	public Double getLon4() {
		return lon4;
	}

	public void setLon4(Double lon4) {
		this.lon4 = lon4;
	}

	/**
	 * Matching is exact and case-sensitive: "Asia" returns Asia, while "asia" or any other unknown
	 * code returns null. A null argument throws NullPointerException, because equals is called on
	 * it.
	 */
	public static RegionCdEnums fromCode(String code) {
		return (code.equals("World")) ? RegionCdEnums.World
				: (code.equals("Asia")) ? RegionCdEnums.Asia
						: (code.equals("Europe")) ? RegionCdEnums.Europe
								: (code.equals("Africa")) ? RegionCdEnums.Africa
										: (code.equals("NorthAmerica")) ? RegionCdEnums.NorthAmerica
												: (code.equals("SouthAmerica")) ? RegionCdEnums.SouthAmerica
														: (code.equals("Oceania")) ? RegionCdEnums.Oceania
																: (code.equals("Antarctica")) ? RegionCdEnums.Antarctica
																		: null;
	}

	public static void main(String[] args) {
		RegionCdEnums x =RegionCdEnums.fromCode("create");
		System.out.println(x);
		System.out.println(x.lat1);
		System.out.println(x.ordinal());
	}
}
