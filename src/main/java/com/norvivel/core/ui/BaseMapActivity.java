/*
 * A map screen base whose click handler does nothing and which reports that no route is shown.
 */
package com.norvivel.core.ui;

import android.view.View;

import com.google.android.maps.MapActivity;

public class BaseMapActivity extends MapActivity implements View.OnClickListener {

    @Override
    public void onClick(View view) {
    }

	protected boolean isRouteDisplayed() {
		return false;
	}
}
