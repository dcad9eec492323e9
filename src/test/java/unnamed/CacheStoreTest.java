/*
 * Tests CacheStore's re-save and trim on a Robolectric application. save stores a bean with empty
 * JSON, a numeric time and a type. cids reads one type's cids straight from the cache table,
 * oldest first. The test saves four read rows and one read_deals row, then trims read to two. It
 * expects only the two newest read rows to remain and the other type to be left untouched.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.motan.client.bean.CacheBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheStoreTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private void save(String cid, long time, String type) {
		CacheBean bean = new CacheBean();
		bean.setCid(cid);
		bean.setJsonData("{}");
		bean.setCacheTime(String.valueOf(time));
		bean.setType(type);
		CacheStore.save(context, bean);
	}

	private String cids(String type) {
		// Opens cache.db directly, so this helper depends on CacheStore keeping that file name and
		// a cache table with cid, type and time columns.
		SQLiteDatabase db = context.openOrCreateDatabase("cache.db", Context.MODE_PRIVATE, null);
		StringBuilder cids = new StringBuilder();
		try (Cursor c = db.rawQuery("SELECT cid FROM cache WHERE type = ? ORDER BY time", new String[] { type })) {
			while (c.moveToNext()) {
				cids.append(c.getString(0)).append(' ');
			}
		}
		db.close();
		return cids.toString().trim();
	}

	@Test
	public void trimKeepsTheNewestOfEachTypeAndResavingRefreshesARecord() {
		save("a", 1, "read");
		save("b", 2, "read");
		save("c", 3, "read");
		save("old deal", 0, "read_deals");
		// The test expects re-saving a with time 4 to replace its row rather than add one. That
		// makes a the newest, so trim to two drops b and lists c then a.
		save("a", 4, "read");
		CacheStore.trim(context, 2, new String[] { "read" });
		assertEquals("c a", cids("read"));
		assertEquals("old deal", cids("read_deals"));
	}
}
