/*
 * Builds an image download URL from the magazine API base address, a magazine sequence and a file
 * name, then passes it through UrlUtils.getEncodedUrl.
 */
package com.selrivo.android.api;

import kr.co.telredex.magazine.common.util.UrlUtils;

/**
 * Wrapper of magazine api.
 */

public class MagazineApiWrapper {

    public static String getImageDownloadUrl(String magazineSequence, String imageFileName) {
        return UrlUtils.getEncodedUrl(ApiFactory.getMagazineApiUrl() +
                "/request/image.do?MAGAZINE_SEQ=" + magazineSequence +
                "&FILE_NAME="+ imageFileName);
    }
}
