/*
 * Checks the first screen after start with two songs: the All Songs title and fragment in the
 * container, a hidden full player, and the song rows.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.util.Arrays;

public class PlayerMainActivityTest extends MusicTestBase {

    @Test
    public void startsOnTheAllSongsScreen() throws Exception {
        addSong(musicDir, "Blue", "Ann", "Sky");
        addSong(musicDir, "Alpha", "Bob", "Sea");
        PlayerMainActivity activity = startApp();

        assertEquals("All Songs", PlayerMainActivity.mToolbar.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AllMusicFragment);
        assertEquals(View.GONE, activity.reltiveFullPlayer.getVisibility());
        // Blue was added before Alpha, yet Alpha comes first, so the rows follow the title rather
        // than the order the songs were added.
        assertEquals(Arrays.asList("Alpha Bob", "Blue Ann"),
                rows(activity.findViewById(R.id.allMusicRecycler_view)));
    }
}
