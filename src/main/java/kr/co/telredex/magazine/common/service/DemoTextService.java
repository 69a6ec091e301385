/*
 * While the service runs, it covers the whole screen with a transparent, non-focusable overlay
 * window. The overlay shows the demo string in blue at the bottom-right corner. The view is added
 * in onCreate and removed in onDestroy, so the overlay lasts exactly as long as the service.
 * onBind returns null, so clients start the service rather than bind to it.
 */
package kr.co.telredex.magazine.common.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import kr.co.telredex.magazine.common.R;

public class DemoTextService extends Service {
    private android.view.WindowManager.LayoutParams mWindowLayoutParams;
    private View mDemoView;
    private WindowManager mWindowManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // FLAG_NOT_FOCUSABLE leaves key input with the window beneath, and TRANSLUCENT lets
        // everything outside the text show through.
        mWindowLayoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        mWindowManager = (WindowManager)getSystemService(WINDOW_SERVICE);

        FrameLayout baseLayout = new FrameLayout(this);
        // The full-screen frame exists only so the text can be pinned by gravity to the
        // bottom-right corner.
        baseLayout.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        TextView textView = new TextView(this);
        textView.setLayoutParams(
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.RIGHT)
        );
        textView.setText(R.string.demo);
        // getDimensionPixelSize returns pixels, so the size is given in pixels.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.demo_text_size));
        // ARGB value: fully opaque alpha with only the blue channel set.
        textView.setTextColor(0xFF0000FF);

        baseLayout.addView(textView);

        // Kept so onDestroy can remove this exact view; otherwise the overlay window would stay on
        // screen after the service stops.
        mDemoView = baseLayout;
        mWindowManager.addView(baseLayout, mWindowLayoutParams);

    }

    @Override
    public void onDestroy() {
        // Both fields are set only in onCreate, and the check skips removal when they were never
        // assigned.
        if(mWindowManager != null && mDemoView != null)
            mWindowManager.removeView(mDemoView);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
