package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class PlayerControlsTest extends MusicTestBase {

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

        app.sendBroadcast(callState(TelephonyManager.EXTRA_STATE_RINGING));
        idleFor(100);
        runServices();
        assertFalse(StreamService.stream.isPlaying());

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
        shadowOf(sensorManager).addSensor(accelerometer);
        PlayerMainActivity activity = playFirstOfTwoSongs();

        shake(sensorManager, accelerometer);
        assertEquals(0, PlayerMainActivity.play_position);

        activity.changeFragment(7);
        idleFor(100);
        activity.findViewById(R.id.imgShakeOnOff).performClick();
        shake(sensorManager, accelerometer);
        assertEquals(1, PlayerMainActivity.play_position);
        assertEquals("Blue", StreamService.sItem.getSongName());
    }

    private static Intent callState(String state) {
        return new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .setPackage("com.cytevia.musicmp3player")
                .putExtra(TelephonyManager.EXTRA_STATE, state);
    }

    private static void shake(SensorManager sensorManager, Sensor accelerometer) {
        for (float x : new float[] {0f, -25f}) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] {x, 0f, 9.8f}).build());
        }
    }
}
