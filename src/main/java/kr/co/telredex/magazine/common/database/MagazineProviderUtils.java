/*
 * Stores and reads magazine records behind a content provider that exposes three paths under one
 * authority: the main magazine rows, their thumbnail rows and their web-link rows, all tied
 * together by the MAGAZINE_IDX column. Write methods first look the magazine up through getData to
 * choose between updating the single existing row and inserting a new one. After a successful
 * update they call updateMagazineExtraInfos, which adds thumbnail and web rows only when none are
 * stored yet. Read methods turn each main row into a MagazineDataModel and then query the
 * thumbnail and web paths again to attach those children. A shared instance made by create is
 * handed out by getInstance. getContentPath also checks the configured device type before it
 * returns a stored path.
 */
package kr.co.telredex.magazine.common.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Bundle;

import com.selrivo.android.api.MagazineApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.telredex.magazine.common.constants.MagazineDBConstants;
import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineThumbListResponse;
import kr.co.telredex.magazine.common.model.MagazineThumbnail;
import kr.co.telredex.magazine.common.model.PaymentDataModel;
import kr.co.telredex.magazine.common.util.ConfigUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 매거진 정보에 대한 콘텐츠 프로바이더를 제어하기 위한 클래스.
 * 비즈니스 로직에서는 이 클래스를 이용하여 데이터를 저장/추출해야 한다.
 */
public class MagazineProviderUtils implements MagazineDBConstants {
    /**
     * Shared object returned by getInstance; it stays null until create runs, and each create call
     * replaces it.
     */
    private static MagazineProviderUtils instance;
    /**
     * Logger named after the runtime class; used for debug traces and for constraint errors that
     * updateMagazineExtraInfos swallows.
     */
    private Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Every query, insert, update and delete goes through this resolver; most methods check it and
     * throw NullPointerException with a message rather than call through a null reference.
     */
    final ContentResolver resolver;
    final Uri uri;
    /**
     * Thumbnail rows, keyed by the same MAGAZINE_IDX column as the main table.
     */
    final Uri thumbnail_uri;
    /**
     * Web-link rows, keyed by MAGAZINE_IDX plus URL_TYPE, where 0 is the editor link and 1 is the
     * reader link.
     */
    final Uri web_uri;

    /**
     * Resolves the authority from the "authorities" entry of this application's manifest
     * meta-data, so no caller has to pass it in.
     */
    private MagazineProviderUtils(Context context, ContentResolver resolver) {
        String authorities = null;
        try {
            // GET_META_DATA is required; without that flag the returned ApplicationInfo carries no
            // metaData bundle to read.
            final ApplicationInfo app = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle bundle = app.metaData;
            authorities = bundle.getString("authorities");
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is only printed; authorities stays null and the check below
            // then aborts construction.
            e.printStackTrace();
        }
        // A missing key stops construction here, so no object is ever built with URIs that contain
        // "null" as the authority.
        if (authorities ==null) {
            throw new NullPointerException("<meta-data> is not set. Please set the <meta-data> on AndroidManifest.xml. (db_version, authorities)");
        }

        // All three URIs share one authority and differ only in the last path segment, so the
        // provider must serve /magazine, /tb_thumbnail and /tb_web.
        this.resolver = resolver;
        this.uri = Uri.parse("content://" + authorities + "/magazine");
        this.thumbnail_uri = Uri.parse("content://" + authorities + "/tb_thumbnail");
        this.web_uri = Uri.parse("content://" + authorities + "/tb_web");
    }

    /**
     * name 매개변수에는 'com.example.magazine' 와 같이 authority 를 지정한다.
     *
     * @param resolver {@link ContentResolver}
     */
    public MagazineProviderUtils(String name, ContentResolver resolver) {
        // Builds the same three URIs from an authority given directly, skipping the manifest
        // lookup; objects made here are not stored as the shared instance, so getInstance does not
        // return them.
        if (name == null) {
            throw new NullPointerException("<meta-data> is not set. Please set the <meta-data> on AndroidManifest.xml. (db_version, authorities)");
        }
        this.resolver = resolver;
        this.uri = Uri.parse("content://" + name + "/magazine");
        this.thumbnail_uri = Uri.parse("content://" + name + "/tb_thumbnail");
        this.web_uri = Uri.parse("content://" + name + "/tb_web");
    }

    /**
     * Returns the object from the last create call, or null if create has not run yet, so create
     * must come before any getInstance caller.
     */
    public static MagazineProviderUtils getInstance() {
        return instance;
    }

    /**
     * Builds from the manifest authority and stores the result as the shared instance; if the
     * constructor throws, the assignment never happens and the previous instance is kept.
     */
    public static MagazineProviderUtils create(Context context, ContentResolver resolver) {
        instance = new MagazineProviderUtils(context, resolver);
        return instance;
    }

    /**
     * 매거진 정보를 저장한다.
     * 이미 존재하는 매거진이면 업데이트 결과를 반환하고, 새로 저장한 경우에는 false 를 반환한다.
     *
     * @param model  저장할 매거진 모델
     * @return 업데이트 성공 여부
     */
    public boolean insertData(MagazineDataModel model) {
        // toString is evaluated before the logger decides whether debug is on, so a null model
        // throws here before any database work.
        log.debug("insert data={}", model.toString());
        try {
            // Existence check by index: exactly one matching row sends the call to update and
            // returns its result; zero rows, or more than one, fall through to a fresh insert.
            ArrayList<MagazineDataModel> list = getData(magazineIdxSelection(model.getMagazineIdx()));
            if (list != null && list.size() == 1) {
                // 해당 magazineIdx 가 존재하면 update 처리 한다.
                return update(model);
            }
            // The full column set from getContentValues is inserted. If the provider returns a
            // null URI, the thumbnail and web rows below are skipped.
            ContentValues values = getContentValues(model);
            Uri uri = resolver.insert(this.uri, values);
            if (uri != null) {
                // Each thumbnail row is keyed by the thumbnail's own magazine seq, not by the
                // model's idx.
                if (model.getMainThumbnailList() != null && model.getMainThumbnailList().getList() != null) {
                    for (MagazineThumbnail item : model.getMainThumbnailList().getList()) {
                        insertThumbnail(item);
                    }
                }
                // URL type 0 marks the editor link and 1 the reader link, the same codes that
                // getMagazineWeb filters on and getData reads back; both rows are keyed by
                // getMagazineSeq.
                if (model.getEditorUrl() != null) {
                    insertWeb(model.getMagazineSeq(), 0, model.getEditorUrl());
                }
                if (model.getReaderUrl() != null) {
                    insertWeb(model.getMagazineSeq(), 1, model.getReaderUrl());
                }
            }
            // Only the update branches can yield true; a new insert ends here with false whether
            // or not the provider returned a row URI.
            return false;
        } catch (SQLiteConstraintException e) {
            // A constraint violation from any of the inserts above, whether on the main, thumbnail
            // or web row, is answered by updating the record instead. Rows already written before
            // the exception are kept.
            return update(model);
        }
    }

