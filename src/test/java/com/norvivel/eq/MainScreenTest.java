package com.norvivel.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private static ListView loadedList(MainActivity main, int atLeast) {
        ListView list = (ListView) main.findViewById(R.id.listview);
        StubServerRule.await(() -> list.getAdapter().getCount() > atLeast);
        return list;
    }

    private static EarthQuake row(ListView list, int i) {
        return (EarthQuake) list.getAdapter().getItem(i);
    }

    @Test
    public void theListFollowsTheSavedFilterAndPagesOnScroll() {
        BaseApplication.setPref("p_min_dis_mag", "6");
        BaseApplication.setPref("p_time", "year");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = loadedList(main, 1);
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            assertTrue(row(list, i).getMg() >= 6);
        }

        BaseApplication.setPref("p_min_dis_mag", "All");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView all = loadedList(main, 1);
        assertEquals(21, all.getAdapter().getCount());
        // scrolled to the end, the next page is added below the first
        all.setSelection(all.getAdapter().getCount() - 1);
        shadowOf(all).populateItems();
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(all, "mOnScrollListener");
        scroll.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ListView twoPages = loadedList(main, 21);
        assertEquals(33, twoPages.getAdapter().getCount());
    }

    @Test
    public void aListShownOnceComesBackFromCacheWhenTheServerIsGone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EarthQuake first = row(loadedList(main, 1), 0);
        StubServerRule.await(() -> main.getCacheDir().listFiles().length > 0 && hasCachedPage(main));
        stub.server.stop();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(first.getId(), row(loadedList(again, 1), 0).getId());
    }

    private static boolean hasCachedPage(MainActivity main) {
        java.io.File dir = new java.io.File(main.getCacheDir(), "objects");
        return dir.exists() && dir.listFiles().length > 0;
    }

    @Test
    public void theDrawerSwitchesToTheMapWithTheListedQuakes() {
        BaseApplication.setPref("p_gmap_typ", "Satellite");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int listed = loadedList(main, 1).getAdapter().getCount() - 1;
        main.findViewById(R.id.menu_item_map).performClick();
        MapFragment mapFragment = (MapFragment) main.getFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        StubServerRule.await(() -> map[0].getMarkers().size() == listed);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map[0].getMapType());
        main.findViewById(R.id.menu_item_list).performClick();
        assertEquals(listed + 1, loadedList(main, 1).getAdapter().getCount());
    }
}
