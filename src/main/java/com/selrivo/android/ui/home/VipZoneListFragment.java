/*
 * Fetches the VIP list once its view exists and shows it in a grid through VipUnitAdapter, with
 * two columns on phones and three on tablets. Adapter callbacks open a detail dialog for a tapped
 * item, and show or hide the home activity's progress indicator around downloads and shares. On
 * resume it marks itself as the home activity's current fragment. Its download, delete and login
 * handlers then redraw the grid through the adapter, which exists only after a successful reply.
 */
package com.selrivo.android.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrivo.android.R;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.api.MagazineApi;
import com.selrivo.android.ui.detail.VipDetailDialogFragment;

import java.util.List;

import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.service.MagazineDownloadNotificationService;
import kr.co.telredex.magazine.common.util.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VipZoneListFragment extends Fragment implements OnDownloadListener {

    RecyclerView recyclerView;
    View rootView;
    /**
     * This is assigned only in display, after a successful reply; the three handlers below use it
     * without a null check.
     */
    VipUnitAdapter adapter;

    private Logger log = LoggerFactory.getLogger(this.getClass());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vipzone_list, container, false);
        // The layout manager and adapter are attached later, in display, once data has arrived.
        recyclerView = rootView.findViewById(R.id.recycler);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each new view issues a fresh request, so coming back after the view was destroyed loads
        // the list again.
        requestVipZoneList();
    }

    @Override
    public void onResume() {
        super.onResume();
        getHomeActivity().setToolbarScrollFlag(0);
        // shown from the home tab without changeFragment, so it takes the activity's events itself
        getHomeActivity().currentFragment = this;
    }

    @Override
    public void onDownload(int type, MagazineDownloadData data) {
        // Only MSG_UNZIP_DONE refreshes the grid. Every other type is ignored.
        switch(type) {
            case MagazineDownloadNotificationService.MSG_UNZIP_DONE:
                // The adapter's data is not reloaded; existing rows are only rebound.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onDeleted(String idx) {
        // Unlike the other handlers, this one posts its refresh to the UI thread, and it needs the
        // fragment to still be attached so getActivity is non-null.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onLoginStateChanged() {
        adapter.notifyDataSetChanged();
    }

    public void requestVipZoneList() {
        ApiFactory.getMagazineApi()
                .getVipList("MAXIM", 1000)
                .enqueue(new Callback<MagazineApi.VipListResponse>() {
                    @Override
                    public void onResponse(Call<MagazineApi.VipListResponse> call, Response<MagazineApi.VipListResponse> response) {
                        // A screen left before the reply has nothing to show it in.
                        if (!isAdded()) {
                            return;
                        }
                        // Retrofit gives a null body for non-success HTTP codes; those replies,
                        // and results not marked ok, end here without any message.
                        MagazineApi.VipListResponse magazineResponses = response.body();
                        log.info("magazine responses: {}", magazineResponses);

                        if (magazineResponses == null || magazineResponses.getResult() == null || !magazineResponses.getResult().isOk()) {
                            return;
                        }

                        // Each successful reply builds a new adapter and layout manager, replacing
                        // any earlier ones.
                        display(magazineResponses.getList());
                    }

                    @Override
                    public void onFailure(Call<MagazineApi.VipListResponse> call, Throwable t) {
                        log.error("Failed to request VIP zone list", t);
                        // Network and parsing failures show a toast, and the request is not
                        // retried.
                        Utils.showToast(R.string.faillure_to_server_query);
                    }
                });
    }

    void display(List<MagazineApi.Vip> list) {
        // With is_tablet true the grid has 3 columns; otherwise it has 2.
        GridLayoutManager manager = getResources().getBoolean(R.bool.is_tablet) ? new GridLayoutManager(getContext(), 3) : new GridLayoutManager(getContext(), 2);
        adapter = new VipUnitAdapter((HomeActivity) getActivity(), list, new VipUnitAdapter.OnItemSelectionListener() {
            @Override
            public <T>void onSelected(T item) {

                Bundle args = new Bundle();
                // The cast relies on the adapter passing only Vip items, which its cover handler
                // does.
                args.putSerializable("vip", (MagazineApi.Vip) item);

                VipDetailDialogFragment dialog = new VipDetailDialogFragment();
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "detail");
            }

            @Override
            public void onDownloading() {
                // Progress stays visible until onDownloaded, which comes when the task ends.
                getHomeActivity().showProgress();
            }

            @Override
            public void onDownloaded() {
                // Called after both success and failure, because the adapter reports onDownloaded
                // on every completion.
                getHomeActivity().hideProgress();
            }

        });
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The cast assumes the host is a HomeActivity, and the result is null once the fragment is
     * detached.
     */
    HomeActivity getHomeActivity() {
        return (HomeActivity)getActivity();
    }
}
