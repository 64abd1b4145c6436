package com.cytevia.musicmp3player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.media.MediaStoreProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's part for the tests: an offline phone with storage allowed and the media store stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class MusicTestBase {

    Application app;
    File musicDir;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // No active network, so ConnectionDetector reports the phone as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Registers the provider under the "media" authority, so MediaStore audio URIs resolve to
        // it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // the app keeps its state in statics, which live as long as the test class loader
        Constant.PLAY_LIST = new ArrayList<>();
        Constant.repeatActiveState = Constant.LISTCYCLE;
        Constant.playlistID = -1;
        Constant.SKIN_BG_PATH = Environment.getExternalStorageDirectory() + "/.skin/";
        PlayerMainActivity.play_position = 0;
        PlayerMainActivity.status = "";
        StreamService.stream = null;
        StreamService.mState = StreamService.State.Retrieving;
        StreamService.mShowingNotification = false;
        musicDir = new File(Environment.getExternalStorageDirectory(), "Music");
        musicDir.mkdirs();
    }

    /** Puts a song file into the media store, as the media scanner does, and tells the player its length. */
    long addSong(File dir, String title, String artist, String album) throws Exception {
        dir.mkdirs();
        File file = new File(dir, title + ".mp3");
        // An empty file is enough for the path to exist. The song's length comes from the media
        // info below.
        new FileOutputStream(file).close();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // Each song is 60000 ms long, one minute, and prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The row id is the last path segment of the URI the insert returns.
        return Long.parseLong(uri.getLastPathSegment());
    }

    PlayerMainActivity startApp() {
        PlayerMainActivity activity = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Taps a row of the All Songs screen and lets the player start that song. */
    void playRow(PlayerMainActivity activity, int row) throws Exception {
        // the disk turns while a song plays: frames must only come as the clock moves
        ShadowChoreographer.setPaused(true);
        ViewGroup list = activity.findViewById(R.id.allMusicRecycler_view);
        // The click listener sits on the inner item, not on the row itself.
        list.getChildAt(row).findViewById(R.id.relAllSongItem).performClick();
        // Services started by the click are only queued here, so they must be run by hand.
        runServices();
        // 100 ms lets posted work, such as preparing and starting the player, take place.
        idleFor(100);
    }

    /** Runs the services started so far, as the system would, each command in a fresh instance. */
    void runServices() throws Exception {
        Intent intent;
        // Also picks up services that these commands start in turn. Only statics carry state from
        // one command to the next.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(service, intent).create().startCommand(0, 1);
        }
    }

    /** A finger tap on a row of a list: down, then up at its centre. */
    static void tap(ListView list, int row) {
        View child = list.getChildAt(row);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well under the long-press timeout, so it counts as a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static void idle() {
        // Runs only the tasks that are already due. idleFor also moves the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The texts of the visible rows of a list, one string a row. */
    static List<String> rows(ViewGroup list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Drops the trailing space that texts() leaves after the last text.
            rows.add(texts(list.getChildAt(i)).trim());
        }
        return rows;
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            // A visible TextView adds its text and a space, e.g. "Blue " then "Ann ". GONE or
            // INVISIBLE text adds nothing.
            return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                s.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return s.toString();
    }
}
