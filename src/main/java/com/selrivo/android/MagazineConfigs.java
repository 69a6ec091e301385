package com.selrivo.android;

import android.os.Environment;

import com.selrivo.android.api.ApiFactory;

import kr.co.telredex.magazine.common.constants.BTConstants;

/**
 * The app's values for the common module, registered in MainApplication.
 */
public class MagazineConfigs implements BTConstants {

    /**
     * The magazine server, the same one as MagazineApi, without a trailing slash. Read only after
     * ApiFactory.buildApis has run.
     */
    @Override
    public String getServerUrl() {
        return ApiFactory.getMagazineApiUrl();
    }

    // Push goes through Firebase; no push server or sender id of its own is kept here.
    @Override
    public String getPushServerUrl() {
        return "";
    }

    @Override
    public String getPushSenderId() {
        return "";
    }

    /**
     * The same folder Directory uses once it has a context: the parent of the external files
     * directory.
     */
    @Override
    public String getDefaultFolderPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.selrivo.android";
    }

    /**
     * Extensions are kept, since the viewer and the page keys expect the ".pdf" name.
     */
    @Override
    public boolean removeFileExtension() {
        return false;
    }

    @Override
    public boolean showDebugLog() {
        return false;
    }

    @Override
    public boolean useIconTitleOnWebBrowser() {
        return false;
    }

    @Override
    public boolean useWhiteThemeOnWebBrowser() {
        return false;
    }

    @Override
    public int getWebBrowserTitle() {
        return R.string.app_name;
    }

    @Override
    public int getWebBrowserIconTitle() {
        return R.string.app_name;
    }

    // No key is kept in the app.
    @Override
    public String getYoutubeDeveloperKey() {
        return "";
    }

    /**
     * Action of the broadcast sent when the "download complete" notification is tapped.
     */
    @Override
    public String getIntentAction() {
        return "com.selrivo.android.action.OPEN_MAGAZINE";
    }
}
