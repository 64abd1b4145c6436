/*
 * Shows the songs of one playlist in a searchable list, starts playback when a row is tapped, and
 * offers a per-song menu to share the file or make it the default ringtone, notification or alarm
 * sound. The song list comes from PlayerUtils.getPlaylistSongs using the "playlistid" argument. On
 * Android M and above, loading and tone setting wait for storage permission, and the result
 * arrives in onRequestPermissionsResult. Setting a tone copies the song into a Ringtones folder,
 * asks the media scanner to index it, and finds or inserts its MediaStore row. RingtoneManager
 * then makes that row the default, but only once the app may write system settings. The fields
 * optionposition, songModel and isResumefromSetting remember the pending action, so a permission
 * result or a return from the settings screen can run it again.
 */
package com.cytevia.musicmp3player;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Passes itself to AllMusicAdapter as the OnViewClicked listener, so taps on a row or its option
 * button come back to onViewClicked with that row's adapter position.
 */
public class PlaylistMusicFragment extends Fragment implements OnViewClicked {
    /**
     * Stays null until a song list has loaded, which is why the search watcher checks it before
     * filtering.
     */
    AllMusicAdapter adapter;
    /**
     * Starts as an empty list and is replaced by the result of getPlaylistSongs. Click positions
     * index into it, and the whole list is handed to the player through Constant.PLAY_LIST.
     */
    ArrayList <SongModel>listSongs = new ArrayList<>();
    RecyclerView allMusicRecycler_view;
    EditText edtAllMusicSearch;
    ImageView addSongToPlaylist;
    /**
     * -1 means no playlist id came in the arguments. The value is passed unchanged both to
     * getPlaylistSongs and to AddSongToPlaylistFragment.
     */
    int playlistID;
    /**
     * True only while the system write-settings screen has been opened for a pending tone.
     * onResume reads it to retry that tone when the user comes back.
     */
    boolean isResumefromSetting = false;
    /**
     * Holds the pending menu action: 0 for ringtone, 1 for notification, 2 for alarm, and -1 while
     * no option has been chosen. Nothing in this class sets it back to -1, so the list-reload
     * branch in onRequestPermissionsResult runs only before the first menu choice.
     */
    int optionposition = -1;
    /**
     * The song last tapped, set at the start of onViewClicked. The retry paths in onResume and
     * onRequestPermissionsResult use it, because the menu position is not kept.
     */
    SongModel songModel;
    /**
     * Both storage permissions are requested together, but onRequestPermissionsResult checks only
     * the first grant result, the one for reading.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };
    /**
     * The same code is matched in onRequestPermissionsResult; a result with any other code goes to
     * the superclass instead.
     */
    final int REQUEST_STORAGE_PERMISSION = 1;


