package com.norvivel.eq.ui;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.norvivel.core.base.BaseActivity;
import com.norvivel.eq.R;
import com.norvivel.eq.bean.SimpleBackPage;

/**
 * Hosts the fragment of the SimpleBackPage named by the extra BUNDLE_KEY_PAGE, with the extra
 * BUNDLE_KEY_ARGS as its arguments and the page's title.
 */
public class SimpleBackActivity extends BaseActivity {
    public static final String BUNDLE_KEY_PAGE = "BUNDLE_KEY_PAGE";
    public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

    protected Fragment fragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simple_fragment;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void initData() {
        SimpleBackPage page = SimpleBackPage.getPageByValue(getIntent().getIntExtra(BUNDLE_KEY_PAGE, 0));
        if (page == null || page.getClz() == null) {
            throw new IllegalArgumentException("No page " + getIntent().getIntExtra(BUNDLE_KEY_PAGE, 0));
        }
        setActionBarTitle(page.getTitle());
        fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            try {
                fragment = (Fragment) page.getClz().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            fragment.setArguments(getIntent().getBundleExtra(BUNDLE_KEY_ARGS));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitNow();
        }
    }

    /**
     * Results of pages this page opened come back to its fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
