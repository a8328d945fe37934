package com.lorrorio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorrorio.di.RequestManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;

import stub.backend.Backend;

/** Base of the tests that reach the backend stand-in: runs it for the class and waits on Volley. */
public abstract class WithBackend {
    private static final String DATA = System.getProperty("backend.data");
    private static Path served;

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

    /** Has the backend answer from a copy of its data in which the given file holds the given text. */
    public static void serve(String file, String text) throws IOException {
        if (served == null) {
            served = Files.createTempDirectory("data");
            try (Stream<Path> files = Files.list(Paths.get(DATA))) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    if (Files.isRegularFile(f)) {
                        Files.copy(f, served.resolve(f.getFileName()));
                    }
                }
            }
            System.setProperty("backend.data", served.toString());
        }
        Files.write(served.resolve(file), text.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void restoreData() throws IOException {
        System.setProperty("backend.data", DATA);
        if (served != null) {
            try (Stream<Path> files = Files.list(served)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    Files.delete(f);
                }
            }
            Files.delete(served);
            served = null;
        }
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
