/*
 * Tests the place detail screen fed by Backend. open starts it with an id and a title; shown
 * checks that a pager page exists and has its image. The tests cover the content and the sliding
 * gallery, and a recreated screen whose old pager must stop sliding and whose pull to refresh must
 * finish. They also cover an unknown id that shows the no-content text.
 */
package com.lorrorio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrorio.R;
import com.lorrorio.WithBackend;
import com.lorrorio.fragments.NewsFragmentTest;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest extends WithBackend {

    /**
     * Both extras go into the intent before setup, so they are present from the activity's first
     * lifecycle call.
     */
    private static LocationActivity open(String id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("detail_id", id).putExtra("title", title);
        return Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
    }

    /**
     * The child count is checked first, so getChildAt is never asked for a page the pager has not
     * built.
     */
    private static boolean shown(ViewPager pager, int child) {
        return pager.getChildCount() > child
                && ((ImageView) pager.getChildAt(child).findViewById(R.id.banner_layout_imageview)).getDrawable() != null;
    }

    @Test
    public void showsContentAndCarousel() throws Exception {
        LocationActivity activity = open("1", "Jardín Japonés");
        assertEquals("Jardín Japonés", activity.getSupportActionBar().getTitle());
        // The content fragment's views exist only once the response arrives, so the title id is
        // polled for.
        assertTrue(waitFor(() -> activity.findViewById(R.id.fragment_content_title) != null));
        assertEquals("Jardín Japonés", ((TextView) activity.findViewById(R.id.fragment_content_title)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.fragment_content_content)).getText().toString()
                .startsWith("Un jardín de estilo japonés"));

        // The main image and the gallery's one, each with its dot, loaded and sliding in turn.
        ViewPager pager = (ViewPager) activity.findViewById(R.id.banner_pager);
        // The adapter already holds both pictures once the title shows, so no wait is needed here.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabIndicatorDots)).getTabCount());
        assertTrue(waitForImages(() -> shown(pager, 0) && shown(pager, 1)));
        // Waiting for page 1 and then page 0 shows both the slide forward and the wrap back.
        assertTrue(waitForImages(() -> pager.getCurrentItem() == 1));
        assertTrue(waitForImages(() -> pager.getCurrentItem() == 0));
    }

    /** Rotated, the screen shows its content again, the old one's pictures slide no more and a
     * pull still refreshes it. */
    @Test
    public void contentAndPullAfterRotating() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("detail_id", "1").putExtra("title", "Jardín Japonés");
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class, intent).setup();
        assertTrue(waitFor(() -> controller.get().findViewById(R.id.fragment_content_title) != null));
        // The pager is taken from the first activity before recreate, so the listener watches the
        // old screen.
        ViewPager old = (ViewPager) controller.get().findViewById(R.id.banner_pager);
        AtomicInteger slides = new AtomicInteger();
        old.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                slides.incrementAndGet();
            }
        });
        // recreate builds a new activity from the same intent, and the test then waits for that
        // activity's own title.
        LocationActivity activity = controller.recreate().get();
        assertTrue(waitFor(() -> activity.findViewById(R.id.fragment_content_title) != null));
        // Ten seconds of looper time pass here; any slide of the old pager would raise the count
        // above zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, slides.get());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        // Refreshing is set by hand first, so the later wait passes only once the screen clears
        // it.
        swipe.setRefreshing(true);
        NewsFragmentTest.refresh(swipe);
        assertTrue(waitFor(() -> !swipe.isRefreshing()));
    }

    @Test
    public void unknownPlaceShowsNoContent() throws Exception {
        // The backend has no place for this id, so the container's first child should become the
        // no-content text.
        LocationActivity activity = open("99", "Nada");
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.fragment_container);
        assertTrue(waitFor(() -> container.getChildAt(0) instanceof TextView && activity.getString(R.string.no_content)
                .equals(((TextView) container.getChildAt(0)).getText().toString())));
    }
}
