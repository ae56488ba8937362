package com.evrotra.testing;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What a phone's content providers hold (call log, SMS, contacts, calendar, media), kept in an
 * in-memory SQLite database: one table per URI path, with the columns of the rows put in it.
 * Queries run the caller's own selection and sort order against it.
 */
public class PhoneProvider extends ContentProvider {
	private SQLiteDatabase db;
	/**
	 * The columns of each table made so far.
	 */
	private final Map<String, Set<String>> tables = new HashMap<String, Set<String>>();
	/**
	 * The cursors handed out, so that a test can tell which ones the app left open.
	 */
	private final List<Cursor> cursors = new ArrayList<Cursor>();

	/**
	 * Registers a provider for each authority and returns the last one.
	 */
	public static PhoneProvider register(String... authorities) {
		PhoneProvider provider = null;
		for (String authority : authorities) {
			provider = Robolectric.setupContentProvider(PhoneProvider.class, authority);
		}
		return provider;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		return true;
	}

	/**
	 * The table of a URI's path, less its numeric segments (ids and time windows).
	 */
	private String table(Uri uri) {
		return "t_" + uri.getPath().replaceAll("/[0-9]+", "").replaceAll("[^A-Za-z0-9]", "_");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		if (!tables.containsKey(table)) {
			db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
			tables.put(table, new HashSet<String>());
		}
		for (String column : values.keySet()) {
			if (!column.equals("_id") && tables.get(table).add(column)) {
				// Typed like a real provider's column, so that a where clause compares as it
				// would there.
				Object value = values.get(column);
				String type = value instanceof String ? "TEXT" : value instanceof Number ? "INTEGER" : "";
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN \"" + column + "\" " + type);
			}
		}
		long id = db.insert(table, null, values);
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		if (!tables.containsKey(table)) {
			return null;
		}
		// Calendar instances come for a time window: those that overlap it.
		if (uri.getPath().startsWith("/instances/when/")) {
			List<String> window = uri.getPathSegments();
			String overlap = "end >= " + Long.parseLong(window.get(2)) + " AND begin <= " + Long.parseLong(window.get(3));
			selection = selection == null ? overlap : "(" + selection + ") AND " + overlap;
		}
		String sql = "SELECT " + (projection == null ? "*" : String.join(",", projection)) + " FROM " + table
				+ (selection == null ? "" : " WHERE " + selection)
				+ (sortOrder == null ? "" : " ORDER BY " + sortOrder);
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		cursors.add(cursor);
		return cursor;
	}

	/**
	 * How many of the cursors handed out are still open.
	 */
	public int openCursors() {
		int open = 0;
		for (Cursor cursor : cursors) {
			open += cursor.isClosed() ? 0 : 1;
		}
		return open;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = table(uri);
		int n = tables.containsKey(table) ? db.update(table, values, selection, selectionArgs) : 0;
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = table(uri);
		return tables.containsKey(table) ? db.delete(table, selection, selectionArgs) : 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
