/*
 * Exercises playlists end to end: creating one through the drawer's Create playlist page, opening
 * one to see its songs as cards in a RecyclerView, deleting a song or a whole playlist, and the
 * store rules underneath. song() and openPlaylist() are shared with AudioServiceTest, which plays
 * from the lists they build. Songs are written straight into YouTubeSqlDb before the drawer entry
 * is tapped, so the page shows what the store holds at that moment.
 */
package com.obnera.glee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnera.glee.database.YouTubeSqlDb;
import com.obnera.glee.model.YouTubeVideo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist jobs through the drawer and the playlist page, and the store's rules under them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    @Rule
    public final TestSupport.Screens screens = new TestSupport.Screens();
    private final Navigation activity = screens.open(Navigation.class).get();
    private final YouTubeSqlDb db = YouTubeSqlDb.getInstance();

    /**
     * Every song gets the same view count and a thumbnail address built from its id, so cards can
     * be checked against fixed text. Duration is left null.
     */
    static YouTubeVideo song(String id, String title, String playlist) {
        YouTubeVideo video = new YouTubeVideo();
        video.setId(id);
        video.setTitle(title);
        video.setViewCount("1,024 views");
        video.setThumbnailURL("https://i.ytimg.com/vi/" + id + "/default.jpg");
        video.setPlaylist(playlist);
        return video;
    }

    /**
     * Collects the drawer menu's titles in menu order, for contains checks.
     */
    private static List<String> titles(Menu menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(menu.getItem(i).getTitle().toString());
        }
        return titles;
    }

    /**
     * Stores a playlist of the given songs and opens it from the drawer; returns the page's list.
     */
    static RecyclerView openPlaylist(Navigation activity, String name, YouTubeVideo... songs) {
        // addPlaylist ignores a name already stored, so calling this for an existing playlist only
        // adds songs. Songs must carry this name as their playlist, because readPlaylist matches
        // on that column.
        YouTubeSqlDb.getInstance().addPlaylist(name);
        for (YouTubeVideo song : songs) {
            YouTubeSqlDb.getInstance().videos(YouTubeSqlDb.VIDEOS_TYPE.FAVORITE).create(song);
        }
        // Tapping the drawer entry with this name opens that playlist's page.
        TestSupport.tapDrawerEntry(activity, name);
        return (RecyclerView) activity.findViewById(R.id.my_recycler_view);
    }

    @Test
    public void createPlaylistStoresItAndListsItInTheDrawer() {
        TestSupport.tapDrawerEntry(activity, "Create playlist");
        ((EditText) activity.findViewById(R.id.playlistName)).setText("Road Trip");
        ((ViewGroup) activity.findViewById(R.id.includeCreatePlaylist)).getChildAt(1).performClick();

        assertTrue(db.getPlaylistNames().contains("Road Trip"));
        assertEquals("Playlist \"Road Trip\" created.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.includeHome).isShown());
        // Expects an entry logged under the tag "TAG".
        assertTrue(TestSupport.logged("TAG"));
        List<String> entries = titles(TestSupport.openDrawer(activity));
        assertTrue(entries.contains("Road Trip"));
        // The drawer lists the new name but not "All My Music", even though the store holds it
        // from the activity's start.
        assertFalse(entries.contains("All My Music"));
    }

    @Test
    public void openPlaylistShowsItsSongsAsCards() {
        RecyclerView list = openPlaylist(activity, "Road Trip",
                song("a1", "A song whose title is longer than forty-three characters", "Road Trip"),
                song("b2", "Short", "Road Trip"));

        assertTrue(activity.findViewById(R.id.includePlaylistPage).isShown());
        assertTrue(activity.findViewById(R.id.deletePlaylist).isShown());
        assertEquals(2, list.getAdapter().getItemCount());
        View card = list.getChildAt(0);
        // A title longer than the card allows is cut to its first 43 characters, ending in
        // "forty-thr".
        assertEquals("A song whose title is longer than forty-thr",
                ((TextView) card.findViewById(R.id.textView)).getText().toString());
        assertEquals("1,024 views", ((TextView) card.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void cardDeleteButtonRemovesThatSong() {
        RecyclerView list = openPlaylist(activity, "Road Trip",
                song("a1", "First", "Road Trip"), song("b2", "Second", "Road Trip"));

        // Deleting the first card's song should leave only b2. Idling lets the list update.
        list.getChildAt(0).findViewById(R.id.imageButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Both the adapter and the store must lose the song.
        assertEquals(1, list.getAdapter().getItemCount());
        List<YouTubeVideo> left = db.readPlaylist("Road Trip");
        assertEquals(1, left.size());
        assertEquals("b2", left.get(0).getId());
    }

    @Test
    public void deleteOpenPlaylistRemovesItFromStoreAndDrawer() {
        db.addPlaylist("Road Trip");
        db.addPlaylist("Chill");
        // The drawer is opened while both names exist, before Road Trip is opened, so deleting it
        // must remove an entry that was already listed.
        TestSupport.openDrawer(activity);
        openPlaylist(activity, "Road Trip", song("a1", "First", "Road Trip"));

        // Deleting removes the name and its songs from the store, returns home, and drops only
        // that entry from the drawer.
        activity.findViewById(R.id.deletePlaylist).performClick();

        assertFalse(db.getPlaylistNames().contains("Road Trip"));
        assertTrue(db.readPlaylist("Road Trip").isEmpty());
        assertTrue(activity.findViewById(R.id.includeHome).isShown());
        List<String> entries = titles(TestSupport.openDrawer(activity));
        assertFalse(entries.contains("Road Trip"));
        assertTrue(entries.contains("Chill"));
        assertTrue(entries.contains("Create playlist"));

        // "Jazz" takes the place in the list that "Road Trip" left; deleting it leaves "Chill".
        TestSupport.tapDrawerEntry(activity, "Create playlist");
        ((EditText) activity.findViewById(R.id.playlistName)).setText("Jazz");
        ((ViewGroup) activity.findViewById(R.id.includeCreatePlaylist)).getChildAt(1).performClick();
        TestSupport.tapDrawerEntry(activity, "Jazz");
        activity.findViewById(R.id.deletePlaylist).performClick();
        entries = titles(TestSupport.openDrawer(activity));
        assertFalse(entries.contains("Jazz"));
        assertTrue(entries.contains("Chill"));
    }

    @Test
    public void storeKeepsNamesOnceAndTouchesOnlyTheNamedPlaylist() {
        // A duplicate add keeps one row. Names come back in insertion order after "All My Music",
        // which the activity's start stored first, giving [All My Music, Road Trip, Chill].
        db.addPlaylist("Road Trip");
        db.addPlaylist("Road Trip");
        db.addPlaylist("Chill");
        assertEquals(List.of("All My Music", "Road Trip", "Chill"), db.getPlaylistNames());

        YouTubeSqlDb.VideosTable videos = db.videos(YouTubeSqlDb.VIDEOS_TYPE.FAVORITE);
        videos.create(song("a1", "First", "Road Trip"));
        videos.create(song("b2", "Second", "Road Trip"));
        // The same id under Chill is a separate row and must survive its removal from Road Trip.
        videos.create(song("a1", "First", "Chill"));

        // Removal matches the id and the playlist together.
        db.removeSongFromPlaylist("a1", "Road Trip");
        assertEquals("b2", db.readPlaylist("Road Trip").get(0).getId());
        assertEquals(1, db.readPlaylist("Road Trip").size());
        assertEquals("Chill", db.readPlaylist("Chill").get(0).getPlaylist());

        // Deleting Road Trip drops its name and its songs, while Chill's a1 stays. An unknown name
        // reads as an empty list.
        db.deletePlaylist("Road Trip");
        assertEquals(List.of("All My Music", "Chill"), db.getPlaylistNames());
        assertTrue(db.readPlaylist("Road Trip").isEmpty());
        assertEquals(1, db.readPlaylist("Chill").size());
        assertTrue(db.readPlaylist("No Such List").isEmpty());
    }
}
