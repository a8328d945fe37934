/*
 * Runs the main activity under Robolectric and puts generated QR codes in front of the camera
 * through the "camera.picture" system property. Each test step sets the picture first and then
 * selects the tab at index 3, where the scan is read. The step then checks which activity start,
 * if any, the scan caused. A mailto code must start nothing, and an https link must open in a
 * browsable VIEW intent exactly once.
 */
package com.lorrorio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorrorio.MainActivity;
import com.lorrorio.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Native graphics mode lets Bitmap keep real pixel data, so compress writes a PNG that can be
 * decoded as a QR code again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScannerFragmentTest {

    /** Writes a QR code holding text to a PNG and holds it up to the camera. */
    private static void showToCamera(String text) throws Exception {
        // Asking for 240 by 240 makes the writer scale the modules and add a quiet margin, so the
        // matrix matches the bitmap pixel for pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                // A set matrix bit is a dark module, so it is painted black and everything else
                // white.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Each call makes a new temp file, which is only removed when the JVM exits.
        File file = File.createTempFile("qrcode", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality argument of 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only the path is shared with the app code; the finally block in the test clears it so
        // later tests see no picture.
        System.setProperty("camera.picture", file.getPath());
    }

    private static void selectTab(MainActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(position).select();
        // Advancing the paused main looper by one second of virtual time runs the tab switch and
        // any work posted in that span before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void opensHttpsLinksAndIgnoresOtherSchemes() throws Exception {
        // The permission is granted before the activity is built, so it is already held when the
        // scanner tab opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity screen = shadowOf(activity);
        try {
            showToCamera("mailto:info@parkguide.example");
            selectTab(activity, 3);
            // getNextStartedActivity takes the oldest started intent off the queue, so null means
            // the mailto code launched nothing.
            assertNull(screen.getNextStartedActivity());

            // Leaving the tab stops the camera; back on it, it sees the new code.
            selectTab(activity, 0);
            showToCamera("https://parkguide.example/ruta?id=2");
            selectTab(activity, 3);
            // This consumes the intent, which the final check depends on.
            Intent link = screen.getNextStartedActivity();
            assertNotNull(link);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            // The data must be the scanned text unchanged, query string included.
            assertEquals("https://parkguide.example/ruta?id=2", link.getDataString());
            assertTrue(link.hasCategory(Intent.CATEGORY_BROWSABLE));
            // The link opens once, though the code stays in front of the camera.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The link intent was already taken off the queue, so null here means no second start
            // happened during the extra second.
            assertNull(screen.getNextStartedActivity());
        } finally {
            // Clearing the property in finally keeps the picture from leaking into other tests,
            // even when an assertion fails.
            System.clearProperty("camera.picture");
        }
    }
}
