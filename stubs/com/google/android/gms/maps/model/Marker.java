// Stand-in for Google Maps' marker: what it was given, plus a tag.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;

public class Marker {
    private final MarkerOptions options;
    private final Context context;
    private Object tag;

    public Marker(MarkerOptions options, Context context) {
        this.options = options;
        this.context = context;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    /**
     * Null without an icon; MapView then draws a red dot, not Google's default pin.
     */
    public Bitmap getIcon() {
        return options.icon == null ? null : options.icon.toBitmap(context);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "Marker{" + options.title + "}";
    }
}
