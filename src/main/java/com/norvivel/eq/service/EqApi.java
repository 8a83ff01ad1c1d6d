/*
 * Builds the form fields for each call to the earthquake service and hands them to HttpHelper with
 * the caller's response handler, so every method returns at once and the answer arrives through
 * that handler. Search calls share buildSearchParams, which turns a FilterVo into query and filter
 * fields. They then add or replace paging, ordering and an action name before posting to
 * hapi/do.action under serviceUrl through requestApi or postAction. searchAllNow wraps searchAll
 * for callers that must block for a result, and reportAppOpen keeps a launch counter in
 * preferences through incrementOpenCount.
 */
package com.norvivel.eq.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.bean.Page;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.services.http.HttpHelper;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.eq.bean.FilterVo;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.bean.eq.RegionCdEnums;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Api工具包
 */
public class EqApi {

	/**
	 * The service host's address; AppContext points it elsewhere when the setting eq.server is
	 * given.
	 */
	public static String serviceUrl = "http://service.example/";


	public static void login(String username, String pwd,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", pwd);
		params.put("keep_login", 1);// 记住密码
		HttpHelper.postWithParams("login", params, handler);
	}

	/**
	 * 通过openid登录
	 * 
	 * @param catalog
	 * @param openIdInfo
	 * @param httpResponseHandler
	 */
	public static void loginWithOpenId(String catalog, String openIdInfo,
			AsyncHttpResponseHandler httpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("catalog", catalog);
		params.put("openidInfo", openIdInfo);
		HttpHelper.postWithParams("openidLogin", params, httpResponseHandler);
	}

	private static void uploadLog(String log, String type,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("report", "android");
		params.put("content", log);
		HttpHelper.postWithParams("uploadLog", params, handler);
	}

	public static void changePassword(String oldPwd, String newPwd,
			String confirmPwd, AsyncHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("password", oldPwd);
		params.put("newpassword", newPwd);
		params.put("newtwopassword", confirmPwd);
		// The stored granting ticket goes along with the passwords; when none has been saved an
		// empty string is sent.
		String ticket = BaseApplication.getPref("user.grantingTicket","");
		params.put("ticketGrantingTicketId", ticket);
		HttpHelper.postWithParams("change-password", toRequestParams(params), handler);
	}

	public static void resetPassword(String username, String code, String newPassword,AsyncHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", username);
		params.put("code", code);
		params.put("newPassword", newPassword);
		params.put("linkType","2");
		HttpHelper.postWithParams("reset-password", toRequestParams(params), handler);
	}

	public static void searchAll(JsonResponseHandler handler,
			FilterVo filterVo, int pageIndex) {
		RequestParams params = buildSearchParams(filterVo, pageIndex);
		// These puts run after buildSearchParams, so they replace any ordering and page size it
		// copied from filterVo: this search always asks for 20 per page, newest dateTime first.
		params.put("page.order", "desc");
		params.put("page.orderBy", "dateTime");
		//默认加载20条
		params.put("page.pageSize", "20");
		// The action field selects the operation behind hapi/do.action.
		params.put("action", "eqAllSearch");
		
		
		requestApi("hapi/do.action", params, handler);
	}

