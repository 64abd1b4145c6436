/*
 * Hosts the whole music player screen. A navigation drawer swaps list fragments into one
 * container, while a bottom bar and a sliding full-screen player drive playback of the shared
 * Constant.PLAY_LIST by sending commands to StreamService. The static play_position and status
 * fields hold the selected index and the intended action. Every control (buttons, swipes, shakes,
 * the song popup, end-of-track handling) first moves play_position and then calls setSongToPlayer,
 * which updates the views, maps status to a service command in playPauseAudio and refreshes the
 * favourite heart from DatabaseHelper. A 900 ms self-rescheduling progress tick keeps the seek
 * bar, times and spinning disk in step and picks the next track by repeat mode when one ends. Ad
 * setup waits for a one-time consent dialog, and skin copying and a store-page version check run
 * after a delay.
 */
package com.cytevia.musicmp3player;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.AutoInterstitialPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.jsoup.Jsoup;

/**
 * Serves as its own click, accelerometer and search-text listener, and receives drawer selections
 * through NavigationDrawerCallbacks, so all of these events arrive in the methods below.
 */
public class PlayerMainActivity extends AppCompatActivity implements NavigationDrawerCallbacks, View.OnClickListener,
        SensorEventListener, SearchView.OnQueryTextListener {

    /**
     * Key in this activity's private preferences that records that the consent dialog has been
     * answered; while it is missing, the dialog appears on every launch.
     */
    private static final String SHARED_PREFS_GDPR_SHOWN = "gdpr_dialog_was_shown";

    NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Public and static, so it can be reached without an activity reference; showFullPlayer hides
     * it and hideFullPlayer shows it again.
     */
    public static Toolbar mToolbar;
    DrawerLayout drawerLayout;
    DatabaseHelper helper;

    /**
     * Index into Constant.PLAY_LIST of the current song. It is static, so it keeps its value
     * across recreation of the activity while the class stays loaded, and it starts at 0. Each
     * navigation path writes it before calling setSongToPlayer, which resets an out-of-range value
     * to 0 except in single-cycle mode.
     */
    static int play_position;
    /**
     * Values for status; playPauseAudio compares against them with equals, so any other string
     * falls through to a plain play command.
     */
    String NEXT = "next", PREVIOUS = "previous", SPECIFIC = "specific",
            PLAY_PAUSE = "play_pause", PLAY_STOP = "play_stop";
    /**
     * Pending action for the next playPauseAudio call; it is static and starts empty, which makes
     * the first call send a play command.
     */
    static String status = "";

    RelativeLayout relBottomPlayerBar, reltiveFullPlayer;
    ImageView imgSongAlbumArtBottom, imgpreviousBottom, imgPlayBottom, imgNextBottom;
    TextView txtSongTitleBottom, txtSongArtistBottom;

    ImageView playerSkin, playerSkinBg, imgpreviousFullplayer, imgPlayFullplayer, imgNextFullplayer, imgPlaylist, ImgFadePlayButton, imgPlayOrder, imgFavorite;
    TextView txtSongTitlePlayer, txtSongArtistPlayer, txtSwipText;


    SeekBar seekbarProgress;
    /**
     * Track duration in ms. primarySeekBarProgressUpdater reads it from the stream while it is
     * zero or less and the stream is playing, and both the seek listener and the percent
     * calculation divide by it.
     */
    int mediaFileLengthInMilliseconds;
    TextView txtStartTime, txtEndTime;
    LinearLayout linearFBAdsBanner;
    Runnable progressUpdate;
    /**
     * Static reference to the latest instance, set in initializeView and used for service
     * commands, Picasso loads and the banner.
     */
    static PlayerMainActivity context;
    ImageView imgDisk;
    /**
     * Drawer index last chosen in changeFragment; onBackPressed uses it to tell a detail list
     * opened from another screen apart from the same fragment type shown at top level.
     */
    int drawerposition;

    /**
     * Main-thread handler for the progress ticks; onDestroy removes all of its pending callbacks.
     */
    Handler handler = new Handler();
    /**
     * Last song popup built from the playlist button, kept so that hideFullPlayer and a row click
     * can dismiss it.
     */
    PopupWindow popupWindowSongs;

    // variables for shake detection
    private boolean mInitialized;
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    /**
     * Previous accelerometer reading, used as the baseline for the next event's deltas.
     */
    private float mLastX, mLastY, mLastZ;
    /**
     * A per-axis change smaller than this many m/s² is treated as jitter and set to zero.
     */
    final float NOISE = 2.0f;

    /**
     * Whether the current song is a favourite. setSongToPlayer sets it from the database and the
     * heart button flips it, and its value decides whether a press adds or deletes.
     */
    boolean isLike = false;

    /**
     * Runs the callback only after the ad SDK is initialised. When consent is already recorded,
     * this happens at once; otherwise it happens when either button of the consent dialog is
     * pressed. In onCreate the callback shows an ad, so that ad call always follows init.
     */
    private void initStartAppSdkAccordingToConsent(final Runnable callback) {
        if (getPreferences(MODE_PRIVATE).getBoolean(SHARED_PREFS_GDPR_SHOWN, false)) {
            initStartAppSdk();
            callback.run();
        } else {
            showGdprDialog(new Runnable() {
                @Override
                public void run() {
                    initStartAppSdk();
                    callback.run();
                }
            });
        }
    }

    /**
     * Initialises the ad SDK with the app id string resource and turns on automatic interstitials;
     * onCreate later sets the minimum spacing between them.
     */
    private void initStartAppSdk() {
        StartAppSDK.init(this, getResources().getString(R.string.startapp_appid), true);
        StartAppAd.enableAutoInterstitial();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this call precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initStartAppSdkAccordingToConsent(new Runnable() {
            @Override
            public void run() {
                // Shown as soon as the SDK is ready: right away on later launches, and after the
                // consent answer on the first launch.
                StartAppAd.showAd(PlayerMainActivity.this);
            }
        });
        setContentView(R.layout.player_main_activity);
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Favourites database, read in setSongToPlayer and written by the heart button.
        helper = new DatabaseHelper(this);
        mToolbar = findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // initializeView assigns the view fields that setListenerToView, the seek-bar listener and
        // the swipe listener dereference, so it must run first.
        initializeView();
        setListenerToView();

        // add banner ads
        addBannerAds();

        AutoInterstitialPreferences interstitialPreferences = new AutoInterstitialPreferences();
        // 60 * 2 = 120 seconds between automatic interstitials.
        interstitialPreferences.setSecondsBetweenAds(60 * 2);
        StartAppAd.setAutoInterstitialPreferences(interstitialPreferences);


        // Found through the platform fragment manager, whereas the content fragments go through
        // getSupportFragmentManager.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);
        // Connects the drawer fragment to the drawer layout and toolbar; drawerLayout was set in
        // initializeView.
        mNavigationDrawerFragment.setup(R.id.navigation_drawer, drawerLayout, mToolbar);

        seekbarProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                System.out.println("onStopTrackingTouch:" + seekBar.getProgress());
                // Seek bar progress is a percent, so the target is duration / 100 * progress. With
                // integer division, a 215050 ms track at progress 40 gives 2150 * 40 = 86000 ms;
                // dividing first drops the remainder of the duration.
                int totalDuration = mediaFileLengthInMilliseconds / 100 * seekBar.getProgress();
                // No seek is made while the service has no player.
                if (StreamService.stream != null) {
                    StreamService.stream.seekTo(totalDuration);
                }

            }
        });

        try {
            // Shows the all-songs list at start; this call also counts toward the interstitial
            // counter in changeFragment.
            changeFragment(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // On the full player, a right swipe plays the previous song and a left swipe the next; top
        // and bottom swipes are consumed with no action.
        reltiveFullPlayer.setOnTouchListener(new OnSwipeTouchListener() {
            @SuppressLint("NewApi")
            @Override
            public boolean onSwipeTop() {
                return true;
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onSwipeRight() {
                // Skips back, then flashes the swipe label. setSongDataToPlayer has already
                // written the new title into that label, and the label is hidden again when the
                // fade-in ends.
                playPrevious();
                final Animation animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                final Animation animationFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
                txtSwipText.setAnimation(animation);
                txtSwipText.setVisibility(View.VISIBLE);

                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation a) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {

                    }

                    @Override
                    public void onAnimationEnd(Animation a) {
                        // Once the fade-in finishes, swaps in the fade-out and hides the label, so
                        // the title shows only briefly.
                        txtSwipText.setAnimation(animationFadeOut);
                        txtSwipText.setVisibility(View.GONE);
                    }
                });

                return true;
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onSwipeLeft() {
                // Same title flash as the right swipe, after moving to the next song.
                playNext();
                final Animation animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                final Animation animationFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
                txtSwipText.setAnimation(animation);
                txtSwipText.setVisibility(View.VISIBLE);

                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation a) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {

                    }

                    @Override
                    public void onAnimationEnd(Animation a) {
                        txtSwipText.setAnimation(animationFadeOut);
                        txtSwipText.setVisibility(View.GONE);
                    }
                });

                return true;
            }

            @SuppressLint("NewApi")
            @Override
            public boolean onSwipeBottom() {
                return true;

            }

        });

        // Deferred 3000 ms after creation. This Handler is bound to the main thread, so the
        // runOnUiThread body runs right away and the AsyncTask is created and executed on the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                runOnUiThread(new Runnable() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    public void run() {

                        // Copies the bundled skins to storage off the main thread. onPostExecute
                        // then applies the saved skin on the main thread, first storing skin 1.jpg
                        // as the default when no path is saved.
                        new AsyncTask<String, String, String>() {

                            @Override
                            protected String doInBackground(String... strings) {
                                try {
                                    // Exceptions are only logged, so onPostExecute still runs and
                                    // applies a skin.
                                    storeSkinBackgroundToSD();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(String s) {
                                super.onPostExecute(s);

                                // A null preference means no skin was ever chosen. The default
                                // path is stored before loading, so later launches take the other
                                // branch.
                                if (Constant.getSkinPathToPref(PlayerMainActivity.this) == null) {
                                    // for setting default skin
                                    Constant.setSkinPathToPref(PlayerMainActivity.this, Constant.SKIN_BG_PATH + "1.jpg");
                                    loadPlayerSkin();
                                } else {
                                    // for render applied skin from the sharedpreferences
                                    loadPlayerSkin();
                                }

                            }
                        }.execute();

                        // Jsoup blocks for the update check, so it runs on its own thread and
                        // posts the dialog back to the main thread only when a newer version is
                        // found.
                        ConnectionDetector connectionDetector = new ConnectionDetector(PlayerMainActivity.this);
                        if (connectionDetector.isConnectingToInternet()) {
                            new Thread(new Runnable() {
                                public void run() {
                                    if (web_update()) {
                                        PlayerMainActivity.this.runOnUiThread(new Runnable() {
                                            public void run() {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(PlayerMainActivity.this);
                                                builder.setTitle("Update available");
                                                builder.setMessage("New update is avilable from play store please update your app");
                                                builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Builds the store page address from this app's own
                                                        // package name and opens it with a view intent.
                                                        String url = "https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en";
                                                        Intent i = new Intent(Intent.ACTION_VIEW);
                                                        i.setData(Uri.parse(url));
                                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                                        startActivity(i);

                                                    }
                                                });
                                                builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {

                                                        dialog.dismiss();
                                                    }
                                                });
                                                builder.show();
                                            }
                                        });
                                    }
                                }

                            }).start();
                        }
                    }
                });
            }
        }, 3 * 1000);
    }

    /**
     * Shows a GDPR consent dialog to get the user's consent for further use of personal data.
     */
    private void showGdprDialog(final Runnable callback) {
        // Inflated without a parent, because the dialog becomes its only container.
        final View dialogView = getLayoutInflater().inflate(R.layout.dialog_gdpr, null);
        // Full-screen, title-less dialog holding the consent layout.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Light_NoTitleBar);
        dialog.setContentView(dialogView);

        // Apply the Gotham font
        Typeface gothamHeavyFont = Typeface.createFromAsset(getAssets(), "gotham_medium.ttf");
        Typeface gothamBookFont = Typeface.createFromAsset(getAssets(), "gotham_book.ttf");

        ((TextView) dialogView.findViewById(R.id.title)).setTypeface(gothamHeavyFont);
        ((TextView) dialogView.findViewById(R.id.body)).setTypeface(gothamBookFont);

        Button btn = dialogView.findViewById(R.id.okBtn);
        btn.setTypeface(gothamHeavyFont);
        // Both buttons run the callback first and then record the answer: accept stores true and
        // cancel stores false, and either one marks the dialog as shown.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.run();
                }

                writePersonalizedAdsConsent(true);

                dialog.dismiss();
            }
        });

        btn = dialogView.findViewById(R.id.cancelBtn);
        btn.setTypeface(gothamHeavyFont);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.run();
                }

                writePersonalizedAdsConsent(false);

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Reports the answer to the ad SDK under the consent type string with the current time. It
     * then sets the shown flag with a synchronous commit, so the next launch skips the dialog.
     */
    private void writePersonalizedAdsConsent(boolean consent) {
        StartAppSDK.setUserConsent(this,
                "pas",
                System.currentTimeMillis(),
                consent);

        // writing the dialog was shown to the shared preferences
        getPreferences(MODE_PRIVATE).edit().putBoolean(SHARED_PREFS_GDPR_SHOWN, true).commit();
    }

    @SuppressLint("NewApi")
    void startRotateAnimation() {

        // Spins the disk one full turn over five seconds at constant speed, starting from its
        // current angle. The progress tick calls this through toggleButtons every 900 ms while
        // music plays, so the disk keeps turning.
        if (imgDisk != null) {
            imgDisk.clearAnimation();
            imgDisk.animate().rotationBy(360).setDuration(5000).setInterpolator(new LinearInterpolator()).start();
            //To rotate image around center of it's view

        }
    }

    @SuppressLint("NewApi")
    void stopRotateAnimation() {

        // Cancels the property animation and leaves the disk at whatever angle it has reached.
        if (imgDisk != null) {

            imgDisk.clearAnimation();
            imgDisk.animate().cancel();
        }
    }


    @Override
    protected void onResume() {
        // register this class as a listener for the accelerometer sensor
        mSensorManager.registerListener(this, mAccelerometer,
                SensorManager.SENSOR_DELAY_NORMAL);

        // The flag is cleared here and set to true in onStop and onBackPressed while music plays.
        // Each change is followed by an update-notification command to the service.
        try {
            StreamService.mShowingNotification = false;
            Intent updateonresume = new Intent(PlayerMainActivity.this, StreamService.class);
            updateonresume.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
            startService(updateonresume);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Every control is routed into this activity's onClick, which dispatches on the view id.
     */
    private void setListenerToView() {
        relBottomPlayerBar.setOnClickListener(this);
        imgpreviousBottom.setOnClickListener(this);
        imgpreviousFullplayer.setOnClickListener(this);
        imgPlayBottom.setOnClickListener(this);
        imgPlayFullplayer.setOnClickListener(this);
        imgNextBottom.setOnClickListener(this);
        imgNextFullplayer.setOnClickListener(this);
        imgPlayOrder.setOnClickListener(this);
        imgPlaylist.setOnClickListener(this);
        imgFavorite.setOnClickListener(this);
    }

    /**
     * Also stores the static context and registers the accelerometer listener; onResume registers
     * it again. Resetting mInitialized makes the first sensor event only set the baseline.
     */
    void initializeView() {
        drawerLayout = findViewById(R.id.drawer_layout);
        context = this;

        // accelerometer for shake detection
        mInitialized = false;
        mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on devices without an accelerometer.
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);


        // playerSkinBg must be found before loadPlayerSkin, which loads the image into it.
        playerSkinBg = findViewById(R.id.playerSkinBg);
        //for render the selected skin layout
        loadPlayerSkin();
        initializeBottomBar();
        initializeFullPlayerView();

        // Sets the play-order icon from the static repeat mode, so the icon matches after
        // recreation; an unknown mode keeps the layout's icon.
        if (Constant.repeatActiveState == Constant.SHUFFLE) {
            imgPlayOrder.setImageResource(R.drawable.shuffle);
        } else if (Constant.repeatActiveState == Constant.ORDER) {
            imgPlayOrder.setImageResource(R.drawable.order);
        } else if (Constant.repeatActiveState == Constant.SINGLECYCLE) {
            imgPlayOrder.setImageResource(R.drawable.singlecycle);
        } else if (Constant.repeatActiveState == Constant.LISTCYCLE) {
            imgPlayOrder.setImageResource(R.drawable.list_cycle);
        }

        // restore the song that is already loaded
        if (play_position != -1) {
            // For a valid index, reloads the current song into the views and hands it to the
            // service again. If it is already playing, this shows pause icons and restarts the
            // progress tick so the screen matches ongoing playback.
            if (Constant.PLAY_LIST != null && play_position < Constant.PLAY_LIST.size()) {
                SongModel item = Constant.PLAY_LIST.get(play_position);
                setSongDataToPlayer(item);
                if (StreamService.stream != null) {
                    if (StreamService.stream.isPlaying()) {
                        toggleButtons(imgPlayBottom, StreamService.STOP);
                        toggleButtons(imgPlayFullplayer, StreamService.STOP);
                        try {
                            primarySeekBarProgressUpdater();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }


    }

    /**
     * Loads the saved skin file into the background image on the main thread, so any thread may
     * call it; a null or empty path leaves the image unchanged.
     */
    void loadPlayerSkin() {
        this.runOnUiThread(new Runnable() {
            public void run() {


                if (Constant.getSkinPathToPref(PlayerMainActivity.this) != null) {
                    if (!Constant.getSkinPathToPref(PlayerMainActivity.this).equals("")) {
                        Picasso.with(PlayerMainActivity.this).load(new File(Constant.getSkinPathToPref(PlayerMainActivity.this))).into(playerSkinBg);
                    }
                }
            }

        });

    }

    /**
     * Only looks up views; it must run before setListenerToView, which attaches listeners to them.
     */
    void initializeBottomBar() {
        relBottomPlayerBar = findViewById(R.id.relBottomPlayerBar);
        imgSongAlbumArtBottom = findViewById(R.id.imgSongAlbumArtBottom);
        txtSongTitleBottom = findViewById(R.id.txtSongTitleBottom);
        txtSongArtistBottom = findViewById(R.id.txtSongArtistBottom);

        imgpreviousBottom = findViewById(R.id.imgpreviousBottom);
        imgPlayBottom = findViewById(R.id.imgPlayBottom);
        imgNextBottom = findViewById(R.id.imgNextBottom);
    }

    void initializeFullPlayerView() {
        reltiveFullPlayer = findViewById(R.id.reltiveFullPlayer);
        playerSkin = findViewById(R.id.playerSkin);
        txtSongTitlePlayer = findViewById(R.id.txtSongTitlePlayer);
        txtSongArtistPlayer = findViewById(R.id.txtSongArtistPlayer);
        imgFavorite = findViewById(R.id.imgFavorite);

        seekbarProgress = findViewById(R.id.seekbarProgress);
        txtStartTime = findViewById(R.id.txtStartTime);
        txtEndTime = findViewById(R.id.txtEndTime);
        imgPlayOrder = findViewById(R.id.imgPlayOrder);


        imgpreviousFullplayer = findViewById(R.id.imgpreviousFullplayer);
        imgPlayFullplayer = findViewById(R.id.imgPlayFullplayer);
        imgNextFullplayer = findViewById(R.id.imgNextFullplayer);
        imgPlaylist = findViewById(R.id.imgPlaylist);
        txtSwipText = findViewById(R.id.txtSwipText);
        ImgFadePlayButton = findViewById(R.id.ImgFadePlayButton);
        // The banner container; addBannerAds fills it or hides it.
        linearFBAdsBanner = findViewById(R.id.linearFBAdsBanner);
        imgDisk = findViewById(R.id.imgDisk);


        // Selected text views are what let marquee ellipsizing scroll long titles and artist
        // names.
        txtSongTitlePlayer.setSelected(true);
        txtSongArtistPlayer.setSelected(true);
        txtSongTitleBottom.setSelected(true);
        txtSongArtistBottom.setSelected(true);

        // Applies the saved skin to the foreground skin image as well, then reloads the background
        // through loadPlayerSkin.
        if (Constant.getSkinPathToPref(PlayerMainActivity.this) != null) {
            if (!Constant.getSkinPathToPref(PlayerMainActivity.this).equals("")) {
                Picasso.with(PlayerMainActivity.this).load(new File(Constant.getSkinPathToPref(PlayerMainActivity.this))).into(playerSkin);
                loadPlayerSkin();

            }

        }
    }

    /**
     * Replaces the container fragment for a drawer index and sets the toolbar title. Index 8 opens
     * a developer page, 9 opens this app's store page and 10 finishes the activity. Any other
     * index leaves the container as it is with an empty title. Every call also advances the
     * interstitial counter.
     */
    public void changeFragment(int drawposition) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String title = "";
        // Pops any stacked detail screens first, so the new top-level fragment does not sit above
        // them.
        clearBackstate();

        SharedPreferences counter = getSharedPreferences("my_counter", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = counter.edit();

        // Persistent counter. A stored 0 becomes 1 without showing an ad. After that, an ad shows
        // when the count is a multiple of 5 and the target is not the skin screen (index 5). For
        // example, 5 shows an ad and stores 6, and a count of 101 is reset to 1 and stored as 2.
        int count_ads = counter.getInt("count_ads", 0);


        if (count_ads != 0) {

            try {
                if (count_ads > 0 && count_ads % 5 == 0 && drawposition != 5) {
                    StartAppAd.showAd(this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block updates the counter even when showing the ad throws.
                if (count_ads > 100) {
                    count_ads = 1;
                }
                editor.putInt("count_ads", count_ads + 1);
                editor.commit();
            }
        } else {

            if (count_ads > 100) {
                count_ads = 1;
            }
            editor.putInt("count_ads", count_ads + 1);
            editor.commit();

        }


        // Stored before the switch so onBackPressed can check which top-level screen was chosen.
        drawerposition = drawposition;
        switch (drawposition) {
            case 0:
                title = getResources().getString(R.string.allSong);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new AllMusicFragment(), AllMusicFragment.class.getSimpleName())
                        .commit();
                break;
            case 1:
                title = getResources().getString(R.string.artist);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new ArtistFragment(), ArtistFragment.class.getSimpleName())
                        .commit();
                break;
            case 2:
                title = getResources().getString(R.string.albums);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new AlbumsFragment(), AlbumsFragment.class.getSimpleName())
                        .commit();
                break;
            case 3:
                title = getResources().getString(R.string.folder);
                fragmentManager.beginTransaction()
                        .replace(R.id.container, new FolderFragment(), FolderFragment.class.getSimpleName())
                        .commit();
                break;

            case 4:
                title = getResources().getString(R.string.playlist);

                fragmentManager.beginTransaction()
                        .replace(R.id.container, new PlaylistFragment(), PlaylistFragment.class.getSimpleName())
                        .commit();
                break;
            case 5:
                title = getResources().getString(R.string.player_skin);

                fragmentManager.beginTransaction()
                        .replace(R.id.container, new PlayerSkinFragment(), PlayerSkinFragment.class.getSimpleName())
                        .commit();
                break;
            case 6:
                title = "Favorite";

                fragmentManager.beginTransaction()
                        .replace(R.id.container, new FavoriteFragment(), FavoriteFragment.class.getSimpleName())
                        .commit();

                break;
            case 7: // for setting
                title = getResources().getString(R.string.setting);

                fragmentManager.beginTransaction()
                        .replace(R.id.container, new SettingFragment(), SettingFragment.class.getSimpleName())
                        .commit();
                break;
            case 8:
                title = getResources().getString(R.string.more_app);
                // Picks the alternate store's developer page when that store's app is installed,
                // and the Google Play developer page otherwise.
                String url = isSamsungApps()
                        ? "http://www.samsungapps.com/appquery/sellerProductList.as?sellerID=EXAMPLE_SELLER_ID"
                        : "https://play.google.com/store/apps/developer?id=Example+Studio";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

                break;
            case 9:
                title = getResources().getString(R.string.rateus);
                // Same store choice as above, pointing at this app's own package.
                String urlApps = isSamsungApps()
                        ? "http://apps.samsung.com/appquery/appDetail.as?appId=" + getPackageName()
                        : "https://play.google.com/store/apps/details?id=" + getPackageName();

                Intent rateUsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlApps));
                startActivity(rateUsIntent);
                break;
            case 10: // for exit
                finish();
                break;


        }
        // Runs for every index, so the store links and exit also set their title.
        setToolBarText(title);


    }

    public void setToolBarText(String textSet) {
        if (mToolbar != null) {
            mToolbar.setTitle(textSet);

        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        try {
            changeFragment(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * popBackStack is asynchronous, so the entry count stays the same inside the loop and one pop
     * is queued per existing entry.
     */
    public void clearBackstate() {
        try {
            final FragmentManager mgr = getSupportFragmentManager();

            for (int i = 0; i < mgr.getBackStackEntryCount(); ++i) {
                mgr.popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With an empty back stack, an open full player closes first. Otherwise detail screens are
     * mapped back to their list parent by fragment type, and only the remaining cases reach the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        System.out.println("Back stack Entry count " + getSupportFragmentManager().getBackStackEntryCount());


        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (reltiveFullPlayer.getVisibility() == View.VISIBLE) {
                hideFullPlayer();
            } else {


                // for change fragment from child to parent
                Fragment currentFragment = getSupportFragmentManager().findFragmentById(
                        R.id.container);
                // An AllMusicFragment shown while the drawer index is not all-songs is treated as
                // a detail list, and back replaces it with the albums list.
                if (currentFragment instanceof AllMusicFragment && drawerposition != 0) {
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.container, new AlbumsFragment(), AlbumsFragment.class.getSimpleName())
                            .commit();
                } else if (currentFragment instanceof AlbumsFragment && drawerposition != 2) {
                    // An albums list reached from outside the albums entry goes back to the
                    // artists list.
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.container, new ArtistFragment(), ArtistFragment.class.getSimpleName())
                            .commit();
                } else if (currentFragment instanceof FolderMusicFragment) {
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.container, new FolderFragment(), FolderFragment.class.getSimpleName())
                            .commit();
                } else if (currentFragment instanceof PlaylistMusicFragment) {
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.container, new PlaylistFragment(), PlaylistFragment.class.getSimpleName())
                            .commit();
                } else if (currentFragment instanceof AddSongToPlaylistFragment) {
                    // Rebuilds the playlist's song list for the id stored in Constant.playlistID.
                    PlaylistMusicFragment fragment = new PlaylistMusicFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("playlistid", Constant.playlistID);
                    fragment.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out)
                            .replace(R.id.container, fragment, PlaylistMusicFragment.class.getSimpleName())
                            .commit();
                } else if (StreamService.stream != null && StreamService.stream.isPlaying()) {
                    // When leaving while music plays, sets the notification flag and asks the
                    // service to update its notification before the default back handling runs.
                    try {
                        StreamService.mShowingNotification = true;
                        Intent updateonresume = new Intent(PlayerMainActivity.this, StreamService.class);
                        updateonresume.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
                        startService(updateonresume);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onBackPressed();
                } else {
                    super.onBackPressed();
                }


            }
        } else {


            // With entries on the stack, an open full player still closes before any pop.
            if (reltiveFullPlayer.getVisibility() == View.VISIBLE) {
                hideFullPlayer();
            } else {
                getSupportFragmentManager().popBackStack();

            }
        }


    }

    @Override
    protected void onStop() {


        // Only while music is playing does stopping the screen set the notification flag and send
        // the update command.
        if (StreamService.stream != null) {
            if (StreamService.stream.isPlaying()) {
                try {
                    StreamService.mShowingNotification = true;
                    Intent updateonresume = new Intent(PlayerMainActivity.this, StreamService.class);
                    updateonresume.putExtra("cmd", StreamService.ACTION_UPDATE_NOTIFICATION);
                    startService(updateonresume);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        super.onStop();
    }

    /**
     * Copies each image in the skin asset folder to Constant.SKIN_BG_PATH as JPEG at quality 85,
     * creating the folder when needed. Files that already exist are skipped, so later runs write
     * only new images. An IOException on one file is logged and the loop moves on.
     */
    void storeSkinBackgroundToSD() throws IOException {
        List<String> mImageList = getImage();
        String bitmap_name = "";
        for (int i = 0; i < mImageList.size(); i++) {

            File dir = new File(Constant.SKIN_BG_PATH);

            if (!dir.exists()) dir.mkdirs();

            File file = new File(dir, mImageList.get(i));
            bitmap_name = mImageList.get(i);

            if (!file.exists()) {
                try {
                    FileOutputStream fOut = new FileOutputStream(file);
                    final Bitmap b = getBitmapFromAsset(bitmap_name);
                    b.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    // for store assests skin to to sd cards

    private List<String> getImage() throws IOException {
        // AssetManager.list returns names relative to the skin folder, which is why
        // getBitmapFromAsset prefixes "skin/".
        AssetManager assetManager = getAssets();
        return Arrays.asList(assetManager.list("skin"));
    }

    /**
     * Returns null when the asset cannot be opened; try-with-resources closes the stream on both
     * paths.
     */
    private Bitmap getBitmapFromAsset(String bitmapName) {
        AssetManager assetManager = getAssets();

        try (InputStream istr = assetManager.open("skin/" + bitmapName)) {
            return BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Dispatches every control click by view id. Most branches act first and then flash an icon in
     * ImgFadePlayButton, which fades in and is hidden when the fade-in ends.
     */
    @Override
    public void onClick(View view) {
        Animation animation, animationFadeOut;
        switch (view.getId()) {

            case R.id.imgNextFullplayer:
            case R.id.imgNextBottom:

                playNext();
                animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                animationFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
                // The next icon flashes even when playNext changed nothing, for example at the
                // last song in order mode.
                ImgFadePlayButton.setImageResource(R.drawable.next_default);
                ImgFadePlayButton.setAnimation(animation);
                ImgFadePlayButton.setVisibility(View.VISIBLE);


                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation a) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {

                    }

                    @Override
                    public void onAnimationEnd(Animation a) {
                        ImgFadePlayButton.setAnimation(animationFadeOut);
                        ImgFadePlayButton.setVisibility(View.GONE);
                    }

                });

                break;

            // Cycles the repeat mode from list cycle to shuffle, then order, then single cycle,
            // then back to list cycle. Each step updates the button icon, shows a toast and
            // flashes the icon; an unknown mode changes nothing.
            case R.id.imgPlayOrder:

                if (Constant.repeatActiveState == Constant.LISTCYCLE) {
                    Constant.repeatActiveState = Constant.SHUFFLE;
                    imgPlayOrder.setImageResource(R.drawable.shuffle);
                    showToast("Shuffle");

                    animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                    animationFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
                    ImgFadePlayButton.setImageResource(R.drawable.shuffle);
                    ImgFadePlayButton.setAnimation(animation);
                    ImgFadePlayButton.setVisibility(View.VISIBLE);


                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation a) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation a) {

                        }

                        @Override
                        public void onAnimationEnd(Animation a) {
                            ImgFadePlayButton.setAnimation(animationFadeOut);
                            ImgFadePlayButton.setVisibility(View.GONE);
                        }

                    });
                } else if (Constant.repeatActiveState == Constant.SHUFFLE) {
                    Constant.repeatActiveState = Constant.ORDER;
                    imgPlayOrder.setImageResource(R.drawable.order);
                    showToast("Order");

                    animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                    animationFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
                    ImgFadePlayButton.setImageResource(R.drawable.order);
                    ImgFadePlayButton.setAnimation(animation);
                    ImgFadePlayButton.setVisibility(View.VISIBLE);


                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation a) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation a) {

                        }

                        @Override
                        public void onAnimationEnd(Animation a) {
                            ImgFadePlayButton.setAnimation(animationFadeOut);
                            ImgFadePlayButton.setVisibility(View.GONE);
                        }

                    });

                } else if (Constant.repeatActiveState == Constant.ORDER) {
                    Constant.repeatActiveState = Constant.SINGLECYCLE;
                    imgPlayOrder.setImageResource(R.drawable.singlecycle);
                    showToast("Single cycle");

                    animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                    animationFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
                    ImgFadePlayButton.setImageResource(R.drawable.singlecycle);
                    ImgFadePlayButton.setAnimation(animation);
                    ImgFadePlayButton.setVisibility(View.VISIBLE);


                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation a) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation a) {

                        }

                        @Override
                        public void onAnimationEnd(Animation a) {
                            ImgFadePlayButton.setAnimation(animationFadeOut);
                            ImgFadePlayButton.setVisibility(View.GONE);
                        }

                    });

                } else if (Constant.repeatActiveState == Constant.SINGLECYCLE) {
                    Constant.repeatActiveState = Constant.LISTCYCLE;
                    imgPlayOrder.setImageResource(R.drawable.list_cycle);
                    showToast("List cycle");

                    animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                    animationFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
                    ImgFadePlayButton.setImageResource(R.drawable.list_cycle);
                    ImgFadePlayButton.setAnimation(animation);
                    ImgFadePlayButton.setVisibility(View.VISIBLE);


                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation a) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation a) {

                        }

                        @Override
                        public void onAnimationEnd(Animation a) {
                            ImgFadePlayButton.setAnimation(animationFadeOut);
                            ImgFadePlayButton.setVisibility(View.GONE);
                        }

                    });
                }
                break;
            case R.id.imgPlayBottom:
            case R.id.imgPlayFullplayer:

                // Picks PLAY_PAUSE when the service already holds the selected song (matched by
                // song id) and PLAY_STOP otherwise, including when no valid index or stream
                // exists. playPauseAudio turns PLAY_PAUSE into pause, and PLAY_STOP into stop when
                // playing or play when idle.
                if (Constant.PLAY_LIST != null && play_position >= 0 && play_position <= Constant.PLAY_LIST.size() - 1) {
                    if (StreamService.stream != null && StreamService.sItem != null && Constant.PLAY_LIST.get(play_position) != null) {
                        if (StreamService.sItem.getSongId() == Constant.PLAY_LIST.get(play_position).getSongId()) {
                            status = PLAY_PAUSE;
                        } else {
                            status = PLAY_STOP;
                        }

                    } else {
                        status = PLAY_STOP;
                    }

                } else {
                    status = PLAY_STOP;
                }
                // Loads the song at play_position and sends the command chosen above.
                setSongToPlayer();
                // The flash icon depends on isPlaying read right after the command was queued with
                // startService.
                if (StreamService.stream != null && StreamService.stream.isPlaying()) {

                    animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                    animationFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
                    ImgFadePlayButton.setImageResource(R.drawable.play_default);
                    ImgFadePlayButton.setAnimation(animation);
                    ImgFadePlayButton.setVisibility(View.VISIBLE);


                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation a) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation a) {

                        }

                        @Override
                        public void onAnimationEnd(Animation a) {
                            ImgFadePlayButton.setAnimation(animationFadeOut);
                            ImgFadePlayButton.setVisibility(View.GONE);
                        }

                    });
                } else {

                    animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                    animationFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
                    ImgFadePlayButton.setImageResource(R.drawable.pause_default);
                    ImgFadePlayButton.setAnimation(animation);
                    ImgFadePlayButton.setVisibility(View.VISIBLE);


                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation a) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation a) {

                        }

                        @Override
                        public void onAnimationEnd(Animation a) {
                            ImgFadePlayButton.setAnimation(animationFadeOut);
                            ImgFadePlayButton.setVisibility(View.GONE);
                        }

                    });

                }
                break;

            case R.id.imgpreviousFullplayer:
            case R.id.imgpreviousBottom:
                // playPrevious does nothing at index 0, but the previous icon still flashes.
                playPrevious();
                animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                animationFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
                ImgFadePlayButton.setImageResource(R.drawable.previous_default);
                ImgFadePlayButton.setAnimation(animation);
                ImgFadePlayButton.setVisibility(View.VISIBLE);


                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation a) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation a) {

                    }

                    @Override
                    public void onAnimationEnd(Animation a) {
                        ImgFadePlayButton.setAnimation(animationFadeOut);
                        ImgFadePlayButton.setVisibility(View.GONE);
                    }

                });

                break;

            // Reapplies the saved skin to the foreground image before sliding the full player in.
            case R.id.relBottomPlayerBar:
                if (Constant.getSkinPathToPref(PlayerMainActivity.this) != null) {
                    if (!Constant.getSkinPathToPref(PlayerMainActivity.this).equals(""))
                        Picasso.with(PlayerMainActivity.this).load(new File(Constant.getSkinPathToPref(PlayerMainActivity.this))).into(playerSkin);
                }
                showFullPlayer();
                break;

            case R.id.imgPlaylist:
                // A new popup is built from the current playlist on every press and shown 5 px
                // left of the button.
                popupWindowSongs = popupWindowSongs();
                popupWindowSongs.showAsDropDown(view, -5, 0);

                break;
            case R.id.imgFavorite:
                // no song is loaded yet
                if (Constant.PLAY_LIST == null || play_position < 0 || play_position >= Constant.PLAY_LIST.size()) {
                    break;
                }

                // Only acts when the index points into the playlist. It toggles on the cached
                // isLike, deletes or adds by song id, and switches the icon at once.
                if (isLike) {
                    // for dislike option
                    isLike = false;
                    imgFavorite.setImageResource(R.drawable.ic_heat_default);
                    helper.delete(Constant.PLAY_LIST.get(play_position).getSongId());
                } else {
                    // for like option
                    isLike = true;
                    imgFavorite.setImageResource(R.drawable.ic_menu_fav);
                    helper.addFavorite(Constant.PLAY_LIST.get(play_position).getSongId());
                }

                break;
            default:
                break;
        }

        // switch end
    }

    void showToast(String message) {
        Toast.makeText(PlayerMainActivity.this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Always hides the toolbar. Only when the player is not already visible does it slide the
     * player in, lock the drawer closed and load the banner once the slide ends.
     */
    void showFullPlayer() {

        mToolbar.setVisibility(View.GONE);
        if (reltiveFullPlayer.getVisibility() != View.VISIBLE) {

            Animation animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.slide_in_top);
            reltiveFullPlayer.setVisibility(View.VISIBLE);
            reltiveFullPlayer.setAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation a) {

                }

                @Override
                public void onAnimationRepeat(Animation a) {

                }

                @Override
                public void onAnimationEnd(Animation a) {

                    addBannerAds();

                }

            });
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.player_main, menu);
        // Text changes in the search view go to onQueryTextChange, which filters the visible
        // fragment.
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reverses showFullPlayer: the toolbar returns, the player hides with a slide-out, the drawer
     * unlocks and any open song popup is dismissed.
     */
    void hideFullPlayer() {
        mToolbar.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.slide_out_bottom);
        reltiveFullPlayer.setVisibility(View.GONE);
        reltiveFullPlayer.setAnimation(animation);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        if (popupWindowSongs != null) {

            if (popupWindowSongs.isShowing()) {
                popupWindowSongs.dismiss();

            }
        }
    }

    /**
     * One progress tick. It reads the duration when needed, sets both time labels, then either
     * switches tracks at the end of the track or sets the seek bar and reschedules itself every
     * 900 ms while playing. If the stream is neither playing nor paused, it resets the bar and
     * moves to the next song.
     */
    public void primarySeekBarProgressUpdater() {
        if (StreamService.stream != null) {

            // The duration is fetched only while it is zero or less and the stream is playing, so
            // a prepared but idle stream keeps the old value.
            if (mediaFileLengthInMilliseconds <= 0) {
                if (StreamService.stream.isPlaying()) {
                    mediaFileLengthInMilliseconds = StreamService.stream.getDuration(); // get media file length

                }
            }

            int progress = 0;

            if (StreamService.stream != null) {
                // Percent of the track: 86000 ms of 215000 ms gives 0.4 * 100 = 40. With a zero
                // duration the float quotient is NaN or infinite, and the int cast gives 0 or
                // Integer.MAX_VALUE.
                progress = (int) (((float) StreamService.stream.getCurrentPosition() / mediaFileLengthInMilliseconds) * 100);
            }
            // Update progress bar, progress is in percent
            txtEndTime.setText(Constant.getTotalDuration(mediaFileLengthInMilliseconds));
            // Both labels format milliseconds with Constant.getTotalDuration.
            txtStartTime.setText(Constant.getTotalDuration(StreamService.stream.getCurrentPosition()));

            // End-of-track test: the position is within 5 ms of the duration, for example 214996
            // of 215000.
            if (StreamService.stream.getCurrentPosition() > mediaFileLengthInMilliseconds - 5) {


                toggleButtons(imgPlayBottom, StreamService.PLAY);
                toggleButtons(imgPlayFullplayer, StreamService.PLAY);


                // Shuffle draws again until it lands on a non-null entry; the size guard keeps the
                // bound passed to nextInt positive.
                if (Constant.repeatActiveState == Constant.SHUFFLE) {
                    Random rand = new Random();
                    int size = Constant.PLAY_LIST.size();
                    size = size > 0 ? size : 1;
                    int getItem;
                    do {
                        getItem = rand.nextInt(size);
                    } while (Constant.PLAY_LIST.get(getItem) == null);
                    play_position = getItem;

                    playSpecific(play_position);

                } else if (Constant.repeatActiveState == Constant.LISTCYCLE) {
                    // At the last index, list cycle wraps to the first non-null entry; at any
                    // other index it acts like playNext.
                    if (play_position == Constant.PLAY_LIST.size() - 1) {
                        int getItem = -1;
                        do {
                            getItem++;
                        } while (Constant.PLAY_LIST.get(getItem) == null);
                        play_position = getItem;
                        playSpecific(play_position);
                    } else {
                        playNext();
                    }
                } else if (Constant.repeatActiveState == Constant.SINGLECYCLE) {
                    // Single cycle replays the same index.
                    playSpecific(play_position);
                } else {
                    // Order mode advances, and playNext stops at the end of the list without
                    // wrapping.
                    playNext();
                }
                return;
            }
            // The seek bar is set only when no track switch happened, because the switch branch
            // returns early.
            seekbarProgress.setProgress(progress);

            // schedule the next update in 900 ms while playing
            if (StreamService.stream.isPlaying()) {
                // Pause icons and disk rotation are refreshed on every tick while playing.
                toggleButtons(imgPlayBottom, StreamService.STOP);
                toggleButtons(imgPlayFullplayer, StreamService.STOP);
                progressUpdate = new Runnable() {
                    public void run() {

                        try {
                            primarySeekBarProgressUpdater();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                };
                // Reschedules in 900 ms. The chain ends once playback stops, and onDestroy removes
                // any pending tick.
                handler.postDelayed(progressUpdate, 900);
            } else if (StreamService.mState != StreamService.State.Paused) {
                seekbarProgress.setProgress(0);
                toggleButtons(imgPlayBottom, StreamService.PLAY);
                toggleButtons(imgPlayFullplayer, StreamService.PLAY);
                playNext();
            }

        }
    }

    /**
     * Maps a service state string to the button: PLAY shows the play icon and stops the disk,
     * while STOP and PAUSE show the pause icon and spin the disk. Any other value, or a null
     * button, does nothing.
     */
    public void toggleButtons(ImageView playBtn, String status) {
        if (playBtn != null) {
            if (status.equals(StreamService.PLAY)) {
                playBtn.setImageResource(R.drawable.play_default);
                stopRotateAnimation();
            } else if (status.equals(StreamService.STOP)) {
                playBtn.setImageResource(R.drawable.pause_default);

                startRotateAnimation();

            } else if (status.equals(StreamService.PAUSE)) {
                playBtn.setImageResource(R.drawable.pause_default);
                startRotateAnimation();

            }
        }
    }

    /**
     * Marks the service as retrieving and sets SPECIFIC, so playPauseAudio sends the next-track
     * command, then stores the index and loads the song. The index is range-checked only inside
     * setSongToPlayer.
     */
    public void playSpecific(int position) {

        StreamService.mState = StreamService.State.Retrieving;
        status = SPECIFIC;
        play_position = position;
        setSongToPlayer();
    }

    /**
     * Does nothing without a playlist or when the index is past its end. Shuffle picks a random
     * non-null entry, which may be the current one. Other modes move to the next non-null entry
     * and return at the last index without wrapping.
     */
    public void playNext() {

        if (Constant.PLAY_LIST != null && play_position < Constant.PLAY_LIST.size()) {

            if (Constant.repeatActiveState == Constant.SHUFFLE) {

                Random rand = new Random();
                int size = Constant.PLAY_LIST.size();
                size = size > 0 ? size : 1;
                int getItem;
                do {
                    getItem = rand.nextInt(size);
                } while (Constant.PLAY_LIST.get(getItem) == null);
                play_position = getItem;

            } else {
                if (play_position == Constant.PLAY_LIST.size() - 1) {
                    return;
                }
                // Skips null slots: from index 0 in [A, null, C], it tries 1 (null) and then 2, so
                // C plays.
                int getItem = play_position;
                do {
                    getItem++;
                } while (Constant.PLAY_LIST.get(getItem) == null);
                play_position = getItem;


            }
            // Retrieving and NEXT are set before loading, so playPauseAudio sends the next-track
            // command.
            StreamService.mState = StreamService.State.Retrieving;
            status = NEXT;
            setSongToPlayer();
        } else {
            return;
        }


    }

    /**
     * Fills title and artist in both players and in the swipe label, always shows the blank
     * album-art placeholder, and passes the item to StreamService.setSongItem. A null item is
     * logged and skipped.
     */
    public void setSongDataToPlayer(SongModel item) {

        if (item == null) {
            System.out.println("Song Item is Null setSongDataToPlayer");
            return;
        }
        System.out.println("Song Item" + item.getSongUrl());

        txtSongTitleBottom.setText(item.getSongName());
        txtSongArtistBottom.setText(item.getSongArtistName());

        txtSongTitlePlayer.setText(item.getSongName());
        txtSongArtistPlayer.setText(item.getSongArtistName());
        txtSwipText.setText(item.getSongName());

        Picasso.with(context).load(R.drawable.songs_blankart).error(R.drawable.songs_blankart).into(imgSongAlbumArtBottom);
        StreamService.setSongItem(item, context);

    }

    /**
     * Main song load: checks play_position, pushes the song to the views and the service, sends
     * the command chosen by status, then reads the favourite flag from the database for the heart
     * icon. A null or empty playlist does nothing.
     */
    void setSongToPlayer() {
        if (Constant.PLAY_LIST == null) {
            return;
        }
        if (Constant.PLAY_LIST.size() > 0) {


            // For an out-of-range index, single-cycle mode stops here and other modes fall back to
            // the first song.
            if (play_position < 0 || play_position >= Constant.PLAY_LIST.size()) {
                if (Constant.repeatActiveState == Constant.SINGLECYCLE) {
                    return;
                } else {
                    play_position = 0;
                    if (play_position < Constant.PLAY_LIST.size()) {
                        SongModel item = Constant.PLAY_LIST.get(play_position);

                    }
                }
            }

            System.out.println("SIZE OF PLAY LIST :" + Constant.PLAY_LIST.size());
            SongModel song = Constant.PLAY_LIST.get(play_position);

            setSongDataToPlayer(song);
            // setSongDataToPlayer hands the song to StreamService before playPauseAudio sends the
            // command.
            playPauseAudio();


            if (song != null) {
                // A null entry leaves isLike unchanged but shows the empty heart.
                isLike = helper.isFavorite(song.getSongId());
                if (isLike) {
                    imgFavorite.setImageResource(R.drawable.ic_menu_fav);
                } else {
                    imgFavorite.setImageResource(R.drawable.ic_heat_default);
                }
            } else {
                imgFavorite.setImageResource(R.drawable.ic_heat_default);
            }

        }

    }

    // for playpreveious songs

    public void playPrevious() {

        // Runs only past the first index. It steps back over null entries, and if it reaches index
        // 0 with a null there, it walks forward to the first non-null entry. For example, [null,
        // B, null, D] from 3 checks 2 (null) and then 1, so B plays.
        if (play_position > 0) {

            int getItem = play_position;
            do {
                if (getItem > 0) {
                    getItem -= 1;
                } else {
                    do {
                        getItem += 1;
                    } while (Constant.PLAY_LIST.get(getItem) == null);
                }
            } while (Constant.PLAY_LIST.get(getItem) == null);
            play_position = getItem;


            status = PREVIOUS;
            StreamService.mState = StreamService.State.Retrieving;
            setSongToPlayer();
        }

    }

    //for checking the status
    void playPauseAudio() {
        // Turns status into one StreamService command: PLAY_STOP stops a playing stream and
        // otherwise plays, PLAY_PAUSE pauses, NEXT, PREVIOUS and SPECIFIC all send ACTION_NEXT,
        // and any other value plays.
        System.out.println("Play Status " + status);
        if (status.equals(PLAY_STOP)) {

            if (StreamService.stream != null) {

                if (StreamService.stream.isPlaying()) {
                    Intent command = new Intent(PlayerMainActivity.this, StreamService.class);
                    command.putExtra("cmd", StreamService.ACTION_STOP);
                    context.startService(command);
                } else {
                    Intent command = new Intent(PlayerMainActivity.this, StreamService.class);
                    command.putExtra("cmd", StreamService.ACTION_PLAY);
                    context.startService(command);
                }

            } else {
                Intent command = new Intent(PlayerMainActivity.this, StreamService.class);
                command.putExtra("cmd", StreamService.ACTION_PLAY);
                context.startService(command);
            }

        } else if (status.equals(PLAY_PAUSE)) {
            Intent command = new Intent(PlayerMainActivity.this, StreamService.class);
            command.putExtra("cmd", StreamService.ACTION_PAUSE);
            context.startService(command);
        } else if (status.equals(NEXT) || status.equals(PREVIOUS)) {

            Intent command = new Intent(PlayerMainActivity.this, StreamService.class);
            command.putExtra("cmd", StreamService.ACTION_NEXT);
            context.startService(command);
            System.out.println("Next Previous Specific");
        } else if (status.equals(SPECIFIC)) {
            Intent command = new Intent(PlayerMainActivity.this, StreamService.class);
            command.putExtra("cmd", StreamService.ACTION_NEXT);
            context.startService(command);
            System.out.println("Play Specific");

        } else {

            Intent command = new Intent(PlayerMainActivity.this, StreamService.class);
            command.putExtra("cmd", StreamService.ACTION_PLAY);
            context.startService(command);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering happens as the text
        // changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Forwards the query to whichever listed fragment is shown; any other fragment gets
        // nothing.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (currentFragment instanceof AllMusicFragment) {

            ((AllMusicFragment) currentFragment).setEditTextVisibility(query);
        } else if (currentFragment instanceof AlbumsFragment) {
            ((AlbumsFragment) currentFragment).setEditTextVisibility(query);
        } else if (currentFragment instanceof ArtistFragment) {
            ((ArtistFragment) currentFragment).setEditTextVisibility(query);
        } else if (currentFragment instanceof FolderMusicFragment) {
            ((FolderMusicFragment) currentFragment).setEditTextVisibility(query);
        } else if (currentFragment instanceof FolderFragment) {
            ((FolderFragment) currentFragment).setEditTextVisibility(query);
        } else if (currentFragment instanceof PlaylistFragment) {
            ((PlaylistFragment) currentFragment).setEditTextVisibility(query);
        } else if (currentFragment instanceof PlaylistMusicFragment) {
            ((PlaylistMusicFragment) currentFragment).setEditTextVisibility(query);
        }

        // Returning false lets the SearchView apply its default behaviour as well.
        return false;
    }

    @Override
    protected void onPause() {
        // The accelerometer is unregistered while paused and registered again in onResume.
        super.onPause();
        // make sure to turn our the sensor when the activity is paused
        mSensorManager.unregisterListener(this);
    }


    @Override
    protected void onDestroy() {
        // Removes any pending progress tick so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Builds, but does not show, a focusable popup listing every song name in Constant.PLAY_LIST
     * with the current one selected. Picking a row dismisses the stored popup and plays that index
     * through setSongToPlayer with SPECIFIC.
     */
    public PopupWindow popupWindowSongs() {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View popupView = layoutInflater.inflate(R.layout.popup_window_listview, null);
        final PopupWindow popupWindow = new PopupWindow(PlayerMainActivity.this);

        final ListView listView = popupView.findViewById(R.id.listView1);

        String listContent[] = new String[Constant.PLAY_LIST.size()];
        for (int i = 0; i < Constant.PLAY_LIST.size(); i++) {
            listContent[i] = Constant.PLAY_LIST.get(i).getSongName();
        }

        listView.setAdapter(songsAdapter(listContent));
        if (play_position >= 0 && play_position < Constant.PLAY_LIST.size()) {
            listView.setSelection(play_position);
            listView.setSelected(true);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (popupWindowSongs != null) {
                    if (popupWindowSongs.isShowing()) {
                        popupWindowSongs.dismiss();
                    }
                }


                // Row positions equal playlist indexes, because the name array was filled in list
                // order.
                play_position = position;
                status = SPECIFIC;
                setSongToPlayer();
            }
        });

        // Focusable so that touches outside dismiss it; width and height come from dimension
        // resources.
        popupWindow.setFocusable(true);
        // must be set, else outside dismiss not working
        popupWindow.setWidth(PlayerMainActivity.this.getResources().getDimensionPixelOffset(R.dimen.twozerozero));
        popupWindow.setHeight(PlayerMainActivity.this.getResources().getDimensionPixelOffset(R.dimen.threetwozero));
        popupWindow.setContentView(popupView);

        return popupWindow;
    }

    /**
     * Creates a new single-line white TextView for each row without reusing convertView, and shows
     * the current song's row in grey with black text. The row position is stored as the view's
     * tag.
     */
    private ArrayAdapter<String> songsAdapter(String[] songNames) {
        return new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, songNames) {
            @NonNull
            public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
                String item = getItem(position);

                TextView text = new TextView(PlayerMainActivity.this);
                text.setText(item);
                text.setTag(position);
                text.setTextSize(12);
                text.setSingleLine();
                text.setPadding(10, 10, 10, 10);
                text.setTextColor(Color.WHITE);
                if (play_position >= 0 && play_position < Constant.PLAY_LIST.size()) {
                    if (play_position == position) {
                        text.setBackgroundColor(Color.parseColor("#c4c4c4"));
                        text.setTextColor(Color.BLACK);
                    }
                }

                return text;
            }
        };
    }

    @Override
    public void onAccuracyChanged(Sensor arg0, int arg1) {

    }

    /**
     * First event only records a baseline. Later events take per-axis absolute changes and zero
     * any under NOISE. With shaking enabled and the x change larger than the y change, an x drop
     * of more than 20 plays next and an x rise of more than 20 plays previous. For example, last x
     * 15 and new x -8 give 23, so next.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        if (!mInitialized) {
            // save x, y, z
            mLastX = x;
            mLastY = y;
            mLastZ = z;

            mInitialized = true;
        } else {
            // compute deltaX, deltaY, deltaZ
            // (by subtracting the current readings
            //  with their corresponding last readings)
            float deltaX = Math.abs(mLastX - x);
            float deltaY = Math.abs(mLastY - y);
            float deltaZ = Math.abs(mLastZ - z);


            if (deltaX < NOISE) deltaX = 0f;
            if (deltaY < NOISE) deltaY = 0f;
            if (deltaZ < NOISE) deltaZ = 0f;

            // The baseline is refreshed only inside this branch, so while shaking is off, later
            // deltas are measured from the last reading taken while it was on.
            if (Constant.getShakeOnOff(this)) {
                // a strong shake along the x axis switches the song
                if (deltaX > deltaY) {
                    // Compares raw x values, not the zeroed delta; a change over 20 is well above
                    // NOISE.
                    if (mLastX - x > 20) {
                        playNext();
                        final Animation animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                        final Animation animationFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
                        txtSwipText.setAnimation(animation);
                        txtSwipText.setVisibility(View.VISIBLE);

                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation a) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation a) {

                            }

                            @Override
                            public void onAnimationEnd(Animation a) {
                                txtSwipText.setAnimation(animationFadeOut);
                                txtSwipText.setVisibility(View.GONE);
                            }

                        });

                    } else if (mLastX - x < -20) {

                        playPrevious();
                        final Animation animation = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadein);
                        final Animation animationFadeOut = AnimationUtils.loadAnimation(PlayerMainActivity.this, R.anim.fadeout);
                        txtSwipText.setAnimation(animation);
                        txtSwipText.setVisibility(View.VISIBLE);

                        animation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation a) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation a) {

                            }

                            @Override
                            public void onAnimationEnd(Animation a) {
                                txtSwipText.setAnimation(animationFadeOut);
                                txtSwipText.setVisibility(View.GONE);
                            }

                        });
                    }
                }

                // store the current x, y, z values in mLastX, mLastY and mLastZ
                mLastX = x;
                mLastY = y;
                mLastZ = z;
            }
        }
    }

    /**
     * Required by NavigationDrawerCallbacks; nothing happens here.
     */
    @Override
    public void rippleComplete(int i) {

    }

    /**
     * When online, shows the banner container and adds an ad banner only if the container is still
     * empty, so repeated calls from onCreate and each full-player opening do not stack banners.
     * When offline, it hides the container.
     */
    void addBannerAds() {
        System.out.println("FB ads banerr load....................");
        ConnectionDetector detector = new ConnectionDetector(PlayerMainActivity.this);
        if (detector.isConnectingToInternet()) {
            linearFBAdsBanner.setVisibility(View.VISIBLE);
            Banner startAppBanner = new Banner(context);

            if (linearFBAdsBanner != null) {
                if (linearFBAdsBanner.getChildCount() == 0) {
                    linearFBAdsBanner.addView(startAppBanner);
                }
            } else {
                linearFBAdsBanner.addView(startAppBanner);
            }
        } else {
            linearFBAdsBanner.setVisibility(View.GONE);
        }
    }


    //for check app version


    private boolean web_update() {
        // Compares the installed versionName with the version text scraped from the store page.
        // Any exception returns false, including a missing element (where first() returns null)
        // and a non-numeric part.
        try {
            String curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            String newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                    .timeout(30000)
                    .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                    .referrer("http://www.google.com")
                    .get()
                    .select("div[itemprop=softwareVersion]")
                    .first()
                    .ownText();
            return value(curVersion) < value(newVersion);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Turns a dotted version into one number by weighting each part by 100 over the next: 1.2.3
     * gives (1 * 100 + 2) * 100 + 3 = 10203. A non-numeric part throws NumberFormatException.
     */
    private long value(String string) {
        string = string.trim();
        if (string.contains(".")) {
            final int index = string.lastIndexOf(".");
            return value(string.substring(0, index)) * 100 + value(string.substring(index + 1));
        } else {
            return Long.valueOf(string);
        }
    }

    /**
     * Scans installed apps for the alternate store's package name, ignoring case; the more-apps
     * and rate-us entries use it to choose their link.
     */
    boolean isSamsungApps() {
        List<ApplicationInfo> applicationInfoList = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo i : applicationInfoList) {
            if (i.packageName.equalsIgnoreCase("com.sec.android.app.samsungapps")) {
                return true;
            }
        }
        return false;
    }
}
