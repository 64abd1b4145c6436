/*
 * Static helpers that read and change the device's audio library through the MediaStore content
 * provider. The list readers query the external volume when Constant.isSDAvailable() says so, then
 * the internal volume, and turn each cursor row into a SongModel, ArtistsModel, AlbumsModel or
 * PlaylistModel, with album art given as a content URI. The playlist writers act only on external
 * playlists: writePlaylist looks a name up with getPlaylistId and either creates that playlist or
 * appends to it, while addToPlaylist, renamePlaylist and deletePlaylist take an existing playlist
 * id. Appended members get play orders that continue after the highest order already stored.
 */
package com.cytevia.musicmp3player;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Playlists;
import android.provider.MediaStore.Audio.PlaylistsColumns;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import java.util.ArrayList;

/**
 * Holds no state; every method is static and works through the ContentResolver of the Context it
 * is given.
 */
public class PlayerUtils
{

	/**
	 * Finds the id of the external playlist whose name matches exactly, or -1 when none does; if
	 * several rows match, the first one returned wins. loadInBackground runs the query
	 * synchronously on the calling thread.
	 */
	private static int getPlaylistId(Context context, String name)
			throws Exception
	{

		String columns[] = new String[]
		{ BaseColumns._ID, PlaylistsColumns.NAME, };
		// The name is placed inside an SQL string literal, so each single quote is doubled: Rock
		// 'n' Roll becomes 'Rock ''n'' Roll'.
		String selection = PlaylistsColumns.NAME + "= '"
				+ name.replace("'", "''") + "'";
		// -1 stays as the result when the cursor is empty, and writePlaylist takes that value to
		// mean the playlist must be created.
		int id = -1;
		Cursor c = new CursorLoader(context,
				Playlists.EXTERNAL_CONTENT_URI, columns, selection, null, null)
				.loadInBackground();

		// Column 0 is _ID, the first entry of the projection.
		if (c.moveToFirst())
			id = c.getInt(0);
		c.close();

		return id;
	}

	/**
	 * Removes every member row of the playlist first, then the playlist row itself. Returns true
	 * only when the second delete removed at least one row, so an unknown id gives false even
	 * though the member delete ran.
	 */
	static boolean deletePlaylist(Context context, int playlistId)
			throws Exception
	{
		boolean deleted = false;
		Uri uri;
		ContentResolver resolver = context.getContentResolver();
		uri = Playlists.Members.getContentUri("external", playlistId);
		resolver.delete(uri, null, null);
		String selection = "_id=" + playlistId;
		// The playlist row is matched by its _id, written directly into the selection string.
		deleted = resolver.delete(Playlists.EXTERNAL_CONTENT_URI,
				selection, null) > 0;
		return deleted;
	}

	/**
	 * Sets the NAME column of the playlist with this id and returns the new name when at least one
	 * row changed, or null when no row matched.
	 */
	static String renamePlaylist(Context context, int playlistId,
			String rename) throws Exception
	{

		ContentValues values = new ContentValues(1);
		ContentResolver resolver = context.getContentResolver();
		values.put(PlaylistsColumns.NAME, rename);
		return resolver.update(Playlists.EXTERNAL_CONTENT_URI, values,
				MediaStore.Audio.Playlists._ID + "=" + playlistId, null) > 0 ? rename
				: null;
	}

