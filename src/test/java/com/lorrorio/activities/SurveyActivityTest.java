/*
 * Checks the survey flow against the stubbed backend from WithBackend. An offer dialog for a built
 * two-question catalog either starts SurveyActivity with the catalog and phone as extras or posts
 * a record with no answers. SurveyActivity pages through the questions, refuses a page with no
 * choice and posts every answer after the last page. Before acting, each test counts the records
 * the backend already holds under the survey path, so it reads the first new record at that index
 * and ignores earlier posts. Asynchronous UI and network work is awaited through waitFor.
 */
package com.lorrorio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrorio.NoSwipeViewPager;
import com.lorrorio.R;
import com.lorrorio.WithBackend;
import com.lorrorio.dialogs.SurveyDialogFragment;
import com.lorrorio.model.Catalog;
import com.lorrorio.model.Category;
import com.lorrorio.model.Option;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.Backend;

/** The survey offer (SurveyDialogFragment, shown in a host activity) and the survey it starts. */
@RunWith(RobolectricTestRunner.class)
public class SurveyActivityTest extends WithBackend {

    /**
     * Path on the stub backend under which posted survey records are collected; the tests read
     * them back through Backend.received.
     */
    private static final String SURVEY = "/api/survey.json";

    /**
     * Builds one question as a Category whose name is the id and whose description is the text;
     * each option string becomes an Option, and with no options the list is empty, as for q2,
     * which is answered through the text field in pagesAdvanceAndAnswersAreSent.
     */
    private static Category question(String id, String text, String... options) {
        Category category = new Category();
        category.setName(id);
        category.setDescription(text);
        ArrayList<Option> items = new ArrayList<>();
        for (String option : options) {
            items.add(new Option(option));
        }
        category.setItems(items);
        return category;
    }

    /**
     * Fixture catalog with two questions, q1 with three options and q2 with none; its name, its
     * description and the count of two are what the assertions below check.
     */
    private static Catalog catalog() {
        Catalog survey = new Catalog();
        survey.setName("visita-2017");
        survey.setDescription("¿Nos ayudas con tu opinión?");
        survey.setCategories(new ArrayList<>(Arrays.asList(
                question("q1", "¿Cómo llegaste al parque?", "Caminando", "En auto", "En bici"),
                question("q2", "¿Qué mejorarías?"))));
        return survey;
    }

    /**
     * Shows the offer for the fixture catalog and a fixed phone in the given host, waits until the
     * dialog exists and is showing, and checks that its title is the catalog description before
     * returning it.
     */
    private static SurveyDialogFragment offer(FragmentActivity host) {
        SurveyDialogFragment dialog = SurveyDialogFragment.newInstance(catalog(), "3312345678");
        dialog.show(host.getSupportFragmentManager(), "survey");
        // show only commits a fragment transaction and the dialog is created later, so it is
        // polled rather than read at once.
        waitFor(() -> dialog.getDialog() != null && dialog.getDialog().isShowing());
        assertEquals("¿Nos ayudas con tu opinión?",
                ((TextView) dialog.getDialog().findViewById(R.id.dialog_title)).getText().toString());
        return dialog;
    }