    /**
     * Writes one thumbnail row, storing the thumbnail's seq in MAGAZINE_IDX; true only when the
     * provider returns a row URI. Constraint errors are not caught here; insertData and
     * updateMagazineExtraInfos handle them.
     */
    public boolean insertThumbnail(MagazineThumbnail thumbnail) {
        ContentValues values = new ContentValues();
        values.put("MAGAZINE_IDX", thumbnail.getMagazineSeq());
        values.put("MAGAZINE_FILELIST_SEQ", thumbnail.getMagazineFileListSeq());
        values.put("MAGAZINE_FILE_ORIGINAL", thumbnail.getMagazineFileOriginal());
        values.put("MAGAZINE_FILE_INDEX", thumbnail.getMagazineFileIndex());
        values.put("MAGAZINE_FILE", thumbnail.getMagazineFile());
        values.put("MAGAZINE_FILE_TYPE", thumbnail.getMagazineFileType());
        Uri imageUri = resolver.insert(this.thumbnail_uri, values);
        return imageUri != null;
    }

    /**
     * 웹 정보를 저장한다.
     *
     * @param urlType 0: 에디터, 1: 리더
     */
    public boolean insertWeb(String magazineIdx, int urlType, MagazineApi.Web web) {
        // Writes one web-link row for the given key and type. web must be non-null because its URL
        // and parameter are read directly; true only when the provider returns a row URI.
        ContentValues values = new ContentValues();
        values.put("MAGAZINE_IDX", magazineIdx);
        values.put("URL_TYPE", urlType);
        values.put("WEBURL", web.getWebUrl());
        values.put("WEBPARAM", web.getWebParam());
        Uri webUri = resolver.insert(this.web_uri, values);
        return webUri != null;
    }

    /**
     * Deletes every web row whose MAGAZINE_IDX matches, whatever its URL type; true when at least
     * one row was removed, false when none matched.
     */
    public boolean removeWebData(String magazineIdx) {
        if (resolver == null) {
            throw new NullPointerException("resolver is null.");
        }

        String where = magazineIdxSelection(magazineIdx);
        int rows = resolver.delete(this.web_uri, where, null);
        return rows > 0;
    }

    /**
     * Deletes every thumbnail row of the magazine; true when at least one row was removed. The
     * main row is left as it is.
     */
    public boolean removeThumbnailData(String magazineIdx) {
        if (resolver == null) {
            throw new NullPointerException("resolver is null.");
        }

        String where = magazineIdxSelection(magazineIdx);
        int rows = resolver.delete(this.thumbnail_uri, where, null);
        return rows > 0;
    }

    /**
     * 매거진 정보와 해당 썸네일, 웹 정보를 삭제한다.
     *
     * @param magazineIdx  삭제할 매거진 idx
     * @return 성공 여부
     */
    public boolean removeData(String magazineIdx) {
        // Deletes the main row first and clears the children only when it existed.
        if (resolver == null) {
            throw new NullPointerException("resolver is null.");
        }
        boolean ret = false;

        // One escaped selection is reused for all three tables, because each of them stores the
        // key in a column named MAGAZINE_IDX.
        String where = magazineIdxSelection(magazineIdx);
        int rows = resolver.delete(this.uri, where, null);
        // Child deletion counts are ignored, so the return value reflects the main table alone.
        // For example, with no magazine row but two orphan thumbnails, 0 rows are deleted, the
        // thumbnails stay, and false is returned.
        if (rows > 0) {
            resolver.delete(this.thumbnail_uri, where, null);
            resolver.delete(this.web_uri, where, null);
            ret = true;
        }
        return ret;
    }

    /**
     * 모든 매거진 정보와 썸네일, 웹 정보를 삭제한다.
     *
     * @return 성공 여부
     */
    public boolean removeAll() {
        if (resolver == null) {
            throw new NullPointerException("resolver is null.");
        }
        boolean ret = false;
        // A null selection deletes every main row. Thumbnail and web rows are cleared only when at
        // least one main row was removed; with an empty main table they are left in place and
        // false is returned.
        int rows = resolver.delete(this.uri, null, null);
        if (rows > 0) {
            resolver.delete(this.thumbnail_uri, null, null);
            resolver.delete(this.web_uri, null, null);
            ret = true;
        }
        return ret;
    }

    /**
     * 테이블을 업데이트한다.
     *
     * @param model  업데이트할 모델
     * @return 성공 여부
     */
    public boolean update(MagazineDataModel model) {
        // Writes only when exactly one row matches the idx; zero or several matches return false
        // without writing anything.
        String where = magazineIdxSelection(model.getMagazineIdx());
        ArrayList<MagazineDataModel> list = getData(where);
        if (list != null && list.size() == 1) {
            if (resolver == null) {
                throw new NullPointerException("resolver is null.");
            }

            // Every main-table column is rewritten from the model, so fields that are null in the
            // model overwrite stored values with null, including content_path and PAYMENT_ID.
            ContentValues values = getContentValues(model);
            int rows = resolver.update(uri, values, where, null);
            if (rows > 0) {
                // After a successful row update, the result comes from updateMagazineExtraInfos,
                // which returns true whenever it completes.
                return updateMagazineExtraInfos(model);
            }
        }
        return false;
    }

