/*
 * Holds the views of one album row, looked up once in the constructor so that bindView can fill
 * name, artist and song count from an AlbumsModel on each reuse; bindView leaves the image
 * untouched.
 */
package com.cytevia.musicmp3player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class AlbumeViewHolder extends RecyclerView.ViewHolder
{
    protected ImageView img;
    protected TextView txtNoofSongs;
    private TextView txtAlbumsName,txtAlbumsArtist;

    AlbumeViewHolder (View v)
    {
        super(v);
        img=v.findViewById(R.id.img_albums);
        txtAlbumsName=v.findViewById(R.id.txtAlbumName);
        txtAlbumsArtist=v.findViewById(R.id.txtAlbumArtist);
        txtNoofSongs=v.findViewById(R.id.txtNoofSongs);
    }

    void bindView(AlbumsModel model){
        txtAlbumsName.setText(model.getAlbumName());
        txtAlbumsArtist.setText(model.getAlbumArtist());
        // The count is joined to a literal suffix, so a count of 12 shows as "12 Songs".
        txtNoofSongs.setText(model.getNoOfSongs()+" Songs");
    }
}
