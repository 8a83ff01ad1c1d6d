/*
 * Models a logon answer: a verification flag, a time value, recMinute, a message and the user it
 * returns.
 */
package com.norvivel.eq.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.norvivel.core.bean.Entity;
import com.norvivel.core.bean.User;

import java.util.Date;

public class RespLogon extends Entity {
	
	/**
	 * 是否认证
	 */
	private Boolean verify;

	private Date now;
	
	/**
	 * A primitive int, so it reads 0 when the answer omits it, whereas the boxed verify stays
	 * null.
	 */
	private int recMinute;
	
	private String message;
	private User user;

	public String getMessage() {
		return message;
	}

	public Date getNow() {
		return now;
	}
	public int getRecMinute() {
		return recMinute;
	}
	public User getUser() {
		return user;
	}
	public Boolean getVerify() {
		return verify;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setNow(Date now) {
		this.now = now;
	}
	public void setRecMinute(int recMinute) {
		this.recMinute = recMinute;
	}
	/**
	 * When fastjson fills this object, it reads the user from the "member" key rather than from
	 * "user".
	 */
	@JSONField(name="member")
	public void setUser(User user) {
		this.user = user;
	}
	public void setVerify(Boolean verify) {
		this.verify = verify;
	}
	
	
}
