/*
 * A bottom-sheet dialog that shares one piece of content to a social platform through the Umeng
 * share SDK, copies its link, or hands it to the system share chooser. A caller first stores the
 * texts, and optionally an image, with one of the setShareContent methods, then shows the dialog.
 * A tap on a platform row checks that content is set and that the platform is available, then
 * builds a ShareAction in doShare. Results come back to the shared listener, which reports them as
 * toasts. The dialog's context has to be an Activity, because every tap casts it to one.
 */
package com.norvivel.eq.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.ShareUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.core.widget.dialog.BaseDialog;
import com.norvivel.eq.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareDialog  extends BaseDialog implements
        View.OnClickListener {

    /**
     * Read lazily by shareListener, which is built before the constructor body sets this field.
     */
    private Context context;
    private String shareUrl;

    private String shareTitle;
    private String shareContent;
    /**
     * Neither shareImageUrl nor shareBitmap is set by setShareContent, so a reused dialog can keep
     * an earlier image.
     */
    private String shareImageUrl;
    private Bitmap shareBitmap;


    public ShareDialog(Context context) {
        // Uses the bottom style and the constructor that inflates the share rows.
        this(context, R.style.dialog_bottom);
    }

    private ShareDialog(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @SuppressLint("InflateParams")
    private ShareDialog(Context context, int defStyle) {
        super(context, defStyle);
        this.context = context;
        // Inflated without a parent; setContent then installs it as the dialog body.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_cotent_share_en,
                null);
        // All seven rows use this dialog as their listener, and onClick dispatches on the view id.
        contentView.findViewById(R.id.ly_share_facebook).setOnClickListener(this);
        contentView.findViewById(R.id.ly_share_twitter).setOnClickListener(this);
        contentView.findViewById(R.id.ly_share_copy_link).setOnClickListener(this);
        contentView.findViewById(R.id.ly_share_more_option).setOnClickListener(this);
        contentView.findViewById(R.id.ly_share_whatsapp).setOnClickListener(this);
        contentView.findViewById(R.id.ly_share_line).setOnClickListener(this);
        contentView.findViewById(R.id.ly_share_google).setOnClickListener(this);
        // 设置参数
        setContent(contentView, Gravity.NO_GRAVITY);
    }

    public void setShareContent(String link, String title, String detail) {
        shareUrl = link;
        shareTitle = title;
        shareContent = detail;
    }

    public void setShareContentWithImageUrl(String link, String title, String imageUrl, String detail) {
        shareUrl = link;
        shareTitle = title;
        shareContent = detail;
        shareImageUrl = imageUrl;
    }

    public void setShareContentWithBitmap(String link, String title, Bitmap image, String detail) {
        shareUrl = link;
        shareTitle = title;
        shareContent = detail;
        shareBitmap = image;
    }


    @Override
    public void onClick(View v) {
        // Checked before anything else, so without a link no row works and the dialog stays open.
        if (!hasContent()) {
            BaseApplication.showToast("内容有误...");
            return;
        }
        UMShareAPI shareAPI = UMShareAPI.get(context);
        // Throws ClassCastException when the dialog was created with a context that is not an
        // Activity.
        Activity a = (Activity) context;
        if (v.getId() == R.id.ly_share_facebook) {
            // An unsupported platform is skipped silently, and the dialog still closes.
            if (shareAPI.isSupport(a, SHARE_MEDIA.FACEBOOK)) {
                share(a, SHARE_MEDIA.FACEBOOK, shareUrl, shareTitle, shareImageUrl, shareContent);
            }
        } else if (v.getId() == R.id.ly_share_twitter) {
            // Unlike the other rows, Twitter requires prior authorization, and it returns without
            // closing the dialog when authorization is missing.
            if (!UMShareAPI.get(a).isAuthorize(a,
                    SHARE_MEDIA.TWITTER)) {
                BaseApplication.showToast("Has not been authorized");
                return;
            }
            if (shareAPI.isSupport(a, SHARE_MEDIA.TWITTER))
                share(a, SHARE_MEDIA.TWITTER, shareUrl, shareTitle, shareImageUrl, shareContent);
        } else if (v.getId() == R.id.ly_share_whatsapp) {
            if (shareAPI.isSupport(a, SHARE_MEDIA.WHATSAPP)) {
                share(a, SHARE_MEDIA.WHATSAPP, shareUrl, shareTitle, shareImageUrl, shareContent);
            }
        } else if (v.getId() == R.id.ly_share_line) {
            // LINE and Google+ test for an installed client rather than for support, and they tell
            // the user when the client is absent.
            if (shareAPI.isInstall(a, SHARE_MEDIA.LINE)) {
                share(a, SHARE_MEDIA.LINE, shareUrl, shareTitle, shareImageUrl, shareContent);
            }else{
                BaseApplication.showToast("No LINE client.");
            }
        } else if (v.getId() == R.id.ly_share_google) {
            if (shareAPI.isInstall(a, SHARE_MEDIA.GOOGLEPLUS)) {
                share(a, SHARE_MEDIA.GOOGLEPLUS, shareUrl, shareTitle, shareImageUrl, shareContent);
            }else{
               BaseApplication.showToast("No Google+ client.");
            }
        } else if (v.getId() == R.id.ly_share_copy_link) {
            ShareUtils.copyToClipboard(link());
        } else if (v.getId() == R.id.ly_share_more_option) {
            ShareUtils.showSystemShare(a,shareTitle, link());
        }
        // Reached by every branch except the two early returns above.
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set after super.onCreate so the window exists. Bottom gravity plus a width equal to the
        // display's makes the dialog a full-width sheet along the bottom edge.
        this.getWindow().setGravity(Gravity.BOTTOM);
        // 获取窗口的宽度
        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.width = display.getWidth();
        this.getWindow().setAttributes(lp);
    }

    /**
     * The page to share: callers pass its address as the detail; without one, the first text.
     */
    private String link() {
        return StringUtils.startsWith(shareContent, "http") ? shareContent : shareUrl;
    }

    /**
     * Only the first text is checked, so the title and detail may be empty.
     */
    private boolean hasContent() {
        return !TextUtils.isEmpty(shareUrl);
    }

    /**
     * description: 分享
     */
    public void share(Activity activity, SHARE_MEDIA media,
                       String webTitle, String shareTitle, String shareImage, String shareContent) {
        // onClick passes shareUrl in the webTitle position, so a tap shares with webTitle set to
        // the stored link.
        doShare(activity, media, webTitle, shareTitle, shareImage, shareContent);
    }

    /**
     * description: 微博分享特殊处理
     */
    private void doShare(Activity activity, SHARE_MEDIA media,
                         String webTitle, String shareTitle, String shareImage, String shareContent) {
        ShareAction shareAction = new ShareAction(activity);
        if (media == SHARE_MEDIA.SINA) {
            shareTitle += " @sample_account ";
        }
        // A stored bitmap wins over an image URL, which wins over the launcher icon. For example,
        // when both a URL and a bitmap are set, the bitmap is used.
        UMImage eqImage = createDefaultImage(activity);
        if (StringUtils.isNotEmpty(shareImage) && shareBitmap == null) {
            eqImage = new UMImage(activity, shareImage);
        } else if (shareBitmap != null) {
            eqImage = new UMImage(activity, shareBitmap);
        }
        // Web media is attached only when shareContent starts with http; otherwise the action
        // carries just the platform and the callback.
        if (StringUtils.startsWith(shareContent, "http")) {
            UMWeb web = new UMWeb(shareContent, webTitle, shareTitle, eqImage);
            shareAction.withMedia(web);
        }
        shareAction.setPlatform(media).
                setCallback(shareListener).share();

    }

    private UMImage createDefaultImage(Context context) {
        return new UMImage(context, R.drawable.ic_launcher);
    }

    /**
     * Shared by every share this dialog starts; each outcome becomes a toast, and onStart does
     * nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override

        public void onResult(SHARE_MEDIA platform) {
            BaseApplication.showToast(context.getString(R.string.share_success));
            LogUtils.info("分享成功啦------->" + "UMShareListener!!!!!!!!!!!!!!! onResult " + " platform" + platform);
        }


        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtils.error("分享失败啦------->" + t.getMessage());
            BaseApplication.showToast(context.getString(R.string.share_error));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            BaseApplication.showToast(context.getString(R.string.share_cancel));
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };


}
