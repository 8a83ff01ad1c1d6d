/*
 * Holds lowercase string constants that name share channels; the class has no state or methods.
 */
package com.norvivel.eq.bean;

public class ShareChannel {
	
	
	
	public final static String WECHAT = "wechat";
	
	public final static String QQ = "qq";
	
	
	/**
	 * 新浪微博
	 */
	public final static String WEIBO = "weibo";
	

}
