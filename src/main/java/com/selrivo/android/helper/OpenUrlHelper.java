package com.selrivo.android.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class OpenUrlHelper {

    /**
     * Opens url in an outside browser. Nothing happens when no app can show it.
     */
    public static void openWebPage(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (browserIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(browserIntent);
        }
    }
}
