/*
 * Drives the home screen against Backend. The first test attaches a page listener to the banner
 * pager, then waits and clicks banners, buttons and drawer items. It reads each started intent
 * from the ShadowActivity queue in the order the clicks were made. The second test serves its own
 * banners.json through serve and checks that only well-formed entries are kept. shown is the
 * shared check for an ImageView that has its picture.
 */
package com.lorrorio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.lorrorio.MainActivity;
import com.lorrorio.R;
import com.lorrorio.WithBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends WithBackend {

    /**
     * False for a null view too, since instanceof fails on null, so wait conditions can poll views
     * not yet created.
     */
    private static boolean shown(View view) {
        return view instanceof ImageView && ((ImageView) view).getDrawable() != null;
    }

    @Test
    public void bannersShowAndButtonsAndDrawerOpenTheScreens() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ShadowActivity screen = shadowOf(home);
        ViewPager pager = (ViewPager) home.findViewById(R.id.banner_pager);
        // The listener records each selected page and the looper clock at that moment;
        // uptimeMillis follows Robolectric's paused clock, which waitForImages moves 50 ms per
        // pass.
        List<Integer> slides = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                slides.add(position);
                times.add(SystemClock.uptimeMillis());
            }
        });
        NavigationView drawer = (NavigationView) home.findViewById(R.id.nav_view);

        // The three main banners from the backend fill the pager, each opening its link.
        assertTrue(waitForImages(() -> pager.getAdapter().getCount() == 3 && pager.getChildCount() > 1
                && shown(pager.getChildAt(0).findViewById(R.id.banner_layout_imageview))
                && shown(pager.getChildAt(1).findViewById(R.id.banner_layout_imageview))));
        // A set is used because the pager's child order need not follow adapter positions; the
        // check only asks that both links are present.
        Set<String> links = new HashSet<>();
        // getChildCount counts the pages the pager has built, which can be fewer than the
        // adapter's three.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.banner_layout_imageview).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is read against
            // its own intent.
            links.add(screen.getNextStartedActivity().getDataString());
        }
        assertTrue(links.toString(), links.contains("https://parkguide.example/noticias")
                && links.contains("https://parkguide.example/eventos"));
        // They slide every three seconds, back to the first after the last.
        assertTrue(waitForImages(() -> slides.size() >= 3));
        // The first three selections running 1, 2, 0 show the wrap from the last page back to the
        // first.
        assertEquals(Arrays.asList(1, 2, 0), slides.subList(0, 3));
        // The gap between the second and third slides must stay under 4000 ms of looper time,
        // which leaves slack over three seconds.
        assertTrue(times.toString(), times.get(2) - times.get(1) < 4000);

        // The menu banner joins the drawer's header, ending the spinner, and opens its link.
        assertTrue(waitForImages(() -> drawer.getHeaderCount() == 2
                && shown(drawer.getHeaderView(1).findViewById(R.id.nav_header_ad))));
        // The spinner is checked only once the menu banner is in the header.
        assertEquals(View.GONE, home.findViewById(R.id.home_progressbar).getVisibility());
        drawer.getHeaderView(1).findViewById(R.id.nav_header_ad).performClick();
        Intent link = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://parkguide.example/", link.getDataString());

        // The four buttons and the drawer's first four items open the tabs; the rest their screens.
        int[] buttons = {R.id.home_button_map, R.id.home_button_news, R.id.home_button_events, R.id.home_button_qr};
        int[] tabs = {R.id.nav_maps, R.id.nav_news, R.id.nav_events, R.id.nav_qr};
        // Each pass clicks a button and then the matching drawer item, queueing two intents that
        // the inner loop checks in order; both must carry the same position i.
        for (int i = 0; i < 4; i++) {
            home.findViewById(buttons[i]).performClick();
            drawer.getMenu().performIdentifierAction(tabs[i], 0);
            for (int j = 0; j < 2; j++) {
                Intent tab = screen.getNextStartedActivity();
                assertEquals(MainActivity.class.getName(), tab.getComponent().getClassName());
                assertEquals(i, tab.getIntExtra("home_position", -1));
                // Flags are compared exactly, so any extra flag fails the check.
                assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, tab.getFlags());
            }
        }
        int[] items = {R.id.nav_routes, R.id.nav_info, R.id.nav_sug, R.id.nav_rules, R.id.nav_terms, R.id.nav_profile};
        Class<?>[] screens = {RoutesListActivity.class, InfoActivity.class, SuggestionsActivity.class,
                RulesActivity.class, TermsActivity.class, ProfileActivity.class};
        // Items and screens are paired by index, so the two arrays must keep the same length and
        // order.
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), screen.getNextStartedActivity().getComponent().getClassName());
        }

        // Once the screen is destroyed its banners slide no more.
        controller.destroy();
        // After destroy, ten seconds of looper time would cover three slide periods, yet the count
        // must not move.
        int slid = slides.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(slid, slides.size());
    }

    @Test
    public void malformedBannersAreSkippedAndTheSpinnerStops() throws Exception {
        // Only the first main entry has an absolute image address and a link; the second main
        // entry and the menu entry have a relative path and no link, and the test expects both to
        // be dropped.
        serve("banners.json", "{\"main\": [{\"banner\": \"http://app-server.example/images/a.png\","
                + " \"link\": \"https://parkguide.example/\"}, {\"banner\": \"b.png\"}],"
                + " \"menu\": [{\"banner\": \"c.png\"}]}");
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        View spinner = home.findViewById(R.id.home_progressbar);
        // The spinner must stop even when the menu banner is skipped.
        assertTrue(waitFor(() -> spinner.getVisibility() == View.GONE));
        assertTrue(waitFor(() -> ((ViewPager) home.findViewById(R.id.banner_pager)).getAdapter().getCount() == 1));
        // A single header means the menu entry was not added.
        assertEquals(1, ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderCount());
    }
}
