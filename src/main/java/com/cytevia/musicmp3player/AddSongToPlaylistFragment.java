/*
 * Lets the user pick songs from the device media store and append them to a playlist. On creation
 * it reads the target playlist id and the ids already in that playlist from the arguments.
 * GetSongsList then loads every music entry into listSongs off the main thread and installs
 * SetSongListAdapter inside two animation adapters. Tapping a row toggles the in-list flag on that
 * song's SongModel, and isCheckedItem and addSongToPlayList later read that flag. The done button
 * starts AddSongToPlayList, which adds each flagged song not already present and then replaces
 * this screen with PlaylistMusicFragment for the same playlist.
 */
package com.cytevia.musicmp3player;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class AddSongToPlaylistFragment extends Fragment{

    RecyclerView allAudioSongRecycler_view;
    /**
     * Media store filter. initLayout overwrites it, and selectionArgs stays null because the
     * filter has no placeholders.
     */
    String selection = null;
    String[] selectionArgs = null;
    /**
     * Holds every loaded song. Each SongModel's in-list flag is also the row's checked state, so
     * adding songs reads only this list.
     */
    ArrayList<SongModel> listSongs = new ArrayList<>();
    SetSongListAdapter songListAdapter;
    /**
     * Ids already in the target playlist, taken from the "songids" argument. It is null when the
     * key is absent, and then no duplicate check is made.
     */
    int[] songIDs;
    /**
     * Target playlist from "playlistid". It is -1 when a bundle exists without that key, and stays
     * at the int default 0 when there are no arguments at all.
     */
    int playlistid;

    ImageView imgDone;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        View v = mInflater.inflate(R.layout.addsongtoplaylist_fragment, null);
        initializeView(v);

        setOnListenerToView();


        Bundle bundle = getArguments();
        if(bundle != null){
            songIDs = bundle.getIntArray("songids");
            playlistid = bundle.getInt("playlistid",-1);
        }
        new GetSongsList().execute();

        imgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The add task starts only when at least one song is flagged, so a tap with nothing
               // chosen neither writes nor navigates away.
               if(isCheckedItem()){
                   new AddSongToPlayList().execute();
               }
            }
        });
        return v;
    }

    private void setOnListenerToView() {

    }

    private void initializeView(View v) {
        allAudioSongRecycler_view = v.findViewById(R.id.allAudioSongRecycler_view);
        allAudioSongRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        imgDone = v.findViewById(R.id.imgDone);
    }
    /**
     * Returns true at the first SongModel whose in-list flag is set, scanning in list order. An
     * empty list yields false.
     */
    private boolean isCheckedItem(){

        for(int i=0; i<listSongs.size(); i++){
            System.out.println("listSong is Checked ["+i+"]"+listSongs.get(i).getIsInList());
            if(listSongs.get(i).getIsInList()){
               return true;
            }
        }
        return false;
    }
    /**
     * Loads songs in the background while a progress dialog shows. onPostExecute builds the
     * adapter whatever the result, so rows added before an exception are still listed.
     */
    @SuppressLint("StaticFieldLeak")
    private class GetSongsList extends AsyncTask<Void, Void, Boolean> {
        ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Wait...");
            pDialog.show();

        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                initLayout();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                if (pDialog.isShowing()) {
                       pDialog.dismiss();
                        }
                return false;

            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Created only after initLayout has filled listSongs. The two wrappers add fade-in and
            // scale-in animations around it.
            songListAdapter = new SetSongListAdapter();
            AlphaInAnimationAdapter animationAdapter = new AlphaInAnimationAdapter(songListAdapter);
            ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(animationAdapter);
            allAudioSongRecycler_view.setAdapter(scaleAdapter);
        }
    }

    /**
     * Runs the inserts off the main thread. Any exception is printed and swallowed, so
     * onPostExecute still opens the playlist screen.
     */
    @SuppressLint("StaticFieldLeak")
    class AddSongToPlayList extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                addSongToPlayList();
            } catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Passes the same playlist id on, so the playlist screen opens on the list just
            // edited.
            Bundle bundle = new Bundle();
            bundle.putInt("playlistid", playlistid);
            PlaylistMusicFragment playlistMusicFragment = new PlaylistMusicFragment();
            playlistMusicFragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in, R.anim.slide_out)
                    .replace(R.id.container, playlistMusicFragment, "PlaylistMusicFragment")
                    .commit();
        }
    }
    /**
     * Walks listSongs in order and makes one addToPlaylist call for every flagged song whose id is
     * not in songIDs. Example: with songIDs {4, 9} and flagged songs 4 and 7, only 7 is added. A
     * failure on one song is printed and the loop goes on to the next.
     */
    private void addSongToPlayList() {
        boolean isThere = false;
        outerloop:
        for(int i=0; i<listSongs.size(); i++){

            if(listSongs.get(i).getIsInList()){

               // skip songs that are already in the playlist
               if(songIDs != null){
                    // Reset for each song, so a match found for an earlier song cannot skip this
                    // one.
                    isThere = false;
                    for(int j=0; j<songIDs.length; j++){
                        if(listSongs.get(i).getSongId() == songIDs[j]){
                            isThere = true;
                            break;
                        }
                    }
                    if(isThere){
                        // Skips the insert for a song already in the playlist and moves to the
                        // next entry of the outer loop.
                        continue outerloop;
                    }
               }

               try {
                   PlayerUtils.addToPlaylist(getActivity(), playlistid, String.valueOf(listSongs.get(i).getSongId()));
               }
               catch (Exception e){
                   e.printStackTrace();
               }
            }
        }
    }

    /**
     * Queries entries with IS_MUSIC non-zero, sorted by display name. External storage is read
     * only when Constant.isSDAvailable() reports it, and internal storage is always read. Both
     * results are appended to listSongs, so external songs come first. Each row becomes an
     * unchecked SongModel.
     */
    private void initLayout() {
        String[] mCursorcols = {MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA};
        selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";

        if(Constant.isSDAvailable()){
            System.out.println("Sd Card is available");
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorcols, selection, selectionArgs, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
            System.out.println("Songs List "+cursor.getCount() + "External Storage");

            while (cursor.moveToNext()) {
                String songName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                long songId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                System.out.println(songId);
                long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
                String songArtistName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String SONG_PATH = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                // The album art reference is the external albumart content URI with the album id
                // appended as its last path segment, kept as a string.
                Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);

                // Strips the extension: "Track.mp3" has its last dot at index 5 and becomes
                // "Track". A name with no dot (-1) or only a leading dot (0) is kept unchanged.
                int dotPos = songName.lastIndexOf('.');

                if (dotPos > 0) {
                    songName = songName.substring(0, dotPos);
                }


                // The long id is narrowed to int so it can be compared with the int ids in
                // songIDs. Every song starts with its in-list flag false.
                SongModel model = new SongModel((int) songId, songName, songArtistName, SONG_PATH, uri.toString(),false);
                listSongs.add(model);
            }
            cursor.close();
        }
        else
        {
            System.out.println("Sd card is not available");
        }

        // The internal volume is queried whether or not external storage was read, with the same
        // columns, filter and order.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, mCursorcols, selection, selectionArgs, MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
        System.out.println("Songs List "+cursor.getCount() + "External Storage");

        while (cursor.moveToNext()) {
            String songName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
            long songId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            System.out.println(songId);
            long albumId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
            String songArtistName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
            String SONG_PATH = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            // Same as the external case, but built on the internal albumart URI.
            Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/internal/audio/albumart"), albumId);

            int dotPos = songName.lastIndexOf('.');

            if (dotPos > 0) {
                songName = songName.substring(0, dotPos);
            }


            SongModel model = new SongModel((int) songId, songName, songArtistName, SONG_PATH, uri.toString(),false);
            listSongs.add(model);
        }
        cursor.close();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Binds songs to rows that each have a checkbox and a selection overlay. toggleSelection keeps
     * the selectedItems keys, which are adapter positions, in step with the SongModel flags.
     */
    class SetSongListAdapter extends RecyclerView.Adapter<AllAudioSongViewHolder>{

        /**
         * A position is present only while it is selected, so the map's size is the selected
         * count.
         */
        private SparseBooleanArray selectedItems = new SparseBooleanArray();

        @NonNull
        @Override
        public AllAudioSongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.playlist_select_songitem, null);
            return new AllAudioSongViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AllAudioSongViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // The checkbox is set from the model on every bind, because a recycled holder still
            // shows the state of its previous row.
            if(listSongs.get(position).getIsInList())
            {
                holder.imgAddToList.setChecked(true);
            }
            else
            {
                holder.imgAddToList.setChecked(false);
            }
            holder.img.setImageResource(R.drawable.songs_blankart);

            holder.txtTitle.setText(listSongs.get(position).getSongName());
            holder.txtArtist.setText((listSongs.get(position).getSongArtistName()));
            holder.imgAddToList.setChecked(listSongs.get(position).getIsInList());
            // The overlay follows selectedItems, not the model flag. The two agree after each
            // toggleSelection.
            holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles before counting, so the done button appears on the first selection
                    // and hides again when the last one is cleared.
                    toggleSelection(position);
                    if (songListAdapter.getSelectedItemCount() > 0) {
                        imgDone.setVisibility(View.VISIBLE);
                    } else {
                        imgDone.setVisibility(View.GONE);
                    }
                }
            });
        }

        /**
         * Rebuilds the full list of selected positions on every call, so the cost grows with the
         * number of selections.
         */
        boolean isSelected(int position) {
            return getSelectedItems().contains(position);
        }

        /**
         * Flips one position in both selectedItems and the matching SongModel, then rebinds that
         * row. Example: tapping row 3 twice first adds key 3 with the flag true, then deletes the
         * key and sets the flag false.
         */
        void toggleSelection(int pos) {
            if (selectedItems.get(pos, false)) {
                selectedItems.delete(pos);
                listSongs.get(pos).setInList(false);
            }
            else {
                selectedItems.put(pos, true);
                listSongs.get(pos).setInList(true);
            }
            notifyItemChanged(pos);
        }

        /**
         * Clear the selected view items
         */
        public void clearSelection() {
            // Positions are copied before the clear so each formerly selected row can still be
            // rebound. SongModel flags are left unchanged.
            List<Integer> selection = getSelectedItems();
            selectedItems.clear();
            for (Integer integer : selection) {
                notifyItemChanged(integer);
            }
        }

        /**
         * Return the selected view item count
         */
        int getSelectedItemCount() {
            return selectedItems.size();
        }

        /**
         * SparseBooleanArray keeps its keys sorted, so the positions come back in ascending order.
         */
        List<Integer> getSelectedItems() {
            List<Integer> items = new ArrayList<>(selectedItems.size());
            for (int i = 0; i < selectedItems.size(); i++) {
                items.add(selectedItems.keyAt(i));
            }
            return items;
        }

        @Override
        public int getItemCount() {
            return (listSongs != null ? listSongs.size() : 0);
        }


    }

}
