/*
 * Runs the app once in Robolectric on real audio files from a folder, prints the first screen's
 * title and rows, and saves a screenshot. Each .mp3 or .wav file is inserted into a registered
 * media store provider, taking artist and album from an ID3v1 tag when there is one. Its length,
 * computed from the file's bytes, is registered with ShadowMediaPlayer.
 */
package com.cytevia.musicmp3player;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.android.providers.media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The start command (see README): the app on the audio files of the folder -Dmusic.dir, with the host's part played here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * Kilobits per second, indexed by the 4-bit bitrate field of an MP3 frame header. mp3Millis
     * uses this table when the version field is 3 and KBPS_V2 otherwise.
     */
    private static final int[] KBPS_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] KBPS_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    @Test
    public void start() throws Exception {
        String dir = System.getProperty("music.dir");
        // listFiles gives null when the path is not a folder or cannot be read, and the check
        // below reports that.
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            throw new IllegalArgumentException(dir == null ? "Name the music folder: -Dmusic.dir=/path/to/folder"
                    : "music.dir is not a folder: " + dir);
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers the provider under the "media" authority, so the inserts in addFile and the
        // app's queries both reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Arrays.sort(files);
        for (File file : files) {
            // Lower-cased so that .MP3 or .Wav files count as well.
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".mp3") || name.endsWith(".wav"))) {
                addFile(app, file, name.endsWith(".mp3"));
            }
        }
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        PlayerMainActivity activity = Robolectric.buildActivity(PlayerMainActivity.class).setup().get();
        // Runs posted main-thread work so the list is filled before it is printed and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("\n== " + PlayerMainActivity.mToolbar.getTitle() + " ==");
        for (String row : MusicTestBase.rows(activity.findViewById(R.id.allMusicRecycler_view))) {
            System.out.println("  " + row);
        }
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png + "\n");
    }

    /** Puts a file into the media store, as the media scanner does, and tells the player its length. */
    private static void addFile(Application app, File file, boolean mp3) throws Exception {
        byte[] data;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            data = new byte[(int) in.length()];
            in.readFully(data);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Audio.Media.MIME_TYPE, mp3 ? "audio/mpeg" : "audio/x-wav");
        values.put(MediaStore.Audio.Media.SIZE, data.length);
        // end marks where the audio stops. A tag in the last 128 bytes is cut off so its bytes do
        // not count toward the length.
        int end = data.length;
        if (end >= 128 && new String(data, end - 128, 3, StandardCharsets.ISO_8859_1).equals("TAG")) {
            end -= 128;
            // In ID3v1, "TAG" is followed by 30-byte title, artist and album fields, so artist
            // starts 33 bytes in and album 63.
            values.put(MediaStore.Audio.Media.ARTIST, tag(data, end + 33));
            values.put(MediaStore.Audio.Media.ALBUM, tag(data, end + 63));
        }
        app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // For WAV, the length is the bytes after a 44-byte header divided by the byte rate at
        // offset 28. Example: 1,764,044 bytes at 176,400 bytes per second give 1,764,000 * 1000 /
        // 176,400 = 10,000 ms.
        long millis = mp3 ? mp3Millis(data, end) : (end - 44) * 1000L / readLe32(data, 28);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo((int) millis, 0));
    }

    private static String tag(byte[] data, int offset) {
        return new String(data, offset, 30, StandardCharsets.ISO_8859_1).replace('\0', ' ').trim();
    }

    private static int readLe32(byte[] b, int i) {
        // Little-endian: the bytes 10 B1 02 00 give 0x0002B110 = 176400.
        return (b[i] & 0xff) | (b[i + 1] & 0xff) << 8 | (b[i + 2] & 0xff) << 16 | (b[i + 3] & 0xff) << 24;
    }

    /** Length of an MP3 from its first frame header: audio bytes * 8 / bitrate. */
    private static long mp3Millis(byte[] b, int end) {
        int i = 0;
        // An ID3v2 tag at the start has a 10-byte header whose bytes 6 to 9 give the tag size, 7
        // bits each, and the scan starts after it. Example: 00 00 02 01 give 2*128+1 = 257, so i =
        // 267.
        if (end > 10 && b[0] == 'I' && b[1] == 'D' && b[2] == '3') {
            i = 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
        }
        // Finds the first frame header. It needs eleven set sync bits, a version field other than
        // the reserved 1, Layer III (layer field 1), a bitrate index other than 0 and 15, and a
        // sample rate index other than 3.
        for (; i + 4 <= end; i++) {
            int version = (b[i + 1] >> 3) & 3, layer = (b[i + 1] >> 1) & 3;
            int bitrate = (b[i + 2] >> 4) & 15, rate = (b[i + 2] >> 2) & 3;
            if ((b[i] & 0xff) == 0xff && (b[i + 1] & 0xe0) == 0xe0 && version != 1 && layer == 1
                    && bitrate != 0 && bitrate != 15 && rate != 3) {
                int kbps = (version == 3 ? KBPS_V1 : KBPS_V2)[bitrate];
                // kbps equals bits per millisecond, so bits divided by kbps gives milliseconds,
                // and the first frame's rate stands for the whole file. Example: 320,000 bytes at
                // 128 kbps give 2,560,000 / 128 = 20,000 ms.
                return (end - i) * 8L / kbps;
            }
        }
        // When no frame header is found, the length is 0.
        return 0;
    }
}
