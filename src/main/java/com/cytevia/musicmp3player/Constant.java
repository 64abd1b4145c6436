/*
 * Holds app-wide player settings and helpers as static members: repeat mode codes with the active
 * mode, the shared play list, visualizer names, a skin folder path, preference accessors, a
 * duration formatter and a simple alert. All the preference methods use the private music_pref
 * file and fall back to the application context when given null, so they can be called without an
 * activity.
 */
package com.cytevia.musicmp3player;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;

public class Constant {

    /**
     * Repeat mode codes; repeatActiveState holds one of them and starts as list cycle.
     */
    static int SINGLECYCLE = 0;
    static int ORDER = 1;
    static int SHUFFLE = 2;
    static int LISTCYCLE = 3;
    static int repeatActiveState = LISTCYCLE;

    static int visualizerPosition = 3;

    static int playlistID = -1;

    /**
     * One shared, mutable play list for the whole process.
     */
    static ArrayList<SongModel> PLAY_LIST = new ArrayList<>();

    static String[] visualizeList = {"Bar", "Circle", "Circle and Bar", "Line", "All", "Clear All"};

    /**
     * Computed once at class load as a hidden skin folder under external storage, ending in a
     * slash so that file names can be appended.
     */
    static String SKIN_BG_PATH = Environment.getExternalStorageDirectory().
            toString() + "/.skin/";

    //check sd card is available or not
    static boolean isSDAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    //save skin path ti shared pref
    static void setSkinPathToPref(Context context, String skinPath) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }
        // commit writes synchronously, and its success result is ignored.
        SharedPreferences.Editor editor = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE).edit();
        editor.putString("skinPath", skinPath);
        editor.commit();
    }

    //get skin path from shared pref
    static String getSkinPathToPref(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }
        SharedPreferences prefs = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        // Null means no skin path has been saved.
        return prefs.getString("skinPath", null);
    }

    static void setShakeOnOff(Context context, Boolean shake) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE).edit();
        editor.putBoolean("shake", shake);
        editor.commit();
    }

    //get shake setting from shared pref
    static boolean getShakeOnOff(Context context) {
        if (context == null) {
            context = MyApplication.getAppContext();
        }
        SharedPreferences prefs = context.getSharedPreferences("music_pref", Context.MODE_PRIVATE);
        // Shake stays off until it has been saved as on.
        return prefs.getBoolean("shake", false);
    }

    //convert audio mills to audio time
    static String getTotalDuration(int duration) {

        // Widened to long before dividing; for example, 3725000 ms gives 1 h, 2 min and 5 s,
        // formatted as 1:02:05, while 185000 ms gives 03:05.
        long duration_mills = duration;

        long seconds = (duration_mills / 1000) % 60;
        long minutes = (duration_mills / (1000 * 60)) % 60;
        // Hours are taken modulo 24, so 90000000 ms (25 h) prints as 1:00:00.
        long hours = (duration_mills / (1000 * 60 * 60)) % 24;

        if (hours > 0){
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    static void showAlertDialog(Context context,String title, String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(title);
        alert.setMessage(message);
        // The single button only closes the dialog; no result is reported back.
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }
}