    /**
     * Builds the view, reads the playlist id, loads songs when storage access allows, and wires
     * the add button and the search box. The view and its listeners are set up even when loading
     * is deferred or fails.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the view is not attached here; the returned view is the one
        // the fragment manager adds.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.allmusic_fragmnet, null);
        initializeView(view);
        // Reset before the arguments are read, so a missing bundle or a missing key both leave the
        // "no playlist" value.
        playlistID=-1;
        Bundle b=getArguments();
        // The title defaults to the all-songs string and is replaced with "Playlist Songs" only
        // when a real playlist id arrived.
        PlayerMainActivity.context.setToolBarText(getResources().getString(R.string.allSong));
        if(b!=null)
        {
            playlistID=b.getInt("playlistid",-1);
            if(playlistID!=-1)
            {
                PlayerMainActivity.context.setToolBarText("Playlist Songs");
            }

        }
        System.out.println("Play list Id +"+playlistID);
        try
        {
            // From Android M, storage access is a runtime permission. Without it, loading is
            // deferred to onRequestPermissionsResult. Below M the songs load straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (PermissionUtils.isStoragePermissionGranted(getActivity())) {

                    try {
                        // A failing load is only printed. listSongs then keeps its previous value,
                        // which is the empty list on first creation.
                        listSongs=PlayerUtils.getPlaylistSongs(getActivity(),playlistID);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    if(listSongs!=null)
                    {
                        // The adapter is built only from a non-null list. If getPlaylistSongs
                        // returned null, adapter keeps whatever it held before.
                        adapter = new AllMusicAdapter(getActivity(),listSongs, this);
                    }
                    // The song adapter is wrapped by AlphaInAnimationAdapter and then by
                    // ScaleInAnimationAdapter. The outermost wrapper is what the RecyclerView
                    // receives.
                    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                    ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                    allMusicRecycler_view.setAdapter(scaleAdapter);

                } else {
                    // No adapter is set until the permission result arrives with optionposition
                    // still -1, so the list stays empty and search does nothing meanwhile.
                    PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                }


            } else {
                try {
                    listSongs=PlayerUtils.getPlaylistSongs(getActivity(),playlistID);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                if(listSongs!=null)
                {
                    adapter = new AllMusicAdapter(getActivity(), listSongs, this);

                }
                AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                allMusicRecycler_view.setAdapter(scaleAdapter);

            }
        }
        catch (Exception e)
        {
            // Catches anything thrown while building or attaching the adapter, so the click and
            // search listeners below are still installed.
            e.printStackTrace();
        }
        // Opens AddSongToPlaylistFragment for this playlist and tells it which song ids the
        // playlist already holds.
        addSongToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The array is sized to the full list, and a null entry leaves 0 at its index. For
                // example, songs with ids 5, null and 12 give [5, 0, 12].
                int []songIds=new int[listSongs.size()];
                for(int i=0;i<listSongs.size();i++)
                {
                    if(listSongs.get(i)!=null)
                    {
                        songIds[i]=listSongs.get(i).getSongId();
                    }
                }
                Bundle args=new Bundle();
                args.putInt("playlistid",playlistID);
                args.putIntArray("songids",songIds);
                AddSongToPlaylistFragment addSongFragment=new AddSongToPlaylistFragment();
                addSongFragment.setArguments(args);
                // Replaces whatever is in R.id.container using the slide animations. No back-stack
                // entry is added in this call.
                getFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in,R.anim.slide_out).replace(R.id.container,addSongFragment ,"AddSongToPlaylistFragment").commit();

            }
        });
        // Filters live as the user types. Only onTextChanged does work; the other two callbacks
        // are empty.
        edtAllMusicSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(adapter!=null)
                {
                    // Surrounding spaces are dropped before filtering, so "  rock " filters by
                    // "rock".
                    adapter.filter(s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        return view;
    }

    /**
     * Runs every time the fragment resumes, but acts only when a tone method left
     * isResumefromSetting set after opening the write-settings screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(isResumefromSetting)
        {


            // Settings.System.canWrite exists only from M. Below M the flag is never set to true,
            // because the tone methods set the default directly there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//If Android M or higher
                boolean canWrite = Settings.System.canWrite(getActivity()); //Returns true if user already granted permission
                Log.d("setting", "Resume Can Write Settings: " + canWrite);

                if (canWrite) {
                    // Reruns the pending action with songModel. Any optionposition other than 1 or
                    // 2 falls through to the ringtone method, which matches the value 0 set for
                    // it.
                    if(optionposition==1)
                    {
                        // Each tone method clears isResumefromSetting at its start, and sets it
                        // again only if the settings screen has to be opened once more.
                        setDefaultNotice(songModel);
                    }
                    else if (optionposition==2)
                    {
                        setDefaultAlarm(songModel);
                    }
                    else{
                        setDefaultRingtone(songModel);
                    }




                } else {
                    // Cleared here so that later resumes don't show this alert again.
                    isResumefromSetting = false;
                    Constant.showAlertDialog(getActivity(),"Alert","Please do setting try properly to set tone");

                }
            }
        }

    }
    /**
     * onCreateView calls this first, because the listeners and adapter setup that follow need
     * these views.
     */
    private void initializeView(View view) {
        addSongToPlaylist=view.findViewById(R.id.addSongToPlaylist);
        addSongToPlaylist.setVisibility(View.VISIBLE);
        allMusicRecycler_view=view.findViewById(R.id.allMusicRecycler_view);
        // A vertical LinearLayoutManager is required before the RecyclerView can lay out any rows.
        allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtAllMusicSearch=view.findViewById(R.id.edtAllMusicSearch);

    }

    /**
     * Setting the text fires the TextWatcher above, so the adapter filter is applied with the new
     * text exactly as if it had been typed.
     */
    public void setEditTextVisibility(String text)
    {
        edtAllMusicSearch.setText(text);

    }

