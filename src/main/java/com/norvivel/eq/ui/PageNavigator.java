/*
 * Routes the app's screens and sets up its web pages. Static helpers build Intents and start
 * activities, most of them through startBackPage or startNoActionBarPage, which pack a page value
 * and an argument Bundle for a generic host activity. configureWebView applies WebView settings
 * and installs the client from createWebViewClient, whose shouldOverrideUrlLoading sends every
 * link to handleUrl; that opens an image preview, a quake detail or an in-app browser page.
 * addWebScript exposes a script bridge named "android" whose callbacks reach the same share, close
 * and image preview paths. Other helpers strip HTML, clear caches and start the download service,
 * and no field changes, so calls share no state.
 */
package com.norvivel.eq.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseActivity;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.base.AppErrorHandler;
import com.norvivel.core.services.listener.ServiceEventListener;
import com.norvivel.core.services.callback.WebJsInterface;
import com.norvivel.core.utils.ImageLoaderUtils;
import com.norvivel.core.utils.StorageUtils;
import com.norvivel.core.utils.URLsUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.ArrayUtils;
import com.norvivel.core.widget.PhotoActivity;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.SimpleBackPage;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.DownloadService;
import com.norvivel.eq.ui.widget.ShareDialog;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and every field is a constant, so the helpers are called without an
 * instance and keep nothing between calls.
 */
public class PageNavigator extends AppErrorHandler {
	/**
	 * 登陆悬浮消息广播
	 */
	public static final String USER_CHANGE_ACTION = "com.norvivel.eq.action.USER_CHANGE";

	/**
	 * 切换登陆/编辑按钮的显示
	 */
	public static final String WRITE_TIPS_ACTION = "com.norvivel.eq.notify.view.write.tips";

	/**
	 * 切换过滤条件
	 */
	public static final String OPEN_FILTER_ACTION = "com.norvivel.eq.notify.view.open.filter";

	/**
	 * 打开自定义地区显示
	 */
	public static final String OPEN_CUSTOM_ACTION = "com.norvivel.eq.notify.view.open.custom";

	/**
	 * 切换TAB
	 */
	public static final String PAGE_CHANGE_ACTION = "com.norvivel.eq.notify.view.page_change_fragment";

	/**
	 * 刷新头像
	 */
	public static final String REFRESH_AVATAR_ACTION = "com.norvivel.eq.notify.view.refresh.avater";

	/**
	 * 根据推送类型显示小红点
	 */
	public static final String SHOW_REDDOT_ACTION = "com.norvivel.eq.notify.view.show.reddot";

	/**
	 * 网页公共样式与脚本
	 */
	public static final String WEB_STYLE = "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/common/common.css\"><script type=\"text/javascript\" src=\"file:///android_asset/common/detail.js\"></script>";
	/**
	 * Holds the same stylesheet and script tags as WEB_STYLE.
	 */
	public static final String WEB_STYLE_DETAIL = "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/common/common.css\"><script type=\"text/javascript\" src=\"file:///android_asset/common/detail.js\"></script>";
	/**
	 * Marker that handleUrl checks for; the rest of such a url is a JSON object, e.g. the prefix
	 * followed by {"index":1,"urls":"a.jpg,b.jpg"} opens the viewer on the second of two pictures.
	 */
	private static final String IMAGE_API_PREFIX = "ima-api:action=showImage&data=";

	/**
	 * 网页模板
	 */
	public static final String WEB_HTML_TEMPLATE = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"application/vnd.wap.xhtml+xml;charset=utf-8\"/><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/>%s</head><body class='%s'><div class='article_body'>%s<div id=\"content\" class=\"content\">%s</div>%s</body></html>";
	public static final int EVENT_TYPE_ONE = 1;
	public static final int EVENT_TYPE_TWO = 2;
	public static final int EVENT_TYPE_THREE = 3;
	public static final int EVENT_TYPE_FOUR = 4;
	public static final int EVENT_TYPE_FIVE = 5;
	public static final int EVENT_TYPE_SIX = 6;

