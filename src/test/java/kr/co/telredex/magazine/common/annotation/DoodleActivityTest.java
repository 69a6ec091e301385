/*
 * Drives the doodle screen with native graphics. The page image comes from pressing the viewer's
 * doodle button, and the screen is started on that file. Strokes are injected as touch events, and
 * pixels are read by drawing the drawing view into a bitmap. Colour, width, eraser, undo, redo and
 * clear are checked on those pixels, and done must start a chooser whose shared file decodes to
 * the page with the green stroke on top. The second test starts the screen with a missing file and
 * with no extra, and expects it to finish both times.
 */
package kr.co.telredex.magazine.common.annotation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.artifex.mupdf.PDFActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import kr.co.telredex.magazine.common.R;
import kr.co.telredex.magazine.common.widget.DrawingView;
import stubhost.AppHost;
import stubhost.AppRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleActivityTest {
    /**
     * Screen under test; start replaces it, and click acts on whichever instance it holds at the
     * time.
     */
    private DoodleActivity activity;

    /** J20: drawing over the viewer's page with colour, width, eraser, undo, redo and clear; done shares the merged picture. */
    @Test
    public void doodleOnAPageAndShareIt() throws Exception {
        start(page());
        DrawingView doodle = activity.findViewById(R.id.dv_doodle);
        // Strokes are placed around the view's centre, so setup must already have laid the view
        // out; with a zero size every stroke would land at the origin.
        int y = doodle.getHeight() / 2, x = doodle.getWidth() / 2;
        click(R.id.btn_edit);
        click(R.id.btn_pen_color);
        click(R.id.btn_pen_color_red);
        click(R.id.btn_pen_width);
        ((SeekBar) activity.findViewById(R.id.sb_pen_width)).setProgress(200);
        stroke(doodle, x - 100, y, x + 100, y);
        // x - 50 lies inside the stroke drawn from x - 100 to x + 100, and off the later eraser
        // path at x.
        assertEquals(Color.RED, pixel(doodle, x - 50, y + 8));

        click(R.id.btn_eraser);
        // The vertical eraser stroke crosses the red line at the centre, so that pixel becomes
        // fully transparent (0).
        stroke(doodle, x, y - 60, x, y + 60);
        assertEquals(0, pixel(doodle, x, y));
        // Undo removes only the eraser stroke, so the centre is red again; redo then reapplies the
        // erasure.
        click(R.id.btn_undo);
        assertEquals(Color.RED, pixel(doodle, x, y));
        click(R.id.btn_redo);
        assertEquals(0, pixel(doodle, x, y));
        click(R.id.btn_clear);
        // Clear removes the red line as well, so a point off the eraser's path is transparent too.
        assertEquals(0, pixel(doodle, x - 50, y));

        click(R.id.btn_pen_color);
        click(R.id.btn_pen_color_green);
        stroke(doodle, x - 100, y, x + 100, y);
        click(R.id.btn_done);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent; its stream extra is a uri whose path is decoded
        // straight from disk.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap merged = BitmapFactory.decodeFile(shared.getPath());
        // At the centre the merged picture must be mostly green (green above 200, red below 60),
        // so the new stroke is drawn over the page.
        assertTrue(Color.green(merged.getPixel(x, y)) > 200 && Color.red(merged.getPixel(x, y)) < 60);
        // 40 px above the line only the page shows; red and green both above 200 means a bright
        // page pixel, not the green stroke.
        assertTrue(Color.red(merged.getPixel(x, y - 40)) > 200 && Color.green(merged.getPixel(x, y - 40)) > 200);
    }

    /** Rule: without a readable page image the screen closes. */
    @Test
    public void closesWithoutAReadablePage() throws Exception {
        start(new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.png"));
        assertTrue(activity.isFinishing());
        // Built with no intent extras, so there is no file path at all; the screen must finish in
        // this case too.
        activity = Robolectric.buildActivity(DoodleActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    /** The page that the viewer's doodle button hands on. */
    private File page() throws Exception {
        // The viewer gets a file uri under the app's files directory with the purchased extra set;
        // its doodle button is then found by its visible text.
        Intent read = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), "issue.pdf")))
                .putExtra("kr.co.telredex.magazine.common.intent.extra.ISPUCHARSED", true);
        PDFActivity viewer = Robolectric.buildActivity(PDFActivity.class, read).setup().get();
        ArrayList<View> button = new ArrayList<>();
        viewer.getWindow().getDecorView().findViewsWithText(button, "낙서", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        // The doodle screen's intent carries the page as a file path extra, and that path is what
        // the first test draws on.
        Intent doodle = shadowOf(viewer).getNextStartedActivity();
        assertEquals(DoodleActivity.class.getName(), doodle.getComponent().getClassName());
        return new File(doodle.getStringExtra("kr.co.telredex.magazine.common.intent.extra.FILE_PATH"));
    }

    private void start(File page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoodleActivity.class)
                .putExtra("kr.co.telredex.magazine.common.intent.extra.FILE_PATH", page.getPath());
        activity = Robolectric.buildActivity(DoodleActivity.class, intent).setup().get();
        // Settles 300 ms so work posted during creation completes before views are measured or
        // clicked.
        AppHost.settle(300);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        AppHost.settle(300);
    }

    /**
     * Sends one down, ten evenly spaced moves and one up, all with the same timestamp; from x -
     * 100 to x + 100 each move advances 20 px and the last lands on the end point.
     */
    private static void stroke(View view, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10f, y0 + (y1 - y0) * i / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * Draws the whole view into a fresh ARGB bitmap and reads one pixel, so the value covers every
     * layer the view draws; 0 means fully transparent.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }
}
