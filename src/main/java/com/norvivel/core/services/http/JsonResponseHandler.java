/*
 * Turns a text HTTP response into a parsed object with fastjson and hands it to overridable
 * callbacks. The target class comes from the constructor or, failing that, from the subclass's
 * generic type argument; a List type, or a supertype of List, is parsed as a JSON array of the
 * element class that GenericUtils reports. Parse errors, a null parse result and transport
 * failures all end in onError with a message. When extra args were given, onResultWithArgs
 * receives them; otherwise onResult is called.
 */
package com.norvivel.core.services.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.norvivel.core.utils.GenericUtils;
import com.norvivel.core.utils.LogUtils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 完成对Json解析
 */
public class JsonResponseHandler<T> extends TextHttpResponseHandler {

    public static final int TYPE_OBJECT = 0;
    public static final int TYPE_LIST = 1;

    private Class type;

    private Object[] args;

    public JsonResponseHandler() {
    }

    public JsonResponseHandler(Class type) {
        this.type = type;
    }

    /**
     * With a single Class argument Java picks the Class constructor instead, so type and args are
     * never both set through the constructors.
     */
    public JsonResponseHandler(Object... args) {
        this.args = args;
    }

    public void onResult(int statusCode, T obj) {
    }

    public void onResultWithArgs(int statusCode, T obj, Object... args) {

    }

    public void onError(String message) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        LogUtils.debug(responseString);
        if (type == null) {
            // Resolved once and kept, so later responses skip the lookup; this needs a subclass
            // that names T.
            type = GenericUtils.getGenericClass(this.getClass());
        }
        Object t = null;
        try {
            if (type.isAssignableFrom(List.class)) {
                t = JSON.parseArray(responseString, GenericUtils.getElementClass(type));
            } else {
                t = JSON.parseObject(responseString, type);
            }
        } catch (JSONException e) {
            // A body that is no JSON, such as an error page, is an error too.
            onError(e.getMessage());
            return;
        }
        // An empty body or JSON null parses to null and is reported as an error.
        if (t == null) {
            onError("返回对象为空.");
            return;
        }
        if (args != null) {
            onResultWithArgs(statusCode, (T) t, args);
        } else {
            onResult(statusCode, (T) t);
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
        LogUtils.error("[HttpResponseHandler]" + error.getMessage());
        onError(error.getMessage());
    }
}
