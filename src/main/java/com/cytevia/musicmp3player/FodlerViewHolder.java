/*
 * Binds one folder entry to a list row that reuses the artist row layout.
 */
package com.cytevia.musicmp3player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class FodlerViewHolder extends RecyclerView.ViewHolder {
    protected ImageView img;
    private TextView txtFolderName;
    protected TextView txtNoofSongs;
    FodlerViewHolder(View itemView) {
        super(itemView);
        img = itemView.findViewById(R.id.img_artist);
        txtFolderName = itemView.findViewById(R.id.txtArtistName);
        txtNoofSongs = itemView.findViewById(R.id.txtNoofAlbums);
    }

    /**
     * Shows a fixed folder image, the folder name, and the folder path in the view held by
     * txtNoofSongs; the name is also printed to standard output.
     */
    void bindView(FolderModel artistModel)
    {
        img.setImageResource(R.drawable.folder_blankart);
        txtFolderName.setText(artistModel.getRootFolderName());
        System.out.println(artistModel.getRootFolderName());
        txtNoofSongs.setText(artistModel.getRootFolderPath());
    }
}