	/**
	 * Appends the given audio ids to the external playlist called playlistName, creating it first
	 * when getPlaylistId returns -1. Each entry becomes one member row whose PLAY_ORDER counts up
	 * from base, so the new songs keep their list order and follow any existing members.
	 */
	static void writePlaylist(Context context, String playlistName,
			ArrayList<String> playlistContent) throws Exception
	{

		ContentResolver resolver = context.getContentResolver();
		int base = 0;
		Uri uri;
		int playlist = 0;
		playlist = getPlaylistId(context, playlistName);
		if (playlist == -1)
		{
			ContentValues values = new ContentValues(1);
			values.put(PlaylistsColumns.NAME, playlistName);
			// parseId reads the new playlist id from the last path segment of the returned URI,
			// which is then turned into that playlist's members URI.
			uri = resolver.insert(Playlists.EXTERNAL_CONTENT_URI,
					values);
			uri = Playlists.Members.getContentUri("external",
					ContentUris.parseId(uri));

			// A newly created playlist has no members, so numbering starts at 1.
			base = 1;

		} else
		{
			uri = Playlists.Members
					.getContentUri("external", playlist);

			// Continue numbering after the highest existing play order
			Cursor cursor = resolver.query(uri,
					new String[]
					{ MediaStore.Audio.Playlists.Members.PLAY_ORDER }, null,
					null,
					MediaStore.Audio.Playlists.Members.PLAY_ORDER
							+ " DESC ");
			if (cursor != null)
			{
				if (cursor.moveToFirst())
				{
					// Sorted descending, the first row holds the largest play order: with stored
					// orders 1 to 5, base becomes 6 and three new songs get 6, 7 and 8.
					base = cursor.getInt(0) + 1;

				} else
				{
					// An existing but empty playlist also starts at 1, the same as a new one; a
					// null cursor below does the same.
					base = 1;
				}
				cursor.close();
			} else
			{
				base = 1;
			}
		}

		Log.d("PLAYLIST ACTIVITY", String.format("Writing playlist %s", uri));

		ContentValues[] contentValues = null;
		ContentProviderClient client = null;
		// With a null list no member is written, though a new playlist may already have been
		// created above.
		if (null != playlistContent)
		{
			int playListSize = playlistContent.size();
			contentValues = new ContentValues[playListSize];
			client = resolver.acquireContentProviderClient(uri);

			try
			{
				// Members are inserted one at a time through the resolver; entry i gets play order
				// base + i, so an empty list inserts nothing.
				for (int i = 0; i < playListSize; i++)
				{
					contentValues[i] = new ContentValues();
					contentValues[i].put(
							MediaStore.Audio.Playlists.Members.AUDIO_ID,
							playlistContent.get(i));
					contentValues[i].put(
							MediaStore.Audio.Playlists.Members.PLAY_ORDER,
							base + i);
					resolver.insert(uri, contentValues[i]);
				}
			} finally
			{
				// Released in finally so the client is given back even when an insert throws.
				client.release();
			}
		}
	}

