/*
 * Exercises the magazine database through its helper singleton and through the content resolver.
 * Issues fetched from the magazine API are inserted, read back with their thumbnails and web
 * pages, updated and removed. The first test checks that inserting the same magazine again updates
 * its one row and that a tablet path is not returned. It also checks that deleted thumbnail and
 * web rows are filled back in by the next insert. The second checks which rows the published list
 * returns, and that a single-magazine content uri queries, updates and deletes only that row.
 */
package kr.co.telredex.magazine.common.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.selrivo.android.api.ApiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import stubhost.AppRunner;

import static org.junit.Assert.*;

@RunWith(AppRunner.class)
public class MagazineContentProviderTest {

    @Test
    public void providerInsertsQueriesUpdatesAndDeletesMagazines() throws Exception {
        // Made by the app's start from the manifest's authority, as the download service uses it.
        MagazineProviderUtils db = MagazineProviderUtils.getInstance();
        // Issue 105 brings two thumbnails and web pages; as asserted below, kind 1 gives the
        // reader page and kind 0 the editor page.
        MagazineDataModel m = ApiFactory.getMagazineApi().getMagazine("MAXIM", 105).execute().body().getList().get(0);
        m.setContentPath("/data/.download/MAXIM_105_202607.pdf");
        db.insertData(m);
        assertEquals("/data/.download/MAXIM_105_202607.pdf", db.getContentPath("105"));
        assertEquals("맥심 스페셜 2026 캘린더", db.getAllData().get(0).getTitle());
        assertEquals(2, db.getMagazineThumbnails("105").size());
        assertTrue(db.getMagazineWeb("105", 1).get(0).getWebUrl().endsWith("/page/reader.html"));
        // A second insert updates the row; a tablet's path is not offered on this phone.
        m.setContentPath("/data/.download/.extract_PAD_MAXIM_105_202607.zip/PAD_MAXIM_105_202607.pdf");
        db.insertData(m);
        // The stored path now has the PAD extract form, so getContentPath gives null rather than
        // returning it.
        assertNull(db.getContentPath("105"));
        // Updating with an empty path stores "", which getContentPath returns as is, unlike the
        // tablet path above.
        db.updateDataWithPdfPath(m, "");
        assertEquals("", db.getContentPath("105"));
        // Two inserts and one update of issue 105 still leave a single row.
        assertEquals(1, db.getAllData().size());
        // pages and editor page that are not stored yet are added by the next update
        db.removeThumbnailData("105");
        db.removeWebData("105");
        db.insertData(m);
        assertEquals(2, db.getMagazineThumbnails("105").size());
        assertTrue(db.getMagazineWeb("105", 0).get(0).getWebUrl().endsWith("/page/editor.html"));
        // removeData reports true, and the thumbnail and web rows under the same index go with it.
        assertTrue(db.removeData("105"));
        assertTrue(db.getAllData().isEmpty() && db.getMagazineThumbnails("105").isEmpty() && db.getMagazineWeb("105", 1).isEmpty());
    }

    /** Rule: getData lists the published magazines; the uri of one magazine queries, updates and deletes it alone. */
    @Test
    public void publishedListAndOneMagazinesUri() throws Exception {
        MagazineProviderUtils db = MagazineProviderUtils.getInstance();
        for (int seq : new int[]{101, 107}) {
            db.insertData(ApiFactory.getMagazineApi().getMagazine("MAXIM", seq).execute().body().getList().get(0));
        }
        // Of 101 and 107 only 101 is in getData, so 107 is in the table but not in the published
        // list.
        assertEquals(1, db.getData().size());
        assertEquals("101", db.getData().get(0).getMagazineIdx());

        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Uri of the provider's authority with a magazine path whose last segment is the index
        // 107.
        Uri one = Uri.parse("content://com.selrivo.android.magazine/magazine/107");
        try (Cursor c = resolver.query(one, null, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("107", c.getString(c.getColumnIndex("MAGAZINE_IDX")));
        }
        ContentValues values = new ContentValues();
        values.put("TITLE", "맥심 2027년 1월호 (예정)");
        // The update and the delete each report exactly one row, and afterwards only 101 is left.
        assertEquals(1, resolver.update(one, values, null, null));
        assertEquals(1, resolver.delete(one, null, null));
        assertEquals(1, db.getAllData().size());
    }
}