    /**
     * Adds missing child rows and never replaces existing ones. Thumbnails are inserted only when
     * the magazine has none stored, and each web type only when no row of that type exists. Every
     * constraint error is logged and skipped so that the remaining inserts still run, and true is
     * returned whenever the method completes.
     */
    public boolean updateMagazineExtraInfos(MagazineDataModel model) {
        /// 썸네일 이미지 확인
        if (model.getMainThumbnailList() != null
                && model.getMainThumbnailList().getList() != null) {
            // Presence is judged by getMagazineIdx. If even one thumbnail is already stored, the
            // model's whole list is ignored, so a changed thumbnail list is never written by this
            // path.
            List<MagazineThumbnail> list = getMagazineThumbnails(model.getMagazineIdx());
            if ((list == null || list.isEmpty()) && model.getMainThumbnailList().getList() != null) {
                for (MagazineThumbnail thumbnail : model.getMainThumbnailList().getList()) {
                    try {
                        insertThumbnail(thumbnail);
                    } catch (SQLiteConstraintException e) {
                        log.error(e.getLocalizedMessage());
                    }
                }
            }
        }
        /// Web 정보 확인
        if (model.getEditorUrl() != null) {
            // The editor link, type 0, is looked up by getMagazineIdx but inserted under
            // getMagazineSeq, matching what insertData writes.
            List<MagazineApi.Web> webList = getMagazineWeb( model.getMagazineIdx(), 0);
            if (webList == null || webList.size() == 0) {
                try {
                    insertWeb(model.getMagazineSeq(), 0, model.getEditorUrl());
                } catch (SQLiteConstraintException e) {
                    log.error(e.getLocalizedMessage());
                }
            }
        }
        // The reader link, type 1, follows the same rule: it is inserted only when no reader row
        // is found for the idx.
        if (model.getReaderUrl() != null) {
            List<MagazineApi.Web> webList = getMagazineWeb( model.getMagazineIdx(), 1);
            if (webList == null || webList.size() == 0) {
                try {
                    insertWeb(model.getMagazineSeq(), 1, model.getReaderUrl());
                } catch (SQLiteConstraintException e) {
                    log.error(e.getLocalizedMessage());
                }
            }
        }
        return true;
    }

    /**
     * 테이블을 업데이트한다.
     *
     * @param model  업데이트할 모델
     * @return 성공 여부
     */
    public boolean updatePayment(MagazineDataModel model, PaymentDataModel paymentModel) {
        // When exactly one row exists, only PAYMENT_ID (taken from paymentModel), PDF_CD and MODEL
        // are written, and then missing child rows are filled in. Any other row count goes to the
        // insert branch.
        String where = magazineIdxSelection(model.getMagazineIdx());
        ArrayList<MagazineDataModel> list = getData(where);
        if (list != null && list.size() == 1) {
            if (resolver == null) {
                throw new NullPointerException("resolver is null.");
            }

            ContentValues values = new ContentValues();
            values.put("PAYMENT_ID", paymentModel.getPaymentId());
            values.put("PDF_CD", model.getPdfCd());
            values.put("MODEL", model.getModel());

            int rows =resolver.update(uri, values , where, null);
            if (rows > 0) {
                return updateMagazineExtraInfos(model);
            }
        } else {
            //없으면 인서트 하는걸로
            model.setPaymentId(paymentModel.getPaymentId());
            // The payment id is copied into the caller's model first, so getContentValues writes
            // it to PAYMENT_ID. insertData's result is discarded, and this branch always returns
            // false.
            insertData(model);
        }
        return false;
    }

    /**
     * 테이블을 업데이트한다.
     *
     * @param model  업데이트할 모델
     * @return 성공 여부
     */
    public boolean updatePdfCd(MagazineDataModel model) {
        String where = magazineIdxSelection(model.getMagazineIdx());
        getData(where);

        // Only PDF_CD and MODEL are written, to every row that matches the idx; thumbnail and web
        // rows are not touched. The result is true when at least one row changed.
        ContentValues values = new ContentValues();
        values.put("PDF_CD", model.getPdfCd());
        values.put("MODEL", model.getModel());

        int rows = resolver.update(uri, values , where, null);
        return rows > 0;
    }

    /**
     * 매거진 제목을 업데이트
     *
     * @param model   업데이트 할 모델
     * @return 성공 여부
     */
    public boolean updateDataWithTitle(MagazineDataModel model) {
        // Changes only TITLE on the single matching row and then fills in missing children; zero
        // or several matches return false with nothing written.
        String where = magazineIdxSelection(model.getMagazineIdx());
        ArrayList<MagazineDataModel> list = getData(where);
        if (list != null && list.size() == 1) {
            if (resolver == null) {
                throw new NullPointerException("resolver is null.");
            }

            ContentValues values = new ContentValues();
            values.put("TITLE", model.getTitle());

            int rows =resolver.update(uri, values , where, null);
            if (rows > 0) {
                return updateMagazineExtraInfos(model);
            }
        }
        return false;
    }

    /**
     * 정기구독 정보 업데이트
     *
     * @param model         업데이트 할 모델
     * @param subscribeInfo 업데이트 할 정기상품 구독 정보
     * @return 성공 여부
     */
    public boolean updateDataWithSubscribe(MagazineDataModel model, String subscribeInfo) {
        // subscribeInfo is stored in SUBSCRIBE_YN exactly as given. PDF_CD, MODEL and TITLE are
        // refreshed from the model, and only a single matching row is updated.
        String where = magazineIdxSelection(model.getMagazineIdx());
        ArrayList<MagazineDataModel> list = getData(where);
        if (list != null && list.size() == 1) {
            if (resolver == null) {
                throw new NullPointerException("resolver is null.");
            }

            ContentValues values = new ContentValues();
            values.put("SUBSCRIBE_YN", subscribeInfo);
            // The boolean adult flag is stored as "Y" or "N", the same encoding getData turns back
            // into a boolean with its "Y" test.
            String adultAuthYn = model.getAdultAuthYn() ? "Y" : "N";
            values.put("ADULT_AUTH_YN", adultAuthYn);
            values.put("PDF_CD", model.getPdfCd());
            values.put("MODEL", model.getModel());
            values.put("TITLE", model.getTitle());

            int rows = resolver.update(uri, values , where, null);
            if (rows > 0) {
                return updateMagazineExtraInfos(model);
            }
        }
        return false;
    }

