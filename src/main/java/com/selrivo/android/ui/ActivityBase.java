/*
 * Base activity that gives its subclasses shared access to settings, subscription checks, a web
 * screen, the magazine detail dialog and a PDF viewer. This class never assigns the settings,
 * mMagazineProviderUtils or db fields, so the methods that use them depend on a subclass setting
 * them first. Subclasses must implement removeMagazine. The web screen is started for a result,
 * and subclasses can react to it by overriding onActivityResult.
 */
package com.selrivo.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.artifex.mupdf.PDFActivity;
import com.selrivo.android.api.subscr.SubscriptionListResponse;
import com.selrivo.android.config.SettingsManager;
import com.selrivo.android.detail.TimeDbHelper;
import com.selrivo.android.ui.detail.MagazineDetailDialogFragment;
import com.selrivo.android.ui.detail.MagazineDetailFragment;
import com.selrivo.android.ui.web.WebActivity;

import java.util.Date;

import kr.co.telredex.magazine.common.database.MagazineProviderUtils;
import kr.co.telredex.magazine.common.model.MagazineDataModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ActivityBase extends AppCompatActivity {
    protected SettingsManager settings;

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Request code that goWeb passes when it starts WebActivity for a result.
     */
    private int REQ_CODE_GO_WEB = 101;

    protected MagazineProviderUtils mMagazineProviderUtils;
    protected MagazineDetailDialogFragment magazineDetailDialogFragment;
    protected TimeDbHelper db;

    public boolean hasBeenLoggedIn() {
        return settings.hasBeenLoggedIn();
    }
    public abstract void removeMagazine(String magazineIdx);
    public SubscriptionListResponse getSubscriptionListResponse() { return settings.getSubscriptionList(); }
    /**
     * Checks subscription validity against the current moment; the String overload passes a date
     * string through to the settings unchanged.
     */
    public boolean isSubscribed() { return settings.isValidForDate(new Date());        }

    public TimeDbHelper getTimeDbHelper() { return db;}


    public boolean isSubscribed(String dateStr) {
        return settings.isValidForDate(dateStr);
    }

    public void goWeb(String url) {
        goWeb(url, null, null);
    }

    /**
     * WebActivity always receives the webUrl key, while webParam and jsObjectName are added only
     * when they are non-null.
     */
    public void goWeb(String url, String webParam, String jsObjectName) {
        // webParam may carry an access token, so it is not logged
        log.debug("url = {}, {}", url, jsObjectName);

        Bundle data = new Bundle();
        data.putString("webUrl", url);
        if (webParam != null)
            data.putString("webParam", webParam);
        if (jsObjectName != null)
            data.putString("jsObjectName", jsObjectName);
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtras(data);
        // Started for a result so that the calling activity's onActivityResult runs when
        // WebActivity finishes; AdultRequiredInfoActivity relies on this to close itself.
        startActivityForResult(intent, REQ_CODE_GO_WEB);
    }

    public MagazineProviderUtils getProviderUtils() {
        return mMagazineProviderUtils;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each overload replaces the stored fragment reference and shows a new dialog under the tag
     * "detail"; the first two pass the sequence as the magazine_seq argument, and the third hands
     * over a ready model instead.
     */
    public void showMagazineDetailDialog(int magazineSeq) {
        magazineDetailDialogFragment = new MagazineDetailDialogFragment();
        Bundle args = new Bundle();
        args.putInt("magazine_seq", magazineSeq);
        magazineDetailDialogFragment.setArguments(args);
        magazineDetailDialogFragment.show(getSupportFragmentManager(), "detail");
    }

    public void showMagazineDetailDialog(int magazineSeq, MagazineDetailFragment.OnDataChangeListener onDataChangeListener) {
        magazineDetailDialogFragment = new MagazineDetailDialogFragment();
        Bundle args = new Bundle();
        args.putInt("magazine_seq", magazineSeq);
        magazineDetailDialogFragment.setArguments(args);
        magazineDetailDialogFragment.setOnDataChangeListener(onDataChangeListener);
        magazineDetailDialogFragment.show(getSupportFragmentManager(), "detail");
    }

    public void showMagazineDetailDialog(MagazineDataModel magazineDataModel, MagazineDetailFragment.OnDataChangeListener onDataChangeListener) {
        magazineDetailDialogFragment = new MagazineDetailDialogFragment();
        magazineDetailDialogFragment.setMagazineDataModel(magazineDataModel);
        magazineDetailDialogFragment.setOnDataChangeListener(onDataChangeListener);
        magazineDetailDialogFragment.show(getSupportFragmentManager(), "detail");
    }

    /**
     * fullPath is parsed as a Uri and sent as the ACTION_VIEW data, with the display name and the
     * purchase flag attached as extras under fixed keys.
     */
    public void startPdfViewer(String fullPath, String name, boolean isPurchased) {
        Uri uri = Uri.parse(fullPath);
        Intent intent = new Intent(this, PDFActivity.class);
        intent.putExtra("kr.co.telredex.magazine.common.intent.extra.NAME", name);
        intent.putExtra("kr.co.telredex.magazine.common.intent.extra.ISPUCHARSED", isPurchased);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }
}
