/*
 * Holds a playlist's string id, name and song count, all set once by the constructor and never
 * changed afterwards.
 */
package com.cytevia.musicmp3player;

public class PlaylistModel {

    private String playlistId;
    private String playlistName;
    private int noOfSongs;

    PlaylistModel(String playlistId, String playlistName, int noOfSongs) {
        this.playlistId = playlistId;
        this.playlistName = playlistName;
        this.noOfSongs = noOfSongs;
    }

    String getPlaylistId() {
        return playlistId;
    }

    String getPlaylistName() {
        return playlistName;
    }
}