    /**
     * 구매 정보 업데이트. 해당 매거진이 없으면 저장한다.
     *
     * @param model         업데이트 할 모델
     * @return 성공 여부
     */
    public boolean updatePurchase(MagazineDataModel model) {
        // With exactly one row, PAYMENT_ID, PDF_CD and MODEL are taken from the model itself, not
        // from a separate payment object. Otherwise the call falls to insertData.
        String where = magazineIdxSelection(model.getMagazineIdx());
        ArrayList<MagazineDataModel> list = getData(where);
        if (list != null && list.size() == 1) {
            if (resolver == null) {
                throw new NullPointerException("resolver is null.");
            }

            ContentValues values = new ContentValues();
            values.put("PAYMENT_ID", model.getPaymentId());
            values.put("PDF_CD", model.getPdfCd());
            values.put("MODEL", model.getModel());
            int rows = resolver.update(uri, values , where, null);
            if (rows > 0) {
                return updateMagazineExtraInfos(model);
            }
            return false;
        } else {
            // The insertData result is returned: false for a new row, or the update result if
            // insertData finds exactly one row on its own check.
            return insertData(model);
        }
    }

    /**
     * 컨텐츠 패스 업데이트
     *
     * @param model       업데이트 할 모델
     * @param contentPath 업데이트 할 경로
     * @return 성공 여부
     */
    public boolean updateDataWithPdfPath(MagazineDataModel model, String contentPath) {
        // Wraps the idx in the standard escaped selection and delegates, so only rows of this
        // magazine receive the new path.
        String where = magazineIdxSelection(model.getMagazineIdx());
        return updateDataWithPdfPath(model, contentPath, where);
    }

    /**
     * 조건에 맞는 데이터의 컨텐츠 패스 업데이트
     *
     * @param model       업데이트 할 모델
     * @param contentPath 업데이트 할 경로
     * @param where       조건
     * @return 성공 여부
     */
    public boolean updateDataWithPdfPath(MagazineDataModel model, String contentPath, String where) {
        // where is used as raw SQL with no existence check: a null where updates every main row,
        // and callers that build their own condition must escape values as magazineIdxSelection
        // does. On any change, missing children of this model are added and true is returned.
        if (resolver == null) {
            throw new NullPointerException("resolver is null.");
        }

        ContentValues values = new ContentValues();
        values.put("content_path", contentPath);
        values.put("PDF_CD", model.getPdfCd());
        values.put("MODEL", model.getModel());

        int rows = resolver.update(uri, values , where, null);
        if (rows> 0) {
            return updateMagazineExtraInfos(model);
        }
        return false;
    }

