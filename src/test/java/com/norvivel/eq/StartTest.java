package com.norvivel.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.norvivel.eq.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void firstStartShowsTheWizardAndSkippingReachesTheMainList() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        assertNotNull(start.findViewById(R.id.wizard));
        start.findViewById(R.id.wizard_jump).performClick();
        assertTrue(start.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ListView list = (ListView) main.get().findViewById(R.id.listview);
        StubServerRule.await(() -> list.getAdapter().getCount() > 1);
        assertTrue(list.getAdapter().getCount() > 1);
    }
}
