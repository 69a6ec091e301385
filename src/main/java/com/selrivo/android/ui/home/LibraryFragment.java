/*
 * Shows the user's magazine library as a grid filtered by a period chosen from a dialog.
 * ListFragmentBase supplies the period button and dialog; this class fills the choices with an all
 * entry, a special-edition entry and each year from START_YEAR, and getList reads the chosen value
 * back from the button's tag. Each resume, deletion or period choice rebuilds the list and a new
 * LibraryMagazineAdapter through display. Download events and login changes instead act on the
 * adapter already in place, which routes progress to the row showing that magazine.
 */
package com.selrivo.android.ui.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.android.R;
import com.selrivo.android.ui.ActivityBase;
import com.selrivo.android.ui.detail.MagazineDetailFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.service.MagazineDownloadNotificationService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LibraryFragment extends ListFragmentBase implements OnDownloadListener {

    private Logger log = LoggerFactory.getLogger(getClass());
    View rootView;
    RecyclerView recyclerView;
    /**
     * Replaced by every display call; onDownload and onLoginStateChanged work on whichever adapter
     * was set last.
     */
    LibraryMagazineAdapter adapter;

    public LibraryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.fragment_my_library, container, false);

        recyclerView = rootView.findViewById(R.id.recycler);

        // Builds the period choices and sets the button's tag, so it must run before getList reads
        // that tag in onResume.
        setPeriodButton((Button)rootView.findViewById(R.id.btn_preiod_year));
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((HomeActivity)getActivity()).setToolbarScrollFlag(0);

        // Rebuilds the list on every resume, so purchases, downloads or deletions made while the
        // fragment was away show up.
        display(getList());
    }

    @Override
    public void onDownload(int downloadStatus, MagazineDownloadData downloadData) {
        try {
            // The adapter hands the event to the listener registered for this magazine idx, which
            // updates that row's progress views.
            adapter.updateDownloadProgress(downloadStatus, downloadData);

            // MSG_UNZIP_DONE: download complete
            if (downloadStatus == MagazineDownloadNotificationService.MSG_UNZIP_DONE) {
                // Rebinding every row reruns the file-existence check, so the finished magazine
                // swaps its download button for the view button.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDeleted(String idx) {
        // display touches the RecyclerView, so the rebuild is posted to the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                display(getList());
            }
        });
    }

    @Override
    public void onLoginStateChanged() {
        log.info("login state changed!");
        // Unlike onDeleted, this keeps the current adapter and only swaps its list before
        // rebinding.
        adapter.list = getList();
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void setPeriodYear() {
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);

        // ALL and SPECIAL come first, so the default selectedIndex of 0 opens the library on all
        // magazines rather than on the current year as in the base class.
        years.add(PeriodFilters.ALL);
        period_adapter.add("전체");

        years.add(PeriodFilters.SPECIAL);
        period_adapter.add("특별판");

        for (int year = PeriodFilters.START_YEAR; year <= currentYear; year++) {
            // Maps the ascending loop to descending years: the first pass gives the current year
            // and the last gives START_YEAR. With a current year of START_YEAR + 2, the entries
            // after the two sentinels are START_YEAR + 2, START_YEAR + 1 and START_YEAR.
            int shownYear = currentYear - (year - PeriodFilters.START_YEAR);
            Log.d("SCOTT", String.format("%d년", shownYear));
            years.add(shownYear);
            period_adapter.add(String.format("%d년", shownYear));
        }

        btn_preiod_year.setText(period_adapter.getItem(selectedIndex));
        // Overwrites the current-year tag set in setPeriodButton; years and period_adapter share
        // indexes, so index 0 here tags ALL.
        btn_preiod_year.setTag(years.get(selectedIndex));
    }


    @Override
    protected List<MagazineDataModel> getList() {
        try {
            // Holds ALL, SPECIAL or a year; if no tag is set, the unboxing throws and the catch
            // below yields an empty list.
            int requestYear = (int)btn_preiod_year.getTag();

            List<MagazineDataModel> original = new ArrayList<>();
            List<MagazineDataModel> result = new ArrayList<>();
            List<MagazineDataModel> source = ((ActivityBase)getActivity()).getProviderUtils().getAllData();
            for (MagazineDataModel model : source) {
                // Only magazines flagged as published are candidates for any filter.
                if (model.getPblicteYn()) {
                    original.add(model);
                }
            }

            List<MagazineDataModel> user = new ArrayList<MagazineDataModel>();

            // Logged-in users see magazines MagazineDataStore judges free or owned; otherwise only
            // those marked purchased.
            if (((ActivityBase)getActivity()).hasBeenLoggedIn()) {
                for (MagazineDataModel model : original) {
                    if (MagazineDataStore.get().isFreeOrOwned(model)) {
                        user.add(model);
                    }
                }
            } else {
                for (MagazineDataModel model : original) {
                    if (model.isPurchased()) {
                        user.add(model);
                    }
                }
            }

            if (log.isDebugEnabled()) {
                log.debug("Try to make new list. hasBeenLoggedIn={}, size={}, user size={}",
                        ((ActivityBase) getActivity()).hasBeenLoggedIn(), source.size(), user.size());
            }

            if (requestYear == PeriodFilters.ALL) {
                return user;
            } else if (requestYear == PeriodFilters.SPECIAL) {
                for (MagazineDataModel model : user) {
                    // Special editions are found by the text 특별 in the PDF code, the same word as
                    // in the 특별판 label; a null code is skipped.
                    if (model.getPdfCd() != null && model.getPdfCd().contains("특별")) {
                        result.add(model);
                    }
                }
                return result;
            } else {
                for (MagazineDataModel model : user) {
                    // A plain substring test on the publication date string, so any date text
                    // containing the four year digits matches.
                    if (model.getPblicteDate().contains(String.valueOf(requestYear))) {
                        result.add(model);
                    }
                }
                return result;
            }
        } catch (Exception e) {
            Log.e("ERROR", "Exception : ", e);
        }
        // Reached only after an exception; returning an empty list keeps display from receiving
        // null.
        return new ArrayList<>();
    }

    @Override
    protected void display(List<MagazineDataModel> list) {
        GridLayoutManager manager = null;
        // Three columns when the is_tablet resource is true, otherwise two.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            manager = new GridLayoutManager(getContext(), 3);
        } else {
            manager = new GridLayoutManager(getContext(), 2);
        }
        // A fresh adapter is built each time, so row listeners registered in the old adapter's map
        // go away with it.
        adapter = new LibraryMagazineAdapter((HomeActivity) getActivity(), list,
                new LibraryMagazineAdapter.OnItemSelectionListener() {
                    @Override
                    public <T> void onSelected(T item) {
                        MagazineDataModel data = (MagazineDataModel) item;
                        ((HomeActivity)getActivity()).showMagazineDetailDialog(data,
                                new MagazineDetailFragment.OnDataChangeListener() {
                            @Override
                            public void onChanged(int type) {
                                // Only deletions and downloads reported by the detail dialog
                                // change what rows show; other change types are ignored.
                                if (type == MagazineDetailFragment.OnDataChangeListener.DELETED ||
                                    type == MagazineDetailFragment.OnDataChangeListener.DOWNLOAD) {

                                    // The fragment may be detached by the time the dialog reports,
                                    // in which case the refresh is skipped.
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }
}
