package com.norvivel.core.services.callback;

/**
 * What a web page's script may call on the app, as window.android.*.
 */
public interface WebJsInterface {

    void showShareDialog(String content, String id, String module, String title);

    void setResult(String op, String result, String id);

    void showImagePreview(int index, String urls);
}
