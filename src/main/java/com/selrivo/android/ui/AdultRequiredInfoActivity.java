/*
 * Hosts AdultRequiredInfoFragment in a screen with a toolbar and turns the way the user leaves
 * into an activity result for its caller. The fragment's verify button opens WebActivity through
 * goWeb, and when that returns, onActivityResult copies its result code and finishes. A click on
 * the toolbar finishes with RESULT_OK and the home item finishes with RESULT_CANCELED. Back goes
 * to a registered listener when one is set.
 */
package com.selrivo.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.selrivo.android.R;

public class AdultRequiredInfoActivity extends ActivityBase {

    protected OnKeyBackPressedListener mOnKeyBackPressedListener;

    public interface OnKeyBackPressedListener{
        void onBack();
    }
    public void setOnKeyBackPressedListener(OnKeyBackPressedListener onKeyBackPressedListener){
        mOnKeyBackPressedListener = onKeyBackPressedListener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_adult_required);
        AdultRequiredInfoFragment adultRequiredInfoFragment = new AdultRequiredInfoFragment();
        // The launching intent's extras become the fragment's arguments.
        adultRequiredInfoFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, adultRequiredInfoFragment).commit();

        final Toolbar toolbar = findViewById(R.id.toolbar);
        Drawable overflowIcon = getDrawable(R.drawable.bg_web_back);
        toolbar.setOverflowIcon(overflowIcon);
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.bg_web_back);
        // A click anywhere on the toolbar view returns RESULT_OK to the caller.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultCode(Activity.RESULT_OK);
                AdultRequiredInfoActivity.this.finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any activity result that comes back, whatever its request code, is passed on as this
        // screen's result and closes it.
        setResultCode(resultCode);
        AdultRequiredInfoActivity.this.finish();
    }

    @Override
    public void onBackPressed() {
        // Once a listener is registered, back no longer finishes the activity on its own, and the
        // listener alone decides what happens.
        if(mOnKeyBackPressedListener != null){
            mOnKeyBackPressedListener.onBack();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        switch (id) {
            case android.R.id.home:
                setResultCode(Activity.RESULT_CANCELED);
                AdultRequiredInfoActivity.this.finish();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * The empty intent carries no data.
     */
    public void setResultCode(int resultCode){

        Intent intent = new Intent();
        setResult(resultCode, intent);
    }


    /**
     * Left empty, so calls have no effect on this screen.
     */
    @Override
    public void removeMagazine(String magazineIdx) {

    }
}
