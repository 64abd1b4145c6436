/*
 * Stands in for Android's media provider (MediaStore, authority "media"), which
 * Robolectric does not have: the songs, artists, albums and playlists of the
 * "external" and "internal" volumes, kept in SQLite.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {

    private static final String AUTHORITY = "media";
    private static final String UNKNOWN = "<unknown>";
    private static final int MEDIA = 1, MEDIA_ID = 2, ARTISTS = 3, ALBUMS = 4,
            PLAYLISTS = 5, MEMBERS = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "*/audio/media", MEDIA);
        MATCHER.addURI(AUTHORITY, "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI(AUTHORITY, "*/audio/artists", ARTISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/albums", ALBUMS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members", MEMBERS);
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT,"
                        + " _data TEXT UNIQUE, _display_name TEXT, title TEXT, artist TEXT, album TEXT,"
                        + " album_id INTEGER, artist_id INTEGER, is_music INTEGER DEFAULT 1,"
                        + " is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                        + " is_alarm INTEGER DEFAULT 0, _size INTEGER, mime_type TEXT)");
                db.execSQL("CREATE TABLE audio_keys (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " volume TEXT, artist TEXT, album TEXT, UNIQUE (volume, artist, album))");
                db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, volume, artist,"
                        + " COUNT(DISTINCT album_id) AS number_of_albums"
                        + " FROM audio WHERE is_music != 0 GROUP BY artist_id");
                // album_art is always null in this stub, whereas Android can give the path of an
                // album's cached art.
                db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, volume, album, artist,"
                        + " artist_id, NULL AS album_art, COUNT(*) AS numsongs"
                        + " FROM audio WHERE is_music != 0 GROUP BY album_id");
                db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, name TEXT)");
                db.execSQL("CREATE TABLE playlist_members (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " playlist_id INTEGER, audio_id INTEGER, play_order INTEGER)");
                // as on Android, a member's _id is its own row; the song is its audio_id
                db.execSQL("CREATE VIEW members AS SELECT playlist_members._id AS _id, audio_id, play_order,"
                        + " playlist_id, volume, _data, _display_name, title, artist, album, album_id, artist_id,"
                        + " is_music FROM playlist_members JOIN audio ON audio._id = audio_id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        String table;
        // A single song's URI (audio/media/#) has no case here and throws, unlike Android, where
        // querying it gives that one song's row.
        switch (match) {
            case MEDIA: table = "audio"; break;
            case ARTISTS: table = "artists"; break;
            case ALBUMS: table = "albums"; break;
            case PLAYLISTS: table = "playlists"; break;
            case MEMBERS: table = "members"; break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = helper.getReadableDatabase().query(table, projection, where(uri, match, selection),
                selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Only a single song's URI gets a type here, and every other URI gives null, unlike
        // Android, which also returns directory MIME types for list URIs.
        if (MATCHER.match(uri) != MEDIA_ID) {
            return null;
        }
        Cursor c = helper.getReadableDatabase().query("audio", new String[] {"mime_type"}, "_id=?",
                new String[] {uri.getLastPathSegment()}, null, null, null);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = new ContentValues(values);
        Uri result;
        switch (MATCHER.match(uri)) {
            case MEDIA:
                String volume = volume(uri);
                if (v.getAsString("_display_name") == null) {
                    v.put("_display_name", new File(v.getAsString("_data")).getName());
                }
                if (v.getAsString("title") == null) {
                    String name = v.getAsString("_display_name");
                    v.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
                }
                if (TextUtils.isEmpty(v.getAsString("artist"))) {
                    v.put("artist", UNKNOWN);
                }
                if (TextUtils.isEmpty(v.getAsString("album"))) {
                    v.put("album", UNKNOWN);
                }
                v.put("volume", volume);
                v.put("artist_id", keyId(db, volume, v.getAsString("artist"), ""));
                v.put("album_id", keyId(db, volume, v.getAsString("artist"), v.getAsString("album")));
                long row = db.insert("audio", null, v);
                // a path the store already holds is refused, as Android's unique _data does
                result = row == -1 ? null : ContentUris.withAppendedId(uri, row);
                break;
            case PLAYLISTS:
                v.put("volume", volume(uri));
                result = ContentUris.withAppendedId(uri, db.insert("playlists", null, v));
                break;
            case MEMBERS:
                v.put("playlist_id", uri.getPathSegments().get(3));
                long id = db.insert("playlist_members", null, v);
                result = ContentUris.withAppendedId(Uri.parse("content://" + AUTHORITY + "/" + volume(uri)
                        + "/audio/playlists/" + uri.getPathSegments().get(3) + "/members"), id);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        // Only a playlists URI or a single song's URI can be updated in this stub; Android's media
        // provider accepts more URIs, such as a single playlist's.
        if (match != PLAYLISTS && match != MEDIA_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = helper.getWritableDatabase().update(match == PLAYLISTS ? "playlists" : "audio", values,
                where(uri, match, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        // Only playlists and playlist members can be deleted here, while Android also deletes
        // songs through their media URIs.
        if (match != PLAYLISTS && match != MEMBERS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = helper.getWritableDatabase().delete(match == PLAYLISTS ? "playlists" : "playlist_members",
                where(uri, match, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static String volume(Uri uri) {
        return "internal".equals(uri.getPathSegments().get(0)) ? "internal" : "external";
    }

    private static String where(Uri uri, int match, String selection) {
        String own = match == MEMBERS ? "playlist_id=" + uri.getPathSegments().get(3)
                : match == MEDIA_ID ? "_id=" + ContentUris.parseId(uri)
                : "volume=" + DatabaseUtils.sqlEscapeString(volume(uri));
        return DatabaseUtils.concatenateWhere(own, selection);
    }

    private static long keyId(SQLiteDatabase db, String volume, String artist, String album) {
        ContentValues key = new ContentValues();
        key.put("volume", volume);
        key.put("artist", artist);
        key.put("album", album);
        db.insertWithOnConflict("audio_keys", null, key, SQLiteDatabase.CONFLICT_IGNORE);
        return DatabaseUtils.longForQuery(db, "SELECT _id FROM audio_keys WHERE volume=? AND artist=? AND album=?",
                new String[] {volume, artist, album});
    }
}
