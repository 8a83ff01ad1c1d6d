// Stand-in for umeng share and sign-in, which can't be had here. Sharing goes through Android's
// own share sheet, so every platform counts as supported; no platform's app is installed and no
// one is signed in, so a sign-in always ends in onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    public boolean isSupport(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, 0, new IllegalStateException("Not signed in to " + platform));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
