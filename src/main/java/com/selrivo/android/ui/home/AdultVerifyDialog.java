/*
 * Shows a dialog with one text field, and hands the text to the listener set through
 * setDialogListener when the save button is tapped. Cancel closes the dialog without notifying
 * anyone.
 */
package com.selrivo.android.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selrivo.android.R;

import java.util.Objects;

public class AdultVerifyDialog extends Dialog {
    private EditText et_text;
    private OnDialogListener dialogListener;
    private Context mContext = null;


    public AdultVerifyDialog(Context c) {
        super(c);
        this.mContext = mContext;

    }

    /**
     * Set this before the save button can be tapped, because the save handler calls the listener
     * without a null check.
     */
    public void setDialogListener(OnDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_foreign_r);
        // Clears the window's default background so only the inflated layout is drawn;
        // requireNonNull throws if the dialog has no window.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        et_text = (EditText) findViewById(R.id.et_foreignr_key);
        final Button dialogOk = (Button) findViewById(R.id.btnSave);
        final Button dialogCancel = (Button) findViewById(R.id.btnCancle);

        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes out untrimmed; an empty field gives an empty string, not null.
                String message = et_text.getText().toString();
                dialogListener.onPositiveClicked(message);
                // The dialog is dismissed only after the listener returns, so the dialog is still
                // showing while the listener runs.
                dismiss();
            }
        });

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
