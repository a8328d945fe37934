/*
 * Tests the events tab of MainActivity and EventItemActivity against the stubbed backend. It
 * reuses the helpers of NewsFragmentTest to open the main screen on a tab, wait for rows, read row
 * text, refresh and open a screen by its link. It covers the default feed and opening an entry,
 * fetching one event by id, the picture of a rebound row, and loading across rotation and
 * backgrounding. It also covers paging and malformed, empty and failed responses, all served
 * through serve.
 */
package com.lorrorio.fragments;

import static com.lorrorio.fragments.NewsFragmentTest.mainOn;
import static com.lorrorio.fragments.NewsFragmentTest.refresh;
import static com.lorrorio.fragments.NewsFragmentTest.rows;
import static com.lorrorio.fragments.NewsFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorrorio.R;
import com.lorrorio.WithBackend;
import com.lorrorio.activities.EventItemActivity;
import com.lorrorio.adapter.EventsAdapter;
import com.lorrorio.model.EventItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EventsFragmentTest extends WithBackend {

    /**
     * JSON for one event: the single argument fills id, title T<id> and schedule S<id>, since %1$d
     * reuses it.
     */
    private static String event(int id) {
        return String.format("{\"id\": \"%d\", \"user_id\": \"1\", \"title\": \"T%1$d\", \"category\": \"C\", \"image\":"
                + " \"http://app-server.example/images/event.png\", \"content\": \"X\", \"schedule\": \"S%1$d\","
                + " \"publication_date\": \"2017-05-01\"}", id);
    }

    /**
     * Opens an event screen from its link, as Android would, and reads the given view.
     */
    private static String itemScreen(String id, int view) {
        return NewsFragmentTest.itemScreen(EventItemActivity.class, "https://parkguide.example/eventos/" + id, view);
    }

    @Test
    public void feedShowsEventsAndOpensOne() {
        // Home position 2 opens the events tab.
        Activity activity = mainOn(2);
        RecyclerView list = activity.findViewById(R.id.fragment_events_recyclerview);
        // Five rows come from the backend's default events response.
        assertTrue(rows(list, 5));
        assertEquals("Concierto de la banda municipal", text(list, 0, R.id.model_event_title));
        assertEquals("Domingo 7:00 a 9:00", text(list, 2, R.id.model_event_schedule));

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventItemActivity.class.getName(), started.getComponent().getClassName());
        // The tapped row's item travels as a parcelable under ea_ak, and the item screen built
        // from that intent shows its schedule.
        assertEquals("Observación de aves", started.<EventItem>getParcelableExtra("ea_ak").getTitle());

        Activity shown = Robolectric.buildActivity(EventItemActivity.class, started).setup().get();
        assertEquals("Domingo 7:00 a 9:00",
                ((TextView) shown.findViewById(R.id.fragment_events_item_schedule)).getText().toString());
    }

    @Test
    public void eventFetchedByIdOrNotFound() {
        assertEquals("Yoga en el pasto", itemScreen("3", R.id.fragment_events_item_title));
        assertEquals("No se encontró el evento", itemScreen("99", R.id.fragment_error_textview));
        // The list link itself resolves to no activity of the app, so it is left to the browser.
        assertNull(NewsFragmentTest.linkTarget("https://parkguide.example/eventos"));
    }

    @Test
    public void reboundRowKeepsItsOwnPicture() {
        EventsAdapter adapter = new EventsAdapter(RuntimeEnvironment.getApplication());
        adapter.setItems(new ArrayList<>(Arrays.asList(
                new EventItem("1", "1", "T1", NewsFragmentTest.LATE_PICTURE, "X", "S", "2017-05-01"),
                new EventItem("2", "1", "T2", NewsFragmentTest.PICTURE, "X", "S", "2017-05-01"))));
        // Runs the shared news check with the event thumbnail's view id.
        NewsFragmentTest.reboundRowKeepsItsPicture(adapter, R.id.model_event_thumbnail);
    }

    @Test
    public void eventShownAfterRotatingOrLeavingWhileItLoads() {
        NewsFragmentTest.itemWhileLoading(EventItemActivity.class, "https://parkguide.example/eventos/3",
                R.id.fragment_events_item_title);
    }

    @Test
    public void nextPageBrokenEntryEmptyAndFailedResponses() throws Exception {
        StringBuilder events = new StringBuilder("{\"events\": [");
        // Eleven well-formed events fill the first page of ten and leave one for the next.
        for (int i = 1; i <= 11; i++) {
            events.append(event(i)).append(", ");
        }
        // An entry without a schedule ends its page and is not found on its own.
        events.append(event(12).replace("schedule", "horario")).append(", ").append(event(13)).append("]}");
        // Replaces the default events response for the rest of this test.
        serve("events.json", events.toString());
        Activity activity = mainOn(2);
        RecyclerView list = activity.findViewById(R.id.fragment_events_recyclerview);
        // Only ten rows come at first, so the first page is ten entries.
        assertTrue(rows(list, 10));
        // Scrolling far past the end triggers the next page, requested from the ten entries
        // already loaded.
        list.scrollBy(0, 100000);
        // The second page stops at T11: neither the entry without a schedule nor the one after it
        // is shown.
        assertTrue("next page from last_event=10", rows(list, 11));
        assertEquals("T11", text(list, 10, R.id.model_event_title));
        assertEquals("No se encontró el evento", itemScreen("12", R.id.fragment_error_textview));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.fragment_events_swipe_refresh_layout);
        serve("events.json", "{\"events\": []}");
        // refresh calls the layout's listener directly, as a swipe would.
        refresh(swipe);
        assertTrue(rows(list, 0));

        // A truncated body makes the request fail.
        serve("events.json", "{\"events\": [");
        refresh(swipe);
        assertTrue(waitFor(() -> ShadowToast.showedToast("Error de conexión. Inténtalo de nuevo.")));
        // The refresh spinner must stop on failure as well.
        assertFalse(swipe.isRefreshing());
        // An event screen opened now shows the connection error text as well.
        assertEquals("Error de conexión. Inténtalo de nuevo.", itemScreen("1", R.id.fragment_error_textview));
    }
}
