/*
 * Sets songs from the all songs list, the favourites list and a playlist as ringtone, notification
 * or alarm through their option menus. Each test then checks the media store: the copied file's
 * row must be the system default for each type and carry that type's flag.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

public class SongOptionsTest extends MusicTestBase {

    @Test
    public void aSongBecomesTheRingtone() throws Exception {
        addSong(musicDir, "Blue", "Ann", "Sky");
        PlayerMainActivity activity = startApp();
        ViewGroup list = activity.findViewById(R.id.allMusicRecycler_view);

        list.getChildAt(0).findViewById(R.id.imgOptionItem).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup listener with the ringtone item directly, as ScreensTest.chooseOption
        // does, here on the all songs list.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_defautRingtone));

        // the song is copied to the ringtones folder, which the media store then holds as a ringtone
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone URI ends in the media row's id, so its last path segment selects
        // that row.
        Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_RINGTONE},
                MediaStore.Audio.Media._ID + "=?", new String[] {ringtone.getLastPathSegment()}, null);
        assertTrue(row.moveToFirst());
        assertTrue(row.getString(0).endsWith("/Ringtones/Blue.mp3"));
        assertEquals(1, row.getInt(1));
        row.close();
    }

    @Test
    public void aSongSetAsOneToneBecomesTheOthersToo() throws Exception {
        long blue = addSong(musicDir, "Blue", "Ann", "Sky");
        long cold = addSong(musicDir, "Cold", "Cid", "Ice");
        // Cold goes into the only playlist, so row 0 of that playlist is Cold. The playlist id is
        // text and is parsed back to an int.
        PlayerUtils.writePlaylist(app, "Road", null);
        PlayerUtils.addToPlaylist(app, Integer.parseInt(PlayerUtils.getPlaylist(app).get(0).getPlaylistId()),
                String.valueOf(cold));
        PlayerMainActivity activity = startApp();
        new DatabaseHelper(activity).addFavorite((int) blue);

        activity.changeFragment(6);
        idle();
        ListView favorites = activity.findViewById(R.id.allMusicRecycler_view);
        // Favourites row 0 is Blue, set as notification first and ringtone second. assertTone then
        // needs both defaults to name one media row.
        ScreensTest.chooseOption(favorites, R.id.action_notif);
        ScreensTest.chooseOption(favorites, R.id.action_defautRingtone);
        assertTone("/Ringtones/Blue.mp3", RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE);

        ScreensTest.openPlaylist(activity, 0);
        ListView songs = activity.findViewById(R.id.allMusicRecycler_view);
        ScreensTest.chooseOption(songs, R.id.action_defautRingtone);
        ScreensTest.chooseOption(songs, R.id.action_notif);
        ScreensTest.chooseOption(songs, R.id.action_alram);
        assertTone("/Ringtones/Cold.mp3", RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION,
                RingtoneManager.TYPE_ALARM);
    }

    /** Each tone type is the one media store row of the copied file, and that row is marked as each type. */
    private void assertTone(String path, int... types) {
        // The leading % in the LIKE pattern matches any folder, so only the end of the file path
        // has to agree.
        Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_RINGTONE,
                        MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_ALARM},
                MediaStore.Audio.Media.DATA + " LIKE ?", new String[] {"%" + path}, null);
        // Only the first matching row is read, and every type passed in must resolve to that row's
        // id.
        assertTrue(row.moveToFirst());
        for (int type : types) {
            assertEquals(row.getString(0), RingtoneManager.getActualDefaultRingtoneUri(app, type).getLastPathSegment());
            // Maps a type to its column in the projection: ringtone gives 1, notification 2, and
            // any other type 3, the IS_ALARM flag.
            int column = type == RingtoneManager.TYPE_RINGTONE ? 1 : type == RingtoneManager.TYPE_NOTIFICATION ? 2 : 3;
            assertEquals(1, row.getInt(column));
        }
        row.close();
    }
}
