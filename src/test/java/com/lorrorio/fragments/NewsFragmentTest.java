/*
 * Tests the news tab and NewsItemActivity against the stubbed backend, and holds the shared
 * helpers that the events tests import. The helpers open MainActivity on a tab, wait for a row
 * count, invoke a swipe refresh, read text from a row, resolve a link to its activity and open an
 * item screen from a link. Two further helpers check image binding and loading across lifecycle
 * changes by stopping and restarting the shared Volley request queue from RequestManager. The
 * tests cover paging and refresh of the feed, items fetched by id, rebound rows, rotation and
 * backgrounding, and malformed, empty and failed responses.
 */
package com.lorrorio.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrorio.MainActivity;
import com.android.volley.RequestQueue;
import com.lorrorio.R;
import com.lorrorio.WithBackend;
import com.lorrorio.activities.NewsItemActivity;
import com.lorrorio.adapter.NewsAdapter;
import com.lorrorio.di.RequestManager;
import com.lorrorio.model.NewsItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsFragmentTest extends WithBackend {

    /**
     * Template for one news entry: %s fills the id and %1$s reuses it for the title T<id>.
     */
    private static final String ITEM = "{\"id\": \"%s\", \"user_id\": \"1\", \"title\": \"T%1$s\", \"category\": \"C\","
            + " \"image\": \"http://app-server.example/images/news.png\", \"intro\": \"I\", \"content\": \"X\","
            + " \"publication_date\": \"2017-05-01\"}";

    /**
     * Starts MainActivity with home_position set to the tab to open: 1 for news and 2 for events
     * in these tests.
     */
    static Activity mainOn(int tab) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("home_position", tab)).setup().get();
    }

    static boolean rows(RecyclerView list, int count) {
        // Waits for the adapter to hold exactly count rows, then idles 100 ms so the rows get laid
        // out; the result of the wait is returned for the caller to assert.
        boolean arrived = waitFor(() -> list.getAdapter().getItemCount() == count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return arrived;
    }

    public static void refresh(SwipeRefreshLayout swipe) throws Exception {
        // Reflection reads SwipeRefreshLayout's private mListener field so the refresh runs as a
        // swipe would, without a touch gesture; the helper depends on that field name.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    static String text(RecyclerView list, int position, int id) {
        // Scrolls first so the row gets bound, then idles so layout runs before the holder is
        // looked up; the holder is null for a row that is not laid out.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void feedPagesRefreshesAndOpensAnItem() throws Exception {
        Activity activity = mainOn(1);
        RecyclerView list = activity.findViewById(R.id.fragment_news_recyclerview);
        // The first page holds ten entries.
        assertTrue(rows(list, 10));
        assertEquals("Reabre el Jardín Japonés", text(list, 0, R.id.news_model_title));
        list.scrollBy(0, 100000);
        // The second page brings two more, twelve in all.
        assertTrue("next page from last_new=10", rows(list, 12));
        assertEquals("Carrera de 5 km", text(list, 11, R.id.news_model_title));
        // The empty page past the end still moves the offset on by ten; it is waited for, as a
        // late answer would move the refreshed list's offset too.
        NewsAdapter adapter = (NewsAdapter) list.getAdapter();
        // getLoadedCount returns a string; it reads "30" after the two filled pages and the empty
        // one.
        assertTrue(waitFor(() -> adapter.getLoadedCount().equals("30")));

        refresh(activity.findViewById(R.id.fragment_news_swipe_refresh_layout));
        // A refresh replaces the list with the first ten entries again.
        assertTrue(rows(list, 10));
        assertEquals("Reabre el Jardín Japonés", text(list, 0, R.id.news_model_title));
        list.scrollBy(0, 100000);
        assertTrue("after a refresh paging starts again at 10", rows(list, 12));

        // Called for its scroll and idle, so the holder at position 1 exists before the click.
        text(list, 1, R.id.news_model_title);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsItemActivity.class.getName(), started.getComponent().getClassName());
        // The item travels as a parcelable under na_ak.
        NewsItem item = started.getParcelableExtra("na_ak");
        assertEquals("Nueva ciclovía en el bosque", item.getTitle());

        Activity shown = Robolectric.buildActivity(NewsItemActivity.class, started).setup().get();
        assertEquals("Nueva ciclovía en el bosque",
                ((TextView) shown.findViewById(R.id.fragment_news_item_title)).getText().toString());
    }

    @Test
    public void itemFetchedByIdOrNotFound() {
        assertEquals("Cierre temporal del lago", itemScreen("4", R.id.fragment_news_item_title));
        assertEquals("No se encontró la noticia", itemScreen("99", R.id.fragment_error_textview));
        assertNull("the list's link stays with the browser", linkTarget("https://parkguide.example/noticias"));
    }

    @Test
    public void reboundRowKeepsItsOwnPicture() {
        NewsAdapter adapter = new NewsAdapter(RuntimeEnvironment.getApplication());
        adapter.setItems(new ArrayList<>(Arrays.asList(
                new NewsItem("1", "1", "T1", "C", LATE_PICTURE, "I", "X", "2017-05-01"),
                new NewsItem("2", "1", "T2", "C", PICTURE, "I", "X", "2017-05-01"))));
        reboundRowKeepsItsPicture(adapter, R.id.news_model_thumbnail);
    }

    /**
     * The two picture URLs differ only by a query, which gives the two items separate image cache
     * entries.
     */
    public static final String PICTURE = "http://app-server.example/images/news.png";
    public static final String LATE_PICTURE = PICTURE + "?late";

    /**
     * Binds a row to the second item, whose picture then comes; then, with the queue held, to the
     * first, whose picture (LATE_PICTURE) is on its way, and back to the second: the first
     * picture, arriving last, leaves the row with the second's.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void reboundRowKeepsItsPicture(RecyclerView.Adapter adapter, int thumbnail) {
        // Creates the holder outside any RecyclerView, with a throwaway FrameLayout as parent and
        // view type 0.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        ImageView view = row.itemView.findViewById(thumbnail);
        adapter.bindViewHolder(row, 1);
        // The second item's picture is fetched and kept as the row's own bitmap for the identity
        // check at the end.
        assertTrue(waitForImages(() -> picture(view) != null));
        Bitmap own = picture(view);

        RequestManager requests = RequestManager.getInstance(RuntimeEnvironment.getApplication());
        // Stopping the queue holds the first item's request, so it cannot finish before the row is
        // bound back to the second item.
        requests.getRequestQueue().stop();
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        requests.getRequestQueue().start();
        // Once LATE_PICTURE is in the image cache under zero max sizes its answer has arrived, and
        // the one-second idle then delivers any pending callbacks before assertSame.
        assertTrue(waitForImages(() -> requests.getImageLoader().isCached(LATE_PICTURE, 0, 0)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertSame(own, picture(view));
    }

    private static Bitmap picture(ImageView view) {
        // Null before any picture is set; otherwise the drawable is cast to BitmapDrawable.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void itemShownAfterRotatingOrLeavingWhileItLoads() {
        itemWhileLoading(NewsItemActivity.class, "https://parkguide.example/noticias/4", R.id.fragment_news_item_title);
    }

    /**
     * Opens an item screen from its link while the queue is held, then rotates it, sends it to the
     * background or closes it before the answer: the item shows after rotating and on return, and
     * a closed screen takes no answer.
     */
    static void itemWhileLoading(Class<? extends Activity> screen, String link, int view) {
        RequestQueue queue = RequestManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        // Counts each request the queue finishes, to know when the held requests have been
        // answered.
        AtomicInteger finished = new AtomicInteger();
        queue.addRequestFinishedListener(request -> finished.incrementAndGet());
        // An explicit view intent that carries the link as data, as itemScreen builds after
        // resolving it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), screen.getName());

        queue.stop();
        // The screen's request is queued while the queue is stopped, and the activity is recreated
        // before any answer arrives.
        ActivityController<? extends Activity> rotated = Robolectric.buildActivity(screen, intent).setup();
        rotated.recreate();
        queue.start();
        // The recreated activity must show the item once the queue runs again.
        assertTrue(waitFor(() -> rotated.get().findViewById(view) != null));

        queue.stop();
        // One screen is left paused and stopped and another is destroyed, both with their requests
        // still held.
        ActivityController<? extends Activity> left = Robolectric.buildActivity(screen, intent).setup().pause().stop();
        Robolectric.buildActivity(screen, intent).setup().pause().stop().destroy();
        int before = finished.get();
        queue.start();
        // Two requests finish: the stopped screen's and the destroyed screen's.
        assertTrue(waitFor(() -> finished.get() == before + 2));
        // The stopped screen, brought back, must show the item that arrived while it was stopped.
        left.start().resume();
        assertTrue(waitFor(() -> left.get().findViewById(view) != null));
    }

    private static String itemScreen(String id, int view) {
        return itemScreen(NewsItemActivity.class, "https://parkguide.example/noticias/" + id, view);
    }

    /** The activity that Android starts for a link, or null when the link stays with the browser. */
    static String linkTarget(String link) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept an implicit intent, as when a link
        // is opened.
        ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)), PackageManager.MATCH_DEFAULT_ONLY);
        return found == null ? null : found.activityInfo.name;
    }

    /** Opens an item screen from its link, as Android does, and reads the given view once it shows. */
    static String itemScreen(Class<? extends Activity> screen, String link, int view) {
        String target = linkTarget(link);
        // Fails unless the link resolves to the expected screen, so the app's link handling is
        // checked along with the screen.
        assertEquals(screen.getName(), target);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClassName(RuntimeEnvironment.getApplication(), target);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Waited for because the view shows only once the screen has its data.
        assertTrue(waitFor(() -> activity.findViewById(view) != null));
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    @Test
    public void malformedEmptyAndFailedResponses() throws Exception {
        // An entry that breaks the parser ends the page there, keeping what came before it.
        serve("news.json", "{\"news\": [" + String.format(ITEM, "1") + ", "
                + String.format(ITEM, "3").replace("\"intro\": \"I\",", "") + ", " + String.format(ITEM, "2") + "]}");
        // The served page is entry 1, then entry 3 without its intro, then entry 2; only entry 1
        // reaches the list.
        Activity activity = mainOn(1);
        RecyclerView list = activity.findViewById(R.id.fragment_news_recyclerview);
        assertTrue(rows(list, 1));
        assertEquals("T1", text(list, 0, R.id.news_model_title));
        // The same entry fetched alone is not found.
        assertEquals("No se encontró la noticia", itemScreen("3", R.id.fragment_error_textview));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.fragment_news_swipe_refresh_layout);
        // An empty array empties the list on refresh.
        serve("news.json", "{\"news\": []}");
        refresh(swipe);
        assertTrue(rows(list, 0));

        // A truncated body makes the request fail.
        serve("news.json", "{\"news\": [");
        refresh(swipe);
        assertTrue(waitFor(() -> ShadowToast.showedToast("Error de conexión. Inténtalo de nuevo.")));
        // The spinner stops on failure as well.
        assertFalse(swipe.isRefreshing());
        assertEquals("Error de conexión. Inténtalo de nuevo.", itemScreen("1", R.id.fragment_error_textview));
    }
}
