/*
 * Shows the magazines the user may open offline, in a grid filtered by a period picker. On each
 * resume getList reads every stored magazine and keeps those the user owns whose content file is
 * on the device. It then narrows them by the period held in the picker button's tag, and display
 * hands the result to a fresh OfflineLibraryMagazineAdapter. setPeriodYear fills the picker labels
 * and the parallel years list that supplies those tags.
 */
package com.selrivo.android.ui.library;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.android.R;
import com.selrivo.android.ui.ActivityBase;
import com.selrivo.android.ui.home.ListFragmentBase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.co.telredex.magazine.common.model.MagazineDataModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OfflineLibraryFragment extends ListFragmentBase {
    View rootView;
    private Logger log = LoggerFactory.getLogger(getClass());
    OfflineLibraryMagazineAdapter adapter;
    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_offline_library, container, false);
        recyclerView = rootView.findViewById(R.id.recycler);

        // getList casts this button's tag to int, so a tag must be set on it before onResume runs.
        setPeriodButton((Button)rootView.findViewById(R.id.btn_preiod_year));
        return rootView;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so the grid reflects the files on disk each time
        // the screen returns to the front.
        display(getList());
    }

    @Override
    protected void setPeriodYear() {
        final int baseYears = 2010;
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);

        // Labels and years stay in step by index: the first two slots hold the sentinel tags 0 and
        // 1, which cannot clash with real years.
        years.add(0);
        period_adapter.add("전체");

        years.add(1);
        period_adapter.add("특별판");

        // Adds one entry per year from the current year down to baseYears inclusive, newest first;
        // a current year three past the base gives four entries.
        for (int i = 0; i <= currentYear-baseYears; i++) {
            int year = currentYear - i;
            Log.d("SCOTT",String.format("%d년",year));
            years.add(year);
            period_adapter.add(String.format("%d년",year));
        }

        // The first entry, tag 0, is the initial selection, so the grid starts unfiltered.
        btn_preiod_year.setText(period_adapter.getItem(0));
        btn_preiod_year.setTag(years.get(0));
    }

    @Override
    protected List<MagazineDataModel> getList() {

        List<MagazineDataModel> list =  ((OfflineLibraryActivity)getActivity()).getProviderUtils().getAllData();
        log.debug("db list => {} ",list.toString());

        List<MagazineDataModel> purchasedMagazineList = new ArrayList<>();
        // A signed-in user sees purchased or subscribed issues, a guest only purchased ones;
        // either way the content file must exist on the device.
        if( ((ActivityBase)getActivity()).hasBeenLoggedIn()) {
            for( MagazineDataModel magazineDataModel: list) {
                if( (magazineDataModel.isPurchased() == true || magazineDataModel.isSubscribe() == true)) {
                    if(((ActivityBase)getActivity()).getProviderUtils().getContentFile(magazineDataModel).exists()) {
                        purchasedMagazineList.add(magazineDataModel);

                    }
                }
            }
        } else {
            for( MagazineDataModel magazineDataModel: list) {
                if( (magazineDataModel.isPurchased() == true )) {
                    if(((ActivityBase)getActivity()).getProviderUtils().getContentFile(magazineDataModel).exists()) {
                        purchasedMagazineList.add(magazineDataModel);

                    }

                }
            }
        }
        log.debug("purchased list => {} ",purchasedMagazineList.toString());
        // 0: all, 1: special editions, otherwise a publication year
        int period = (int)btn_preiod_year.getTag();
        List<MagazineDataModel> filteredMagazineList = new ArrayList<>();
        // The loops below iterate purchasedMagazineList and remove from this separate copy, so
        // removing never disturbs the iteration.
        filteredMagazineList.addAll(purchasedMagazineList);
        if( period == 0  )  {
            return purchasedMagazineList;
        } else if(period == 1) {
            for( MagazineDataModel magazineDataModel: purchasedMagazineList) {
                String key = "특별";
                if( magazineDataModel.getPdfCd().contains(key) == false) {
                    filteredMagazineList.remove(magazineDataModel);
                }
            }
            return filteredMagazineList;

        }else{
            for( MagazineDataModel magazineDataModel: purchasedMagazineList) {
                // A year tag becomes a substring test on the publication date string; for example,
                // a tag of 2015 keeps items whose date contains "2015".
                String key = (period)+"";
                if( magazineDataModel.getPblicteDate().contains(key) == false) {
                    filteredMagazineList.remove(magazineDataModel);
                }
            }
            return filteredMagazineList;

        }

    }

    @Override
    protected void display(List<MagazineDataModel> list) {
        log.debug("count : {},data : {}",list.size(),list.toString());
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        // Three grid columns where the is_tablet resource is true, two otherwise; each call builds
        // a new adapter instead of updating the old one.
        RecyclerView.LayoutManager layoutManager = isTablet ? new GridLayoutManager(getContext(), 3) : new GridLayoutManager(getContext(), 2);
        adapter = new OfflineLibraryMagazineAdapter((ActivityBase)getActivity(), list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
