/*
 * Stores a font size level in the shared preferences and turns it into a javascript: URL string.
 * That string calls a page function for the matching size: 0 super big, 1 big, 2 mid, anything
 * else small.
 */
package com.norvivel.core.utils;

import android.content.SharedPreferences;

import com.norvivel.core.base.BaseApplication;

public class FontSizeUtils {

	public static final String FONT_SIZE_KEY = "webview_font_size_key";

	public static String getFontSizeScript() {
		int fontSize = getFontSize();
		return buildFontSizeScript(fontSize);
	}
	
	/**
	 * 
	 * @return 获得字体大小
	 */
	public static int getFontSize() {
		SharedPreferences sp = BaseApplication.getPreferences();
		// When the preference is missing, 3 is returned, which maps to the small-size script.
		int fontSize = sp.getInt(FONT_SIZE_KEY, 3);
		return fontSize;
	}

	/**
	 * 保存字体大小设置
	 * 
	 * @param value
	 *            字体大小的值，0特大，1大，2中，3小
	 */
	public static void setFontSize(int value) {
		BaseApplication.setPrefInt(FONT_SIZE_KEY, value);
	}
	
	/***
	 * 获得对应字体大小的javascript函数
	 * @param value 字体大小的值，0特大，1大，2中，3小
	 * @return string
	 */
	public static String buildFontSizeScript(int value) {
		String ret = "";
		// Any value other than 0, 1 or 2, negatives included, falls to the small-size script.
		switch (value) {
		case 0:
			ret = "javascript:showSuperBigSize()";
			break;
		case 1:
			ret = "javascript:showBigSize()";
			break;
		case 2:
			ret = "javascript:showMidSize()";
			break;
		default:
			ret = "javascript:showSmallSize()";
		}
		return ret;
	}
}
