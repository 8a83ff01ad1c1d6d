// Stand-in for umeng share's platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, SINA, WEIXIN, FACEBOOK, TWITTER, WHATSAPP, LINE, GOOGLEPLUS
}
