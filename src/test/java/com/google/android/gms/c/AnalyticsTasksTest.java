/*
 * Checks a set of task classes against one engine and service built per test instance. Each
 * runnable or callable task must leave engine.calls holding a "G" entry followed by exactly one
 * forwarded entry with the expected tag and arguments. Further tests check that mc stores and
 * clears a named property, that me registers with the engine and enforces its R/Q order once only,
 * and that mf keeps the application context and rejects null.
 */
package com.google.android.gms.c;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.android.gms.measurement.AppMeasurement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTasksTest {

    private final lg engine = new lg(null);
    private final ll service = new ll(engine);
    private final jc metadata = new jc();

    {
        // Callable tasks given metadata expect "app", taken from this field, as the first value
        // after their tag.
        metadata.a = "app";
    }

    /** Runs the task and checks the engine saw G() and then only the forwarded call. */
    private void assertRuns(Runnable task, Object... forwarded) {
        // Clearing first limits the check to this task's calls. The expected value is a list of
        // two lists: ["G"], then the tag followed by the forwarded arguments.
        engine.calls.clear();
        task.run();
        assertEquals(Arrays.asList(Arrays.asList((Object) "G"), Arrays.asList(forwarded)), engine.calls);
    }

    private Object assertCalls(Callable<?> task, Object... forwarded) throws Exception {
        engine.calls.clear();
        // The result is returned so the caller can also check the task's answer, as the check on
        // lx's byte array does.
        Object result = task.call();
        assertEquals(Arrays.asList(Arrays.asList((Object) "G"), Arrays.asList(forwarded)), engine.calls);
        return result;
    }

    @Test
    public void runnableTasksCallGBeforeForwarding() {
        jf event = new jf();
        ju app = new ju();
        od record = new od();
        // The first expected element is the tag "a" or "b"; the rest must equal the objects passed
        // to the task's constructor, in order.
        assertRuns(new lo(service, event, metadata), "a", event, metadata);
        assertRuns(new lp(service, event), "b", event);
        assertRuns(new lq(service, event), "a", event);
        assertRuns(new lv(service, app, metadata), "a", app, metadata);
        assertRuns(new lw(service, app, "com.lorrorio"), "a", app, "com.lorrorio");
        assertRuns(new ly(service, record, metadata), "b", record, metadata);
        assertRuns(new lz(service, record, metadata), "a", record, metadata);
        assertRuns(new mb(service, metadata), "b", metadata);
    }

    @Test
    public void callableTasksCallGBeforeQuerying() throws Exception {
        // Tags "q.a" and "q.b" are followed by the app name, then the two strings in the order
        // each constructor takes them: lr and lt take name then origin, while ls and lu take
        // origin then name.
        assertCalls(new lr(service, metadata, "name", "origin"), "q.a", "app", "name", "origin");
        assertCalls(new ls(service, "app", "origin", "name"), "q.a", "app", "origin", "name");
        assertCalls(new lt(service, metadata, "name", "origin"), "q.b", "app", "name", "origin");
        assertCalls(new lu(service, "app", "origin", "name"), "q.b", "app", "origin", "name");
        assertCalls(new ma(service, metadata), "q.a", "app");
        ju app = new ju();
        assertArrayEquals(new byte[0], (byte[]) assertCalls(new lx(service, app, "com.lorrorio"),
                "b", app, "com.lorrorio"));
    }

    @Test
    public void mcStoresAPropertyAndClearsItOnNull() {
        new mc(service, "42", "score", "web", 1000L).run();
        AppMeasurement.g property = engine.v().properties.get("score");
        assertEquals("web", property.b);
        assertEquals("42", property.c);
        assertEquals(1000L, property.d);
        // the query task answers with what was stored
        assertEquals(Collections.singletonList(property), new ls(service, "app", "web", "score").call());

        // A null value under the same name and origin removes the entry, after which the query
        // answers with an empty list.
        new mc(service, null, "score", "web", 2000L).run();
        assertFalse(engine.v().properties.containsKey("score"));
        assertEquals(Collections.emptyList(), new ls(service, "app", "web", "score").call());
    }

    @Test
    public void meInitialisesOnceAndRefusesASecondTime() {
        final int[] runs = {0};
        me component = new me(engine) {
            @Override
            protected void a() {
                runs[0]++;
            }
        };
        assertTrue(engine.components.contains(component));
        // Before R, P is false and Q throws IllegalStateException; after R, P is true and Q goes
        // through.
        assertFalse(component.P());
        try {
            component.Q();
            fail();
        } catch (IllegalStateException expected) {
        }

        component.R();
        assertTrue(component.P());
        component.Q();
        assertEquals(1, engine.initialised);
        try {
            // A second R throws, and it neither runs a() again nor raises engine.initialised past
            // 1.
            component.R();
            fail();
        } catch (IllegalStateException expected) {
        }
        assertEquals(1, runs[0]);
        assertEquals(1, engine.initialised);
    }

    @Test
    public void mfKeepsTheApplicationContext() {
        Context application = RuntimeEnvironment.getApplication();
        assertSame(application, new mf(new ContextWrapper(application)).a);
        try {
            // A null context must fail with NullPointerException.
            new mf(null);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
