/*
 * Runs the app's start end to end inside a Robolectric test. Native graphics mode renders real
 * pixels, so the saved screenshot is not blank. The test builds the launcher activity, clicks the
 * wizard's jump button if it is there, and grants and answers any permission request. It then
 * builds whatever activity the start screen launched and waits for its list to fill from the
 * rule's server. Last, it prints each row and draws the window into a PNG.
 */
package com.norvivel.eq;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Starts the app as Android would, with Robolectric as the host: the manifest's launcher activity
 * under its Application, the wizard skipped, the permissions granted when asked, then the main
 * screen against the stand-in server. It prints what the screen shows and saves
 * target/main-screen.png. Run: mvn -q -B test -Dtest=AppDriver
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppDriver {
    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void start() throws IOException, ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Stand-in server: " + stub.server.getUrl());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is named directly, and the launcher intent is passed along with it; setup()
        // takes the activity through create, start and resume.
        Activity start = Robolectric.buildActivity(AppStart.class, launch).setup().get();
        View jump = start.findViewById(R.id.wizard_jump);
        // With no jump button the wizard was not shown, so nothing is clicked.
        if (jump != null) {
            System.out.println("Wizard shown; skipping it");
            jump.performClick();
        }
        StubServerRule.await(() -> true);
        // Robolectric records a permission request without answering it; null means no request was
        // made.
        String[] asked = shadowOf(start).getLastRequestedPermission() == null ? null
                : shadowOf(start).getLastRequestedPermission().requestedPermissions;
        if (asked != null) {
            System.out.println("Permissions asked and granted: " + Arrays.toString(asked));
            // Granting on the application first makes later permission checks pass; the result is
            // then delivered to the activity by hand, with the request's own code.
            shadowOf(app).grantPermissions(asked);
            int[] granted = new int[asked.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            start.onRequestPermissionsResult(shadowOf(start).getLastRequestedPermission().requestCode, asked, granted);
        }
        // The activity the start screen launched is taken from Robolectric's queue of started
        // intents and built with that same intent, so its extras arrive.
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("Next screen: " + next.getComponent().getClassName());
        AppCompatActivity main = (AppCompatActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listview);
        // Waits for more than one adapter entry; the printout below leaves out the last entry.
        StubServerRule.await(() -> list.getAdapter().getCount() > 1);
        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Prints the magnitude after M, padded to four columns, then the region padded to 32,
            // then the time.
            System.out.println(String.format("  M%-4s %-32s %s", text(row, R.id.eq_mg), text(row, R.id.eq_region),
                    text(row, R.id.eq_utime)));
        }
        View screen = main.getWindow().getDecorView();
        // The decor view's size comes from the layout that setup() performed.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored; the path is relative to the
            // working directory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/main-screen.png");
    }

    private static CharSequence text(View row, int id) {
        // Each id must name a TextView in the row layout, or the cast fails.
        return ((TextView) row.findViewById(id)).getText();
    }
}
