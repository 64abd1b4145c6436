/*
 * Caches one skin row's thumbnail and checkbox so a RecyclerView adapter can show each skin and
 * set its check state.
 */
package com.cytevia.musicmp3player;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

public class SkinViewHolder extends RecyclerView.ViewHolder {

    protected ImageView img;
    CheckBox chkSelectedSkin;

    SkinViewHolder(View view) {
        super(view);
        this.img = view.findViewById(R.id.skinThumb);
        this.chkSelectedSkin = view.findViewById(R.id.itemCheckBox);
    }
}
