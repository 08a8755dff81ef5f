/*
 * Tells the audio service whether an action_play intent carries a single video extra or a playlist
 * extra.
 */
package com.obnera.glee.model;

/**
 * What an "action_play" intent hands the audio service: one video or a playlist.
 */
public enum ItemType {
    YOUTUBE_MEDIA_TYPE_VIDEO,
    YOUTUBE_MEDIA_TYPE_PLAYLIST
}
