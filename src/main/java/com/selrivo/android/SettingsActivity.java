/*
 * Hosts the settings fragment and hides a touch sequence that turns on test mode. Every touch-down
 * passes through dispatchTouchEvent, which counts taps in two squares at the bottom corners before
 * normal dispatch runs. Two taps bottom-left, then two bottom-right, switch test mode on in
 * ConfigUtils and in the settings, refresh the fragment and set a result for MainActivity. A touch
 * outside the expected corner resets the count.
 */
package com.selrivo.android;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selrivo.android.config.SettingsManager;

import kr.co.telredex.magazine.common.util.ConfigUtils;
import kr.co.telredex.magazine.common.util.Utils;

public class SettingsActivity extends FragmentActivity implements View.OnClickListener {
    SettingsFragment mSettingsFragment;

    int touchCount;

    Rect rtLeft, rtRight;
    /**
     * Side of each corner square in density-independent units; at density 2.0 that is 200 pixels.
     */
    final int TOUCH_RANGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mSettingsFragment = (SettingsFragment) getFragmentManager().findFragmentById(R.id.fragment_settings);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        //테스트 모드 터치 범위 설정
        int touchRange = (int) (dm.density * TOUCH_RANGE);
        rtLeft = new Rect(0, dm.heightPixels-touchRange, touchRange, dm.heightPixels);
        rtRight = new Rect(dm.widthPixels-touchRange, dm.heightPixels-touchRange, dm.widthPixels, dm.heightPixels);

        settings = SettingsManager.get();

    }

    private SettingsManager settings;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        int action = e.getAction();
        int x = (int) e.getX();
        int y = (int) e.getY();

        if( (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN ) {
            //터치 내림
            if(rtLeft.contains(x, y)) {
                // Left taps count up to two; a third left tap starts over at zero.
                if(touchCount < 2) {
                    touchCount++;
                } else if(touchCount >= 2) {
                    touchCount = 0;
                }
            } else if(rtRight.contains(x, y)) {
                // Right taps count only after two left ones; the second right tap brings the count
                // to four and turns test mode on, and later right taps go past four without
                // repeating it.
                if(touchCount >= 2) {
                    touchCount++;
                    if(touchCount == 4) {
                        Utils.showToast("test mode");
                        ConfigUtils.getInstance().addConfig("key_test_mode", true);
                        settings.setTestMode(true);
                        mSettingsFragment.checkTestMode();
                        setResult(MainActivity.RESULT_CODE_SETTINGS_CHANGE_TEST_MODE);
                    }
                } else {
                    touchCount = 0;
                }
            } else {
                touchCount = 0;
            }
        }

        return super.dispatchTouchEvent(e);
    }
}
