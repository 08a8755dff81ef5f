package com.obnera.glee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.obnera.glee.database.YouTubeSqlDb;
import com.obnera.glee.model.ItemType;
import com.obnera.glee.model.YouTubeVideo;
import com.obnera.glee.stubs.WebStandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Searching against the web stand-in: suggestions, the song card, the results list, and playing
 * or storing what was found.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final TestSupport.Screens screens = new TestSupport.Screens();
    private Navigation activity;
    private AutoCompleteTextView field;

    @Before
    public void start() throws IOException {
        // start returns at once when the server is already up, so calling it before every test
        // loads the catalogue and binds the port only once per JVM.
        WebStandIn.start();
        activity = screens.open(Navigation.class).get();
        field = (AutoCompleteTextView) activity.findViewById(R.id.autoCompleteTextView);
    }

    /**
     * Reads each adapter entry as text, in adapter order, so it can be compared with a List; an
     * empty adapter gives an empty list.
     */
    private static List<String> items(ListAdapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    /**
     * Types the text, waits for the suggestions and picks the one given.
     */
    private void pick(String typed, String suggestion) throws InterruptedException {
        field.setText(typed);
        // Waits until the adapter holds this suggestion, not merely until one exists, so the pick
        // below never looks for an entry that has not arrived, where indexOf would give -1.
        TestSupport.waitFor(() -> field.getAdapter() != null && items(field.getAdapter()).contains(suggestion));
        pick(suggestion);
    }

    private void pick(String suggestion) {
        field.showDropDown();
        // The drop-down's ListView is only reachable through AutoCompleteTextView's private mPopup
        // field; showDropDown first makes the popup hold its list.
        ListView dropdown = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        int position = items(field.getAdapter()).indexOf(suggestion);
        // Clicking the adapter's own row view at the suggestion's position makes the field take it
        // as a user tap would; the position doubles as the row id.
        dropdown.performItemClick(dropdown.getAdapter().getView(position, null, dropdown), position, position);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ListView results() throws InterruptedException {
        ListView list = (ListView) activity.findViewById(R.id.searchResultsList);
        // The results list has no adapter until the YouTube answer is shown, so callers get it
        // only once there is something to read.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private void assertPlayingRequested(String videoId) {
        // The song card also sends a plain "action_play" after the video's.
        Intent intent = TestSupport.lastStartedService(started -> started.hasExtra("YT_VIDEO"));
        // Only the newest started service that carries a video is checked, so earlier plays in the
        // same test don't interfere; the play state is read back from YouTubeSqlDb.
        assertEquals("action_play", intent.getAction());
        assertEquals(ItemType.YOUTUBE_MEDIA_TYPE_VIDEO, intent.getSerializableExtra("YT_MEDIA_TYPE"));
        assertEquals(videoId, ((YouTubeVideo) intent.getSerializableExtra("YT_VIDEO")).getId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floatPause).getVisibility());
        assertEquals("playing", YouTubeSqlDb.getInstance().getPlayState());
    }

    @Test
    public void typingFillsSuggestionsAndClearButtonEmptiesField() throws InterruptedException {
        View clear = activity.findViewById(R.id.searchDelete);
        field.setText("river");
        TestSupport.waitFor(() -> field.getAdapter() != null);
        assertEquals(List.of("Slow River"), items(field.getAdapter()));
        assertEquals(View.VISIBLE, clear.getVisibility());

        // Clearing the field must also hide the clear button again.
        clear.performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    @Test
    public void pickingSuggestionFillsCardAndResultsWithTitlesCut() throws InterruptedException {
        pick("paper", "Paper Planes in the Summer Rain");
        // The card fills from the Macgyver answer in its own time, so the test waits for the title
        // before reading the other fields; the album field shows album and release date together.
        TestSupport.waitFor(() -> text(R.id.macgyverSongName).equals("Paper Planes in the Summer Rain"));
        assertEquals("The Paper Lanterns", text(R.id.macgyverArtist));
        assertEquals("Harbor (2014-03-11)", text(R.id.macgyverAlbum));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.macgyverATP).getVisibility());

        ListView list = results();
        assertEquals(List.of("The Paper Lanterns - Paper Planes in"), items(list.getAdapter()));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("The Paper Lanterns - Paper Planes in",
                ((TextView) row.findViewById(R.id.resultTitle)).getText().toString());
    }

    @Test
    public void pickFromFilteredSuggestionsSearchesThatSuggestion() throws InterruptedException {
        field.setText("night");
        TestSupport.waitFor(() -> field.getAdapter() != null && items(field.getAdapter()).contains("Midnight Harbor Lights"));
        // The field's own filter keeps the suggestions with a word that starts with the text.
        ((Filterable) field.getAdapter()).getFilter().filter("night");
        // None of the words in "Midnight Harbor Lights" starts with "night", so only "Nightfall"
        // is expected to stay.
        TestSupport.waitFor(() -> items(field.getAdapter()).equals(List.of("Nightfall")));
        pick("Nightfall");
        TestSupport.waitFor(() -> text(R.id.macgyverSongName).equals("Nightfall"));
    }

    @Test
    public void macgyverAnswerWithoutResultLeavesCardAsItWas() throws InterruptedException {
        pick("nova", "Nova Reyes");
        ListView list = results();
        TestSupport.waitFor(() -> TestSupport.logged("Macgyver Response --"));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("", text(R.id.macgyverSongName));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.macgyverATP).getVisibility());
    }

    @Test
    public void tappingResultPlaysThatVideo() throws InterruptedException {
        pick("nova", "Nova Reyes");
        ListView list = results();
        // Row 1 is the second result; its video id is the one the play request must carry.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertPlayingRequested("slr0000003c");
    }

    @Test
    public void tappingCardPlaysItsSong() throws InterruptedException {
        pick("golden", "Golden Static");
        TestSupport.waitFor(() -> text(R.id.macgyverSongName).equals("Golden Static"));
        activity.findViewById(R.id.macgyverRow).performClick();
        assertPlayingRequested("gst0000002b");
        // A second tap on the same card: the newest service start overall is the plain
        // action_play, while the newest one with a video still names this song.
        activity.findViewById(R.id.macgyverRow).performClick();
        assertEquals("action_play", TestSupport.lastStartedService().getAction());
        assertPlayingRequested("gst0000002b");
        assertEquals("Playing \"Golden Static\" by Nova Reyes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToPlaylistStoresSongInChosenPlaylistAndAllMyMusic() throws InterruptedException {
        // The playlist exists before the add button is tapped, so the dialog is expected to list
        // it after "All My Music"; position 1 below picks it.
        YouTubeSqlDb.getInstance().addPlaylist("Road Trip");
        pick("golden", "Golden Static");
        TestSupport.waitFor(() -> activity.findViewById(R.id.macgyverATP).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.macgyverATP).performClick();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        assertEquals(List.of("All My Music", "Road Trip"), items(choices.getAdapter()));
        choices.performItemClick(null, 1, 1);
        // Idling runs the work the tap posted to the main looper, the toast included, before
        // anything is read back.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Song added to playlist \"Road Trip\"", ShadowToast.getTextOfLatestToast());
        // The song must land in both playlists, and each copy reports the playlist it was read
        // from.
        for (String playlist : new String[]{"Road Trip", "All My Music"}) {
            List<YouTubeVideo> songs = YouTubeSqlDb.getInstance().readPlaylist(playlist);
            assertEquals(1, songs.size());
            assertEquals("gst0000002b", songs.get(0).getId());
            assertEquals(playlist, songs.get(0).getPlaylist());
        }
    }

    @Test
    public void typeAheadFieldGetsSuggestions() throws InterruptedException {
        TypeAhead screen = Robolectric.buildActivity(TypeAhead.class).setup().get();
        AutoCompleteTextView typeAheadField = (AutoCompleteTextView) screen.findViewById(R.id.autoCompleteTextView);
        typeAheadField.setText("northern");
        TestSupport.waitFor(() -> typeAheadField.getAdapter() != null);
        assertEquals(List.of("Northern Skies"), items(typeAheadField.getAdapter()));
        // A threshold of 1 means suggestions are asked for from the first typed character.
        assertTrue(typeAheadField.getThreshold() == 1);
    }

    @Test
    public void typingKeepsOneRequestQueueAndClosingEndsTheScreensThreads() throws InterruptedException {
        for (Class<? extends Activity> screenClass : List.of(Navigation.class, TypeAhead.class)) {
            // Counted anew for each screen class, so the threads of the Navigation opened in
            // start(), which stays open, are part of before and only this screen's own threads are
            // compared.
            long before = screenThreads();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass).setup();
            long open = screenThreads();
            AutoCompleteTextView typed = (AutoCompleteTextView) screen.get().findViewById(R.id.autoCompleteTextView);
            for (String text : new String[]{"riv", "rive", "river"}) {
                typed.setText(text);
                // Each change must be answered with a "RAN AND UPDATED" log before the next;
                // clearing the log makes the next wait need a fresh entry instead of passing on
                // this one.
                TestSupport.waitFor(() -> TestSupport.logged("RAN AND UPDATED"));
                ShadowLog.clear();
            }
            // Three rounds of typing leave the count where building the screen left it: typing
            // reuses one request queue and adds no timer threads.
            assertEquals(open, screenThreads());
            screen.destroy();
            // Dispatcher and timer threads end on their own after destroy, so the count is polled
            // until it is back to before.
            TestSupport.waitFor(() -> screenThreads() == before);
        }
    }

    /**
     * Volley's request threads and timer threads.
     */
    private static long screenThreads() {
        // Counts every live JVM thread that is a Volley dispatcher or is named as java.util.Timer
        // names its threads by default, "Timer-" and a number.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher
                || thread instanceof CacheDispatcher || thread.getName().startsWith("Timer-")).count();
    }
}
