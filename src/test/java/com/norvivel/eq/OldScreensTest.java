/*
 * Robolectric tests for three older screens. UiLocation shows and picks a saved location on a map,
 * UiLocalePicDatails pages through picture files by fling, and AppWizardActivity has a jump
 * control that leaves the wizard. Each screen is built as the system would start it, driven
 * through its views and handlers, and checked through its views, its result and the preferences it
 * writes. longPress holds a touch down on the map for two seconds of looper time.
 */
package com.norvivel.eq;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.norvivel.core.BaseAppContext;
import com.norvivel.core.base.BaseApplication;
import com.norvivel.core.ui.LongPressMapView;
import com.norvivel.eq.ui.AppWizardActivity;
import com.norvivel.eq.utils.GeoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The older version's screens, started as Android would start them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void longPress(LongPressMapView map, int x, int y) {
        // Only ACTION_DOWN is sent; idling the looper for two seconds lets the long-press timeout
        // run while the finger is still down.
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void theLocationScreenShowsTheSavedPlaceAndSavesALongPressedOne() {
        BaseApplication.setPref("location_lat", "30.66");
        BaseApplication.setPref("location_lon", "104.06");
        BaseApplication.setPref("location_address", "Chengdu");
        UiLocation ui = Robolectric.buildActivity(UiLocation.class).setup().get();
        // The saved latitude and longitude are shown in the format that GeoUtils.formatLatLon
        // produces.
        assertEquals(GeoUtils.formatLatLon(30.66, 104.06), ((TextView) ui.findViewById(R.id.loc_ll)).getText().toString());
        assertEquals("Chengdu", ((TextView) ui.findViewById(R.id.loc_addr)).getText().toString());

        LongPressMapView map = (LongPressMapView) ui.findViewById(R.id.map_view);
        // The map is forced to street view first, so that the button's switch to satellite can be
        // seen.
        map.setSatellite(false);
        ui.findViewById(R.id.btn_map_typ).performClick();
        assertTrue(map.isSatellite());
        // The point 60 px right of centre is computed before the press, so it can be compared with
        // what gets saved.
        GeoPoint pressed = map.getProjection().fromPixels(map.getWidth() / 2 + 60, map.getHeight() / 2);
        longPress(map, map.getWidth() / 2 + 60, map.getHeight() / 2);
        // A long press marks the location as user-chosen, shown by the loc_diy text.
        assertEquals(ui.getString(R.string.loc_diy), ((TextView) ui.findViewById(R.id.loc_type)).getText().toString());

        ui.findViewById(R.id.btn_ok).performClick();
        assertTrue(ui.isFinishing());
        // OK finishes the screen with result code 9 and chg set to true for the caller.
        assertEquals(9, shadowOf(ui).getResultCode());
        assertTrue(shadowOf(ui).getResultIntent().getBooleanExtra("chg", false));
        // what the nearby list reads
        assertArrayEquals(new Double[]{pressed.getLatitudeE6() / 1e6, pressed.getLongitudeE6() / 1e6},
                GeoUtils.getSavedLocation(app));

        // This second screen picks a point but never saves it.
        UiLocation unsaved = Robolectric.buildActivity(UiLocation.class).setup().get();
        LongPressMapView map2 = (LongPressMapView) unsaved.findViewById(R.id.map_view);
        longPress(map2, map2.getWidth() / 2, map2.getHeight() / 2 - 60);
        // Back with an unsaved pick opens a three-button dialog instead of closing the screen.
        unsaved.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(unsaved.getString(R.string.exit), choices.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(unsaved.getString(R.string.save), choices.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals(unsaved.getString(R.string.but_cancel), choices.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertFalse(unsaved.isFinishing());
    }

    @Test
    public void thePictureScreenStepsThroughItsPicturesByFling() throws Exception {
        ArrayList<String> paths = new ArrayList<String>();
        // Three 8x8 PNGs, each filled with its own opaque colour, are written to the cache, so
        // each picture shown can be told apart by its first pixel.
        for (int color : new int[]{0xffcc0000, 0xff00cc00, 0xff0000cc}) {
            File file = new File(app.getCacheDir(), Integer.toHexString(color) + ".png");
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getPath());
        }
        // A selid of 1 selects the second path, which must show as soon as the screen is set up.
        UiLocalePicDatails ui = Robolectric.buildActivity(UiLocalePicDatails.class,
                new Intent(app, UiLocalePicDatails.class).putStringArrayListExtra("dataList", paths).putExtra("selid", 1))
                .setup().get();
        ImageView image = (ImageView) ui.findViewById(R.id.cs_img);
        // the selected picture shows at once
        assertEquals(0xff00cc00, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));

        long now = SystemClock.uptimeMillis();
        // Both flings start from this same down event; only their end points and velocities
        // differ.
        MotionEvent at = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0);
        // a finger moved right steps on
        assertTrue(ui.onFling(at, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, 300, 0), 1000, 0));
        assertEquals(0xff0000cc, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        // up to the first
        assertTrue(ui.onFling(at, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 100, 0), 0, 1000));
        assertEquals(0xffcc0000, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));

        // The title's back control finishes the screen.
        ui.findViewById(R.id.tit_back).performClick();
        assertTrue(ui.isFinishing());
    }

    @Test
    public void theWizardScreensJumpOpensAppStart() {
        // The first-start flag is set so the test can see the jump clear it.
        BaseAppContext.setFirstStart(true);
        AppWizardActivity wizard = Robolectric.buildActivity(AppWizardActivity.class).setup().get();
        wizard.findViewById(R.id.wizard_jump).performClick();
        assertFalse(BaseAppContext.isFirstStart());
        // Jumping starts AppStart and finishes the wizard.
        assertEquals(AppStart.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(wizard.isFinishing());
    }
}
