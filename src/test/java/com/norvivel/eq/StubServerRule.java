package com.norvivel.eq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norvivel.core.AppManager;
import com.norvivel.core.ConfigManager;
import com.norvivel.core.base.BaseFragment;
import com.norvivel.core.services.account.AccountManager;
import com.norvivel.eq.service.db.FavoriteDbProvider;

import eqstub.EqStubServer;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in server on a free port of this machine and points the app at it.
 */
public class StubServerRule extends ExternalResource {
    public EqStubServer server;

    /**
     * Robolectric keeps the app's singletons from one test to the next, each holding the last
     * test's Application: drop them, as a new process would.
     */
    public static void resetAppState() {
        ReflectionHelpers.setStaticField(ConfigManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
        ReflectionHelpers.setField(FavoriteDbProvider.getInstance(), "favoriteDao", null);
        ReflectionHelpers.setStaticField(AppManager.class, "activityStack", null);
        BaseFragment.loadingState = 0;
    }

    @Override
    protected void before() throws Throwable {
        resetAppState();
        serve();
    }

    /**
     * A new stand-in server, and the app pointed at it.
     */
    public void serve() throws IOException {
        server = new EqStubServer(0, new File("stubs/eqstub/quakes.json"));
        server.start();
        AppContext.useServer(server.getUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, for up to ten seconds.
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
