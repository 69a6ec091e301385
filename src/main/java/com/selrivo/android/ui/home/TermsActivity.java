/*
 * Shows a text file from the app assets, named by the "file_name" intent extra, in a TextView
 * under a toolbar whose home icon closes the screen. If the extra is missing, the activity
 * finishes. When a back listener is registered it takes over back presses, and the default finish
 * is skipped.
 */
package com.selrivo.android.ui.home;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrivo.android.R;
import com.selrivo.android.ui.web.WebActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TermsActivity extends AppCompatActivity {


    public interface OnKeyBackPressedListener {
        void onBack();
    }

    /**
     * This is typed as WebActivity's listener interface, not the one declared above, so callers
     * register that type.
     */
    protected WebActivity.OnKeyBackPressedListener mOnKeyBackPressedListener;

    public void setOnKeyBackPressedListener(WebActivity.OnKeyBackPressedListener listener) {
        mOnKeyBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        // With a listener set, the activity no longer finishes on back; the listener alone decides
        // what happens.
        if (mOnKeyBackPressedListener != null) {
            mOnKeyBackPressedListener.onBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        final TextView tv_terms = findViewById(R.id.tv_terms);

        // finish() does not stop onCreate, so the toolbar below is still set up when the extra is
        // missing.
        if(getIntent() != null && getIntent().hasExtra("file_name")) {
            // The asset is read on the main thread before the screen appears; a missing asset
            // shows a toast and leaves the view empty.
            tv_terms.setText(getText(getIntent().getStringExtra("file_name")));
        } else  {
            finish();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(getDrawable(R.drawable.mx_3_web_back));
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.mx_3_web_back);
        setSupportActionBar(toolbar);
    }

    /**
     * android.R.id.home arrives from the navigation icon once the toolbar is the support action
     * bar.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Reads a text file from the assets, one line at a time
    private String getText(String name) {
        String str = "";
        try{
            InputStream is = getAssets().open(name);
            if(is != null){
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();

                // The name parameter is reused to hold each line, since the file name is no longer
                // needed after open.
                while( (name = reader.readLine()) != null ){
                    str = name;
                    // Every line gets a trailing newline, so "a\nb" comes back as "a\nb\n".
                    sb.append(str).append('\n');
                }

                is.close();
                str = sb.toString();

            }
        }catch(Exception e){
            // On a failure, str is still "" if no line was read, or otherwise holds the last line
            // read, because the full text is assigned only after the loop.
            Toast.makeText(getApplicationContext(), "Error reading file!", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return str;
    }

}
