// Stand-in for the Domob banner, which can't be had here: an empty view; ads never show.
package cn.domob.android.ads;

import android.app.Activity;
import android.view.View;

public class DomobAdView extends View {

    public DomobAdView(Activity activity, String publisherId, String size) {
        super(activity);
        setVisibility(GONE);
    }
}
