package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;

import java.util.Collections;

public class PlayerSlipsTest extends MusicTestBase {

    @Test
    public void listCycleGoesBackToTheFirstSongAfterTheLast() throws Exception {
        addSong(musicDir, "Alpha", "Ann", "A");
        addSong(musicDir, "Blue", "Bob", "B");
        addSong(musicDir, "Cold", "Cid", "C");
        PlayerMainActivity activity = startApp();
        playRow(activity, 2);
        assertEquals("Cold", StreamService.sItem.getSongName());

        for (int time = 0; time < 61000; time += 100) {
            idleFor(100);
        }
        runServices();
        idleFor(100);
        assertEquals(0, PlayerMainActivity.play_position);
        assertEquals("Alpha", StreamService.sItem.getSongName());
        assertTrue(StreamService.stream.isPlaying());
    }

    @Test
    public void heartFollowsTheSongShown() throws Exception {
        long alpha = addSong(musicDir, "Alpha", "Ann", "A");
        addSong(musicDir, "Blue", "Bob", "B");
        PlayerMainActivity activity = startApp();
        new DatabaseHelper(activity).addFavorite((int) alpha);
        ViewGroup list = activity.findViewById(R.id.allMusicRecycler_view);

        list.getChildAt(0).findViewById(R.id.relAllSongItem).performClick();
        activity.findViewById(R.id.imgFavorite).performClick();
        list.getChildAt(1).findViewById(R.id.relAllSongItem).performClick();
        activity.findViewById(R.id.imgFavorite).performClick();
        activity.changeFragment(6);
        idle();

        assertEquals(Collections.singletonList("Blue Bob"), rows(activity.findViewById(R.id.allMusicRecycler_view)));
    }
}
