/*
 * Base response object holding a status string that defaults to success, an optional reason text
 * and a map of string attributes; OK reports whether the status still equals success.
 */
package com.norvivel.core.bean;

import com.norvivel.core.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：API基类
 * 
 */
public class Result implements Serializable {

	private String status = "success";
	private Map<String, String> attrs;
	private String reason;

	public Result() {
		// Both constructors create the map, so getAttr can be used before setAttrs is ever called.
		this.attrs = new HashMap<String, String>();
	}

	public Result(String reason) {
		this.reason = reason;
		this.attrs = new HashMap<String, String>();
	}

	/**
	 * 
	 * 功能描述：判断此结果是否为正常
	 *
	 * @return true 为正常
	 */
	public boolean OK() {
		return StringUtils.equals("success", status);
	}

	/**
	 * 获取内容中的某个属性值
	 * 
	 * @param key
	 * @return
	 */
	public String getAttr(String key) {
		return attrs.get(key);
	}

	/**
	 * Returns the live map, so entries the caller adds or removes show up in getAttr.
	 */
	public Map<String, String> getAttrs() {
		return attrs;
	}

	public String getReason() {
		return reason;
	}

	public String getStatus() {
		return status;
	}

	public void setAttrs(Map<String, String> attrs) {
		this.attrs = attrs;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
