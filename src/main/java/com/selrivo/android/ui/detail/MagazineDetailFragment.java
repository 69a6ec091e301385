/*
 * Shows one magazine issue's detail screen: title, publication info, description, a swipeable
 * pager of main images and an optional video, and buttons to buy, download, read, delete, preview,
 * subscribe, and save or share the current image. The magazine arrives either from a server lookup
 * by magazine_seq, which onResume starts when the sequence is positive, or as a model handed in
 * through setMagazineDataModel. display() fills the text, starts DownloadAndPlayTask to fetch or
 * reuse a cached video, and that task's result rebuilds the pager through initPager. Download and
 * unzip progress reaches the fragment from outside through updateProgress. updateButtons
 * recomputes the whole button set from the shared MagazineDataStore, the hosting HomeActivity and
 * the content file on disk, and nearly every action ends by calling it.
 */
package com.selrivo.android.ui.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.artifex.mupdf.AsyncTask;
import com.selrivo.android.MainApplication;
import com.selrivo.android.R;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.api.MagazineApi;
import com.selrivo.android.api.MagazineApiWrapper;
import com.selrivo.android.config.SettingsManager;
import com.selrivo.android.detail.TimeModel;
import com.selrivo.android.helper.ImageDownloader;
import com.selrivo.android.helper.OpenUrlHelper;
import com.selrivo.android.ui.ActivityBase;
import com.selrivo.android.ui.home.ContentsPagerAdapter;
import com.selrivo.android.ui.home.HomeActivity;
import com.selrivo.android.ui.home.MagazineDataStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import kr.co.telredex.magazine.common.database.MagazineProviderUtils;
import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.model.MagazineThumbnail;
import kr.co.telredex.magazine.common.service.MagazineDownloadNotificationService;
import kr.co.telredex.magazine.common.util.ConfigUtils;
import kr.co.telredex.magazine.common.util.Directory;
import kr.co.telredex.magazine.common.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MagazineDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Path segment placed after the download host in the URL format used by DownloadAndPlayTask
     * and initPager, so every per-thumbnail download URL is built from it.
     */
    final String MAIN_DOWNLOAD = "request/mainDownload.do";

    private static final int DP = 24;

    /***
     * state flag definition
     */
    public interface OnDataChangeListener {
        /**
         * 0: deleted
         **/
        int DELETED = 0;
        /**
         * 1: purchased
         */
        int PURCHASED = 1;
        /**
         * 2: download
         */
        int DOWNLOAD = 2;


        /**
         * callback when data changes
         */
        void onChanged(int state);
    }

    /**
     * The logger is looked up with getClass(), so a subclass logs under its own runtime class
     * name, not this one.
     */
    Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Stays -1 unless the arguments or saved state supply a value. A positive value makes onResume
     * fetch the magazine from the server; zero or below means the model was handed in, and
     * isFromLibrary reports true.
     */
    int magazine_seq = -1;
    /**
     * Chooses the popup layout in onCreateView, swaps which title view and sub menu are shown,
     * hides the dummy layout, and decides which ImageFragment constructor initPager uses.
     */
    boolean isPopup = false;

    /**
     * Saves under "isPopup" and "magazineseq", the keys onCreate reads back on restore; the
     * argument key "magazine_seq" is different, so a rename must match whichever side it belongs
     * to.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isPopup", isPopup);
        outState.putInt("magazineseq", magazine_seq);
    }

    /**
     * True for any sequence of zero or below, for example the default -1. updateButtons then
     * treats the magazine as owned, hiding the preview button and offering read or download
     * instead of a price.
     */
    boolean isFromLibrary() {
        return magazine_seq <= 0;
    }

    ProgressBar mProgress;
    TextView mTvTitle, mTvTitle2, mTvModelName, mTvModelTitle, mTvInfo, mTvDescription, mTv3mPreview;
    View mLayoutBtnContainer;
    View mLayoutLogoContainer;
    LinearLayout mBtnDownloadImage, mBtnShareImage;
    ViewPagerIndicator indicator;
    LinearLayout mLlDescriptionContainer;

    TextView mBtnRegularSubscription, mBtnSubscribeReadOrDown, mBtnCancelOrDelete;
    LinearLayout mBtn3mPreview;
    RelativeLayout mDownloadGuide;

    ConstraintLayout dummy;

    LinearLayout layoutProgress ;

    LinearLayout layoutSubMenu;

    ViewPager viewPager;
    /**
     * The page the user is looking at now. initPager sets it to the first page and onPageSelected
     * updates it; while the URL is empty the image download and share buttons return without doing
     * anything.
     */
    String mainImageUrl = "";
    String mainImageFileName = "";
    /**
     * Parallel lists indexed by pager position: entry i holds the download URL and local file name
     * of page i. Both are cleared and refilled together in initPager.
     */
    List<String> mainImageUrlArray = new ArrayList<String>();
    List<String> mainImageFileNameArray = new ArrayList<String>();

    /**
     * May stay null; every call site checks it first. The DELETED event is fired from the delete
     * task's doInBackground, so a listener can be called off the main thread.
     */
    OnDataChangeListener onDataChangeListener;

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * Null until set by the caller or filled by requestMagazines. updateButtons may swap it for
     * the instance with the same sequence held in the shared data store, so later changes such as
     * setContentPath land on that shared object.
     */
    MagazineDataModel magazineDataModel;

    /**
     * Recomputed by updateButtons from the time record of this title; true when no record exists
     * or its completed value is 0.
     */
    boolean canSee3m = false ;
    /**
     * Set to true only after a download started from the preview button; requestDownload clears
     * it, and the MSG_UNZIP_DONE handler reads it to decide how the finished file opens.
     */
    boolean is3mView = false;
    TimeModel timeModel = null;

    /**
     * Only stores the model; nothing is redrawn until display() runs, which onResume does when
     * magazine_seq is not positive.
     */
    public void setMagazineDataModel(MagazineDataModel magazineDataModel) {
        this.magazineDataModel = magazineDataModel;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; inputs
     * come through arguments or saved state, read in onCreate.
     */
    public MagazineDetailFragment() {
    }

    /**
     * Casts the host; this throws ClassCastException if the fragment sits in another activity type
     * and returns null once the fragment is detached.
     */
    HomeActivity getHomeActivity() {
        return ((HomeActivity) getActivity());
    }

    /**
     * Saved state wins over the arguments, so a recreated fragment keeps the values it had instead
     * of the values it was first created with.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isPopup = savedInstanceState.getBoolean("isPopup");
            magazine_seq = savedInstanceState.getInt("magazineseq");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                isPopup = bundle.getBoolean("isPopup");
                // Without the key, magazine_seq keeps its default -1 and the fragment works in
                // library mode from a handed-in model.
                if (bundle.containsKey("magazine_seq")) {
                    magazine_seq = bundle.getInt("magazine_seq", -1);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View.OnClickListener descOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeActivity().showMagazineDetailDialog(magazine_seq);
            }
        };

        View rootView;
        // The popup and inline layouts must both provide every view id looked up below, since each
        // lookup result is used without a null check.
        if (isPopup) {
            rootView = inflater.inflate(R.layout.fragment_magazine_detail_popup, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_magazine_detail, container, false);
        }
        mLlDescriptionContainer = rootView.findViewById(R.id.ll_description_container);

        mBtnRegularSubscription = rootView.findViewById(R.id.btn_regular_subscribe);
        mBtnSubscribeReadOrDown = rootView.findViewById(R.id.btn_subscribe_read_or_down);
        mBtnCancelOrDelete = rootView.findViewById(R.id.btn_delete_or_cancel);
        mBtn3mPreview = rootView.findViewById(R.id.btn_3m_preview);
        mTv3mPreview = rootView.findViewById(R.id.tv_3m_text);
        mProgress = rootView.findViewById(R.id.progress);
        mDownloadGuide = rootView.findViewById(R.id.layout_download_guid);

        mTvTitle = rootView.findViewById(R.id.tv_title);
        mTvTitle2 = rootView.findViewById(R.id.tv_title2);
        mTvModelName = rootView.findViewById(R.id.tv_model_name);
        mTvModelTitle = rootView.findViewById(R.id.tv_model_title);
        mTvInfo = rootView.findViewById(R.id.tv_info);
        mTvDescription = rootView.findViewById(R.id.tv_description);
        // A ScrollingMovementMethod lets the description TextView scroll its own text when it is
        // longer than the view.
        mTvDescription.setMovementMethod(new ScrollingMovementMethod());
        mLayoutBtnContainer = rootView.findViewById(R.id.layout_btn_container);
        mLayoutLogoContainer = rootView.findViewById(R.id.layout_logo_container);
        mBtnDownloadImage = rootView.findViewById(R.id.btn_download_image);
        mBtnShareImage = rootView.findViewById(R.id.btn_share_image);

        // Tapping the inline title opens the detail dialog in HomeActivity for the same
        // magazine_seq.
        mTvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeActivity().showMagazineDetailDialog(magazine_seq);
            }
        });

        mBtnDownloadImage.setOnClickListener(this);
        mBtnShareImage.setOnClickListener(this);

        layoutSubMenu = rootView.findViewById(R.id.layout_sub_menu);

        // The popup shows the second title and the sub menu; the inline screen shows the clickable
        // first title and hides the sub menu.
        if (isPopup) {
            mTvTitle.setVisibility(View.GONE);
            mTvTitle2.setVisibility(View.VISIBLE);
            layoutSubMenu.setVisibility(View.VISIBLE);
        }
        else {
            mTvTitle.setVisibility(View.VISIBLE);
            mTvTitle2.setVisibility(View.GONE);
            layoutSubMenu.setVisibility(View.GONE);
        }

        viewPager = rootView.findViewById(R.id.viewpager);
        indicator = (ViewPagerIndicator) rootView.findViewById(R.id.circle_indicator);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        mBtnRegularSubscription.setOnClickListener(this);
        mBtnSubscribeReadOrDown.setOnClickListener(this);
        mBtnCancelOrDelete.setOnClickListener(this);
        mBtn3mPreview.setOnClickListener(this);
        rootView.findViewById(R.id.tv_reader_story).setOnClickListener(this);
        rootView.findViewById(R.id.tv_editor).setOnClickListener(this);

        // The bar runs from 0 to 100, the same range as the percentage delivered by
        // MSG_DOWNLOADING in updateProgress.
        mProgress.setMax(100);
        mProgress.setProgress(0);

        // The pager's own view state is not saved or restored with the parent hierarchy, because
        // initPager rebuilds its adapter from the magazine data after every display.
        viewPager.setSaveFromParentEnabled(false);

        List<Fragment> fragments = new ArrayList<>();

        // A single loading placeholder page fills the pager until initPager replaces the adapter
        // with the real pages.
        ImageFragment fragment = new ImageFragment(R.drawable.img_main_loading);
        fragments.add(fragment);
        ContentsPagerAdapter adapter = new ContentsPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        // The indicator starts with one dot for the placeholder; initPager resets the count and
        // hides the indicator when fewer than two pages remain.
        indicator.setCount(fragments.size());
        indicator.setupWithViewPager(viewPager);

        dummy = rootView.findViewById(R.id.layout_dummy);
        // The dummy layout is hidden only in the popup; the inline layout keeps it.
        if (isPopup) {
            dummy.setVisibility(View.GONE);
        }

        // Overlay shown while an image download or share runs. Its click listener routes into
        // onClick, where its id matches no case, so taps on the overlay are absorbed instead of
        // reaching the buttons behind it.
        layoutProgress = (LinearLayout) rootView.findViewById(R.id.layout_progress) ;
        layoutProgress.setOnClickListener(this);

        layoutProgress.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Runs on every resume, not only the first: a positive sequence refetches the magazine from
     * the server, otherwise the held model is displayed again. Either way display() restarts the
     * video task and rebuilds the pager.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (magazine_seq > 0) {
            requestMagazines();
        } else {
            display();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shared handler for every button. Without a model it only shows a toast; otherwise it looks
     * up the content path and file once before the switch, and each case below uses them.
     */
    @Override
    public void onClick(View v) {
        if (magazineDataModel == null) {
            Utils.showToast("Magazine not found.");
            return;
        }

        String magazinePath = getHomeActivity().getProviderUtils().getContentPath(magazineDataModel);
        File magazineFile ;

        magazineFile = getHomeActivity().getProviderUtils().getContentFile(magazineDataModel);

        switch (v.getId()) {
            // With canSee3m false, the preview time is used up, so a confirmation dialog offers
            // the purchase; with canSee3m true, a saved file opens in the viewer and a missing one
            // is downloaded first.
            case R.id.btn_3m_preview:
                if(!canSee3m)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(null);
                    builder.setMessage("얼마 안하는데\n질러볼까?");
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The yes handler repeats the purchase steps of the buy button; when
                            // the magazine is already free or purchased it does nothing and the
                            // dialog just closes.
                            boolean isFree = MainApplication.getInstance().getMagazineDataStore().isFree(magazineDataModel);
                            boolean isPurchased = MainApplication.getInstance().getMagazineDataStore().isPurchased(magazineDataModel);

                            String storeCode = magazineDataModel.getStoreCode();

                            if (!isFree && !isPurchased) {
                                try {
                                    // When in-app billing is not set up, an error dialog replaces
                                    // the purchase and the handler returns.
                                    if (!getHomeActivity().ismIabSetup() && !isFree) {
                                        AlertDialog.Builder adialog = new AlertDialog.Builder(getActivity());
                                        adialog.setCancelable(true);
                                        adialog.setMessage(R.string.inapp_billing_error);
                                        adialog.show();
                                        return;
                                    }
                                    getHomeActivity().purchase(storeCode);
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                else {

                    // A null path becomes an empty string so startPdfViewer always receives a
                    // non-null string.
                    if (magazinePath == null) {
                        magazinePath = "";
                    }

                    if(magazineFile.exists()) {
                        // Passes false, the same value the MSG_UNZIP_DONE handler passes as
                        // isFullMagazine for a preview; the read button passes true.
                        getHomeActivity().startPdfViewer(magazinePath, magazineDataModel.getTitle(), false);
                    }
                    else {
                        // When HomeActivity refuses the download, the method returns so is3mView
                        // is not set for a download that never started.
                        if(!requestDownload(magazineDataModel)) {
                            return;
                        }
                        // Must stay after requestDownload, because requestDownload resets is3mView
                        // to false on every call. The MSG_UNZIP_DONE handler reads this
                        // flag to open the finished file as a preview instead of the full
                        // magazine.
                        is3mView = true;
                    }
                }
                break;

            // The same button means delete when the content file exists and cancel when it does
            // not: deleting asks for confirmation and runs in the background, cancelling removes
            // the magazine from HomeActivity's download list at once.
            case R.id.btn_delete_or_cancel:
                if (magazineFile.exists()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setTitle(R.string.title);
                    builder.setMessage(R.string.delete_contents);
                    builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // onPreExecute shows HomeActivity's progress, doInBackground removes
                            // the saved page, the bookmark entry and the file and updates
                            // ownership data, and publishProgress moves back to the main thread to
                            // hide the progress and refresh the buttons.
                            new AsyncTask<Void, Void, Void>() {

                                @Override
                                protected void onPreExecute() {
                                    super.onPreExecute();
                                    showDialog();
                                }

                                @Override
                                protected Void doInBackground(Void... voids) {
                                    // The path is looked up again here rather than reusing
                                    // magazinePath from the click, so the background work uses the
                                    // value current when the task runs.
                                    String path = getHomeActivity().getProviderUtils().getContentPath(magazineDataModel);

                                    // The key is the last path segment: "/files/abc/12.pdf" gives
                                    // "12.pdf", and a path with no '/' such as "12.pdf" is used
                                    // whole.
                                    int index = path.lastIndexOf('/');
                                    String key;

                                    if (index == -1) {
                                        // path does not contain '/', just get entire url
                                        key = path;
                                    } else {
                                        key = path.substring(index + 1);
                                    }

                                    String contentKey = new String(key);

                                    String magazineTitle = magazineDataModel.getTitle();
                                    // The saved reading position is stored under title + "_page_"
                                    // + key, for example a title "June" with key "12.pdf" gives
                                    // "June_page_12.pdf", and is removed with the file.
                                    ConfigUtils.getInstance().remove(magazineTitle + "_page_" + contentKey);

                                    // The bookmark file holds one JSON object keyed by content
                                    // key. The whole file is read, the entry for this magazine is
                                    // removed and the file is rewritten; a missing file only logs
                                    // a warning and a parse or read failure logs and leaves the
                                    // file as it was.
                                    String dirPath = Directory.getInternalFilesDirPath();
                                    File file = new File(dirPath, "bookmark");
                                    if (file.exists()) {
                                        try {
                                            StringBuilder builder = new StringBuilder();
                                            String line;
                                            FileReader reader = new FileReader(file);
                                            BufferedReader bufferedReader = new BufferedReader(reader);
                                            while ((line = bufferedReader.readLine()) != null) {
                                                builder.append(line).append('\n');
                                            }

                                            String bookmark = builder.toString();
                                            JSONObject jsonObject = new JSONObject(bookmark);
                                            jsonObject.remove(contentKey);
                                            bookmark = jsonObject.toString();

                                            FileOutputStream fout = new FileOutputStream(file);
                                            fout.write(bookmark.getBytes());
                                            fout.close();
                                        } catch (JSONException e) {
                                            log.error("failed", e);
                                        } catch (IOException e) {
                                            log.error("failed to read file. file={}", file, e);
                                        }
                                    } else {
                                        log.warn("file not exists. file={}", file);
                                    }

                                    // The content file is deleted after its page and bookmark
                                    // records, and only when it still exists.
                                    File deleteFile = new File(path);
                                    if (deleteFile.exists()) {
                                        deleteFile.delete();
                                    }

                                    // A free magazine is removed from HomeActivity entirely by
                                    // index. A purchased one opened by sequence, or a library one
                                    // with the purchase-and-subscribe flag, keeps its entry with
                                    // an empty content path so it can be downloaded again.
                                    if (getDataStore().isFree(magazineDataModel)) {
                                        getHomeActivity().removeMagazine(magazineDataModel.getMagazineIdx());

                                    } else if (magazine_seq > 0) {
                                        if (getDataStore().isPurchased(magazineDataModel)) {
                                            magazineDataModel.setContentPath("");
                                            getHomeActivity().removeMagazinePath(magazineDataModel);
                                        }
                                    } else {
                                        if (magazineDataModel.isPurchaseAndSubscribe()) {
                                            magazineDataModel.setContentPath("");
                                            getHomeActivity().removeMagazinePath(magazineDataModel);
                                        }
                                    }

                                    // This runs on the background thread, so the listener is
                                    // called off the main thread.
                                    if (onDataChangeListener != null) {
                                        onDataChangeListener.onChanged(OnDataChangeListener.DELETED);
                                    }

                                    // doInBackground cannot touch views, so publishProgress hands
                                    // control to onProgressUpdate on the main thread, which hides
                                    // the progress and redraws the buttons.
                                    publishProgress(voids);

                                    return null;
                                }

                                @Override
                                protected void onProgressUpdate(Void... values) {
                                    dismissDialog();
                                    updateButtons();
                                }

                                @Override
                                protected void onPostExecute(Void aVoid) {
                                    // onPostExecute and onCancelled also hide the progress, so it
                                    // is dismissed even if onProgressUpdate never ran.
                                    super.onPostExecute(aVoid);
                                    dismissDialog();
                                }

                                @Override
                                protected void onCancelled(Void aVoid) {
                                    super.onCancelled(aVoid);
                                    dismissDialog();
                                }

                                void dismissDialog() {
                                    getHomeActivity().hideProgress();
                                }

                                void showDialog() {
                                    getHomeActivity().showProgress();
                                }
                            }.execute();
                        }
                    });
                    // A null listener on the negative button just closes the dialog.
                    builder.setNegativeButton(android.R.string.no, null);
                    builder.create().show();
                }
                else {
                    // No file means a download is running or queued, so the button cancels it and
                    // the buttons are redrawn right away.
                    getHomeActivity().removeMagazineDownloadList(magazineDataModel);
                    updateButtons();
                }

                break;

            // Downloads the current pager page's image into the gallery. Nothing happens until
            // initPager has set mainImageUrl.
            case R.id.btn_download_image: {
                if (mainImageUrl == null || mainImageUrl.isEmpty()) return;

                // The listener hides the overlay first in every outcome; a null file path means
                // the download failed and only a toast is shown.
                new ImageDownloader(getActivity(), mainImageUrl, mainImageFileName, new ImageDownloader.OnCompletedListener() {
                    @Override
                    public void onCompleted(String file_path) {
                        layoutProgress.setVisibility(View.GONE);

                        if (file_path == null) {
                            Toast.makeText(getActivity(), "다운로드에 실패하였습니다.\n잠시후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.d("download", "" + file_path);
                        try {
                            // scan saved file
                            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            File file = new File(file_path);
                            Uri contentUri = Uri.fromFile(file);
                            scanIntent.setData(contentUri);
                            getActivity().sendBroadcast(scanIntent);
                            Toast.makeText(getActivity(), "이미지가 다운로드되어 갤러리에 저장되었습니다.", Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            try {
                                Toast.makeText(getActivity(), "다운로드에 실패하였습니다.\n잠시후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                            } catch (Exception ex) {
                            }
                        }
                    }
                }).execute();

                // The overlay is shown after execute() starts the download, and the completion
                // listener hides it again.
                layoutProgress.setVisibility(View.VISIBLE);
            }
            break;

            // Downloads the current page's image the same way, then hands it to a share chooser; a
            // failed download or any exception while building the intent ends in a toast.
            case R.id.btn_share_image: {
                if (mainImageUrl == null || mainImageUrl.isEmpty()) return;

                new ImageDownloader(getActivity(), mainImageUrl, mainImageFileName, new ImageDownloader.OnCompletedListener() {
                    @Override
                    public void onCompleted(String file_path) {

                        layoutProgress.setVisibility(View.GONE);

                        if (file_path == null) {
                            Toast.makeText(getActivity(), "공유에 실패하였습니다.\n잠시후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Log.d("download", "" + file_path);
                        try {
                            File file = new File(file_path);
                            Uri uri = Uri.fromFile(file);

                            // FLAG_ACTIVITY_NEW_TASK is set on the share intent, the file goes in
                            // as EXTRA_STREAM and a fixed text with a store link goes in as
                            // EXTRA_TEXT.
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.putExtra(Intent.EXTRA_TEXT, "MAXIM 공유 : http://play.google.com/store/apps/details?id=com.selrivo.android");

                            // Only a ".gif" extension gives image/gif. For example, "12cover.gif"
                            // gets type image/gif.
                            if (mainImageFileName.toLowerCase().endsWith(".gif")) {
                                share.setType("image/gif");
                            } else {
                                share.setType("image/*");
                            }
                            getActivity().startActivity(Intent.createChooser(share, "MAXIM 공유"));

                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "공유에 실패하였습니다.\n잠시후 다시 시도하세요.", Toast.LENGTH_SHORT).show();
                        }
                    }

                }).execute();

                layoutProgress.setVisibility(View.VISIBLE);
            }
            break;

            /***
             * 정기구독신청
             */
            case R.id.btn_regular_subscribe:

                // Asks HomeActivity whether a subscription covers this issue's publication date;
                // if so only an info dialog is shown.
                boolean subscribeYn = getHomeActivity().isSubscribed(magazineDataModel.getPblicteDate());
                log.debug("subscribeYn:{}", subscribeYn);

                if (subscribeYn) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setCancelable(true);
                    dialog.setMessage(R.string.subscribing);
                    dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {

                    // Nothing happens while HomeActivity has no billing helper. With one, a user
                    // who has logged in before gets the subscription web page and anyone else gets
                    // the subscription popup.
                    if (getHomeActivity().getmHelper() != null) {
                        if (SettingsManager.get().hasBeenLoggedIn()) {
                            OpenUrlHelper.openWebPage(getHomeActivity(), "https://magazine.example/m/contents/dps.php");
                        } else {
                            getHomeActivity().showSubscriptionPopupDialog();
                        }
                    }
                }
                break;

            /***
             * 구독자 == 무료 구독자
             * 미 구독자 == 미 구매자
             */
            case R.id.btn_subscribe_read_or_down: {

                // Main action button. Not free and not purchased starts a purchase; otherwise a
                // saved file opens in the viewer as the full magazine and a missing file is
                // downloaded and reported as DOWNLOAD.
                boolean isFree = MainApplication.getInstance().getMagazineDataStore().isFree(magazineDataModel);
                boolean isPurchased = MainApplication.getInstance().getMagazineDataStore().isPurchased(magazineDataModel);

                String storeCode = magazineDataModel.getStoreCode();

                if (!isFree && !isPurchased) {
                    try {
                        // The same billing check as the preview dialog, but this error dialog also
                        // has a yes button that closes it.
                        if (!getHomeActivity().ismIabSetup() && !isFree) {
                            AlertDialog.Builder adialog = new AlertDialog.Builder(getActivity());
                            adialog.setCancelable(true);
                            adialog.setMessage(R.string.inapp_billing_error);
                            adialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            adialog.show();
                            return;
                        }

                        getHomeActivity().purchase(storeCode);

                    } catch (NullPointerException e) {
                        e.printStackTrace();

                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }

                } else {

                    /***
                     * when the magazine is already saved,
                     * the viewer should open
                     */
                    if (magazineFile.exists()) {
                        // Passes true, the full-magazine value, unlike the preview button which
                        // passes false.
                        getHomeActivity().startPdfViewer(magazinePath, magazineDataModel.getTitle(), true);

                    } else {
                        /***
                         * otherwise request the download
                         */
                        if(!requestDownload(magazineDataModel)) {
                            return;
                        }

                        if (onDataChangeListener != null) {
                            onDataChangeListener.onChanged(OnDataChangeListener.DOWNLOAD);
                        }
                    }
                }

                // Reached after starting a purchase, opening the viewer or starting a download, so
                // the buttons reflect the new state; the early returns skip it.
                updateButtons();
            }
            break;

            /***
             * 리더스토리
             */
            case R.id.tv_reader_story: {

                // The reader story opens only when both the reader URL object and its web URL
                // exist; otherwise an info dialog says there is none.
                if ((magazineDataModel.getReaderUrl() != null) && (magazineDataModel.getReaderUrl().getWebUrl() != null)) {
                    String tabGubun;
                    // The is_tablet boolean resource picks the trailing code: "01" on phones, "02"
                    // on tablets.
                    if (!getResources().getBoolean(R.bool.is_tablet)) {
                        tabGubun = "01";
                    } else {
                        tabGubun = "02";
                    }

                    getHomeActivity().goWeb(String.format("%s%s?%s%s",
                            !magazineDataModel.getReaderUrl().getWebUrl().contains("http://") ? "http://" : "",
                            magazineDataModel.getReaderUrl().getWebUrl(),
                            magazineDataModel.getReaderUrl().getWebParam(),
                            tabGubun));

                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setCancelable(true);
                    dialog.setMessage(R.string.no_reader_story);
                    dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
            break;

            case R.id.tv_editor:
                /***
                 * sends request on editor story
                 */
                if ((magazineDataModel.getEditorUrl() != null) && (magazineDataModel.getEditorUrl().getWebUrl() != null))
                {
                    String tabGubun;
                    if (!getResources().getBoolean(R.bool.is_tablet)) {
                        tabGubun = "01";

                    } else {
                        tabGubun = "02";
                    }

                    /***
                     * build the web address for the editor story
                     * from webUrl, parameter and tab type in order
                     */
                    getHomeActivity().goWeb(String.format("%s%s?%s%s",
                            !magazineDataModel.getEditorUrl().getWebUrl().contains("http://") ? "http://" : "",
                            magazineDataModel.getEditorUrl().getWebUrl(),
                            magazineDataModel.getEditorUrl().getWebParam(),
                            tabGubun));
                } else {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                    dialog.setCancelable(true);
                    dialog.setMessage(R.string.no_editor_story);
                    dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
                break;
        }
    }

    /**
     * Fetches this magazine by a fixed magazine code and magazine_seq. On an ok result the first
     * list element replaces the model and display() redraws; a null body, a non-ok result or a
     * network failure leaves the screen as it was.
     */
    public void requestMagazines() {
        MagazineApi magazineApi = ApiFactory.getMagazineApi();
        Call<MagazineApi.MagazineResponse<List<MagazineDataModel>>> call = magazineApi.getMagazine("MAXIM", magazine_seq);
        call.enqueue(new Callback<MagazineApi.MagazineResponse<List<MagazineDataModel>>>() {

            @Override
            public void onResponse(Call<MagazineApi.MagazineResponse<List<MagazineDataModel>>> call, Response<MagazineApi.MagazineResponse<List<MagazineDataModel>>> response) {
                MagazineApi.MagazineResponse<List<MagazineDataModel>> magazineResponse = response.body();
                log.info("magazine responses: {}", magazineResponse);

                if (magazineResponse != null && magazineResponse.getResult().isOk()) {
                    // The server answers with a list; only its first element is used as this
                    // fragment's magazine.
                    magazineDataModel = magazineResponse.getList().get(0);
                    display();
                }
            }

            @Override
            public void onFailure(Call<MagazineApi.MagazineResponse<List<MagazineDataModel>>> call, Throwable t) {

            }
        });
    }

    /**
     * Clears is3mView before every request, so the preview button must set it again after this
     * returns true. The result is HomeActivity's answer on whether the download was accepted.
     */
    private boolean requestDownload(final MagazineDataModel magazineDataModel) {

        is3mView = false;
        log.debug("requestDownload" + magazineDataModel.toString());
        return getHomeActivity().requestDownload(magazineDataModel);
    }

    /**
     * Does nothing without a model. The video task starts first and rebuilds the pager later; then
     * title, model name, info, description and buttons are filled, in that order.
     */
    void display() {
        if (magazineDataModel == null) return;

        new DownloadAndPlayTask(magazineDataModel).execute();

        mTvTitle.setText(magazineDataModel.getTitle());
        mTvTitle2.setText(magazineDataModel.getTitle());
        // The model name label is shown only when a non-empty model name exists; otherwise the
        // name is cleared and its label hidden.
        if (magazineDataModel.getModel() != null && !magazineDataModel.getModel().isEmpty()) {
            mTvModelName.setText(magazineDataModel.getModel());
            mTvModelTitle.setVisibility(View.VISIBLE);
        } else {
            mTvModelName.setText("");
            mTvModelTitle.setVisibility(View.GONE);
        }
        // The publication date must parse; on failure an error dialog is shown and the method
        // returns before the info, description and buttons are set.
        Date date = null;
        try {
            date = Utils.timeStringToDate(magazineDataModel.getPblicteDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle("오류")
                    .setMessage("서버로부터 정보를 읽어오지 못하였습니다.")
                    .setOnCancelListener(null)
                    .create();
            dialog.show();
            return;
        }

        try {
            File magazineFile = MagazineProviderUtils.getInstance().getContentFile(magazineDataModel);

            // With a saved file the info line uses info1 with date, page count and file size;
            // without one it uses info2 with date and page count only. Any exception in this block
            // is swallowed and the info text stays unchanged.
            if (magazineFile.exists()) {
                // The size in bytes goes to sizeSuffix as a decimal string, for example a
                // 2048-byte file passes "2048".
                String filesize = String.valueOf(magazineFile.length());
                mTvInfo.setText(getString(R.string.info1,
                        date != null ? Utils.dateToString(R.string.pattern_date_format_subtitle, date) : "(null)",
                        magazineDataModel.getPage(), Utils.sizeSuffix(filesize)));

            } else {
                mTvInfo.setText(getString(R.string.info2,
                        date != null ? Utils.dateToString(R.string.pattern_date_format_subtitle, date) : "(null)",
                        magazineDataModel.getPage()));
            }

        } catch (Exception e) {

        }

        mTvDescription.setText(magazineDataModel.getDescription());

        updateButtons();
    }

    /**
     * Returns the absolute path of the magazine's video, or null when there is none or the
     * download failed; onPostExecute passes that result to initPager.
     */
    class DownloadAndPlayTask extends android.os.AsyncTask<Void, Void, String> {

        private MagazineDataModel magazineDataModel;

        public DownloadAndPlayTask(MagazineDataModel magazineDataModel) {
            this.magazineDataModel = magazineDataModel;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = null;
            File file = null;
            try {
                // 이미 파일이 있는지... 있으면 그냥 그것 쓰고 리턴
                file = new File(getActivity().getExternalFilesDir(null) + "/cache/" + magazineDataModel.getMagazineSeq() + "/" + magazineDataModel.getMagazineSeq() + ".mp4");
                if (file.exists()) {
                    result = file.getAbsolutePath();
                } else {
                    String url = "";
                    // The URL is rebuilt for each thumbnail in turn and the loop stops at the
                    // first one of type mp4, leaving url built for that thumbnail. The thumbnail
                    // list comes from the fragment's current model, while the cache path uses the
                    // model given to this task.
                    for (MagazineThumbnail thumbnail : MagazineDetailFragment.this.magazineDataModel.getMainThumbnailList().getList()) {
                        url = String.format("%s/%s?FILE_NAME=%s&FILE_TYPE=%s&FILE_INDEX=%s&MAGAZINE_SEQ=%s&GROUP_CD=%s",
                                "http://download.example:8091",
                                MAIN_DOWNLOAD,
                                thumbnail.getMagazineFileOriginal(),
                                thumbnail.getMagazineFileType(),
                                thumbnail.getMagazineFileIndex(),
                                MagazineDetailFragment.this.magazineDataModel.getMagazineSeq(),
                                MagazineDetailFragment.this.magazineDataModel.getGroupCode());

                        if (thumbnail.getMagazineFileType().equalsIgnoreCase("mp4")) {
                            break;
                        }

                    }

                    // An empty url, as with an empty thumbnail list, skips the download and the
                    // result stays null.
                    if ((url != null) && (!url.isEmpty())) {
                        URL downloadUrl = new URL(url);

                        HttpURLConnection urlConnection = (HttpURLConnection) downloadUrl.openConnection();
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setDoOutput(true);
                        urlConnection.connect();

                        // The cache directory is created on first use, before the output file is
                        // opened.
                        File savePath = new File(getActivity().getExternalFilesDir(null) + "/cache/" + magazineDataModel.getMagazineSeq());
                        if (!savePath.exists()) {
                            savePath.mkdirs();
                        }
                        File savedFile = new File(savePath.getAbsolutePath(), magazineDataModel.getMagazineSeq() + ".mp4");
                        FileOutputStream fileOutput = new FileOutputStream(savedFile);
                        InputStream inputStream = urlConnection.getInputStream();

                        urlConnection.getContentLength();

                        // Copies the response in 1024-byte chunks until read returns no more
                        // bytes, then closes the output file.
                        byte[] buffer = new byte[1024];
                        int bufferLength = 0;

                        while ((bufferLength = inputStream.read(buffer)) > 0) {
                            fileOutput.write(buffer, 0, bufferLength);
                        }

                        fileOutput.close();

                        // The saved path is returned only after the whole body has been written.
                        result = savedFile.getAbsolutePath();
                        Log.d("video", savedFile.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                // file and savedFile point to the same cache path. Deleting it on any error keeps a
                // partly written video from being reused by the exists() check on the next run.
                try {
                    // reject broken file
                    if (file != null && file.exists()) {
                        file.delete();
                    }
                } catch (Exception exception) {
                }
            }
            return result;
        }

        /**
         * onPostExecute runs on the main thread, so initPager may replace the adapter directly.
         */
        @Override
        protected void onPostExecute(String result) {
            initPager(result);
        }
    }

    /**
     * Leaves without touching views when the fragment is detached, since the video task can finish
     * after the user leaves. Builds one page per main thumbnail, falling back to a single cover
     * page, then replaces the adapter and listeners.
     */
    void initPager(String videoPath) {

        if (getActivity() == null || !isAdded()) return;

        List<Fragment> fragments = new ArrayList<>();
        mainImageUrlArray.clear();
        mainImageFileNameArray.clear();

        if ((magazineDataModel.getMainThumbnailList() != null) && (magazineDataModel.getMainThumbnailList().getList() != null)) {
            // Sorts the model's thumbnail list in place by its file index parsed as an int, so "1"
            // comes before "2"; an index that is not a number makes parseInt throw.
            Collections.sort(magazineDataModel.getMainThumbnailList().getList(), new Comparator<MagazineThumbnail>() {
                @Override
                public int compare(MagazineThumbnail o1, MagazineThumbnail o2) {
                    return Integer.parseInt(o1.getMagazineFileIndex()) < Integer.parseInt(o2.getMagazineFileIndex()) ? -1 : 0;
                }
            });

            // Each thumbnail's URL follows the same format as in DownloadAndPlayTask, built from
            // its original file name, type, index and the magazine's sequence and group code.
            for (MagazineThumbnail thumbnail : magazineDataModel.getMainThumbnailList().getList()) {
                String url = String.format("%s/%s?FILE_NAME=%s&FILE_TYPE=%s&FILE_INDEX=%s&MAGAZINE_SEQ=%s&GROUP_CD=%s",
                        "http://download.example:8091",
                        MAIN_DOWNLOAD,
                        thumbnail.getMagazineFileOriginal(),
                        thumbnail.getMagazineFileType(),
                        thumbnail.getMagazineFileIndex(),
                        magazineDataModel.getMagazineSeq(),
                        magazineDataModel.getGroupCode());

                // One URL and one file name are appended per page, in sorted order.
                // onPageSelected and the image download/share buttons look them up by pager
                // position, so a video that got no page gets no entry either.
                if (thumbnail.getMagazineFileType().equalsIgnoreCase("mp4") && videoPath == null) continue;
                mainImageUrlArray.add(url);
                // The local file name is the thumbnail's sequence followed by its file name, for
                // example "12" and "cover.gif" give "12cover.gif".
                mainImageFileNameArray.add(thumbnail.getMagazineSeq() + thumbnail.getMagazineFile());

                Fragment fragment;
                // A video thumbnail becomes a VideoFragment playing the cached file; any other
                // type becomes an image page.
                if (thumbnail.getMagazineFileType().equalsIgnoreCase("mp4")) {
                    if (videoPath != null) {
                        fragment = new VideoFragment(videoPath);
                        fragments.add(fragment);
                    }
                } else {
                    // The popup uses the URL-only ImageFragment; the inline screen also passes the
                    // activity and magazine_seq.
                    if (isPopup) {
                        fragment = new ImageFragment(url);
                        fragments.add(fragment);
                    } else {
                        fragment = new ImageFragment(getHomeActivity(), url, magazine_seq);
                        fragments.add(fragment);
                    }
                }
            }

            // The first page's URL and file name become current, so the download and share buttons
            // work before any swipe.
            if (fragments.size() > 0) {
                mainImageUrl = mainImageUrlArray.get(0);
                mainImageFileName = mainImageFileNameArray.get(0);
            }

        }

        // With no thumbnail pages, one cover page is built from the magazine index and its jpg
        // file; no entries are added to the URL and file name lists for it.
        if (fragments.size() == 0) {
            /***
             *   cover
             */
            String strCoverUrl = MagazineApiWrapper.getImageDownloadUrl(magazineDataModel.getMagazineIdx(), magazineDataModel.getMagazineJpgfile());
            ImageFragment imageFragment = new ImageFragment(strCoverUrl);
            fragments.add(imageFragment);
        }

        // A fresh adapter replaces the placeholder or any previous build; the indicator count
        // follows the new page count.
        ContentsPagerAdapter adapter = new ContentsPagerAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);

        indicator.setCount(fragments.size());
        // A rebuilt pager drops the listeners of the previous build before adding its own.
        viewPager.clearOnPageChangeListeners();
        indicator.setupWithViewPager(viewPager);

        // A single page needs no indicator, so it is hidden.
        if(fragments.size() < 2) {
            indicator.setVisibility(View.GONE);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A selected page that implements IFragment is told to play, and the current URL
                // and file name follow the selected position.
                if (((ContentsPagerAdapter) viewPager.getAdapter()).getItem(position) instanceof IFragment) {
                    IFragment iFragment = (IFragment) ((ContentsPagerAdapter) viewPager.getAdapter()).getItem(position);
                    if (iFragment != null) {
                        iFragment.play();
                    }
                }

                mainImageUrl = mainImageUrlArray.get(position);
                mainImageFileName = mainImageFileNameArray.get(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.invalidate();
    }

    /**
     * Driven from outside with download service messages for any magazine; messages whose magazine
     * index differs, ignoring case, from this model's are dropped.
     */
    public void updateProgress(int cmd, MagazineDownloadData magazineDownloadData) {
        if (magazineDataModel == null) return;
        if (!magazineDownloadData.getMagazineIdx().equalsIgnoreCase(magazineDataModel.getMagazineIdx())) return;
        if (magazineDataModel == null) return;

        switch (cmd) {
            case MagazineDownloadNotificationService.MSG_DOWNLOAD_START:
                // The start, cancel, fail, unzip start and unzip cancel messages only redraw the
                // buttons, with fail adding a toast.
                updateButtons();
                break;

            case MagazineDownloadNotificationService.MSG_DOWNLOADING:
                // Switches the bar from the indeterminate mode set by updateButtons to the
                // reported percentage, from 0 to 100.
                mProgress.setIndeterminate(false);
                mProgress.setProgress(magazineDownloadData.getPercentage());
                break;

            case MagazineDownloadNotificationService.MSG_DOWNLOAD_DONE:
                mProgress.setIndeterminate(false);
                mProgress.setProgress(100);

            // MSG_DOWNLOAD_DONE has no break, so after the bar is set to 100, control continues into
            // this case and refreshes the buttons.
            case MagazineDownloadNotificationService.MSG_DOWNLOAD_CANCEL:
                updateButtons();
                break;

            case MagazineDownloadNotificationService.MSG_DOWNLOAD_FAIL:
                Utils.showToast(R.string.download_fail);
                updateButtons();
                break;

            case MagazineDownloadNotificationService.MSG_UNZIP_START:
                updateButtons();
                break;

            case MagazineDownloadNotificationService.MSG_UNZIP_DONE:
                // The content path is read before the dialog is shown, and the yes handler uses
                // this captured value.
                final String pdfPath = getHomeActivity().getProviderUtils().getContentPath(magazineDataModel);

                updateButtons();

                updateButtons();

                // When unzipping finishes, a dialog that cannot be dismissed by tapping outside
                // asks whether to open the magazine now.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setCancelable(false);
                dialog.setMessage(R.string.download_end_view_start);

                dialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Worked cases: owned magazine, preview button GONE, is3mView is cleared
                        // and it opens as full; unowned magazine downloaded from the preview,
                        // button VISIBLE and is3mView true, it opens as a preview.
                        boolean isFullMagazine = true;

                        // 3M 뷰 상태 리셋
                        if(mBtn3mPreview.getVisibility() == View.GONE)
                        {
                            is3mView = false;
                            Log.d("test_bs","is3mView=false");
                        }

                        // A visible preview button means the magazine is not owned, whichever
                        // detail screen started the download.
                        if(is3mView || mBtn3mPreview.getVisibility() == View.VISIBLE)
                        {
                            isFullMagazine = false;
                            Log.d("test_bs","is3mView:true");
                        }
                        else
                        {
                            isFullMagazine = true;
                        }

                        // With no content path the viewer is not started, but the dialog still
                        // closes.
                        if (pdfPath != null) getHomeActivity().startPdfViewer(pdfPath, magazineDataModel.getTitle(), isFullMagazine);
                        dialog.dismiss();
                    }
                });
                dialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

            case MagazineDownloadNotificationService.MSG_UNZIP_CANCEL:

                updateButtons();
                break;
        }
    }

    /**
     * Redraws the inline title, info line, description and buttons for the given model without
     * storing it and without restarting the video task or the pager. A date that does not parse
     * shows the same error dialog as display() and stops there.
     */
    public void updateMagazine(MagazineDataModel magazineDataModel) {
        if (magazineDataModel == null) return;

        mTvTitle.setText(magazineDataModel.getTitle());
        Date date = null;
        try {
            date = Utils.timeStringToDate(magazineDataModel.getPblicteDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle("오류")
                    .setMessage("서버로부터 정보를 읽어오지 못하였습니다.")
                    .setOnCancelListener(null)
                    .create();
            dialog.show();
            return;

        } else {
            File magazineFile = MagazineProviderUtils.getInstance().getContentFile(magazineDataModel);

            // The same info1 or info2 choice as in display(), depending on whether the content
            // file exists.
            if (magazineFile.exists()) {
                String filesize = String.valueOf(magazineFile.length());
                mTvInfo.setText(getString(R.string.info1,
                        date != null ? Utils.dateToString(R.string.pattern_date_format_subtitle, date) : "(null)",
                        magazineDataModel.getPage(), Utils.sizeSuffix(filesize)));

            } else {
                mTvInfo.setText(getString(R.string.info2,
                        date != null ? Utils.dateToString(R.string.pattern_date_format_subtitle, date) : "(null)",
                        magazineDataModel.getPage()));
            }

            mTvDescription.setText(magazineDataModel.getDescription());

            Utils.getLocalCoverFilePath(magazineDataModel);
            MagazineApiWrapper.getImageDownloadUrl(magazineDataModel.getMagazineIdx(), magazineDataModel.getMagazineJpgfile());

            updateButtons();
        }
    }

    /**
     * Shorthand for the application-wide data store that decides free and purchased status.
     */
    private MagazineDataStore getDataStore() {
        return MainApplication.getInstance().getMagazineDataStore();
    }

    /**
     * Updates the buttons, progress bar and download guide
     * to the magazine's download, purchase and subscription state.
     */
    public void updateButtons() {
        // Called from callbacks that can arrive after the fragment has left its activity, so it
        // only logs and returns then.
        if (getActivity() == null) {
            log.error("null return;");
            return;
        }

        // Without a model the action button, delete or cancel button and progress bar are hidden
        // and nothing else changes.
        if (magazineDataModel == null) {

            mBtnSubscribeReadOrDown.setVisibility(View.GONE);
            mBtnCancelOrDelete.setVisibility(View.GONE);
            mProgress.setVisibility(View.GONE);

            return;
        }

        List<MagazineDataModel> magazines = MainApplication.getInstance().getMagazineDataStore().getMagazineList();
        // Sequences are compared ignoring case; with no match the current model is kept.
        for(MagazineDataModel magazineDataModel1 : magazines)
        {
            if(magazineDataModel1.getMagazineSeq().equalsIgnoreCase(magazineDataModel.getMagazineSeq()))
            {
                magazineDataModel = magazineDataModel1;
                break;
            }
        }

        // canSee3m is false only when a time record exists for this title and its completed value
        // is not 0; no record, or completed 0, allows the preview. The preview label text follows
        // that result.
        timeModel = ((HomeActivity) getActivity()).getTimeDbHelper().getTime(magazineDataModel.getTitle());
        canSee3m = false;
        if (timeModel != null) {
            if (timeModel.getCompleted() == 0) {
                canSee3m = true;
            } else {
                canSee3m = false;
            }
        } else {
            canSee3m = true;
        }

        if(canSee3m) {
            mTv3mPreview.setText("1분 맥심");
        }
        else {
            mTv3mPreview.setText("1분 맥심 종료");
        }

        mBtn3mPreview.invalidate();
        mTv3mPreview.invalidate();

        boolean isFree = getDataStore().isFree(magazineDataModel);
        boolean isPurchased = getDataStore().isPurchased(magazineDataModel);

        String magazinePath = ((HomeActivity) getActivity()).getProviderUtils().getContentPath(magazineDataModel);

        // A null content path becomes an empty path, so the magazine counts as not saved.
        if (magazinePath == null) magazinePath = "";
        File magazineFile = new File(magazinePath);
        boolean isMagazineSaved = magazineFile.exists();

        // The host's general subscription status greys out and disables the subscription button,
        // or restores it in red.
        boolean strSubscribeYn = ((ActivityBase) getActivity()).isSubscribed();

        if (strSubscribeYn) {
            mBtnRegularSubscription.setTextColor(getResources().getColor(R.color.gray, null));
            mBtnRegularSubscription.setEnabled(false);
            mBtnRegularSubscription.setClickable(false);
            mBtnRegularSubscription.setBackgroundResource(R.drawable.btn_selector_gray_box);

        } else {
            mBtnRegularSubscription.setTextColor(getResources().getColor(R.color.main_red, null));
            mBtnRegularSubscription.setEnabled(true);
            mBtnRegularSubscription.setClickable(true);
            mBtnRegularSubscription.setBackgroundResource(R.drawable.btn_selector_red_box);
        }

        // While downloading, the action button is hidden, cancel is shown and the progress bar
        // runs indeterminate until MSG_DOWNLOADING sets a percentage.
        if (((HomeActivity) getActivity()).isDownloading(magazineDataModel)) {
            mBtnSubscribeReadOrDown.setText(R.string.download);
            mBtnSubscribeReadOrDown.setEnabled(false);
            mBtnSubscribeReadOrDown.setVisibility(View.GONE);

            mBtnCancelOrDelete.setText(R.string.cancel);
            mBtnCancelOrDelete.setEnabled(true);
            mBtnCancelOrDelete.setVisibility(View.VISIBLE);

            mProgress.setVisibility(View.VISIBLE);
            mProgress.setIndeterminate(true);
            mProgress.setProgress(0);
            mProgress.setMax(100);

        } else {
            // Free, purchased or library magazines never show the preview button. A saved file
            // offers read and delete and records its absolute path in the model; no file offers
            // download and shows the subscription button.
            if (isFree || isPurchased || isFromLibrary()) {
                mBtn3mPreview.setVisibility(View.GONE);
                if (isMagazineSaved) {
                    if (magazineDataModel != null) {
                        magazineDataModel.setContentPath(magazineFile.getAbsolutePath());
                    }

                    mBtnSubscribeReadOrDown.setText(R.string.read);
                    mBtnSubscribeReadOrDown.setEnabled(true);

                    mBtnCancelOrDelete.setText(R.string.delete);
                    mBtnCancelOrDelete.setEnabled(true);
                    mBtnCancelOrDelete.setVisibility(View.VISIBLE);

                    mBtnRegularSubscription.setVisibility(View.GONE);

                } else {
                    mBtnSubscribeReadOrDown.setText(R.string.download);
                    mBtnSubscribeReadOrDown.setEnabled(true);

                    mBtnCancelOrDelete.setText(R.string.cancel);
                    mBtnCancelOrDelete.setEnabled(false);
                    mBtnCancelOrDelete.setVisibility(View.GONE);

                    mBtnRegularSubscription.setVisibility(View.VISIBLE);
                }

            } else {

                // An unowned magazine shows its formatted price with a currency suffix on the
                // action button, and shows the preview and subscription buttons.
                String priceText = MainApplication.getInstance().getMagazineDataStore().getFormattedPrice(magazineDataModel) + "원";
                mBtnSubscribeReadOrDown.setText(priceText);
                mBtnSubscribeReadOrDown.setEnabled(true);

                mBtnCancelOrDelete.setEnabled(false);
                mBtnCancelOrDelete.setVisibility(View.GONE);

                mBtn3mPreview.setVisibility(View.VISIBLE);

                mBtnRegularSubscription.setVisibility(View.VISIBLE);

                mProgress.setVisibility(View.GONE);
                mProgress.setProgress(0);
            }

            // In every state except downloading, the action button ends up visible and the
            // progress bar hidden and reset, whatever the branch above set.
            mBtnSubscribeReadOrDown.setVisibility(View.VISIBLE);

            mProgress.setVisibility(View.GONE);
            mProgress.setProgress(0);
        }

        /* 다운로드 진행 중 상태 표시 */
        if (mProgress.getVisibility() == View.VISIBLE) {
            mDownloadGuide.setVisibility(View.VISIBLE);
        } else {
            mDownloadGuide.setVisibility((View.GONE));
        }

    }
}
