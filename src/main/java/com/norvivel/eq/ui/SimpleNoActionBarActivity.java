package com.norvivel.eq.ui;

import com.norvivel.eq.R;

/**
 * Like SimpleBackActivity, under a theme without the window's action bar; its layout's toolbar
 * takes that place.
 */
public class SimpleNoActionBarActivity extends SimpleBackActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_toolbar;
    }
}
