/*
 * Static helpers that each open the cache database, make sure the table exists, do one operation
 * and close it again. Rows are keyed by cid, stamped with a numeric time and grouped by a type
 * string. save replaces by key and get reads one row, while list and trim work per type, newest
 * first by time.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.motan.client.bean.CacheBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The local cache (read history and the like) in an SQLite table, one row per cache id.
 */
public class CacheStore {
	private static SQLiteDatabase open(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("cache.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS cache (cid TEXT PRIMARY KEY, json TEXT,"
				+ " time INTEGER, type TEXT)");
		return db;
	}

	/** Stores the record, replacing an older one with the same id. */
	public static void save(Context context, CacheBean bean) {
		ContentValues row = new ContentValues();
		row.put("cid", bean.getCid());
		row.put("json", bean.getJsonData());
		// getCacheTime must hold a decimal number; otherwise parseLong throws before anything is
		// written.
		row.put("time", Long.parseLong(bean.getCacheTime()));
		row.put("type", bean.getType());
		SQLiteDatabase db = open(context);
		// replace acts as insert-or-replace on the cid primary key, so a record saved again takes
		// the new JSON, time and type.
		db.replace("cache", null, row);
		db.close();
	}

	/** The record's JSON, null when there is none. */
	public static String get(Context context, String cid) {
		SQLiteDatabase db = open(context);
		Cursor cursor = db.rawQuery("SELECT json FROM cache WHERE cid = ?", new String[] { cid });
		// An unknown cid leaves the cursor empty, so null is returned.
		String json = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		db.close();
		return json;
	}

	/** Keeps only the newest keep records of each of the types. */
	public static void trim(Context context, int keep, String[] types) {
		SQLiteDatabase db = open(context);
		for (String type : types) {
			// Per type, deletes every row not among the keep newest; e.g. keep 2 with times 5, 9
			// and 7 removes the row at 5.
			db.execSQL("DELETE FROM cache WHERE type = ? AND cid NOT IN (SELECT cid FROM cache"
					+ " WHERE type = ? ORDER BY time DESC LIMIT ?)", new Object[] { type, type, keep });
		}
		db.close();
	}

	/** The JSON of the records of the type, newest first. */
	public static List<String> list(Context context, String type) {
		SQLiteDatabase db = open(context);
		Cursor rows = db.rawQuery("SELECT json FROM cache WHERE type = ? ORDER BY time DESC",
				new String[] { type });
		List<String> found = new ArrayList<String>();
		while (rows.moveToNext()) {
			found.add(rows.getString(0));
		}
		rows.close();
		db.close();
		return found;
	}
}
