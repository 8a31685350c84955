/*
 * Answers queries for the video and image tables of the media provider by walking external storage
 * at query time. It builds one cursor row per file whose name's guessed MIME type matches the
 * table. Every other URI gets an empty cursor, and all writes do nothing.
 */
package com.torsazo.sanping.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's media provider (content://media), which Robolectric lacks: the video and image
 * tables of external storage are the files found there now, as the media scanner would have listed them;
 * no thumbnails are made, and the length of a video is not known (0). Register with
 * Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY).
 */
public class DeviceMediaStore extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		List<String> segments = uri.getPathSegments();
		String kind = segments.size() == 3 && "media".equals(segments.get(2)) ? segments.get(1) : null;
		if (!"video".equals(kind) && !"images".equals(kind)) {
			return cursor;
		}
		List<File> files = new ArrayList<File>();
		// Files are picked by the type guessed from their names: "video/" for the video table and
		// "image/" for the images table.
		collect(Environment.getExternalStorageDirectory(), "video".equals(kind) ? "video/" : "image/", files);
		for (int i = 0; i < files.size(); i++) {
			File file = files.get(i);
			Object[] row = new Object[projection.length];
			for (int c = 0; c < projection.length; c++) {
				String column = projection[c];
				// Each requested column is filled from the file. _ID is the file's 1-based
				// position in this query's list, TITLE drops the last extension ("clip.mp4" gives
				// "clip"), and columns not handled here get null.
				row[c] = MediaStore.MediaColumns.DATA.equals(column) ? file.getAbsolutePath()
						: MediaStore.MediaColumns._ID.equals(column) ? Integer.valueOf(i + 1)
						: MediaStore.MediaColumns.TITLE.equals(column) ? file.getName().replaceFirst("\\.[^.]*$", "")
						: MediaStore.MediaColumns.MIME_TYPE.equals(column) ? URLConnection.guessContentTypeFromName(file.getName())
						: MediaStore.MediaColumns.SIZE.equals(column) ? Long.valueOf(file.length())
						: MediaStore.MediaColumns.DURATION.equals(column) ? Integer.valueOf(0) : null;
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	private static void collect(File dir, String mimePrefix, List<File> files) {
		File[] children = dir.listFiles();
		// listFiles gives null for a missing or unreadable directory, which then adds nothing.
		if (children == null) {
			return;
		}
		for (File child : children) {
			String type = URLConnection.guessContentTypeFromName(child.getName());
			// Directories are always descended into, whatever their names look like.
			if (child.isDirectory()) {
				collect(child, mimePrefix, files);
			} else if (type != null && type.startsWith(mimePrefix)) {
				files.add(child);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
