/*
 * Checks that songs added to the media store appear, sorted, on the song, artist and album
 * screens, and that tapping an artist lists only that artist's albums.
 */
package com.cytevia.musicmp3player;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import java.util.Arrays;

public class MediaStoreTest extends MusicTestBase {

    @Test
    public void songsFillTheSongArtistAndAlbumScreens() throws Exception {
        addSong(musicDir, "Blue", "Ann", "Sky");
        addSong(musicDir, "Green", "Ann", "Sky");
        addSong(musicDir, "Gold", "Ann", "Sun");
        addSong(musicDir, "Alpha", "Bob", "Sea");
        PlayerMainActivity activity = startApp();
        // Each row reads title then artist, ordered by title rather than by insertion order.
        assertEquals(Arrays.asList("Alpha Bob", "Blue Ann", "Gold Ann", "Green Ann"),
                rows(activity.findViewById(R.id.allMusicRecycler_view)));

        activity.changeFragment(1);
        idle();
        ListView artists = activity.findViewById(R.id.allArtistRecycler_view);
        // Ann counts 2 albums, Sky and Sun, although she has three songs.
        assertEquals(Arrays.asList("Ann 2 Albums", "Bob 1 Albums"), rows(artists));

        activity.changeFragment(2);
        idle();
        // Each album row shows the album name, its artist and its song count, ordered by album
        // name.
        assertEquals(Arrays.asList("Sea Bob 1 Songs", "Sky Ann 2 Songs", "Sun Ann 1 Songs"),
                rows(activity.findViewById(R.id.allAlbumeRecycler_view)));
    }

    @Test
    public void anArtistRowOpensOnlyThatArtistsAlbums() throws Exception {
        addSong(musicDir, "Blue", "Ann", "Sky");
        addSong(musicDir, "Alpha", "Bob", "Sea");
        addSong(musicDir, "Beta", "Bob", "Sand");
        PlayerMainActivity activity = startApp();
        activity.changeFragment(1);
        idle();

        // Row 1 is Bob, since artists are listed Ann, then Bob.
        tap(activity.findViewById(R.id.allArtistRecycler_view), 1);
        idle();
        assertEquals("Artist Songs", PlayerMainActivity.mToolbar.getTitle().toString());
        // Bob's two albums, Sea and Sand, appear in name order.
        assertEquals(Arrays.asList("Sand Bob 1 Songs", "Sea Bob 1 Songs"),
                rows(activity.findViewById(R.id.allAlbumeRecycler_view)));
    }
}
