/*
 * Callback pair for a dialog: confirm with a result string, or cancel.
 */
package com.selrivo.android.ui.home;

public interface OnDialogListener {
  public void onPositiveClicked(String resultString);
  public void onNegativeClicked();
}
