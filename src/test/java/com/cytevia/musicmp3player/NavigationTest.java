/*
 * Drives the app through its toolbar. Each drawer entry is tapped and checked for the screen or
 * intent it opens, a horizontal fling on the full player steps between songs, and the toolbar
 * search view filters whichever list is on screen. tapEntry opens the drawer through the toolbar's
 * navigation button before each choice, and fling sends a down, move and up sequence.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NavigationTest extends MusicTestBase {

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        addSong(musicDir, "Blue", "Ann", "Sky");
        PlayerMainActivity activity = startApp();
        // The drawer lists eleven entries. Positions 0 to 7 map to the screens array below, and 8
        // to 10 map to the two store pages and exit.
        ListView drawerList = drawerList(activity);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < drawerList.getCount(); i++) {
            entries.add(drawerList.getItemAtPosition(i).toString());
        }
        assertEquals(Arrays.asList("All Songs", "Artist", "Albums", "Folder", "Playlist", "Player Skin",
                "Favorite", "Setting", "More Apps", "Rate Us", "Exit"), entries);

        Class<?>[] screens = {AllMusicFragment.class, ArtistFragment.class, AlbumsFragment.class,
                FolderFragment.class, PlaylistFragment.class, PlayerSkinFragment.class,
                FavoriteFragment.class, SettingFragment.class};
        // Starting at 1 and ending at 0 makes each tap change the screen, including the return to
        // All Songs, which startApp already shows.
        for (int i : new int[]{1, 2, 3, 4, 5, 6, 7, 0}) {
            tapEntry(activity, i);
            // Choosing an entry also closes the drawer.
            assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.START));
            assertEquals(screens[i], activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        }

        // Entries 8 and 9 start VIEW intents instead of replacing the screen; the rate link is
        // built from the app's own package name.
        tapEntry(activity, 8);
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", moreApps.getDataString());
        tapEntry(activity, 9);
        Intent rateUs = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rateUs.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                rateUs.getDataString());
        // Exit finishes the activity; the check before the tap shows the tap itself caused it.
        assertFalse(activity.isFinishing());
        tapEntry(activity, 10);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipingTheFullPlayerChangesTheSong() throws Exception {
        addSong(musicDir, "A song", "Ann", "Sky");
        addSong(musicDir, "B song", "Bob", "Sea");
        addSong(musicDir, "C song", "Cid", "Sun");
        PlayerMainActivity activity = startApp();
        ListView songs = activity.findViewById(R.id.allMusicRecycler_view);
        // Clicking a row starts the song; clicking the bottom bar then opens the full player.
        songs.getChildAt(0).findViewById(R.id.relAllSongItem).performClick();
        activity.findViewById(R.id.relBottomPlayerBar).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.reltiveFullPlayer.getVisibility());
        assertEquals("A song", StreamService.sItem.getSongName());

        // A leftward fling of 250 px in 40 ms moves from position 0 to 1; the mirrored fling
        // returns to 0.
        fling(activity.reltiveFullPlayer, 300, 50);
        assertEquals(1, PlayerMainActivity.play_position);
        assertEquals("B song", StreamService.sItem.getSongName());
        fling(activity.reltiveFullPlayer, 50, 300);
        assertEquals(0, PlayerMainActivity.play_position);
        assertEquals("A song", StreamService.sItem.getSongName());
    }

    @Test
    public void searchFiltersTheCurrentList() throws Exception {
        addSong(musicDir, "Blue", "Ann", "Sky");
        addSong(musicDir, "Black", "Bob", "Sea");
        addSong(musicDir, "Red", "Bob", "Sun");
        PlayerMainActivity activity = startApp();
        SearchView search = (SearchView) PlayerMainActivity.mToolbar.getMenu()
                .findItem(R.id.action_search).getActionView();
        ListView songs = activity.findViewById(R.id.allMusicRecycler_view);

        // Matching ignores case: "bl" keeps Black and Blue but not Red.
        search.setQuery("bl", false);
        idle();
        assertEquals(Arrays.asList("Black Bob", "Blue Ann"), rows(songs));
        // An empty query restores every song.
        search.setQuery("", false);
        idle();
        assertEquals(Arrays.asList("Black Bob", "Blue Ann", "Red Bob"), rows(songs));

        tapEntry(activity, 1);
        ListView artists = activity.findViewById(R.id.allArtistRecycler_view);
        assertEquals(2, rows(artists).size());
        // The same search view now filters artists; "an" keeps Ann and drops Bob.
        search.setQuery("an", false);
        idle();
        assertEquals(1, rows(artists).size());
        assertTrue(rows(artists).get(0).startsWith("Ann"));
    }

    private static void tapEntry(PlayerMainActivity activity, int position) {
        for (int i = 0; i < PlayerMainActivity.mToolbar.getChildCount(); i++) {
            // The toolbar's navigation button is an ImageButton child; clicking it opens the
            // drawer, as checked below.
            if (PlayerMainActivity.mToolbar.getChildAt(i) instanceof ImageButton) {
                PlayerMainActivity.mToolbar.getChildAt(i).performClick();
            }
        }
        idle();
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));
        ListView drawerList = drawerList(activity);
        // Calls the list's item click handling directly with a row view built by its adapter, so
        // the row need not be laid out.
        drawerList.performItemClick(drawerList.getAdapter().getView(position, null, drawerList), position,
                drawerList.getItemIdAtPosition(position));
        idle();
    }

    /** The drawer fragment's list; its root view takes the id of the fragment tag. */
    private static ListView drawerList(PlayerMainActivity activity) {
        return activity.findViewById(R.id.navigation_drawer);
    }

    private static void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // Events at 0, 20 and 40 ms, all at the view's vertical centre with the move halfway, give
        // a fast, purely horizontal gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }
}