    @Test
    public void offerStartOpensSurvey() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SurveyDialogFragment dialog = offer(host);
        dialog.getDialog().findViewById(R.id.button_start).performClick();
        // getNextStartedActivity takes the recorded intent off the queue, so it is read once; its
        // survey extra must unparcel to a catalog that still has both questions.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SurveyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("3312345678", started.getStringExtra("phone"));
        assertEquals(2, ((Catalog) started.getParcelableExtra("survey")).getCategories().size());
        // Starting the survey must also remove the offer from the fragment manager.
        assertTrue(waitFor(() -> !dialog.isAdded()));
    }

    @Test
    public void offerSkipSendsEmptyRecordAndCloses() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SurveyDialogFragment dialog = offer(host);
        // Counted before the click, so the record at index before is the one this skip posted.
        int before = Backend.received(SURVEY).size();
        dialog.getDialog().findViewById(R.id.button_skip).performClick();
        assertTrue(waitFor(() -> Backend.received(SURVEY).size() > before));
        JSONObject sent = new JSONObject(Backend.received(SURVEY).get(before).get("json"));
        // Joining the three fields checks the survey name, the phone and an empty questions array
        // in one assertion; a skip sends no answers.
        assertEquals("visita-2017 3312345678 []", sent.getString("survey") + " " + sent.getString("phone")
                + " " + sent.getJSONArray("questions"));
        assertTrue(waitFor(() -> !dialog.isAdded()));
        // A skip must not start SurveyActivity.
        assertTrue(shadowOf(host).getNextStartedActivity() == null);
    }

    /** Each answered page moves to the next; an empty answer is refused; the last one sends all. */
    @Test
    public void pagesAdvanceAndAnswersAreSent() throws Exception {
        // Starts SurveyActivity directly with the same extras the offer passes, bypassing the
        // dialog.
        Intent intent = new Intent().putExtra("survey", catalog()).putExtra("phone", "3312345678");
        SurveyActivity activity = Robolectric.buildActivity(SurveyActivity.class, intent).setup().get();
        NoSwipeViewPager pager = (NoSwipeViewPager) activity.findViewById(R.id.survey_viewpager);
        int before = Backend.received(SURVEY).size();

        View page = page(activity, 0);
        assertEquals("¿Cómo llegaste al parque?", ((TextView) page.findViewById(R.id.survey_question)).getText());
        // Sending with no option picked shows a toast and keeps the pager on the first page.
        page.findViewById(R.id.button_send_survey).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Es necesario elegir"));
        assertEquals(0, pager.getCurrentItem());
        RecyclerView options = (RecyclerView) page.findViewById(R.id.survey_recyclerview);
        // Adapter positions are zero-based, so position 1 is the second option, "En auto".
        assertEquals("En auto", ((TextView) options.findViewHolderForAdapterPosition(1).itemView).getText());
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        page.findViewById(R.id.button_send_survey).performClick();
        assertEquals(1, pager.getCurrentItem());

        page = page(activity, 1);
        assertEquals("¿Qué mejorarías?", ((TextView) page.findViewById(R.id.survey_question)).getText());
        ((TextView) page.findViewById(R.id.survey_edittext)).setText("Más bancas & sombra");
        page.findViewById(R.id.button_send_survey).performClick();

        assertTrue(waitFor(() -> Backend.received(SURVEY).size() > before));
        JSONObject sent = new JSONObject(Backend.received(SURVEY).get(before).get("json"));
        assertEquals("visita-2017 3312345678", sent.getString("survey") + " " + sent.getString("phone"));
        JSONArray answers = sent.getJSONArray("questions");
        assertEquals(2, answers.length());
        for (int i = 0; i < 2; i++) {
            JSONObject answer = answers.getJSONObject(i);
            if (answer.getString("id").equals("q1")) {
                // The option at adapter position 1 arrives as "2", and a choice question carries
                // no text field.
                assertEquals("2", answer.getString("option"));
                assertFalse(answer.has("text"));
            } else {
                assertEquals("q2", answer.getString("id"));
                // The free-text question is sent with option "0" and the typed text; the order of
                // the answers is not assumed, hence the branch on id.
                assertEquals("0", answer.getString("option"));
                assertEquals("Más bancas & sombra", answer.getString("text"));
            }
        }
        // After the last page is sent, the activity finishes itself.
        assertTrue(waitFor(activity::isFinishing));
    }

    /** The view of the pager's page at the position, once laid out. */
    private static View page(SurveyActivity activity, int position) {
        // The tag under which a FragmentPagerAdapter registers its pages, android:switcher:<pager
        // id>:<position>, so a page is found without going through the adapter.
        String tag = "android:switcher:" + R.id.survey_viewpager + ":" + position;
        // Waits until the fragment is both added and has a view; an added fragment whose view is
        // not yet created would give a null page.
        assertTrue(waitFor(() -> {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.getView() != null;
        }));
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }
}
