// Stand-in for the Android Support Library's v7 PopupMenu: the platform android.widget.PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
