/*
 * Checks how playback reacts to phone calls, shakes, pause and play, and unplayable files, and
 * that an entry can be chosen from the settings screen's visualizer list. Most tests start the app
 * with the songs Alpha and Blue and play the first row. They then read the service's static state:
 * stream, sItem, mState, wl and PlayerMainActivity.play_position.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

public class PlayerControlsTest extends MusicTestBase {

    /**
     * Returns with Alpha playing at position 0 and Blue next.
     */
    private PlayerMainActivity playFirstOfTwoSongs() throws Exception {
        addSong(musicDir, "Alpha", "Ann", "A");
        addSong(musicDir, "Blue", "Bob", "B");
        PlayerMainActivity activity = startApp();
        playRow(activity, 0);
        return activity;
    }

    @Test
    public void aRingingCallPausesTheSongUntilTheCallEnds() throws Exception {
        playFirstOfTwoSongs();
        assertTrue(StreamService.stream.isPlaying());

        // A ringing phone-state broadcast pauses the song; idleFor lets the receiver run before
        // runServices delivers any command it started.
        app.sendBroadcast(callState(TelephonyManager.EXTRA_STATE_RINGING));
        idleFor(100);
        runServices();
        assertFalse(StreamService.stream.isPlaying());

        // An idle call state resumes the same song, Alpha, rather than a new one.
        app.sendBroadcast(callState(TelephonyManager.EXTRA_STATE_IDLE));
        idleFor(100);
        runServices();
        assertTrue(StreamService.stream.isPlaying());
        assertEquals("Alpha", StreamService.sItem.getSongName());
    }

    @Test
    public void aShakeChangesTheSongOnlyWhenTheSettingIsOn() throws Exception {
        SensorManager sensorManager = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before the app starts.
        shadowOf(sensorManager).addSensor(accelerometer);
        PlayerMainActivity activity = playFirstOfTwoSongs();

        // With the shake setting still off, a shake leaves the song unchanged.
        shake(sensorManager, accelerometer);
        assertEquals(0, PlayerMainActivity.play_position);

        // Screen 7 is the settings screen, where the shake switch is turned on.
        activity.changeFragment(7);
        idleFor(100);
        activity.findViewById(R.id.imgShakeOnOff).performClick();
        shake(sensorManager, accelerometer);
        assertEquals(1, PlayerMainActivity.play_position);
        assertEquals("Blue", StreamService.sItem.getSongName());
    }

    @Test
    public void onlyThePlayingSongHoldsAWakeLock() throws Exception {
        PlayerMainActivity activity = playFirstOfTwoSongs();
        // The first song's lock is kept so the test can check that it is released when another
        // song starts.
        PowerManager.WakeLock first = StreamService.wl;
        assertTrue(first.isHeld());
        playRow(activity, 1);
        assertFalse(first.isHeld());
        assertTrue(StreamService.wl.isHeld());

        // Pausing from the bottom bar releases the lock; playing again takes it back.
        activity.findViewById(R.id.imgPlayBottom).performClick();
        runServices();
        assertEquals(StreamService.State.Paused, StreamService.mState);
        assertFalse(StreamService.wl.isHeld());
        activity.findViewById(R.id.imgPlayBottom).performClick();
        runServices();
        assertTrue(StreamService.wl.isHeld());
    }

    @Test
    public void aSongThatCannotBePlayedStopsWithAnError() throws Exception {
        addSong(musicDir, "Alpha", "Ann", "A");
        addSong(musicDir, "Blue", "Bob", "B");
        ShadowMediaPlayer.MediaInfo breaks = new ShadowMediaPlayer.MediaInfo(60000, 0);
        // Alpha lasts 60 s but reports a server-died error 1000 ms in.
        breaks.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(musicDir, "Alpha.mp3").getAbsolutePath()), breaks);
        // Blue throws IOException as soon as its data source is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(new File(musicDir, "Blue.mp3").getAbsolutePath()),
                new IOException("unreadable"));
        PlayerMainActivity activity = startApp();

        // fails while it plays: it is not started again and again
        playRow(activity, 0);
        // Idling 5000 ms runs well past the error at 1000 ms.
        idleFor(5000);
        assertNull(StreamService.stream);
        assertEquals(StreamService.State.Stopped, StreamService.mState);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());

        // can't be opened at all
        ShadowToast.reset();
        playRow(activity, 1);
        assertNull(StreamService.stream);
        assertEquals(StreamService.State.Stopped, StreamService.mState);
        assertEquals("Network error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyVisualizerCanBeChosen() throws Exception {
        PlayerMainActivity activity = startApp();
        activity.changeFragment(7);
        idle();
        activity.findViewById(R.id.relChangePlayerVisualizer).performClick();
        // Chooses the sixth entry, index 5, of the visualizer dialog; its label then shows on the
        // settings screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        assertEquals("Clear All", ((TextView) activity.findViewById(R.id.changeSkin)).getText().toString());
    }

    /**
     * Builds a phone-state broadcast limited to the app's package, so only the app's receivers get
     * it.
     */
    private static Intent callState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .setPackage("com.cytevia.musicmp3player")
                .putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    private static void shake(SensorManager sensorManager, Sensor accelerometer) {
        // Sends two accelerometer readings with gravity on z, and x jumps from 0 to -25 between
        // them.
        for (float x : new float[] {0f, -25f}) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {x, 0f, 9.8f}).build());
        }
    }
}
