/*
 * Shows a grid of the magazines whose PDF code contains a fixed marker text, in 3 columns on
 * tablets and 2 elsewhere. getList filters the data store's list, and display wraps a list in a
 * new MagazineUnitAdapter and attaches it. As an OnDownloadListener the fragment forwards download
 * events to the current adapter and refreshes it on unzip completion, deletion or login change.
 * Selecting a magazine opens the detail dialog, and any change reported there redraws the grid.
 */
package com.selrivo.android.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.android.MainApplication;
import com.selrivo.android.R;
import com.selrivo.android.ui.ActivityBase;
import com.selrivo.android.ui.detail.MagazineDetailFragment;

import java.util.ArrayList;
import java.util.List;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.service.MagazineDownloadNotificationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpecialHallFragment extends ListFragmentBase implements OnDownloadListener {

    private Logger log = LoggerFactory.getLogger(getClass());

    View rootView;
    RecyclerView recyclerView;

    MagazineUnitAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_special_hall, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler);

        // 일단 년도 선택 버튼은 지운다.
        setPeriodButton((Button) rootView.findViewById(R.id.btn_preiod_year));
        // setPeriodButton must run first, since it supplies the btn_preiod_year field hidden here.
        btn_preiod_year.setVisibility(View.GONE);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The second display call builds a new adapter over the filtered list and replaces the
        // first one, so the grid ends up showing only the filtered magazines.
        display(MainApplication.getInstance().getMagazineDataStore().getMagazineList());
        display(this.getList());
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    HomeActivity getHomeActivity() {
        if (getActivity() == null) {
            return null;
        }

        return ((HomeActivity)getActivity());
    }

    @Override
    public void onDownload(int status, MagazineDownloadData item) {
        // The adapter is created in display, which must have run before download events arrive.
        adapter.updateDownloadProgress(status, item);
        // 압축 해제 완료 시 목록 갱신
        if (status == MagazineDownloadNotificationService.MSG_UNZIP_DONE) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoginStateChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDeleted(String idx) {
        // The refresh is posted to the UI thread, so this callback can arrive on any thread while
        // the activity exists.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Applies toolbar scroll flag 0 each time the fragment resumes.
        getHomeActivity().setToolbarScrollFlag(0);
    }

    @Override
    protected List<MagazineDataModel> getList() {
        // Builds a new list, leaving the store's list unchanged; each magazine's PDF code must be
        // non-null.
        List<MagazineDataModel> originalList = MainApplication.getInstance().getMagazineDataStore().getMagazineList();
        List<MagazineDataModel> list = new ArrayList<>();
        for(MagazineDataModel magazine : originalList) {
            if (magazine.getPdfCd().contains("특별")) {
                list.add(magazine);
            }
        }
        return list;
    }

    @Override
    protected void display(List<MagazineDataModel> list) {
        log.debug("count : {},data : {}",list.size(),list.toString());

        RecyclerView.LayoutManager layoutManager;

        // The is_tablet resource picks 3 columns on tablets and 2 otherwise.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            layoutManager = new GridLayoutManager(getContext(), 3);
        } else {
            layoutManager = new GridLayoutManager(getContext(), 2);
        }

        // Each display builds a fresh adapter, so the previous adapter's download listeners are no
        // longer reached.
        adapter = new MagazineUnitAdapter((HomeActivity) getActivity(), list, new MagazineUnitAdapter.OnItemSelectionListener() {
            @Override
            public <T> void onSelected(T item) {
                MagazineDataModel magazine = (MagazineDataModel) item;
                ((ActivityBase) getActivity()).showMagazineDetailDialog(Integer.parseInt(magazine.getMagazineSeq()), new MagazineDetailFragment.OnDataChangeListener() {
                    @Override
                    public void onChanged(int state) {
                        // The redraw is posted to the UI thread, since the detail dialog can
                        // report a change from another thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }
}
