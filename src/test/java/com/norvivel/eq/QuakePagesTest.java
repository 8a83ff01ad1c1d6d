/*
 * Robolectric tests for the quake detail, history, near-me and location pages, plus the static
 * helpers open, tap and text that the other page tests share. Helpers start a SimpleBackActivity
 * for a page with an args bundle, click views, and read the text they show. Tests set location and
 * unit preferences, wait for the stub server's answers, and then check the shown text, the
 * favourites in EarthQuakeStore, the started intents and the map markers. The history test drives
 * the distance seek bar and the location page's result and expects the list and the map to change
 * together.
 */
package com.norvivel.eq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.norvivel.core.base.BaseApplication;
import com.norvivel.eq.bean.SimpleBackPage;
import com.norvivel.eq.bean.eq.EarthQuake;
import com.norvivel.eq.service.database.EarthQuakeStore;
import com.norvivel.eq.ui.SimpleBackActivity;
import com.norvivel.eq.ui.widget.ShareDialog;
import com.norvivel.eq.utils.GeoUtils;

import androidx.fragment.app.Fragment;

import java.util.List;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QuakePagesTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    /**
     * Puts the page's value and the args under SimpleBackActivity's keys, then runs the full
     * lifecycle with setup, so the page's fragment has begun loading before this returns.
     */
    static SimpleBackActivity open(SimpleBackPage page, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleBackActivity.class)
                .putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue())
                .putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
        return Robolectric.buildActivity(SimpleBackActivity.class, intent).setup().get();
    }

    /**
     * A tap; ButterKnife takes the next one only after the main looper has run.
     */
    static void tap(android.app.Activity page, int id) {
        page.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The view must be a TextView; any other view fails the cast.
     */
    static String text(SimpleBackActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theDetailShowsTheQuakeAndItsDistanceAndKeepsItAsFavourite() {
        Application app = RuntimeEnvironment.getApplication();
        // Emptying the store means the favourite toggle starts in its "add" state.
        EarthQuakeStore.clearAll(app);
        // the saved place: Chengdu; quake 1000 is in Sichuan
        BaseApplication.setPref("location_lat", "30.66");
        BaseApplication.setPref("location_lon", "104.06");
        // With miles chosen, the distance reads as digits followed by "mi away".
        BaseApplication.setPref("p_units", "mi");
        Bundle args = new Bundle();
        args.putString("type", "CENC");
        args.putString("id", "1000");
        SimpleBackActivity page = open(SimpleBackPage.EQ_DETAIL, args);
        // The detail fills in only after the server answers, so an empty region means it has not
        // loaded yet.
        StubServerRule.await(() -> text(page, R.id.eq_region).length() > 0);
        assertEquals("Sichuan, China", text(page, R.id.eq_region));
        assertEquals("5.2", text(page, R.id.eq_mg));
        // The shown text is the assertion message, so a failure prints what was actually
        // displayed.
        assertTrue(text(page, R.id.eq_distance), text(page, R.id.eq_distance).matches("\\d+mi away"));
        assertEquals("CENC", text(page, R.id.eq_from));

        tap(page, R.id.ll_bottom_fav);
        // The probe carries only the id and the source, so the store finds the saved quake from
        // those two fields.
        EarthQuake probe = new EarthQuake(null, 1000L, null, null, null, null, null, null, null, null, "CENC", null);
        assertNotNull(EarthQuakeStore.findQuake(app, probe));
        assertNotNull(EarthQuakeStore.queryQuake(app, 1000L, "CENC"));
        // After adding, the favourite button's label switches to fav_remove, and the second tap
        // removes the quake again.
        assertEquals(app.getString(R.string.fav_remove), text(page, R.id.tv_fav));
        tap(page, R.id.ll_bottom_fav);
        assertNull(EarthQuakeStore.findQuake(app, probe));

        tap(page, R.id.ll_bottom_history);
        Intent history = shadowOf(app).getNextStartedActivity();
        // The history button opens the history list with "from" = "history" and the quake itself
        // serialized in the args.
        assertEquals(SimpleBackPage.EQ_HSI_LIST.getValue(), history.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
        Bundle historyArgs = history.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS);
        assertEquals("history", historyArgs.getString("from"));
        assertEquals(Long.valueOf(1000), ((EarthQuake) historyArgs.getSerializable("earthQuake")).getId());

        tap(page, R.id.ll_bottom_share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void aChosenPlaceIsSavedAndNearMeStartsAtTheBarsDistance() {
        SimpleBackActivity location = open(SimpleBackPage.EQ_LOCATION, new Bundle());
        // The chooser fragment sits in the container; filling its addresses list directly stands
        // in for a geocoder search.
        Fragment chooser = location.getSupportFragmentManager().findFragmentById(R.id.container);
        Address wenchuan = new Address(Locale.US);
        wenchuan.setAddressLine(0, "Wenchuan");
        wenchuan.setLatitude(30.8);
        wenchuan.setLongitude(103.0);
        ReflectionHelpers.<List<Address>>getField(chooser, "addresses").add(wenchuan);
        ((ListView) location.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        // Choosing the row saves the place, and getSavedLocation returns it as latitude then
        // longitude.
        assertArrayEquals(new Double[]{30.8, 103.0}, GeoUtils.getSavedLocation(location));

        Bundle args = new Bundle();
        args.putString("from", "nearBy");
        SimpleBackActivity page = open(SimpleBackPage.EQ_HSI_LIST, args);
        ListView list = (ListView) page.findViewById(R.id.listview);
        // Every row but the last is read as a quake, here and in the loops below, so a list with
        // more than one row has loaded at least one quake.
        StubServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            // With nothing moved yet, every listed quake lies within 100 of the saved place by
            // getDistance.
            assertTrue(((EarthQuake) list.getAdapter().getItem(i)).getDistance(30.8, 103.0) <= 100);
        }
    }

    @Test
    public void historyListsAndMapsTheQuakesAroundAndTheSeekBarsFilterBoth() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        EarthQuake quake = new EarthQuake(null, 1004L, new java.util.Date(), 34.6, 98.3, 10.0, "青海", "Qinghai, China", null, 6.8, "CENC", null);
        Bundle args = new Bundle();
        args.putString("from", "history");
        args.putSerializable("earthQuake", quake);
        SimpleBackActivity page = open(SimpleBackPage.EQ_HSI_LIST, args);
        android.widget.ListView list = (android.widget.ListView) page.findViewById(R.id.listview);
        StubServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        StubServerRule.await(() -> text(page, R.id.filter_text).contains("quakes in all"));
        // The quake count is the adapter count minus its last row, and the filter text must begin
        // with that number.
        int around = list.getAdapter().getCount() - 1;
        assertTrue(text(page, R.id.filter_text).startsWith(around + " quakes in all"));
        for (int i = 0; i < around; i++) {
            // Every quake around the 6.8 centre that the history list shows has magnitude 6.5 or
            // more.
            assertTrue(((EarthQuake) list.getAdapter().getItem(i)).getMg() >= 6.5);
        }
        ((android.widget.SeekBar) page.findViewById(R.id.sb_distance)).setProgress(1);
        // getMapAsync delivers the map through a callback, so a one-slot array holds it for the
        // lambdas below.
        com.google.android.gms.maps.GoogleMap[] map = new com.google.android.gms.maps.GoogleMap[1];
        ((com.google.android.gms.maps.MapFragment) page.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // the map adds a pin for the centre on history pages
        StubServerRule.await(() -> list.getAdapter().getCount() - 1 < around && map[0].getMarkers().size() < around + 1);
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            assertTrue(((EarthQuake) list.getAdapter().getItem(i)).getDistance(34.6, 98.3) <= 200);
        }
        assertEquals(list.getAdapter().getCount(), map[0].getMarkers().size());

        // another place, chosen on the location page, moves both
        ((android.widget.SeekBar) page.findViewById(R.id.sb_distance)).setProgress(9);
        StubServerRule.await(() -> list.getAdapter().getCount() - 1 == around);
        // The m_position menu item must start the location page for a result.
        page.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(R.id.m_position));
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SimpleBackPage.EQ_LOCATION.getValue(), asked.intent.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
        Intent data = new Intent().putExtra("address", "Tokyo").putExtra("lat", 35.7).putExtra("lon", 139.7);
        // Returning the address, latitude and longitude re-centres the page, and the list reloads
        // around the new place.
        shadowOf(page).receiveResult(asked.intent, android.app.Activity.RESULT_OK, data);
        StubServerRule.await(() -> list.getAdapter().getCount() > 1
                && ((EarthQuake) list.getAdapter().getItem(0)).getDistance(35.7, 139.7) <= 1000);
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            assertTrue(((EarthQuake) list.getAdapter().getItem(i)).getDistance(35.7, 139.7) <= 1000);
        }
        StubServerRule.await(() -> map[0].getMarkers().size() == list.getAdapter().getCount());
        // The camera moves to the new centre, checked to within 0.01 degrees of latitude.
        assertEquals(35.7, map[0].getCameraPosition().target.latitude, 0.01);
    }
}
