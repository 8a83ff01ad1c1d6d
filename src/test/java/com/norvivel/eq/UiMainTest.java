package com.norvivel.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.eq.bean.SimpleBackPage;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.database.EarthQuakeStore;
import com.norvivel.eq.ui.SimpleBackActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The older version's main screen, started as Android would start it.
 */
@RunWith(RobolectricTestRunner.class)
public class UiMainTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noNewerVersion() {
        stub.server.setLatestVersion(1, "1.0");
    }

    private static UiMain start(String source) {
        BaseApplication.setPref("p_type", source);
        return Robolectric.buildActivity(UiMain.class).setup().get();
    }

    private static int shownAtLeast(UiMain ui, int rows) {
        StubServerRule.await(() -> ui.historyAdapter != null && ui.historyAdapter.getCount() >= rows);
        return ui.historyAdapter.getCount();
    }

    /** The context menu's item on a row; the list's header row comes first. */
    private static MenuItem onRow(int id, int row) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, row + 1, 0);
            }
        };
    }

    @Test
    public void withNoSourceItAsksForOneThenListsThatSourcesQuakes() {
        UiMain ui = start("");
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ui.getString(R.string.data_source), shadowOf(sources).getTitle().toString());
        shadowOf(sources.getListView()).performItemClick(2);
        assertEquals("USGS", BaseApplication.getPref("p_type", null));
        shownAtLeast(ui, 1);
        for (int i = 0; i < ui.historyAdapter.getCount(); i++) {
            assertEquals("USGS", ui.historyAdapter.getItem(i).getType());
        }
        assertEquals(ui.getString(R.string.app_name_spec, "USGS"), ((TextView) ui.findViewById(R.id.left_text)).getText().toString());
    }

    @Test
    public void loadMoreAddsTheNextPageAndTheFilterDialogLoadsANewList() {
        UiMain ui = start("All");
        assertEquals(20, shownAtLeast(ui, 20));
        ui.onLoadMore();
        int all = shownAtLeast(ui, 21);
        assertEquals(ui.page.getTotalCount(), all);

        ui.findViewById(R.id.tit_filter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        Spinner magnitude = (Spinner) filter.findViewById(R.id.sp_mg);
        magnitude.getOnItemSelectedListener().onItemSelected(magnitude, null, 5, 5);
        ((AlertDialog) filter).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.await(() -> ui.historyAdapter.getCount() > 0 && ui.historyAdapter.getCount() < all);
        for (int i = 0; i < ui.historyAdapter.getCount(); i++) {
            assertTrue(ui.historyAdapter.getItem(i).getMg() >= 6);
        }
    }

    @Test
    public void aRowsMenuKeepsAFavouriteOnceSharesAndOpensTheDetail() {
        EarthQuakeStore.clearAll(app);
        UiMain ui = start("All");
        shownAtLeast(ui, 20);
        EarthQuake first = ui.historyAdapter.getItem(0);
        ui.onContextItemSelected(onRow(2, 0));
        assertEquals(ui.getString(R.string.fav_success), ShadowToast.getTextOfLatestToast());
        ui.onContextItemSelected(onRow(2, 0));
        assertEquals(ui.getString(R.string.faved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, EarthQuakeStore.loadAll(app).size());

        ui.onContextItemSelected(onRow(3, 0));
        Intent send = shadowOf(ui).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("M" + first.getMg() + " " + first.getRegion(ui)));

        ui.onContextItemSelected(onRow(1, 0));
        Intent detail = shadowOf(ui).getNextStartedActivity();
        assertEquals(SimpleBackPage.EQ_DETAIL.getValue(), detail.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
    }

    @Test
    public void theMenuSwitchesNoticesRefusesEmptyFeedbackAndShowsAboutAndTheUpdate() {
        stub.server.setLatestVersion(2, "1.1");
        UiMain ui = start("All");
        StubServerRule.await(() -> ui.updateInfo != null);
        TextView version = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.up_ver);
        assertEquals(ui.getString(R.string.latest_version, "1.1"), version.getText().toString());

        assertEquals(ServiceGetLastInfo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ui.onOptionsItemSelected(new RoboMenuItem(11));
        assertFalse(BaseApplication.getBoolPref("p_notice_switch", true));
        assertEquals(ServiceGetLastInfo.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        ui.onOptionsItemSelected(new RoboMenuItem(11));
        assertTrue(BaseApplication.getBoolPref("p_notice_switch", false));
        assertEquals(ServiceGetLastInfo.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ui.onOptionsItemSelected(new RoboMenuItem(9));
        AlertDialog feedback = (AlertDialog) ShadowDialog.getLatestDialog();
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ui.getString(R.string.input_feedback_msg), ShadowToast.getTextOfLatestToast());
        assertTrue(stub.server.feedback.isEmpty());
        ui.onOptionsItemSelected(new RoboMenuItem(9));
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("More sources, please");
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.await(() -> !stub.server.feedback.isEmpty());
        assertEquals("More sources, please", stub.server.feedback.get(0).get("feedback"));

        ui.onOptionsItemSelected(new RoboMenuItem(5));
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(ui.getString(R.string.about_tit, ui.getString(R.string.app_name), "1.0"), shadowOf(about).getTitle().toString());
        assertTrue(((TextView) about.findViewById(R.id.aboutus_text)).getText().toString().startsWith("Earthquake lists"));
    }
}
