/*
 * Robolectric tests of the UiMain list screen against the stub server: choosing a data source,
 * paging, reloading after ten minutes, the magnitude filter and the world map, offline retry, the
 * row context menu and the options menu. start stores the source in the "p_type" preference before
 * building the activity, since the screen reads it as it starts. shownAtLeast waits for the list
 * adapter to reach a row count. onRow builds a context menu item aimed at a list row. Options and
 * context menu items are chosen by their numeric ids, e.g. 9 feedback, 11 notices.
 */
package com.norvivel.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.eq.bean.SimpleBackPage;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.database.EarthQuakeStore;
import com.norvivel.eq.ui.PullToRefreshListView;
import com.norvivel.eq.ui.SimpleBackActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Date;

/**
 * The older version's main screen, started as Android would start it.
 */
@RunWith(RobolectricTestRunner.class)
public class UiMainTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The stub reports version 1, "1.0", the same version the about dialog shows for the app; the
     * update test raises it to 2, "1.1" to get the update dialog.
     */
    @Before
    public void noNewerVersion() {
        stub.server.setLatestVersion(1, "1.0");
    }

    private static UiMain start(String source) {
        // An empty value counts as no source chosen, so the screen opens the source dialog.
        BaseApplication.setPref("p_type", source);
        return Robolectric.buildActivity(UiMain.class).setup().get();
    }

    private static int shownAtLeast(UiMain ui, int rows) {
        // The adapter can still be null before the first load ends, so the null check comes before
        // getCount.
        StubServerRule.await(() -> ui.historyAdapter != null && ui.historyAdapter.getCount() >= rows);
        return ui.historyAdapter.getCount();
    }

    /** The context menu's item on a row; the list's header row comes first. */
    private static MenuItem onRow(int id, int row) {
        // Context menu ids used in these tests: 1 opens the detail, 2 adds a favourite, 3 shares,
        // 4 asks before opening the detail URL.
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                // The position is row + 1 because the header holds position 0, e.g. onRow(4, 1)
                // points at position 2.
                return new AdapterView.AdapterContextMenuInfo(null, row + 1, 0);
            }
        };
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withNoSourceItAsksForOneThenListsThatSourcesQuakes() {
        UiMain ui = start("");
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ui.getString(R.string.data_source), shadowOf(sources).getTitle().toString());
        // The third item in the source list is USGS, as the next assertion checks.
        shadowOf(sources.getListView()).performItemClick(2);
        assertEquals("USGS", BaseApplication.getPref("p_type", null));
        shownAtLeast(ui, 1);
        for (int i = 0; i < ui.historyAdapter.getCount(); i++) {
            assertEquals("USGS", ui.historyAdapter.getItem(i).getType());
        }
        TextView title = (TextView) ui.findViewById(R.id.left_text);
        assertEquals(ui.getString(R.string.app_name_spec, "USGS"), title.getText().toString());
        assertEquals(1, title.getLineCount());
        // The title must fit on one line within the view's width.
        assertTrue(title.getPaint().measureText(title.getText().toString()) <= title.getWidth());

        // the source changed in the settings page
        ui.onOptionsItemSelected(new RoboMenuItem(4));
        // Item 4 opens the settings for a result; the source changes while they are open, and the
        // RESULT_OK that comes back makes the title show JMA.
        Intent settings = shadowOf(ui).getNextStartedActivityForResult().intent;
        BaseApplication.setPref("p_type", "JMA");
        shadowOf(ui).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(ui.getString(R.string.app_name_spec, "JMA"), title.getText().toString());
    }

    @Test
    public void loadMoreAddsTheNextPageAndTheFilterDialogLoadsANewList() {
        BaseApplication.setPref("p_type", "All");
        ActivityController<UiMain> started = Robolectric.buildActivity(UiMain.class).setup();
        UiMain ui = started.get();
        // The first page holds exactly 20 rows.
        assertEquals(20, shownAtLeast(ui, 20));
        EarthQuake newest = ui.historyAdapter.getItem(0);
        PullToRefreshListView list = (PullToRefreshListView) ui.findViewById(R.id.LstMain);
        // Row 18 is selected so the test can check that loading the next page keeps the scroll
        // position.
        list.setSelection(18);
        shadowOf(Looper.getMainLooper()).idle();
        ui.onLoadMore();
        int all = shownAtLeast(ui, 21);
        // The stub's quakes need two pages, so after the second page the row count equals the
        // total count.
        assertEquals(ui.page.getTotalCount(), all);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18, list.getFirstVisiblePosition());

        // back after more than ten minutes: page 1 again
        ui.page.setUpdateTime(new Date(System.currentTimeMillis() - 11 * 60 * 1000));
        started.pause().stop().restart().resume();
        StubServerRule.await(() -> ui.historyAdapter.getCount() == 20);
        assertEquals(newest.getId(), ui.historyAdapter.getItem(0).getId());

        ui.findViewById(R.id.tit_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        Spinner magnitude = (Spinner) filter.findViewById(R.id.sp_mg);
        // The spinner's listener is called directly with position 5, as a user's pick would call
        // it.
        magnitude.getOnItemSelectedListener().onItemSelected(magnitude, null, 5, 5);
        ((AlertDialog) filter).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // waits for the filtered list: rows of M6 and more only
        StubServerRule.await(() -> ui.historyAdapter.getCount() > 0 && ui.historyAdapter.getCount() < all
                && ui.historyAdapter.getData().stream().allMatch(quake -> quake.getMg() >= 6));

        // the world map shows the same, unsaved, filter
        ui.findViewById(R.id.tit_world).performClick();
        // The world map screen is built from the intent that the click on the world button
        // started.
        SimpleBackActivity world = Robolectric.buildActivity(SimpleBackActivity.class,
                shadowOf(ui).getNextStartedActivity()).setup().get();
        // A one-element array lets the lambda hand the map back.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) world.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        StubServerRule.await(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        // One marker for each filtered row shows that the map uses the filter that is set but not
        // saved.
        assertEquals(ui.historyAdapter.getCount(), map[0].getMarkers().size());
    }

    @Test
    public void offlineAnUnansweredLoadShowsTheRetryRowSoon() throws Exception {
        // With no active network the app sees itself as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The socket is bound but never answers, so each request hangs; closing the try block
        // releases the port.
        try (ServerSocket silent = new ServerSocket(0)) {
            // This replaces the address of the rule's stub server for this test only.
            AppContext.useServer("http://localhost:" + silent.getLocalPort());
            UiMain ui = start("All");
            View retry = ui.findViewById(R.id.f_btn_retry);
            StubServerRule.await(() -> retry.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aRowsMenuKeepsAFavouriteOnceSharesAndOpensTheDetail() {
        // The store is emptied first so that exactly one favourite can be counted.
        EarthQuakeStore.clearAll(app);
        UiMain ui = start("All");
        shownAtLeast(ui, 20);
        EarthQuake first = ui.historyAdapter.getItem(0);
        ui.onContextItemSelected(onRow(2, 0));
        assertEquals(ui.getString(R.string.fav_success), ShadowToast.getTextOfLatestToast());
        // Favouriting the same row again gives the already-saved toast and adds no second entry.
        ui.onContextItemSelected(onRow(2, 0));
        assertEquals(ui.getString(R.string.faved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, EarthQuakeStore.loadAll(app).size());

        ui.onContextItemSelected(onRow(3, 0));
        // Sharing starts a chooser, with the actual send intent held in EXTRA_INTENT.
        Intent send = shadowOf(ui).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("M" + first.getMg() + " " + first.getRegion(ui)));

        // Rows 0 and 1 check that each dialog shows its own row's URL, and the negative button
        // closes each without opening anything.
        for (int row = 0; row < 2; row++) {
            ui.onContextItemSelected(onRow(4, row));
            AlertDialog open = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(ui.historyAdapter.getItem(row).getDetailUrl(), shadowOf(open).getMessage().toString());
            open.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }

        ui.onContextItemSelected(onRow(1, 0));
        Intent detail = shadowOf(ui).getNextStartedActivity();
        assertEquals(SimpleBackPage.EQ_DETAIL.getValue(), detail.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
    }

    @Test
    public void theMenuSwitchesNoticesRefusesEmptyFeedbackAndShowsAboutAndTheUpdate() {
        stub.server.setLatestVersion(2, "1.1");
        UiMain ui = start("All");
        // The update check runs at start; updateInfo is set once the stub's newer version has
        // arrived.
        StubServerRule.await(() -> ui.updateInfo != null);
        TextView version = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.up_ver);
        assertEquals(ui.getString(R.string.latest_version, "1.1"), version.getText().toString());

        // The notice service was started when the screen started, and item 11 turns it off and
        // then on again.
        assertEquals(ServiceGetLastInfo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ui.onOptionsItemSelected(new RoboMenuItem(11));
        assertFalse(BaseApplication.getBoolPref("p_notice_switch", true));
        assertEquals(ServiceGetLastInfo.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        ui.onOptionsItemSelected(new RoboMenuItem(11));
        assertTrue(BaseApplication.getBoolPref("p_notice_switch", false));
        assertEquals(ServiceGetLastInfo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ui.onOptionsItemSelected(new RoboMenuItem(9));
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        // Sending empty feedback is refused with a toast, and nothing reaches the server.
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ui.getString(R.string.input_feedback_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(stub.server.feedback.isEmpty());
        // The text goes into the same dialog object, so the test relies on item 9 showing that one
        // feedback dialog again.
        ui.onOptionsItemSelected(new RoboMenuItem(9));
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("More sources, please");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.await(() -> !stub.server.feedback.isEmpty());
        // The stub keeps each feedback post as a map of its form fields.
        assertEquals("More sources, please", stub.server.feedback.get(0).get("feedback"));

        ui.onOptionsItemSelected(new RoboMenuItem(5));
        Dialog about = ShadowDialog.getLatestDialog();
        // The about title is formatted from the app name and the version "1.0".
        assertEquals(ui.getString(R.string.about_tit, ui.getString(R.string.app_name), "1.0"), shadowOf(about).getTitle().toString());
        assertTrue(((TextView) about.findViewById(R.id.aboutus_text)).getText().toString().startsWith("Earthquake lists"));

        // Item 6 asks before exiting, and confirming it finishes the activity once the looper
        // runs.
        ui.onOptionsItemSelected(new RoboMenuItem(6));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ui.isFinishing());
    }
}
