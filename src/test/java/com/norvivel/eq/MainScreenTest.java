/*
 * Robolectric tests that start MainActivity against the StubServerRule server and check the quake
 * list it shows. They cover filtering from saved preferences, paging when scrolled to the end,
 * recovery after failed loads, cached pages when the server is gone, settings applied on return,
 * and the switch to the map. loadedList waits until the adapter passes a row count, row reads an
 * EarthQuake from the adapter, and scrollToEnd drives the list's own scroll listener. front puts a
 * second local server in front of the first to rewrite requests or give a fixed answer, and points
 * the app at it with AppContext.useServer.
 */
package com.norvivel.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.base.BaseListAdapter;
import com.norvivel.core.widget.EmptyLayout;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.ui.MainActivity;
import com.norvivel.eq.ui.fragment.EqListFragment;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.UnaryOperator;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    private static ListView loadedList(MainActivity main, int atLeast) {
        ListView list = (ListView) main.findViewById(R.id.listview);
        // This waits until the adapter has more than atLeast entries. The last adapter entry is
        // not a quake row, which is why the loops stop one short and a full page of 20 shows as
        // 21.
        StubServerRule.await(() -> list.getAdapter().getCount() > atLeast);
        return list;
    }

    private static EarthQuake row(ListView list, int i) {
        // This is valid only for indexes below the last adapter entry, which is not a quake.
        return (EarthQuake) list.getAdapter().getItem(i);
    }

    @Test
    public void theListFollowsTheSavedFilterAndPagesOnScroll() throws IOException {
        // The preferences are written before the activity is built, so that the first load already
        // uses them.
        BaseApplication.setPref("p_min_dis_mag", "6");
        BaseApplication.setPref("p_time", "year");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = loadedList(main, 1);
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            assertTrue(row(list, i).getMg() >= 6);
        }

        // With no magnitude floor the first page is full: 20 quakes plus the trailing entry.
        BaseApplication.setPref("p_min_dis_mag", "All");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView all = loadedList(main, 1);
        assertEquals(21, all.getAdapter().getCount());
        // a next page that fails is asked for again by the next scroll
        stub.server.stop();
        scrollToEnd(all);
        // Waiting here makes sure the failed request has finished before the server comes back, so
        // the scroll below sends a new request.
        StubServerRule.await(() -> ((BaseListAdapter) all.getAdapter()).getState() == 5);
        stub.serve();
        // scrolled to the end, the next page is added below the first
        scrollToEnd(all);
        ListView twoPages = loadedList(main, 21);
        // The 33 entries are the 20 quakes of page 1, 12 from page 2, and the trailing entry.
        assertEquals(33, twoPages.getAdapter().getCount());
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last entry and populating the items puts the end of the list on screen.
        list.setSelection(list.getAdapter().getCount() - 1);
        shadowOf(list).populateItems();
        // The listener set on the list is read from its mOnScrollListener field by reflection and
        // told that scrolling went idle; that idle event is what asks for the next page.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * A server in front of the stand-in, which the app is pointed at: each request goes on to the
     * stand-in with its form edited, or gets the given answer.
     */
    private HttpServer front(UnaryOperator<String> edit, String answer) throws IOException {
        // Port 0 lets the system choose a free port, which is read back below to point the app at
        // this server.
        HttpServer front = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        front.createContext("/", exchange -> {
            // A non-null answer is sent as it is for every request; only when answer is null is
            // the request forwarded, so edit may be null whenever answer is given.
            byte[] body = answer != null ? answer.getBytes(StandardCharsets.UTF_8) : null;
            if (body == null) {
                // The form body is read whole, rewritten by edit, and posted to the same path on
                // the stub server with the original Content-Type, so the stub parses it as before;
                // the stub's reply becomes this server's reply.
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                HttpURLConnection on = (HttpURLConnection) new URL(stub.server.getUrl() + exchange.getRequestURI()).openConnection();
                on.setDoOutput(true);
                on.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
                on.getOutputStream().write(edit.apply(form).getBytes(StandardCharsets.UTF_8));
                body = on.getInputStream().readAllBytes();
            }
            // The status is always 200 with the exact body length, whichever source the body came
            // from.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        front.start();
        // From here on the app talks to this server until useServer is called again, so a test
        // that needs the stub back must reset it, as the failed-load test does.
        AppContext.useServer("http://127.0.0.1:" + front.getAddress().getPort());
        return front;
    }

    @Test
    public void aFullNextPageOfRowsAlreadyShownKeepsThePagingOn() throws IOException {
        BaseApplication.setPref("p_min_dis_mag", "All");
        BaseApplication.setPref("p_time", "year");
        // every next page comes back as the first, whose 20 rows are all shown
        HttpServer front = front(form -> form.replace("page.pageNo=2", "page.pageNo=1"), null);
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView list = loadedList(main, 1);
            scrollToEnd(list);
            // This waits for BaseFragment.loadingState to return to 0, so the counts below see the
            // finished next-page request.
            StubServerRule.await(() -> BaseFragment.loadingState == 0);
            // No duplicates are appended: the list still shows 20 quakes plus the trailing entry.
            assertEquals(21, list.getAdapter().getCount());
            // The adapter stays in state 1 rather than the state 5 that a failed page leaves.
            assertEquals(1, ((BaseListAdapter) list.getAdapter()).getState());
        } finally {
            // The server is stopped in finally so that a failed assertion does not leave its port
            // open.
            front.stop(0);
        }
    }

    @Test
    public void aListShownOnceComesBackFromCacheWhenTheServerIsGone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EarthQuake first = row(loadedList(main, 1), 0);
        // The server is stopped only once a page file exists under the cache's objects folder;
        // otherwise the second activity would have nothing to read.
        StubServerRule.await(() -> main.getCacheDir().listFiles().length > 0 && hasCachedPage(main));
        stub.server.stop();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With the server stopped, the new activity shows the same first quake, so the row came
        // from the cache.
        assertEquals(first.getId(), row(loadedList(again, 1), 0).getId());
    }

    @Test
    public void aFailedLoadEndsAndARetryOrPullLoadsAgain() throws Exception {
        stub.server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EmptyLayout error = (EmptyLayout) main.findViewById(R.id.error_layout);
        // With the server down, the first load ends in the network error layout.
        StubServerRule.await(() -> error.getErrorState() == EmptyLayout.NETWORK_ERROR);
        stub.serve();
        // Clicking the error layout retries the load against the restarted server.
        error.performClick();
        ListView list = loadedList(main, 1);
        int shown = list.getAdapter().getCount();

        // a pull with the server gone keeps the rows and stops the spinner
        stub.server.stop();
        EqListFragment fragment = (EqListFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
        // onRefresh is called directly, as a pull gesture would call it.
        fragment.onRefresh();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swiperefreshlayout);
        StubServerRule.await(() -> !swipe.isRefreshing());
        assertEquals(shown, list.getAdapter().getCount());
        // The failed pull keeps the error layout hidden, because rows are still shown.
        assertEquals(EmptyLayout.HIDE_LAYOUT, error.getErrorState());

        // a pull answered with a failed page keeps the rows it has
        stub.serve();
        // Every request now gets a fail status in a 200 response, so the app receives a parsed
        // answer rather than a connection failure.
        HttpServer front = front(null, "{\"status\":\"fail\",\"reason\":\"busy\"}");
        fragment.onRefresh();
        // Both the spinner and the fragment's loading flag must settle before the rows are
        // counted.
        StubServerRule.await(() -> !swipe.isRefreshing() && BaseFragment.loadingState == 0);
        front.stop(0);
        assertEquals(shown, list.getAdapter().getCount());

        // and the next pull, with the server back, loads
        AppContext.useServer(stub.server.getUrl());
        // The raised floor makes a successful reload visible as a shorter list whose rows are all
        // at least magnitude 6.
        BaseApplication.setPref("p_min_dis_mag", "6");
        fragment.onRefresh();
        StubServerRule.await(() -> list.getAdapter().getCount() < shown);
        assertTrue(row(list, 0).getMg() >= 6);
    }

    @Test
    public void unitsAndFilterChangedInSettingsReachTheOpenList() {
        // A saved location gives each row a distance to show.
        BaseApplication.setPref("location_lat", "30.66");
        BaseApplication.setPref("location_lon", "104.06");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = loadedList(controller.get(), 1);
        int shown = list.getAdapter().getCount();
        BaseApplication.setPref("p_units", "mi");
        BaseApplication.setPref("p_min_dis_mag", "6");
        // The activity is stopped and brought back with the same list view, and the changed
        // preferences must then show up as the reloaded, shorter list.
        controller.pause().stop().restart().start().resume();
        StubServerRule.await(() -> list.getAdapter().getCount() < shown);
        assertTrue(row(list, 0).getMg() >= 6);
        // Populating the items creates the row views, so the first row's distance text can be
        // read; with units set to mi, it must end in mi away.
        shadowOf(list).populateItems();
        TextView distance = (TextView) list.getChildAt(0).findViewById(R.id.eq_distance);
        assertTrue(distance.getText().toString(), distance.getText().toString().endsWith("mi away"));
    }

    private static boolean hasCachedPage(MainActivity main) {
        // Only the objects folder of the cache directory is checked, and listFiles runs only after
        // exists is true.
        java.io.File dir = new java.io.File(main.getCacheDir(), "objects");
        return dir.exists() && dir.listFiles().length > 0;
    }

    @Test
    public void theDrawerSwitchesToTheMapWithTheListedQuakes() {
        BaseApplication.setPref("p_gmap_typ", "Satellite");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Markers are expected for the quakes only, so the trailing list entry is left out of the
        // count.
        int listed = loadedList(main, 1).getAdapter().getCount() - 1;
        // The drawer item replaces the list with a MapFragment.
        main.findViewById(R.id.menu_item_map).performClick();
        MapFragment mapFragment = (MapFragment) main.getFragmentManager().findFragmentById(R.id.map);
        GoogleMap[] map = new GoogleMap[1];
        mapFragment.getMapAsync(m -> map[0] = m);
        StubServerRule.await(() -> map[0].getMarkers().size() == listed);
        // A saved map type of Satellite must show as the hybrid map type.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map[0].getMapType());
        main.findViewById(R.id.menu_item_list).performClick();
        // Switching back to the list shows the same number of entries as before.
        assertEquals(listed + 1, loadedList(main, 1).getAdapter().getCount());
    }
}
