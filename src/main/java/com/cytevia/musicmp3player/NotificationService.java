/*
 * Turns notification button actions, delivered as start intents, into playback calls. Previous and
 * next go straight to the PlayerMainActivity stored by setContext, so setContext must run before
 * either arrives, or playerMainActivity is still null. Play/pause and stop are passed on to
 * StreamService as a "cmd" extra. Stop also clears StreamService's notification flag and cancels
 * the notification with id 13.
 */
package com.cytevia.musicmp3player;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NotificationService extends Service {

    static final String ACTION_PREVIOUS = "com.cytevia.musicmp3player.notification.PREVIOUS";
    static final String ACTION_PLAYPAUSE = "com.cytevia.musicmp3player.notification.PLAYPAUSE";
    static final String ACTION_NEXT = "com.cytevia.musicmp3player.notification.NEXT";
    static final String ACTION_STOP = "com.cytevia.musicmp3player.notification.STOP";
    // same id as StreamService's playback notification
    private static final int PLAYBACKSERVICE_NOTIFICATION_ID = 13;
    static PlayerMainActivity playerMainActivity;

    static void setContext(PlayerMainActivity activity) {
        playerMainActivity = activity;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        if (ACTION_PREVIOUS.equals(action)) {
            playerMainActivity.playPrevious();
        } else if (ACTION_NEXT.equals(action)) {
            playerMainActivity.playNext();
        } else if (ACTION_PLAYPAUSE.equals(action)) {
            PlayerMainActivity.status = "play_pause";
            Intent pauseSong = new Intent(this, StreamService.class);
            pauseSong.putExtra("cmd", StreamService.ACTION_PAUSE);
            startService(pauseSong);
        } else if (ACTION_STOP.equals(action)) {
            Intent stopSong = new Intent(this, StreamService.class);
            stopSong.putExtra("cmd", StreamService.ACTION_STOP);
            startService(stopSong);
            StreamService.mShowingNotification = false;
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.cancel(PLAYBACKSERVICE_NOTIFICATION_ID);
        }
        // START_NOT_STICKY keeps the system from restarting this service with a null intent after
        // it is killed, a case that intent.getAction() above could not handle.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding is not supported.
        return null;
    }
}
