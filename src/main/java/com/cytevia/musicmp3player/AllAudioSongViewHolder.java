/*
 * Caches the views of one song row (artwork, title, artist, an add-to-list checkbox and a
 * selection overlay), each found once; with no bind method here, the fields are left visible for
 * other code to fill.
 */
package com.cytevia.musicmp3player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AllAudioSongViewHolder extends RecyclerView.ViewHolder{

    protected ImageView img;
    TextView txtTitle,txtArtist;
    CheckBox imgAddToList;
    View selectedOverlay;
    AllAudioSongViewHolder(View view){

        super(view);
        img=view.findViewById(R.id.img_list_all);
        txtTitle=view.findViewById(R.id.txtSongTitle);
        txtArtist=view.findViewById(R.id.txtArtistTitle);
        imgAddToList=view.findViewById(R.id.imgAddSongToList);
        // itemView is the same view passed to super, so this searches the same row as the other
        // lookups.
        selectedOverlay = itemView.findViewById(R.id.selected_overlay);
    }
}
