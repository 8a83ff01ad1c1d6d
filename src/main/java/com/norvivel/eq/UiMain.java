/*
 * Shows a paged, filterable list of earthquakes from a chosen data source, and drives the
 * background notification service, update checks, favourites, sharing and settings around it.
 * loadPage checks that a source is set and prepares the list or a progress dialog. It then starts
 * LoadQuakeThread, which fills the shared Page object off the main thread and posts the outcome to
 * RefreshHandler. The handler appends or replaces the adapter rows and updates the header, footer
 * and filter tip on the main thread. The fields type, minMag, region and depth hold the active
 * filter; they are read from preferences in onCreate, reread in onActivityResult, and written by
 * the dialog listeners, which usually set page 1 and call loadPage again. Each nested listener
 * keeps a reference to this activity and works on its fields directly, so field values must be set
 * before the reload they feed.
 */
package com.norvivel.eq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cn.domob.android.ads.DomobAdView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.stats.agent.Analytics;
import com.umeng.analytics.MobclickAgent;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.bean.Result;
import com.norvivel.core.model.Page;
import com.norvivel.core.services.http.JsonResponseHandler;
import com.norvivel.core.ui.AboutDialog;
import com.norvivel.core.ui.CustomDialog;
import com.norvivel.core.utils.CollectionUtils;
import com.norvivel.core.utils.DeviceInfo;
import com.norvivel.core.utils.LogUtils;
import com.norvivel.core.utils.PreferenceHelper;
import com.norvivel.core.utils.ShareUtils;
import com.norvivel.core.utils.StringUtils;
import com.norvivel.eq.bean.FilterVo;
import com.norvivel.eq.bean.SimpleBackPage;
import com.norvivel.eq.bean.Version;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.bean.eq.RegionCdEnums;
import com.norvivel.eq.service.AppUpgradeService;
import com.norvivel.eq.service.EqApi;
import com.norvivel.eq.service.database.EarthQuakeStore;
import com.norvivel.eq.ui.PageNavigator;
import com.norvivel.eq.ui.PullListener;
import com.norvivel.eq.ui.PullToRefreshListView;
import com.norvivel.eq.ui.adapter.EqListAdapter;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiMain extends Activity implements View.OnClickListener, PullListener {

    /**
     * Dialog ids for showDialog; 6 and 7 (magnitude and filter) are passed as literals.
     */
    static final int DIALOG_ABOUT = 1, DIALOG_SOURCE = 2, DIALOG_BROWSER = 3, DIALOG_FEEDBACK = 4,
            DIALOG_UPDATE = 5;

    /**
     * Mirrors the "p_notice_switch" preference; onActivityResult compares it with the stored value
     * to tell whether the service must start or stop, and the first options item shows its title
     * and icon from it.
     */
    private Boolean notifyEnabled = false;
    /**
     * Mirrors "p_notice_bar_show"; onActivityResult compares it with the stored value to decide
     * whether the notice bar is cancelled or shown.
     */
    private Boolean noticeBarShow;
    /**
     * These spinners exist only once the filter dialog (id 7) has been built; until then they are
     * null, which onActivityResult checks through minMagSpinner before moving them.
     */
    private Spinner minMagSpinner, regionSpinner, depthSpinner;
    private CheckBox rememberCheckBox;
    /**
     * When true, FilterOkListener writes the picked filter to preferences; the value is kept in
     * "PrefsFile" under "remember_filter".
     */
    Boolean rememberFilter = false;
    /**
     * Stays null until the first successful load, when updateFilterText builds it from the page's
     * items; the empty adapter loadPage puts on the list is not stored here.
     */
    EqListAdapter historyAdapter;
    /**
     * Shared by the main thread and LoadQuakeThread: it holds the requested page number, the
     * loading flag, the items and total count of the last fetch, and the time of that fetch.
     */
    Page page = new Page((byte) 0);
    private TextView leftText;
    TextView upContentText;
    private TextView footerText;
    private Button retryButton;
    private PullToRefreshListView listView;
    private LinearLayout footerView;
    private ImageButton filterButton, refreshButton, worldButton, favButton;
    RelativeLayout toolbar;
    /**
     * selectedQuake is the row picked in the long-press menu, read later by the browser dialog and
     * its listener; earthquakeInfo is read when dialog 9 is built.
     */
    EarthQuake selectedQuake, earthquakeInfo;
    ProgressDialog progressDialog = null;
    /**
     * Once set by the options item 10, checkUpdate shows a progress dialog and toasts for "no
     * network" and "already latest"; automatic checks stay silent unless a newer version exists.
     */
    boolean manualCheck = false;
    /**
     * Set when loadPage finds no source chosen and cleared when TypeChoiceListener stores one.
     */
    boolean needTypeSelect = false;
    /**
     * True until the first successful load, when finishLoading(true) sets it false; after that,
     * list-clearing loads show a progress dialog instead of the footer spinner.
     */
    boolean canLoad = true;
    RegionCdEnums worldRegion = RegionCdEnums.World;
    String sortField = "dateTime";
    /**
     * False until the first onStart has run, so the first start does not reload the list that
     * onCreate already loads.
     */
    private boolean hasStarted;
    /**
     * Rebuilt on every doService call; exitApp stops the service with the last one built.
     */
    private Intent serviceIntent;
    private NotificationManager notificationManager;
    private boolean fromNotification;
    private String wifiFreq, mobileFreq, locationLat;
    /**
     * Bound to the main looper, so LoadQuakeThread can hand results back to code that touches
     * views.
     */
    Handler handler = new RefreshHandler(this);
    /**
     * Set by UpdateCheckHandler only when the server reports a newer version code; the update
     * dialog and DownloadNowListener both read it.
     */
    Version updateInfo;
    /**
     * Filter values as stored preference strings; for minMag and depth the value "All" means no
     * limit and is left out of the filter tip.
     */
    String type, minMag, region, depth, distanceUnits;
    private DomobAdView domobAdView;
    private AdView googleAdView;

    int pendingCount;

    /**
     * @param isStart
     *            service status
     * @param isRestart
     *            if only restart service
     */
    private void doService(boolean isStart, boolean isRestart) {
        // isStart is the wanted service state, and isRestart is true when onActivityResult saw an
        // update frequency change.
        LogUtils.debug("[UiMain] p_notice_switch -> " + isStart);
        // A fresh intent for the notification service; stopService only needs the component, so
        // the extras added below do not matter when stopping.
        serviceIntent = new Intent(this, ServiceGetLastInfo.class);
        notifyEnabled = BaseApplication.getBoolPref("p_notice_switch", false);
        noticeBarShow = BaseApplication.getBoolPref("p_notice_bar_show", false);
        // The notice bar is shown whenever both preferences are on, even on a stop call; turning
        // it off is handled elsewhere by cancelling its notification.
        if (notifyEnabled && noticeBarShow) {
            NoticeManager.showNoticeBar(notificationManager, this);
        }
        if (isStart) {
            LogUtils.debug("[Uimain doService] start isRestart->" + isRestart);
            // The "reload" and "restart" extras tell the service to fetch again and whether only
            // the frequencies changed.
            serviceIntent.putExtra("reload", true).putExtra("restart", isRestart);
            startService(serviceIntent);
        } else {
            LogUtils.debug("[Uimain doService] stop->");
            stopService(serviceIntent);
        }
    }

    /**
     * 分页异步获取历史地震数据
     * 
     * @param isRefresh
     *            手动刷新
     * @param clearList
     *            是否清除当前列表的内容
     * @param autoRefresh
     *            加载下一页数据
     */
    final void loadPage(boolean isRefresh, boolean clearList, boolean autoRefresh) {
        // With no source chosen nothing loads: the source dialog opens, and its TypeChoiceListener
        // calls loadPage again once one is picked.
        if (StringUtils.isEmpty(type)) {
            needTypeSelect = true;// 选择默认数据来源时
            showTypeDialog();
            return;
        }
        // Load-more path: at the last page only the header info is refreshed, and while a fetch is
        // running a second scroll to the end is ignored through the page's loading flag.
        if (autoRefresh) {
            if (!page.hasNext()) {
                refreshAdapter();
                return;
            } else if (page.isLoading()) {
                LogUtils.info("moreTuans-> 重复了，大哥，慢点撒!");
                return;// 防止重复读取数据
            }
            // calc page
            page.setPage(historyAdapter == null ? 1 : (historyAdapter.getCount() % 20 == 0 ? historyAdapter
                    .getCount() / 20 + 1 : historyAdapter.getCount() / 20));
            // The page set just above counts rows in pages of 20: no adapter gives 1, 40 rows
            // gives 40 / 20 + 1 = 3, 45 rows gives 45 / 20 = 2. The loading flag is set only if a
            // next page still exists for that number, and RefreshHandler clears it through
            // resetLoading.
            if (page.hasNext()) {
                page.setLoading(true);
            }
        }
        // Clearing while still on the first load empties the list and shows the footer spinner;
        // after a first success the footer is gone, so a progress dialog stands in.
        if (clearList) {
            if (canLoad) {
                if (listView.getFooterViewsCount() == 0) {
                    listView.addFooterView(footerView);
                }
                footerText.setText(getString(R.string.loading));
                retryButton.setVisibility(View.GONE);
                // A new empty adapter hides the old rows at once; historyAdapter keeps its rows
                // until RefreshHandler clears them on success.
                listView.setAdapter(newHistoryAdapter(new ArrayList()), false);
                footerView.findViewById(R.id.f_loadding).setVisibility(View.VISIBLE);
            } else {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.loading_quakes));
                progressDialog.show();
            }
        }
        // The thread reads the filter fields and page number when it runs, so callers set them,
        // usually page 1, before this call.
        new LoadQuakeThread(this, isRefresh, autoRefresh).start();
    }

    /**
     * 更新左上方的文本
     */
    final void updateLeftText() {
        // A null source shows as an empty string in the title text.
        this.leftText.setText(getString(R.string.app_name_spec, type != null ? type : ""));
    }

    /**
     * 版本检测
     */
    private void checkUpdate() {
        // The use counter goes up on every check, automatic or manual.
        int count = PreferenceHelper.readInt(this, "PrefsFile", "countUse", 0);
        // A failed write is only logged, so the update check below still runs.
        try {
            PreferenceHelper.writeInt(this, "PrefsFile", "countUse", count + 1);
        } catch (Exception e) {
            LogUtils.error("[UiMain]->doUpdate() edit  COUNT_USE error," + e.getMessage());
        }
        // Offline, only a manual check tells the user; the automatic one at start just skips the
        // request.
        if (!DeviceInfo.isNetworkAvailable()) {
            if (manualCheck) {
                BaseApplication.showToast(getString(R.string.no_network_available));
            }
        } else {
            if (manualCheck) {
                // This dialog is dismissed by UpdateCheckHandler when the reply arrives; it
                // replaces any dialog stored in progressDialog.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.checking_new_ver));
                progressDialog.show();
            }
            // The reply is handled asynchronously by UpdateCheckHandler, which compares version
            // codes.
            EqApi.reportAppOpen(this, new UpdateCheckHandler(this));
        }
    }

    /**
     * 选择数据源 对话框
     */
    private void showTypeDialog() {
        // The rows come from buildTypeItems, and the preselected row is the index of the current
        // source in the value array; picking a row goes to TypeChoiceListener.
        SimpleAdapter dialogItems = new SimpleAdapter(this, buildTypeItems(),
                R.layout.dialog_popup, new String[] { "id", "img" }, new int[] {
                        R.id.d_txtItem, R.id.d_img });
        new AlertDialog.Builder(this)
                .setTitle(R.string.data_source)
                .setSingleChoiceItems(
                        dialogItems,
                        CollectionUtils.indexOf(getResources().getStringArray(
                                R.array.type_list_value_preference), type),
                        new TypeChoiceListener(this)).create().show();
    }

    /**
     * 创建当前可选的数据源
     * 
     * @return 数据来源列表
     */
    private List buildTypeItems() {
        // Builds one map per source label, with "id" as the label and "img" as the checkmark or
        // blank drawable, for the adapter's two views.
        List data = new ArrayList();
        String[] values = getResources().getStringArray(R.array.type_list_value_preference);
        // Labels and values are matched by index, so both arrays must list the sources in the same
        // order; if the current source is the value at index 2, only row 2 gets the checkmark.
        int pos = CollectionUtils.indexOf(values, type);
        String[] types = getResources().getStringArray(R.array.type_list_preference);
        for (int i = 0; i < types.length; i++) {
            Map map = new HashMap();
            map.put("id", types[i]);
            if (i == pos) {
                map.put("img", R.drawable.t_checked);
            } else {
                map.put("img", R.drawable.nothing);
            }
            data.add(map);
        }
        return data;

    }

    /**
     * 更新列表控件中的信息
     */
    final void refreshAdapter() {
        // Both pull-down and load-more indicators are stopped, whichever one started the load, so
        // failed and successful loads alike end the spinner.
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        if (page != null) {
            // The last-updated text is shown only after a successful fetch has stamped the page
            // with a time.
            if (page.getUpdateTime() != null) {
                listView.setLastUpdated(page.getUpdateTimeText());
            }
            // The list footer gets total count, current page and page count as strings, plus
            // whether another page exists to offer load-more.
            listView.setPageInfo(
                    new String[] { page.getTotalCount() + "", page.getPage() + "",
                            page.getPageCount() + "" }, page.hasNext());
        }
    }

    /**
     * Called first by RefreshHandler so the next load-more passes the loading check in loadPage.
     */
    public final void resetLoading() {
        this.page.setLoading(false);
    }

    /**
     * true means the fetch succeeded; false means it failed and a retry button is offered.
     */
    public final void finishLoading(boolean finished) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // On success the footer is removed for good and canLoad turns false, so later
        // list-clearing loads use the progress dialog.
        if (finished) {
            listView.removeFooterView(footerView);
            canLoad = false;
        } else {
            // A failure shows the retry state only while the footer is still in use, that is
            // before the first success; the retry button calls loadPage again.
            if (canLoad) {
                footerView.findViewById(R.id.f_loadding).setVisibility(View.GONE);
                footerText.setText(R.string.can_not_receive_data);
                retryButton.setVisibility(View.VISIBLE);
            }

        }
    }

    public final String getPageTip() {
        // Formats total count, current page and page count into the tip string.
        return getString(R.string.tip_page, page.getTotalCount(), page.getPage(),
                page.getPageCount());
    }

    @Override
    public final void onRefresh() {
        // Pull-down starts again from page 1 without emptying the list; RefreshHandler replaces
        // the rows because this is not a load-more.
        this.page.setPage(1);
        loadPage(true, false, false);
    }

    @Override
    public final void onLoadMore() {
        // Load-more path: loadPage works out the next page from the row count and the handler
        // appends the rows.
        loadPage(false, false, true);
    }

    /**
     * 显示列表并更新过滤条件与更新时间的提示
     */
    public final void updateFilterText() {
        // On the first success the adapter starts with the items the thread just stored in page;
        // later calls reuse it.
        if (this.historyAdapter == null) {
            this.historyAdapter = newHistoryAdapter(this.page.getItems());
        }
        listView.setAdapter(historyAdapter, true);
        // Each part is added only when set: with minMag "5" and depth "All" the text gets ",
        // M5.0+" and no depth part. The region label is looked up from p_region by its value in
        // p_region_value.
        String ftip = StringUtils.concat("Filter: ", type, "All".equals(minMag) ? ""
                : (", M" + minMag + ".0+"), ", ", CollectionUtils.getLabelByValue(this, R.array.p_region,
                R.array.p_region_value, region), "All".equals(depth) ? "" : (", ≤" + depth + "km"));
        LogUtils.debug("[UiMain]->filter:" + ftip);
        // The filter tip bar stays hidden until the first successful load reaches here; the update
        // time line is left null when the page has no time.
        findViewById(R.id.f_ftip).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tip_filter)).setText(ftip);
        ((TextView) findViewById(R.id.tip_lastest))
                .setText(StringUtils.isNotEmpty(this.page.getUpdateTimeText()) ? "Updated: " + this.page.getUpdateTimeText() : null);
    }

    /**
     * 彻底退出应用程序
     */
    public final void exitApp() {
        // Cancels both app notifications, including 10128, the one also cancelled when the notice
        // bar is turned off, then stops the service and closes the screen.
        LogUtils.debug("[Uimain] onExit start[true]!");
        notificationManager.cancel(10128);
        notificationManager.cancel(10129);
        stopService(serviceIntent);
        finish();
    }

    @Override
    public void finish() {
        LogUtils.debug("[Uimain] finish over!");
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one options item 4 uses to open the settings page, so only its
        // result is processed.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info("onActivityResult--> requestCode:" + requestCode + "  data:" + data);
        if (requestCode == 1) {
            // Defaults are applied first so the preference reads below find values for keys the
            // user never set.
            PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
            String prefType = BaseApplication.getPref("p_type", null);
            String prefMagnitude = BaseApplication.getPref("p_min_dis_mag", null);
            Boolean notificationSwitch = BaseApplication.getBoolPref("p_notice_switch", false);
            String mobileFreqPref = BaseApplication.getPref("p_auto_upd_mobile_freq", null);
            String wifiFreqPref = BaseApplication.getPref("p_auto_upd_wifi_freq", null);
            String regionPref = BaseApplication.getPref("p_region", null);
            String depthPref = BaseApplication.getPref("p_depth", null);
            String distanceUnitsPref = BaseApplication.getPref("p_dis_units", null);
            Boolean noticeBarShowPref = BaseApplication.getBoolPref("p_notice_bar_show", false);
            String locationLatPref = BaseApplication.getPref("location_lat", null);

            // A change in source, magnitude, region, depth, units or location reloads from page 1
            // with the list cleared; location is compared null-safe, the others with equals on the
            // stored values.
            boolean pendingSomeArgsChange = !prefType.equals(this.type)
                    || !prefMagnitude.equals(this.minMag) || !regionPref.equals(this.region)
                    || !depthPref.equals(this.depth) || !distanceUnitsPref.equals(this.distanceUnits)
                    || !StringUtils.equals(this.locationLat, locationLatPref);

            if (pendingSomeArgsChange) {
                this.type = prefType;
                this.minMag = prefMagnitude;
                this.depth = depthPref;
                this.distanceUnits = distanceUnitsPref;
                this.region = regionPref;
                this.locationLat = locationLatPref;
                updateLeftText();
                this.page.setPage(1);
                loadPage(false, true, false);
                BaseApplication.showToastRes(R.string.p_default_chg_reload_tip);
                // The filter dialog's spinners exist only after it has been built; once they do
                // they are moved to match the new values so the dialog reopens in step.
                if (minMagSpinner != null) {
                    this.minMagSpinner.setSelection(CollectionUtils.indexOf(getResources().getStringArray(
                            R.array.min_dis_mag_value_preference), this.minMag));
                    this.regionSpinner.setSelection(CollectionUtils.indexOf(getResources().getStringArray(R.array.p_region_value),
                            this.region));
                    this.depthSpinner.setSelection(CollectionUtils.indexOf(getResources().getStringArray(R.array.p_depth_value),
                            this.depth));
                }
            }
            // Turning the bar off cancels notification 10128; turning it on shows the bar only
            // when notifications are also on.
            if (noticeBarShowPref != noticeBarShow) {
                noticeBarShow = noticeBarShowPref;
                if (!noticeBarShowPref) {
                    notificationManager.cancel(10128);
                } else if (notificationSwitch) {
                    NoticeManager.showNoticeBar(notificationManager, this);
                }

            }
            boolean isFreqChange = false;
            boolean isSwitchChange = false;
            // Frequency changes are recorded first because a service restart below must carry the
            // restart flag.
            if (!this.wifiFreq.equals(wifiFreqPref) || !this.mobileFreq.equals(mobileFreqPref)) {
                LogUtils.debug("[UiMain] p_wifi_freq|wifi:" + this.wifiFreq + "|" + wifiFreqPref);
                LogUtils.debug("[UiMain] p_mobile_freq|mobile:" + this.mobileFreq + "|" + mobileFreqPref);
                this.wifiFreq = wifiFreqPref;
                this.mobileFreq = mobileFreqPref;
                isFreqChange = true;
            }
            // Example: with notifications already on and only the wifi frequency changed, the next
            // step calls doService(true, true); switching them off alone calls doService(false,
            // false) and stops the service.
            if (notifyEnabled != notificationSwitch) {
                this.notifyEnabled = notificationSwitch;
                LogUtils.debug(
                        "[UiMain] p_notice_switch change->" + this.notifyEnabled);
                isSwitchChange = true;
            }
            // The service is only touched when frequency or switch changed; other settings reach
            // the list through the reload above.
            if (isFreqChange || isSwitchChange) {// service stop->start
                doService(notificationSwitch.booleanValue(), isFreqChange);
                LogUtils.debug("[UiMain] onActivityResult -> doService restart:" + isFreqChange);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the title bar buttons, the update text and the footer retry button.
        switch (v.getId()) {
        case R.id.up_content:
            // The update dialog reads updateInfo while being built, so it must already be set when
            // this text is tapped.
            showDialog(DIALOG_UPDATE);
            break;
        case R.id.tit_filter:
            showDialog(7);
            break;
        case R.id.tit_fav:
            PageNavigator.openFavorite(this);
            break;
        case R.id.tit_refresh:
            // A manual refresh restarts from page 1 and clears the list.
            this.page.setPage(1);
            loadPage(true, true, false);
            break;
        case R.id.tit_world:
            // The map page gets the current filter under the keys "type", "depth", "region" and
            // "minmg".
            Bundle world = new Bundle();
            world.putString("type", this.type);
            world.putString("depth", this.depth);
            world.putString("region", this.region);
            world.putString("minmg", this.minMag);
            PageNavigator.startBackPage(this, SimpleBackPage.EQ_MAP, world);
            break;
        case R.id.f_btn_retry:
            // Retry keeps the page number of the failed fetch and loads it again with the list
            // cleared.
            loadPage(true, true, false);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The adapter index is the menu position minus one; if that lookup throws, the item is
        // reported unhandled and selectedQuake is not set.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        try {
            selectedQuake = historyAdapter.getItem(info.position - 1);
        } catch (Exception e) {
            return false;
        }
        switch (item.getItemId()) {
        // Details open only for a quake with a location; otherwise a toast explains why.
        case 1:
            if (selectedQuake.getGeoPoint() != null) {
                // With the source "ALL" the row's own source is kept; otherwise the active source
                // is written into the quake.
                String curType = type.equalsIgnoreCase("ALL") ? selectedQuake.getType() : type;
                selectedQuake.setType(curType);
                PageNavigator.openQuakeDetail(this, selectedQuake);
            } else {
                BaseApplication.showToastRes(R.string.noLatLon);
            }
            break;
        case 2:
            String curType = type.equalsIgnoreCase("ALL") ? selectedQuake.getType() : type;
            // A favourite is saved only when no stored quake matches both the id and the source;
            // the stored copy then becomes selectedQuake.
            if (EarthQuakeStore.queryQuakeByColumns(this, new String[] { "eid", "type" },
                    new String[] { String.valueOf(selectedQuake.getId()),
                            curType }) == null) {
                selectedQuake.setType(curType);
                this.selectedQuake = EarthQuakeStore.saveQuake(this, selectedQuake);
                BaseApplication.showToast(getString(R.string.fav_success));
            } else {
                BaseApplication.showToast(getString(R.string.faved));
            }
            break;
        case 3:
            // The share text is filled from the quake's magnitude, region, time, position, depth
            // and distance in this screen's units, and its detail link is passed along.
            ShareUtils.showSystemShare(this, getString(R.string.share_info, selectedQuake.getMg(),
                    selectedQuake.getRegion(this), selectedQuake.getPtime(this, getString(R.string.lang)),
                    selectedQuake.getLatx() + "," + selectedQuake.getLonx(),
                    selectedQuake.getDepthX(distanceUnits), selectedQuake.getDistanceX(this, distanceUnits)),
                    selectedQuake.getDetailUrl());
            break;
        case 4:
            // The browser dialog is built anew so that it shows this row's link.
            removeDialog(DIALOG_BROWSER);
            showDialog(DIALOG_BROWSER);
            break;

        default:
            return false;
        }

        return true;
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info("---------------->UiMain ++++++++++onCreate");
        // Defaults are written before any reads so every preference below has a value on first
        // launch.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);
        minMag = BaseApplication.getPref("p_min_dis_mag", null);
        type = BaseApplication.getPref("p_type", null);
        notifyEnabled = BaseApplication.getBoolPref("p_notice_switch", false);
        mobileFreq = BaseApplication.getPref("p_auto_upd_mobile_freq", null);
        wifiFreq = BaseApplication.getPref("p_auto_upd_wifi_freq", null);
        noticeBarShow = BaseApplication.getBoolPref("p_notice_bar_show", false);
        locationLat = BaseApplication.getPref("location_lat", null);
        region = BaseApplication.getPref("p_region", null);
        // The world region is derived from the stored region code once, at creation.
        this.worldRegion = RegionCdEnums.fromCode(region);
        depth = BaseApplication.getPref("p_depth", null);
        distanceUnits = BaseApplication.getPref("p_dis_units", null);
        // With no stored unit, the default unit string from resources is used, so the adapter and
        // share texts always get a unit.
        if (distanceUnits == null) {
            distanceUnits = getString(R.string.df_units);
        }
        rememberFilter = PreferenceHelper.readBoolean(this, "PrefsFile", "remember_filter", false);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Records whether the screen was opened from a notification, read from the "fromNoti"
        // extra.
        fromNotification = getIntent().getBooleanExtra("fromNoti", false);
        // init layout
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.ui_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        leftText = (TextView) findViewById(R.id.left_text);
        updateLeftText();
        filterButton = ((ImageButton) findViewById(R.id.tit_filter));
        refreshButton = ((ImageButton) findViewById(R.id.tit_refresh));
        ((ImageView) findViewById(R.id.tit_refresh1)).setVisibility(View.GONE);
        worldButton = ((ImageButton) findViewById(R.id.tit_world));
        favButton = ((ImageButton) findViewById(R.id.tit_fav));
        filterButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        worldButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        findViewById(R.id.tit_back).setVisibility(View.GONE);

        // The footer holds the loading spinner, tip text and retry button; it is inflated once and
        // reused on every load until the first success removes it.
        footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.main_list_first,
                null);
        footerView.setBackgroundResource(R.drawable.list_view3_state);
        retryButton = (Button) footerView.findViewById(R.id.f_btn_retry);
        retryButton.setOnClickListener(this);
        footerText = (TextView) footerView.findViewById(R.id.f_tip);
        listView = (PullToRefreshListView) findViewById(R.id.LstMain);
        LogUtils.info("UiMain:" + listView.toString());
        // The list is initialised before its refresh listener and context menu are attached.
        listView.init();
        listView.setOnRefreshListener(this);
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        listView.setTextFilterEnabled(true);
        // The first load clears the list and shows the footer; with no source stored it opens the
        // source dialog instead.
        loadPage(false, true, false);
        // The service is started or stopped to match the stored switch, with no restart flag.
        doService(notifyEnabled, false);
        this.toolbar = (RelativeLayout) findViewById(R.id.f_toolbar);
        upContentText = (TextView) findViewById(R.id.up_content);
        upContentText.setOnClickListener(this);
        // This check is automatic, so it only shows something when a newer version exists.
        checkUpdate();

        // 广告
        if (AppConfig.showAds) {
            LinearLayout adLayout = (LinearLayout) findViewById(R.id.adView);
            // AppConfig chooses which banner provider fills the ad layout.
            if (!AppConfig.useDomobAds(this)) {
                googleAdView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
                adLayout.addView(googleAdView);
                googleAdView.loadAd(new AdRequest());
            } else {
                domobAdView = new DomobAdView(this, "YOUR_DOMOB_PUBLISHER_ID", "320x50");
                adLayout.addView(domobAdView);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The ids 1 to 4 given here are the ones onContextItemSelected switches on.
        menu.setHeaderTitle(getString(R.string.menu_eq));
        menu.add(0, 1, 0, getString(R.string.menu_eq_detail));
        menu.add(0, 2, 1, getString(R.string.menu_eq_favority));
        menu.add(0, 3, 2, getString(R.string.menu_eq_share));
        menu.add(0, 4, 3, getString(R.string.menu_eq_view_detail_from));
    }

    /**
     * Dialogs created here through showDialog are built once per id and then reused. Content read
     * while building them (updateInfo, earthquakeInfo) therefore reflects the first time that id
     * was shown; the browser dialog (3) is removed before each showing.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        // The title combines the app name and installed version name; the body text is rendered as
        // HTML.
        case DIALOG_ABOUT:
            String aboutTitle = getString(R.string.about_tit, getString(R.string.app_name),
                    DeviceInfo.getVersionName());
            AboutDialog aboutDialog = new AboutDialog(this, aboutTitle);
            ((TextView) aboutDialog.findViewById(R.id.aboutus_text)).setText(Html
                    .fromHtml(getString(R.string.about_text)));
            return aboutDialog;

        case DIALOG_SOURCE:
            // Same content as showTypeDialog, but built through showDialog, so its checkmark
            // reflects the source when it was first built.
            SimpleAdapter adapter = new SimpleAdapter(this, this.buildTypeItems(),
                    R.layout.dialog_popup, new String[] { "id", "img" }, new int[] {
                            R.id.d_txtItem, R.id.d_img });
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.data_source)
                    .setSingleChoiceItems(
                            adapter,
                            CollectionUtils.indexOf(getResources().getStringArray(
                                    R.array.type_list_value_preference), type),
                            new TypeChoiceListener(this)).create();

        case DIALOG_BROWSER:
            // The message is the selected quake's link read at build time; the menu removes this
            // dialog before each showing so the link is current.
            dialog = new AlertDialog.Builder(this).setTitle(R.string.open_in_browser)
                    .setMessage(selectedQuake.getDetailUrl()).setCancelable(false)
                    .setPositiveButton(R.string.but_ok, new OpenBrowserListener(this))
                    .setNegativeButton(R.string.but_cancel, null).create();
            return dialog;
        case DIALOG_FEEDBACK:
            // The inflated view is handed to FeedbackSendListener, which reads the typed text from
            // it on send.
            View feedbackDialog = LayoutInflater.from(this).inflate(R.layout.dialog_feedback, null);
            return new AlertDialog.Builder(this).setTitle(R.string.m_feedback)
                    .setView(feedbackDialog)
                    .setPositiveButton(R.string.but_send, new FeedbackSendListener(this, feedbackDialog))
                    .setNegativeButton(R.string.but_cancel, null).create();

        // Requires updateInfo to be set before showDialog(DIALOG_UPDATE); every getter below
        // dereferences it.
        case DIALOG_UPDATE:
            View updateDialog = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            TextView upVer = (TextView) updateDialog.findViewById(R.id.up_ver);
            TextView upDate = (TextView) updateDialog.findViewById(R.id.up_date);
            TextView upImproved = (TextView) updateDialog.findViewById(R.id.up_improved);
            upVer.setText(getString(R.string.latest_version, updateInfo.getVer()));
            upDate.setText(getString(R.string.publish_date, updateInfo.getUpdated()));
            upImproved.setText(Html.fromHtml(updateInfo.getImproved()));
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.software_update)
                    .setView(updateDialog)// 设置内容
                    .setPositiveButton(R.string.google_market, new MarketUpdateListener(this))
                    .setNeutralButton(R.string.download_now, new DownloadNowListener(this))
                    .setNegativeButton(R.string.download_late, null);
            // A "update" analytics event with the new version is recorded each time this dialog is
            // built.
            MobclickAgent.onEvent(this, "update", updateInfo.getVer());
            return builder.create();
        case 6:
            // Single choice of minimum magnitude, preselected from minMag; a pick goes to
            // MinMagChoiceListener.
            return new AlertDialog.Builder(this)
                    .setTitle(R.string.mini_mg)
                    .setSingleChoiceItems(
                            R.array.min_dis_mag_preference,
                            CollectionUtils.indexOf(getResources().getStringArray(
                                    R.array.min_dis_mag_value_preference), minMag),
                            new MinMagChoiceListener(this)).create();

        case 7:
            // Builds the filter dialog and keeps its spinners in fields so onActivityResult can
            // move them later.
            LayoutInflater factory = LayoutInflater.from(this);
            View dialogView = factory.inflate(R.layout.dialog_filter,
                    (ViewGroup) findViewById(R.id.d_filter));
            rememberCheckBox = (CheckBox) dialogView.findViewById(R.id.sp_remember);
            minMagSpinner = (Spinner) dialogView.findViewById(R.id.sp_mg);
            regionSpinner = (Spinner) dialogView.findViewById(R.id.sp_region);
            depthSpinner = (Spinner) dialogView.findViewById(R.id.sp_depth);
            // The checkbox starts from rememberFilter, and its listener stores every change at
            // once.
            rememberCheckBox.setChecked(rememberFilter);
            rememberCheckBox.setOnCheckedChangeListener(new RememberFilterListener(this));

            ArrayAdapter<CharSequence> mgAdapter = ArrayAdapter.createFromResource(this,
                    R.array.min_dis_mag_preference, android.R.layout.simple_spinner_item);
            mgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            minMagSpinner.setAdapter(mgAdapter);
            // Each spinner is preselected from the current field by its index in the matching
            // value array, before its listener is attached.
            minMagSpinner.setSelection(CollectionUtils.indexOf(getResources().getStringArray(
                    R.array.min_dis_mag_value_preference), minMag));
            minMagSpinner.setOnItemSelectedListener(new FilterSelectedListener(this, R.array.min_dis_mag_value_preference));

            ArrayAdapter<CharSequence> regionAdapter = ArrayAdapter.createFromResource(this,
                    R.array.p_region, android.R.layout.simple_spinner_item);
            regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            regionSpinner.setAdapter(regionAdapter);
            regionSpinner.setSelection(CollectionUtils.indexOf(getResources().getStringArray(R.array.p_region_value), region));
            regionSpinner.setOnItemSelectedListener(new FilterSelectedListener(this, R.array.p_region_value));

            ArrayAdapter<CharSequence> depthAdapter = ArrayAdapter.createFromResource(this,
                    R.array.p_depth, android.R.layout.simple_spinner_item);
            depthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            depthSpinner.setAdapter(depthAdapter);
            depthSpinner.setSelection(CollectionUtils.indexOf(getResources().getStringArray(R.array.p_depth_value), depth));
            depthSpinner.setOnItemSelectedListener(new FilterSelectedListener(this, R.array.p_depth_value));

            // OK reloads with the picked values; Cancel restores the stored ones.
            return new AlertDialog.Builder(this).setView(dialogView)
                    .setTitle(R.string.m_filterby)
                    .setPositiveButton(R.string.but_ok, new FilterOkListener(this))
                    .setNegativeButton(R.string.but_cancel, new FilterCancelListener(this)).create();

        case 8:
            // Picking a share type goes to ShareTypeListener.
            return new AlertDialog.Builder(this).setTitle(R.string.sharing)
                    .setItems(R.array.share_list_type, new ShareTypeListener(this)).create();
        case 9:
            // Dialog 9 reads earthquakeInfo while being built, so it must be set before the first
            // showing.
            CustomDialog eqs = new CustomDialog(this,
                    R.layout.dialog_more_eqs);
            ((TextView) eqs.findViewById(R.id.more_text)).setText(earthquakeInfo.getShareMoreStr(this, distanceUnits));
            ((TextView) eqs.findViewById(R.id.more_text2)).setText(earthquakeInfo.getPtime(this,
                    getString(R.string.lang)));
            return eqs;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The notification toggle is added first because onPrepareOptionsMenu updates it as item
        // 0.
        menu.add(0, 11, 1, notifyEnabled ? R.string.m_noti_close : R.string.m_noti_open)
                .setIcon(notifyEnabled ? R.drawable.m_close : R.drawable.m_open)
                .setAlphabeticShortcut('H');
        menu.add(0, 3, 2, R.string.m_type).setIcon(R.drawable.m_type);
        menu.add(0, 2, 3, R.string.m_refresh).setIcon(R.drawable.m_refresh);
        menu.add(0, 13, 4, R.string.m_filter).setIcon(R.drawable.m_filter);
        menu.add(0, 4, 5, R.string.m_setting).setIcon(R.drawable.m_set)
                .setAlphabeticShortcut('S');
        menu.add(0, 9, 6, R.string.m_feedback).setIcon(R.drawable.m_feedback);
        menu.add(0, 14, 7, R.string.m_rating);
        menu.add(0, 5, 8, R.string.m_about).setIcon(R.drawable.m_aboutus);
        menu.add(0, 6, 9, R.string.m_exit).setIcon(R.drawable.m_exit);
        return true;
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, and a failure there does not stop the
        // activity from finishing its teardown.
        try {
            if (googleAdView != null) {
                googleAdView.destroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
        LogUtils.debug("[Uimain] onDestroy over!");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // Menu refresh restarts from page 1 and clears the list, like the title refresh button.
        case 2:
            this.page.setPage(1);
            loadPage(true, true, false);
            break;
        case 3:
            showTypeDialog();
            break;
        case 4:
            // Opens settings with request code 1; onActivityResult reloads and adjusts the service
            // from the saved values.
            PageNavigator.startBackPageForResult(this, SimpleBackPage.EQ_SETTING, new Bundle(), 1);
            break;
        case 5:
            showDialog(DIALOG_ABOUT);
            break;
        case 6:
            // Exit needs confirmation; ExitOkListener then calls exitApp.
            new AlertDialog.Builder(this).setTitle(R.string.exit_confirm)
                    .setMessage(R.string.exit_completely).setCancelable(false)
                    .setPositiveButton(R.string.but_ok, new ExitOkListener(this))
                    .setNegativeButton(R.string.but_cancel, null).show();
            break;
        case 7:
            onSearchRequested();
            break;
        case 8:
            PageNavigator.openFavorite(this);

            break;
        case 9:
            showDialog(DIALOG_FEEDBACK);
            break;
        case 10:
            this.manualCheck = true;
            checkUpdate();
            break;
        case 11:
            // Toggling writes the preference first, then starts or stops the service, and relabels
            // this item to match.
            if (notifyEnabled) {
                BaseApplication.setBoolPref("p_notice_switch", false);
                BaseApplication.showToastRes(R.string.noti_close_succ);
                notifyEnabled = false;
                doService(false, false);
            } else {
                BaseApplication.setBoolPref("p_notice_switch", true);
                BaseApplication.showToastRes(R.string.noti_open_succ);
                notifyEnabled = true;
                doService(true, false);
            }
            item.setTitle(notifyEnabled ? R.string.m_noti_close : R.string.m_noti_open);
            item.setIcon(notifyEnabled ? R.drawable.m_close : R.drawable.m_open);
            break;
        case 12:
            showDialog(6);
            break;
        case 13:
            showDialog(7);
            break;
        case 14:
            // Rating only shows a toast here.
            BaseApplication.showToast(getString(R.string.no_google_market));

            break;
        default:
            break;
        }
        // Every id, known or not, is reported as handled.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Relies on the toggle being the first item, as onCreateOptionsMenu adds it; the label is
        // refreshed because the switch can change in settings.
        MenuItem item = menu.getItem(0);
        item.setTitle(notifyEnabled ? R.string.m_noti_close : R.string.m_noti_open);
        item.setIcon(notifyEnabled ? R.drawable.m_close : R.drawable.m_open);
        LogUtils.debug("[UiMain] onPrepareOptionsMenu -- p_notice_switch change->" + this.notifyEnabled);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSearchRequested() {
        // The current source is passed to search under the key "city".
        Bundle bundle = new Bundle();
        bundle.putString("city", type);
        startSearch(null, false, bundle, false);
        return true;

    }

    @Override
    public void onStart() {
        LogUtils.debug("[Uimain] onStart over! hasStarted:" + this.hasStarted);
        super.onStart();
        // Every start opens an analytics session, as every stop ends one. On later starts the list
        // is reloaded from page 1, without clearing it first, just when it has expired.
        Analytics.startSession(this, "YOUR_ANALYTICS_API_KEY");
        if (hasStarted && page.isExpired()) {
            LogUtils.info("----------------> page.expired().");
            page.setPage(1);
            loadPage(false, false, false);
        }
        hasStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        Analytics.endSession(this);
        LogUtils.debug("[Uimain] onStop over!");
    }

    /**
     * The list's rows: the current quake adapter with these quakes, in this screen's units.
     */
    private EqListAdapter newHistoryAdapter(List quakes) {
        EqListAdapter adapter = new EqListAdapter(this, false);
        // Units are set before the data so the rows show distances and depths in this screen's
        // unit.
        adapter.setUnits(distanceUnits);
        adapter.addData(quakes);
        return adapter;
    }

    /**
     * Fetches the page that page names, under the screen's source and filter, and fills page;
     * the handler then gets 1, or 0 when no page came.
     */
    static class LoadQuakeThread extends Thread {
        private final UiMain ui;
        private final boolean isRefresh, autoRefresh;

        LoadQuakeThread(UiMain ui, boolean isRefresh, boolean autoRefresh) {
            this.ui = ui;
            this.isRefresh = isRefresh;
            this.autoRefresh = autoRefresh;
        }

        @Override
        public void run() {
            // The filter is copied from the activity's fields when the thread runs, on the
            // background thread.
            FilterVo filter = new FilterVo();
            filter.type = ui.type;
            filter.minDisMag = ui.minMag;
            filter.region = ui.region;
            filter.depth = ui.depth;
            // what starts at 0 (failure) and arg1 marks a load-more with 1; for example a
            // pull-down refresh that succeeds arrives as what 1, arg1 0.
            Message msg = ui.handler.obtainMessage(0, autoRefresh ? 1 : 0, 0);
            try {
                // Fetches the page number stored in page, which the caller set before starting the
                // thread.
                com.norvivel.core.bean.Page<EarthQuake> got = EqApi.searchAllNow(filter, ui.page.getPage());
                // A null reply, a reply that is not OK, or one with no result all leave what at 0,
                // so the handler shows the retry state.
                if (got != null && got.OK() && got.getResult() != null) {
                    ui.page.setItems(got.getResult());
                    ui.page.setTotalCount(got.getTotalCount());
                    ui.page.setUpdateTime(new Date());
                    msg.what = 1;
                }
            } catch (InterruptedException e) {
                LogUtils.error("[UiMain] load interrupted, refresh:" + isRefresh);
            }
            ui.handler.sendMessage(msg);
        }
    }

    /**
     * Shows what LoadQuakeThread fetched: a next page (arg1 1) goes below the rows, any other
     * page replaces them.
     */
    static class RefreshHandler extends Handler {
        private final UiMain ui;

        RefreshHandler(UiMain ui) {
            // Bound to the main looper so handleMessage runs on the UI thread, where views may be
            // changed.
            super(Looper.getMainLooper());
            this.ui = ui;
        }

        @Override
        public void handleMessage(Message msg) {
            // The loading flag is cleared first, for failures as well, so load-more works again.
            ui.resetLoading();
            if (msg.what == 1) {
                if (ui.historyAdapter != null) {
                    // A load-more (arg1 1) keeps the rows; any other load replaces them with the
                    // fetched page.
                    if (msg.arg1 == 0) {
                        ui.historyAdapter.clear();
                    }
                    // On the very first success historyAdapter is still null, so the rows come
                    // from updateFilterText building it from page's items instead.
                    ui.historyAdapter.addData(ui.page.getItems());
                }
                // updateFilterText puts historyAdapter back on the list, replacing the empty one
                // loadPage may have set.
                ui.updateFilterText();
                ui.refreshAdapter();
                ui.finishLoading(true);
            } else {
                ui.refreshAdapter();
                ui.finishLoading(false);
            }
        }
    }

    /**
     * The server's version check: a newer version shows the update dialog; a manual check tells
     * when this one is the latest.
     */
    static class UpdateCheckHandler extends JsonResponseHandler<Version> {
        private final UiMain ui;

        UpdateCheckHandler(UiMain ui) {
            this.ui = ui;
        }

        @Override
        public void onResult(int code, Version version) {
            // progressDialog is shared with loadPage, so this dismisses whichever of the two
            // dialogs was created last.
            if (ui.progressDialog != null) {
                ui.progressDialog.dismiss();
            }
            // Example: a server code of 12 against an installed 11 shows the update dialog; a null
            // code counts as not newer.
            if (version.getVcode() != null && version.getVcode() > DeviceInfo.getVersionCode()) {
                ui.updateInfo = version;
                ui.showDialog(DIALOG_UPDATE);
            } else if (ui.manualCheck) {
                BaseApplication.showToast(ui.getString(R.string.is_new_ver));
            }
        }
    }

    /**
     * A source picked in the source dialog becomes the saved source and the list reloads.
     */
    static class TypeChoiceListener implements DialogInterface.OnClickListener {
        private final UiMain ui;

        TypeChoiceListener(UiMain ui) {
            this.ui = ui;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which indexes the value array, whose order matches the label array shown in the
            // dialog.
            dialog.dismiss();
            ui.type = ui.getResources().getStringArray(R.array.type_list_value_preference)[which];
            // The source is saved at once, so it survives restarts and the next settings
            // comparison sees it.
            BaseApplication.setPref("p_type", ui.type);
            ui.needTypeSelect = false;
            ui.updateLeftText();
            // Changing source restarts from page 1 with the list cleared.
            ui.page.setPage(1);
            ui.loadPage(false, true, false);
        }
    }

    static class OpenBrowserListener implements DialogInterface.OnClickListener {
        private final UiMain ui;

        OpenBrowserListener(UiMain ui) {
            this.ui = ui;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens the link of the quake selected when the button is pressed.
            PageNavigator.openBrowser(ui, ui.selectedQuake.getDetailUrl(), false, true);
        }
    }

    /**
     * Sends the feedback typed in the dialog; an empty one is refused.
     */
    static class FeedbackSendListener implements DialogInterface.OnClickListener {
        private final UiMain ui;
        private final View dialogView;

        FeedbackSendListener(UiMain ui, View dialogView) {
            this.ui = ui;
            this.dialogView = dialogView;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            EditText content = (EditText) dialogView.findViewById(R.id.et_feedback);
            EditText contact = (EditText) dialogView.findViewById(R.id.et_contact);
            // Blank feedback is refused with a toast and nothing is sent.
            if (StringUtils.isBlank(content.getText().toString())) {
                BaseApplication.showToast(ui.getString(R.string.input_feedback_msg));
                return;
            }
            try {
                // The reply toast shows the server's reason when the result is not OK.
                EqApi.sendFeedback(ui, content.getText().toString(), contact.getText().toString(), 1, null, null, null,
                        new JsonResponseHandler<Result>() {
                            @Override
                            public void onResult(int code, Result result) {
                                BaseApplication.showToast(result.OK() ? ui.getString(R.string.feedback_doen) : result.getReason());
                            }
                        });
                // The text is cleared once the request has been started, so the reused dialog
                // opens empty next time.
                content.setText("");
            } catch (FileNotFoundException e) {
                LogUtils.error("[UiMain] feedback: " + e);
            }
        }
    }

    static class MarketUpdateListener implements DialogInterface.OnClickListener {
        private final UiMain ui;

        MarketUpdateListener(UiMain ui) {
            this.ui = ui;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens the app market page for this app.
            DeviceInfo.openAppMarket(ui);
        }
    }

    static class DownloadNowListener implements DialogInterface.OnClickListener {
        private final UiMain ui;

        DownloadNowListener(UiMain ui) {
            this.ui = ui;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The upgrade service gets the download link of the version stored by
            // UpdateCheckHandler.
            ui.startService(new Intent(ui, AppUpgradeService.class).putExtra("downloadUrl", ui.updateInfo.getUpurl()));
            BaseApplication.showToast(ui.getString(R.string.download_start));
        }
    }

    static class MinMagChoiceListener implements DialogInterface.OnClickListener {
        private final UiMain ui;

        MinMagChoiceListener(UiMain ui) {
            this.ui = ui;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // The magnitude changes only for this screen and is not saved; the list reloads from
            // page 1 with it.
            ui.minMag = ui.getResources().getStringArray(R.array.min_dis_mag_value_preference)[which];
            ui.page.setPage(1);
            ui.loadPage(false, true, false);
        }
    }

    /**
     * The filter picked in the dialog: kept as the saved filter when "remember" is on, and the
     * list reloads with it.
     */
    static class FilterOkListener implements DialogInterface.OnClickListener {
        private final UiMain ui;

        FilterOkListener(UiMain ui) {
            this.ui = ui;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Without "remember" the picked values live only in the fields, so settings still hold
            // the old ones.
            if (ui.rememberFilter) {
                BaseApplication.setPref("p_min_dis_mag", ui.minMag);
                BaseApplication.setPref("p_region", ui.region);
                BaseApplication.setPref("p_depth", ui.depth);
            }
            // The reload reads the fields the spinners' listener set while the dialog was open.
            ui.page.setPage(1);
            ui.loadPage(false, true, false);
        }
    }

    /**
     * Back to the saved filter.
     */
    static class FilterCancelListener implements DialogInterface.OnClickListener {
        private final UiMain ui;

        FilterCancelListener(UiMain ui) {
            this.ui = ui;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Each value falls back to the current field when the preference has no value; no
            // reload follows, so the list keeps its rows.
            ui.minMag = BaseApplication.getPref("p_min_dis_mag", ui.minMag);
            ui.region = BaseApplication.getPref("p_region", ui.region);
            ui.depth = BaseApplication.getPref("p_depth", ui.depth);
        }
    }

    static class RememberFilterListener implements CompoundButton.OnCheckedChangeListener {
        private final UiMain ui;

        RememberFilterListener(UiMain ui) {
            this.ui = ui;
        }

        @Override
        public void onCheckedChanged(CompoundButton button, boolean checked) {
            // The checkbox state is stored at once, not when the dialog is confirmed.
            ui.rememberFilter = checked;
            PreferenceHelper.writeBoolean(ui, "PrefsFile", "remember_filter", checked);
        }
    }

    /**
     * A row picked in one of the filter dialog's spinners sets that part of the filter.
     */
    static class FilterSelectedListener implements AdapterView.OnItemSelectedListener {
        private final UiMain ui;
        private final int valuesRes;

        FilterSelectedListener(UiMain ui, int valuesRes) {
            this.ui = ui;
            this.valuesRes = valuesRes;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the value array whose order matches the label array the spinner
            // shows.
            String value = ui.getResources().getStringArray(valuesRes)[position];
            // The value array tells which filter part this spinner sets; any array other than
            // magnitude or region is taken as depth.
            if (valuesRes == R.array.min_dis_mag_value_preference) {
                ui.minMag = value;
            } else if (valuesRes == R.array.p_region_value) {
                ui.region = value;
            } else {
                ui.depth = value;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    static class ShareTypeListener implements DialogInterface.OnClickListener {
        private final UiMain ui;

        ShareTypeListener(UiMain ui) {
            this.ui = ui;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The picked label's text is shared, with the app name as the second argument.
            ShareUtils.showSystemShare(ui, ui.getResources().getStringArray(R.array.share_list_type)[which],
                    ui.getString(R.string.app_name));
        }
    }

    static class ExitOkListener implements DialogInterface.OnClickListener {
        private final UiMain ui;

        ExitOkListener(UiMain ui) {
            this.ui = ui;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A confirmed exit cancels notifications, stops the service and closes the screen.
            ui.exitApp();
        }
    }
}
