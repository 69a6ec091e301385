/*
 * Shows a single-choice category picker whose result reaches the caller through SelectionListener,
 * and also builds a list of recent years.
 */
package com.selrivo.android.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import com.selrivo.android.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Dialogs {

    public static void showCategoryDialog(final Activity context, List<String> list, final SelectionListener<String> selectionListener) {
        final String all = context.getString(R.string.category_all);
        final String sp = context.getString(R.string.category_sp);

        // The list is copied before the two fixed entries go in at positions 0 and 1, so the
        // caller's list stays unchanged and its items shift to position 2 onward.
        list = new ArrayList<>(list);
        list.add(0, all);
        list.add(1, sp);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.category_list_title, null);
        builder.setCustomTitle(dialogView);

        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.simple_list_item_centered, list);
        builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Position 0 (the "all" entry) is reported as null and position 1 as the sp
                // string; any other position passes the caller's entry at index which minus 2.
                if (which == 0)
                    selectionListener.onSelected(null);
                else if (which == 1)
                    selectionListener.onSelected(sp);
                else
                    selectionListener.onSelected(adapter.getItem(which));

                dialog.dismiss();
            }
        });

        builder.show();
    }

    public interface SelectionListener<T> {
        void onSelected(T value);
    }

    // util methods
    private static List<Integer> yearsFromAgo(int count) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);

        final List<Integer> years = new ArrayList<>();
        for (int i = 0; i <count; ++i) {
            years.add(year - i);
        }

        return years;
    }
}
