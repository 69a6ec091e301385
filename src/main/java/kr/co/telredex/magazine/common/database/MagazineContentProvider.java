/*
 * Exposes a local SQLite store of magazine records, thumbnail rows and web links through content
 * URIs, under an authority read from the app manifest's meta-data. onCreate must run first: it
 * builds the UriMatcher and opens the single writable database handle that insert, delete, update
 * and query all share. Each operation maps the matched URI code to one of the tables magazine,
 * tb_thumbnail or tb_web. URIs that match no pattern fall through to the magazine table, except in
 * insert, where they insert nothing.
 */
package kr.co.telredex.magazine.common.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import kr.co.telredex.magazine.common.constants.MagazineDBConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MagazineContentProvider extends ContentProvider implements
		MagazineDBConstants {
	static final String TAG = "MagazineContentProvider";
	private Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * Opened once in onCreate and used by every insert, delete, update and query call.
	 */
	SQLiteDatabase db;
	UriMatcher uriMatcher;
	/**
	 * These are the codes returned by uriMatcher.match; an unmatched URI yields
	 * UriMatcher.NO_MATCH, which each switch below sends to its default branch.
	 */
	static final int CODE_MAGAZINE = 0;
	static final int CODE_MAGAZINE_ALL = 1;
	static final int CODE_MAGAZINE_SPECIFIC = 2;
	static final int CODE_MAGAZINE_THUMBNAIL = 3;
	static final int CODE_MAGAZINE_WEB = 4;

	@Override
	public boolean onCreate() {
		log.debug(TAG, "");

		String authority = null;
		int db_version = -1;
		try {
			ApplicationInfo appinfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);

			Bundle metadata = appinfo.metaData;
			// Bundle.getInt returns 0 for an absent key, so db_version keeps -1 only when the
			// package lookup throws, while authority stays null whenever its key is missing.
			authority = metadata.getString("authorities");
			db_version = metadata.getInt("db_version");

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (authority == null || db_version == -1)
		{
			throw new NullPointerException("<meta-data> is not set. Please set the <meta-data> on AndroidManifest.xml. (db_version, authorities)");
		}

		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "magazine", CODE_MAGAZINE);
		uriMatcher.addURI(authority, "magazine/all", CODE_MAGAZINE_ALL);
		// The # matches only a numeric segment, so magazine/all reaches CODE_MAGAZINE_ALL while
		// magazine/42 reaches CODE_MAGAZINE_SPECIFIC with 42 as the index.
		uriMatcher.addURI(authority, "magazine/#", CODE_MAGAZINE_SPECIFIC);
		uriMatcher.addURI(authority, "tb_thumbnail", CODE_MAGAZINE_THUMBNAIL);
		uriMatcher.addURI(authority, "tb_web", CODE_MAGAZINE_WEB);

		log.info("db_version={}", db_version);
		// A db_version above the one stored in magazine.db makes the helper run onUpgrade when the
		// database is opened on the next line.
		MagazineSQLiteOpenHelper dbHelper = new MagazineSQLiteOpenHelper(getContext(), "magazine.db", null, db_version);
		db = dbHelper.getWritableDatabase();
		return (db == null) ? false : true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// -1 is also SQLiteDatabase.insert's failure value, so both a failed insert and an
		// unhandled URI such as magazine/5 return null.
		long rowID = -1;
		switch (uriMatcher.match(uri)) {
			case CODE_MAGAZINE_THUMBNAIL:
				 rowID = db.insert("tb_thumbnail", null, values);
				break;
			case CODE_MAGAZINE_WEB:
				 rowID = db.insert("tb_web", null, values);
				break;
			case CODE_MAGAZINE:
				 rowID = db.insert("magazine", null, values);
				break;
			default:
				break;
		}

		Uri _uri = null;
		if(rowID != -1) {
			 _uri = Uri.parse(uri.toString() + "/" + rowID);
		}
		return _uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
		case CODE_MAGAZINE_THUMBNAIL:
			return db.delete("tb_thumbnail", selection, selectionArgs);
		case CODE_MAGAZINE_WEB:
			return db.delete("tb_web", selection, selectionArgs);
		case CODE_MAGAZINE:
			return db.delete("magazine", selection, selectionArgs);
		case CODE_MAGAZINE_SPECIFIC:
			// Without a selection, the idx in the uri picks the row.
			return db.delete("magazine", selection != null ? selection : "MAGAZINE_IDX=?",
					selection != null ? selectionArgs : new String[]{uri.getLastPathSegment()});
		default:
			// An unmatched URI deletes from magazine, and a null selection there removes every
			// magazine row.
			return db.delete("magazine", selection, selectionArgs);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		switch (uriMatcher.match(uri)) {
			case CODE_MAGAZINE_THUMBNAIL:
				return db.update("tb_thumbnail", values, selection, selectionArgs);
			case CODE_MAGAZINE_WEB:
				return db.update("tb_web", values, selection, selectionArgs);
			// With a null selection, both this case and an unmatched URI update every row of
			// magazine.
			case CODE_MAGAZINE:
				return db.update("magazine", values, selection, selectionArgs);
			case CODE_MAGAZINE_SPECIFIC:
				return db.update("magazine", values, selection != null ? selection : "MAGAZINE_IDX=?",
						selection != null ? selectionArgs : new String[]{uri.getLastPathSegment()});
			default:
				return db.update("magazine", values, selection, selectionArgs);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Only the magazine cases use these defaults: with all three null, CODE_MAGAZINE returns
		// the MAGAZINE_COLUMNS of rows with PBLICTE_YN='1', newest PBLICTE_DT first.
		String[] c_projection = projection != null ? projection : MAGAZINE_COLUMNS;
		String c_selection = selection != null ? selection : "PBLICTE_YN='1'";
		String c_sortOrder = sortOrder != null ? sortOrder : "PBLICTE_DT DESC";

		switch (uriMatcher.match(uri)) {
		case CODE_MAGAZINE:
			log.debug("");
			return db.query("magazine", c_projection, c_selection, selectionArgs, null, null, c_sortOrder);
		case CODE_MAGAZINE_ALL:
			log.debug("");
			// Ignores any caller selection, so unpublished rows come back too; the default
			// projection and order still apply.
			return db.query("magazine", c_projection, null, selectionArgs, null, null, c_sortOrder);
		case CODE_MAGAZINE_SPECIFIC:
			log.debug("");
			return db.query("magazine", c_projection, selection != null ? selection : "MAGAZINE_IDX=?",
					selection != null ? selectionArgs : new String[]{uri.getLastPathSegment()}, null, null, c_sortOrder);
		
		case CODE_MAGAZINE_THUMBNAIL:
			log.debug("");
			// Thumbnail and web queries take the caller's arguments unchanged, with no default
			// projection, filter or order.
			return db.query("tb_thumbnail", projection, selection, selectionArgs, null, null, null);
		case CODE_MAGAZINE_WEB:
			log.debug("");
			return db.query("tb_web", projection, selection, selectionArgs, null, null, null);
		default:
			// An unmatched URI gets the same published-only magazine query as CODE_MAGAZINE.
			return db.query("magazine", c_projection, c_selection, selectionArgs, null, null, c_sortOrder);
		}
	}

}
