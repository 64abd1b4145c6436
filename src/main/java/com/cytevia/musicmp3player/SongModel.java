/*
 * Plain data holder for one song: a numeric id, name, artist, stream URL, artwork URL and an
 * isInList flag. The string fields start as empty strings, so a default-constructed instance
 * returns "" rather than null until a setter runs. The copy constructor copies each field, so the
 * new instance shares the same immutable String references. The setters and getters are
 * package-private.
 */
package com.cytevia.musicmp3player;

public class SongModel {

    // audio objects

    private int audioID;
    private String audioName = "";
    private String artistName = "";
    private String audioURL = "";
    private String audioArt = "";
    private boolean isInList;


    public SongModel() {

    }

    public SongModel(int audioID, String audioName, String artistName, String audioURL, String audioArt, boolean isInList) {
        this.audioID = audioID;
        this.audioName = audioName;
        this.artistName = artistName;
        this.audioURL = audioURL;
        this.audioArt = audioArt;
        this.isInList = isInList;
    }

    /**
     * Field-by-field copy; later setter calls on either instance do not affect the other.
     */
    public SongModel(SongModel songItem) {
        this.audioID = songItem.audioID;
        this.audioName = songItem.audioName;
        this.artistName = songItem.artistName;
        this.audioURL = songItem.audioURL;
        this.audioArt = songItem.audioArt;
        this.isInList = songItem.isInList;
    }

    void setSongId(int audioID) {
        this.audioID = audioID;
    }
    void setSongName(String audioName) {
        this.audioName = audioName;
    }
    void setSongArtistName(String artistName) {
        this.artistName = artistName;
    }
    void setSongUrl(String audioURL) {
        this.audioURL = audioURL;
    }
    /**
     * The image URL setter and getter read and write the audioArt field.
     */
    void setImageUrl(String imageUrl) {
        this.audioArt = imageUrl;
    }
    void setInList(boolean isInList) {
        this.isInList = isInList;
    }

    int getSongId() {

        return audioID;
    }
    String getSongName() {

        return audioName;
    }
    String getSongArtistName() {

        return artistName;
    }
    String getSongUrl() {

        return audioURL;
    }
    String getImageUrl() {

        return audioArt;
    }
    boolean getIsInList() {
        return isInList;
    }
}
