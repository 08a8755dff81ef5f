/*
 * Runs one MediaPlayer over a list of videos held in memory, driven by action intents. Play loads
 * either one video or a playlist at a given position, pause and resume toggle the player, and next
 * and previous move the position. Each song is prepared asynchronously and starts in onPrepared.
 * onCompletion advances to the next entry, and when the list runs out it stores paused. Every
 * change of state is written to YouTubeSqlDb so the activity can reflect it.
 */
package com.obnera.glee.youtube;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import com.obnera.glee.R;
import com.obnera.glee.database.YouTubeSqlDb;
import com.obnera.glee.model.ItemType;
import com.obnera.glee.model.YouTubeVideo;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays a video's audio, or a list of videos one after another, in the background, and keeps the
 * stored play state in step for the activity's poll.
 */
public class BackgroundAudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener {
    private static final String TAG = "BackgroundAudioService";

    private MediaPlayer mediaPlayer;
    private ArrayList<YouTubeVideo> playlist = new ArrayList<>();
    /**
     * Index into playlist of the video last passed to playAt.
     */
    private int position;
    /**
     * True only after pause() stopped a playing player. resume() acts only in that case.
     */
    private boolean paused;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // init() must come first, because the setPlayState calls below need the store open even
        // when no activity has run yet.
        YouTubeSqlDb.getInstance().init(this);
        // A null intent gives a null action, which matches no branch.
        String action = intent == null ? null : intent.getAction();
        if ("action_play".equals(action)) {
            ItemType mediaType = (ItemType) intent.getSerializableExtra("YT_MEDIA_TYPE");
            if (mediaType == ItemType.YOUTUBE_MEDIA_TYPE_VIDEO) {
                playlist = new ArrayList<>();
                playlist.add((YouTubeVideo) intent.getSerializableExtra("YT_VIDEO"));
                playAt(0);
            } else if (mediaType == ItemType.YOUTUBE_MEDIA_TYPE_PLAYLIST) {
                playlist = (ArrayList<YouTubeVideo>) intent.getSerializableExtra("YT_PLAYLIST");
                playAt(intent.getIntExtra("YT_PLAYLIST_VIDEO_POS", 0));
            } else {
                // action_play without a media type resumes a paused song. With nothing paused it
                // does nothing at all, not even create a player.
                resume();
            }
        } else if ("action_pause".equals(action)) {
            pause();
        } else if ("action_next".equals(action)) {
            playNext();
        } else if ("action_previous".equals(action)) {
            // Previous is ignored at the first song, so position never goes below 0.
            if (position > 0) {
                playAt(position - 1);
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Plays the next video of the list; false, changing nothing, at the list's end.
     */
    private boolean playNext() {
        // With two songs at position 1, 1 + 1 >= 2, so it stops. This false result is how
        // onCompletion detects the end of the list.
        if (position + 1 >= playlist.size()) {
            return false;
        }
        playAt(position + 1);
        return true;
    }

    private void playAt(int index) {
        position = index;
        // Starting a song clears any pause, so a later untyped play cannot call start on a player
        // that is still preparing.
        paused = false;
        YouTubeVideo video = playlist.get(index);
        Log.d(TAG, "playing " + video);
        // The player is created on first use and reused afterwards, with this service receiving
        // its prepared and completion callbacks.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
        // reset() returns the reused player to its idle state, where setDataSource may be called
        // again.
        mediaPlayer.reset();
        try {
            // The stream address comes from a string resource, with the video id as its format
            // argument.
            mediaPlayer.setDataSource(getString(R.string.audio_stream_url, video.getId()));
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + video.getId(), e);
            // On this failure nothing is prepared and the stored state is left as it was.
            return;
        }
        mediaPlayer.prepareAsync();
        // The stored state turns to playing as soon as preparation begins, before any audio
        // starts.
        YouTubeSqlDb.getInstance().setPlayState(true);
    }

    private void resume() {
        if (paused) {
            paused = false;
            mediaPlayer.start();
            YouTubeSqlDb.getInstance().setPlayState(true);
        }
    }

    private void pause() {
        // Only a playing player is paused. Pausing while a song is still preparing, or before any
        // song was loaded, changes nothing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            YouTubeSqlDb.getInstance().setPlayState(false);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // The start waits for this callback because prepareAsync returns before the stream is
        // ready.
        player.start();
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // At the last song playNext returns false, and only then does the stored state turn to
        // paused.
        if (!playNext()) {
            YouTubeSqlDb.getInstance().setPlayState(false);
        }
    }

    @Override
    public void onDestroy() {
        // Frees the player's native resources when the service ends.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
