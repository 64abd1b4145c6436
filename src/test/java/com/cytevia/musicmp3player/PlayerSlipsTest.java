/*
 * Drives playback past the end of songs and through the heart, notification and search controls,
 * then reads the player's static state. StreamService.sItem gives the song loaded,
 * StreamService.stream whether it plays, and PlayerMainActivity.play_position its row. After each
 * action the tests advance the looper clock, call runServices, then idle briefly, in that order,
 * before asserting.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

public class PlayerSlipsTest extends MusicTestBase {

    @Test
    public void listCycleGoesBackToTheFirstSongAfterTheLast() throws Exception {
        addSong(musicDir, "Alpha", "Ann", "A");
        addSong(musicDir, "Blue", "Bob", "B");
        addSong(musicDir, "Cold", "Cid", "C");
        PlayerMainActivity activity = startApp();
        // Row 2 is Cold, the last of the three titles, so the song that ends is the last one in
        // the list.
        playRow(activity, 2);
        assertEquals("Cold", StreamService.sItem.getSongName());

        // Moves the clock 61 s in 100 ms steps, past the one-minute length that the last test
        // shows for a song with no media info of its own.
        for (int time = 0; time < 61000; time += 100) {
            idleFor(100);
        }
        runServices();
        idleFor(100);
        // Wrap-around: from row 2 of three songs, the next row would be 3, and List cycle gives 0
        // instead.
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
        // Alpha is shown and was made a favourite just above, so this tap takes it out. The next
        // heart tap, with Blue shown, puts Blue in, so the favourites list ends up holding only
        // Blue.
        activity.findViewById(R.id.imgFavorite).performClick();
        list.getChildAt(1).findViewById(R.id.relAllSongItem).performClick();
        activity.findViewById(R.id.imgFavorite).performClick();
        activity.changeFragment(6);
        idle();

        assertEquals(Collections.singletonList("Blue Bob"), rows(activity.findViewById(R.id.allMusicRecycler_view)));

        // the screen's view made again shows the favourites as they are now
        new DatabaseHelper(activity).addFavorite((int) alpha);
        // The favourites screen sits in the platform fragment manager, so it is looked up there
        // and not through getSupportFragmentManager.
        android.app.Fragment favorites = activity.getFragmentManager().findFragmentById(R.id.container);
        // Detaching and then attaching with commitNow makes the fragment build its view again at
        // once, and that view has to read the favourite added just above.
        activity.getFragmentManager().beginTransaction().detach(favorites).commitNow();
        activity.getFragmentManager().beginTransaction().attach(favorites).commitNow();
        idle();
        assertEquals(Arrays.asList("Alpha Ann", "Blue Bob"), rows(activity.findViewById(R.id.allMusicRecycler_view)));
    }

    @Test
    public void heartDoesNothingBeforeASongIsLoaded() throws Exception {
        PlayerMainActivity activity = startApp();
        activity.findViewById(R.id.imgFavorite).performClick();
        assertFalse(activity.isLike);
    }

    @Test
    public void singleCycleRepeatsNotificationShowsNewLengthAndPlayAfterSearchFallsBackToFirst() throws Exception {
        addSong(musicDir, "Alpha", "Ann", "A");
        addSong(musicDir, "Blue", "Bob", "B");
        // Alpha gets a 7000 ms length, so the 8000 ms loop below runs past its end. Blue keeps the
        // default length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(musicDir, "Alpha.mp3").getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(7000, 0));
        ActivityController<PlayerMainActivity> controller = Robolectric.buildActivity(PlayerMainActivity.class).setup();
        idle();
        PlayerMainActivity activity = controller.get();
        // List cycle, Shuffle, Order, Single cycle: the song that ends starts again
        for (int tap = 0; tap < 3; tap++) {
            activity.findViewById(R.id.imgPlayOrder).performClick();
        }
        // The fourth tap, after the notification part, wraps back to List cycle.
        assertEquals(Constant.SINGLECYCLE, Constant.repeatActiveState);

        playRow(activity, 0);
        for (int time = 0; time < 8000; time += 100) {
            idleFor(100);
        }
        runServices();
        idleFor(100);
        assertEquals("Alpha", StreamService.sItem.getSongName());
        assertTrue(StreamService.stream.isPlaying());

        // Next from the notification: its large view shows the new song's length
        controller.pause().stop();
        runServices();
        idleFor(100);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The RemoteViews are inflated against the application to get real views whose click can
        // be performed.
        notification.contentView.apply(app, null).findViewById(R.id.notification_small_imageview_next).performClick();
        runServices();
        idleFor(100);
        assertEquals("Blue", StreamService.sItem.getSongName());
        notification = shadowOf(manager).getAllNotifications().get(0);
        View large = notification.bigContentView.apply(app, null);
        // Blue had no media info added, and the large view shows its length as one minute.
        assertEquals("01:00", ((TextView) large.findViewById(R.id.notification_large_textview3)).getText().toString());

        // the last song paused, back in List cycle, a search leaves one song: play falls back to it
        large.findViewById(R.id.notification_large_imageview_playpause).performClick();
        runServices();
        controller.restart().resume();
        runServices();
        idle();
        activity.findViewById(R.id.imgPlayOrder).performClick();
        SearchView search = (SearchView) PlayerMainActivity.mToolbar.getMenu().findItem(R.id.action_search).getActionView();
        // "al" matches Alpha but not Blue, so the filtered list has a single row.
        search.setQuery("al", false);
        idle();
        activity.findViewById(R.id.imgPlayBottom).performClick();
        runServices();
        idleFor(100);
        // Blue was last at row 1, which the one-row list no longer has, and play gives row 0,
        // Alpha.
        assertEquals(0, PlayerMainActivity.play_position);
        assertEquals("Alpha", StreamService.sItem.getSongName());
        assertTrue(StreamService.stream.isPlaying());
    }
}
