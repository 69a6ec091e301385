package com.selrivo.android.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selrivo.android.R;

/**
 * Today's news page. When the news names a magazine ("magazineSeq"), the toolbar offers it, and
 * the seq goes back to the caller, which opens that magazine's detail.
 */
public class TodayWebActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String magazineSeq = getIntent().getStringExtra("magazineSeq");
        if (!TextUtils.isEmpty(magazineSeq)) {
            View btnGoMagazine = findViewById(R.id.btn_go_magazine);
            btnGoMagazine.setVisibility(View.VISIBLE);
            btnGoMagazine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK, new Intent().putExtra("magazineSeq", magazineSeq));
                    finish();
                }
            });
        }
    }
}
