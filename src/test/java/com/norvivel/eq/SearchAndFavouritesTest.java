/*
 * Robolectric tests for paging on the search page, whose results come from the stub server, and
 * the favourites page, whose rows come from EarthQuakeStore. A first page of 20 quakes shows as 21
 * adapter rows, and reaching the end of the list loads the next page onto it. scrollToEnd stands
 * in for a user scroll, since Robolectric does not scroll. The tests check the row counts after
 * each page and that a new search replaces the old results.
 */
package com.norvivel.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvivel.eq.bean.SimpleBackPage;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.database.EarthQuakeStore;
import com.norvivel.eq.ui.SimpleBackActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SearchAndFavouritesTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private static EarthQuake row(ListView list, int i) {
        return (EarthQuake) list.getAdapter().getItem(i);
    }

    /**
     * Selecting the last row, laying out the children and then calling the list's private scroll
     * listener with SCROLL_STATE_IDLE together make the page see a scroll that stopped at the end.
     */
    private static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(list).populateItems();
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void aSearchByDatesMagnitudeAndRegionIsPagedAndANewOneStartsAtPageOne() {
        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.EQ_SEARCH, new android.os.Bundle());
        ListView list = (ListView) page.findViewById(R.id.listview);
        String today = new SimpleDateFormat("yyyy-M-d", Locale.US).format(new Date());
        ((TextView) page.findViewById(R.id.tv_sdate)).setText("2000-1-1");
        ((TextView) page.findViewById(R.id.tv_edate)).setText(today);
        QuakePagesTest.tap(page, R.id.search_btn);
        // The first page is 20 quakes plus the last row, 21; the next page brings the stub's
        // results to 33.
        StubServerRule.await(() -> list.getAdapter().getCount() == 21);
        scrollToEnd(list);
        StubServerRule.await(() -> list.getAdapter().getCount() > 21);
        assertEquals(33, list.getAdapter().getCount());

        ((Spinner) page.findViewById(R.id.sp_mg)).setSelection(3);      // M5+
        ((Spinner) page.findViewById(R.id.sp_region)).setSelection(1);  // Asia
        QuakePagesTest.tap(page, R.id.search_btn);
        // A count under 21 after 33 shows the new search started again at page one instead of
        // appending.
        StubServerRule.await(() -> list.getAdapter().getCount() > 1 && list.getAdapter().getCount() < 21);
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            assertTrue(row(list, i).getMg() >= 5);
            // Every quake in the Asia results lies at longitude 26 or more.
            assertTrue(row(list, i).getLon() >= 26);
        }
    }

    @Test
    public void favouritesArePagedAndOneIsRemovedAfterConfirming() {
        Application app = RuntimeEnvironment.getApplication();
        EarthQuakeStore.clearAll(app);
        // Saves 25 favourites with ids 1 to 25; the list shows the newest first, so "Region 25" is
        // on top.
        for (long i = 1; i <= 25; i++) {
            EarthQuakeStore.saveQuake(app, new EarthQuake(null, i, new Date(), 30.0, 100.0, 10.0, "区域" + i,
                    "Region " + i, null, 5.0, "USGS", null));
        }
        SimpleBackActivity page = QuakePagesTest.open(SimpleBackPage.EQ_FAVORITE, new android.os.Bundle());
        ListView list = (ListView) page.findViewById(R.id.listview);
        StubServerRule.await(() -> list.getAdapter().getCount() == 21);
        assertEquals("Region 25", row(list, 0).getRegionEn());
        scrollToEnd(list);
        // Scrolling to the end loads the last 5: 20 + 5 + the last row = 26.
        StubServerRule.await(() -> list.getAdapter().getCount() == 26);

        // A long press on the first row asks for confirmation in a ChoiceDialog.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        lib.ui.dialog.widget.ChoiceDialog confirm = (lib.ui.dialog.widget.ChoiceDialog) ShadowDialog.getLatestDialog();
        // The dialog's content layout holds the button row as its fourth child, and OK is that
        // row's second child; this walk depends on the dialog's layout.
        android.view.ViewGroup buttons = (android.view.ViewGroup) ((android.view.ViewGroup) confirm.findViewById(android.R.id.content)).getChildAt(0);
        android.view.ViewGroup row = (android.view.ViewGroup) ((android.view.ViewGroup) buttons).getChildAt(3);
        row.getChildAt(1).performClick();   // OK
        // The store and the list both drop by one, and the next quake, "Region 24", moves to the
        // top.
        assertEquals(24, EarthQuakeStore.loadAll(app).size());
        assertEquals(25, list.getAdapter().getCount());
        assertEquals("Region 24", row(list, 0).getRegionEn());
    }
}
