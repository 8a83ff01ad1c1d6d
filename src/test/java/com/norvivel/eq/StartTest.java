/*
 * Robolectric tests of how the app starts and moves between screens, run against the stub server
 * that StubServerRule starts and points the app at before each test. On a first start AppStart
 * shows a wizard, and its skip button finishes AppStart and starts MainActivity, whose list then
 * fills from the server. On a later start a splash runs for a moment before MainActivity opens.
 * The drawer's settings item opens SimpleBackActivity, which picks the fragment to host from an
 * int page extra.
 */
package com.norvivel.eq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norvivel.core.BaseAppContext;
import com.norvivel.eq.bean.SimpleBackPage;
import com.norvivel.eq.ui.MainActivity;
import com.norvivel.eq.ui.SimpleBackActivity;
import com.norvivel.eq.ui.fragment.SettingFragment;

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
        // Granted before the activity is built, so AppStart finds them already held when it
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        View wizard = start.findViewById(R.id.wizard);
        // drawn over the app's name
        ViewGroup frame = (ViewGroup) wizard.getParent();
        // A ViewGroup draws its children in index order, so the wizard is on top only at the last
        // index, e.g. index 2 of 3 children.
        assertEquals(frame.getChildCount() - 1, frame.indexOfChild(wizard));
        start.findViewById(R.id.wizard_jump).performClick();
        assertTrue(start.isFinishing());
        // The shadow records each started intent, and this call takes the oldest one not yet read.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Built from the recorded intent so MainActivity starts with the same extras AppStart gave
        // it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ListView list = (ListView) main.get().findViewById(R.id.listview);
        // The rows arrive from the stub server off the main thread, so await runs the main looper
        // until the adapter fills, for up to ten seconds.
        StubServerRule.await(() -> list.getAdapter().getCount() > 1);
        assertTrue(list.getAdapter().getCount() > 1);
    }

    @Test
    public void aLaterStartGoesThroughTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        BaseAppContext.checkFirstStart();
        // With the first-start flag cleared AppStart takes the splash path, which the hidden skip
        // button below confirms.
        BaseAppContext.setFirstStart(false);
        AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
        assertEquals(android.view.View.GONE, start.findViewById(R.id.wizard_jump).getVisibility());
        // the splash fades in, then the main screen opens
        shadowOf(start.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Only after a second of looper time has the delayed start of MainActivity run.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void theDrawerOpensAScreenThroughSimpleBackActivity() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_item_setting).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SimpleBackActivity.class.getName(), next.getComponent().getClassName());
        // The page is passed as an int extra; 0 is the default if the extra is missing.
        assertEquals(SimpleBackPage.EQ_SETTING.getValue(), next.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
        SimpleBackActivity page = Robolectric.buildActivity(SimpleBackActivity.class, next).setup().get();
        // SimpleBackActivity puts the fragment for that page value into its container, and takes
        // its action bar title from the same page.
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SettingFragment);
        assertEquals(app.getString(R.string.actionbar_title_eq_setting), page.getSupportActionBar().getTitle());
    }
}
