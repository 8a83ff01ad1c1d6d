/*
 * Holds app-wide constants: the API host, from which BASE_URL and API_URL_FORMAT are built by
 * string concatenation, plus a timeout, device key, user agent and a settable debug flag.
 */
package com.norvivel.core.base;

/**
 * 程序配置文件
 */
public class AppConfig {
	public static final String APP_NAME = "norvivel-eq";
	public static final String HOST = "h.service.example";
	public static final String BASE_URL = "http://" + HOST + "/";
	/**
	 * A String.format pattern, for example "users" gives BASE_URL + "api/users".
	 */
	public static final String API_URL_FORMAT = BASE_URL + "api/%s";

	public static final boolean DEBUG = false;
	public static boolean isDebugOverride(){
		return debugOverride;
	}
	/**
	 * Static and not final, so it starts false and any code can set it.
	 */
	public static boolean debugOverride;

	public static final int TIMEOUT_MS = 300;
	public static final String EQ_BASE_URL = "http://eq.service.example/";

	public static final String DEVICE_KEY = "phone_miei_new";
	
	public static final String USER_AGENT = "EQ-Agent";

	public String getApiUrl() {
		return API_URL_FORMAT;
	}

}
