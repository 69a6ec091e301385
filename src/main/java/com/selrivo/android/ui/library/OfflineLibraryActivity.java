/*
 * Hosts the offline library screen: it sets up the toolbar, places an OfflineLibraryFragment in
 * the content frame, and turns the back button into a press-twice-to-exit gesture when no deeper
 * fragment is stacked.
 */
package com.selrivo.android.ui.library;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.selrivo.android.R;
import com.selrivo.android.config.SettingsManager;
import com.selrivo.android.ui.ActivityBase;

import kr.co.telredex.magazine.common.database.MagazineProviderUtils;

public class OfflineLibraryActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_offline_library);
        settings = SettingsManager.get();
        mMagazineProviderUtils = MagazineProviderUtils.getInstance();
        settings = SettingsManager.get();
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The fragment is not added to the back stack, so the back-press handling below sees no
        // entry for it.
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, new OfflineLibraryFragment()).commit();
    }
    /**
     * Time of the last back press that showed the hint, in milliseconds; starting at 0 makes the
     * first press always fall outside the two-second window.
     */
    long backKeyPressedTime = 0;

    @Override
    public void onBackPressed() {
        // With more than one back-stack entry, back pops a fragment instead of leaving the screen.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            super.onBackPressed();    // 이전 Fragment 호출
        } else {
            // a second press within two seconds closes the screen
            if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
                backKeyPressedTime = System.currentTimeMillis();

                Toast.makeText(OfflineLibraryActivity.this, getString(R.string.tab_the_back_button), Toast.LENGTH_SHORT).show();
                return;
            }
            if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                finish();
            }
        }
    }
    @Override
    public void removeMagazine(final String magazineIdx) {

    }

    @Override
    public void showMagazineDetailDialog(final int magazineSeq) {

    }


}