	/**
	 * Builds SongModel entries for music files, first from the external volume when
	 * Constant.isSDAvailable() is true and then from the internal one. An albumId of -1 selects
	 * all music; any other value keeps only that album. Each volume is sorted by display name on
	 * its own, so external songs come before internal ones instead of being merged alphabetically.
	 */
	static ArrayList<SongModel> getAllSongList(Context context, int albumId)
			throws Exception
	{

		ArrayList<SongModel> songList = new ArrayList<SongModel>();
		String[] projection =
		{ BaseColumns._ID, MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA };

		String selection;
		String[] selectionArgs;
		try
		{
			// The album id is bound through ? rather than concatenated, and the same selection and
			// arguments serve both volume queries.
			if (albumId != -1)
			{
				selection = MediaStore.Audio.Media.IS_MUSIC + " != 0"
						+ " AND " + MediaStore.Audio.Media.ALBUM_ID + "=?";
				selectionArgs = new String[]
				{ String.valueOf(albumId), };
			} else
			{
				selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
				selectionArgs = null;
			}
			// isSDAvailable decides only whether the external query runs; the internal query below
			// runs in either case.
			if (Constant.isSDAvailable())
			{
				System.out.println("Sd Card is available");
				Cursor cursor = context.getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						projection, selection, selectionArgs,
						MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
				System.out.println("Songs List " + cursor.getCount()
						+ "External Storage");

				while (cursor.moveToNext())
				{
					String songTitle = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
					long songID = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

					System.out.println(songID);
					long albumsID = cursor
							.getLong(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

					System.out.println("Albums Id External ..." + albumsID);

					String artist = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
					String data = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					Uri sArtworkUri = Uri
							.parse("content://media/external/audio/albumart");

					Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,
							albumsID);

					// Strips the extension from the display name: song.mp3 becomes song, while a
					// name with no dot (index -1) or only a leading dot such as .mp3 (index 0) is
					// kept whole.
					int fileLastIndex = songTitle.lastIndexOf(".");

					if (fileLastIndex > 0)
					{
						songTitle = songTitle.substring(0, fileLastIndex);
					}
					// The long media id is cast to int for SongModel.
					songList.add(new SongModel((int) songID, songTitle, artist,
							data, albumArtUri.toString(), false));
				}
				cursor.close();

			} else
			{
				System.out.println("Sd card is not available");
			}
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection,
					selection, selectionArgs,
					MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
			System.out.println("Songs List " + cursor.getCount()
					+ "External Storage");

			while (cursor.moveToNext())
			{
				String songTitle = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
				long songID = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

				System.out.println(songID);
				long albumsID = cursor
						.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

				System.out.println("Albums Id internal ..." + albumsID);

				String artist = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
				String data = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

				// Internal songs point at the internal volume's album art path, using the same
				// album id rule.
				Uri sArtworkUri = Uri
						.parse("content://media/internal/audio/albumart");

				Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,
						albumsID);

				int fileLastIndex = songTitle.lastIndexOf(".");

				if (fileLastIndex > 0)
				{
					songTitle = songTitle.substring(0, fileLastIndex);
				}
				songList.add(new SongModel((int) songID, songTitle, artist,
						data, albumArtUri.toString(), false));

			}
			cursor.close();
			return songList;
		} catch (Exception ae)
		{
		}
		// Reached only after an exception in the try block; whatever songs were added before it
		// are returned, possibly none.
		return songList;
	}

	/**
	 * Runs the same two-volume scan as getAllSongList over all music, but keeps a song only if
	 * db.isFavorite reports its id. When db is null nothing is added and the result is empty.
	 */
	static ArrayList<SongModel> getAllFavoriteSongList(Context context,
			DatabaseHelper db) throws Exception
	{

		ArrayList<SongModel> songList = new ArrayList<SongModel>();
		String[] projection =
		{ BaseColumns._ID, MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA };

		String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
		try
		{
			if (Constant.isSDAvailable())
			{
				System.out.println("Sd Card is available");
				Cursor cursor = context.getContentResolver().query(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						projection, selection, null,
						MediaStore.Audio.Media.DISPLAY_NAME + " ASC");
				System.out.println("Songs List " + cursor.getCount()
						+ "External Storage");

				while (cursor.moveToNext())
				{
					String songTitle = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
					long songID = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

					System.out.println(songID);
					long albumsID = cursor
							.getLong(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

					System.out.println("Albums Id External ..." + albumsID);

					String artist = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
					String data = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
					Uri sArtworkUri = Uri
							.parse("content://media/external/audio/albumart");

					Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,
							albumsID);

					int fileLastIndex = songTitle.lastIndexOf(".");

					if (fileLastIndex > 0)
					{
						songTitle = songTitle.substring(0, fileLastIndex);
					}

					SongModel songModel = new SongModel((int) songID,
							songTitle, artist, data, albumArtUri.toString(),
							false);
					if (db != null)
					{
						// Favorites are checked per row, so there is one isFavorite call for each
						// song the query returns.
						boolean isfavorite = db.isFavorite(songModel
								.getSongId());
						if (isfavorite)
						{
							songList.add(songModel);
						}
					}
				}
				cursor.close();

			} else
			{
				System.out.println("Sd card is not available");
			}
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Audio.Media.INTERNAL_CONTENT_URI, projection,
					selection, null,
					MediaStore.Audio.Media.DISPLAY_NAME + " ASC");

			System.out.println("Songs List " + cursor.getCount()
					+ "External Storage");

			while (cursor.moveToNext())
			{
				String songTitle = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
				long songID = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));

				System.out.println(songID);
				long albumsID = cursor
						.getLong(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));

				System.out.println("Albums Id internal ..." + albumsID);

				String artist = cursor
						.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
				String data = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

				Uri sArtworkUri = Uri
						.parse("content://media/internal/audio/albumart");

				Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,
						albumsID);

				int fileLastIndex = songTitle.lastIndexOf(".");

				if (fileLastIndex > 0)
				{
					songTitle = songTitle.substring(0, fileLastIndex);
				}

				SongModel songModel = new SongModel((int) songID, songTitle,
						artist, data, albumArtUri.toString(), false);
				if (db != null)
				{
					boolean isfavorite = db.isFavorite(songModel.getSongId());
					if (isfavorite)
					{
						songList.add(songModel);
					}
				}

			}
			cursor.close();

			return songList;
		} catch (Exception ae)
		{
		}
		return songList;
	}

	/**
	 * Lists artists from the external volume when available, then from the internal one, each
	 * volume sorted by artist name. Every ArtistsModel gets the bare album art base URI of its
	 * volume with no id appended. Exceptions and any other throwable are caught, and the artists
	 * gathered up to that point are returned.
	 */
	static ArrayList<ArtistsModel> getArtistList(Context context)
			throws Exception
	{

		ArrayList<ArtistsModel> artistList = new ArrayList<ArtistsModel>();
		try
		{
			String[] projection =
			{ MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST,
					MediaStore.Audio.Artists.NUMBER_OF_ALBUMS, };

			if (Constant.isSDAvailable())
			{

				Cursor cursor = context.getContentResolver().query(
						MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
						projection, null, null,
						MediaStore.Audio.Artists.ARTIST + " ASC");

				System.out.println("Artist List " + cursor.getCount());

				while (cursor.moveToNext())
				{
					String artistName = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));
					long artistId = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));
					Uri sArtworkUri = Uri
							.parse("content://media/external/audio/albumart");

					// NUMBER_OF_ALBUMS comes straight from the provider's artist row; no counting
					// is done here.
					int noOfAlbums = cursor.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));

					artistList.add(new ArtistsModel((int) artistId, artistName,
							noOfAlbums, sArtworkUri.toString()));
				}
				cursor.close();
			} else
			{
				System.out.println("Sd card is not available");
			}
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Audio.Artists.INTERNAL_CONTENT_URI, projection,
					null, null, MediaStore.Audio.Artists.ARTIST + " ASC");
			System.out.println("Artist List " + cursor.getCount());

			while (cursor.moveToNext())
			{
				String artistName = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST));
				long artistId = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));
				Uri sArtworkUri = Uri
						.parse("content://media/internal/audio/albumart");
				int noOfAlbums = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS));
				artistList.add(new ArtistsModel((int) artistId, artistName,
						noOfAlbums, sArtworkUri.toString()));
			}
			cursor.close();
		} catch (Exception ae)
		{
			ae.printStackTrace();
		} catch (Throwable t)
		{
		}
		return artistList;
	}

	/**
	 * Lists albums with their artist, art URI and song count, external volume first when
	 * available, then internal, each sorted by album name. An artistId of -1 applies no filter;
	 * any other value is matched against the ARTIST_ID column through a bound argument. Failures
	 * are caught and the albums gathered so far are returned.
	 */
	static ArrayList<AlbumsModel> getAlbumsList(Context context, int artistId)
			throws Exception
	{

		ArrayList<AlbumsModel> albumsList = new ArrayList<AlbumsModel>();
		try
		{
			String[] projection =
			{ MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,
					MediaStore.Audio.Albums.ARTIST,
					MediaStore.Audio.Albums.ALBUM_ART,
					MediaStore.Audio.Albums.NUMBER_OF_SONGS };
			String selection = null;
			String[] selectionArgs = null;

			if (artistId != -1)
			{

				selectionArgs = new String[]
				{ String.valueOf(artistId) };
				selection = MediaStore.Audio.Media.ARTIST_ID + "=?";
			}
			if (Constant.isSDAvailable())
			{

				Cursor cursor = context.getContentResolver().query(
						MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
						projection, selection, selectionArgs,
						MediaStore.Audio.Albums.ALBUM + " ASC");
				System.out.println("Albume List " + cursor.getCount());
				while (cursor.moveToNext())
				{
					String albumName = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM));
					// This is the album row's own _id column, used both as the AlbumsModel id and
					// for its art URI.
					long albumId = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));
					String artist = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST));
					int numOfSongs = cursor.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS));
					Uri sArtworkUri = Uri
							.parse("content://media/external/audio/albumart");
					Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,
							albumId);

					System.out.println("Albums Id " + albumId
							+ " Albums Name " + albumName);

					albumsList.add(new AlbumsModel((int) albumId, albumName,
							artist, albumArtUri.toString(), numOfSongs));
				}
				cursor.close();

			} else
			{
				System.out.println("Sd card is not available");
			}
			// Internal albums are appended after external ones, using the same selection and
			// arguments.
			Cursor cursor = context.getContentResolver().query(
					MediaStore.Audio.Albums.INTERNAL_CONTENT_URI, projection,
					selection, selectionArgs,
					MediaStore.Audio.Albums.ALBUM + " ASC");
			System.out.println("Albume List " + cursor.getCount());
			while (cursor.moveToNext())
			{
				String albumName = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM));
				long albumId = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID));
				String artist = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST));
				int numOfSongs = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS));
				Uri sArtworkUri = Uri
						.parse("content://media/internal/audio/albumart");
				Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri,
						albumId);
				System.out.println("Albums Id " + albumId + " Albums Name "
						+ albumName);
				albumsList.add(new AlbumsModel((int) albumId, albumName, artist,
						albumArtUri.toString(), numOfSongs));
			}
			cursor.close();
		} catch (Exception ae)
		{
			ae.printStackTrace();
		} catch (Throwable t)
		{
		}
		return albumsList;
	}

	/**
	 * Reads every external playlist's id and name in provider order, since no sort is given. Ids
	 * are stored as strings, and each PlaylistModel is built with 0 as its third argument rather
	 * than a counted value.
	 */
	static ArrayList<PlaylistModel> getPlaylist(Context context)
			throws Exception
	{

		ArrayList<PlaylistModel> playlistList = new ArrayList<PlaylistModel>();
		try
		{

			String[] projection =
			{ MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };

			Cursor cursor = context.getContentResolver().query(
					MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
					projection, null, null, null);
			System.out.println("Count Play list " + cursor.getCount()
					+ "................");
			while (cursor.moveToNext())
			{
				String playlistName = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME));
				long playlistId = cursor.getLong(cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID));
				playlistList.add(new PlaylistModel(String.valueOf(playlistId),
						playlistName, 0));
			}
			cursor.close();

		} catch (Exception ae)
		{
			ae.printStackTrace();
		} catch (Throwable t)
		{
		}
		return playlistList;
	}

	/**
	 * Returns the songs of one external playlist in PLAY_ORDER order. An id of -1, the value
	 * getPlaylistId uses for not found, returns an empty list without querying.
	 */
	static ArrayList<SongModel> getPlaylistSongs(Context context,
			long playlistId) throws Exception
	{
		if (playlistId == -1)
		{
			return new ArrayList<SongModel>();
		}
		ArrayList<SongModel> songList = new ArrayList<SongModel>();
		String[] projection =
		{ Playlists.Members.AUDIO_ID, MediaStore.Audio.Media.ALBUM_ID,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATA };
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Playlists.Members.getContentUri("external",
						playlistId), projection, null, null,
				Playlists.Members.PLAY_ORDER);
		System.out.println("Songs List " + cursor.getCount() + "External Storage");
		while (cursor.moveToNext())
		{
			String songTitle = cursor
					.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
			// AUDIO_ID holds the song's media id rather than the member row id, so these ids line
			// up with the _ID values getAllSongList reads.
			long songID = cursor.getLong(cursor
					.getColumnIndexOrThrow(Playlists.Members.AUDIO_ID));
			System.out.println(songID);
			long albumsID = cursor.getLong(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID));
			String artist = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
			String data = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			Uri sArtworkUri = Uri
					.parse("content://media/external/audio/albumart");

			// Art always comes from the external album art path, matching the external members URI
			// queried above.
			Uri albumArtUri = ContentUris
					.withAppendedId(sArtworkUri, albumsID);
			System.out.println("Album Art Uri" + albumArtUri);
			int fileLastIndex = songTitle.lastIndexOf(".");

			if (fileLastIndex > 0)
			{
				songTitle = songTitle.substring(0, fileLastIndex);
			}
			songList.add(new SongModel((int) songID, songTitle, artist, data,
					albumArtUri.toString(), false));

		}
		cursor.close();
		return songList;
	}

	/**
	 * Appends one song to the end of an existing external playlist, with a play order one above
	 * the current highest. An empty playlist, or a null cursor, leaves base at 0, so here the
	 * first member gets order 0, while writePlaylist starts at 1.
	 */
	static void addToPlaylist(Context context, int playlistId,
			String audioId) throws Exception
	{
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Playlists.Members
				.getContentUri("external", playlistId);
		Cursor cursor = resolver.query(uri, new String[]
		{ MediaStore.Audio.Playlists.Members.PLAY_ORDER }, null, null,
				MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC ");
		int base = 0;
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				// With stored orders 0, 1 and 2, the descending sort puts 2 first and base becomes
				// 3.
				base = cursor.getInt(0) + 1;
			}
			cursor.close();
		}

		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, audioId);
		values.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER,
				base);

		resolver.insert(uri, values);
	}

}
