/*
 * Shows one image page: either a bundled drawable, or a picture that Glide loads from a URL. When
 * the page is built with a HomeActivity, a tap opens that activity's magazine detail dialog for
 * its seq. Each constructor writes its fields into the arguments Bundle and onCreate reads them
 * back. onCreateView wires the tap and onViewCreated picks the image source. Only a flag goes into
 * the arguments, not the activity, so onCreate looks the activity up again.
 */
package com.selrivo.android.ui.detail;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selrivo.android.R;
import com.selrivo.android.ui.home.HomeActivity;

public class ImageFragment extends Fragment {

    HomeActivity homeActivity;

    /**
     * Magazine sequence passed to showMagazineDetailDialog on tap; pages built without a
     * HomeActivity get -1.
     */
    int seq;

    int resId;
    String url;
    ImageView imageView;

    /**
     * Sets no arguments, yet onCreate reads getArguments() with no null check, so an instance
     * needs the arguments the other constructors write.
     */
    public ImageFragment() {
    }

    public ImageFragment(int resId) {
        seq = -1;
        url = "";
        this.resId = resId;
        keepInArguments();
    }

    public ImageFragment(String url) {
        seq = -1;
        resId = -1;
        this.url = url;
        keepInArguments();
    }

    public ImageFragment(HomeActivity homeActivity, String url, int seq) {
        resId = -1;
        this.homeActivity = homeActivity;
        this.url = url;
        this.seq = seq;
        keepInArguments();
    }

    /**
     * A page that Android recreates is built with no arguments: it gets its fields back from here.
     */
    private void keepInArguments() {
        Bundle args = new Bundle();
        args.putInt("resId", resId);
        args.putString("url", url);
        args.putInt("seq", seq);
        // Only whether an activity was given is kept; when this is true, onCreate casts
        // getActivity() to HomeActivity, so a tappable page must live in a HomeActivity.
        args.putBoolean("tappable", homeActivity != null);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resId = getArguments().getInt("resId");
        url = getArguments().getString("url");
        seq = getArguments().getInt("seq");
        if (getArguments().getBoolean("tappable")) {
            homeActivity = (HomeActivity) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.image_fragment, container, false);
        imageView = (ImageView)rootView.findViewById(R.id.image);
        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (homeActivity != null) {
                    homeActivity.showMagazineDetailDialog(seq);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A resId above 0 wins; the url and HomeActivity constructors set -1, so they load the url
        // through Glide, show img_main_tmp until it arrives and cache results on disk.
        if (resId > 0)
            imageView.setImageResource(resId);
        else
            Glide.with(this.getContext()).load(Uri.parse(url)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.img_main_tmp).into(imageView);
    }

}
