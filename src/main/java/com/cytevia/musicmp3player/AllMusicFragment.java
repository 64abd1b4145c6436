/*
 * Shows the device's songs, or only one album's songs, in a searchable list and lets the user play
 * a song, share it, or make it the default ringtone, notification or alarm tone. onCreateView
 * loads the list when storage access is already held; otherwise it asks for access, and
 * onRequestPermissionsResult loads the list once access is granted. A tap on a row hands this list
 * and the row's position to the main activity for playback. The option menu goes through
 * selectItemOption to one of three tone setters, which copy the file into a tones folder, find or
 * add its media-store row and make that row the system default. When the system does not yet let
 * the app write settings, a setter opens the system settings screen, and onResume calls it again
 * on return using the remembered song and option number.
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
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

/**
 * Serves as the click listener for the rows of its own adapter, which receives this fragment
 * through OnViewClicked.
 */
public class AllMusicFragment extends Fragment implements OnViewClicked {
    RecyclerView allMusicRecycler_view;
    AllMusicAdapter adapter;
    ArrayList<SongModel> listSongs;
    /**
     * Because this field is static, every instance shares it; each onCreateView replaces it with
     * the search box it just inflated, and setEditTextVisibility writes into whichever box was
     * bound last.
     */
    static EditText edtSearch;
    /**
     * The song of the row clicked last. onResume and onRequestPermissionsResult pass it to the
     * tone setters, so onViewClicked must set it before either of them runs.
     */
    SongModel songModel;