    /**
     * Returns the thumbnail rows of one magazine, ordered by MAGAZINE_FILE_INDEX ascending; the
     * list is empty, not null, when nothing matches or the read fails.
     */
    public List<MagazineThumbnail> getMagazineThumbnails(String magazineIdx) {
        if (resolver == null) {
            throw new NullPointerException("resolver is null.");
        }

        String where = magazineIdxSelection(magazineIdx);
        List<MagazineThumbnail> list = new ArrayList<>();
        // If the provider returns a null cursor, moveToFirst throws and the catch below leaves the
        // list empty.
        Cursor cursor = resolver.query(this.thumbnail_uri, THUMBNAIL_COLUMNS, where, null, "MAGAZINE_FILE_INDEX ASC");
        try {
            if (cursor.moveToFirst()) {
                // Column positions are resolved once before the loop and then reused for every
                // row.
                int magazineIdxColumn = cursor.getColumnIndex("MAGAZINE_IDX");
                int magazineFileListSeqColumn = cursor.getColumnIndex("MAGAZINE_FILELIST_SEQ");
                int magazineFileOriginalColumn = cursor.getColumnIndex("MAGAZINE_FILE_ORIGINAL");
                int magazineFileIndexColumn = cursor.getColumnIndex("MAGAZINE_FILE_INDEX");
                int magazineFileColumn = cursor.getColumnIndex("MAGAZINE_FILE");
                int magazineFileTypeColumn = cursor.getColumnIndex("MAGAZINE_FILE_TYPE");

                do {
                    MagazineThumbnail thumbnail = new MagazineThumbnail();
                    // MAGAZINE_IDX is read back into the seq field, mirroring insertThumbnail,
                    // which writes the seq into that column.
                    thumbnail.setMagazineSeq(cursor.getString(magazineIdxColumn));
                    thumbnail.setMagazineFileListSeq(cursor.getString(magazineFileListSeqColumn));
                    thumbnail.setMagazineFileOriginal(cursor.getString(magazineFileOriginalColumn));
                    thumbnail.setMagazineFileIndex(cursor.getString(magazineFileIndexColumn));
                    thumbnail.setMagazineFile(cursor.getString(magazineFileColumn));
                    thumbnail.setMagazineFileType(cursor.getString(magazineFileTypeColumn));

                    list.add(thumbnail);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            // 조회 실패 시 지금까지 읽은 목록을 반환한다.
        } finally {
            // The cursor is closed on every path, including the empty and failed ones; the null
            // check covers a provider that returns no cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the web rows of one magazine and one URL type, or an empty list. There is no sort
     * order, so when several rows exist, callers that take the first one get whichever row the
     * provider returns first.
     */
    public List<MagazineApi.Web> getMagazineWeb(String magazineIdx,  int urlType) {
        if (resolver == null) {
            throw new NullPointerException("resolver is null.");
        }
        // Builds the selection from the escaped idx plus the type number, for example idx M01 with
        // type 1 gives MAGAZINE_IDX = 'M01' AND URL_TYPE = 1. urlType is an int, so appending it
        // needs no quoting.
        String where = magazineIdxSelection(magazineIdx) + " AND URL_TYPE = " + urlType;

        List<MagazineApi.Web> list = new ArrayList<>();
        Cursor cursor = resolver.query(this.web_uri, WEB_COLUMNS, where, null, null);
        try {
            if (cursor.moveToFirst()) {
                int weburlColumn = cursor.getColumnIndex("WEBURL");
                int webparamColumn = cursor.getColumnIndex("WEBPARAM");

                do {
                    // Only the URL and the parameter are copied into the Web object; the key and
                    // the type stay in the table.
                    MagazineApi.Web web = new MagazineApi.Web();
                    web.setWebUrl(cursor.getString(weburlColumn));
                    web.setWebParam(cursor.getString(webparamColumn));

                    list.add(web);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            // 조회 실패 시 지금까지 읽은 목록을 반환한다.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    /**
     * 발행된(PBLICTE_YN = '1') 데이터를 가져온다.
     *
     * @return 데이터 리스트
     */
    public ArrayList<MagazineDataModel> getData() {
        // The publish flag is stored as a boolean, which the TEXT column keeps as '1'.
        return getData( "PBLICTE_YN = '1'");
    }

    /**
     * 조건에 맞는 데이터를 가져온다.
     *
     * @param selection 조건식
     * @return 해당 조건의 데이터 리스트
     */
    public ArrayList<MagazineDataModel> getData(String selection) {
        // Runs selection as raw SQL on the main table, newest PBLICTE_DT first; a null selection
        // returns every row. Each row costs three more provider queries (thumbnails, editor link,
        // reader link), so n magazines take 1 + 3n queries. The result is never null, but it may
        // be partial if an exception stops the loop.
        if (resolver == null) {
            throw new NullPointerException("resolver is null.");
        }

        ArrayList<MagazineDataModel> list = new ArrayList<>();
        Cursor cursor = resolver.query(this.uri, MAGAZINE_COLUMNS, selection, null, "PBLICTE_DT DESC");
        try {
            if (cursor.moveToFirst()) {
                // Column positions are looked up once from the cursor; the loop below reads every
                // row by these indices.
                int listCountColumn = cursor.getColumnIndex("listCount");
                int noColumn = cursor.getColumnIndex("NO");
                int storeCodeColumn = cursor.getColumnIndex("STORE_CODE");
                int magazineIdxColumn = cursor.getColumnIndex("MAGAZINE_IDX");
                int groupCodeColumn = cursor.getColumnIndex("GROUP_CD");
                int groupNameColumn = cursor.getColumnIndex("GROUP_NM");
                int magazineZipfile1Column = cursor.getColumnIndex("MAGAZINE_ZIPFILE1");
                int magazineZipSize1Column = cursor.getColumnIndex("MAGAZINE_ZIPSIZE1");
                int magazineZipfile2Column = cursor.getColumnIndex("MAGAZINE_ZIPFILE2");
                int magazineZipSize2Column = cursor.getColumnIndex("MAGAZINE_ZIPSIZE2");
                int magazineJpgfileColumn = cursor.getColumnIndex("MAGAZINE_JPGFILE");
                int magazinePngfileColumn = cursor.getColumnIndex("MAGAZINE_PNGFILE");
                int magazinePdffileColumn = cursor.getColumnIndex("MAGAZINE_PDFFILE");
                int descriptionColumn = cursor.getColumnIndex("DESCRIPTION");
                int titleColumn = cursor.getColumnIndex("TITLE");
                int pageColumn = cursor.getColumnIndex("PAGE");
                int pblicteYearMonthColumn = cursor.getColumnIndex("PBLICTE_YM");
                int pblicteYnColumn = cursor.getColumnIndex("PBLICTE_YN");
                int pblicteDateColumn = cursor.getColumnIndex("PBLICTE_DT");
                int pblicteIdColumn = cursor.getColumnIndex("PBLICTEID");
                int pblicteNameColumn = cursor.getColumnIndex("PBLICTE_NM");
                int pblicteTypeColumn = cursor.getColumnIndex("PBLICTE_TYPE");
                int paymentCodeColumn = cursor.getColumnIndex("PAYMENT_CD");
                int paymentNameColumn = cursor.getColumnIndex("PAYMENT_NM");
                int priceWonColumn = cursor.getColumnIndex("PRICE_W");
                int priceDollarColumn = cursor.getColumnIndex("PRICE_S");
                int insertDateColumn = cursor.getColumnIndex("INST_DT");
                int insertNameColumn = cursor.getColumnIndex("INST_NM");
                int updateDateColumn = cursor.getColumnIndex("UPDT_DT");
                int updateNameColumn = cursor.getColumnIndex("UPDT_NM");
                int contentPathColumn = cursor.getColumnIndex("content_path");
                int pdfCdColumn = cursor.getColumnIndex("PDF_CD");
                int modelColumn = cursor.getColumnIndex("MODEL");
                int paymentIdColumn = cursor.getColumnIndex("PAYMENT_ID");
                int subscribeYnColumn = cursor.getColumnIndex("SUBSCRIBE_YN");
                int adultAuthYnColumn = cursor.getColumnIndex("ADULT_AUTH_YN");
                int editorIndex = cursor.getColumnIndex("MAGAZINE_EDITOR");
                int readerIndex = cursor.getColumnIndex("MAGAZINE_READER");

                do {
                    MagazineDataModel model = new MagazineDataModel();
                    model.setListCount(cursor.getString(listCountColumn));
                    model.setNo(cursor.getString(noColumn));
                    model.setStoreCode(cursor.getString(storeCodeColumn));
                    model.setMagazineIdx(cursor.getString(magazineIdxColumn));
                    model.setGroupCode(cursor.getString(groupCodeColumn));
                    model.setGroupName(cursor.getString(groupNameColumn));
                    model.setMagazineZipfile1(cursor.getString(magazineZipfile1Column));
                    model.setMagazineZipSize1(cursor.getString(magazineZipSize1Column));
                    model.setMagazineZipfile2(cursor.getString(magazineZipfile2Column));
                    model.setMagazineZipSize2(cursor.getString(magazineZipSize2Column));
                    model.setMagazineJpgfile(cursor.getString(magazineJpgfileColumn));
                    model.setMagazinePngfile(cursor.getString(magazinePngfileColumn));
                    model.setMagazinePdffile(cursor.getString(magazinePdffileColumn));
                    model.setDescription(cursor.getString(descriptionColumn));
                    model.setTitle(cursor.getString(titleColumn));
                    model.setPage(cursor.getString(pageColumn));
                    model.setPblicteYearMonth(cursor.getString(pblicteYearMonthColumn));
                    // Only the stored text "1" maps to true; null, "0", or any other text maps to
                    // false.
                    String pblicteYn = cursor.getString(pblicteYnColumn);
                    if ("1".equalsIgnoreCase(pblicteYn)) {
                        model.setPblicteYn(true);
                    } else {
                        model.setPblicteYn(false);
                    }
                    model.setPblicteDate(cursor.getString(pblicteDateColumn));
                    model.setPblicteId(cursor.getString(pblicteIdColumn));
                    model.setPblicteName(cursor.getString(pblicteNameColumn));
                    model.setPblicteType(cursor.getString(pblicteTypeColumn));
                    model.setPaymentCode(cursor.getString(paymentCodeColumn));
                    model.setPaymentName(cursor.getString(paymentNameColumn));
                    model.setPriceWon(cursor.getString(priceWonColumn));
                    model.setPriceDollar(cursor.getString(priceDollarColumn));
                    model.setInsertDate(cursor.getString(insertDateColumn));
                    model.setInsertName(cursor.getString(insertNameColumn));
                    model.setUpdateDate(cursor.getString(updateDateColumn));
                    model.setUpdateName(cursor.getString(updateNameColumn));

                    model.setContentPath(cursor.getString(contentPathColumn));
                    model.setPdfCd(cursor.getString(pdfCdColumn));
                    model.setModel(cursor.getString(modelColumn));
                    model.setPaymentId(cursor.getString(paymentIdColumn));
                    model.setSubscribeYn(cursor.getString(subscribeYnColumn));

                    // "Y" in either case maps to true, and null or any other value maps to false,
                    // which matches the "Y"/"N" that getContentValues writes.
                    String adultAuthYn = cursor.getString(adultAuthYnColumn);
                    if ("Y".equalsIgnoreCase(adultAuthYn)) {
                        model.setAdultAuthYn(true);
                    } else {
                        model.setAdultAuthYn(false);
                    }
                    model.setMagazineEditor(cursor.getString(editorIndex));
                    model.setMagazineReader(cursor.getString(readerIndex));
                    model.setMagazineEditor(cursor.getString(editorIndex));
                    model.setMagazineReader(cursor.getString(readerIndex));

                    // 썸네일 이미지 확인
                    List<MagazineThumbnail> thumbnailList = getMagazineThumbnails(model.getMagazineIdx());
                    // The child queries catch their own exceptions and return partial or empty
                    // lists, so a child failure does not end this loop. A thumbnail list is
                    // attached only when non-empty, with its count set to the list size (three
                    // rows give a count of 3).
                    if (thumbnailList != null && thumbnailList.size() > 0) {
                        MagazineThumbListResponse thumbResponse = new MagazineThumbListResponse();
                        thumbResponse.setCount(thumbnailList.size());
                        thumbResponse.setList(thumbnailList);

                        model.setMainThumbnailList(thumbResponse);

                    }

                    // Web 정보 확인
                    List<MagazineApi.Web> editorWebList = getMagazineWeb( model.getMagazineIdx(), 0);
                    // Only the first row of each type is used: type 0 becomes the editor URL and
                    // type 1 the reader URL.
                    if (editorWebList != null && editorWebList.size() > 0) {
                        model.setEditorUrl(editorWebList.get(0));
                    }
                    List<MagazineApi.Web> readerWebList = getMagazineWeb( model.getMagazineIdx(), 1);
                    if (readerWebList != null && readerWebList.size() > 0) {
                        model.setReaderUrl(readerWebList.get(0));
                    }

                    // The model is added only after all of its children are attached, so an
                    // exception in the row mapping above drops that row and stops the loop,
                    // leaving earlier rows in the list.
                    list.add(model);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            // 조회 실패 시 지금까지 읽은 목록을 반환한다.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 전체 데이터를 모두 가져온다.
     *
     * @return 전체 데이터 리스트
     */
    public ArrayList<MagazineDataModel> getAllData() {
        // Maps rows exactly as getData does, but takes them from the magazine/all path with no
        // selection, so which rows come back depends on the provider's handling of that path. Rows
        // come newest PBLICTE_DT first, and each row again costs three child queries.
        if (resolver == null) {
            throw new NullPointerException("resolver is null.");
        }

        ArrayList<MagazineDataModel> list = new ArrayList<>();
        Cursor cursor = resolver.query(Uri.withAppendedPath(uri, "all"), MAGAZINE_COLUMNS, null, null, "PBLICTE_DT DESC");
        try {
            if (cursor.moveToFirst()) {
                int listCountColumn = cursor.getColumnIndex("listCount");
                int noColumn = cursor.getColumnIndex("NO");
                int storeCodeColumn = cursor.getColumnIndex("STORE_CODE");
                int magazineIdxColumn = cursor.getColumnIndex("MAGAZINE_IDX");
                int groupCodeColumn = cursor.getColumnIndex("GROUP_CD");
                int groupNameColumn = cursor.getColumnIndex("GROUP_NM");
                int magazineZipfile1Column = cursor.getColumnIndex("MAGAZINE_ZIPFILE1");
                int magazineZipSize1Column = cursor.getColumnIndex("MAGAZINE_ZIPSIZE1");
                int magazineZipfile2Column = cursor.getColumnIndex("MAGAZINE_ZIPFILE2");
                int magazineZipSize2Column = cursor.getColumnIndex("MAGAZINE_ZIPSIZE2");
                int magazineJpgfileColumn = cursor.getColumnIndex("MAGAZINE_JPGFILE");
                int magazinePngfileColumn = cursor.getColumnIndex("MAGAZINE_PNGFILE");
                int magazinePdffileColumn = cursor.getColumnIndex("MAGAZINE_PDFFILE");
                int descriptionColumn = cursor.getColumnIndex("DESCRIPTION");
                int titleColumn = cursor.getColumnIndex("TITLE");
                int pageColumn = cursor.getColumnIndex("PAGE");
                int pblicteYearMonthColumn = cursor.getColumnIndex("PBLICTE_YM");
                int pblicteYnColumn = cursor.getColumnIndex("PBLICTE_YN");
                int pblicteDateColumn = cursor.getColumnIndex("PBLICTE_DT");
                int pblicteIdColumn = cursor.getColumnIndex("PBLICTEID");
                int pblicteNameColumn = cursor.getColumnIndex("PBLICTE_NM");
                int pblicteTypeColumn = cursor.getColumnIndex("PBLICTE_TYPE");
                int paymentCodeColumn = cursor.getColumnIndex("PAYMENT_CD");
                int paymentNameColumn = cursor.getColumnIndex("PAYMENT_NM");
                int priceWonColumn = cursor.getColumnIndex("PRICE_W");
                int priceDollarColumn = cursor.getColumnIndex("PRICE_S");
                int insertDateColumn = cursor.getColumnIndex("INST_DT");
                int insertNameColumn = cursor.getColumnIndex("INST_NM");
                int updateDateColumn = cursor.getColumnIndex("UPDT_DT");
                int updateNameColumn = cursor.getColumnIndex("UPDT_NM");
                int contentPathColumn = cursor.getColumnIndex("content_path");
                int pdfCdColumn = cursor.getColumnIndex("PDF_CD");
                int subscribeYnColumn = cursor.getColumnIndex("SUBSCRIBE_YN");
                int adultAuthYnColumn = cursor.getColumnIndex("ADULT_AUTH_YN");
                int modelColumn = cursor.getColumnIndex("MODEL");
                int paymentIdColumn = cursor.getColumnIndex("PAYMENT_ID");
                int editorIndex = cursor.getColumnIndex("MAGAZINE_EDITOR");
                int readerIndex = cursor.getColumnIndex("MAGAZINE_READER");

                do {
                    MagazineDataModel model = new MagazineDataModel();
                    model.setListCount(cursor.getString(listCountColumn));
                    model.setNo(cursor.getString(noColumn));
                    model.setStoreCode(cursor.getString(storeCodeColumn));
                    model.setMagazineIdx(cursor.getString(magazineIdxColumn));
                    model.setGroupCode(cursor.getString(groupCodeColumn));
                    model.setGroupName(cursor.getString(groupNameColumn));
                    model.setMagazineZipfile1(cursor.getString(magazineZipfile1Column));
                    model.setMagazineZipSize1(cursor.getString(magazineZipSize1Column));
                    model.setMagazineZipfile2(cursor.getString(magazineZipfile2Column));
                    model.setMagazineZipSize2(cursor.getString(magazineZipSize2Column));
                    model.setMagazineJpgfile(cursor.getString(magazineJpgfileColumn));
                    model.setMagazinePngfile(cursor.getString(magazinePngfileColumn));
                    model.setMagazinePdffile(cursor.getString(magazinePdffileColumn));
                    model.setDescription(cursor.getString(descriptionColumn));
                    model.setTitle(cursor.getString(titleColumn));
                    model.setPage(cursor.getString(pageColumn));
                    model.setPblicteYearMonth(cursor.getString(pblicteYearMonthColumn));
                    // Same publish decoding as in getData: only the text "1" marks a row as
                    // published.
                    String pblicteYn = cursor.getString(pblicteYnColumn);
                    if ("1".equalsIgnoreCase(pblicteYn)) {
                        model.setPblicteYn(true);
                    } else {
                        model.setPblicteYn(false);
                    }
                    model.setPblicteDate(cursor.getString(pblicteDateColumn));
                    model.setPblicteId(cursor.getString(pblicteIdColumn));
                    model.setPblicteName(cursor.getString(pblicteNameColumn));
                    model.setPblicteType(cursor.getString(pblicteTypeColumn));
                    model.setPaymentCode(cursor.getString(paymentCodeColumn));
                    model.setPaymentName(cursor.getString(paymentNameColumn));
                    model.setPriceWon(cursor.getString(priceWonColumn));
                    model.setPriceDollar(cursor.getString(priceDollarColumn));
                    model.setInsertDate(cursor.getString(insertDateColumn));
                    model.setInsertName(cursor.getString(insertNameColumn));
                    model.setUpdateDate(cursor.getString(updateDateColumn));
                    model.setUpdateName(cursor.getString(updateNameColumn));

                    model.setContentPath(cursor.getString(contentPathColumn));
                    model.setPdfCd(cursor.getString(pdfCdColumn));
                    model.setModel(cursor.getString(modelColumn));
                    model.setPaymentId(cursor.getString(paymentIdColumn));
                    model.setSubscribeYn(cursor.getString(subscribeYnColumn));

                    // Same adult flag decoding as in getData: "Y" in either case means true, and
                    // any other value, including null, means false.
                    String adultAuthYn = cursor.getString(adultAuthYnColumn);
                    if ("Y".equalsIgnoreCase(adultAuthYn)) {
                        model.setAdultAuthYn(true);
                    } else {
                        model.setAdultAuthYn(false);
                    }
                    model.setMagazineEditor(cursor.getString(editorIndex));
                    model.setMagazineReader(cursor.getString(readerIndex));

                    // 썸네일 이미지 확인
                    List<MagazineThumbnail> thumbnailList = getMagazineThumbnails(model.getMagazineIdx());
                    if (thumbnailList != null && thumbnailList.size() > 0) {
                        MagazineThumbListResponse thumbResponse = new MagazineThumbListResponse();
                        thumbResponse.setCount(thumbnailList.size());
                        thumbResponse.setList(thumbnailList);

                        model.setMainThumbnailList(thumbResponse);

                    }
                    // Web 정보 확인
                    List<MagazineApi.Web> editorWebList = getMagazineWeb( model.getMagazineIdx(), 0);
                    if (editorWebList != null && editorWebList.size() > 0) {
                        model.setEditorUrl(editorWebList.get(0));
                    }
                    List<MagazineApi.Web> readerWebList = getMagazineWeb( model.getMagazineIdx(), 1);
                    if (readerWebList != null && readerWebList.size() > 0) {
                        model.setReaderUrl(readerWebList.get(0));
                    }

                    // An exception in any row's mapping stops the loop, and the rows added before
                    // it are still returned.
                    list.add(model);
                } while (cursor.moveToNext());

            }
        } catch (Exception e) {
            // 조회 실패 시 지금까지 읽은 목록을 반환한다.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * 해당 전문의 path를 반환한다.
     *
     * @param model 확인할 모델
     * @return 해당 모델의 전문의 컨텐츠 path
     */
    public String getContentPath(MagazineDataModel model) {
        // Delegates by idx, so the device-type filter in getContentPath applies here as well; a
        // null model throws.
        return getContentPath(model.getMagazineIdx());
    }

    /**
     * 해당 전문의 File 객체를 반환한다.
     *
     * @param model 확인할 모델
     * @return 해당 모델의 전문의 컨텐츠의 File 객체
     */
    public File getContentFile(MagazineDataModel model) {
        // A null path (no row, no stored path, a failed read, or a path hidden for this device)
        // becomes an empty string, so a File object is always returned. new File("") names no
        // existing file, so exists() reports false.
        String contentPath = getContentPath(model);
        if (contentPath == null) {
            contentPath = "";
        }
        return new File(contentPath);
    }

    /**
     * 해당 전문의 path를 반환한다.
     * 현재 디바이스 타입(폰/태블릿)에 맞지 않는 경로이면 null 을 반환한다.
     *
     * @param magazineIdx 확인할 모델의 magazineIdx
     * @return 해당 모델의 전문의 컨텐츠 path
     */
    public String getContentPath(String magazineIdx) {
        if (resolver == null) {
            throw new NullPointerException("resolver is null.");
        }

        // Reads content_path from the first matching row only; with several matches and no sort
        // order, the provider decides which row is first. Any exception while reading resets the
        // path to null.
        Cursor cursor = resolver.query(this.uri, MAGAZINE_COLUMNS, magazineIdxSelection(magazineIdx), null, null);
        String contentPath = null;
        try {
            if (cursor.moveToFirst()) {
                int contentPathColumn = cursor.getColumnIndex("content_path");
                contentPath = cursor.getString(contentPathColumn);
            }
        } catch (Exception e) {
            contentPath = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Logged before the device filter, so the log shows the stored path even when null is
        // returned.
        log.debug("getContentPath magazineIdx={}, contentPath={}", magazineIdx, contentPath);
        // 태블릿용(.extract_PAD) 경로는 폰에서, 폰용 경로는 태블릿에서 사용하지 않는다.
        if (contentPath != null && contentPath.contains(".extract_PAD")) {
            // The device type comes from config and defaults to "Android Phone" when unset. A path
            // containing ".extract_PAD" is kept only on devices that are not phones, and any other
            // path is kept only on phones. For example, /x/a.extract_PAD/b becomes null on a
            // phone, and /x/a becomes null on a tablet.
            if ("Android Phone".equals(ConfigUtils.getInstance().getStringConfig("key_device_type", "Android Phone"))) {
                log.debug("getContentPath divicetype={}", "phone");
                contentPath = null;
            }
        } else if (!"Android Phone".equals(ConfigUtils.getInstance().getStringConfig("key_device_type", "Android Phone"))) {
            // This branch also runs for a null path on a tablet, where setting null again changes
            // nothing.
            log.debug("getContentPath divicetype={}", "tablet");
            contentPath = null;
        }

        return contentPath;
    }

    /**
     * Counts every main row by opening a cursor over all MAGAZINE_COLUMNS with no selection. The
     * return inside try still runs finally, so the cursor is closed; any exception, including one
     * from a null cursor, gives 0.
     */
    public int getCount() {
        if (resolver == null) {
            throw new NullPointerException("resolver is null.");
        }

        Cursor cursor = resolver.query(this.uri, MAGAZINE_COLUMNS, null, null, null);
        int count = 0;
        try {
            return cursor.getCount();
        } catch (Exception e) {
            // 조회 실패 시 0 을 반환한다.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * DatabaseUtils.sqlEscapeString wraps the value in single quotes and doubles any inner quote,
     * so A'B becomes MAGAZINE_IDX = 'A''B'. String.valueOf turns a null idx into the text null, so
     * that case matches rows storing that text, not SQL NULL rows.
     */
    private static String magazineIdxSelection(String magazineIdx) {
        return "MAGAZINE_IDX = " + DatabaseUtils.sqlEscapeString(String.valueOf(magazineIdx));
    }

    /**
     * Maps every model field to its main-table column for full inserts and updates. Null fields
     * are written as null, and thumbnail and web data are left out because they live in their own
     * tables.
     */
    private ContentValues getContentValues(MagazineDataModel model) {
        ContentValues values = new ContentValues();
        values.put("listCount", model.getListCount());
        values.put("NO", model.getNo());
        values.put("STORE_CODE", model.getStoreCode());
        values.put("MAGAZINE_IDX", model.getMagazineIdx());
        values.put("GROUP_CD", model.getGroupCode());
        values.put("GROUP_NM", model.getGroupName());
        values.put("MAGAZINE_ZIPFILE1", model.getMagazineZipfile1());
        values.put("MAGAZINE_ZIPSIZE1", model.getMagazineZipSize1());
        values.put("MAGAZINE_ZIPFILE2", model.getMagazineZipfile2());
        values.put("MAGAZINE_ZIPSIZE2", model.getMagazineZipSize2());
        values.put("MAGAZINE_JPGFILE", model.getMagazineJpgfile());
        values.put("MAGAZINE_PNGFILE", model.getMagazinePngfile());
        values.put("MAGAZINE_PDFFILE", model.getMagazinePdffile());
        values.put("DESCRIPTION", model.getDescription());
        values.put("TITLE", model.getTitle());
        values.put("PAGE", model.getPage());
        values.put("PBLICTE_YM", model.getPblicteYearMonth());
        values.put("PBLICTE_YN", model.getPblicteYn());
        values.put("PBLICTE_DT", model.getPblicteDate());
        values.put("PBLICTEID", model.getPblicteId());
        values.put("PBLICTE_NM", model.getPblicteName());
        values.put("PBLICTE_TYPE", model.getPblicteType());
        values.put("PAYMENT_CD", model.getPaymentCode());
        values.put("PAYMENT_NM", model.getPaymentName());
        values.put("PRICE_W", model.getPriceWon());
        values.put("PRICE_S", model.getPriceDollar());
        values.put("INST_DT", model.getInsertDate());
        values.put("INST_NM", model.getInsertName());
        values.put("UPDT_DT", model.getUpdateDate());
        values.put("UPDT_NM", model.getUpdateName());

        values.put("content_path", model.getContentPath());
        values.put("PDF_CD", model.getPdfCd());
        values.put("MODEL", model.getModel());
        values.put("PAYMENT_ID", model.getPaymentId());
        values.put("SUBSCRIBE_YN", model.getSubscribeYn());
        // The adult flag is stored as the text "Y" or "N", never as a boolean, so the readers' "Y"
        // test decodes it.
        String adultAuthYn = model.getAdultAuthYn() ? "Y" : "N";
        values.put("ADULT_AUTH_YN", adultAuthYn);

        // These editor and reader columns belong to the main row and are separate from the tb_web
        // rows that the read methods attach as editor and reader URLs.
        values.put("MAGAZINE_EDITOR", model.getMagazineEditor());
        values.put("MAGAZINE_READER", model.getMagazineReader());

        return values;
    }
}
