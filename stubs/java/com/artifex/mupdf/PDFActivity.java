// Stands in for MuPDF's viewer: renders nothing, but shows the title, the file, whether it opens in full
// or as a preview, and whether the file exists. It hands on to the app as its viewer did: a preview counts
// down its title's minute in the app's time_history (TimeDbHelper) and closes when the minute is used up,
// and a button opens the app's doodle screen on the shown page, a plain white placeholder of the screen's size.
package com.artifex.mupdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivo.android.detail.TimeDbHelper;
import com.selrivo.android.detail.TimeModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.telredex.magazine.common.annotation.DoodleActivity;
import kr.co.telredex.magazine.common.util.Directory;

public class PDFActivity extends Activity {
    private static final String EXTRA = "kr.co.telredex.magazine.common.intent.extra.";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView text;
    private String about;
    private TimeDbHelper times;
    /** The preview's row in time_history; null when the issue opens in full. */
    private TimeModel time;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft = Math.max(0, secondsLeft - 1);
            if (secondsLeft > 0) {
                show();
                handler.postDelayed(this, 1000);
            } else {
                finish();   // onPause keeps the used-up minute
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent.getData();
        String path = data == null || data.getPath() == null ? "" : data.getPath();
        boolean full = intent.getBooleanExtra(EXTRA + "ISPUCHARSED", false);
        String name = intent.getStringExtra(EXTRA + "NAME");
        about = name + "\n" + path + "\n" + (full ? "full" : "preview") + "\n"
                + (new File(path).isFile() ? "file found" : "file not found");
        if (!full) {
            // the first preview of a title gets its minute
            times = new TimeDbHelper(this);
            time = times.getTime(name);
            if (time == null) {
                time = new TimeModel((int) times.insertTime(new TimeModel(0, name, 1, 0, 0)), name, 1, 0, 0);
            }
            secondsLeft = time.getCompleted() != 0 ? 0 : time.getMinute() * 60 + time.getSecond();
        }
        text = new TextView(this);
        Button doodle = new Button(this);
        doodle.setText("낙서");
        doodle.setOnClickListener(v -> openDoodle());
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(doodle);
        setContentView(layout);
        show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (time != null) {
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (time != null) {
            handler.removeCallbacks(tick);
            keepTime();
        }
    }

    private void show() {
        text.setText(time == null ? about : about + String.format("\n%d:%02d", secondsLeft / 60, secondsLeft % 60));
    }

    /** What is left of the preview; a used-up minute completes it. */
    private void keepTime() {
        times.updateTime(new TimeModel(time.getId(), time.getName(), secondsLeft / 60, secondsLeft % 60, secondsLeft > 0 ? 0 : 1));
    }

    private void openDoodle() {
        DisplayMetrics screen = getResources().getDisplayMetrics();
        Bitmap page = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        File file = new File(Directory.getTempDirPath(), "page.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("PDFActivity", "page not written", e);
            return;
        }
        startActivity(new Intent(this, DoodleActivity.class).putExtra(EXTRA + "FILE_PATH", file.getPath()));
    }
}
