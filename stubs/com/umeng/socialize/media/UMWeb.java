// Stand-in for umeng's shared web page.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private final String title;

    /**
     * Description and thumb are dropped here, unlike umeng's UMWeb.
     */
    public UMWeb(String url, String title, String description, UMImage thumb) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
