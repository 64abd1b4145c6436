/*
 * Streams audio from a started service around one static MediaPlayer, driven by command strings
 * that arrive in the "cmd" extra of start intents. Before a play command, setSongItem copies the
 * song into the static sItem and records the PlayerMainActivity whose play buttons, duration and
 * seek bar the service updates. Play and next build a fresh player and prepare it asynchronously;
 * onPrepared then takes a partial wake lock, starts playback and posts an ongoing notification.
 * Pause toggles between Playing and Paused through the static mState, while stop and errors
 * release the player and the wake lock. Notification buttons send PendingIntents to
 * NotificationService.
 */
package com.cytevia.musicmp3player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;

@SuppressLint("NewApi")
public class StreamService extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener {

    /**
     * Shared player. createMediaPlayer replaces it, and onError, onDestroy and streamErrorHandler
     * set it to null, so callers must check for null.
     */
    public static MediaPlayer stream;
    public static int serviceAvailable = 0;
    private static String songTitle = "";
    /**
     * Partial wake lock held while playing. onPrepared replaces it, and it is released on pause,
     * stop, error and destroy.
     */
    public static PowerManager.WakeLock wl;
    static String PAUSE = "pause";
    static String ACTION_PLAY = "com.cytevia.musicmp3player.action.PLAY";
    static String ACTION_STOP = "com.cytevia.musicmp3player.action.STOP";
    static String ACTION_NEXT = "com.cytevia.musicmp3player.action.NEXT";
    static String ACTION_PREVIOUS = "com.cytevia.musicmp3player.action.PREVIOUS";
    static String ACTION_PAUSE = "com.cytevia.musicmp3player.action.PAUSE";
    private static final int PLAYBACKSERVICE_NOTIFICATION_ID = 13;
    /**
     * Nothing is posted by updateNotification or updateNotificationPlayState unless this is true;
     * when it is false, the commands that would refresh the notification cancel it instead. This
     * class only reads it.
     */
    static boolean mShowingNotification;
    static String ACTION_UPDATE_NOTIFICATION = "com.cytevia.musicmp3player.action.UPDATE";
    Handler mNotificationHandler = new Handler();
    /**
     * Song to play. setSongItem overwrites its fields rather than replacing the object.
     */
    static SongModel sItem = new SongModel();
    String cmdStr;
    /**
     * Set in onCreate. onPrepared uses it to reach the PowerManager and the app name.
     */
    static StreamService mInstance;
    /**
     * Activity whose play buttons, duration field and seek-bar updater the service drives. Only
     * setSongItem sets it, and many playback callbacks dereference it, so setSongItem must run
     * before any play command.
     */
    static PlayerMainActivity playerMainActivity;
    private Notification mNotification;
    private RemoteViews mSmallNotificationView;
    private RemoteViews mLargeNotificationView;
    private String TAG = "Notification Player";
    static String STOP = "stop";
    /**
     * Returned by getBufferPercentage; written only through setBufferPosition.
     */
    private int mBufferPosition;
    /**
     * Starts as Retrieving. It becomes Preparing after initMediaPlayer, Playing in onPrepared and
     * startMusic, Paused in pauseMusic, and Stopped in stop and onError.
     */
    static StreamService.State mState = StreamService.State.Retrieving;
    static String PLAY = "play";

    enum State {
        Retrieving, Stopped, Preparing, Playing, Paused
    }

    @Override
    public void onCreate() {
        // Lets static and callback code reach this service instance.
        StreamService.mInstance = this;
    }

