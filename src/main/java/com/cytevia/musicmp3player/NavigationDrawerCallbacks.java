/*
 * Implemented by the host activity; NavigationDrawerFragment passes the tapped drawer row's index.
 */
package com.cytevia.musicmp3player;

public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);

    void rippleComplete(int i);
}
