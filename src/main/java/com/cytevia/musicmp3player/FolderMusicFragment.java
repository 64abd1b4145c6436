/*
 * Shows the songs of one folder by reusing the playlist song screen it extends. It hides the
 * add-to-playlist control, titles the toolbar with the folder's name, and fills the inherited list
 * and adapter with songs whose path lies directly in the "folderpath" argument.
 */
package com.cytevia.musicmp3player;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;

public class FolderMusicFragment extends PlaylistMusicFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        addSongToPlaylist.setVisibility(View.GONE);
        String folderPath = getArguments().getString("folderpath");
        PlayerMainActivity.context.setToolBarText(new File(folderPath).getName());

        // songs lying directly in the folder, not in its sub folders
        listSongs = new ArrayList<>();
        try {
            for (SongModel song : PlayerUtils.getAllSongList(getActivity(), -1)) {
                // With folderpath "/sdcard/Music/", "/sdcard/Music/a.mp3" has no '/' from index 14
                // on and is kept, while "/sdcard/Music/x/b.mp3" is dropped. A folderpath without
                // the trailing '/' finds a '/' at its own end and keeps nothing.
                if (song != null && song.getSongUrl().startsWith(folderPath)
                        && song.getSongUrl().indexOf("/", folderPath.length()) == -1) {
                    listSongs.add(song);
                }
            }
        } catch (Exception e) {
            // On a failure the songs gathered so far are still shown.
            e.printStackTrace();
        }
        adapter = new AllMusicAdapter(getActivity(), listSongs, this);
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        allMusicRecycler_view.setAdapter(scaleAdapter);
        return view;
    }
}
