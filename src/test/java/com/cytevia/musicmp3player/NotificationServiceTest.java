/*
 * Plays a song and sends the screen to the background, then drives playback only through the
 * buttons of the posted notification's small layout. It checks the next and play-pause buttons,
 * and that destroying the screen removes its pending progress updates.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NotificationServiceTest extends MusicTestBase {

    @Test
    public void notificationButtonsPlayNextAndPauseThenResume() throws Exception {
        addSong(musicDir, "Alpha", "Ann", "A");
        addSong(musicDir, "Blue", "Bob", "B");
        addSong(musicDir, "Cold", "Cid", "C");
        // The controller is kept so that the activity can later be paused, stopped and destroyed.
        ActivityController<PlayerMainActivity> controller = Robolectric.buildActivity(PlayerMainActivity.class).setup();
        idle();
        playRow(controller.get(), 0);
        controller.pause().stop();
        // Runs any service commands started while the screen went to the background.
        runServices();
        idleFor(100);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Inflates the small RemoteViews into real views so that their buttons can be clicked.
        View small = notification.contentView.apply(app, null);
        assertEquals("Alpha", ((TextView) small.findViewById(R.id.notification_small_textview)).getText().toString());
        assertEquals("Ann", ((TextView) small.findViewById(R.id.notification_small_textview2)).getText().toString());

        small.findViewById(R.id.notification_small_imageview_next).performClick();
        // Each button click starts a service command, which runServices then delivers.
        runServices();
        idleFor(100);
        // Next moves from Alpha at position 0 to Blue at position 1 and keeps playing.
        assertEquals(1, PlayerMainActivity.play_position);
        assertEquals("Blue", StreamService.sItem.getSongName());
        assertTrue(StreamService.stream.isPlaying());

        // The same button first pauses the song, then resumes it.
        small.findViewById(R.id.notification_small_imageview_playpause).performClick();
        runServices();
        assertEquals(StreamService.State.Paused, StreamService.mState);
        assertFalse(StreamService.stream.isPlaying());
        small.findViewById(R.id.notification_small_imageview_playpause).performClick();
        runServices();
        assertEquals(StreamService.State.Playing, StreamService.mState);
        assertTrue(StreamService.stream.isPlaying());

        // the screen goes while the song plays: its progress updates go with it
        PlayerMainActivity activity = controller.get();
        // A callback is pending before destroy, so the next check shows that destroy removed it,
        // not that none was ever posted.
        assertTrue(activity.handler.hasCallbacks(activity.progressUpdate));
        controller.destroy();
        assertFalse(activity.handler.hasCallbacks(activity.progressUpdate));
    }
}
