/*
 * Creates and migrates the SQLite schema behind the magazine provider: a magazine table keyed by
 * MAGAZINE_IDX, tb_thumbnail keyed by MAGAZINE_IDX plus MAGAZINE_FILELIST_SEQ, and tb_web keyed by
 * MAGAZINE_IDX plus URL_TYPE, all with TEXT columns. SQLiteOpenHelper calls onCreate when the file
 * has no schema yet, and onUpgrade when the requested version is above the stored one. The upgrade
 * reads the old magazine rows into memory, drops all three tables, recreates them through onCreate
 * and then re-inserts those rows. Magazine data therefore survives, while the thumbnail and web
 * tables start empty.
 */
package kr.co.telredex.magazine.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import kr.co.telredex.magazine.common.constants.MagazineDBConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MagazineSQLiteOpenHelper extends SQLiteOpenHelper implements
		MagazineDBConstants {
	private static final String TAG = "MagazineSQLiteOpenHelper";
	private Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Passes every argument straight to SQLiteOpenHelper; the file is only opened or created on
	 * the first getWritableDatabase or getReadableDatabase call.
	 */
	public MagazineSQLiteOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		log.info("CREATE DB");
		// MAGAZINE_IDX is a TEXT primary key, so it does not alias the rowid, and a second row
		// with the same index is rejected; SUBSCRIBE_YN and ADULT_AUTH_YN become 'N' when an
		// insert leaves them out.
		db.execSQL("CREATE TABLE magazine ("
				+ "listCount TEXT, NO TEXT, STORE_CODE TEXT, "
				+ "MAGAZINE_IDX TEXT PRIMARY KEY, "
				+ "GROUP_CD TEXT, GROUP_NM TEXT, "
				+ "MAGAZINE_ZIPFILE1 TEXT, "
				+ "MAGAZINE_ZIPSIZE1 TEXT, "
				+ "MAGAZINE_ZIPFILE2 TEXT, "
				+ "MAGAZINE_ZIPSIZE2 TEXT, "
				+ "MAGAZINE_JPGFILE TEXT, "
				+ "MAGAZINE_PNGFILE TEXT, "
				+ "MAGAZINE_PDFFILE TEXT, "
				+ "DESCRIPTION TEXT, "
				+ "TITLE TEXT, "
				+ "PAGE TEXT, "
				+ "PBLICTE_YM TEXT, "
				+ "PBLICTE_YN TEXT, "
				+ "PBLICTE_DT TEXT, "
				+ "PBLICTEID TEXT, "
				+ "PBLICTE_NM TEXT, "
				+ "PBLICTE_TYPE TEXT, "
				+ "PAYMENT_CD TEXT, "
				+ "PAYMENT_NM TEXT, "
				+ "PRICE_W TEXT, "
				+ "PRICE_S TEXT, "
				+ "INST_DT TEXT, INST_NM TEXT, UPDT_DT TEXT, "
				+ "UPDT_NM TEXT, "
				+ "content_path TEXT,"
				+ "PDF_CD TEXT,"
				+ "MODEL TEXT,"
				+ "MAGAZINE_EDITOR TEXT,"
				+ "MAGAZINE_READER TEXT, "
				+ "PAYMENT_ID TEXT, "
				+ "SUBSCRIBE_YN TEXT DEFAULT 'N', "
				+ "ADULT_AUTH_YN TEXT DEFAULT 'N' "
		+ ")");
		// A magazine can own many thumbnail rows, one per MAGAZINE_FILELIST_SEQ; there is no
		// foreign key, so deleting a magazine row leaves its thumbnails in place.
		db.execSQL(" CREATE TABLE tb_thumbnail(MAGAZINE_IDX TEXT, "
				+ "MAGAZINE_FILELIST_SEQ TEXT  , "
				+ "MAGAZINE_FILE_ORIGINAL TEXT, "
				+ "MAGAZINE_FILE_INDEX TEXT, "
				+ "MAGAZINE_FILE TEXT, "
				+ "MAGAZINE_FILE_TYPE TEXT , "
				+ "PRIMARY KEY(MAGAZINE_IDX,MAGAZINE_FILELIST_SEQ)" + ");"
				);

		// Holds at most one row per MAGAZINE_IDX and URL_TYPE pair.
		db.execSQL(" CREATE TABLE tb_web(MAGAZINE_IDX TEXT, "
				+ "URL_TYPE TEXT, "
				+ "WEBURL TEXT, "
				+ "WEBPARAM TEXT , "
				+ "PRIMARY KEY(MAGAZINE_IDX,URL_TYPE)" + ");"
		);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		kr.co.telredex.magazine.common.util.Logger.i(TAG, "Upgrading database from version " + oldVersion + "to "
				+ newVersion + ", which will destroy all old data");

		// rows of the old magazine table, re-inserted after the tables are recreated
		ArrayList<ContentValues> list = new ArrayList<>();

		// This runs against the table as it stood before the upgrade, so it asks only for
		// MAGAZINE_COLUMNS_OLD; just the 31 columns copied below reach the new table, and the
		// other seven get NULL, or 'N' for SUBSCRIBE_YN and ADULT_AUTH_YN.
		Cursor c = db.query("magazine", MAGAZINE_COLUMNS_OLD, null, null, null, null, null);

		try {
			if(c.moveToFirst()) {
				// Indexes are looked up once before the loop because column positions are fixed
				// for a cursor; getColumnIndex gives -1 for a name the cursor lacks.
				int index_listCount = c.getColumnIndex("listCount");
				int index_no = c.getColumnIndex("NO");
				int index_store_code = c.getColumnIndex("STORE_CODE");
				int index_magazine_idx = c.getColumnIndex("MAGAZINE_IDX");
				int index_group_cd = c.getColumnIndex("GROUP_CD");
				int index_group_nm = c.getColumnIndex("GROUP_NM");
				int index_magazine_zipfile1 = c.getColumnIndex("MAGAZINE_ZIPFILE1");
				int index_magazine_zipsize1 = c.getColumnIndex("MAGAZINE_ZIPSIZE1");
				int index_magazine_zipfile2 = c.getColumnIndex("MAGAZINE_ZIPFILE2");
				int index_magazine_zipsize2 = c.getColumnIndex("MAGAZINE_ZIPSIZE2");
				int index_magazine_jpgfile = c.getColumnIndex("MAGAZINE_JPGFILE");
				int index_magazine_pngfile = c.getColumnIndex("MAGAZINE_PNGFILE");
				int index_magazine_pdffile = c.getColumnIndex("MAGAZINE_PDFFILE");
				int index_description = c.getColumnIndex("DESCRIPTION");
				int index_title = c.getColumnIndex("TITLE");
				int index_page = c.getColumnIndex("PAGE");
				int index_pblicte_ym = c.getColumnIndex("PBLICTE_YM");
				int index_pblicte_yn = c.getColumnIndex("PBLICTE_YN");
				int index_pblicte_dt = c.getColumnIndex("PBLICTE_DT");
				int index_pblicteid = c.getColumnIndex("PBLICTEID");
				int index_pblicte_nm = c.getColumnIndex("PBLICTE_NM");
				int index_pblicte_type = c.getColumnIndex("PBLICTE_TYPE");
				int index_payment_cd = c.getColumnIndex("PAYMENT_CD");
				int index_payment_nm = c.getColumnIndex("PAYMENT_NM");
				int index_price_w = c.getColumnIndex("PRICE_W");
				int index_price_s = c.getColumnIndex("PRICE_S");
				int index_inst_dt = c.getColumnIndex("INST_DT");
				int index_inst_nm = c.getColumnIndex("INST_NM");
				int index_updt_dt = c.getColumnIndex("UPDT_DT");
				int index_updt_nm = c.getColumnIndex("UPDT_NM");
				int index_content_path = c.getColumnIndex("content_path");

				// Each row becomes one ContentValues in list, so an old table of 3 rows leaves 3
				// entries, all held in memory until the re-insert.
				do {
					ContentValues values = new ContentValues();

					String listCount = c.getString(index_listCount);
					String no = c.getString(index_no);
					String store_code = c.getString(index_store_code);
					String magazine_idx = c.getString(index_magazine_idx);
					String group_cd = c.getString(index_group_cd);
					String group_nm = c.getString(index_group_nm);
					String magazine_zipfile1 = c.getString(index_magazine_zipfile1);
					String magazine_zipsize1 = c.getString(index_magazine_zipsize1);
					String magazine_zipfile2 = c.getString(index_magazine_zipfile2);
					String magazine_zipsize2 = c.getString(index_magazine_zipsize2);
					String magazine_jpgfile = c.getString(index_magazine_jpgfile);
					String magazine_pngfile = c.getString(index_magazine_pngfile);
					String magazine_pdffile = c.getString(index_magazine_pdffile);
					String description = c.getString(index_description);
					String title = c.getString(index_title);
					String page = c.getString(index_page);
					String pblicte_ym = c.getString(index_pblicte_ym);
					String pblicte_yn = c.getString(index_pblicte_yn);
					String pblicte_dt = c.getString(index_pblicte_dt);
					String pblicteid = c.getString(index_pblicteid);
					String pblicte_nm = c.getString(index_pblicte_nm);
					String pblicte_type = c.getString(index_pblicte_type);
					String payment_cd = c.getString(index_payment_cd);
					String payment_nm = c.getString(index_payment_nm);
					String price_w = c.getString(index_price_w);
					String price_s = c.getString(index_price_s);
					String inst_dt = c.getString(index_inst_dt);
					String inst_nm = c.getString(index_inst_nm);
					String updt_dt = c.getString(index_updt_dt);
					String updt_nm = c.getString(index_updt_nm);
					String content_path = c.getString(index_content_path);


					// Keys must match the new table's column names exactly, since db.insert builds
					// its column list from them.
					values.put("listCount", listCount);
					values.put("NO", no);
					values.put("STORE_CODE", store_code);
					values.put("MAGAZINE_IDX", magazine_idx);
					values.put("GROUP_CD", group_cd);
					values.put("GROUP_NM", group_nm);
					values.put("MAGAZINE_ZIPFILE1", magazine_zipfile1);
					values.put("MAGAZINE_ZIPSIZE1", magazine_zipsize1);
					values.put("MAGAZINE_ZIPFILE2", magazine_zipfile2);
					values.put("MAGAZINE_ZIPSIZE2", magazine_zipsize2);
					values.put("MAGAZINE_JPGFILE", magazine_jpgfile);
					values.put("MAGAZINE_PNGFILE", magazine_pngfile);
					values.put("MAGAZINE_PDFFILE", magazine_pdffile);
					values.put("DESCRIPTION", description);
					values.put("TITLE", title);
					values.put("PAGE", page);
					values.put("PBLICTE_YM", pblicte_ym);
					values.put("PBLICTE_YN", pblicte_yn);
					values.put("PBLICTE_DT", pblicte_dt);
					values.put("PBLICTEID", pblicteid);
					values.put("PBLICTE_NM", pblicte_nm);
					values.put("PBLICTE_TYPE", pblicte_type);
					values.put("PAYMENT_CD", payment_cd);
					values.put("PAYMENT_NM", payment_nm);
					values.put("PRICE_W", price_w);
					values.put("PRICE_S", price_s);
					values.put("INST_DT", inst_dt);
					values.put("INST_NM", inst_nm);
					values.put("UPDT_DT", updt_dt);
					values.put("UPDT_NM", updt_nm);
					values.put("content_path", content_path);
					list.add(values);

				} while (c.moveToNext());
			}
		} catch(Exception e) {
			// keep the rows read so far and go on with the upgrade
		} finally {
			// The cursor is closed on every path, including after an exception, before any table
			// is dropped.
			if(c != null) {
				c.close();
				c = null;
			}
		}

		// Dropping all three tables and calling onCreate keeps the schema defined in one place;
		// SQLiteOpenHelper runs onUpgrade inside a transaction, so an exception from here on rolls
		// the file back to the old version.
		db.execSQL("DROP TABLE IF EXISTS magazine");
		db.execSQL("DROP TABLE IF EXISTS tb_thumbnail");
		db.execSQL("DROP TABLE IF EXISTS tb_web");

		onCreate(db);

		// db.insert returns -1 rather than throwing when a row fails, for example on a repeated
		// MAGAZINE_IDX, and the loop goes on to the next row.
		for (ContentValues values : list) {
			db.insert("magazine", null, values);
		}

	}

}
