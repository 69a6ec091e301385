package kr.co.telredex.magazine.common.database;

import com.selrivo.android.api.ApiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import stubhost.AppRunner;

import static org.junit.Assert.*;

@RunWith(AppRunner.class)
public class MagazineContentProviderTest {

    @Test
    public void providerInsertsQueriesUpdatesAndDeletesMagazines() throws Exception {
        // Made by the app's start from the manifest's authority, as the download service uses it.
        MagazineProviderUtils db = MagazineProviderUtils.getInstance();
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
        assertNull(db.getContentPath("105"));
        db.updateDataWithPdfPath(m, "");
        assertEquals("", db.getContentPath("105"));
        assertEquals(1, db.getAllData().size());
        assertTrue(db.removeData("105"));
        assertTrue(db.getAllData().isEmpty() && db.getMagazineThumbnails("105").isEmpty() && db.getMagazineWeb("105", 1).isEmpty());
    }
}
