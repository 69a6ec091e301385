/*
 * Shows magazine details as a full-screen dialog that hosts a MagazineDetailFragment child marked
 * isPopup. A back button and the top bar close it, and a subscribe button opens a web page. The
 * data model and change listener must be set before onActivityCreated, which hands them to the
 * child; the model is passed only when the dialog has no arguments of its own. updateProgress and
 * updateButtons forward to that child, so they rely on it having been created.
 */
package com.selrivo.android.ui.detail;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.selrivo.android.R;
import com.selrivo.android.helper.OpenUrlHelper;
import com.selrivo.android.ui.ActivityBase;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.util.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MagazineDetailDialogFragment extends DialogFragment {

    Logger log = LoggerFactory.getLogger(getClass());
    MagazineDetailFragment fragment;
    MagazineDetailFragment.OnDataChangeListener onDataChangeListener;
    /**
     * Handed to the child only when getArguments() is null.
     */
    MagazineDataModel magazineDataModel;

    public void setOnDataChangeListener(MagazineDetailFragment.OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    public void setMagazineDataModel(MagazineDataModel magazineDataModel) {
        this.magazineDataModel = magazineDataModel;
    }
    public void setMagazineDataModel(MagazineDataModel magazineDataModel, MagazineDetailFragment.OnDataChangeListener onDataChangeListener) {
        this.magazineDataModel = magazineDataModel;
        this.onDataChangeListener = onDataChangeListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_magazine_detail, container, false);
        ImageView backButton = (ImageView)rootView.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        RelativeLayout layoutTop = (RelativeLayout) rootView.findViewById(R.id.layout_top);
        layoutTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ImageView subscribeButton = (ImageView)rootView.findViewById(R.id.iv_subscribe);
        // Offline, the button is hidden but keeps its listener, so only its visibility stops taps.
        if (!Utils.isOnline()) {
            subscribeButton.setVisibility(View.GONE);
        }
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenUrlHelper.openWebPage(getActivity(), "https://www.publisher.example/m/contents/dps.php");
            }
        });

        // The host activity must be an ActivityBase; a subscribed user sees the disabled drawable
        // and taps do nothing.
        if (((ActivityBase)getActivity()).isSubscribed()) {
            subscribeButton.setEnabled(false);
            subscribeButton.setClickable(false);
            subscribeButton.setImageDrawable(getContext().getDrawable(R.drawable.menu_sub_disable));
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The child is created and fragment assigned only on a fresh start; when state is restored
        // this branch is skipped, so the forwarding methods below need a dialog that went through
        // this path.
        if (savedInstanceState == null) {
            fragment = new MagazineDetailFragment();
            Bundle args = new Bundle(1);
            args.putBoolean("isPopup", true);
            fragment.setArguments(args);
            fragment.setOnDataChangeListener(onDataChangeListener);

            // When this dialog has its own arguments, the child gets those too, next to isPopup.
            if (getArguments() != null) {
                args.putAll(getArguments());
            } else if (this.magazineDataModel != null) {
                fragment.setMagazineDataModel(magazineDataModel);
            }

            getChildFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();

        }
    }

    public void show(FragmentManager manager, String tag) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set here, before the dialog is built, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, once the dialog window exists, and stretches it to MATCH_PARENT in
        // both directions.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * Relays a download command and its data to the child, which exists only after
     * onActivityCreated ran on a fresh start.
     */
    public void updateProgress(int cmd, MagazineDownloadData magazine) {
        fragment.updateProgress(cmd, magazine);
    }

    public void updateButtons() {
        fragment.updateButtons();
    }
}