	/**
	 * 显示图片
	 * 
	 * @param context
	 * @param images
	 */
	@JavascriptInterface
	public static void showImagePreview(Context context, String[] images) {
		// Index 0 opens the viewer on the first picture.
		showImagePreview(context, 0, images);
	}

	/**
	 * 添加JS接口
	 * 
	 * @param context
	 */
	@JavascriptInterface
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	public static void addWebScript(final Context context, final WebView wv) {
		// Scripts can only reach the bridge below while JavaScript is on.
		wv.getSettings().setJavaScriptEnabled(true);
		// Registered under the name "android", so page scripts call it as
		// window.android.showShareDialog(...) and so on; on newer platforms only methods marked
		// @JavascriptInterface are callable from script.
		wv.addJavascriptInterface(new WebJsInterface() {
			@Override
			@JavascriptInterface
			public void showShareDialog(final String content, String id, String module, final String title) {
				// Scripts call in on their own thread; the sheet shares the page shown.
				wv.post(new Runnable() {
					@Override
					public void run() {
						ShareDialog shareDialog = new ShareDialog(context);
						shareDialog.setTitle(R.string.share_to);
						// As the other callers: the sheet's title first, then its text, and the
						// page's address last.
						shareDialog.setShareContent(title, content, wv.getUrl());
						shareDialog.show();
					}
				});
			}

			@Override
			@JavascriptInterface
			public void setResult(String op, String result, String id) {
				// Only op "apply" with result "1" closes the page; other pairs are ignored. context
				// is cast to Activity here, so the WebView's context must be one.
				if (StringUtils.equals("apply", op) && StringUtils.equals("1", result)) {
					((Activity) context).finish();
				}
			}

			@Override
			@JavascriptInterface
			public void showImagePreview(int index, String urls) {
				// A null or empty list opens nothing.
				if (StringUtils.isEmpty(urls)) return;
				ArrayList<String> imageUrls = ArrayUtils.newArrayList();
				String[] names = urls.split(",");
				for (String str : names) {
					if (!StringUtils.startsWith(str, "http")) {
						str = "http://images.example/" + str;
					}
					imageUrls.add(str);
				}
				// The index from the script is passed on unchecked.
				PageNavigator.showImagePreview(context, index, imageUrls);
			}
		}, "android");
	}

	/**
	 * 显示图片
	 * 
	 * @param context
	 * @param index
	 * @param images
	 */
	@JavascriptInterface
	public static void showImagePreview(Context context, int index, String[] images) {
		// Copied into an ArrayList because putStringArrayListExtra accepts only that type.
		showImagePreview(context, index, new ArrayList<String>(Arrays.asList(images)));
	}

	/**
	 * 显示图片
	 * 
	 * @param context
	 * @param index
	 * @param images
	 */
	@JavascriptInterface
	public static void showImagePreview(Context context, int index, ArrayList<String> images) {
		// The picture viewer keys each picture by its place in the list.
		ArrayList<Integer> keys = new ArrayList<Integer>();
		// Keys are the positions 0 to size-1, e.g. three pictures give [0, 1, 2].
		for (int i = 0; i < images.size(); i++) {
			keys.add(i);
		}
		// The starting index goes unchanged under "selid", beside the key list and the picture
		// list.
		context.startActivity(new Intent(context, PhotoActivity.class).putExtra("dataTag", keys)
				.putStringArrayListExtra("dataList", images).putExtra("selid", index));
	}

	/**
	 * 打开我的信息
	 * 
	 * @param context
	 */
	public static void openMyInfo(Context context) {
		Bundle bundle = new Bundle();
		// An empty Bundle, not null, so the host still receives an args extra.
		startBackPage(context, SimpleBackPage.MY_INFO, bundle);
	}

	/**
	 * 打开主页
	 * 
	 * @param context
	 */
	public static void openMain(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		context.startActivity(intent);
	}

