/*
 * Holds one song row of a RecyclerView list. The constructor looks up the row's views once.
 * bindView shows the song's title and artist, and sends taps on the row or on its option icon to a
 * shared OnViewClicked callback together with the row's position.
 */
package com.cytevia.musicmp3player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AllMusicViewHolder extends RecyclerView.ViewHolder {

    protected ImageView img,imgOptionItem;
    private TextView txtTitle,txtArtist;
    protected RelativeLayout relAllSongItem;

    AllMusicViewHolder(View v){
        super(v);
        img = v.findViewById(R.id.img_list_all);
        txtTitle=v.findViewById(R.id.txtSongTitle);
        txtArtist=v.findViewById(R.id.txtArtistTitle);
        imgOptionItem=v.findViewById(R.id.imgOptionItem);
        relAllSongItem=v.findViewById(R.id.relAllSongItem);
    }

    /**
     * Each bind replaces both listeners, so a recycled row reports the position it was last bound
     * to. The callback tells the two taps apart by the view it is passed.
     */
    void bindView(final SongModel song, final OnViewClicked rippleClickItem, final int position){
        txtTitle.setText(song.getSongName());
        txtArtist.setText(song.getSongArtistName());
        relAllSongItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rippleClickItem.onViewClicked(relAllSongItem, position);
            }
        });
        imgOptionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rippleClickItem.onViewClicked(imgOptionItem, position);
            }
        });
    }


}
