/*
 * Lists the saved playlists and lets the user create, rename, delete, search and open them.
 * onCreateView builds the views, then loadPlaylist reads the playlists into listPlaylist and wraps
 * a fresh PlaylistAdapter in fade and scale animation adapters. Every change made through the name
 * dialog or the row menu is followed by another loadPlaylist. The adapter reads listPlaylist
 * directly, and its filter refills that same list from a snapshot taken when the adapter was
 * built. Opening a playlist stores its id in Constant.playlistID and replaces the container with
 * that playlist's song screen.
 */
package com.cytevia.musicmp3player;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class PlaylistFragment extends Fragment {

    RecyclerView allPlaylistRecycler_view;
    ImageView imgAddPlaylist;
    EditText edtPlaylistSearch;
    /**
     * The rows currently shown; loadPlaylist replaces this list, and the adapter's filter clears
     * and refills it in place.
     */
    ArrayList<PlaylistModel> listPlaylist = new ArrayList<>();
    PlaylistAdapter playlistAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.playlist_fragment, null);
        // Must run before loadPlaylist, which sets the adapter on the recycler view found here.
        initializeView(rootView);
        PlayerMainActivity.context.setToolBarText(getResources().getString(R.string.playlist));
        loadPlaylist();

        imgAddPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 makes showNameDialog create a playlist rather than rename one.
                showNameDialog("New Playlist", "", -1);
            }
        });

        edtPlaylistSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (playlistAdapter != null) {
                    // Leading and trailing spaces are ignored, so " rock " filters like "rock".
                    playlistAdapter.filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }

    private void initializeView(View rootView) {
        allPlaylistRecycler_view = rootView.findViewById(R.id.allPlaylistRecycler_view);
        allPlaylistRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        imgAddPlaylist = rootView.findViewById(R.id.imgAddPlaylist);
        edtPlaylistSearch = rootView.findViewById(R.id.edtPlaylistSearch);
    }

    // read the playlists again and show them
    void loadPlaylist() {
        try {
            // If reading fails, the previous list stays and is shown again.
            listPlaylist = PlayerUtils.getPlaylist(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new adapter is built each time, so its filter snapshot holds the freshly read
        // playlists. Search text already typed is not applied again until the text changes.
        playlistAdapter = new PlaylistAdapter();
        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(playlistAdapter);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
        allPlaylistRecycler_view.setAdapter(scaleAdapter);
    }

    // playlistId -1 creates a new playlist, else renames that one
    void showNameDialog(String title, String name, final int playlistId) {
        final EditText edtName = new EditText(getActivity());
        edtName.setText(name);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(title);
        alert.setView(edtName);
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String playlistName = edtName.getText().toString().trim();
                // An empty or blank name only shows a message. The dialog still closes, as an
                // alert dialog does after a button press, so nothing is saved.
                if (playlistName.length() == 0) {
                    Toast.makeText(getActivity(), "Please enter playlist name", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    if (playlistId == -1) {
                        PlayerUtils.writePlaylist(getActivity(), playlistName, null);
                    } else {
                        PlayerUtils.renamePlaylist(getActivity(), playlistId, playlistName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Playlist could not be saved", Toast.LENGTH_SHORT).show();
                }
                // Reloads even after a failed save, so the list shows what the store now holds.
                loadPlaylist();
            }
        });
        alert.setNegativeButton("Cancel", null);
        alert.show();
    }

    void openPlaylist(PlaylistModel model) {
        // The model keeps the id as text, so a non-numeric id throws NumberFormatException here.
        // The parsed id goes both into Constant.playlistID and into the new screen's arguments.
        Constant.playlistID = Integer.parseInt(model.getPlaylistId());
        Bundle args = new Bundle();
        args.putInt("playlistid", Constant.playlistID);
        PlaylistMusicFragment fragment = new PlaylistMusicFragment();
        fragment.setArguments(args);
        // Replaces this screen in the container without adding a back stack entry.
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in, R.anim.slide_out).replace(R.id.container, fragment, "PlaylistMusicFragment").commit();
    }

    public void setEditTextVisibility(String searchText) {
        // Setting the text fires the TextWatcher above, so this call also filters the list by
        // searchText.
        edtPlaylistSearch.setText(searchText);
    }

    class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Unfiltered copy taken once at construction; filter always rebuilds the shown list from
         * it.
         */
        ArrayList<PlaylistModel> listAdapter = new ArrayList<>();

        PlaylistAdapter() {
            this.listAdapter.addAll(listPlaylist);
        }

        // Filter the shown playlists by name
        public void filter(String charText) {
            // Example: with playlists "Rock", "Road Trip" and "Jazz", the text "RO" becomes "ro"
            // and leaves "Rock" and "Road Trip". An empty text restores all three.
            charText = charText.toLowerCase(Locale.getDefault());
            // listPlaylist is cleared in place rather than replaced, because getItemCount and
            // onBindViewHolder read that field.
            listPlaylist.clear();
            if (charText.length() == 0) {
                listPlaylist.addAll(listAdapter);
            } else {
                for (PlaylistModel playlist : listAdapter) {
                    // Null entries in the snapshot are skipped while filtering but are kept when
                    // the text is empty.
                    if (playlist != null && playlist.getPlaylistName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        listPlaylist.add(playlist);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return (listPlaylist != null) ? listPlaylist.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final PlaylistModel model = listPlaylist.get(position);
            PlaylistViewHolder playlistHolder = (PlaylistViewHolder) holder;
            int noOfSongs = 0;
            try {
                // The song count is looked up each time a row is bound; if the lookup fails, the
                // row shows 0 Songs.
                noOfSongs = PlayerUtils.getPlaylistSongs(getActivity(), Long.parseLong(model.getPlaylistId())).size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playlistHolder.txtPlaylistName.setText(model.getPlaylistName());
            playlistHolder.txtNoofSongs.setText(noOfSongs + " Songs");
            playlistHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPlaylist(model);
                }
            });
            playlistHolder.imgOptionItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(getActivity(), v);
                    popupMenu.getMenuInflater().inflate(R.menu.playlist_option, popupMenu.getMenu());
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // Parsed on each menu click, so the same NumberFormatException rule as
                            // in openPlaylist holds.
                            int playlistId = Integer.parseInt(model.getPlaylistId());
                            switch (item.getItemId()) {
                                case R.id.action_rename:
                                    showNameDialog("Rename Playlist", model.getPlaylistName(), playlistId);
                                    break;
                                case R.id.action_delete:
                                    try {
                                        PlayerUtils.deletePlaylist(getActivity(), playlistId);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Reloads even if deleting threw, so the row stays when
                                    // nothing was removed.
                                    loadPlaylist();
                                    break;
                            }
                            // Reports every menu item as handled, including ones matching neither
                            // case.
                            return true;
                        }
                    });
                    popupMenu.show();
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached; the recycler
            // view attaches it.
            View playlistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_list_item, parent, false);
            return new PlaylistViewHolder(playlistView);
        }
    }
}
