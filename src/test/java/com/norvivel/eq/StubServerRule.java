package com.norvivel.eq;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import eqstub.EqStubServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in server on a free port of this machine and points the app at it.
 */
public class StubServerRule extends ExternalResource {
    public EqStubServer server;

    @Override
    protected void before() throws Throwable {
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
