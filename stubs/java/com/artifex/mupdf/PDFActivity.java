// Stands in for MuPDF's viewer: renders nothing, but shows the title, the file, whether it opens in full
// or as a preview, and whether the file exists.
package com.artifex.mupdf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class PDFActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent.getData();
        String path = data == null || data.getPath() == null ? "" : data.getPath();
        boolean full = intent.getBooleanExtra("kr.co.telredex.magazine.common.intent.extra.ISPUCHARSED", false);
        TextView text = new TextView(this);
        text.setText(intent.getStringExtra("kr.co.telredex.magazine.common.intent.extra.NAME") + "\n" + path + "\n"
                + (full ? "full" : "preview") + "\n" + (new File(path).isFile() ? "file found" : "file not found"));
        setContentView(text);
    }
}
