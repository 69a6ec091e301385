/*
 * Builds the home screen. It asks the magazine API for the main-page info, then fills the screen
 * with the newest magazine's detail panel, thumbnail images, web banners and link buttons. Control
 * goes from onViewCreated to requestMainInfos, whose callback stores the reply in
 * mainThumbnailInfo and calls initViews. initViews must run before any click, since it registers
 * every listener and the click handlers read mainThumbnailInfo. The application's shared magazine
 * list is sorted in place, highest sequence first, and its first entry chooses the embedded detail
 * fragment, which also receives the download and delete events.
 */
package com.selrivo.android.ui.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.selrivo.android.MainApplication;
import com.selrivo.android.R;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.api.MagazineApi;
import com.selrivo.android.ui.ActivityBase;
import com.selrivo.android.ui.detail.MagazineDetailFragment;
import com.selrivo.android.ui.web.WebActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.model.MagazineThumbnail;
import kr.co.telredex.magazine.common.util.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends Fragment implements View.OnClickListener, OnDownloadListener {
    /**
     * Set once in onCreateView; initViews looks up every child view through it, so it must not run
     * before the view exists.
     */
    View rootView;

    /**
     * Replaced by a new instance on each initViews call; it stays null until the first ok reply,
     * so download and delete events are dropped before then.
     */
    MagazineDetailFragment magazineDetailFragment;
    NestedScrollView ns_scroll;
    AppBarLayout.LayoutParams params;

    /**
     * Null until requestMainInfos gets an ok reply; initViews returns early while it is null, so
     * no click listener exists before then.
     */
    MagazineApi.MainInfo mainThumbnailInfo;

    /**
     * Each path is joined to the server base with "/" and then followed by a query string when
     * image and banner URLs are built.
     */
    final String BANNER = "request/banner.do";
    final String VIP = "request/vip_thumbnail.do";
    final String BOARD = "request/board_img.do";
    final String MAIN_DOWNLOAD = "request/mainDownload.do";

    private Logger log;
    /**
     * Progress counters for the two bt_admin buttons. Only the tap order left, right, right, left,
     * left gets through, and an out-of-order tap resets both to zero.
     */
    int i_admin_l_cnt  =0;
    int i_admin_r_cnt  =0;



    public HomeFragment() {
        log = LoggerFactory.getLogger(getClass());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Here and not in onCreate: a fragment that Android restores is created before the
        // activity's toolbar.
        params = getHomeActivity().getToolbarScrollParam();
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ns_scroll = (NestedScrollView) rootView.findViewById(R.id.ns_scroll);
        ns_scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 200 is a pixel scroll offset. Below it the app bar gets its top style, and at or
                // beyond it the scrolled style; onResume applies the same test.
                if (scrollY < 200) {
                    getHomeActivity().setAppbarBackgroundScrollTop();
                } else {
                    getHomeActivity().setAppbarBackgroundScrollDown();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, because the reply handler ends in initViews, which reads
        // children of rootView.
        requestMainInfos();
    }

    @Override
    public void onResume() {
        super.onResume();
        getHomeActivity().setDefaultLayoutParam();
        // back from the VIP zone, the home tab takes the activity's events again
        getHomeActivity().currentFragment = this;

        // The scroll listener fires only on changes, so this reapplies the app-bar style for the
        // offset the view already has when the fragment comes back.
        if (ns_scroll != null) {
            if (ns_scroll.getScrollY() < 200) {
                getHomeActivity().setAppbarBackgroundScrollTop();
            } else {
                getHomeActivity().setAppbarBackgroundScrollDown();
            }
        }
    }

    /**
     * Finds the magazine whose sequence matches magazine_seq in the shared list and loads its
     * first main thumbnail into ivs. If the list is empty, nothing matches, or the match has no
     * main thumbnails, ivs is left as it was.
     */
    public void requestMainThumbnail(ImageView ivs, int magazine_seq) {
        log.debug("magazine_seq : {}", magazine_seq);

        List<MagazineDataModel> magazineDataModels = null;
        if (MainApplication.getInstance().getMagazineDataStore().getMagazineList().size() > 0) {
            magazineDataModels = MainApplication.getInstance().getMagazineDataStore().getMagazineList();

            MagazineDataModel magazineDataModel = null;
            for (MagazineDataModel dataModel : magazineDataModels) {

                // The int is turned into a string for the comparison, so 42 matches a model whose
                // sequence is "42"; the first match wins.
                if (dataModel.getMagazineSeq().equalsIgnoreCase("" + magazine_seq)) {
                    magazineDataModel = dataModel;
                    break;
                }
            }

            if (magazineDataModel != null && magazineDataModel.getMainThumbnailList().getCount() > 0) {
                List<MagazineThumbnail> thumbnails = magazineDataModel.getMainThumbnailList().getList();
                MagazineThumbnail magazineThumbnail = thumbnails.get(0);
                // FILE_INDEX is always 1 and the other query values come from the thumbnail and
                // the model; 0.1f makes a one-tenth-size version show first.
                setImage(ivs,
                        String.format("%s/%s?FILE_NAME=%s&FILE_TYPE=%s&FILE_INDEX=1&MAGAZINE_SEQ=%s&GROUP_CD=%s"
                                , "http://magazine-server.example:8091"
                                , MAIN_DOWNLOAD
                                , magazineThumbnail.getMagazineFileOriginal()
                                , magazineThumbnail.getMagazineFileType()
                                , magazineDataModel.getMagazineSeq()
                                , magazineDataModel.getGroupCode()), 0.1f);
            }
        }
    }

    public void requestMainInfos() {
        // Skips the request while detached, since both the progress indicator and the reply
        // handling need the activity.
        if (getHomeActivity() == null)
            return;

        getHomeActivity().showProgress();

        ApiFactory.getMagazineApi()
                .getMainInfo("MAXIM")
                .enqueue(new Callback<MagazineApi.MagazineResponse<MagazineApi.MainInfo>>() {
                    @Override
                    public void onResponse(Call<MagazineApi.MagazineResponse<MagazineApi.MainInfo>> call, Response<MagazineApi.MagazineResponse<MagazineApi.MainInfo>> r) {
                        // Retrofit on Android delivers this on the main thread, possibly after the
                        // fragment was detached; returning here leaves everything untouched.
                        if (getHomeActivity() == null)
                            return;
                        getHomeActivity().hideProgress();

                        MagazineApi.MagazineResponse<MagazineApi.MainInfo> responses = r.body();

                        log.info("magazine responses: {}", responses);
                        // A null body, as for a non-2xx status, and a result that is not ok both
                        // end in the same toast.
                        if (responses != null && responses.getResult().isOk()) {
                            mainThumbnailInfo = responses.getList();

                            initViews();
                        } else {
                            Utils.showToast(R.string.faillure_to_server_query);
                            log.error("magazine responses: not ok response");
                        }
                    }

                    @Override
                    public void onFailure(Call<MagazineApi.MagazineResponse<MagazineApi.MainInfo>> call, Throwable t) {
                        log.error("failed load magazines : ", t);
                        // Only the progress call needs the activity; the toast is shown even when
                        // the fragment is detached.
                        if (getHomeActivity() != null)
                            getHomeActivity().hideProgress();

                        Utils.showToast(R.string.faillure_to_server_query);
                    }
                });
    }

    /**
     * Casts without a null check, so it must only run while attached; it is reached only from
     * clicks on this fragment's views.
     */
    void goDetail(int magazine_seq) {
        ((HomeActivity) getActivity()).showMagazineDetailDialog(magazine_seq);
    }

    @Override
    public void onDownload(int status, MagazineDownloadData magazineDownloadData) {
        if (magazineDetailFragment != null) {
            magazineDetailFragment.updateProgress(status, magazineDownloadData);
        }
    }

    @Override
    public void onDeleted(String idx) {
        if (magazineDetailFragment != null) {
            // updateButtons goes through runOnUiThread, so it runs on the main thread whichever
            // thread reports the deletion; onDownload passes its update straight through.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    magazineDetailFragment.updateButtons();
                }
            });
        }
    }

    @Override
    public void onLoginStateChanged() {
        // Rebuilds the screen from the stored main info, including a new detail fragment; does
        // nothing if no reply has arrived yet.
        initViews();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // Left taps advance from (0,0) to l=1, and from l=1 with r=2 to l=2. At (2,2) the
            // sequence completes: a debug line is logged and both counters go back to zero.
            // Worked: L (1,0), R (1,1), R (1,2), L (2,2), then L logs and resets.
            case R.id.bt_admin_l:
                if (i_admin_l_cnt == 0 && i_admin_r_cnt == 0) {
                    i_admin_l_cnt =i_admin_l_cnt+1;
                }else if (i_admin_l_cnt == 1 && i_admin_r_cnt == 2){
                    i_admin_l_cnt =i_admin_l_cnt+1;
                }else if (i_admin_l_cnt == 2 && i_admin_r_cnt == 2){
                    i_admin_l_cnt =i_admin_l_cnt+1;
                    Log.d("isadminbt","admin!!!!");
                    i_admin_r_cnt = 0;
                    i_admin_l_cnt = 0;
                }else {
                    i_admin_r_cnt = 0;
                    i_admin_l_cnt = 0;
                }
                Log.d("isadminbt", "i_admin_l_cnt: "+i_admin_l_cnt+",i_admin_r_cnt:"+i_admin_r_cnt);
                break;

            case R.id.bt_admin_r:
                // Right taps advance only while l is 1. A third right tap gives (1,3), from which
                // the next left tap lands in the reset branch.
                if (i_admin_l_cnt == 1 && i_admin_r_cnt == 0) {
                    i_admin_r_cnt =i_admin_r_cnt+1;
                }else if (i_admin_l_cnt == 1 && i_admin_r_cnt == 1){
                    i_admin_r_cnt =i_admin_r_cnt+1;
                }else if (i_admin_l_cnt == 1 && i_admin_r_cnt == 2){
                    i_admin_r_cnt =i_admin_r_cnt+1;
                }else {
                    i_admin_r_cnt = 0;
                    i_admin_l_cnt = 0;
                }
                Log.d("isadminbt", "i_admin_l_cnt: "+i_admin_l_cnt+",i_admin_r_cnt:"+i_admin_r_cnt);
                break;

            case R.id.iv_fire:
                // mainThumbnailInfo is non-null here, because initViews returns before registering
                // any listener while it is null.
                goDetail(mainThumbnailInfo.getTopicMagazineSeq());
                break;

            case R.id.iv_special:
                goDetail(mainThumbnailInfo.getSpecialMagazineSeq());
                break;

            case R.id.iv_today:
                Bundle todayBundle = new Bundle();

                todayBundle.putString("webUrl", "http://" + mainThumbnailInfo.getTodayNews().get(0).getWebUrl());
                todayBundle.putString("webParam", mainThumbnailInfo.getTodayNews().get(0).getWebParam());
                todayBundle.putString("magazineSeq", mainThumbnailInfo.getTodayNews().get(0).getMAGAZINE_SEQ());

                getHomeActivity().goTodayWebActivityForResult(todayBundle);


                break;

            case R.id.iv_vip:
                // The subscription check either pushes the VIP list onto the back stack or shows a
                // notice that only dismisses. On return, onResume makes this fragment current
                // again.
                if (((ActivityBase) getActivity()).isSubscribed()) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.content_frame, new VipZoneListFragment())
                            .addToBackStack(null)
                            .commit();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(true);
                    builder.setNegativeButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.setMessage("정기구독자 전용입니다." + "\n" + "정기구독을 신청해 주세요.");
                    builder.show();
                }
                break;


            case R.id.iv_event:

                Bundle eventBundle = new Bundle();
                // Same guarantee as for today-news. This starts WebActivity directly instead of
                // going through the activity's result path, and sends no magazine sequence.
                eventBundle.putString("webUrl", "http://" + mainThumbnailInfo.getEvent().get(0).getWebUrl());
                eventBundle.putString("webParam", mainThumbnailInfo.getEvent().get(0).getWebParam());

                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtras(eventBundle);
                startActivity(intent);
                break;

            case R.id.btn_go_term1:
                Bundle term1Bundle = new Bundle();
                // Both term buttons pass only a URL from string resources, with no webParam.
                term1Bundle.putString("webUrl", getResources().getString(R.string.maxim_go_term_1));
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtras(term1Bundle);
                startActivity(intent);
                break;
            case R.id.btn_go_term2:
                Bundle term2Bundle = new Bundle();
                term2Bundle.putString("webUrl", getResources().getString(R.string.maxim_go_term_2));
                intent = new Intent(getContext(), WebActivity.class);
                intent.putExtras(term2Bundle);
                startActivity(intent);
                break;


            case R.id.btn_facebook:
                intent = new Intent(Intent.ACTION_VIEW);
                try {
                    // getPackageInfo throws when that app is not installed, so the catch falls
                    // back to the web URL; the app link is tried only after the check passes.
                    getActivity().getPackageManager().getPackageInfo("com.facebook.katana", 0);
                    intent.setData(Uri.parse("fb://page/1000000000000001"));
                    getActivity().startActivity(intent);

                } catch (Exception e) {
                    intent.setData(Uri.parse("https://www.facebook.com/1000000000000001"));
                    getActivity().startActivity(intent);
                }

                break;
            case R.id.btn_instagram:
                intent = new Intent(Intent.ACTION_VIEW);
                try {
                    // Same pattern: the app-specific URL is used only when the package lookup
                    // succeeds, otherwise the https page.
                    getActivity().getPackageManager().getPackageInfo("com.instagram.android", 0);
                    intent.setData(Uri.parse("http://instagram.com/_u/example_magazine"));
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    intent.setData(Uri.parse("https://instagram.com/example_magazine"));
                    getActivity().startActivity(intent);
                }

                break;
            case R.id.btn_youtube:
                intent = new Intent(Intent.ACTION_VIEW);
                try {
                    // No package lookup is done here. The intent is pinned to the app package, and
                    // an exception from startActivity leads to the http URL being started instead.
                    intent.setPackage("com.google.android.youtube");
                    intent.setData(Uri.parse("youtube://www.youtube.com/user/ExampleMagazine"));
                    startActivity(intent);
                } catch (Exception e) {
                    intent.setData(Uri.parse("http://www.youtube.com/user/ExampleMagazine"));
                    startActivity(intent);
                }


                break;
        }


    }

    void initViews() {
        // Bails out with no reply, with an empty magazine list, or while detached; the list check
        // also keeps get(0) below in range.
        if (mainThumbnailInfo == null || MainApplication.getInstance().getMagazineDataStore().getMagazineList().size() == 0 || getActivity() == null || getActivity().getSupportFragmentManager() == null)
            return;

        // Sorts the application's shared list in place, so every later reader of that list also
        // sees it highest sequence first.
        Collections.sort(MainApplication.getInstance().getMagazineDataStore().getMagazineList(), new Descending());
        magazineDetailFragment = new MagazineDetailFragment();
        Bundle bundle = new Bundle(1);
        bundle.putBoolean("isPopup", false);
        magazineDetailFragment.setArguments(bundle);

        Bundle b = new Bundle();
        b.putAll(bundle);
        // b copies isPopup and adds the first entry's sequence, which is the highest after
        // sorting; this second setArguments replaces the first bundle. parseInt throws if that
        // sequence is not numeric.
        b.putInt("magazine_seq", Integer.parseInt(MainApplication.getInstance().getMagazineDataStore().getMagazineList().get(0).getMagazineSeq()));
        magazineDetailFragment.setArguments(b);
        // commit throws IllegalStateException once the activity has saved its state, which a late
        // reply can hit. It is only logged, and the rest of the screen still fills in.
        try {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, magazineDetailFragment)
                    .commit();
        } catch (IllegalStateException e) {
            log.warn("failed to replace fragment", e);
        }
        ImageView ivToday = (ImageView) rootView.findViewById(R.id.iv_today);
        // The today and event images and their listeners are set only when the first entry has a
        // param, which is appended as the raw query string.
        if (mainThumbnailInfo.getTodayNews() != null && mainThumbnailInfo.getTodayNews().size() > 0 && mainThumbnailInfo.getTodayNews().get(0).getParam() != null) {
            setImage(ivToday, "http://magazine-server.example:8091" + "/" + BOARD + "?" + mainThumbnailInfo.getTodayNews().get(0).getParam());
            ivToday.setOnClickListener(this);
        }

        ImageView ivSpecial = (ImageView) rootView.findViewById(R.id.iv_special);
        // The special and topic listeners are set unconditionally, even when requestMainThumbnail
        // finds no image.
        requestMainThumbnail(ivSpecial, mainThumbnailInfo.getSpecialMagazineSeq());
        ivSpecial.setOnClickListener(this);

        ImageView ivEvent = (ImageView) rootView.findViewById(R.id.iv_event);
        if (mainThumbnailInfo.getEvent() != null && mainThumbnailInfo.getEvent().size() > 0 && mainThumbnailInfo.getEvent().get(0).getParam() != null) {
            setImage(ivEvent, "http://magazine-server.example:8091" + "/" + BOARD + "?" + mainThumbnailInfo.getEvent().get(0).getParam());
            ivEvent.setOnClickListener(this);
        }


        WebView wvShop = (WebView) rootView.findViewById(R.id.wv_shop);
        if (mainThumbnailInfo.getShop() != null && mainThumbnailInfo.getShop().getWebParam() != null) {
            String link = "http://magazine-server.example:8091" + "/" + BANNER + "?" + mainThumbnailInfo.getShop().getWebParam();
            // Subtracts 150 pixels from whatever height the layout params hold at this moment; a
            // params height of 600 becomes 450.
            wvShop.getLayoutParams().height = wvShop.getLayoutParams().height - 150;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            setBannerWebView(wvShop, link);
        }

        ImageView ivFire = (ImageView) rootView.findViewById(R.id.iv_fire);
        requestMainThumbnail(ivFire, mainThumbnailInfo.getTopicMagazineSeq());
        ivFire.setOnClickListener(this);


        ImageView ivVip = (ImageView) rootView.findViewById(R.id.iv_vip);
        if (mainThumbnailInfo.getVipZone() != null && mainThumbnailInfo.getVipZone().getParam() != null) {
            setImage(ivVip, "http://magazine-server.example:8091" + "/" + VIP + "?" + mainThumbnailInfo.getVipZone().getParam(), 0.1f);
            ivVip.setOnClickListener(this);
        }

        // Four fixed banner slots, types 01 to 04, are loaded on every call whatever the reply
        // contains.
        setBannerWebView((WebView) rootView.findViewById(R.id.wv_banner1), "http://magazine-server.example:8091" + "/" + BANNER + "?BANNER_TYPE=01");
        setBannerWebView((WebView) rootView.findViewById(R.id.wv_banner2), "http://magazine-server.example:8091" + "/" + BANNER + "?BANNER_TYPE=02");
        setBannerWebView((WebView) rootView.findViewById(R.id.wv_banner3), "http://magazine-server.example:8091" + "/" + BANNER + "?BANNER_TYPE=03");
        setBannerWebView((WebView) rootView.findViewById(R.id.wv_banner4), "http://magazine-server.example:8091" + "/" + BANNER + "?BANNER_TYPE=04");

        TextView btn_term1 = (TextView) rootView.findViewById(R.id.btn_go_term1);
        btn_term1.setOnClickListener(this);
        TextView btn_term2 = (TextView) rootView.findViewById(R.id.btn_go_term2);
        btn_term2.setOnClickListener(this);

        ImageButton btn_facebook = (ImageButton) rootView.findViewById(R.id.btn_facebook);
        ImageButton btn_instagram = (ImageButton) rootView.findViewById(R.id.btn_instagram);
        ImageButton btn_youtube = (ImageButton) rootView.findViewById(R.id.btn_youtube);
        btn_facebook.setOnClickListener(this);
        btn_instagram.setOnClickListener(this);
        btn_youtube.setOnClickListener(this);

        // Made clickable so taps reach this fragment's onClick.
        RelativeLayout btn_maxim = (RelativeLayout) rootView.findViewById(R.id.btn_maxim);
        btn_maxim.setClickable(true);
        btn_maxim.setOnClickListener(this);

        TextView btn_admin_r = (TextView) rootView.findViewById(R.id.bt_admin_r);
        btn_admin_r.setOnClickListener(this);
        TextView btn_admin_l = (TextView) rootView.findViewById(R.id.bt_admin_l);
        btn_admin_l.setOnClickListener(this);

    }

    public void updateTopMagazineButtons() {
        if (magazineDetailFragment != null)
            magazineDetailFragment.updateButtons();
    }

    /**
     * The divisor depends on screen density: 1.0 divides by 4, 1.5 and 2.0 divide by twice the
     * density, and any other density by the density itself. Worked: 300 px at density 1.5 gives
     * 300 / 3 = 100, and at density 3.0 also 100.
     */
    public float pxToDp(float px) {
        float scale, dp;
        // getContext is null while detached, so this must only run while attached.
        Context context = this.getContext();
        scale = context.getResources().getDisplayMetrics().density;

        if(scale == 1.0){
            dp = px / (scale * 4f);
        } else if(scale == 1.5){
            dp = px / (scale * 2f);
        } else if(scale == 2.0){
            dp = px / (scale * 2f);
        } else {
            dp = px / scale;
        }

        return dp;
    }

    /**
     * Configures webView for script-driven banners and then loads link. The settings come before
     * loadUrl so the first load already uses them.
     */
    void setBannerWebView(final WebView webView, final String link) {
        Log.d("[DEVLOG", "setBannerWebView=> " + link);
        WebSettings set = webView.getSettings();

        set.setJavaScriptEnabled(true);
        // 자바스크립트의 window.open 허용
        set.setSupportMultipleWindows(true);
        // Together with multiple-window support, this lets page scripts call window.open without a
        // user tap; that request reaches onCreateWindow below.
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setLoadWithOverviewMode(true);
        set.setUseWideViewPort(true); // <meta> 태그가 없는 경우에도 zoom-out 적용
        set.setSupportZoom(false); // 확대 축소 미지원
        set.setBuiltInZoomControls(false);
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        // 캐시를 쓰지 않고 항상 새로 가져옴
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // DOM storage is on so scripts that use local storage work.
        webView.getSettings().setDomStorageEnabled(true);
        //이 webView 가 웹브라우저 처럼 페이지를 열도록 합니다.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
        });
        //alert 기능을 사용하려고 하면 반드시 크롬클라이언트를 사용해야 함
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // A new child WebView is added inside the banner and handed back through the
                // transport message, so the opened page loads into that child instead of replacing
                // the banner.
                WebView tempWebView = new WebView(HomeFragment.this.getContext());
                view.addView(tempWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(tempWebView);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new androidx.appcompat.app.AlertDialog.Builder(HomeFragment.this.getContext())
                        .setTitle("AlertDialog")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();
                return true;
            }
        });
        //이 웹뷰가 링크를 열도록 합니다.
        webView.loadUrl(link);

    }

    void setImage(ImageView iv, String url, float sizeMultiplier) {
        // Glide first shows a copy scaled by sizeMultiplier, then the full image. Memory and disk
        // caching stay on, unlike the banner WebViews, which load without cache.
        Glide.with(getContext())
                .load(Uri.parse(url))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(sizeMultiplier)
                .into(iv);
    }

    void setImage(ImageView iv, String url) {
        // Same load with the multiplier fixed at 0.1f.
        Glide.with(getContext())
                .load(Uri.parse(url))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.1f)
                .into(iv);
    }


    /**
     * Returns null while detached, and callers that can run after detachment check for that; the
     * cast assumes the host is a HomeActivity.
     */
    HomeActivity getHomeActivity() {
        if (getActivity() == null) {
            return null;
        } else {
            return (HomeActivity) getActivity();
        }
    }


    /**
     * Orders by numeric sequence, highest first: o2 is compared with o1, and Integer.compare
     * avoids the overflow that subtraction could hit. Worked: 3, 7, 5 sort to 7, 5, 3.
     */
    class Descending implements Comparator<MagazineDataModel> {

        @Override
        public int compare(MagazineDataModel o1, MagazineDataModel o2) {
            return Integer.compare(o2.getMagazineSeqInt(),o1.getMagazineSeqInt());
        }
    }

}
