/*
 * Holds one process-wide AsyncHttpClient and sends GET, POST, PUT and DELETE requests through it,
 * turning relative paths into URLs under baseUrl. init builds the client with 3-second connect and
 * response timeouts and a TLS socket factory using the system's default certificate checking with
 * strict host names. It then adds the language and User-Agent headers and the stored cookie. The
 * request methods call client directly, so init or setClient has to run first. Each request runs
 * as a TimeoutRequest, which cancels itself one second later when no network is available at its
 * start.
 */
package com.norvivel.core.services.http;

import android.content.Context;
import android.os.SystemClock;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.ConfigManager;
import com.norvivel.core.base.AppConfig;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.StringUtils;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.impl.client.AbstractHttpClient;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class HttpHelper {
    public static final String HOST = "api.example";

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_PUT = "PUT";

    public static final String METHOD_DELETE = "DELETE";

    private static String baseUrl = "https://" + HOST + "/api/%s";

    /**
     * Shared by all callers; replacing it through setClient changes where every later request
     * goes, along with its headers.
     */
    public static AsyncHttpClient client;

    /**
     * Cached cookie string, filled lazily from stored properties by getCookie and emptied by
     * resetCookie.
     */
    private static String cookie;

    /**
     * Requests run asynchronously; the log line runs right after the request is queued and shows
     * the path before it is resolved.
     */
    public static void post(String path, AsyncHttpResponseHandler responseHandler) {
        client.post(resolveUrl(path), responseHandler);
        LogUtils.debug("POST " + path);
    }

    public static void put(String path, AsyncHttpResponseHandler responseHandler) {
        client.put(resolveUrl(path), responseHandler);
        LogUtils.debug("PUT " + path);
    }

    public static void delete(String path, AsyncHttpResponseHandler responseHandler) {
        client.delete(resolveUrl(path), responseHandler);
        LogUtils.debug("DELETE " + path);
    }

    @SuppressWarnings("deprecation")
    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(resolveUrl(url), responseHandler);
        LogUtils.debug("GET " + url);
    }

    /**
     * Uses url as given, without resolveUrl.
     */
    public static void getAbsolute(String url, AsyncHttpResponseHandler responseHandler) {
        client.get(url, responseHandler);
        LogUtils.debug("GET " + url);
    }

    public static void putWithParams(String url, RequestParams params,
                                     AsyncHttpResponseHandler responseHandler) {
        client.put(resolveUrl(url), params, responseHandler);
        LogUtils.debug("PUT " + url + "&" + params);
    }

    public static void postWithParams(String url, RequestParams params,
                                      AsyncHttpResponseHandler responseHandler) {
        client.post(resolveUrl(url), params, responseHandler);
        LogUtils.debug("POST " + url + "&" + params);
    }

    public static void getWithParams(String url, RequestParams params,
                                     AsyncHttpResponseHandler handler) {
        client.get(resolveUrl(url), params, handler);
        LogUtils.debug("GET " + url + "&" + params);
    }

    public static void postAbsolute(String url, RequestParams params,
                                    AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
        LogUtils.debug("POST " + url + "&" + params);
    }

    /**
     * Any URL starting with http, including https, passes through unchanged; everything else goes
     * into the %s of baseUrl.
     */
    public static String resolveUrl(String url) {
        if (!StringUtils.startsWith(url, "http")) {
            url = String.format(baseUrl, url);
        }
        return url;
    }

    /**
     * Sets only the request header; the cached cookie field keeps its value.
     */
    public static void setCookie(String cookieString) {
        client.addHeader("Cookie", cookieString);
    }

    public static void resetCookie() {
        cookie = "";
        // The header goes too, so the old session is no longer sent; before init() there is none.
        if (client != null) {
            client.removeHeader("Cookie");
        }
    }

    /**
     * Falls back to the stored COOKIE_KEY property when no cookie is cached, and caches what it
     * reads.
     */
    public static String getCookie(BaseAppContext appContext) {
        if (cookie == null || cookie == "") {
            cookie = appContext.getProperty(ConfigManager.COOKIE_KEY);
        }
        return cookie;
    }

    public static void cancelRequests(Context context) {
        client.cancelRequests(context, true);
    }

    public static void setUserAgent(String userAgent) {
        client.setUserAgent(userAgent);
    }

    /**
     * The old value is removed first, so the header ends up with only the new value.
     */
    public static void setHeader(String headerName, String headerValue) {
        client.removeHeader(headerName);
        client.addHeader(headerName, headerValue);
    }

    /**
     * Rebuilds the agent string from current values, such as the stored user id, and replaces the
     * header.
     */
    public static void updateAgentHeader() {
        client.removeHeader(AppConfig.USER_AGENT);
        client.addHeader(AppConfig.USER_AGENT, UserAgentBuilder.buildUserAgent(BaseAppContext.getInstance()));
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The new URL needs a %s, since resolveUrl formats through it; without one String.format
     * ignores the path and every relative request goes to the bare base URL.
     */
    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Headers and the redirect setting go onto the passed client, so a client set here gets the
     * same defaults as one from init.
     */
    public static void setClient(AsyncHttpClient c) {
        client = c;
        client.addHeader("Accept-Language", Locale.getDefault().toString());
        client.addHeader(AppConfig.USER_AGENT, UserAgentBuilder.buildUserAgent(BaseAppContext.getInstance()));
        // Lets a redirect chain come back to a URL it already visited instead of failing.
        client.getHttpClient().getParams()
                .setParameter("http.protocol.allow-circular-redirects", true);
    }

    public static void prepare(Context context) {
    }

    /**
     * Http 请求初始化
     */
    public static void init(BaseAppContext appContext) {
        // Order matters: the SSL factory and timeouts are set before setClient, and the cookie
        // last, because setCookie writes to the client that setClient installed.
        AsyncHttpClient c = new CustomHttpClient();
        // wait before timeout
        c.setConnectTimeout(3 * 1000);
        c.setResponseTimeout(3 * 1000);
        setupSsl(c);
        setClient(c);
        setCookie(getCookie(appContext));
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    /**
     * Any failure is only printed; the client then keeps the socket factory it had before.
     */
    private static void setupSsl(AsyncHttpClient c) {
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty key store, which only satisfies the superclass
            // constructor; certificate checks go through sslContext.
            trustStore.load(null, null);

            SSLSocketFactory sf = new TlsSocketFactory(trustStore);
            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            c.setSSLSocketFactory(sf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class TlsSocketFactory extends SSLSocketFactory {

        /**
         * Created per factory; it is initialised in the constructor, with null managers meaning
         * the platform defaults.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException,
                KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            // 使用系统默认的证书校验
            sslContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException {
            // Both the layered and the plain overload go through sslContext, so the default
            // certificate checking applies to each; the layered one checks the host name here.
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // The plain socket comes from sslContext too, so the default certificate checking
            // applies to it as well.
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * 自定义http client
     */
    static class CustomHttpClient extends AsyncHttpClient {

        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client,
                                                       HttpContext httpContext,
                                                       HttpUriRequest uriRequest,
                                                       String contentType,
                                                       ResponseHandlerInterface responseHandler,
                                                       Context context) {
            // contentType and context are not passed to the request. Each request keeps its
            // connection in a context of its own, over the client's shared one.
            return new TimeoutRequest(client, new BasicHttpContext(httpContext), uriRequest, responseHandler);
        }
    }

    /**
     * 无网络连接时，在1秒后取消请求，不再等待超时
     */
    static class TimeoutRequest extends AsyncHttpRequest {
        public TimeoutRequest(AbstractHttpClient client, HttpContext context,
                              HttpUriRequest request, ResponseHandlerInterface responseHandler) {
            super(client, context, request, responseHandler);
        }

        /**
         * Network availability is checked once, as the request starts; the canceller thread runs
         * beside the request, which proceeds at once.
         */
        public void run() {
            if (!DeviceInfo.isNetworkAvailable()) {
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            SystemClock.sleep(1000);
                            // Cancels with interruption one second after the start, unless the
                            // request has finished by then.
                            cancel(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
            super.run();
        }
    }
}