    /**
     * Dispatches on the id of the tapped view: the option icon opens the song menu, and the row
     * itself starts playback.
     */
    @Override
    public void onViewClicked(View v, final int position) {
        // Recorded before the switch, so every tap updates the song that later permission or
        // settings retries will use.
        songModel=listSongs.get(position);
        switch (v.getId())
        {
            case R.id.imgOptionItem:
                PopupMenu popupMenu=new PopupMenu(getActivity(),v);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.itemoption, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // position is final so the menu listener can use it after onViewClicked
                        // has returned.
                        selectItemOption(item.getItemId(),position);



                        return true;
                    }
                });
                popupMenu.show();
                break;
            case R.id.relAllSongItem:
                System.out.println("All music on Click");
                System.out.println("All Playlist on Click");
                // The shared player state is assigned before setSongToPlayer runs, so any read of
                // it during that call sees this list and this index. PLAY_LIST receives the same
                // list object, not a copy.
                PlayerMainActivity.play_position=position;
                Constant.PLAY_LIST=listSongs;
                PlayerMainActivity.status="specific";
                PlayerMainActivity.context.setSongToPlayer();
                break;


        }

    }

    /**
     * Runs the chosen menu action. The three tone options record their kind in optionposition
     * first, so that a permission result or a settings return can repeat it.
     */
    void selectItemOption(int itemId, int position)
    {
        switch (itemId)
        {
            case R.id.action_defautRingtone:
                // Set before the permission check. If a request is made,
                // onRequestPermissionsResult uses this value to call setDefaultRingtone with
                // songModel.
                optionposition=0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        // listSongs.get(position) is the same song that onViewClicked stored in
                        // songModel for this tap.
                        setDefaultRingtone(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }
                else{
                    setDefaultRingtone(listSongs.get(position));
                }


                break;
            case R.id.action_notif:

                    // 1 selects setDefaultNotice in both onResume and onRequestPermissionsResult.
                    optionposition=1;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultNotice(listSongs.get(position));
                    } else {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }
                else{
                    setDefaultNotice(listSongs.get(position));
                }

                break;
            case R.id.action_alram:

                // 2 selects setDefaultAlarm in both retry paths.
                optionposition=2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultAlarm(listSongs.get(position));
                    } else
                    {
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                    }
                }
                else
                {
                    setDefaultAlarm(listSongs.get(position));
                }



                break;

            // Sharing needs no permission check here. It offers the song's file through a chooser
            // of apps that accept audio/mp3.
            case R.id.action_share:
                Uri uri = Uri.fromFile(new File(listSongs.get(position).getSongUrl()));
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.setType("audio/mp3");
                startActivity(Intent.createChooser(share, "Share via..."));
                break;
        }
    }

    /**
     * Copies the song into a Ringtones folder, makes sure its MediaStore row is marked as a
     * ringtone, and makes that row the default ringtone. Each step depends on the one before: the
     * row is looked up by the copy's path, and RingtoneManager is given that row's URI.
     */
    private void setDefaultRingtone(SongModel model)
    {
        // Cleared first, so a retry from onResume sets it again only if write access is still
        // missing.
        isResumefromSetting = false;
        ContentValues values = new ContentValues();

        File ringtone_dir=null;
        File ringtone_temp = null;

        // Create the ringtone directory
        //If Stor In Sd card

        if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
            //Aleady Stor In Sd Card
            ringtone_dir=new File(Environment.getExternalStorageDirectory(), "Ringtones");
        }
        else{

            //This Works Internal Store
            ringtone_dir=getActivity().getCacheDir();
        }
        // The directory and any missing parents are created when absent.
        if(!ringtone_dir.exists())
        {
            ringtone_dir.mkdirs();
        }
        // The substring keeps the leading slash. For "/storage/Music/song.mp3", lastIndexOf gives
        // 14, and fileName becomes "/song.mp3", which File(dir, child) resolves inside
        // ringtone_dir.
        String fileName=model.getSongUrl().substring(model.getSongUrl().lastIndexOf("/"), model.getSongUrl().length());
        // Falls back to the song title plus ".mp3" when no name part came out of the path.
        if(fileName==null|| fileName.equals(""))
        {
            fileName=model.getSongName()+".mp3";
        }

        ringtone_temp = new File(ringtone_dir, fileName);

        // An existing copy is reused as it is, without copying again. The notification and alarm
        // methods build the same path, so one copy serves all three kinds and any retry.
        if(!ringtone_temp.exists())
        {
            try
            {

                // A failure here is only printed; the FileOutputStream below creates the file
                // itself if it is still missing.
                ringtone_temp.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            String urlForMusic=model.getSongUrl();
            try (InputStream in = new FileInputStream(new File(urlForMusic));
                 FileOutputStream out = new FileOutputStream(ringtone_temp))
            {
                // Copies 1024 bytes at a time until read returns -1. A 2500-byte song takes reads
                // of 1024, 1024 and 452.
                byte[] buff = new byte[1024];
                int len=0;
                while ((len = in.read(buff)) > 0)
                    out.write(buff, 0, len);
                out.flush();
                out.close();
                in.close();

            }
            catch (Exception e1) {
                // The partial copy is deleted so that the existence check above does not reuse a
                // broken file on the next attempt.
                ringtone_temp.delete();
                Constant.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

        // Asks the media scanner to index the copy. sendBroadcast does not wait for the scan, so
        // the query below may find no row yet.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(ringtone_temp));
        getActivity().sendBroadcast(mediaScanIntent);
        String[] projection = new String[] {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.IS_RINGTONE
        };
        boolean isuri = false;
        // Looks for rows whose DATA column equals the copy's absolute path.
        Cursor c = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.DATA + " = ?", new String[] {ringtone_temp.getAbsolutePath()}, null);
        if (c!= null) {
            int idIndex = c.getColumnIndex(MediaStore.Audio.Media._ID);
            int pathIndex =
                    c.getColumnIndex(MediaStore.Audio.Media.DATA);
            int ringtone =
                    c.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            Uri uri = null;
            // Every matching row gets the ringtone flag, and uri ends up pointing at the last row
            // read.
            while (c.moveToNext()) {
                String path = c.getString(pathIndex);

                isuri = true;
                uri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), c.getString(idIndex));
                // the file's row may hold another kind of tone: it becomes this kind too
                if(c.getString(ringtone) == null || !c.getString(ringtone).equals("1")) {
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    getActivity().getContentResolver().update(uri, values, null, null);

                }
            }
            c.close();

            // isuri is true only when at least one row matched. Otherwise a new row is inserted in
            // the branch below.
            if(isuri) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//If Android M or higher
                    boolean canWrite = Settings.System.canWrite(getActivity()); //Returns true if user already granted permission
                    Log.d("setting", "Can Write Settings: " + canWrite);

                    // Without permission to write system settings, the default can't be changed.
                    // The user is sent to this app's write-settings page instead, and onResume
                    // retries from there.
                    if (canWrite) {
                        RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_RINGTONE,uri);
                        Constant.showAlertDialog(getActivity(),"Success","Rington ton set successfully");

                    } else {

                        // Set before the settings activity starts, so the flag is already true
                        // when onResume runs on return.
                        isResumefromSetting = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {


                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_RINGTONE,uri);


                }


            } else {

                // No row exists for the copy yet, so one is inserted with its path, title, size
                // and type, flagged as a ringtone and not as music. values is still empty here,
                // because the loop put nothing when no rows matched.
                values.put(MediaStore.MediaColumns.DATA, ringtone_temp.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, model.getSongName());
                values.put(MediaStore.MediaColumns.SIZE, ringtone_temp.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                // insert returns the URI of the new row, and that URI becomes the default below.
                Uri newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//If Android M or higher
                    boolean canWrite = Settings.System.canWrite(getActivity()); //Returns true if user already granted permission
                    Log.d("setting", "Can Write Settings: " + canWrite);

                    if (canWrite) {
                        RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_RINGTONE,newUri);

                        Constant.showAlertDialog(getActivity(),"Success","Rington ton set successfully");

                    } else {

                        isResumefromSetting = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                else{

                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                    Constant.showAlertDialog(getActivity(),"Success","Rington ton set successfully");
                }

            }


        } else {
            // Insert the data

            values.put(MediaStore.MediaColumns.DATA, ringtone_temp.getAbsolutePath());
            // Reached when the query returned a null cursor. It does the same insert and
            // default-setting as the empty-result case.
            values.put(MediaStore.MediaColumns.TITLE, model.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, ringtone_temp.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            Uri newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);




            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//If Android M or higher
                boolean canWrite = Settings.System.canWrite(getActivity()); //Returns true if user already granted permission
                Log.d("setting", "Can Write Settings: " + canWrite);

                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_RINGTONE,newUri);
                    Constant.showAlertDialog(getActivity(),"Success","Rington ton set successfully");


                } else {

                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            else
            {

                RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_RINGTONE,newUri);
                Constant.showAlertDialog(getActivity(),"Success","Rington ton set successfully");

            }

        }


    }
    /**
     * Same steps as setDefaultRingtone, using the IS_NOTIFICATION column and
     * RingtoneManager.TYPE_NOTIFICATION. It writes to the same directory and file name, so a copy
     * made for another tone kind is found and reused.
     */
    private void setDefaultNotice(SongModel model)
    {

        // Cleared first, so the flag is true afterwards only when this call opens the
        // write-settings screen.
        isResumefromSetting = false;
        ContentValues values = new ContentValues();
        File ringtone_dir=null;
        File ringtone_temp = null;

        // Create the ringtone directory
        //If Stor In Sd card

        if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
            //Aleady Stor In Sd Card
            ringtone_dir=new File(Environment.getExternalStorageDirectory(), "Ringtones");
        }
        else{

            //This Works Internal Store
            ringtone_dir=getActivity().getCacheDir();
        }
        if(!ringtone_dir.exists())
        {
            ringtone_dir.mkdirs();
        }
        // Gives the same slash-prefixed name as the ringtone method, for example "/song.mp3", so
        // the file path is shared across all three tone kinds.
        String fileName=model.getSongUrl().substring(model.getSongUrl().lastIndexOf("/"), model.getSongUrl().length());
        if(fileName==null|| fileName.equals(""))
        {
            fileName=model.getSongName()+".mp3";
        }

        ringtone_temp = new File(ringtone_dir, fileName);

        // When the file is already there, for example after setting it as a ringtone, the copy is
        // skipped.
        if(!ringtone_temp.exists())
        {
            try
            {

                ringtone_temp.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            String urlForMusic=model.getSongUrl();
            try (InputStream in = new FileInputStream(new File(urlForMusic));
                 FileOutputStream out = new FileOutputStream(ringtone_temp))
            {
                byte[] buff = new byte[1024];
                int len=0;
                while ((len = in.read(buff)) > 0)
                    out.write(buff, 0, len);
                out.flush();
                out.close();
                in.close();

            }
            catch (Exception e1) {
                // Removing the partial file makes the next call copy the song again, instead of
                // reusing a truncated file.
                ringtone_temp.delete();
                Constant.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(ringtone_temp));
        getActivity().sendBroadcast(mediaScanIntent);
        String[] projection = new String[] {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.IS_NOTIFICATION
        };
        boolean isuri = false;
        // Matches the copy's absolute path, the same lookup the ringtone method uses.
        Cursor c = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA + " = ?", new String[] {ringtone_temp.getAbsolutePath()}, null);
        if (c != null) {
            int idIndex = c.getColumnIndex(MediaStore.Audio.Media._ID);
            int pathIndex =
                    c.getColumnIndex(MediaStore.Audio.Media.DATA);
            int  notification=
                    c.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);
            Uri uri = null;
            // Flags every matching row, and keeps the URI of the last one for RingtoneManager.
            while (c.moveToNext()) {
                String path = c.getString(pathIndex);

                isuri = true;
                uri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), c.getString(idIndex));
                // the file's row may hold another kind of tone: it becomes this kind too
                if(c.getString(notification) == null || !c.getString(notification).equals("1")) {
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    getActivity().getContentResolver().update(uri, values, null, null);

                }
            }
            c.close();

            // A row was found, so the only remaining step is to make its URI the default
            // notification sound, once write-settings access allows it.
            if(isuri) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//If Android M or higher
                    boolean canWrite = Settings.System.canWrite(getActivity()); //Returns true if user already granted permission
                    Log.d("setting", "Can Write Settings: " + canWrite);

                    if (canWrite) {
                        RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_NOTIFICATION,uri);
                        Constant.showAlertDialog(getActivity(),"Success","Notification ton set successfully");

                    } else {

                        // Remembered so that onResume, with optionposition 1, calls this method
                        // again after the user returns from settings.
                        isResumefromSetting = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {


                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_NOTIFICATION,uri);
                    Constant.showAlertDialog(getActivity(),"Success","Notification ton set successfully");

                }


            } else {

                // The copy has no row yet, so a new one is inserted and flagged as a notification
                // sound rather than music.
                values.put(MediaStore.MediaColumns.DATA, ringtone_temp.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, model.getSongName());
                values.put(MediaStore.MediaColumns.SIZE, ringtone_temp.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                // The URI returned by insert is the one given to RingtoneManager below.
                Uri newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//If Android M or higher
                    boolean canWrite = Settings.System.canWrite(getActivity()); //Returns true if user already granted permission
                    Log.d("setting", "Can Write Settings: " + canWrite);

                    if (canWrite) {
                        RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_NOTIFICATION,newUri);
                        Constant.showAlertDialog(getActivity(),"Success","Notification ton set successfully");


                    } else {

                        isResumefromSetting = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                else{

                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                    Constant.showAlertDialog(getActivity(),"Success","Notification ton set successfully");
                }

            }


        } else {
            // Insert the data

            values.put(MediaStore.MediaColumns.DATA, ringtone_temp.getAbsolutePath());
            // Null-cursor case: the same insert as above, since no existing row could be checked.
            values.put(MediaStore.MediaColumns.TITLE, model.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, ringtone_temp.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);

            Uri newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);




            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//If Android M or higher
                boolean canWrite = Settings.System.canWrite(getActivity()); //Returns true if user already granted permission
                Log.d("setting", "Can Write Settings: " + canWrite);

                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_NOTIFICATION,newUri);
                    Constant.showAlertDialog(getActivity(),"Success","Notification ton set successfully");


                } else {

                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            else
            {

                RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_NOTIFICATION,newUri);
                Constant.showAlertDialog(getActivity(),"Success","Notification ton set successfully");

            }

        }


    }

    /**
     * Same steps as setDefaultRingtone, using the IS_ALARM column and RingtoneManager.TYPE_ALARM,
     * with the same shared copy of the song.
     */
    private void setDefaultAlarm(SongModel model)
    {
        // Cleared first; the flag is set again only if the write-settings screen has to be opened.
        isResumefromSetting = false;
        ContentValues values = new ContentValues();
        File ringtone_dir=null;
        File ringtone_temp = null;

        // Create the ringtone directory
        //If Stor In Sd card

        if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
        {
            //Aleady Stor In Sd Card
            ringtone_dir=new File(Environment.getExternalStorageDirectory(), "Ringtones");
        }
        else{

            //This Works Internal Store
            ringtone_dir=getActivity().getCacheDir();
        }
        if(!ringtone_dir.exists())
        {
            ringtone_dir.mkdirs();
        }
        // Same name derivation as the other tone methods. A path "/a/b.mp3" gives "/b.mp3".
        String fileName=model.getSongUrl().substring(model.getSongUrl().lastIndexOf("/"), model.getSongUrl().length());
        if(fileName==null|| fileName.equals(""))
        {
            fileName=model.getSongName()+".mp3";
        }

        ringtone_temp = new File(ringtone_dir, fileName);

        // Reuses a copy left by any earlier tone request for this song.
        if(!ringtone_temp.exists())
        {
            try
            {

                ringtone_temp.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            String urlForMusic=model.getSongUrl();
            try (InputStream in = new FileInputStream(new File(urlForMusic));
                 FileOutputStream out = new FileOutputStream(ringtone_temp))
            {
                byte[] buff = new byte[1024];
                int len=0;
                // Copies in 1024-byte chunks until end of file. The streams are closed by the
                // try-with-resources block as well.
                while ((len = in.read(buff)) > 0)
                    out.write(buff, 0, len);
                out.flush();
                out.close();
                in.close();

            }
            catch (Exception e1) {
                // The partial file is removed so that a later attempt performs a full copy.
                ringtone_temp.delete();
                Constant.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(ringtone_temp));
        getActivity().sendBroadcast(mediaScanIntent);
        String[] projection = new String[] {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.IS_ALARM
        };
        boolean isuri = false;
        // Finds rows for the copied file by its absolute path.
        Cursor c = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Audio.Media.DATA + " = ?", new String[] {ringtone_temp.getAbsolutePath()}, null);
        if (c != null) {
            int idIndex = c.getColumnIndex(MediaStore.Audio.Media._ID);
            int pathIndex =
                    c.getColumnIndex(MediaStore.Audio.Media.DATA);
            int  alarm=
                    c.getColumnIndex(MediaStore.Audio.Media.IS_ALARM);
            Uri uri = null;
            // Marks every matching row as an alarm, and uses the last one's URI.
            while (c.moveToNext()) {
                String path = c.getString(pathIndex);

                isuri = true;
                uri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(path), c.getString(idIndex));
                // the file's row may hold another kind of tone: it becomes this kind too
                if(c.getString(alarm) == null || !c.getString(alarm).equals("1")) {
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    getActivity().getContentResolver().update(uri, values, null, null);

                }
            }
            c.close();

            // At least one row matched, so its URI becomes the default alarm sound.
            if(isuri) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//If Android M or higher
                    boolean canWrite = Settings.System.canWrite(getActivity()); //Returns true if user already granted permission
                    Log.d("setting", "Can Write Settings: " + canWrite);

                    if (canWrite) {
                        RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_ALARM,uri);
                        Constant.showAlertDialog(getActivity(),"Success","Alarm ton set successfully");

                    } else {

                        // With optionposition at 2, onResume calls setDefaultAlarm again once the
                        // user comes back from settings.
                        isResumefromSetting = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {


                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_ALARM,uri);
                    Constant.showAlertDialog(getActivity(),"Success","Alarm ton set successfully");
                }


            } else {

                // No row matched, so a row is inserted for the copy with IS_ALARM set and IS_MUSIC
                // cleared.
                values.put(MediaStore.MediaColumns.DATA, ringtone_temp.getAbsolutePath());
                values.put(MediaStore.MediaColumns.TITLE, model.getSongName());
                values.put(MediaStore.MediaColumns.SIZE, ringtone_temp.length());
                values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, true);

                Uri newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//If Android M or higher
                    boolean canWrite = Settings.System.canWrite(getActivity()); //Returns true if user already granted permission
                    Log.d("setting", "Can Write Settings: " + canWrite);

                    if (canWrite) {
                        RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_ALARM,newUri);
                        Constant.showAlertDialog(getActivity(),"Success","Alarm ton set successfully");

                    } else {

                        // The flag lets onResume retry the alarm once write access has been
                        // granted.
                        isResumefromSetting = true;
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                else{

                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                    Constant.showAlertDialog(getActivity(),"Success","Alarm ton set successfully");
                }

            }


        } else {
            // Insert the data

            values.put(MediaStore.MediaColumns.DATA, ringtone_temp.getAbsolutePath());
            // Null-cursor case, handled with the same insert as the no-match branch.
            values.put(MediaStore.MediaColumns.TITLE, model.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, ringtone_temp.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);

            Uri newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);




            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//If Android M or higher
                boolean canWrite = Settings.System.canWrite(getActivity()); //Returns true if user already granted permission
                Log.d("setting", "Can Write Settings: " + canWrite);

                if (canWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_ALARM,newUri);
                    Constant.showAlertDialog(getActivity(),"Success","Alarm ton set successfully");

                } else {

                    // Set before leaving for settings, so onResume sees it when the user returns.
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
            else
            {

                RingtoneManager.setActualDefaultRingtoneUri(getActivity(),RingtoneManager.TYPE_ALARM,newUri);
                Constant.showAlertDialog(getActivity(),"Success","Alarm ton set successfully");


            }

        }


    }

    /**
     * Handles the storage-permission answer. It resumes whichever action was waiting: a tone
     * chosen from the menu, or the first list load.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // optionposition still holds the menu action that triggered the request, and
                    // songModel holds the song tapped for it.
                    if(optionposition==1)
                    {
                        setDefaultNotice(songModel);
                    }
                    else if(optionposition==2)
                    {
                        setDefaultAlarm(songModel);
                    }
                    else if(optionposition==0)
                    {
                        setDefaultRingtone(songModel);
                    }
                    else if(optionposition==-1)
                    {
                        // Reached only when no menu option has ever been chosen, which means the
                        // request came from onCreateView. Here the list is loaded and shown, just
                        // as onCreateView would have done with permission.
                        try {
                            listSongs=PlayerUtils.getPlaylistSongs(getActivity(),playlistID);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        if(listSongs!=null)
                        {
                            adapter = new AllMusicAdapter(getActivity(),listSongs, this);
                        }
                        // The same two-layer adapter wrapping that onCreateView uses, so the
                        // reloaded list looks the same.
                        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                        allMusicRecycler_view.setAdapter(scaleAdapter);

                    }


                    //Permission granted
                    System.out.println("Permission Granted......");
                } else {
                    //Failure Permission
                    System.out.println("Permission not Granted.........");
                }
                break;
            default:
                // Other request codes are left to the Fragment superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
