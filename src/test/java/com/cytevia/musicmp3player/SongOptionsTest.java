package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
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
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.action_defautRingtone));

        // the song is copied to the ringtones folder, which the media store then holds as a ringtone
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
        Cursor row = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_RINGTONE},
                MediaStore.Audio.Media._ID + "=?", new String[] {ringtone.getLastPathSegment()}, null);
        assertTrue(row.moveToFirst());
        assertTrue(row.getString(0).endsWith("/Ringtones/Blue.mp3"));
        assertEquals(1, row.getInt(1));
        row.close();
    }
}
