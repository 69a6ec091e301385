/*
 * Base for list fragments filtered by a period chosen from a single-choice dialog. setPeriodButton
 * wires the button and calls setPeriodYear to fill the parallel years list and period_adapter,
 * after which the button's tag holds the chosen value. Choosing in the dialog updates
 * selectedIndex, the tag and the text, then calls the subclass's getList and display.
 */
package com.selrivo.android.ui.home;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.co.telredex.magazine.common.model.MagazineDataModel;

public abstract class ListFragmentBase extends Fragment {
    protected Button btn_preiod_year;
    protected ArrayAdapter<String> period_adapter;
    /**
     * Parallel to period_adapter: index i in both names the same choice.
     */
    protected List<Integer> years = new ArrayList<>();
    /**
     * Index into years and period_adapter, kept across dialog openings to preselect the last
     * choice.
     */
    int selectedIndex = 0;

    public interface PeriodFilters {
        /**
         * ALL and SPECIAL are below START_YEAR, so they cannot collide with a real year held in
         * the tag.
         */
        int ALL = 0;
        int SPECIAL = 1;
        int START_YEAR = 2010;
    }

    public ListFragmentBase() {

    }

    protected void setPeriodButton(Button button) {
        // Needs an attached context, so this must be called from onCreateView or later.
        period_adapter = new ArrayAdapter<String>(getContext(), android.R.layout.select_dialog_singlechoice);
        btn_preiod_year = button;
        Calendar now = Calendar.getInstance();
        // Provisional value; setPeriodYear overwrites it with years.get(selectedIndex).
        btn_preiod_year.setTag(now.get(Calendar.YEAR));
        btn_preiod_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPeriodDialog();
            }
        });

        setPeriodYear();
    }

    protected void setPeriodYear() {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);

        // Years newest first, from the current year down to START_YEAR, so index 0 here is the
        // current year.
        for (int year = PeriodFilters.START_YEAR; year <= currentYear; year++) {
            years.add(currentYear - (year - PeriodFilters.START_YEAR));
            period_adapter.add(String.format("%d년", currentYear - (year - PeriodFilters.START_YEAR)));
        }

        btn_preiod_year.setText(period_adapter.getItem(selectedIndex));
        btn_preiod_year.setTag(years.get(selectedIndex));
    }

    protected void showPeriodDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("검색 년도 선택");
        builder.setSingleChoiceItems(period_adapter, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
                btn_preiod_year.setTag(years.get(which));
                btn_preiod_year.setText(period_adapter.getItem(which));
                dialog.dismiss();
                // Rebuilds the list from the tag just set.
                display(getList());
            }
        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    protected abstract List<MagazineDataModel> getList();

    protected abstract void display(List<MagazineDataModel> list);
}
