/*
 * Shows published back issues for one year in a grid and keeps that grid current as downloads,
 * login changes, deletions and detail edits occur. On each resume, getList filters the app-wide
 * magazine list by the year held in the period button's tag, and display then builds a new adapter
 * and layout manager for the recycler view. The download, login and deletion callbacks only redraw
 * the current adapter, so they depend on display having run first. Selecting an item opens a
 * detail dialog whose change callback redraws the grid on the UI thread.
 */
package com.selrivo.android.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.android.MainApplication;
import com.selrivo.android.R;
import com.selrivo.android.ui.detail.MagazineDetailFragment;

import java.util.ArrayList;
import java.util.List;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.service.MagazineDownloadNotificationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BackIssueFragment extends ListFragmentBase implements OnDownloadListener {
    /**
     * Replaced on every display call, so callbacks always notify the adapter built for the latest
     * list.
     */
    MagazineUnitAdapter adapter;
    View rootView;
    RecyclerView recyclerView;
    private Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_back_issue, container, false);
        recyclerView = rootView.findViewById(R.id.recycler);
        // The period button goes to the base class, and its tag later supplies the year that
        // getList filters by.
        setPeriodButton((Button) rootView.findViewById(R.id.btn_preiod_year));

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected List<MagazineDataModel> getList() {
        // The cast expects the button tag to hold an Integer year.
        int year = (int)btn_preiod_year.getTag();
        List<MagazineDataModel> allList = new ArrayList<>();
        List<MagazineDataModel> magazines = MainApplication.getInstance().getMagazineDataStore().getMagazineList();
        for(MagazineDataModel item: magazines){
            // Keeps an item only if it is published, its PDF code contains the fixed marker text,
            // and its publish date text contains the year digits. For example, year 2019 matches
            // the date "2019.03.01". This is a substring match, not a date comparison.
            if(item.getPblicteYn() && item.getPdfCd().contains("일반") && item.getPblicteDate().contains(""+year))
                allList.add(item);
        }

        return allList;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((HomeActivity)getActivity()).setToolbarScrollFlag(0);
        // Rebuilding on every resume picks up a year change or new store data made while the
        // fragment was hidden.
        display(getList());
    }

    @Override
    public void onDownload(int status, MagazineDownloadData data) {
        // Only this status redraws the whole list before the per-item progress update.
        if (status == MagazineDownloadNotificationService.MSG_UNZIP_DONE)
            adapter.notifyDataSetChanged();

        // Progress is forwarded for every status, including after the full redraw for unzip
        // completion.
        adapter.updateDownloadProgress(status, data);
    }
    @Override
    public void onLoginStateChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleted(String idx) {
        // Posting to the UI thread makes the redraw run on the main thread, as RecyclerView
        // requires, whatever thread calls this method.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void display(List<MagazineDataModel> list) {
        RecyclerView.LayoutManager layoutManager;
        // Tablets get three columns and other devices get two.
        if(getResources().getBoolean(R.bool.is_tablet)){
            layoutManager = new GridLayoutManager(getContext(), 3);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 2);
        }

        adapter = new MagazineUnitAdapter((HomeActivity) getActivity(), list,
                new MagazineUnitAdapter.OnItemSelectionListener() {
                    @Override
                    public <T> void onSelected(T object) {
                        MagazineDataModel model = (MagazineDataModel) object;
                        ((HomeActivity) getActivity()).showMagazineDetailDialog(Integer.parseInt(model.getMagazineSeq()), new MagazineDetailFragment.OnDataChangeListener() {
                            @Override
                            public void onChanged(int state) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        });

                    }
                }
        );
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
