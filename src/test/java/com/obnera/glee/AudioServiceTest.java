/*
 * Drives BackgroundAudioService under Robolectric with real intents, some captured from taps in
 * Navigation and some built by hand. deliver() creates the service once, sends each intent as a
 * new start command, and then idles the main looper so the asynchronous prepare completes. Every
 * fake stream lasts SONG_MILLIS, so moving the clock past that length finishes a song and shows
 * what plays next. assertPlaying checks three things together: the player's data source, that the
 * player is playing, and the stored state.
 */
package com.obnera.glee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.obnera.glee.database.YouTubeSqlDb;
import com.obnera.glee.model.ItemType;
import com.obnera.glee.model.YouTubeVideo;
import com.obnera.glee.youtube.BackgroundAudioService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The background audio service, started from the intents the app sends, as the host would.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * The length given to every fake stream. Tests advance the clock one millisecond past it to
     * finish a song.
     */
    private static final int SONG_MILLIS = 60_000;
    @Rule
    public final TestSupport.Screens screens = new TestSupport.Screens();
    private ServiceController<BackgroundAudioService> service;
    /**
     * Incremented for every delivered intent, giving each start command a new id.
     */
    private int startId;

    @Before
    public void registerStreams() {
        // The host's part: every stream address plays for a minute once prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MILLIS, 0));
    }

    private void deliver(Intent intent) {
        if (service == null) {
            // Built with the first intent only. Later deliveries reach the same instance, keeping
            // its player, list and position.
            service = Robolectric.buildService(BackgroundAudioService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, ++startId);
        // Idling runs the prepared and completion callbacks that the shadow player posts to the
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPlaying(String videoId) {
        // Reads the private field directly, because the service exposes no player.
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "mediaPlayer");
        // The expected address is built from the same resource the service uses, so the check
        // follows any change to that resource.
        String address = service.get().getString(R.string.audio_stream_url, videoId);
        assertEquals(DataSource.toDataSource(address), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
        assertEquals("playing", YouTubeSqlDb.getInstance().getPlayState());
    }

    /**
     * Builds songs titled "Song <id>", all tagged with the same playlist name.
     */
    private static YouTubeVideo[] songs(String playlist, String... ids) {
        YouTubeVideo[] songs = new YouTubeVideo[ids.length];
        for (int i = 0; i < ids.length; i++) {
            songs[i] = PlaylistTest.song(ids[i], "Song " + ids[i], playlist);
        }
        return songs;
    }

    @Test
    public void tappingPlaylistCardPlaysThatPlaylistFromThatSong() {
        Navigation activity = screens.open(Navigation.class).get();
        RecyclerView list = PlaylistTest.openPlaylist(activity, "Road Trip", songs("Road Trip", "a1", "b2", "c3"));

        // Taps the second card, so the service should start at index 1.
        list.getChildAt(1).performClick();
        Intent intent = TestSupport.lastStartedService();
        // The captured intent is delivered by hand, because Robolectric records started services
        // without running them.
        assertEquals(ItemType.YOUTUBE_MEDIA_TYPE_PLAYLIST, intent.getSerializableExtra("YT_MEDIA_TYPE"));
        deliver(intent);

        assertPlaying("b2");
        // Moving past one song's length completes b2, and onCompletion moves on to c3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SONG_MILLIS + 1));
        assertPlaying("c3");
    }

    @Test
    public void playerButtonsAndLeavingTheAppDriveTheService() {
        ActivityController<Navigation> controller = screens.open(Navigation.class);
        Navigation activity = controller.get();
        RecyclerView list = PlaylistTest.openPlaylist(activity, "Road Trip", songs("Road Trip", "a1", "b2", "c3"));
        list.getChildAt(0).performClick();
        deliver(TestSupport.lastStartedService());
        assertPlaying("a1");

        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.textMarquee).getParent();
        // Child 2 of the marquee's parent sends next and child 0 sends previous, the same order
        // NavigationTest checks.
        bar.getChildAt(2).performClick();
        deliver(TestSupport.lastStartedService());
        assertPlaying("b2");
        bar.getChildAt(0).performClick();
        deliver(TestSupport.lastStartedService());
        assertPlaying("a1");

        // Pausing the activity has to send the audio service a pause and also start TestService,
        // which must stop itself.
        controller.pause();
        deliver(TestSupport.lastStartedService());
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(service.get(), "mediaPlayer")).isPlaying());
        assertEquals("paused", YouTubeSqlDb.getInstance().getPlayState());
        assertTrue(shadowOf(Robolectric.buildService(TestService.class, TestSupport.lastStartedService(
                intent -> intent.getComponent().getClassName().equals(TestService.class.getName())))
                .create().startCommand(0, 1).get()).isStoppedBySelf());

        // Resuming the activity sends an intent that makes a1 play again from where it paused.
        controller.resume();
        deliver(TestSupport.lastStartedService());
        assertPlaying("a1");
    }

    @Test
    public void listStopsAtItsEndsAndStateFollowsTheEnd() {
        // A play intent with no media type reaches resume(). With nothing played yet, the player
        // is never created.
        Intent resume = new Intent(RuntimeEnvironment.getApplication(), BackgroundAudioService.class)
                .setAction("action_play");
        deliver(resume);
        assertEquals(null, ReflectionHelpers.getField(service.get(), "mediaPlayer"));

        Intent play = new Intent(resume)
                .putExtra("YT_MEDIA_TYPE", ItemType.YOUTUBE_MEDIA_TYPE_PLAYLIST)
                .putExtra("YT_PLAYLIST", new ArrayList<>(List.of(songs("Mix", "a1", "b2"))))
                .putExtra("YT_PLAYLIST_VIDEO_POS", 0);
        deliver(play);
        // Previous at index 0 is ignored, so a1 keeps playing.
        deliver(new Intent(resume).setAction("action_previous"));
        assertPlaying("a1");

        deliver(new Intent(resume).setAction("action_next"));
        // The second next is at the end of the list and changes nothing.
        deliver(new Intent(resume).setAction("action_next"));
        assertPlaying("b2");

        // When b2 finishes there is no next song, so the stored state turns to paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SONG_MILLIS + 1));
        assertEquals("paused", YouTubeSqlDb.getInstance().getPlayState());
    }
}
