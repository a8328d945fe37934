/*
 * Runs one activity end to end outside the test suite and reports what it shows. start brings up
 * Backend, builds the intent from system properties and sets the activity up through Robolectric.
 * It then alternates load, which pumps the main looper while real time passes, with reading the
 * screen. find and print both walk the decor view's tree depth-first: one to reach the drawer, the
 * other to write visible texts and images to standard output. Backend.stop sits in a finally, so
 * it runs after failures too.
 */
package com.lorrorio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/**
 * Starts the app the way Android does, with the stand-in backend running: launches the activity
 * named by -Dactivity (default the launcher, HomeActivity) with the intent data -Ddata and the
 * extras -Dextras ("key=value,key2=int:3"), lets it load for -Dwait seconds (default 5), opens the
 * drawer when -Ddrawer=open, then prints the texts and images the screen shows and writes its
 * picture to target/screen.png. Not a test: its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Backend.start comes before anything else so the activity's first requests find it
        // running; the finally below stops it even when a later step throws.
        Backend.start();
        try {
            // An unknown name makes Class.forName throw ClassNotFoundException, and a class that
            // is not an Activity makes asSubclass throw ClassCastException; either ends the run.
            Class<? extends Activity> type = Class.forName(System.getProperty("activity",
                    "com.lorrorio.activities.HomeActivity")).asSubclass(Activity.class);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
            // Only a non-empty -Ddata sets the intent's data; the default empty string leaves it
            // unset.
            String data = System.getProperty("data", "");
            if (!data.isEmpty()) {
                intent.setData(Uri.parse(data));
            }
            // With -Dextras unset, the split yields one empty entry, which indexOf turns into -1
            // and skips. For "key=value,key2=int:3", "key" gets the String "value" and "key2" the
            // int 3. Entries without '=' or starting with it are dropped, keys are trimmed but
            // values are not, and a value cannot itself contain a comma.
            for (String extra : System.getProperty("extras", "").split(",")) {
                int eq = extra.indexOf('=');
                if (eq > 0) {
                    String key = extra.substring(0, eq).trim();
                    String value = extra.substring(eq + 1);
                    if (value.startsWith("int:")) {
                        // A value such as "int:abc" throws NumberFormatException here.
                        intent.putExtra(key, Integer.parseInt(value.substring(4)));
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }
            // setup() takes the activity through create, start and resume and makes it visible, so
            // its views are attached before the screen is read.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Long.getLong falls back to 5 when -Dwait is missing or not a number, so the default
            // wait is 5 * 1000 = 5000 ms.
            load(Long.getLong("wait", 5) * 1000);
            View screen = activity.getWindow().getDecorView();
            if ("open".equals(System.getProperty("drawer"))) {
                // With no DrawerLayout on the screen, find returns null and -Ddrawer=open is
                // ignored without a message.
                DrawerLayout drawer = find(screen);
                if (drawer != null) {
                    // Opening without animation puts the drawer in place at once; the short load
                    // after lets the looper handle the resulting layout.
                    drawer.openDrawer(Gravity.START, false);
                    load(500);
                }
            }

            // The marker flags an activity that has called finish, whose screen may then be empty.
            System.out.println("== " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
            print(screen);
            // Only the most recent dialog is considered, and only while it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
            }

            // The bitmap takes the decor view's laid-out size; createBitmap throws
            // IllegalArgumentException if either dimension is zero.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The path is relative to the working directory, and FileOutputStream throws
            // FileNotFoundException when that directory has no target folder.
            File file = new File("target/screen.png");
            try (OutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: " + file.getAbsolutePath());
        } finally {
            Backend.stop();
        }
    }

    /** Runs the main looper, with its clock, for about millis of real time while responses arrive. */
    private static void load(long millis) throws InterruptedException {
        // Each pass moves the looper's clock 50 ms and then sleeps 50 ms of real time, so
        // responses produced on other threads can land before the next pass; a 5000 ms wait takes
        // about 100 passes. The end is checked against the wall clock, not the looper's.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * Searches depth-first in child order and returns the first DrawerLayout met, the view itself
     * included, or null when there is none.
     */
    private static DrawerLayout find(View view) {
        if (view instanceof DrawerLayout) {
            return (DrawerLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DrawerLayout drawer = find(((ViewGroup) view).getChildAt(i));
                if (drawer != null) {
                    return drawer;
                }
            }
        }
        return null;
    }

    /** Prints each text and image on screen, skipping hidden views and views off the screen. */
    private static void print(View view) {
        // getGlobalVisibleRect is false when no part of the view is on screen; returning here also
        // skips every descendant.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView with text prints it, an empty one with a hint prints the hint in
            // parentheses, and an empty one with neither prints nothing.
            if (text.length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println("  (" + text.getHint() + ")");
            }
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && view.getId() != View.NO_ID) {
            // Only images with both a drawable and an id reach here, so an image without an id is
            // left out of the listing.
            String name;
            try {
                // getResourceEntryName throws a NotFoundException, a RuntimeException, for ids
                // with no resource entry, and the line then reads "image". A drawable with no
                // intrinsic size, such as a ColorDrawable, prints as -1x-1.
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                name = "image";
            }
            System.out.println("  [image " + name + " " + ((ImageView) view).getDrawable().getIntrinsicWidth() + "x"
                    + ((ImageView) view).getDrawable().getIntrinsicHeight() + "]");
        }
        // Children print after their parent and in child order, so the output follows the view
        // tree from top to bottom.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
