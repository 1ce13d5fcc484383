/*
 * Stand-in for the host's MediaStore provider (authority "media"), which Robolectric lacks. Used
 * only by the tests and the start. It answers the app's video and audio queries from the media
 * files really on the emulated external storage, honouring projection, selection, arguments and
 * sort order, and deletes rows and their files on delete.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

	private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi");
	private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac");

	private SQLiteDatabase db;

	/** Registers the stand-in with Robolectric's content resolver. */
	public static void register() {
		Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (" + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY, "
				+ MediaStore.MediaColumns.DATA + " TEXT UNIQUE, " + MediaStore.MediaColumns.SIZE + " INTEGER, "
				+ MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, " + MediaStore.Audio.Media.ALBUM + " TEXT, "
				+ MediaStore.Video.Media.DATE_TAKEN + " INTEGER, " + MediaStore.Video.Media.BUCKET_ID + " INTEGER, "
				+ MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " TEXT, kind TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> args = new ArrayList<>();
		String where = scope(uri, selection, selectionArgs, args);
		return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		List<String> args = new ArrayList<>();
		String where = scope(uri, selection, selectionArgs, args);
		String[] whereArgs = args.toArray(new String[0]);
		try (Cursor c = db.query("files", new String[] { MediaStore.MediaColumns.DATA }, where, whereArgs, null, null, null)) {
			while (c.moveToNext())
				new File(c.getString(0)).delete();
		}
		return db.delete("files", where, whereArgs);
	}

	/**
	 * Brings the table up to date with the storage and returns the condition, with its arguments
	 * in args, for the rows the uri and the selection name.
	 */
	private String scope(Uri uri, String selection, String[] selectionArgs, List<String> args) {
		// This stub rebuilds its table from the storage on every query and delete, whereas the
		// platform provider keeps rows that media scans add.
		scan(Environment.getExternalStorageDirectory());
		try (Cursor c = db.query("files", new String[] { MediaStore.MediaColumns.DATA }, null, null, null, null, null)) {
			while (c.moveToNext())
				if (!new File(c.getString(0)).exists())
					db.delete("files", MediaStore.MediaColumns.DATA + "=?", new String[] { c.getString(0) });
		}
		List<String> segments = uri.getPathSegments();
		args.add(segments.size() > 1 ? segments.get(1) : "");
		String where = "kind=?";
		if (segments.size() > 3) {
			args.add(segments.get(3));
			where += " AND " + MediaStore.MediaColumns._ID + "=?";
		}
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		return selection == null ? where : where + " AND (" + selection + ")";
	}

	private void scan(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f.isDirectory()) {
				scan(f);
				continue;
			}
			String name = f.getName();
			String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
			String kind = VIDEO.contains(ext) ? "video" : AUDIO.contains(ext) ? "audio" : null;
			if (kind == null)
				continue;
			File parent = f.getParentFile();
			ContentValues row = new ContentValues();
			row.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
			row.put(MediaStore.MediaColumns.SIZE, f.length());
			row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
			row.put(MediaStore.Audio.Media.ALBUM, parent.getName());
			row.put(MediaStore.Video.Media.DATE_TAKEN, f.lastModified());
			row.put(MediaStore.Video.Media.BUCKET_ID, parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
			row.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, parent.getName());
			row.put("kind", kind);
			if (db.update("files", row, MediaStore.MediaColumns.DATA + "=?", new String[] { f.getAbsolutePath() }) == 0)
				db.insert("files", null, row);
		}
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every uri in this stub, unlike the platform MediaStore, which reports a
		// MIME type for its media uris.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Adds no row and gives null here, unlike the platform provider, which stores the values
		// and returns the new row's uri.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Changes nothing and reports 0 rows, whereas the platform provider applies the values to
		// the matching rows.
		return 0;
	}
}
