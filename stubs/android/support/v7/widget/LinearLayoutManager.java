// Stand-in for the Android Support Library's LinearLayoutManager: the vertical list that RecyclerView's ListView already is.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
