/*
 * Shows a banner dialog with a 40 by 20 bitmap and a link in a plain host activity, then checks
 * that the image is displayed, that tapping it starts a view intent for the link and that the
 * close button dismisses the dialog.
 */
package com.lorrorio.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.lorrorio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerDialogFragmentTest {

    @Test
    public void bannerOpensItsLinkAndCloseDismisses() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        BannerDialogFragment banner = BannerDialogFragment.newInstance(bitmap, "https://parkguide.example/eventos");
        banner.show(activity.getSupportFragmentManager(), "banner");
        // Idling the main looper runs the pending fragment transaction, so getDialog returns the
        // created dialog.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = banner.getDialog();
        assertTrue(dialog.isShowing());

        ImageView image = (ImageView) dialog.findViewById(R.id.dialog_banner_image);
        // An intrinsic width of 40 shows that the bitmap given to newInstance is the one
        // displayed.
        assertEquals(40, image.getDrawable().getIntrinsicWidth());
        image.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://parkguide.example/eventos", link.getDataString());

        dialog.findViewById(R.id.dialog_banner_close).performClick();
        // The dismissal is also posted to the looper, so it is idled again before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
