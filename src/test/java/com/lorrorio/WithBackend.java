package com.lorrorio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrorio.di.RequestManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import stub.backend.Backend;

/** Base of the tests that reach the backend stand-in: runs it for the class and waits on Volley. */
public abstract class WithBackend {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /** A new RequestManager for each test: the sandbox keeps the singleton, whose image loader
     * would wait forever on a batch left in an earlier test's looper. */
    @Before
    public void newRequestManager() throws Exception {
        Field instance = RequestManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (Volley delivers there) or thirty seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, Duration.ZERO);
    }

    /** Like waitFor, but moves the clock too, as Volley's ImageLoader delivers after a delay. */
    public static boolean waitForImages(BooleanSupplier condition) {
        return waitFor(condition, Duration.ofMillis(50));
    }

    private static boolean waitFor(BooleanSupplier condition, Duration step) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }
}