	public static void openMainWithParams(Context context, String eqtype,
			String mid, String ctype, String url) {
		Intent intent = new Intent(context, MainActivity.class);
		// The four extras go in together only when eqtype is non-empty, even if mid, ctype or url
		// are empty; otherwise MainActivity gets none of them.
		if (StringUtils.isNotEmpty(eqtype)) {
			intent.putExtra("eqtype", eqtype);
			intent.putExtra("mid", mid);
			intent.putExtra("ctype", ctype);
			intent.putExtra("url", url);
		}
		context.startActivity(intent);
	}

	/**
	 * 打开寻找好友
	 * 
	 * @param context
	 */
	public static void openFindUser(Context context) {
		Intent intent = new Intent(context, FindUserActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 打开注册
	 * 
	 * @param context
	 */
	public static void openRegister(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 打开登陆
	 * 
	 * @param context
	 */
	public static void openLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 重启App
	 * 
	 * @param context
	 */
	public static void restartApp(Context context) {
		PackageManager pm = context.getPackageManager();
		// Looks up the launcher Intent for the package name reported by BaseAppContext, which
		// starts the app from its entry screen.
		Intent resultIntent = pm.getLaunchIntentForPackage(BaseAppContext.getInstance().getPackageInfo()
				.packageName);
		if (null == resultIntent) {
			System.out.println("APP not found!");
		}
		context.startActivity(resultIntent);
	}

	/**
	 * 打开html页面
	 */
	public static void openBrowser(Context context, String url,
			boolean hideBar, boolean openShare, int requestCode) {
		// No script is passed, so the browser page receives no "browser_js" key.
		openBrowser(context, url, hideBar, openShare, null, requestCode);
	}

	public static void openBrowser(Context context, String url,
			boolean hideBar, boolean openShare) {
		// Same as the overload above with requestCode 0.
		openBrowser(context, url, hideBar, openShare, null, 0);
	}

	public static void openBrowser(Context context, String url,
			boolean hideBar, boolean openShare, String js, int requestCode) {
		Bundle bundle = new Bundle();
		LogUtils.debug("openBrowser-->" + url);
		bundle.putString("browser_url", url);
		bundle.putBoolean("browser_hide_bar", hideBar);
		bundle.putBoolean("browser_open_share", openShare);
		// Null or empty scripts are left out entirely rather than stored as empty.
		if (StringUtils.isNotEmpty(js))
			bundle.putString("browser_js", js);
		// The fourth argument of startNoActionBarPage is its ispush flag, so a requestCode of 1
		// adds FLAG_ACTIVITY_NEW_TASK, any other value adds nothing, and no result is asked for.
		startNoActionBarPage(context, SimpleBackPage.BROWSER, bundle,
				requestCode);

	}

	/**
	 * 打开html页面
	 */
	public static void openUrl(Context context, String url) {
		openUrl(context, url, 0);
	}

	/**
	 * 打开html页面
	 */
	public static void openUrl(Context context, String url, int requestCode) {
		// A blank url opens nothing.
		if (StringUtils.isBlank(url)) {
			return;
		}
		// The matched prefix holds slashes itself, so lastIndexOf never returns -1 here; the last
		// path segment is URL-decoded into "topic", e.g. "abc%20def" becomes "abc def", and a url
		// ending in "/" gives an empty topic.
		if (url.startsWith("http://******")) {// 话题链接
			int lastPos = url.lastIndexOf("/");
			Bundle bundle = new Bundle();
			if (lastPos != -1) {
				lastPos += 1;
				String name = URLDecoder.decode(url.substring(lastPos));
				bundle.putString("topic", name);
			}
			startBackPage(context, SimpleBackPage.TWEET_TOPIC_LIST, bundle);
		} else {
			// A failure while starting the page is logged and shown to the user as the_page_error
			// instead of being thrown.
			try {
				Bundle bundle = new Bundle();
				bundle.putString("browser_url", url);
				// As in openBrowser, requestCode lands in startBackPage's ispush slot, so only the
				// value 1 changes anything, and that change is the NEW_TASK flag.
				startBackPage(context, SimpleBackPage.BROWSER, bundle,
						requestCode);
			} catch (Exception e) {
				e.printStackTrace();
				BaseApplication.showToast(context.getString(R.string.the_page_error));
			}
		}
	}

	/**
	 * 打开我的收藏
	 * 
	 * @param context
	 */
	public static void openFavorite(Context context) {
		Bundle bundle = new Bundle();
		startBackPage(context, SimpleBackPage.EQ_FAVORITE, bundle);
	}

	/**
	 * 打开地震报告
	 * 
	 * @param context
	 * @param quake
	 */
	public static void openQuakeDetail(Context context, EarthQuake quake) {
		Bundle bundle = new Bundle();
		// The host page reads the quake back as a Serializable under "earthQuake".
		bundle.putSerializable("earthQuake", quake);
		startBackPage(context, SimpleBackPage.EQ_DETAIL, bundle);
	}

	/**
	 * 打开地震报告
	 * 
	 * @param context
	 */
	public static void openQuakeDetail(Context context, String type, String id, int ispush) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putString("id", id);
		// ispush 1 is both stored as true in the args and passed as the flag, so the page also
		// opens with FLAG_ACTIVITY_NEW_TASK, which a non-Activity Context needs in order to start
		// an activity.
		bundle.putBoolean("ispush", ispush == 1);
		startBackPage(context, SimpleBackPage.EQ_DETAIL, bundle, ispush);
	}
	
	

	/**
	 * 后台获取定位
	 * 
	 * @param context
	 */
	public static void requestLocation(Activity context) {
		// Created on the calling thread, which needs a Looper; taking an Activity keeps the call
		// on a thread that has one.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
			}
		};

		// getLocation runs off the calling thread; the message carries what 1 on success and -1 on
		// any exception, and is then sent to the handler.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();

				try {
					BaseAppContext.getInstance().getLocation();
					msg.what = 1;

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			};
		}.start();

	}

	/**
	 * 打开附近地震
	 * 
	 * @param context
	 */
	public static void openNearBy(BaseActivity context) {
		Bundle bundle = new Bundle();
		// "from" tells the shared host page which list it is showing; openQuakeHistory sets
		// "history" and openEqMap passes the caller's value.
		bundle.putString("from", "nearBy");
		startBackPage(context, SimpleBackPage.EQ_NEAR, bundle);
	}

	/**
	 * 打开地震历史
	 * 
	 * @param context
	 * @param quake
	 */
	public static void openQuakeHistory(Context context, EarthQuake quake) {
		Bundle bundle = new Bundle();
		bundle.putString("from", "history");
		bundle.putSerializable("earthQuake", quake);
		startBackPage(context, SimpleBackPage.EQ_HSI_LIST, bundle);
	}

	/**
	 * 打开地震地图
	 * 
	 * @param context
	 * @param from
	 */
	public static void openEqMap(Context context, String from) {
		Bundle bundle = new Bundle();
		bundle.putString("from", from);
		startBackPage(context, SimpleBackPage.EQ_MAP, bundle);
	}

	/**
	 * 打开系统浏览器
	 * 
	 * @param context
	 * @param url
	 */
	public static void openExternalUrl(Context context, String url) {
		// Bad urls and devices with no app for ACTION_VIEW end in the catch, which logs and shows
		// the_page_error.
		try {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		} catch (Exception e) {
			e.printStackTrace();
			BaseApplication.showToast(context.getString(R.string.the_page_error));
		}
	}

	/**
	 * 打开下载服务
	 * 
	 * @param context
	 * @param url
	 * @param title
	 */
	public static void startDownload(final Context context, String url,
			String title) {
		final ServiceEventListener callback = new ServiceEventListener() {
		};
		ServiceConnection conn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The cast requires DownloadService to hand back its DownloadBinder when bound.
				DownloadService.DownloadBinder binder = (DownloadService.DownloadBinder) service;
				binder.setProgressCallback(callback);
				// The progress callback is attached before startDownload so early progress has
				// somewhere to go.
				binder.startDownload();
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};

		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("download_url", url);
		intent.putExtra("title", title);
		// Started first so the service keeps running on its own; the bind with BIND_AUTO_CREATE
		// then delivers the binder to onServiceConnected, where the download begins.
		context.startService(intent);
		context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * 打开消息通知界面
	 * 
	 * @param context
	 */
	public static void openNotificationPage(Context context) {
		Bundle bundle = new Bundle();
		startBackPage(context, SimpleBackPage.NOTIFICATION_VIEW_PAGE, bundle);
	}

	/**
	 * This overload adds no BUNDLE_KEY_ARGS extra, so the page gets no arguments.
	 */
	public static void startBackPage(Context context, SimpleBackPage page) {
		Intent intent = new Intent(context, SimpleBackActivity.class);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		context.startActivity(intent);
	}

	public static void startBackPage(Context context, SimpleBackPage page, Bundle args) {
		startBackPage(context, page, args, 0);
	}
	
	/**
	 * 
	 * @param context
	 * @param page
	 * @param args
	 * @param ispush （0:不打开新intent,1：打开新的intent）
	 */
	public static void startBackPage(Context context, SimpleBackPage page, Bundle args, int ispush) {
		// Only ispush 1 sets FLAG_ACTIVITY_NEW_TASK; setFlags replaces the flags, which a fresh
		// Intent does not have, so here it acts like addFlags.
		Intent intent = new Intent(context, SimpleBackActivity.class);
		if (ispush == 1) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
		}
		intent.putExtra("BUNDLE_KEY_ARGS", args);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		context.startActivity(intent);
		
	}

	/**
	 * flag 1 adds NEW_TASK and CLEAR_TOP; any other flag value starts the page plainly, and the
	 * result returns to the caller's onActivityResult under request.
	 */
	public static void startBackPageForResult(Activity context, SimpleBackPage page, Bundle args, int request, int flag) {
		Intent intent = new Intent(context, SimpleBackActivity.class);
		if (flag == 1) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		intent.putExtra("BUNDLE_KEY_ARGS", args);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		context.startActivityForResult(intent, request);
	}
	
	public static void startBackPageForResult(Activity context, SimpleBackPage page, Bundle args, int request) {
		Intent intent = new Intent(context, SimpleBackActivity.class);
		intent.putExtra("BUNDLE_KEY_ARGS", args);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		context.startActivityForResult(intent, request);
	}

	public static void startNoActionBarPage(Context context, SimpleBackPage page, Bundle args) {
		startNoActionBarPage(context, page, args, 0);
	}
	
	/**
	 * Same packing as startBackPage but hosted in SimpleNoActionBarActivity.
	 */
	public static void startNoActionBarPage(Context context, SimpleBackPage page, Bundle args, int ispush) {
		Intent intent = new Intent(context, SimpleNoActionBarActivity.class);
		if (ispush == 1) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
		}
		intent.putExtra("BUNDLE_KEY_ARGS", args);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		context.startActivity(intent);
	}
	public static void startNoActionBarPageForResult(Activity context,
			SimpleBackPage page, Bundle args, int request) {
		Intent intent = new Intent(context, SimpleNoActionBarActivity.class);
		intent.putExtra("BUNDLE_KEY_ARGS", args);
		intent.putExtra("BUNDLE_KEY_PAGE", page.getValue());
		context.startActivityForResult(intent, request);
	}

	/**
	 * 初始化WebView设置
	 * 
	 * @param webView
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	public static void configureWebView(WebView webView) {
		// Clearing the cache together with LOAD_NO_CACHE below makes each page load fetch its
		// content afresh.
		webView.clearCache(true);// 清除缓存
		webView.setFocusable(false);
		webView.refreshDrawableState();

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// From KITKAT on, images load automatically at once; on older versions loading waits until
		// onPageFinished turns it on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			settings.setLoadsImagesAutomatically(true);
		} else {
			settings.setLoadsImagesAutomatically(false);
		}
		// Network images stay blocked during the load and are unblocked in onPageFinished, so the
		// text appears before pictures download.
		settings.setBlockNetworkImage(true);
		webView.setWebViewClient(createWebViewClient());
	}

	public static WebViewClient createWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				handleUrl(view.getContext(), url);
				// Returning true stops the WebView from loading any link itself, so a tapped link
				// opens through handleUrl instead of navigating in place.
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面加载完成后再加载图片
				if (!view.getSettings().getLoadsImagesAutomatically()) {
					view.getSettings().setLoadsImagesAutomatically(true);
				}
				if (view.getSettings().getBlockNetworkImage()) {
					view.getSettings().setBlockNetworkImage(false);
				}
				super.onPageFinished(view, url);
			}
		};
	}

	/**
	 * 处理点击
	 * 
	 * @param context
	 * @param url
	 */
	public static void handleUrl(Context context, String url) {
		// A null url is ignored.
		if (url == null) {
			return;
		}

		// 如果是图片操作
		if (url.startsWith(IMAGE_API_PREFIX)) {
			// A missing "urls" key throws JSONException, which is logged and opens nothing; a
			// missing "index" makes optInt return 0.
			String jsonData = url.substring(IMAGE_API_PREFIX.length());
			try {
				JSONObject json = new JSONObject(jsonData);
				int index = json.optInt("index");
				String[] urls = json.getString("urls").split(",");
				showImagePreview(context, index, urls);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}
		// A url that parses to a non-empty object key goes to the matching native page; any other
		// url goes to openUrl, which skips blank urls and sends topic links to the topic list.
		URLsUtils urlUtils = URLsUtils.parseURL(url);
		if (StringUtils.isNotEmpty(urlUtils.getObjKey())) {
			showURLRedirect(context, urlUtils.getObjType(), urlUtils.getObjId(), urlUtils.getObjKey());
		} else {
			openUrl(context, url);
		}
	}

	/**
	 * 处理html内容中的图片和链接
	 * 
	 * @param html
	 */
	public static String sanitizeHtml(String html) {
		// Null or empty input gives "".
		if (StringUtils.isEmpty(html)) {
			return "";
		}
		// 是否加载图片
		if (BaseApplication.getBoolPref("KEY_LOAD_IMAGE", true)
				|| DeviceInfo.canLoadImages()) {
			// width,高度
			html = html.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*\\S+", "$1");
			html = html.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*\\S+", "$1");
			html = html.replaceAll("(<img[^>]+src=\")(\\S+)\"", "$1$2\"");
		} else {// 不能显示就都不显示
			// Removes each whole img tag.
			html = html.replaceAll("<\\s*img\\s+([^>]*)\\s*>", "");
		}
		// 不能点击
		html = html.replaceAll("<\\s*a\\s+([^>]*)\\s*>", "");
		html = html.replaceAll("</a>", "");
		return html;
	}

	/**
	 * Clears what the cache size in the settings counts: the app's files and cache folders, its
	 * external files folder, and the image caches.
	 */
	public static void clearAppCache(Context context) {
		// Only the contents go; the folders themselves remain, so later writes into them still
		// work.
		deleteContents(context.getFilesDir());
		deleteContents(context.getCacheDir());
		deleteContents(StorageUtils.getExternalFilesDir(context));
		ImageLoaderUtils.clearAllCaches();
	}

	private static void deleteContents(File dir) {
		// A null folder, or a path that is not a readable directory, makes listFiles give null and
		// nothing is deleted.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Children are emptied first because File.delete only removes a directory once it
				// is empty.
				deleteContents(file);
				file.delete();
			}
		}
	}

	/**
	 * 打开第三方
	 * 
	 * @param context
	 * @param objType
	 * @param objId
	 * @param objKey
	 */
	public static void showURLRedirect(Context context, int objType, Long objId, String objKey) {
		// Only the earthquake object type leads anywhere: objKey becomes the quake type and objId,
		// as text, its id; any other type opens nothing.
		if (objType == URLsUtils.URL_OBJ_TYPE_EARTHQUAKE) {
			openQuakeDetail(context, objKey, objId + "", 0);
		}
	}
}
