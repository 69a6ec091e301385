/*
 * Shows one VIP item, read in onCreate from the Serializable "vip" argument, as a full-screen
 * dialog. onCreateView builds a download URL from the item's fields. Glide loads it into a cover
 * image and into a zoomable PhotoView in an overlay, which a tap on the cover opens and the close
 * icon hides. Download and share both fetch that URL to a file through ImageDownloader and show a
 * progress overlay. Their callbacks then either ask the media scanner to index the file or open a
 * share chooser. Back, logo and list all dismiss; the subscribe button opens a web page unless the
 * user is subscribed.
 */
package com.selrivo.android.ui.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.selrivo.android.R;
import com.selrivo.android.api.MagazineApi;
import com.selrivo.android.helper.ImageDownloader;
import com.selrivo.android.helper.OpenUrlHelper;
import com.selrivo.android.ui.ActivityBase;
import com.selrivo.android.ui.home.HomeActivity;

import java.io.File;

public class VipDetailDialogFragment extends DialogFragment {

    MagazineApi.Vip vip;
    LinearLayout layoutProgress;
    ImageView btnClose;
    RelativeLayout layoutFull;
    /**
     * Path joined after the file host in the download URL, with a slash between them.
     */
    final String DOWNLOAD_PREFIX = "request/vip_download.do";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_vip_detail, container, false);
        layoutProgress = rootView.findViewById(R.id.layout_progress);
        layoutFull = (RelativeLayout) rootView.findViewById(R.id.layout_cover_full);
        btnClose = (ImageView)rootView.findViewById(R.id.iv_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutFull.setVisibility(View.GONE);
            }
        });
        ImageView back = (ImageView)rootView.findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ImageView logo = (ImageView)rootView.findViewById(R.id.iv_mx_3_logo_dmd);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);
        // The title and the URL below both read vip, so a dialog without a "vip" argument has
        // nothing to show here.
        title.setText(vip.getVipTitle());
        Log.d("vip", vip.toString());
        ImageView cover = (ImageView) rootView.findViewById(R.id.iv_cover);
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay holding the zoomable copy covers the screen until iv_close hides it.
                layoutFull.setVisibility(View.VISIBLE);
            }
        });
        PhotoView coverFull = (PhotoView)rootView.findViewById(R.id.iv_cover_full);
        // Only the download name goes through Uri.encode, so "a b.jpg" becomes "a%20b.jpg"; the
        // gubun, seq and group values are inserted as their plain string form.
        String url = String.format("%s/%s?VIP_FILE_DOWNLOAD_NAME=%s&VIP_FILE_GUBUN=%s&VIP_SEQ=%s&GROUP_CD=%s", "http://files.publisher.example:8091", DOWNLOAD_PREFIX, Uri.encode(vip.getVipFileDownloadName()), vip.getVipFileGubun(), vip.getVipSeq(), vip.getGroupCd());
        // The same URL feeds both views, and Glide caches the result on disk as well as in memory.
        Glide.with(this.getContext()).load(Uri.parse(url)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(cover);
        Glide.with(this.getContext()).load(Uri.parse(url)).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(coverFull);
        LinearLayout btnList = (LinearLayout) rootView.findViewById(R.id.btn_list);
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        LinearLayout btnDownload = (LinearLayout) rootView.findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local file name is the seq text followed by the download name, so seq 12 and
                // cover.jpg give 12cover.jpg; share uses the same name.
                new ImageDownloader(getActivity(), url, vip.getVipSeq() + vip.getVipFileDownloadName(), new ImageDownloader.OnCompletedListener() {
                    @Override
                    public void onCompleted(String path) {
                        // Nothing is left to update once the dialog is gone.
                        if (getActivity() == null) {
                            return;
                        }
                        // The overlay is hidden through runOnUiThread whichever thread delivers
                        // the result. It is hidden before the null check, so it goes away on every
                        // outcome while the dialog shows.
                        getActivity().runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                layoutProgress.setVisibility(View.GONE);
                            }
                        });
                        // A null path ends in the failure toast, and no scan is requested.
                        if (path == null) {
                            Toast.makeText(getActivity(), "다운로드에 실패하였습니다.\n잠시후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.d("download", path + "");
                        try {
                            // Asks the media scanner to index the saved file so gallery apps can
                            // list it; any exception here ends in the failure toast instead.
                            Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            i.setData(Uri.fromFile(new File(path)));
                            getActivity().sendBroadcast(i);
                            Toast.makeText(getActivity(), "이미지가 다운로드되어 갤러리에 저장되었습니다.", Toast.LENGTH_SHORT).show();
                        }
                        catch (Exception e) {
                            Toast.makeText(getActivity(), "다운로드에 실패하였습니다.\n잠시후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute();
                // The progress overlay covers the dialog until the callback hides it.
                layoutProgress.setVisibility(View.VISIBLE);
            }
        });

        LinearLayout btnShare = (LinearLayout) rootView.findViewById(R.id.btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ImageDownloader(getActivity(), url, vip.getVipSeq() + vip.getVipFileDownloadName(), new ImageDownloader.OnCompletedListener() {
                    @Override
                    public void onCompleted(String path) {
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                layoutProgress.setVisibility(View.GONE);
                            }
                        });
                        // Same handling as in the download callback, with its own failure toast
                        // text.
                        if (path == null) {
                            Toast.makeText(getActivity(), "공유에 실패하였습니다.\n잠시후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            Log.d("download", path + "");
                            Uri uri = Uri.fromFile(new File(path));
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.putExtra(Intent.EXTRA_TEXT, "MAXIM 공유 : http://play.google.com/store/apps/details?id=com.selrivo.android");
                            if (vip.getVipFileDownloadName().toLowerCase().endsWith(".gif")) {
                                intent.setType("image/gif");
                            }
                            else {
                                intent.setType("image/*");
                            }
                            // A failure while building the intent or starting the chooser is
                            // caught below and shown with the same toast as a null path.
                            getActivity().startActivity(Intent.createChooser(intent, "MAXIM 공유"));
                        }
                        catch (Exception e) {
                            Toast.makeText(getActivity(), "공유에 실패하였습니다.\n잠시후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }).execute();
                layoutProgress.setVisibility(View.VISIBLE);
            }
        });

        ImageView subscribe = (ImageView) rootView.findViewById(R.id.iv_subscribe);
        subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenUrlHelper.openWebPage(VipDetailDialogFragment.this.getActivity(), "https://www.publisher.example/m/contents/dps.php");
            }
        });
        // The host must be an ActivityBase; subscribed users see the disabled drawable and cannot
        // tap the button.
        if (((ActivityBase)getActivity()).isSubscribed()) {
            subscribe.setEnabled(false);
            subscribe.setClickable(false);
            subscribe.setImageDrawable(getContext().getDrawable(R.drawable.menu_sub_disable));
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before the dialog is built, so the full-screen style takes effect.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        Bundle extras = getArguments();
        // Arguments without "vip" leave the field null, yet onCreateView reads it right away.
        if (extras != null && extras.containsKey("vip")) {
            vip = (MagazineApi.Vip) extras.getSerializable("vip");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stretches the dialog window to full screen on each resume.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    HomeActivity getHomeActivity() {
        return (HomeActivity)getActivity();
    }

}