    /**
     * Set to true only when a tone setter has sent the user to the write-settings screen. Each
     * setter clears it when it starts, and onResume reads it to decide whether to retry.
     */
    boolean isResumefromSetting = false;
    /**
     * The tone kind chosen last: 0 ringtone, 1 notification, 2 alarm. It stays -1 until a menu
     * option is picked, and onRequestPermissionsResult reads -1 as a grant for loading the list.
     */
    int optionposition = -1;
    /**
     * Request code sent with each storage permission request and matched in
     * onRequestPermissionsResult; other codes go to the superclass.
     */
    final int REQUEST_STORAGE_PERMISSION = 1;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Album filter passed to PlayerUtils.getAllSongList. It stays -1 when the arguments hold no
     * "albumid", and in that case the default title is kept.
     */
    int albumId = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and returned as the fragment's view, so initializeView can
        // bind the list and search box before anything else uses them.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.allmusic_fragmnet, null);
        initializeView(v);
        Bundle b = getArguments();
        // The all-songs title is set first and is replaced below only when a real album id is
        // passed.
        PlayerMainActivity.context.setToolBarText(getResources().getString(R.string.allSong));
        if (b != null) {
            albumId = b.getInt("albumid", -1);
            if (albumId != -1)
                PlayerMainActivity.context.setToolBarText("Album Songs");
        }
        // From Android 6.0 (M), storage access is granted at runtime, so the list is loaded only
        // after the check. Older versions get it at install time and load straight away.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                    listSongs = PlayerUtils.getAllSongList(getActivity(), albumId);
                    // The adapter is created only for a non-null list; the search watcher below
                    // checks it for null for this reason.
                    if (listSongs != null)
                        adapter = new AllMusicAdapter(getActivity(), listSongs, this);
                    // The song adapter goes inside a fade-in adapter, which goes inside a scale-in
                    // adapter; the RecyclerView is given only the outermost one.
                    AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                    allMusicRecycler_view.setAdapter(scaleInAnimationAdapter);
                    // The loaded list becomes the shared play list only if a play list exists and
                    // is empty, so a queue that already holds songs is kept.
                    if (Constant.PLAY_LIST != null && Constant.PLAY_LIST.size() == 0)
                        Constant.PLAY_LIST = listSongs;
                } else {
                    // The answer arrives in onRequestPermissionsResult. On a first load,
                    // optionposition is still -1 there, which sends it to the list-loading branch.
                    PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION,
                            PERMISSIONS_STORAGE);
                }
            } else {
                listSongs = PlayerUtils.getAllSongList(getActivity(), albumId);
                if (listSongs != null)
                    adapter = new AllMusicAdapter(getActivity(), listSongs, this);
                AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                allMusicRecycler_view.setAdapter(scaleInAnimationAdapter);
                if (Constant.PLAY_LIST != null && Constant.PLAY_LIST.size() == 0)
                    Constant.PLAY_LIST = listSongs;
            }
        } catch (Exception e) {
            // Any failure while loading is only printed. The list then stays empty, but the search
            // watcher is still attached below.
            e.printStackTrace();
        }


        // Filters on every change to the text rather than after editing ends, so the list narrows
        // as each character is typed.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The adapter is null while storage access is pending or the list failed to load,
                // so typing does nothing then. The text is trimmed, so "  rain " filters by
                // "rain".
                if (adapter != null)
                    adapter.filter(charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        return v;
    }

    /**
     * Must run before anything touches allMusicRecycler_view or edtSearch, since both are bound
     * only here. It also sets the list to vertical linear layout.
     */
    private void initializeView(View v) {
        allMusicRecycler_view = v.findViewById(R.id.allMusicRecycler_view);
        allMusicRecycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        edtSearch = v.findViewById(R.id.edtAllMusicSearch);

    }

    public void setEditTextVisibility(String s) {
        // Setting the text fires the watcher added in onCreateView, so the list is filtered by s
        // just as if the user had typed it.
        edtSearch.setText(s);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after a tone setter has opened the write-settings screen on Android M or
        // later, and checks again whether the user allowed it.
        if (isResumefromSetting && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean settingsCanWrite = Settings.System.canWrite(getActivity());
            Log.d("setting", "Resume Can Write Settings: " + settingsCanWrite);
            if (settingsCanWrite) {
                // 1 retries the notification tone and 2 the alarm tone; any other value, 0
                // included, retries the ringtone, each with songModel.
                if (optionposition == 1)
                    setDefaultNotice(songModel);
                else if (optionposition == 2)
                    setDefaultAlarm(songModel);
                else setDefaultRingtone(songModel);
            } else {
                // Cleared so that later resumes do not show the alert again until a setter opens
                // the settings screen once more.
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
     * id is the menu item picked and position is the row's index in listSongs. optionposition is
     * stored before any permission check so that, if access must be requested,
     * onRequestPermissionsResult can run the same setter on songModel, which points at the same
     * row.
     */
    void selectItemOption(int id, int position) {
        switch (id) {
            case R.id.action_defautRingtone:
                optionposition = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        // With storage access held, the setter runs at once on the row's song;
                        // without it, the request below delays it to onRequestPermissionsResult.
                        setDefaultRingtone(listSongs.get(position));

                    } else
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION,
                                PERMISSIONS_STORAGE);
                } else setDefaultRingtone(listSongs.get(position));

                break;
            case R.id.action_notif:
                optionposition = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultNotice(listSongs.get(position));

                    } else
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION,
                                PERMISSIONS_STORAGE);
                } else setDefaultNotice(listSongs.get(position));
                break;
            case R.id.action_alram:
                optionposition = 2;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (PermissionUtils.isStoragePermissionGranted(getActivity())) {
                        setDefaultAlarm(listSongs.get(position));
                    } else
                        PermissionUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION,
                                PERMISSIONS_STORAGE);
                } else setDefaultAlarm(listSongs.get(position));

                break;

            case R.id.action_share:
                // Shares the raw file through a file Uri built from the song path; no storage
                // check is made for sharing.
                Uri uri = Uri.fromFile(new File(listSongs.get(position).getSongUrl()));
                Intent sharingintent = new Intent(Intent.ACTION_SEND);
                sharingintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingintent.putExtra(Intent.EXTRA_STREAM, uri);
                sharingintent.setType("audio/mp3");
                // The chooser lets the user pick the receiving app; FLAG_ACTIVITY_NEW_TASK is set
                // on the inner intent.
                startActivity(Intent.createChooser(sharingintent, "Share via..."));
                break;
        }
    }

    /**
     * Copies the song into the tones folder if it is not already there, asks the media scanner to
     * index it, then looks up the file's media-store row. An existing row is marked as a ringtone
     * and used; otherwise a new row is inserted. Last, it sets that row as the default ringtone,
     * or on Android M and later opens the write-settings screen when writing is not yet allowed.
     */
    private void setDefaultRingtone(SongModel s) {
        isResumefromSetting = false;
        int ringtoneType = RingtoneManager.TYPE_RINGTONE;
        ContentValues values = new ContentValues();
        File toneDir = null;
        // The tones folder is "Ringtones" under external storage when that storage is mounted, and
        // the app's cache folder otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            toneDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else
            toneDir = getActivity().getCacheDir();

        // mkdirs also creates any missing parents; its result is not checked, so a failure shows
        // up later as a copy error.
        if (!toneDir.exists())
            toneDir.mkdirs();

        String str = s.getSongUrl();
        // Keeps everything from the last "/" onward, slash included: "/music/rain.mp3" gives
        // "/rain.mp3", and new File(toneDir, "/rain.mp3") resolves to toneDir/rain.mp3.
        String fileName = str.substring(str.lastIndexOf("/"), str.length());
        if (fileName == null || fileName.equals(""))
            fileName = s.getSongName() + ".mp3";

        // copy the song into the tones folder if it is not there yet
        File toneFile = new File(toneDir, fileName);
        // A file already in the tones folder is reused without copying, so picking the same song a
        // second time goes straight to the media-store step.
        if (!toneFile.exists()) {
            try {
                // A failure here is only printed; opening the output stream below creates the file
                // anyway or fails into the catch.
                toneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try (InputStream in = new FileInputStream(new File(s.getSongUrl()));
                 OutputStream out = new FileOutputStream(toneFile)) {

                // Copies in 1024-byte chunks; read returns -1 at end of file, which ends the loop.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.flush();
                out.close();
                in.close();
            } catch (Exception e) {
                // The partial copy is deleted because an existing file skips the copy step above,
                // so a truncated file left here would be reused on the next attempt.
                toneFile.delete();
                Constant.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

        // Asks the media scanner to index the copied file. sendBroadcast does not wait for the
        // scan, so the query below finds a row only if one is already there.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(toneFile)));
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_RINGTONE};
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        // Matches rows whose stored path equals the copy's absolute path, passed as a bound
        // argument rather than spliced into the SQL.
        String[] selectionArgs = {toneFile.getAbsolutePath()};
        Cursor c = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        Boolean isPresentinDb = false;
        Uri ringtoneUri = null;
        if (c != null) {
            int audioColumn = c.getColumnIndex(BaseColumns._ID);
            int dataColumn = c.getColumnIndex(MediaStore.Audio.Media.DATA);
            int isRingingToneColumn = c.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE);

            // Every matching row marks the file as present, and ringtoneUri ends up pointing at
            // the last such row.
            while (c.moveToNext()) {
                String audioPath = c.getString(dataColumn);
                isPresentinDb = true;
                // The item Uri is the content Uri for the path's volume with the row's _ID
                // appended; an _ID of 42 gives that Uri plus "/42".
                ringtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(audioPath), c.getString(audioColumn));
                // the file's row may hold another kind of tone: it becomes this kind too
                if (c.getString(isRingingToneColumn) == null || !c.getString(isRingingToneColumn).equals("1")) {
                    // values is filled only when a row exists, and in that case the insert branch
                    // below is skipped, so the insert always starts from empty values.
                    values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                    getActivity().getContentResolver().update(ringtoneUri, values, null, null);
                }
            }
            c.close();
        }

        // With a row found, it becomes the default; without one, a new row is inserted below and
        // its returned Uri is used instead.
        if (isPresentinDb) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android M and later, setActualDefaultRingtoneUri needs the write-settings
                // permission, which the user grants on a system screen instead of through a
                // runtime dialog.
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(), ringtoneType, ringtoneUri);
                    Constant.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
                } else {
                    // Setting the flag before leaving lets onResume call this setter again, on
                    // songModel with optionposition 0, once the user returns.
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    // The "package:" Uri opens the settings screen for this app alone instead of
                    // the list of all apps.
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), ringtoneType, ringtoneUri);
        } else {


            // The new row is stored as a ringtone and not as music, with title, size and MIME type
            // taken from the copy.
            values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, s.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // insert returns the Uri of the new row, which is passed straight to RingtoneManager
            // as the default.
            Uri newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(), ringtoneType, newUri
                    );
                    Constant.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                // Before Android M, no write-settings check is made, and the new row is set as the
                // default at once.
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), ringtoneType, newUri);
                Constant.showAlertDialog(getActivity(), "Success", "Rington ton set successfully");
            }
        }
    }

    /**
     * Follows the same steps as setDefaultRingtone, but marks the row with IS_NOTIFICATION and
     * sets the notification default (TYPE_NOTIFICATION). It shares the same tones folder, so a
     * song already copied for another tone kind reuses that copy.
     */
    private void setDefaultNotice(SongModel s) {
        isResumefromSetting = false;
        int ringtoneType = RingtoneManager.TYPE_NOTIFICATION;
        ContentValues values = new ContentValues();
        File toneDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            toneDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else
            toneDir = getActivity().getCacheDir();

        // As in the ringtone setter, a failed mkdirs is caught only by the copy below.
        if (!toneDir.exists())
            toneDir.mkdirs();
        String str = s.getSongUrl();
        String fileName = str.substring(str.lastIndexOf("/"), str.length());
        if (fileName == null || fileName.equals(""))
            fileName = s.getSongName() + ".mp3";

        File toneFile = new File(toneDir, fileName);
        // An existing copy from any tone setter skips the copy, since the folder and file name are
        // the same for all three kinds.
        if (!toneFile.exists()) {
            try {
                toneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try (InputStream in = new FileInputStream(new File(s.getSongUrl()));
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
                // The partial file is removed so that the next attempt copies again instead of
                // reusing the broken file.
                toneFile.delete();
                Constant.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

        // sendBroadcast only requests indexing; the lookup that follows sees only rows that were
        // already in the media store.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(toneFile)));
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_NOTIFICATION};
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = {toneFile.getAbsolutePath()};
        Cursor c = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        Boolean isPresentinDb = false;
        Uri ringtoneUri = null;
        if (c != null) {
            int audioColumn = c.getColumnIndex(BaseColumns._ID);
            int dataColumn = c.getColumnIndex(MediaStore.Audio.Media.DATA);
            // Reads IS_NOTIFICATION here, so a row already flagged as a ringtone or alarm still
            // gets the notification flag added.
            int isRingingToneColumn = c.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION);

            while (c.moveToNext()) {
                String audioPath = c.getString(dataColumn);
                isPresentinDb = true;
                // ringtoneUri takes the last matching row, built from its volume content Uri and
                // _ID.
                ringtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(audioPath), c.getString(audioColumn));
                // the file's row may hold another kind of tone: it becomes this kind too
                if (c.getString(isRingingToneColumn) == null || !c.getString(isRingingToneColumn).equals("1")) {
                    values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                    getActivity().getContentResolver().update(ringtoneUri, values, null, null);
                }
            }
            c.close();
        }

        // Unlike the ringtone setter, this one shows the success alert on older Android versions
        // too.
        if (isPresentinDb) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(), ringtoneType, ringtoneUri);
                    Constant.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");

                } else {
                    // onResume reads optionposition 1 to route the retry back to this setter.
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), ringtoneType, ringtoneUri);
                Constant.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
            }
        } else {


            // The new row is marked as a notification sound and not as music.
            values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, s.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            Uri newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(), ringtoneType, newUri
                    );
                    Constant.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), ringtoneType, newUri);
                Constant.showAlertDialog(getActivity(), "Success", "Notification ton set successfully");
            }

        }
    }

    /**
     * Follows the same steps as the other two setters, but marks the row with IS_ALARM and sets
     * the alarm default (TYPE_ALARM). The retry from onResume and from the permission answer
     * reaches it through optionposition 2.
     */
    private void setDefaultAlarm(SongModel s) {
        isResumefromSetting = false;
        int ringtoneType = RingtoneManager.TYPE_ALARM;
        ContentValues values = new ContentValues();
        File toneDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            toneDir = new File(Environment.getExternalStorageDirectory(), "Ringtones");
        } else
            toneDir = getActivity().getCacheDir();

        // Creates the tones folder and any missing parents when absent.
        if (!toneDir.exists())
            toneDir.mkdirs();

        String str = s.getSongUrl();
        String fileName = str.substring(str.lastIndexOf("/"), str.length());
        if (fileName == null || fileName.equals(""))
            fileName = s.getSongName() + ".mp3";

        File toneFile = new File(toneDir, fileName);
        // The copy is skipped when the file exists, whichever setter created it.
        if (!toneFile.exists()) {
            try {
                toneFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try (InputStream in = new FileInputStream(new File(s.getSongUrl()));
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
                // Deleted so that a half-written file is not taken for a finished copy next time.
                toneFile.delete();
                Constant.showAlertDialog(getActivity(), "Alert", "Song could not be copied to set tone");
                return;
            }
        }

        // The scan request does not block, so a freshly copied file is usually handled by the
        // insert branch below.
        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(toneFile)));
        String[] projection = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media._ID, MediaStore.Audio.Media.IS_ALARM};
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = {toneFile.getAbsolutePath()};
        Cursor c = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        Boolean isPresentinDb = false;
        Uri ringtoneUri = null;
        if (c != null) {
            int audioColumn = c.getColumnIndex(BaseColumns._ID);
            int dataColumn = c.getColumnIndex(MediaStore.Audio.Media.DATA);
            // IS_ALARM is read so that a row already flagged for another tone kind gains the alarm
            // flag as well.
            int isRingingToneColumn = c.getColumnIndex(MediaStore.Audio.Media.IS_ALARM);

            while (c.moveToNext()) {
                String audioPath = c.getString(dataColumn);
                isPresentinDb = true;
                ringtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.getContentUriForPath(audioPath), c.getString(audioColumn));
                // the file's row may hold another kind of tone: it becomes this kind too
                if (c.getString(isRingingToneColumn) == null || !c.getString(isRingingToneColumn).equals("1")) {
                    values.put(MediaStore.Audio.Media.IS_ALARM, true);
                    getActivity().getContentResolver().update(ringtoneUri, values, null, null);
                }
            }
            c.close();
        }

        // Either path ends with the row set as the default alarm, or with the settings screen
        // opened when writing is not allowed.
        if (isPresentinDb) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(
                            getActivity(), ringtoneType, ringtoneUri);
                    Constant.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
                } else {
                    // optionposition 2 sends onResume back here after the user returns from
                    // settings.
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), ringtoneType, ringtoneUri);
                Constant.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
            }
        } else {
            // New row for the copy, flagged as an alarm and not as music; IS_ALARM is added last,
            // and the order does not matter in ContentValues.
            values.put(MediaStore.MediaColumns.DATA, toneFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, s.getSongName());
            values.put(MediaStore.MediaColumns.SIZE, toneFile.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            values.put(MediaStore.Audio.Media.IS_MUSIC, false);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            Uri newUri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean settingsCanWrite = Settings.System.canWrite(getActivity());
                Log.d("setting", "Can Write Settings: " + settingsCanWrite);
                if (settingsCanWrite) {
                    RingtoneManager.setActualDefaultRingtoneUri(getActivity(), ringtoneType, newUri);
                    Constant.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
                } else {
                    isResumefromSetting = true;
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                RingtoneManager.setActualDefaultRingtoneUri(
                        getActivity(), ringtoneType, newUri
                );
                Constant.showAlertDialog(getActivity(), "Success", "Alarm ton set successfully");
            }
        }
    }


    /**
     * Handles only the storage request. A grant either resumes the tone setter chosen through the
     * menu or, when no option has been picked yet, loads the list as onCreateView would have done.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION:
                // Only the first result decides. An empty array, which Android passes when the
                // request is cancelled, counts as denied.
                boolean isPermissionGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (isPermissionGranted) {
                    // 1 notification, 2 alarm and 0 ringtone retry the chosen setter on songModel;
                    // -1 means the request came from loading the list.
                    if (optionposition == 1)
                        setDefaultNotice(this.songModel);
                    else if (optionposition == 2)
                        setDefaultAlarm(this.songModel);
                    else if (optionposition == 0)
                        setDefaultRingtone(this.songModel);
                    else if (optionposition == -1) {
                        try {
                            // Repeats the list setup from onCreateView, including the rule that
                            // fills the shared play list only when it exists and is empty.
                            listSongs = PlayerUtils.getAllSongList(getActivity(), albumId);
                            if (listSongs != null)
                                adapter = new AllMusicAdapter(getActivity(), listSongs, this);
                            AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                            allMusicRecycler_view.setAdapter(scaleInAnimationAdapter);
                            if (Constant.PLAY_LIST != null && Constant.PLAY_LIST.size() == 0)
                                Constant.PLAY_LIST = listSongs;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // A denial only prints a message, so the list stays empty until the fragment's
                    // view is created again.
                    System.out.println("Permission Granted......");
                } else
                    System.out.println("Permission not Granted.........");

                break;
            default:
                // Other request codes are passed to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onViewClicked(View view, int position) {
        // Set for every click, before the view type is checked, so that later retries from
        // onResume or a permission answer find the right song.
        songModel = listSongs.get(position);
        switch (view.getId()) {
            case R.id.imgOptionItem:
                // The popup is anchored to the clicked option icon, and the click listener
                // captures position to pass to selectItemOption.
                final PopupMenu popup = new PopupMenu(getActivity(), view);
                popup.getMenuInflater().inflate(R.menu.itemoption, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        selectItemOption(item.getItemId(), position);
                        return true;
                    }

                });
                popup.show();
                break;

            case R.id.relAllSongItem:
                System.out.println("All music on Click");
                // Playback always replaces the shared play list with this fragment's list, which
                // may be one album's songs only, then sets the start position and mode before
                // asking the main activity to play.
                PlayerMainActivity.play_position = position;
                Constant.PLAY_LIST = listSongs;
                PlayerMainActivity.status = "specific";
                PlayerMainActivity.context.setSongToPlayer();
                break;
        }
    }
}
