package com.norvivel.core.utils;

import android.net.Uri;

import java.util.List;

/**
 * Reads the object a link points at. A quake page, .../eq/{type}/{id}, is object type 8 with the
 * quake's type as its key and its id; any other link has type 0 and an empty key.
 */
public class URLsUtils {
    public static final int URL_OBJ_TYPE_EARTHQUAKE = 8;

    private int objType;
    private String objKey = "";
    private Long objId = 0L;

    public static URLsUtils parseURL(String url) {
        URLsUtils result = new URLsUtils();
        List<String> segments = url == null ? null : Uri.parse(url).getPathSegments();
        if (segments != null && segments.size() >= 3 && "eq".equals(segments.get(segments.size() - 3))
                && NumberUtils.isNumeric(segments.get(segments.size() - 1))) {
            result.objType = URL_OBJ_TYPE_EARTHQUAKE;
            result.objKey = segments.get(segments.size() - 2);
            result.objId = Long.valueOf(segments.get(segments.size() - 1));
        }
        return result;
    }

    public int getObjType() {
        return objType;
    }

    public String getObjKey() {
        return objKey;
    }

    public Long getObjId() {
        return objId;
    }
}
