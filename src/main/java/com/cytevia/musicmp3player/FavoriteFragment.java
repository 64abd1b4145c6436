/*
 * Shows the user's favorite songs in a searchable list, and lets each row start playback, become
 * the device's default ringtone, notification or alarm sound, or be shared. onCreateView loads
 * favorites through PlayerUtils and DatabaseHelper, wraps AllMusicAdapter in alpha and scale
 * animation adapters, and wires the search box to the adapter's filter. A row's option menu goes
 * through selectItemOption into one of three tone setters. Each setter copies the song into a tone
 * folder, finds or adds its MediaStore row with the right flag, and hands that row to
 * RingtoneManager. The fields optionposition, songModel and isResumefromSetting carry a pending
 * tone action across a runtime permission request or a trip to the system write-settings screen,
 * so onRequestPermissionsResult and onResume can finish it later.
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
import android.provider.BaseColumns;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class FavoriteFragment extends Fragment  implements  OnViewClicked{

    RecyclerView  allMusicRecycler_view;
    /**
     * Static, so it holds the search box of whichever instance last ran initializeView;
     * setEditTextVisibility writes to that view.
     */
    static EditText edtSearch;
    /**
     * Favorites in display order; positions from adapter clicks and menu choices index straight
     * into it, so it must be the same list the adapter was built with.
     */
    ArrayList<SongModel> listSongs;
    /**
     * Stays null until favorites load, which is why the search watcher checks it before filtering.
     */
    AllMusicAdapter adapter;

    /**
     * Requested together under REQUEST_STORAGE_PERMISSION; onRequestPermissionsResult looks only
     * at the first result, the read permission.
     */
    private static String[] PERMISSIONS_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout parameters from the container are not applied to the
        // root view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.allmusic_fragmnet, null);
        // Must run first: the loading below sets the adapter on the RecyclerView found here, and
        // the watcher is added to the search box found here.
        initializeView(view);
        getArguments();
        PlayerMainActivity.context.setToolBarText(getResources().getString(R.string.allSong));

        PlayerMainActivity.context.setToolBarText("Favorite List");

        try{
            // Runtime permissions apply from Android 6.0 (M) on; below it the install-time grant
            // is relied on and favorites load directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            {
               if (PermissionUtils.isStoragePermissionGranted(getActivity())){
                   listSongs = PlayerUtils.getAllFavoriteSongList(getActivity(), new DatabaseHelper(getActivity()));
                   if (listSongs != null)
                        adapter = new AllMusicAdapter(getActivity(), listSongs, this);
                   AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                   ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                   allMusicRecycler_view.setAdapter(scaleAdapter);
                   // The favorites become the shared play queue only when a queue exists and is
                   // empty, so a queue already built elsewhere is left as is.
                   if (Constant.PLAY_LIST != null && Constant.PLAY_LIST.size() == 0)
                       Constant.PLAY_LIST = listSongs;
                }else {
                   // The list stays empty until onRequestPermissionsResult sees optionposition
                   // still at -1 and loads it there.
                   PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                }
            }else{
                // Same loading as the M branch, without a runtime permission check.
                listSongs = PlayerUtils.getAllFavoriteSongList(getActivity(), new DatabaseHelper(getActivity()));

                if (listSongs != null)
                    adapter = new AllMusicAdapter(getActivity(), listSongs, this);
                AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                allMusicRecycler_view.setAdapter(scaleAdapter);
                if (Constant.PLAY_LIST != null && Constant.PLAY_LIST.size() == 0)
                    Constant.PLAY_LIST = listSongs;
            }

        }catch(Exception e){
            // A failure while loading leaves the list empty, but the view is still returned with
            // the search box wired.
            e.printStackTrace();
        }


        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // Filters on trimmed text, so "  rock " and "rock" give the same result; typing
                // before the adapter exists does nothing.
                if (adapter != null) adapter.filter(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return view;
    }

    private void initializeView(View view) {
        allMusicRecycler_view = view.findViewById(R.id.allMusicRecycler_view);
        // A LinearLayoutManager with its default orientation shows the songs as one vertically
        // scrolling column.
        allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtSearch = view.findViewById(R.id.edtAllMusicSearch);

    }

    /**
     * Setting the text fires the watcher added in onCreateView, so the adapter filters by this
     * text just as if the user had typed it.
     */
    public void setEditTextVisibility(String text)
    {
        edtSearch.setText(text);
    }

    /**
     * Set when a tone setter sends the user to the write-settings screen; onResume reads it to
     * retry that tone action once the user comes back.
     */
    boolean isResumefromSetting  = false;

    @Override
    public void onResume() {
        super.onResume();

        // Only from M on does writing system settings need the separate grant reported by
        // Settings.System.canWrite.
        if (isResumefromSetting && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permission = Settings.System.canWrite(getActivity());

            Log.d("setting","Resume Can Write Settings: " + permission);

            if (permission) {
                // optionposition picks the setter: 1 notification, 2 alarm, anything else
                // ringtone. Each setter clears the flag first, so a granted retry runs only once.
                if (optionposition == 1)
                    setDefaultNotice(songModel);
                else if (optionposition == 2)
                    setDefaultAlarm(songModel);
                else
                    setDefaultRingtone(songModel);
            } else {
                // Cleared so later resumes do not prompt again; the user must choose the menu
                // option again to retry.
                isResumefromSetting = false;
                Constant.showAlertDialog(getActivity(), "Alert", "Please do setting try properly to set tone");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pending tone action: -1 none yet, 0 ringtone, 1 notification, 2 alarm. It is read after a
     * permission result or a return from the settings screen.
     */
    int optionposition= -1;
    /**
     * Song from the last onViewClicked; deferred tone actions apply to it rather than looking the
     * position up again.
     */
    SongModel songModel;


    final int REQUEST_STORAGE_PERMISSION= 1;
     int albumId = -1;

    /**
     * Handles a choice from a row's popup menu, where position indexes listSongs. Each tone case
     * records optionposition first, so a permission request can resume the same action from
     * onRequestPermissionsResult.
     */
    void selectItemOption(int id, int position) {
      switch (id) {
          case R.id.action_defautRingtone:
              optionposition =0;
              if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
              {
                if (PermissionUtils.isStoragePermissionGranted(getActivity()))
                 setDefaultRingtone(listSongs.get(position));
                else
                  PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
              }else{
                 // Below M, storage access is granted at install, so the ringtone is set at once.
                 setDefaultRingtone(listSongs.get(position));
              }
              break;

          case R.id.action_notif:
              optionposition = 1;
              if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
              {
                  if (PermissionUtils.isStoragePermissionGranted(getActivity())){

                     setDefaultNotice(listSongs.get(position));
                  }else{
                     PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
                  }
              }else{
                 setDefaultNotice(listSongs.get(position));
              }
              break;

          case R.id.action_alram:
              optionposition =2;
              if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
              {
                  if (PermissionUtils.isStoragePermissionGranted(getActivity()))
               { setDefaultAlarm(listSongs.get(position));}
               else{
                   PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION, PERMISSIONS_STORAGE);
               }
               }else{
                  setDefaultAlarm(listSongs.get(position));
               }
              break;

          case R.id.action_share:

              // Shares the song file itself as a file Uri with type audio/mp3, and the user picks
              // the target app from a chooser.
              Uri songUri = Uri.fromFile(new File(listSongs.get(position).getSongUrl()));
              Intent sharingIntent = new Intent(Intent.ACTION_SEND);
              // FLAG_ACTIVITY_NEW_TASK lets the chooser start in its own task.
              sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              sharingIntent.putExtra(Intent.EXTRA_STREAM, songUri);
              sharingIntent.setType("audio/mp3");
              startActivity(Intent.createChooser(sharingIntent, "Share via..."));
              break;
      }
    }

    /**
     * Makes the song the default ringtone in four stages: copy it into a tone folder, ask the
     * media scanner to index the copy, find or create its MediaStore row with the ringtone flag,
     * then set that row's Uri through RingtoneManager. On M and above, without write-settings
     * access it opens the system settings screen instead and leaves isResumefromSetting true, so
     * onResume calls this method again.
     */
    private void setDefaultRingtone(SongModel songModel) {
        // Cleared first, so a retry from onResume that succeeds does not set up another retry.
        isResumefromSetting = false;
            ContentValues values = new ContentValues();
        File toneDir;
        // Uses the shared Ringtones folder when external storage is mounted, else the app cache
        // directory; mkdirs also creates any missing parent folders.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            toneDir = new File(Environment.getExternalStorageDirectory(),
                    "Ringtones");
        } else {
            toneDir = getActivity().getCacheDir();
        }
        if (!toneDir.exists()) {
            toneDir.mkdirs();
        }

        // Keeps the last path segment together with its slash: "/storage/Music/a.mp3" gives
        // "/a.mp3", and new File(toneDir, "/a.mp3") still resolves to toneDir/a.mp3.
        String songNameFromUrl = songModel.getSongUrl().substring(songModel.getSongUrl().lastIndexOf("/"),songModel.getSongUrl().length());

        if(songNameFromUrl == null || songNameFromUrl.equals("")){
            songNameFromUrl = songModel.getSongName()+".mp3";
        }

        File toneFile = new File(toneDir, songNameFromUrl);
        // A file already present under that name is reused as is, so repeating the action skips
        // the copy.
        if (!toneFile.exists()) {
            try {
                toneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }


            File file = new File(songModel.getSongUrl());
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(toneFile)) {

                // Copies in 1024-byte blocks until read returns -1; try-with-resources closes both
                // streams even if a write throws.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                // The partial copy is removed so a later attempt copies afresh, and the method
                // stops before touching MediaStore.
                toneFile.delete();
                Constant.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }
        // Asks the media scanner to index the copy; the query below runs straight away, so when no
        // row is found yet one is inserted further down.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(toneFile)));

        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns._ID,
                MediaStore.Audio.Media.IS_RINGTONE
        };

        // Path passed as an argument so quotes in file names do not break the query
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.MediaColumns.DATA + " = ?",
                new String[]{toneFile.getAbsolutePath()}, null);


        Uri uri = null;
        boolean isAlreadyExists = false;
        if(cursor != null)
        {
            int idColumn = cursor.getColumnIndex(BaseColumns._ID);
            int pathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int isRingtoneColumn = cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);
            // Every row whose path equals the copy's path is visited; with several rows, uri ends
            // up pointing at the last one.
            while (cursor.moveToNext())
            {
                String path = cursor.getString(pathColumn);

                // getContentUriForPath picks the internal or external audio table from the path,
                // so the Uri built from _ID points at the table that holds this row.
                Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(path);
                uri = Uri.withAppendedPath(baseUri, cursor.getString(idColumn));
                isAlreadyExists = true;
                // the file's row may hold another kind of tone: it becomes a ringtone too
                if(cursor.getString(isRingtoneColumn) == null || !cursor.getString(isRingtoneColumn).equals("1"))
                {
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    // The row Uri with no selection limits the update to that single row.
                    getActivity().getContentResolver().update(uri, values, null, null);
                }

            }
            cursor.close();
        }

       // A found row is reused; otherwise a new row is inserted below with the copy's path, title,
       // size, type and flags.
       if(isAlreadyExists){

           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // canWrite reports whether this app may change system settings, which
                // setActualDefaultRingtoneUri needs from M on.
                boolean permission = Settings.System.canWrite(getActivity());

                Log.d("setting","Can Write Settings: " + permission);
                if(permission){
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, uri);
                    Constant.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
                }else{
                    // Left true so onResume retries this ringtone after the user grants
                    // write-settings access on the screen opened next.
                    isResumefromSetting = true;

                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The "package:" Uri opens the write-settings page for this app directly.
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }else {
               // Below M no separate grant is needed; this branch sets the tone without showing a
               // success dialog.
               RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, uri);
           }
       }else{

           // values is still empty here, since it is only filled inside the cursor loop, which
           // found no rows.
           values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
           values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName());
           values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
           values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
           values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
           // Flags the row as a ringtone and not as music, so MediaStore queries that filter on
           // IS_MUSIC leave it out.
           values.put(MediaStore.Audio.Media.IS_MUSIC, false);

           // insert returns the new row's Uri, which then becomes the default ringtone.
           Uri newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean permission = Settings.System.canWrite(getActivity());

                Log.d("setting","Can Write Settings: " + permission);
                if(permission){
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
                    Constant.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
                }else{
                    isResumefromSetting = true;

                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }else {
               RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_RINGTONE, newUri);
               Constant.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
           }

       }
    }

    /**
     * Same steps as setDefaultRingtone, but with IS_NOTIFICATION and
     * RingtoneManager.TYPE_NOTIFICATION; onResume and onRequestPermissionsResult route here when
     * optionposition is 1.
     */
    private void setDefaultNotice(SongModel songModel) {

        isResumefromSetting = false;
        ContentValues values = new ContentValues();
        File toneDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            toneDir = new File(Environment.getExternalStorageDirectory(),
                    "Ringtones");
        } else {
            toneDir = getActivity().getCacheDir();
        }
        if (!toneDir.exists()) {
            toneDir.mkdirs();
        }

        String songNameFromUrl = songModel.getSongUrl().substring(songModel.getSongUrl().lastIndexOf("/"),songModel.getSongUrl().length());

        if(songNameFromUrl == null || songNameFromUrl.equals("")){
            songNameFromUrl = songModel.getSongName()+".mp3";
        }

        File toneFile = new File(toneDir, songNameFromUrl);

        if (!toneFile.exists()) {
            try {
                toneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            File file = new File(songModel.getSongUrl());
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(toneFile)) {

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                toneFile.delete();
                Constant.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }


        // Same scan request as in setDefaultRingtone, followed straight away by a lookup by path.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(toneFile)));

        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns._ID,
                MediaStore.Audio.Media.IS_NOTIFICATION
        };

        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.MediaColumns.DATA + " = ?",
                new String[]{toneFile.getAbsolutePath()}, null);

        Uri uri = null;
        boolean isAlreadyExists = false;
        if (cursor != null) {
            int idColumn = cursor.getColumnIndex(BaseColumns._ID);
            int pathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // Despite its name, this index points at IS_NOTIFICATION, the flag column asked for in
            // the projection above.
            int isRingtoneColumn = cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathColumn);

                Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(path);
                uri = Uri.withAppendedPath(baseUri, cursor.getString(idColumn));
                isAlreadyExists = true;
                // the file's row may hold another kind of tone: it becomes this kind too
                if (cursor.getString(isRingtoneColumn) == null || !cursor.getString(isRingtoneColumn).equals("1")) {
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    getActivity().getContentResolver().update(uri, values, null, null);
                }
            }
            cursor.close();
        }

        if (isAlreadyExists) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean permission = Settings.System.canWrite(getActivity());

                Log.d("setting","Can Write Settings: " + permission);
                if(permission) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, uri);
                    Constant.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
                }else{
                    // Left true so onResume runs this notification setter again after the settings
                    // screen.
                    isResumefromSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, uri);
                Constant.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
            }

        } else {
            // Reached when the query found no row for the copy, so values holds nothing from the
            // loop.
            values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            Uri newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean permission = Settings.System.canWrite(getActivity());

                Log.d("setting","Can Write Settings: " + permission);
                if(permission) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                    Constant.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
                }else{
                    isResumefromSetting = true;

                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_NOTIFICATION, newUri);
                Constant.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");

            }
        }

    }

    /**
     * Same steps as setDefaultRingtone, but with IS_ALARM and RingtoneManager.TYPE_ALARM; onResume
     * and onRequestPermissionsResult route here when optionposition is 2.
     */
    private void setDefaultAlarm(SongModel songModel) {

        isResumefromSetting = false;
        ContentValues values = new ContentValues();
        File toneDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            toneDir = new File(Environment.getExternalStorageDirectory(),
                    "Ringtones");
        } else {
            toneDir = getActivity().getCacheDir();
        }
        if (!toneDir.exists()) {
            toneDir.mkdirs();
        }

        String songNameFromUrl = songModel.getSongUrl().substring(songModel.getSongUrl().lastIndexOf("/"),songModel.getSongUrl().length());

        if(songNameFromUrl == null || songNameFromUrl.equals("")){
            songNameFromUrl = songModel.getSongName()+".mp3";
        }


        File toneFile = new File(toneDir, songNameFromUrl);
        if (!toneFile.exists()) {
            try {
                toneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            File file = new File(songModel.getSongUrl());
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(toneFile)) {

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                toneFile.delete();
                Constant.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }


        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(toneFile)));

        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns._ID,
                MediaStore.Audio.Media.IS_ALARM
        };

        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.MediaColumns.DATA + " = ?",
                new String[]{toneFile.getAbsolutePath()}, null);

        Uri uri = null;
        boolean isAlreadyExists = false;
        if (cursor != null) {
            int idColumn = cursor.getColumnIndex(BaseColumns._ID);
            int pathColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            // Index of IS_ALARM, the flag column from the projection above.
            int isRingtoneColumn = cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM);
            while (cursor.moveToNext()) {
                String path = cursor.getString(pathColumn);

                Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(path);
                uri = Uri.withAppendedPath(baseUri, cursor.getString(idColumn));
                isAlreadyExists = true;
                // the file's row may hold another kind of tone: it becomes this kind too
                if (cursor.getString(isRingtoneColumn) == null || !cursor.getString(isRingtoneColumn).equals("1")) {
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    getActivity().getContentResolver().update(uri, values, null, null);
                }
            }
            cursor.close();
        }

        if (isAlreadyExists) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean permission = Settings.System.canWrite(getActivity());

                Log.d("setting","Can Write Settings: " + permission);
                if(permission) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, uri);
                    Constant.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
                }else{
                    // Left true so onResume retries the alarm setter after the settings screen.
                    isResumefromSetting = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, uri);
                Constant.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
            }

        } else {
            values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, songModel.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // Both flags go into the same insert, so their order in values does not matter.
            values.put(MediaStore.Audio.Media.IS_ALARM, true);

            Uri newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean permission = Settings.System.canWrite(getActivity());

                Log.d("setting","Can Write Settings: " + permission);
                if(permission) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                    Constant.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
                }else{
                    isResumefromSetting = true;

                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }else {
                RingtoneManager.setActualDefaultRingtoneUri(getActivity(), RingtoneManager.TYPE_ALARM, newUri);
                Constant.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
            }

        }

    }


    /**
     * Finishes whatever asked for storage access: the pending tone action recorded in
     * optionposition, or the first favorites load from onCreateView when it is still -1.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Other request codes go to the default handling untouched.
        if(requestCode != REQUEST_STORAGE_PERMISSION){
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // Only the first result, for READ_EXTERNAL_STORAGE, decides; an empty result array counts
        // as denied.
        boolean isPermissionAllowed = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if(isPermissionAllowed) {

            if (optionposition == 1)
                setDefaultNotice(songModel);
            else if (optionposition == 2)
                setDefaultAlarm(songModel);
            else if (optionposition == 0)
                setDefaultRingtone(songModel);
            else if (optionposition== -1)
            {
                try
                {
                    // Same loading as in onCreateView, done now because the permission was missing
                    // then.
                    listSongs = PlayerUtils.getAllFavoriteSongList(getActivity(), new DatabaseHelper(getActivity()));

                    if (listSongs != null)
                        adapter = new AllMusicAdapter(getActivity(), listSongs, this);
                    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                    ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                    allMusicRecycler_view.setAdapter(scaleAdapter);
                    if (Constant.PLAY_LIST != null && Constant.PLAY_LIST.size() == 0)
                        Constant.PLAY_LIST = listSongs;

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // Logged after every granted case, including when nothing matched optionposition.
            System.out.println("Permission Granted......");
        }else
        {
            // On denial nothing is retried; the pending action stays in optionposition until
            // another menu choice overwrites it.
            System.out.println("Permission not Granted.........");
        }
    }

    /**
     * Callback from AllMusicAdapter for clicks inside a row; position indexes listSongs.
     */
    @Override
    public void onViewClicked(View view, int position) {
        // Stored before the switch, so tone actions deferred by a permission request or the
        // settings screen use this song.
        songModel = listSongs.get(position);
        switch (view.getId()) {


            case R.id.relAllSongItem:
                System.out.println("All music on Click");


                // Plays the tapped song from the favorites queue; position, queue and status are
                // all set before setSongToPlayer is called.
                PlayerMainActivity.context.play_position = position;
                Constant.PLAY_LIST = listSongs;
                PlayerMainActivity.status = "specific";
                PlayerMainActivity.context.setSongToPlayer();
                break;

            case R.id.imgOptionItem:
                // The popup is anchored to the option icon; the chosen item and this row's
                // position go to selectItemOption, and returning true marks the click as handled.
                PopupMenu popup = new PopupMenu(getActivity(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.itemoption, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        selectItemOption(item.getItemId(), position);
                        return true;
                    }
                });
                popup.show();


                break;
        }
    }

}
