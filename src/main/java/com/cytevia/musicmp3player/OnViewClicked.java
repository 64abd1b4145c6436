/*
 * Callback that receives a clicked view together with its position.
 */
package com.cytevia.musicmp3player;

import android.view.View;

public interface OnViewClicked {
    void onViewClicked(View view, int position);
}
