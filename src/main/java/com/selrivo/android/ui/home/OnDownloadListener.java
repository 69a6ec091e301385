/*
 * Receives per-magazine download events, deletions and login state changes.
 */
package com.selrivo.android.ui.home;

import kr.co.telredex.magazine.common.model.MagazineDownloadData;

public interface OnDownloadListener {
    void onDownload(int status, MagazineDownloadData item);
    void onDeleted(String idx);
    void onLoginStateChanged();
}
