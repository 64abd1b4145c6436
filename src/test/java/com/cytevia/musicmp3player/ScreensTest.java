/*
 * Walks the folder, playlist and skin screens through taps, name dialogs and popup menus, then
 * checks the rows, the fragment shown and what plays. The helpers at the end are also used by
 * SongOptionsTest. enterName, openPlaylist and chooseOption call idle after their taps so that the
 * next check sees the result.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ScreensTest extends MusicTestBase {

    @Test
    public void folderScreenOpensAFolderAndPlaysItsSongs() throws Exception {
        addSong(new File(musicDir, "Rock"), "Stone", "Ann", "Hard");
        addSong(new File(musicDir, "Jazz"), "Swing", "Bob", "Cool");
        addSong(new File(musicDir, "Rock"), "Roll", "Ann", "Hard");
        addSong(new File(musicDir, "Rock/Live"), "Encore", "Ann", "Live");
        PlayerMainActivity activity = startApp();
        activity.changeFragment(3);
        idle();
        ListView folders = activity.findViewById(R.id.allFolderRecycler_view);
        // Each row is a folder name followed by its parent path with a trailing slash. Rock/Live
        // gets its own row, named Live, apart from Rock.
        assertEquals(Arrays.asList("Live " + musicDir + "/Rock/", "Rock " + musicDir + "/", "Jazz " + musicDir + "/"),
                rows(folders));

        // Row 1 is Rock, which holds Stone and Roll but not Encore, because Encore sits in the
        // Live subfolder.
        tap(folders, 1);
        assertTrue(shown(activity) instanceof FolderMusicFragment);
        ListView songs = activity.findViewById(R.id.allMusicRecycler_view);
        assertEquals(Arrays.asList("Roll Ann", "Stone Ann"), rows(songs));
        // Child 1 is Stone, and play_position is its row inside this folder, 1.
        songs.getChildAt(1).performClick();
        idle();
        assertEquals(1, PlayerMainActivity.play_position);
        assertEquals("Stone", StreamService.sItem.getSongName());

        // Back leaves the folder's songs and shows the folder list again.
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof FolderFragment);
    }

    @Test
    public void foldersOfOneNameInTwoPlacesAreListedApart() throws Exception {
        addSong(new File(musicDir, "Rock"), "Stone", "Ann", "Hard");
        addSong(new File(musicDir, "Live/Rock"), "Encore", "Ann", "Live");
        PlayerMainActivity activity = startApp();
        activity.changeFragment(3);
        idle();
        ListView folders = activity.findViewById(R.id.allFolderRecycler_view);
        // Both folders are named Rock, and only the parent path tells the two rows apart.
        assertEquals(Arrays.asList("Rock " + musicDir + "/Live/", "Rock " + musicDir + "/"), rows(folders));

        tap(folders, 0);
        // Row 0, the Rock under Live, shows only its own song, so a folder is matched by its full
        // path and not by its name.
        assertEquals(Collections.singletonList("Encore Ann"), rows(activity.findViewById(R.id.allMusicRecycler_view)));
    }

    @Test
    public void playlistIsCreatedRenamedAndDeleted() throws Exception {
        PlayerMainActivity activity = startApp();
        activity.changeFragment(4);
        idle();
        ListView list = activity.findViewById(R.id.allPlaylistRecycler_view);
        // The add button opens a name dialog, which enterName fills and confirms.
        activity.findViewById(R.id.imgAddPlaylist).performClick();
        enterName("Road");
        assertEquals(Collections.singletonList("Road 0 Songs"), rows(list));

        chooseOption(list, R.id.action_rename);
        enterName("Trip");
        assertEquals(Collections.singletonList("Trip 0 Songs"), rows(list));

        // Delete needs no name entered, so no enterName follows.
        chooseOption(list, R.id.action_delete);
        assertEquals(Collections.emptyList(), rows(list));
    }

    @Test
    public void playlistIsFilledPlayedAndKeptOnBack() throws Exception {
        // AsyncTasks now run at once on the calling thread, so any task a screen starts has
        // finished before the next check.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        addSong(musicDir, "Blue", "Ann", "Sky");
        addSong(musicDir, "Alpha", "Bob", "Sea");
        addSong(musicDir, "Cold", "Cid", "Ice");
        // A null song list gives an empty playlist, which the playlist screen shows as "0 Songs".
        PlayerUtils.writePlaylist(app, "Other", null);
        PlayerUtils.writePlaylist(app, "Road", null);
        PlayerMainActivity activity = startApp();
        openPlaylist(activity, 1);
        assertTrue(shown(activity) instanceof PlaylistMusicFragment);
        // Opening row 1 sets Constant.playlistID to the id of the second playlist that
        // PlayerUtils.getPlaylist returns. That id is text, so the number is compared as a string.
        assertEquals(PlayerUtils.getPlaylist(app).get(1).getPlaylistId(), String.valueOf(Constant.playlistID));

        activity.findViewById(R.id.addSongToPlaylist).performClick();
        idle();
        assertTrue(shown(activity) instanceof AddSongToPlaylistFragment);
        ListView choices = activity.findViewById(R.id.allAudioSongRecycler_view);
        // The add screen lists Alpha, Blue and Cold, so rows 0 and 2 pick Alpha and Cold.
        choices.getChildAt(0).performClick();
        choices.getChildAt(2).performClick();
        // Done writes the picks into the playlist and returns to its song list.
        activity.findViewById(R.id.imgDone).performClick();
        idle();
        ListView songs = activity.findViewById(R.id.allMusicRecycler_view);
        assertEquals(Arrays.asList("Alpha Bob", "Cold Cid"), rows(songs));

        // Opening the add screen and leaving with back, without Done, must leave the playlist as
        // it was.
        activity.findViewById(R.id.addSongToPlaylist).performClick();
        idle();
        activity.onBackPressed();
        idle();
        songs = activity.findViewById(R.id.allMusicRecycler_view);
        assertEquals(Arrays.asList("Alpha Bob", "Cold Cid"), rows(songs));
        // Child 1 is Cold, and play_position counts rows within the playlist.
        songs.getChildAt(1).performClick();
        idle();
        assertEquals(1, PlayerMainActivity.play_position);
        assertEquals("Cold", StreamService.sItem.getSongName());
    }

    @Test
    public void aPlaylistWrittenUnderANewNameHoldsItsSongs() throws Exception {
        long blue = addSong(musicDir, "Blue", "Ann", "Sky");
        long cold = addSong(musicDir, "Cold", "Cid", "Ice");
        // Cold is written before Blue, and the rows keep that order, not the title order.
        PlayerUtils.writePlaylist(app, "Road", new ArrayList<>(Arrays.asList(String.valueOf(cold), String.valueOf(blue))));
        PlayerMainActivity activity = startApp();
        openPlaylist(activity, 0);
        ListView songs = activity.findViewById(R.id.allMusicRecycler_view);
        assertEquals(Arrays.asList("Cold Cid", "Blue Ann"), rows(songs));

        // the heart marks the song itself, not its place in the playlist
        songs.getChildAt(0).performClick();
        activity.findViewById(R.id.imgFavorite).performClick();
        // Cold was row 0 of the playlist, and the favourite is stored under its media id.
        assertTrue(new DatabaseHelper(app).isFavorite(cold));
    }

    @Test
    public void songsCanBeAddedToAPlaylistBeforeStorageIsAllowed() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PlayerUtils.writePlaylist(app, "Road", null);
        // Storage permissions are denied before start, yet the add screen must still open.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayerMainActivity activity = startApp();
        openPlaylist(activity, 0);

        activity.findViewById(R.id.addSongToPlaylist).performClick();
        idle();
        assertTrue(shown(activity) instanceof AddSongToPlaylistFragment);
    }

    @Test
    public void emptyPlaylistNameIsRefused() throws Exception {
        PlayerUtils.writePlaylist(app, "Road", null);
        PlayerMainActivity activity = startApp();
        activity.changeFragment(4);
        idle();
        ListView list = activity.findViewById(R.id.allPlaylistRecycler_view);
        activity.findViewById(R.id.imgAddPlaylist).performClick();
        // A name made only of spaces is refused just like an empty one.
        enterName("  ");
        assertEquals("Please enter playlist name", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Road 0 Songs"), rows(list));

        // Clears the last toast, so the check below can only pass on a toast raised by the rename.
        ShadowToast.reset();
        chooseOption(list, R.id.action_rename);
        enterName("");
        assertEquals("Please enter playlist name", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Road 0 Songs"), rows(list));
    }

    @Test
    public void choosingASkinChecksItAndShowsItInThePlayer() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PlayerMainActivity activity = startApp();
        idleFor(3500);
        activity.changeFragment(5);
        idle();
        ListView skins = activity.findViewById(R.id.allSkinRecycler_view);
        // At first only the first skin is checked.
        assertEquals(Arrays.asList(true, false, false), checks(skins));
        ImageView background = activity.findViewById(R.id.playerSkinBg);
        ImageView thumb = skins.getChildAt(1).findViewById(R.id.skinThumb);
        // Picasso decodes on its own threads
        for (int i = 0; i < 100 && (background.getDrawable() == null || thumb.getDrawable() == null); i++) {
            idleFor(100);
            Thread.sleep(20);
        }
        Bitmap skin = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
        // Before the pick, the player's background is a different bitmap from the skin 2
        // thumbnail.
        assertNotSame(skin, ((BitmapDrawable) background.getDrawable()).getBitmap());

        skins.getChildAt(1).performClick();
        idle();
        // Row 1 is stored as the path ending in 2.jpg, so skin files are numbered from 1.
        assertEquals(Constant.SKIN_BG_PATH + "2.jpg", Constant.getSkinPathToPref(activity));
        assertEquals(Arrays.asList(false, true, false), checks(skins));
        // After the pick, the background holds the very same Bitmap object as the thumbnail, not
        // just one with equal pixels.
        assertSame(skin, ((BitmapDrawable) background.getDrawable()).getBitmap());
    }

    /**
     * Reads only the children the ListView has laid out, so rows scrolled out of view are missing
     * from the result.
     */
    static List<Boolean> checks(ListView skins) {
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < skins.getChildCount(); i++) {
            checks.add(((CheckBox) skins.getChildAt(i).findViewById(R.id.itemCheckBox)).isChecked());
        }
        return checks;
    }

    /**
     * Goes through the support fragment manager, so a fragment that is not an
     * android.support.v4.app.Fragment gives null here.
     */
    static Fragment shown(PlayerMainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * The latest AlertDialog's own view must be the EditText. The first idle lets the dialog show,
     * and the last lets the positive button's work reach the list.
     */
    static void enterName(String name) {
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the Playlist screen, then the playlist in the given row. */
    static void openPlaylist(PlayerMainActivity activity, int row) {
        activity.changeFragment(4);
        idle();
        ((ListView) activity.findViewById(R.id.allPlaylistRecycler_view)).getChildAt(row).performClick();
        idle();
    }

    /**
     * Always acts on the first row. It calls the popup's listener directly with the chosen item
     * instead of clicking through the menu.
     */
    static void chooseOption(ListView list, int itemId) {
        list.getChildAt(0).findViewById(R.id.imgOptionItem).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }
}