    //update play/pause button
    public void toggleButtons(ImageView imageView, String play) {
        // Delegates to the activity; the PLAY or STOP string chooses which icon it shows.
        playerMainActivity.toggleButtons(imageView, play);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Null intents, such as a sticky restart can deliver, and intents without a "cmd" extra do
        // nothing.
        if (intent != null) {
            try {
                cmdStr = intent.getStringExtra("cmd");

                if (cmdStr != null) {

                    setCommand(cmdStr);

                }
            } catch (Exception ee) {
                ee.printStackTrace();
                // Any exception that reaches this catch cancels the notification.
                gotoIdleState();
            }

        }

        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;
    }
    /**
     * Dispatches on exact equality with the ACTION_* strings, and unknown strings do nothing.
     * Every exception is caught and printed, so a failing command leaves state as it was at the
     * point of failure.
     */
    public void setCommand(String cmdStr) {
        try {

            if (cmdStr.equals(ACTION_UPDATE_NOTIFICATION)) {
                if (mShowingNotification) {
                    updateNotification();
                } else {
                    gotoIdleState();
                }
            } else if (cmdStr.equals(ACTION_PLAY)) {
                System.out.println("ACTION_ PLAY Service");
                createMediaPlayer();
                initMediaPlayer();

            } else if (cmdStr.equals(ACTION_STOP)) {
                System.out.println("ACTION_STOP Service");

                // Stop acts only while audio is actually playing; a paused player is left alone.
                if (stream != null && stream.isPlaying()) {
                    stop(true);
                }

            } else if (cmdStr.equals(ACTION_PAUSE)) {

                // Pause works as a toggle: Paused resumes and Playing pauses. Any other state,
                // such as Retrieving, Preparing or Stopped, starts the current song from scratch.
                // Example: after onError sets Stopped, ACTION_PAUSE rebuilds and prepares the
                // player.
                if (mState.equals(StreamService.State.Paused)) {
                    System.out.println("Music start");
                    startMusic();
                    if (mShowingNotification) {
                        updateNotification();
                    } else {
                        gotoIdleState();
                    }
                } else if (mState.equals(StreamService.State.Playing)) {
                    System.out.println("Music Pause");
                    pauseMusic();
                    if (mShowingNotification) {
                        updateNotification();
                    } else {
                        gotoIdleState();
                    }
                } else {
                    System.out.println("music is restarted");
                    createMediaPlayer();
                    initMediaPlayer();

                }
            } else if (cmdStr.equals(ACTION_NEXT)) {
                // Next reloads whatever sItem holds, so the next song must be set through
                // setSongItem first.
                createMediaPlayer();
                initMediaPlayer();

            }

        } catch (NullPointerException ex) {
            ex.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Copies id, name, artist, image and URL into the shared sItem. It then stores the activity
     * cast to PlayerMainActivity; any other Activity type throws ClassCastException.
     */
    public static void setSongItem(SongModel songModel, Activity activity) {

        StreamService.sItem.setSongId(songModel.getSongId());
        StreamService.sItem.setSongName(songModel.getSongName());
        StreamService.sItem.setSongArtistName(songModel.getSongArtistName());
        StreamService.sItem.setImageUrl(songModel.getImageUrl());
        StreamService.sItem.setSongUrl(songModel.getSongUrl());
        songModel.setInList(songModel.getIsInList());

        playerMainActivity = (PlayerMainActivity) activity;


    }

    /**
     * Releases any previous player before making a new one, so only one native player is held.
     * This service is registered for the prepared, error and buffering callbacks, but not for
     * completion.
     */
    void createMediaPlayer() {

        if (stream != null) {
            stream.release();
        }
        stream = new MediaPlayer();
        stream.setOnPreparedListener(this);
        stream.setOnErrorListener(this);
        stream.setOnBufferingUpdateListener(this);
        stream.setAudioStreamType(AudioManager.STREAM_MUSIC);

    }

    /**
     * Needs the player from createMediaPlayer. With an empty URL, no data source is set.
     */
    private void initMediaPlayer() {


        try {
            stream.reset();
            if (!sItem.getSongUrl().equals("")) {
                System.out.println(sItem.getSongUrl());
                stream.setDataSource(sItem.getSongUrl());
            }
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            // A bad URL or an I/O failure goes to onError and returns early, leaving mState
            // unchanged.
            onError(stream, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        try {
            // An IllegalStateException from prepareAsync is ignored, and mState still becomes
            // Preparing.
            stream.prepareAsync();

        } catch (IllegalStateException ex) {


        }
        mState = StreamService.State.Preparing;
    }

    @Override
    public void onDestroy() {
        System.out.println("service is destroy");
        // Releases the player and the wake lock and nulls both, then cancels the notification.
        if (stream != null) {
            stream.release();
            stream = null;
        }
        if (wl != null && wl.isHeld()) {

            wl.release();
            wl = null;
        }
        gotoIdleState();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Shows a toast placed 100 px below the top center, resets both play buttons and sets
     * serviceAvailable to 0. It then stops and releases the player, so stream must be non-null
     * here.
     */
    public void streamErrorHandler() {

        Toast mytoast = Toast
                .makeText(this, "Network error", Toast.LENGTH_LONG);
        mytoast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);

        mytoast.show();
        toggleButtons(playerMainActivity.imgPlayBottom, PLAY);
        toggleButtons(playerMainActivity.imgPlayFullplayer, PLAY);

        serviceAvailable = 0;
        stream.stop();
        stream.release();
        stream = null;

    }

    @Override
    public void onPrepared(MediaPlayer mp) {

        // Drops any lock still held before the field is replaced, then acquires a new partial lock
        // tagged with the app name so the CPU keeps running while streaming.
        releaseWakeLock();
        PowerManager pManager = (PowerManager) StreamService.mInstance
                .getSystemService(Context.POWER_SERVICE);
        wl = pManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                mInstance.getResources().getString(R.string.app_name));
        wl.acquire();
        stream.start();
        mState = StreamService.State.Playing;
        // The duration is stored before updateNotification runs, because the large notification
        // view reads it for its duration text.
        playerMainActivity.mediaFileLengthInMilliseconds = stream.getDuration();
        updateNotification();
        System.out.println("Song Duration ="
                + playerMainActivity.mediaFileLengthInMilliseconds);
        toggleButtons(playerMainActivity.imgPlayBottom, STOP);
        toggleButtons(playerMainActivity.imgPlayFullplayer, STOP);


        try {
            // Failures in the seek-bar updater are printed so they cannot interrupt playback.
            playerMainActivity.primarySeekBarProgressUpdater();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        stream.release();
        stream = null;
        mState = StreamService.State.Stopped;
        releaseWakeLock();
        Toast.makeText(this, "Network error", Toast.LENGTH_LONG).show();
        toggleButtons(playerMainActivity.imgPlayBottom, PLAY);
        toggleButtons(playerMainActivity.imgPlayFullplayer, PLAY);
        return false;
    }

    //pause audio
    public void pauseMusic() {

        // Acts only in Playing; other states are ignored. The wake lock is dropped while paused.
        if (mState.equals(StreamService.State.Playing)) {
            stream.pause();
            mState = StreamService.State.Paused;
            releaseWakeLock();
            updateNotificationPlayState();
            toggleButtons(playerMainActivity.imgPlayBottom, PLAY);
            toggleButtons(playerMainActivity.imgPlayFullplayer, PLAY);
        }
    }


    // lets the device sleep while no song plays
    private void releaseWakeLock() {
        // Keeps the lock object, so startMusic can acquire it again.
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }

    //start audio
    public void startMusic() {

        // Does nothing while Retrieving or Preparing, because in Preparing onPrepared starts
        // playback itself. Otherwise it starts the player, reacquires the existing wake lock and
        // refreshes the notification icon, buttons and seek bar.
        if (mState.equals(StreamService.State.Preparing)
                || mState.equals(StreamService.State.Retrieving)) {

        } else {
            stream.start();
            mState = StreamService.State.Playing;
            if (wl != null) {
                wl.acquire();
            }
            updateNotificationPlayState();
            toggleButtons(playerMainActivity.imgPlayBottom, STOP);
            toggleButtons(playerMainActivity.imgPlayFullplayer, STOP);
            try {
                playerMainActivity.primarySeekBarProgressUpdater();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //stop audio player
    private void stop(boolean jumpToIdle) {
        // After releasing, the field still points to the released player. mState Stopped makes the
        // next ACTION_PAUSE rebuild it, and the notification is cancelled.
        if (stream != null) {
            stream.stop();
            stream.release();
            mState = StreamService.State.Stopped;
            releaseWakeLock();
            toggleButtons(playerMainActivity.imgPlayBottom, PLAY);
            toggleButtons(playerMainActivity.imgPlayFullplayer, PLAY);

            gotoIdleState();
        }
    }

    public int getMusicDuration() {
        // Requires a non-null, prepared player.
        return stream.getDuration();
    }

    public int getBufferPercentage() {
        return mBufferPosition;
    }

    protected void setBufferPosition(int progress) {
        mBufferPosition = progress;
    }

    /**
     * update notification
     */
    public void updateNotification() {

        // Rebuilds both RemoteViews and the Notification from scratch on each call, then posts
        // them under one fixed id, replacing the earlier notification.
        if (mShowingNotification) {

            Log.d(TAG, "updateNotification");

            // Fallback text used when sItem is null.
            String name = "Untitle", artist = "Untitle";

            if (sItem != null) {
                artist = sItem.getSongArtistName();
                name = sItem.getSongName();
            }
            NotificationService.setContext(playerMainActivity);
            Intent mIntent;

            // All four PendingIntents use request code 0 with FLAG_UPDATE_CURRENT. They stay
            // distinct because each intent has a different action, and the action takes part in
            // intent matching.
            mIntent = new Intent(NotificationService.ACTION_PREVIOUS, null, this, NotificationService.class);
            PendingIntent previousPendingIntent = PendingIntent.getService(this, 0, mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mIntent = new Intent(NotificationService.ACTION_PLAYPAUSE, null, this, NotificationService.class);
            PendingIntent playPausePendingIntent = PendingIntent.getService(this, 0, mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mIntent = new Intent(NotificationService.ACTION_NEXT, null, this, NotificationService.class);
            PendingIntent nextPendingIntent = PendingIntent.getService(this, 0, mIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mIntent = new Intent(NotificationService.ACTION_STOP, null, this, NotificationService.class);
            PendingIntent stopPendingIntent = PendingIntent.getService(this,
                    0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // JELLY_BEAN and newer get the regular small layout, while older versions use a compat
            // layout; only the newer versions get the expanded view below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mSmallNotificationView = new RemoteViews(getPackageName(),
                        R.layout.notification_small);
            } else {
                mSmallNotificationView = new RemoteViews(getPackageName(),
                        R.layout.notification_small_compat);
            }

            mSmallNotificationView.setTextViewText(
                    R.id.notification_small_textview, name);

            if (TextUtils.isEmpty(name)) {
                mSmallNotificationView.setTextViewText(
                        R.id.notification_small_textview2, artist);
            } else {
                mSmallNotificationView.setTextViewText(
                        R.id.notification_small_textview2, artist);
            }
            // Shows a pause image while playing and a play image in every other state.
            if (mState == StreamService.State.Playing) {

                mSmallNotificationView.setImageViewResource(
                        R.id.notification_small_imageview_playpause,
                        R.drawable.btnpauseselector);
            } else {
                mSmallNotificationView.setImageViewResource(
                        R.id.notification_small_imageview_playpause,
                        R.drawable.btnplayselector);
            }
            mSmallNotificationView.setOnClickPendingIntent(
                    R.id.notification_small_imageview_playpause,
                    playPausePendingIntent);
            mSmallNotificationView.setOnClickPendingIntent(
                    R.id.notification_small_imageview_next, nextPendingIntent);
            mSmallNotificationView.setOnClickPendingIntent(
                    R.id.notification_small_imageview_exit, stopPendingIntent);

            // Ongoing, so the user cannot swipe it away, and given the highest priority so it
            // sorts near the top.
            NotificationCompat.Builder builder = new NotificationCompat.Builder( this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(name).setContentText("Content Name")
                    .setOngoing(true).setPriority(Notification.PRIORITY_MAX)
                    .setContent(mSmallNotificationView);

            // Tapping the body reopens PlayerMainActivity; SINGLE_TOP reuses it when it is already
            // on top instead of stacking another copy.
            Intent intent = new Intent(StreamService.this, PlayerMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(StreamService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            mNotification = builder.build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                mLargeNotificationView = new RemoteViews(getPackageName(),
                        R.layout.notification_large);

                mLargeNotificationView.setTextViewText(
                        R.id.notification_large_textview, name);
                mLargeNotificationView.setTextViewText(
                        R.id.notification_large_textview2, artist);
                mLargeNotificationView.setTextViewText(
                        R.id.notification_large_textview3, Constant.getTotalDuration(playerMainActivity.mediaFileLengthInMilliseconds));
                if (mState == StreamService.State.Playing) {

                    mLargeNotificationView.setImageViewResource(
                            R.id.notification_large_imageview_playpause,
                            R.drawable.btnpauseselector);
                } else {
                    mLargeNotificationView.setImageViewResource(
                            R.id.notification_large_imageview_playpause,
                            R.drawable.btnplayselector);
                }

                mLargeNotificationView.setOnClickPendingIntent(
                        R.id.notification_large_imageview_previous,
                        previousPendingIntent);
                mLargeNotificationView.setOnClickPendingIntent(
                        R.id.notification_large_imageview_playpause,
                        playPausePendingIntent);
                mLargeNotificationView.setOnClickPendingIntent(
                        R.id.notification_large_imageview_next,
                        nextPendingIntent);
                mLargeNotificationView.setOnClickPendingIntent(
                        R.id.notification_large_imageview_exit,
                        stopPendingIntent);
                // Attaches the expanded layout shown when the notification is pulled open.
                mNotification.bigContentView = mLargeNotificationView;
                // Artwork loads are posted to the main looper, because Picasso's into() must be
                // called on the main thread. Each load draws a 50x50 image and notifies the same
                // id again with the art in place.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                                             @Override
                                                             public void run() {
                                                                 loadImageIntoNotification(getApplicationContext(), sItem.getImageUrl(),
                                                                         mSmallNotificationView,
                                                                         R.id.notification_small_imageview_albumart,
                                                                         PLAYBACKSERVICE_NOTIFICATION_ID, mNotification,
                                                                         50, true);

                                                                 loadImageIntoNotification(getApplicationContext(), sItem.getImageUrl(),
                                                                         mLargeNotificationView,
                                                                         R.id.notification_large_imageview_albumart,
                                                                         PLAYBACKSERVICE_NOTIFICATION_ID, mNotification,
                                                                         50, true);
                                                             }
                                                         }
                );

            }

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Posting under the fixed id replaces any notification already shown by this service.
            mNotificationManager.notify(PLAYBACKSERVICE_NOTIFICATION_ID, mNotification);
        }
    }

    /**
     * Swaps only the play/pause image on the existing views instead of rebuilding them. Picasso
     * loads the drawable and notifies mNotification again under the same id, and views still null
     * because no notification was built yet are skipped.
     */
    public void updateNotificationPlayState() {
        if (mShowingNotification) {
            Log.d(TAG, "updateNotificationPlayState()");
            int playPauseResource = (mState == StreamService.State.Playing ? R.drawable.btnpauseselector : R.drawable.btnplayselector);
            if (mLargeNotificationView != null) {
                loadDrawableIntoNotification(getApplicationContext(),
                        playPauseResource, mLargeNotificationView,
                        R.id.notification_large_imageview_playpause,
                        PLAYBACKSERVICE_NOTIFICATION_ID, mNotification);

            }
            if (mSmallNotificationView != null) {
                loadDrawableIntoNotification(getApplicationContext(),
                        playPauseResource, mSmallNotificationView,
                        R.id.notification_small_imageview_playpause,
                        PLAYBACKSERVICE_NOTIFICATION_ID, mNotification);

            }
        }
    }

    public static void loadDrawableIntoNotification(Context mContext, int drawableId, RemoteViews view, int viewId, int notificationId, Notification notification) {
        Picasso.with(mContext).load(drawableId).into(view, viewId, notificationId, notification);
    }

    public static void loadImageIntoNotification(Context mContext, String url, RemoteViews view, int viewId, int notificationId, Notification notification, int imageSize, boolean resize) {

        // A null or empty URL loads the blank-art drawable directly; a real URL falls back to that
        // same drawable on error. imageSize sets both width and height.
        if (url != null && !TextUtils.isEmpty(url)) {
            Picasso.with(mContext).load(url).error(R.drawable.songs_blankart).resize(imageSize, imageSize).into(view, viewId, notificationId, notification);

        } else {
            Picasso.with(mContext).load(R.drawable.songs_blankart).resize(imageSize, imageSize).into(view, viewId, notificationId, notification);

        }

    }

    /**
     * Only cancels the notification; playback is not touched.
     */
    private void gotoIdleState() {
        System.out.println("Notification go to idle state");

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        manager.cancel(PLAYBACKSERVICE_NOTIFICATION_ID);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task takes the notification away but does not stop the player here.
        super.onTaskRemoved(rootIntent);
        gotoIdleState();
    }
}