	/**
	 * searchAll for a thread that waits: the page, or null when no answer came. The answer comes
	 * to a looper of its own.
	 */
	public static Page<EarthQuake> searchAllNow(final FilterVo filterVo, final int pageIndex) throws InterruptedException {
		// Holds the parsed page; if it stays empty, no success callback ran, and the method
		// returns null.
		final List<Page<EarthQuake>> got = new ArrayList<Page<EarthQuake>>();
		// Released by onFinish or onCancel, so the waiting caller wakes after any outcome, success
		// or failure.
		final CountDownLatch done = new CountDownLatch(1);
		// The request is started from this thread's looper so callbacks are delivered there and
		// not to the calling thread, which is blocked in await and could not run them until the
		// timeout.
		HandlerThread thread = new HandlerThread("searchAllNow");
		thread.start();
		new Handler(thread.getLooper()).post(new Runnable() {
			@Override
			public void run() {
				searchAll(new JsonResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String response) {
						// The TypeReference subclass keeps the generic type, so fastjson builds
						// EarthQuake items inside the Page rather than untyped maps.
						got.add(JSON.parseObject(response, new TypeReference<Page<EarthQuake>>() {
						}));
					}

					@Override
					public void onFinish() {
						done.countDown();
					}

					@Override
					public void onCancel() {
						done.countDown();
					}
				}, filterVo, pageIndex);
			}
		});
		// Waits at most 30 seconds; the returned boolean is not needed because an empty list
		// already marks a timeout or failure.
		done.await(30, TimeUnit.SECONDS);
		// Stops the looper so the thread ends; an answer arriving after the timeout is no longer
		// delivered.
		thread.quit();
		return got.isEmpty() ? null : got.get(0);
	}

	public static void bindPhone(String phoneNum, int linkType,
			AsyncHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("phone", phoneNum);
		params.put("linkType", linkType);
		HttpHelper.postWithParams("bind-phone", toRequestParams(params), handler);
	}

	public static void register(String username, String nickname,
			String code, String phoneCode,AsyncHttpResponseHandler handler) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", code);
		params.put("nickname", nickname);
		params.put("phone", username);
		params.put("code", phoneCode);
		params.put("linkType", 0);
		HttpHelper.postWithParams("register", toRequestParams(params), handler);
	}

	/**
	 * Lets the Map-based methods collect their fields first and convert them in one step just
	 * before posting.
	 */
	private static RequestParams toRequestParams(Map<String, Object> map) {
		RequestParams params = new RequestParams();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			params.put(entry.getKey(), entry.getValue());
		}
		return params;
	}

	public static void postAction(String action, RequestParams params,
			AsyncHttpResponseHandler handler) {
		// Same URL that requestApi builds for hapi/do.action, but the action field comes from the
		// argument and replaces any action already in params.
		String currentUrl = serviceUrl + "hapi/do.action?1=1";
		params.put("action", action);
		HttpHelper.postWithParams(currentUrl, params, handler);
	}

	public static void sendLog(String log, AsyncHttpResponseHandler handler) {
		uploadLog(log, "1", handler);
	}

	public static void addFavorite(Long mId, String type,
			AsyncHttpResponseHandler httpResponseHandler) {
		RequestParams params = new RequestParams();
		params.put("mId", mId);
		params.put("type", type);
		HttpHelper.getWithParams("favorite", params, httpResponseHandler);
	}

	public static void getUserInfo(JsonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		HttpHelper.postWithParams("user-info", params, responseHandler);
	}

	public static void editUserInfo(int gender,String email,JsonResponseHandler responseHandler){
		RequestParams params = new RequestParams();
		params.put("email", email);
		params.put("gender", gender);
		HttpHelper.postWithParams("edit-user-info", params, responseHandler);
	}
	
	public static void uploadPortrait(File portrait, JsonResponseHandler responseHandler) throws FileNotFoundException {
		RequestParams params = new RequestParams();
		// Putting a File throws FileNotFoundException when the file is missing, before any request
		// is made, and the exception passes to the caller.
		params.put("portrait", portrait);
		HttpHelper.postWithParams("portrait-update", params, responseHandler);
	}

	public static void getNotifications(String catalog, JsonResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("catalog", catalog);
		HttpHelper.postWithParams("notifications", params, responseHandler);
	}

	public static RequestParams buildSearchParams(FilterVo filterVo,
			int pageIndex) {
		RequestParams params = new RequestParams();
		// Every search carries the package name, the version code and a fixed zh_CN language
		// before any filter is added.
		params.put("pn", BaseAppContext.getInstance().getPackageInfo().packageName);
		params.put("vcode", DeviceInfo.getVersionCode());
		params.put("lang", "zh_CN");//默认中文
		if (filterVo.maxLng != null) {
			params.put("lon", filterVo.minLng);
			params.put("lat", filterVo.maxLng);
		}
		params.put("page.pageNo", pageIndex);

		// A pageSize of 0 means none was chosen, so no size is sent unless the caller adds one
		// afterwards.
		if (filterVo.pageSize != 0) {
			params.put("page.pageSize", filterVo.pageSize);
		}
		if (filterVo.searchText != null) {
			params.put("page.orderBy", filterVo.searchText);
			params.put("page.order", filterVo.order);
		}
		if (filterVo.time != null) {
			params.put("time", filterVo.time);
		}
		if (filterVo.keyword != null) {
			params.put("filter_GED_dateTime", filterVo.keyword);
		}
		if (filterVo.sortOrder != null) {
			params.put("filter_LED_dateTime", filterVo.sortOrder);
		}

		if (filterVo.type != null) {
			params.put("type", filterVo.type);
		}
		if (filterVo.minDisMag != null) {
			params.put("filter_GEN_mg", filterVo.minDisMag);
		}
		// Depth "All" in any letter case means no depth limit, so the field is left out.
		if (filterVo.depth != null
				&& !filterVo.depth.equalsIgnoreCase("All")) {
			params.put("filter_LEN_depth", filterVo.depth);
		}

		if (filterVo.region != null) {
			// A code that maps to no region, or the World region, adds no bounds; any other region
			// adds its two latitude and two longitude limits.
			RegionCdEnums rcEnum = RegionCdEnums.fromCode(filterVo.region);
            if (rcEnum != null && rcEnum!=RegionCdEnums.World) {
                params.put("filter_GEN_lat", rcEnum.getLat1());
                params.put("filter_LEN_lat", rcEnum.getLat2());
                params.put("filter_GEN_lon", rcEnum.getLon1());
                params.put("filter_LEN_lon", rcEnum.getLon2());
            }

		}
		return params;
	}
	
	public static void requestApi(String url,RequestParams params,AsyncHttpResponseHandler handler) {
		// The fixed "?1=1" gives the URL a query string already; for example "hapi/do.action"
		// becomes serviceUrl followed by "hapi/do.action?1=1".
		String fullUrl=serviceUrl+url+"?1=1";
		HttpHelper.postWithParams(fullUrl, params, handler);
	}

	public static void searchHistory(Double lon, double lat,AsyncHttpResponseHandler handler) {

		RequestParams params = new RequestParams();
		params.put("lon", lon);
		params.put("lat", lat);
		// Uses a fixed filter_GEN_mg of 6.5, the same field buildSearchParams fills from
		// minDisMag, with newest first.
		params.put("filter_GEN_mg", "6.5");
		params.put("page.order", "desc");
		params.put("page.orderBy", "dateTime");
		requestApi("api/eqAndsAllHis.action", params, handler);
	}

	public static void searchNearby(JsonResponseHandler handler,
			FilterVo filterVo, int pageIndex) {
		RequestParams params = buildSearchParams(filterVo, pageIndex);
		// The plain mg field is sent only for a real value; "All" in any case leaves it out.
		if (filterVo.minDisMag != null
				&& !filterVo.minDisMag.equalsIgnoreCase("All")) {
			params.put("mg", filterVo.minDisMag);
		}
		params.put("distance", filterVo.sortField);
		// Put after buildSearchParams, so page size 20 and newest-first order replace anything
		// taken from filterVo.
		params.put("page.pageSize", 20);
		params.put("page.order", "desc");
		params.put("page.orderBy", "dateTime");
		params.put("action","loc");
		//action=loc
		requestApi("hapi/do.action", params, handler);
	}

	public static void getEqDetail(
			JsonResponseHandler handler,
			String id, String type) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("type", type);
		params.put("action", "detail");
		requestApi("hapi/do.action", params, handler);
	}

	public static void reportAppOpen(Context ctx,
			AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		// The device locale's language and the default time zone id are sent with each open
		// report.
		params.put("lang", ctx.getResources().getConfiguration().locale
				.getLanguage());
		params.put("tz", TimeZone.getDefault().getID());

		// incrementOpenCount returns the count before raising it, so the very first launch reports
		// count 1 and first true.
		int count = incrementOpenCount();
		params.put("first", count == 1);
		params.put("count", count);
		params.put("action", "check");
		
		requestApi("hapi/do.action", params, handler);
	}

	public static int incrementOpenCount() {
		// With no stored value the default 1 is read and 2 is saved, returning 1; the next call
		// reads 2, saves 3 and returns 2.
		int count = BaseApplication.getPrefInt("p_open_count",1);
		BaseApplication.setPrefInt("p_open_count", count + 1);
		return count;
	}


	public static void sendFeedback(Activity context, String content,
			String contact, int type, File file1, File file2, File file3,
			AsyncHttpResponseHandler handler) throws FileNotFoundException {
		RequestParams params = new RequestParams();
		params.put("feedback", content);
		params.put("type", type);
		params.put("mobile", contact);
		params.put("qq", contact);
		// Only screenshots that were given become fields; each put can throw FileNotFoundException
		// for a missing file, which stops the feedback before it is posted.
		if (file1 != null) {
			params.put("snapshotOne", file1);
		}
		if (file2 != null) {
			params.put("snapshotTwo", file2);
		}
		if (file3 != null) {
			params.put("snapshotThree", file3);
		}
		postAction("feedback", params, handler);
	}
	
	public static void searchEqAll(AsyncHttpResponseHandler handler,FilterVo filterVo, int pageIndex) {
		// Unlike searchAll, no paging or order defaults are added, so only what filterVo sets is
		// sent, with the action eqAndsAll.
		postAction("eqAndsAll", buildSearchParams(filterVo, pageIndex), handler);
	}
}
