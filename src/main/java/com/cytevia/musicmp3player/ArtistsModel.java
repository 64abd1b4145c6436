/*
 * Plain data holder for one artist: an id, a name, an album count and an art string. It is filled
 * either all at once by the four-argument constructor or one field at a time through the setters
 * after the empty constructor.
 */
package com.cytevia.musicmp3player;

public class ArtistsModel {

    private int artistID;
    private String artistName;
    private int noOFAlbums;

    public String getArtistArt() {
        return artistArt;
    }

    public void setArtistArt(String artistArt) {
        this.artistArt = artistArt;
    }

    private String artistArt;

    ArtistsModel(int artistID, String artistName, int noOFAlbums, String artistArt) {
        this.artistID = artistID;
        this.artistName = artistName;
        this.noOFAlbums = noOFAlbums;
        this.artistArt = artistArt;
    }

    /**
     * Leaves the id and album count at 0 and the name and art at null until they are set.
     */
    public ArtistsModel() {

    }

    int getArtistID() {
        return artistID;
    }

    public void setArtistID(int artistID) {
        this.artistID = artistID;
    }

    String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    int getNoOFAlbums() {
        return noOFAlbums;
    }

    public void setNoOFAlbums(int noOFAlbums) {
        this.noOFAlbums = noOFAlbums;
    }
}
