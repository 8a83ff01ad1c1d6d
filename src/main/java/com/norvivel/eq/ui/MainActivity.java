package com.norvivel.eq.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvivel.core.base.BaseActivity;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.R;
import com.norvivel.eq.service.LogUploadService;
import com.norvivel.eq.ui.fragment.EqListFragment;
import com.norvivel.eq.ui.fragment.EqMapFragment;
import com.norvivel.eq.ui.fragment.MainLeftFragment;
import com.norvivel.eq.utils.MiscUtils;

/**
 * The main screen: the latest quakes as a list or a map, with the menu in a left drawer. The
 * extras eqtype, mid, ctype and url open the quake ("eq") or the page ("other") they name.
 */
public class MainActivity extends BaseActivity {
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private long lastBackPressed;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        actionBar.setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();
    }

    @Override
    protected void initData() {
        if (getSupportFragmentManager().findFragmentById(R.id.main_content) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, new EqListFragment())
                    .replace(R.id.left_drawer, new MainLeftFragment())
                    .commitNow();
        }
        openFromExtras(getIntent());
        MiscUtils.startLocationUpdates(this);
        // a log left by an earlier run goes to the server
        startService(new Intent(this, LogUploadService.class));
    }

    /**
     * A push message that comes while this screen is shown: the sheet that opens it.
     */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MiscUtils.showPushNotification(MainActivity.this, intent.getStringExtra("ctype"), intent.getStringExtra("msg"),
                    intent.getStringExtra("eqtype"), intent.getStringExtra("mid"), intent.getStringExtra("url"),
                    intent.getStringExtra("sound"), intent.getBooleanExtra("vibrate", false));
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver, new IntentFilter("pushNotification_dialog"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openFromExtras(intent);
    }

    private void openFromExtras(Intent intent) {
        String ctype = intent.getStringExtra("ctype");
        if (StringUtils.equals(ctype, "eq")) {
            PageNavigator.openQuakeDetail(this, intent.getStringExtra("eqtype"), intent.getStringExtra("mid"), 0);
        } else if (StringUtils.equals(ctype, "other")) {
            PageNavigator.openBrowser(this, intent.getStringExtra("url"), false, true, 0);
        }
    }

    /**
     * Shows the quakes as a list (false) or on the map (true) and closes the drawer.
     */
    public void showContent(boolean map) {
        Fragment content = map ? new EqMapFragment() : new EqListFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.main_content, content).commitNow();
        setActionBarTitle(map ? R.string.actionbar_title_eq_map : R.string.actionbar_title_eq_list);
        closeDrawer();
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    public void onTitleChanged(String title) {
        setActionBarTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Back closes an open drawer; with "double click exit" on, only a second back within two
     * seconds leaves.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
        } else if (BaseApplication.getBoolPref("KEY_DOUBLE_CLICK_EXIT", true)
                && System.currentTimeMillis() - lastBackPressed > 2000) {
            lastBackPressed = System.currentTimeMillis();
            BaseApplication.showToastRes(R.string.tip_double_click_exit);
        } else {
            super.onBackPressed();
        }
    }
}
