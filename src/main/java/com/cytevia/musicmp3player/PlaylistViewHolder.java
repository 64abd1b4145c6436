/*
 * Caches the image, text and option views of one list row so a RecyclerView adapter can bind
 * playlist data without repeating the view lookups.
 */
package com.cytevia.musicmp3player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PlaylistViewHolder extends RecyclerView.ViewHolder {

    protected ImageView img;
    TextView txtPlaylistName;
    protected TextView txtNoofSongs;
    protected ImageView imgOptionItem;

    PlaylistViewHolder(View view) {
        super(view);
        this.img = view.findViewById(R.id.img_artist);
        this.txtPlaylistName = view.findViewById(R.id.txtArtistName);
        // These are artist-row ids, so the inflated row layout must contain them or the fields
        // stay null.
        this.txtNoofSongs = view.findViewById(R.id.txtNoofAlbums);
        this.imgOptionItem = view.findViewById(R.id.imgOptionItem);
    }
}
