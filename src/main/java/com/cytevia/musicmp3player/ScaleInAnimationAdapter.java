/*
 * Uses the same wrapping as AlphaInAnimationAdapter, but each bound row grows from half size to
 * full size over 300 ms instead of fading.
 */
package com.cytevia.musicmp3player;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleInAnimationAdapter extends AlphaInAnimationAdapter {

    ScaleInAnimationAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    void animate(View view) {
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
    }
}
