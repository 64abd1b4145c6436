// Stand-in for the Android Support Library's v7 SearchView: the platform android.widget.SearchView.
package android.support.v7.widget;

import android.content.Context;

public class SearchView extends android.widget.SearchView {

    public SearchView(Context context) {
        super(context);
    }
}
