/*
 * Holds one artist row of a RecyclerView list, looking up its views once and filling in the artist
 * name and album count on each bind.
 */
package com.cytevia.musicmp3player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ArtistViewHolder extends RecyclerView.ViewHolder {

    protected ImageView img;
    protected TextView txtArtistName,txtNoofAlbums;

    ArtistViewHolder(View v){
        super(v);
        img = v.findViewById(R.id.img_artist);
        txtArtistName = v.findViewById(R.id.txtArtistName);
        txtNoofAlbums = v.findViewById(R.id.txtNoofAlbums);
    }

    void bindView(final ArtistsModel artist){
        txtArtistName.setText(artist.getArtistName());
        // The count is joined with a suffix, so 3 shows as "3 Albums".
        txtNoofAlbums.setText(artist.getNoOFAlbums()+" Albums");
    }


}
