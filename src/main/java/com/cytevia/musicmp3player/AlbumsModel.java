/*
 * Holds one album's id, name, artist, art string and song count, all set once by the constructor;
 * no method changes them afterwards, and the getters only read them back.
 */
package com.cytevia.musicmp3player;

public class AlbumsModel {

    private int albumID;
    private String albumName;
    private String albumArtist;
    private String albumArt;
    private int noOfSongs;

    AlbumsModel(int albumID, String albumName, String albumArtist, String albumArt, int noOfSongs) {
        this.albumID = albumID;
        this.albumName = albumName;
        this.albumArtist = albumArtist;
        this.albumArt = albumArt;
        this.noOfSongs = noOfSongs;
    }

    int getAlbumID() {
        return albumID;
    }

    String getAlbumName() {
        return albumName;
    }

    String getAlbumArtist() {
        return albumArtist;
    }

    int getNoOfSongs() {
        return noOfSongs;
    }
}
