/*
 * A Serializable holder of one video's fields, all of them Strings, plus the name of the playlist
 * it is stored in. Being Serializable lets a single video, or an ArrayList of them, travel as
 * intent extras, and the store maps each field to a column of the same meaning.
 */
package com.obnera.glee.model;

import java.io.Serializable;

/**
 * One song: a YouTube video and the playlist it is stored in. It travels in intents, alone and in
 * an ArrayList.
 */
public class YouTubeVideo implements Serializable {
    /**
     * The video id. It builds the audio stream address and is matched when a song is removed from
     * a playlist.
     */
    private String id;
    private String title;
    /**
     * Kept as text and never parsed here.
     */
    private String duration;
    private String thumbnailURL;
    private String viewCount;
    /**
     * The name of the playlist this copy belongs to. The same id stored in two playlists gives two
     * separate objects.
     */
    private String playlist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getPlaylist() {
        return playlist;
    }

    public void setPlaylist(String playlist) {
        this.playlist = playlist;
    }

    @Override
    public String toString() {
        // This is the text the audio service logs at debug level when a song starts.
        return "YouTubeVideo{id='" + id + "', title='" + title + "', duration='" + duration
                + "', thumbnailURL='" + thumbnailURL + "', viewCount='" + viewCount
                + "', playlist='" + playlist + "'}";
    }
}
