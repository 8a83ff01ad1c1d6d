/*
 * Login user record with account, profile and login-option fields, built on the id and result
 * state inherited from Entity. Most text getters return an empty string whenever
 * StringUtils.isEmpty judges the field empty, so display code can use them directly. getUsername
 * and getPassword instead return the stored value unchanged. toString gives a readable dump with
 * the password masked.
 */
package com.norvivel.core.bean;

import com.norvivel.core.utils.StringUtils;

/**
 * 类描述：登录用户对象
 * 
 */
public class User extends Entity {

	/** 用户名，就是登录名 **/
	private String username;
	/** 登录密码 **/
	private String password;
	/** 真实姓名 **/
	private String realName;
	/** 呢称 **/
	private String nickname;
	/** 积分 **/
	private int point;
	/**
	 * 性别
	 */
	private String sex;
	/**
	 * 头像大图URL
	 */
	private String portraitUrl;
	/**
	 * 用户个性签名
	 */
	private String signature;
	/**
	 * 省份
	 */
	private String province;
	/**
	 * 城市
	 */
	private String city;
	/**
	 * 记住我
	 */
	private boolean rememberMe;

	/**
	 * 是否OpenID用户
	 */
	private boolean openId;

	private String email;

	private String mobile;

	/**
	 * Gives "" for an unset or empty address instead of the raw field; mobile and the profile
	 * getters below follow the same rule.
	 */
	public String getEmail() {
		return StringUtils.isEmpty(email) ? "" : email;
	}

	public void setEmail(final String email) {
		this.email = email;
	}

	public String getMobile() {
		return StringUtils.isEmpty(mobile) ? "" : mobile;
	}

	public void setMobile(final String mobile) {
		this.mobile = mobile;
	}

	public String getCity() {
		if (StringUtils.isEmpty(city)) {
			return "";
		}
		return city;
	}

	public String getNickname() {
		if (StringUtils.isEmpty(nickname)) {
			return "";
		}
		return nickname;
	}

	/**
	 * Returns the stored password unmasked, unlike toString.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Zero when never set, since the field is a primitive int.
	 */
	public int getPoint() {
		return point;
	}

	public String getPortraitUrl() {
		if (StringUtils.isEmpty(portraitUrl)) {
			return "";
		}
		return portraitUrl;
	}

	public String getProvince() {
		if (StringUtils.isEmpty(province)) {
			return "";
		}
		return province;
	}

	/**
	 * 功能描述：获取用户真实姓名
	 *
	 * @return 真实姓名,未设置时为空字符串
	 */
	public String getRealName() {
		if (StringUtils.isEmpty(realName)) {
			return "";
		}
		return realName;
	}

	public String getSex() {
		if (StringUtils.isEmpty(sex)) {
			return "";
		}
		return sex;
	}

	public String getSignature() {
		if (StringUtils.isEmpty(signature)) {
			return "";
		}
		return signature;
	}

	/**
	 * Returned as stored, with no empty-string substitution, so it is null until setUsername is
	 * called.
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * Reads the flag written only by setIsOpenID; false until then.
	 */
	public boolean isOpenID() {
		return openId;
	}

	/**
	 * Reads the flag written only by setIsRememberMe; false until then.
	 */
	public boolean isRememberMe() {
		return rememberMe;
	}

	public void setCity(final String city) {
		this.city = city;
	}

	public void setIsOpenID(final boolean openId) {
		this.openId = openId;
	}

	public void setIsRememberMe(final boolean rememberMe) {
		this.rememberMe = rememberMe;
	}

	public void setNickname(final String nickname) {
		this.nickname = nickname;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public void setPoint(final int point) {
		this.point = point;
	}

	public void setPortraitUrl(final String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public void setProvince(final String province) {
		this.province = province;
	}

	public void setRealName(final String realName) {
		this.realName = realName;
	}

	public void setSex(final String sex) {
		this.sex = sex;
	}

	public void setSignature(final String signature) {
		this.signature = signature;
	}

	public void setUsername(final String username) {
		this.username = username;
	}

	/**
	 * Uses the raw fields rather than the getters, so unset values print as null; email and mobile
	 * are also left out.
	 */
	@Override
	public String toString() {
		// The text leaves out nickname and the openId flag, and hides the password.
		return "User{" + "username='" + username + '\'' //
				+ ", password='" + (password == null ? null : "***") + '\'' + ", realName='" //
				+ realName + '\'' + ", point=" + point + ", sex='" //
				+ sex + '\'' + ", portrait='" + portraitUrl + '\''//
				+ ", signature='" + signature + '\'' + ", province='"//
				+ province + '\'' + ", city='" + city + '\''//
				+ ", isRememberMe=" + rememberMe + '}';
	}

}
