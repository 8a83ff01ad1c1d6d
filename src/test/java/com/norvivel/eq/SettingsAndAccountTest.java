package com.norvivel.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.eq.bean.SimpleBackPage;
import com.norvivel.eq.ui.SimpleBackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndAccountTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Taps the button of the latest dialog that reads text. */
    static void tapDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (Button button : find(dialog.getWindow().getDecorView(), Button.class)) {
            if (button.getText().toString().equals(text)) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("No button " + text);
    }

    private static void pick(SimpleBackActivity page, int row, int item) {
        QuakePagesTest.tap(page, row);
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(item), item, item);
    }

    @Test
    public void eachSettingIsSavedWhereTheListsReadIt() {
        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.EQ_SETTING, new android.os.Bundle());
        pick(page, R.id.rl_type, 2);
        assertEquals("USGS", BaseApplication.getPref("p_type", ""));
        assertEquals("United States (USGS)", ((TextView) page.findViewById(R.id.tv_type)).getText().toString());
        pick(page, R.id.rl_mg, 4);
        assertEquals("6", BaseApplication.getPref("p_min_dis_mag", ""));
        pick(page, R.id.rl_region, 2);
        assertEquals("Europe", BaseApplication.getPref("p_region", ""));
        pick(page, R.id.rl_time, 1);
        assertEquals("week", BaseApplication.getPref("p_time", ""));
        pick(page, R.id.rl_unit, 1);
        assertEquals("mi", BaseApplication.getPref("p_units", ""));
        pick(page, R.id.rl_mapTyp, 1);
        assertEquals("Satellite", BaseApplication.getPref("p_gmap_typ", ""));
        pick(page, R.id.rl_notice_mg, 3);
        assertEquals("6", BaseApplication.getPref("p_notice_mg", ""));
        QuakePagesTest.tap(page, R.id.rl_accept);
        assertFalse(BaseApplication.getBoolPref("p_notice_switch", true));
        QuakePagesTest.tap(page, R.id.rl_show_feltRange);
        assertFalse(BaseApplication.getBoolPref("KEY_FELT_RANGE", true));

        // the lists read what was saved
        assertEquals("USGS", BaseContext.loadFilter().type);
        assertEquals("Europe", BaseContext.loadFilter().region);
    }

    @Test
    public void theUpdateCheckOffersANewerVersionOrSaysThisIsTheLatest() {
        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.EQ_SETTING, new android.os.Bundle());
        stub.server.setLatestVersion(1, "1.0");
        QuakePagesTest.tap(page, R.id.rl_check_upgrade);
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof lib.ui.dialog.widget.ChoiceDialog);
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class).stream()
                .anyMatch(t -> t.getText().toString().equals(page.getString(R.string.is_new_ver))));
        ShadowDialog.getLatestDialog().dismiss();

        stub.server.setLatestVersion(2, "1.1");
        QuakePagesTest.tap(page, R.id.rl_check_upgrade);
        StubServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof lib.ui.dialog.widget.ChoiceDialog
                && ShadowDialog.getLatestDialog().isShowing());
        tapDialogButton(page.getString(R.string.start_update));
        android.content.Intent service = shadowOf(page.getApplication()).getNextStartedService();
        assertEquals("com.norvivel.eq.service.AppUpgradeService", service.getComponent().getClassName());
        assertTrue(service.getStringExtra("downloadUrl").startsWith(stub.server.getUrl() + "/app/"));
    }

    @Test
    public void clearingTheCacheEmptiesTheAppsFolders() throws Exception {
        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.EQ_SETTING, new android.os.Bundle());
        File cached = new File(page.getCacheDir(), "some.cache");
        assertTrue(cached.createNewFile());
        QuakePagesTest.tap(page, R.id.rl_clean_cache);
        tapDialogButton(page.getString(R.string.but_ok));
        assertFalse(cached.exists());
        assertEquals("0KB", ((TextView) page.findViewById(R.id.tv_cache_size)).getText().toString());
    }
}
