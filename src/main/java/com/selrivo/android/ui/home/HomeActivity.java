/*
 * Hosts the main screen: a bottom bar and a side drawer switch between four content fragments, a
 * bound download service reports progress, and in-app billing and a payment server keep purchase
 * state current. onCreate binds the service, then sets up billing and the views, then loads the
 * magazine list. Service callbacks arrive off the main thread and are reposted as Messages to
 * mHandler, which forwards progress to updateProgress. That reaches the current OnDownloadListener
 * fragment and any visible detail dialog. Purchases, payment records and subscription responses
 * are written to the shared magazine store or the settings, and the top magazine buttons are then
 * refreshed.
 */
package com.selrivo.android.ui.home;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.artifex.mupdf.PDFActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.selrivo.android.MainApplication;
import com.selrivo.android.R;
import com.selrivo.android.SettingsActivity;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.api.MagazineApi;
import com.selrivo.android.api.MaximApiWrapper;
import com.selrivo.android.api.login.LogInResponse;
import com.selrivo.android.api.subscr.SubscriptionListRequest;
import com.selrivo.android.api.subscr.SubscriptionListResponse;
import com.selrivo.android.config.SettingsManager;
import com.selrivo.android.detail.TimeDbHelper;
import com.selrivo.android.helper.OpenUrlHelper;
import com.selrivo.android.ui.ActivityBase;
import com.selrivo.android.ui.library.OfflineLibraryActivity;
import com.selrivo.android.ui.web.TodayWebActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kr.co.telredex.magazine.common.constants.BTConstants;
import kr.co.telredex.magazine.common.database.MagazineProviderUtils;
import kr.co.telredex.magazine.common.inapp.util.IabHelper;
import kr.co.telredex.magazine.common.inapp.util.IabResult;
import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.model.PaymentDataModel;
import kr.co.telredex.magazine.common.server.api.domain.Request;
import kr.co.telredex.magazine.common.service.IMagazineDownloadNotificationService;
import kr.co.telredex.magazine.common.service.IMagazineDownloadNotificationServiceCallback;
import kr.co.telredex.magazine.common.service.MagazineDownloadNotificationService;
import kr.co.telredex.magazine.common.util.ConfigUtils;
import kr.co.telredex.magazine.common.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Purchase results, the payment server's responses and subscription checks all feed back through
 * updateTopMagazineButtons and the current fragment. That fragment must therefore be set before
 * any of these callbacks arrive.
 */
public class HomeActivity extends ActivityBase {

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Time in milliseconds a first back press stays armed. A second press within it closes the
     * activity.
     */
    public static final int DELAY_FOR_RELEASE_BACK_KEY = 2000;

    /**
     * Request codes share one onActivityResult switch, so each must stay distinct. The purchase
     * code is not handled there.
     */
    private static final int REQ_CODE_PURCHASE = 1000;
    private static final int REQ_CODE_SUBSCRIPTION_PURCHASE = 2000;

    public static final int REQ_CODE_GO_WEB = 101;
    public static final int REQ_CODE_GO_MAGAZINE = 2345;
    public static final int REQ_CODE_SETTINGS = 4567;

    /**
     * Result code that SettingsActivity can return after test mode is toggled. No branch below
     * reads it.
     */
    public static final int RESULT_CODE_SETTINGS_CHANGE_TEST_MODE = 99;

    /**
     * These local codes and the download service's codes share one switch in mHandler. A clash
     * between them would not compile.
     */
    public static final int MSG_SERVICE_CONNECTED = 10;
    public static final int MSG_SERVICE_CONNECTING = 11;
    public static final int MSG_EXIT = 20;
    public static final int MSG_RELEASE_BACK_KEY = 21;

    Boolean misquerySkuDetails = false;

    /**
     * {@code Request} for JSON-request
     */
    Request mRequest;
    /**
     * Created in initIabHelper. Reads in the inventory and purchase listeners guard against it
     * being null.
     */
    IabHelper mHelper;
    /**
     * Becomes true only after billing setup succeeds and the first inventory query is issued. It
     * goes back to false if setup fails.
     */
    boolean mIabSetup;
    /**
     * Created lazily by the payment-list response and kept for the life of the activity. Entries
     * are unique by payment id.
     */
    List<PaymentDataModel> mPaymentList;

    HomeFragment homeFragment;
    BackIssueFragment backIssueFragment;
    SpecialHallFragment specialHallFragment;
    LibraryFragment libraryFragment;

    BottomNavigationView bottomNavigationView;
    Toolbar toolbar;
    AppBarLayout.LayoutParams defaultLayoutParams;
    /**
     * Last fragment shown that implements OnDownloadListener. Switching to a fragment that doesn't
     * implement it leaves the previous value in place.
     */
    OnDownloadListener currentFragment;
    /**
     * Progress overlay that mHandler shows on MSG_SERVICE_CONNECTING and hides on
     * MSG_SERVICE_CONNECTED.
     */
    LinearLayout layoutProgress;
    /**
     * Kept as a field so onActivityResult can pass results to the dialog's login callback manager.
     */
    LoginDialog loginDialog;

    // Magazine Downloader service
    IMagazineDownloadNotificationService mService;
    /**
     * Runs on a binder thread. Each event is wrapped in a Message under the "data" key, so the UI
     * is updated only on the handler's thread.
     */
    IMagazineDownloadNotificationServiceCallback mCallback = new IMagazineDownloadNotificationServiceCallback.Stub() {
        @Override
        public void onMessage(int msg, MagazineDownloadData data) throws RemoteException {
            log.debug("msg: " + msg + ", percentage:" + data.getPercentage() + ", data: " + data);
            Bundle bnd = new Bundle();
            bnd.putParcelable("data", data);

            Message dlMsg = new Message();
            dlMsg.what = msg;
            dlMsg.setData(bnd);

            // The message's what is the service's own code, so mHandler's download cases receive
            // it unchanged.
            mHandler.sendMessage(dlMsg);
        }
    };


    /**
     * The callback is registered as soon as the binder arrives. The overlay shown in onCreate is
     * hidden only by the MSG_SERVICE_CONNECTED sent here.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            log.debug("onServiceConnected. componentName={}", className);
            mService = IMagazineDownloadNotificationService.Stub.asInterface(service);
            try {
                mService.registerCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // requestDownload refuses to start anything until this flag is set.
            mIsServiceConnected = true;
            mHandler.sendEmptyMessage(MSG_SERVICE_CONNECTED);
        }

        // Clears mService, so addMagazineDownloadList and removeMagazineDownloadList become no-ops
        // and isDownloading returns false until the service reconnects.
        public void onServiceDisconnected(ComponentName className) {
            log.debug("onServiceDisconnected. componentName={}", className);
            try {
                mService.unregisterCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mService = null;
            mIsServiceConnected = false;
        }
    };
    /**
     * Set and cleared by mConnection and read through isServiceConnected.
     */
    boolean mIsServiceConnected;
    /**
     * Armed by the first MSG_EXIT and cleared by MSG_RELEASE_BACK_KEY once
     * DELAY_FOR_RELEASE_BACK_KEY has passed.
     */
    private boolean mBackPressed = false;
    /**
     * 메시지 처리 핸들러
     */
    Handler mHandler = new Handler() {
        // Created during field initialisation of the activity, so messages are handled on the
        // thread that constructed it.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // download progress messages from the downloader service
                case MagazineDownloadNotificationService.MSG_DOWNLOAD_START:
                case MagazineDownloadNotificationService.MSG_DOWNLOADING:
                case MagazineDownloadNotificationService.MSG_DOWNLOAD_DONE:
                case MagazineDownloadNotificationService.MSG_DOWNLOAD_CANCEL:
                case MagazineDownloadNotificationService.MSG_DOWNLOAD_FAIL:

                case MagazineDownloadNotificationService.MSG_UNZIP_START:
                case MagazineDownloadNotificationService.MSG_UNZIP_DONE:
                case MagazineDownloadNotificationService.MSG_UNZIP_CANCEL: {
                    // Events that arrive without a bundle or without a "data" parcel are dropped
                    // instead of being passed on.
                    Bundle bnd = msg.getData();
                    if (bnd != null) {
                        MagazineDownloadData data = bnd.getParcelable("data");
                        if (data != null) {
                            updateProgress(msg.what, data);
                        }
                    }
                }
                break;

                // Also sent by showProgress and hideProgress, which reuse these two codes to
                // toggle the overlay.
                case MSG_SERVICE_CONNECTING:
                    layoutProgress.setVisibility(View.VISIBLE);
                    break;

                case MSG_SERVICE_CONNECTED:
                    layoutProgress.setVisibility(View.GONE);
                    break;

                // Two back presses are needed. For example, a press at 0 ms arms the flag and
                // schedules a release at 2000 ms; a second press at 1500 ms removes the pending
                // release and finishes the activity, but a press at 2500 ms only arms the flag
                // again.
                case MSG_EXIT:
                    if (mBackPressed) {
                        removeMessages(MSG_RELEASE_BACK_KEY);
                        finish();
                    } else {
                        mBackPressed = true;
                        // Any earlier pending release is removed first, so the 2000 ms window
                        // always counts from the latest press.
                        removeMessages(MSG_RELEASE_BACK_KEY);
                        sendEmptyMessageDelayed(MSG_RELEASE_BACK_KEY, DELAY_FOR_RELEASE_BACK_KEY);
                        Utils.showToast(R.string.tab_the_back_button, 2000);
                    }
                    break;
                case MSG_RELEASE_BACK_KEY:
                    mBackPressed = false;
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };
    /**
     * Used for inventory queries at startup and after a payment-item response. handlePurchase is
     * called with notification off, so restored purchases show no download prompt.
     */
    IabHelper.QueryPurchaseFinishedListener mGotInventoryListener = new IabHelper.QueryPurchaseFinishedListener() {
        public void onQueryPurchaseFinished(IabResult result,
                                            Purchase purchase) {
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // Response code 1 ends the query quietly. Any other failure is shown to the user
                // through complain.
                if (result.getResponse() == 1) {
                    return;
                }
                complain("Failed to query purchase: " + result);
                return;
            }
            handlePurchase(purchase, false);
        }

    };
    /**
     * Listener for launchPurchaseFlow. A successful result with a purchase is handled with the
     * post-purchase download prompt.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.e("in-app", "HomeActivity : Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isSuccess() && purchase != null) {
                Log.e("in-app", "Purchase successful. // " + purchase.getOriginalJson());
                handlePurchase(purchase, true /* notify_purchase_end_msg */);
            } else {
                // Response code 1 ends quietly without a second check.
                if (result.getResponse() == 1) {
                    return;
                }

                // On any other failure, owned purchases are queried again. If one is found, it is
                // handled exactly as a successful purchase, prompt included.
                mHelper.queryInventoryAsync(null, new IabHelper.QueryPurchaseFinishedListener() {
                    @Override
                    public void onQueryPurchaseFinished(IabResult result, Purchase purchase) {
                        Log.e("in-app", "HomeActivity : Purchase Query finished: " + result + ", purchase: " + purchase);

                        if (result.isSuccess() && purchase != null) {
                            Log.e("in-app", "Purchase successful. // " + purchase.getOriginalJson());
                            handlePurchase(purchase, true /* notify_purchase_end_msg */);
                        } else {
                            Log.e("in-app", "Error purchasing: " + result);
                        }
                    }
                });
            }
        }
    };

    /**
     * Returns null until initIabHelper has run.
     */
    public IabHelper getmHelper() {
        return mHelper;
    }

    public boolean ismIabSetup() {
        return mIabSetup;
    }

    /**
     * True only between onServiceConnected and onServiceDisconnected.
     */
    public boolean isServiceConnected() {
        return mIsServiceConnected;
    }

    /**
     * The service is bound before the offline check. Because of this, the activity still holds a
     * binding when it finishes early, and onDestroy releases it.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_home );

        settings = SettingsManager.get();
        db = new TimeDbHelper( this );
        mMagazineProviderUtils = MagazineProviderUtils.getInstance();

        // bind magazine downloader service
        boolean result = bindService(new Intent(this, MagazineDownloadNotificationService.class),
                mConnection,
                Context.BIND_AUTO_CREATE
        );
        log.info("bind service. result={}", result);

        layoutProgress = findViewById( R.id.layout_progress );
        // Shows the progress overlay until onServiceConnected posts MSG_SERVICE_CONNECTED.
        mHandler.sendEmptyMessage( MSG_SERVICE_CONNECTING );
        // offline at start: the downloaded issues, in place of the home that needs the server
        if( !Utils.isOnline() ) {
            // When offline, the activity hands over to the offline library and returns before any
            // fragment, billing or view setup. Fields set later, such as mHelper and
            // bottomNavigationView, stay null.
            startActivity( new Intent( this, OfflineLibraryActivity.class ) );
            finish();
            return;
        }

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch( Exception e ) {
                e.printStackTrace();
            }
        }

        //최초 프래그먼트 홈프레그먼트
        homeFragment = new HomeFragment();
        //백이슈 프래그먼트
        backIssueFragment = new BackIssueFragment();
        //스페셜홀 프래그먼트
        specialHallFragment = new SpecialHallFragment();
        //라이브러리 프래그먼트
        libraryFragment = new LibraryFragment();
        //첫화면 로딩
        changeFragment( homeFragment );

        // changeFragment has already run before initViews, so bottomNavigationView is still null
        // at that point; this is why changeFragment checks it for null. Billing is set up before
        // the views, and the magazine list request is sent last.
        initIabHelper();
        initViews();
        requestMagazines();
    }

    @Override
    protected void onDestroy() {

        // unbindService is called first, then the callback is removed from the service if it is
        // still connected. The fields are then set to null so the connection and callback objects
        // are released.
        unbindService( mConnection );
        try {
            if (mService != null) {
                mService.unregisterCallback(mCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mConnection = null;
        mService = null;
        mCallback = null;

        if (mHelper != null) {
            mHelper.endSetup();
        }
        // Test mode lasts only for the life of this activity. Closing it always turns test mode
        // off.
        settings.setTestMode( false );

        super.onDestroy();
    }

    //progressbar 를 show / hide
    public void showProgress() {
        // Goes through mHandler, so calls from any thread reach the overlay on the handler's
        // thread.
        mHandler.sendEmptyMessage(MSG_SERVICE_CONNECTING);
    }

    public void hideProgress() {
        mHandler.sendEmptyMessage(MSG_SERVICE_CONNECTED);
    }

    /**
     * Returns the toolbar's live layout params. Changes to them take effect only after they are
     * set back on the toolbar, as the setters below do.
     */
    public AppBarLayout.LayoutParams getToolbarScrollParam() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        return (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
    }

    public void setDefaultLayoutParam() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setBackgroundColor(getColor(R.color.transparent));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams param = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        // A scroll flag value of 0 pins the toolbar, so it no longer scrolls off with the content.
        param.setScrollFlags(0);


        toolbar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                log.debug("AppBarLayout appBarLayout Toolbar title clicked onclicked ");

                AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
                try {
                    // The home fragment is restored only when the background can't be read as a
                    // solid ColorDrawable. For example, it is restored when the background is
                    // absent or is a different drawable type. When the read succeeds, the click
                    // does nothing.
                    ColorDrawable viewColor = (ColorDrawable) appBarLayout.getBackground();
                    int colorId = viewColor.getColor();
                } catch (Exception e) {

                    log.debug("AppBarLayout appBarLayout onclicked changeFragement_home");
                    changeFragment(homeFragment);
                }
            }
        });
        // The modified params are set back and the toolbar is redrawn so the new scroll flag takes
        // effect.
        toolbar.setLayoutParams(param);
        toolbar.invalidate();
    }

    public void setAppbarBackgroundScrollDown() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setBackground(getDrawable(R.drawable.bg_toolbar_scroll));
    }

    public void setAppbarBackgroundScrollTop() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setBackground(getDrawable(R.color.transparent));
    }

    /**
     * The web toolbar background is applied together with the flags, so callers can't change
     * scrolling without also changing the background.
     */
    public void setToolbarScrollFlag(int scrollFlags) {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setBackground(getDrawable(R.drawable.bg_web_toolbar));
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        AppBarLayout.LayoutParams param = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        param.setScrollFlags(scrollFlags);

        log.debug("param.getScrollFlags() = {}", param.getScrollFlags());


        toolbar.setLayoutParams(param);
        toolbar.invalidate();

    }

    /**
     * request magazine list
     */
    public void requestMagazines() {
        // The fetched list replaces the store's list, and only issues whose publish flag is true
        // are kept.
        ApiFactory.getMagazineApi().getMagazineList("MAXIM")
                .enqueue(new retrofit2.Callback<MagazineApi.MagazineResponse<List<MagazineDataModel>>>() {

                    @Override
                    public void onResponse(Call<MagazineApi.MagazineResponse<List<MagazineDataModel>>> call,
                                           Response<MagazineApi.MagazineResponse<List<MagazineDataModel>>> response) {
                        // A null body or a result that isn't OK leaves the store's list unchanged,
                        // and nothing is shown to the user.
                        MagazineApi.MagazineResponse<List<MagazineDataModel>> body = response.body();
                        if (body != null && body.getResult().isOk()) {
                            List<MagazineDataModel> real = body.getList();

                            List<MagazineDataModel> filteredList = new ArrayList<>();
                            for (MagazineDataModel m : real) {

                                // In test mode every issue is marked as published before
                                // filtering, so nothing is filtered out.
                                if (settings.isTestMode()) {
                                    //test mode
                                    m.setPblicteYn(true);     // 모든 매거진을 발행 상태로 변경
                                }

                                if (m.getPblicteYn() == true) {
                                    // if only 발행
                                    filteredList.add(m);
                                }
                            }
                            // And update store
                            MainApplication.getInstance().getMagazineDataStore().setMagazineList(filteredList);
                            // and let the visible tab show it
                            Fragment shown = getSupportFragmentManager().findFragmentById(R.id.content_frame);
                            // Detaching and reattaching the shown fragment rebuilds its view, so
                            // it reads the new list. The commit allows state loss because the
                            // response can arrive after the activity's state has been saved.
                            if (shown != null) getSupportFragmentManager().beginTransaction().detach(shown).attach(shown).commitAllowingStateLoss();

                        }
                    }

                    @Override
                    public void onFailure(Call<MagazineApi.MagazineResponse<List<MagazineDataModel>>> call, Throwable t) {
                        log.error("failed to request magazine", t);

                        // A network failure shows a toast and leaves the previous list in place.
                        Utils.showToast(R.string.faillure_to_server_query);
                    }
                });
    }

    /**
     * go to Today MAXIM web page (Wrapper)
     *
     * @param bundle
     */
    protected void goTodayWebActivityForResult( Bundle bundle ) {
        // Uses REQ_CODE_GO_MAGAZINE, so a returned magazineSeq or gohome extra is handled in
        // onActivityResult.
        Intent intent = new Intent(this, TodayWebActivity.class);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, REQ_CODE_GO_MAGAZINE);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data );

        // Every result is passed to the login dialog first, whatever its request code, once a
        // login dialog has been created.
        if( loginDialog != null ) {
            loginDialog.getFacebookCallbackManager().onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode) {
            case REQ_CODE_GO_WEB:
                if( resultCode == RESULT_OK ) {
                    changeFragment( homeFragment );
                }
                break;
            case REQ_CODE_GO_MAGAZINE:
                // magazineSeq takes priority over gohome. It must be a decimal string, because
                // Integer.parseInt throws on any other text.
                if( data != null && data.hasExtra( "magazineSeq" ) ) {
                    showMagazineDetailDialog( Integer.parseInt( data.getStringExtra( "magazineSeq" ) ) );
                } else if( data != null && data.hasExtra( "gohome" ) && resultCode == RESULT_OK ) {
                    changeFragment( homeFragment );
                }
                break;
            case REQ_CODE_SUBSCRIPTION_PURCHASE:
                // The browser returns no useful result code, so the subscription state is checked
                // again whenever the user comes back.
                checkRegularlySubscription();
                break;
            case REQ_CODE_SETTINGS:
                // The list is reloaded after settings only when online. This picks up a test-mode
                // change, for example.
                if( Utils.isOnline() ) {
                    //now reload magazine list
                    requestMagazines();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Log.d( "", String.format( "getSupportFragmentManager().getBackStackEntryCount() = {%s}", getSupportFragmentManager().getBackStackEntryCount() ) );

        // Fragments on the back stack are popped first. An IllegalStateException from the
        // framework is ignored, and the press is consumed.
        if( getSupportFragmentManager().getBackStackEntryCount() > 0 ) {
            try {
                super.onBackPressed();
            } catch( IllegalStateException ignored ) {
            }

            return;
        }

        // Next, an open drawer is closed. Only when there is neither a back stack nor an open
        // drawer does the two-press exit in mHandler start.
        DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        if( drawer.isDrawerOpen( GravityCompat.START ) ) {
            drawer.closeDrawer( GravityCompat.START );
        } else {
            mHandler.sendEmptyMessage( MSG_EXIT );
        }
    }

    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        // Returns true without inflating any items, so no menu items come from this activity.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        switch( item.getItemId() ) {
            case android.R.id.home:
                DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
                drawer.openDrawer( GravityCompat.START );

                // After opening the drawer, the break also passes the item to the superclass.
                break;
            case R.id.action_subscribe:

                // Already subscribed users see a message instead of the purchase page.
                if( isSubscribed() ) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setCancelable(true);
                    alertDialog.setMessage(R.string.subscribing);
                    alertDialog.show();
                } else {
                    final String urlString = "https://www.magazine-shop.example/m/contents/dps.php";
                    OpenUrlHelper.openWebPage(this, urlString );
                }
                return true;
        }

        return super.onOptionsItemSelected( item );
    }

    /**
     * Replaces the content frame's fragment on every call, even when the same fragment is already
     * shown. The commit allows state loss so it still works from callbacks that arrive late.
     */
    private void changeFragment( Fragment fragment ) {
        // Only fragments that accept download events become the progress target.
        if( fragment instanceof OnDownloadListener ) {
            currentFragment = (OnDownloadListener) fragment;
        }
        // Only the home fragment syncs the bottom bar's check state. The other tabs are reached
        // through the bar itself, which checks its own item.
        if( fragment == homeFragment ) {
            if( bottomNavigationView != null ) {
                bottomNavigationView.getMenu().findItem( R.id.action_home ).setChecked( true );
            }
        }
        getSupportFragmentManager().beginTransaction().replace( R.id.content_frame, fragment ).commitAllowingStateLoss();
    }

    private void initViews() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( metrics );
        int width = metrics.widthPixels;

        ImageButton btnsubscription = (ImageButton) findViewById(R.id.btn_subscribe);
        // The button's look and enabled state match the subscription status when the screen is
        // built. processSubscriptionListResponse updates them later.
        if( isSubscribed() ) {
            btnsubscription.setBackground(getDrawable(R.drawable.menu_sub_disable));
            btnsubscription.setEnabled(false);
        } else {
            btnsubscription.setBackground(getDrawable(R.drawable.menu_sub_on));
            btnsubscription.setEnabled(true);
        }
            btnsubscription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String urlString = "https://www.magazine-shop.example/m/contents/dps.php";
                    Uri webPage = Uri.parse(urlString);

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, webPage);
                    // The page is opened only if some activity can handle the intent, so
                    // startActivityForResult can't fail for lack of a browser.
                    if (browserIntent.resolveActivity(getPackageManager()) != null) {
                        startActivityForResult(browserIntent, REQ_CODE_SUBSCRIPTION_PURCHASE);
                    }
                }
            });

        bottomNavigationView = findViewById( R.id.bottom_navigation );
        bottomNavigationView.setBackgroundColor( getColor( R.color.white_alpha_half ) );
        // Each tab swaps in one of the fragments created in onCreate. The same instances are
        // reused for every switch.
        bottomNavigationView.setOnNavigationItemSelectedListener( new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected( MenuItem item ) {
                switch( item.getItemId() ) {
                    case R.id.action_home:
                        changeFragment( homeFragment );
                        return true;

                    case R.id.action_back_issue:
                        changeFragment( backIssueFragment );
                        return true;

                    case R.id.action_special_hall:
                        changeFragment( specialHallFragment );
                        return true;

                    case R.id.action_library:
                        changeFragment( libraryFragment );
                        return true;
                }

                return false;
            }
        } );

        toolbar = (Toolbar) findViewById( R.id.toolbar );
        toolbar.setTitle("");
        toolbar.setNavigationIcon( R.drawable.mx_3_main_menu_selector );
        setSupportActionBar( toolbar );
        // Keeps the toolbar's initial layout params.
        defaultLayoutParams = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled( true );
        actionBar.setDisplayHomeAsUpEnabled( true );

        NavigationView navigationView = findViewById( R.id.nav_view );

        // The header is the first header view of the navigation view, and both the close icon and
        // the login icon are looked up in it.
        final View headerView = navigationView.getHeaderView( 0 );
        ImageView ivDrawer = headerView.findViewById( R.id.iv_drawer );
        ivDrawer.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                DrawerLayout drawerLayout = findViewById( R.id.drawer_layout );
                drawerLayout.closeDrawer( GravityCompat.START );
            }
        } );

        DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle( this, drawer, toolbar, R.drawable.main_menu_off, R.drawable.main_menu_on ) {

            @Override
            public void onDrawerClosed( View drawerView ) {
                super.onDrawerClosed( drawerView );
                invalidateOptionsMenu();    // Creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened( View drawerView ) {
                super.onDrawerOpened( drawerView );
                toolbar.setNavigationIcon( R.drawable.main_menu_off );
                invalidateOptionsMenu();    // Creates call to onPrepareOptionsMenu()
            }
        };

        final ImageView ivSetting = (ImageView) headerView.findViewById( R.id.iv_setting );
        // The icon shows logout when a login has happened and login otherwise. logout and
        // onSuccessLogin change it later.
        if( settings.hasBeenLoggedIn() ) {
            ivSetting.setImageResource( R.drawable.logout );
        } else {
            ivSetting.setImageResource( R.drawable.login );
        }
        ivSetting.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Logging out clears the settings, tells the user, and checks the subscription
                // again so the subscribe button is reset. When not logged in, the same icon opens
                // the login dialog instead. The drawer closes in both cases.
                if( settings.hasBeenLoggedIn() ) {
                    logout();

                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);
                    alertDialog.setCancelable(true);
                    alertDialog.setMessage(R.string.after_logout_summary);
                    alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();

                    // reset subscription button
                    checkRegularlySubscription();
                } else {
                    showLoginDialog();
                }

                DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
                drawer.closeDrawer(GravityCompat.START);
            }
        } );

        navigationView.setNavigationItemSelectedListener( new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected( MenuItem menuItem ) {

                switch( menuItem.getItemId() ) {
                    case R.id.menu_main:
                        // These items select the matching bottom-bar tab, so the bar's own
                        // listener swaps the fragment and its check state stays in step.
                        bottomNavigationView.setSelectedItemId( R.id.action_home );
                        break;

                    case R.id.menu_my_library:
                        bottomNavigationView.setSelectedItemId( R.id.action_library );
                        break;

                    case R.id.menu_back_issue_library:
                        bottomNavigationView.setSelectedItemId( R.id.action_back_issue );
                        break;

                    case R.id.menu_special_hall_library:
                        bottomNavigationView.setSelectedItemId( R.id.action_special_hall );
                        break;

                    case R.id.menu_subscribe:
                        OpenUrlHelper.openWebPage(HomeActivity.this, "https://www.magazine-shop.example/m/contents/dps.php");
                        break;
                    case R.id.menu_original_application:
                        // Uses the first magazine in the store. An empty list, or a missing reader
                        // URL or web URL, shows the same notice.
                        if( MainApplication.getInstance().getMagazineDataStore().getMagazineList().size() > 0 ) {
                            MagazineDataModel magazine = MainApplication.getInstance().getMagazineDataStore().getMagazineList().get(0);

                            if( magazine.getReaderUrl() != null && magazine.getReaderUrl().getWebUrl() != null  ) {
                                goWeb( String.format( "%s%s?%s%s",
                                        ((magazine.getReaderUrl().getWebUrl().contains("://"))?"":"http://"),
                                        magazine.getReaderUrl().getWebUrl(),
                                        magazine.getReaderUrl().getWebParam(),
                                        (getResources().getBoolean(R.bool.is_tablet)?"02" : "01")));
                            } else {
                                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);
                                alertDialog.setCancelable(true);
                                alertDialog.setMessage(R.string.no_reader_story);
                                alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                alertDialog.show();
                            }
                        } else {
                            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);
                            alertDialog.setCancelable(true);
                            alertDialog.setMessage(R.string.no_reader_story);
                            alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog.show();
                        }
                        break;
                    case R.id.menu_setting:
                        // The result returns under REQ_CODE_SETTINGS, which reloads the magazine
                        // list when online.
                        Intent intent = new Intent( HomeActivity.this, SettingsActivity.class );
                        startActivityForResult( intent, REQ_CODE_SETTINGS );
                        break;

                    case R.id.menu_notice:
                        goWeb( "http://support.example:8091/request/boardList.do?GROUP_CD=MAXIM&BOARD_CD=03" );
                        break;

                    case R.id.menu_faq:
                        goWeb( "http://support.example:8091/request/boardList.do?GROUP_CD=MAXIM&BOARD_CD=04 " );
                        break;

                    case R.id.menu_inquire:
                        goWeb( "http://support.example:8091/request/inquiry.do" );
                        break;
                }

                DrawerLayout drawer = (DrawerLayout) findViewById( R.id.drawer_layout );
                drawer.closeDrawer( GravityCompat.START );
                // Every choice closes the drawer. Returning false leaves the drawer item
                // unselected.
                return false;
            }
        } );
    }

    public void showSubscriptionPopupDialog() {
        new SubscriptionPopupDialog( HomeActivity.this ).show();
    }

    public void showLoginDialog() {
        // A new dialog replaces loginDialog on each call, and a successful login calls
        // onSuccessLogin with both responses.
        loginDialog = new LoginDialog( this, new LoginDialog.LoginDialogListener() {
            @Override
            public void process( LogInResponse response, SubscriptionListResponse subscriptionListResponse ) {
                onSuccessLogin( response, subscriptionListResponse );
            }
        } );

        loginDialog.show();
    }

    /**
     * logout and reset views
     */
    private void logout() {
        // reset settings
        settings.logout();

        // reset views
        NavigationView navigationView = findViewById( R.id.nav_view );
        // Resets the header's login icon, because the menu was set up with the logged-in state.
        final View headerView = navigationView.getHeaderView( 0 );
        ImageView ivSetting = (ImageView) headerView.findViewById( R.id.iv_setting );
        ivSetting.setImageResource( R.drawable.login );
    }

    /**
     * process results
     * @param logInResponse	{@code LogInResponse}
     * @param subscriptionListResponse	{@code SubscriptionListResponse}
     */
    private void onSuccessLogin( LogInResponse logInResponse, SubscriptionListResponse subscriptionListResponse ) {
        // The token and subscription list are saved before the recalculation and the subscription
        // check, both of which read from the settings.
        settings.setAccessToken(logInResponse.getAccessToken());
        settings.setSubscriptionListResponse( subscriptionListResponse );

        NavigationView navigationView = findViewById( R.id.nav_view );
        final View headerView = navigationView.getHeaderView( 0 );
        ImageView ivSetting = (ImageView) headerView.findViewById(R.id.iv_setting);
        ivSetting.setImageResource(R.drawable.logout);

        // check for magazines in library and update if necessary
        try {
            // A failed recalculation is only logged, so the subscription check below still runs.
            MagazineDataStore.get().recalculateSubscriptions();
        } catch (Throwable throwable) {
            log.error("Failed to recalculate subscriptions", throwable);
        }

        // Checks subscriptions again with the new token. This refreshes the subscribe button and
        // tells the current fragment that the login state changed.
        checkRegularlySubscription();
    }

    /**
     * Update magazine item progress for HomeFragement & MaximDetailDialogFragment
     * @param what
     * @param data
     */
    public void updateProgress(int what, MagazineDownloadData data) {
        // Every download or unzip event goes to the current fragment and, if visible, to the
        // detail dialog. Neither receives it instead of the other.
        if( currentFragment != null ) {
            // for HomeFragment
            currentFragment.onDownload(what, data);
        }
        if(magazineDetailDialogFragment !=null && magazineDetailDialogFragment.isVisible()) {
            // for MaximDetailDialogFragment
            magazineDetailDialogFragment.updateProgress(what, data);
        }
    }

    /**
     * Refreshes the buttons in the detail dialog when it is visible, and in the home fragment
     * otherwise, never both.
     */
    public void updateTopMagazineButtons() {
        if(magazineDetailDialogFragment !=null && magazineDetailDialogFragment.isVisible()){
            magazineDetailDialogFragment.updateButtons();
        } else {
            homeFragment.updateTopMagazineButtons();
        }
    }

    private void initIabHelper() {

        // Responses from the payment server are handled by request code. Only codes 3 and 6 are
        // acted on, and all others are ignored.
        mRequest = new Request( new Request.OnResponseListener() {
            @Override
            public void onResponse( int requestCode, JSONObject requestObj, JSONObject responseJSON, JSONArray data ) {

                        log.debug("[RAY] " + requestCode + ", " + requestObj + ", " + responseJSON + ", " + data);


                switch( requestCode ) {
                    // payment list
                    case 3:
                        // A null response or a nonzero result code only logs. The buttons are not
                        // refreshed in that case.
                        if( responseJSON != null ) {
                            if( Request.getResultCode( responseJSON ) == 0 ) {
                                try {
                                    if( mPaymentList == null ) {
                                        mPaymentList = new ArrayList<>();
                                    }
                                    // Each payment whose id is already in mPaymentList is skipped.
                                    // Repeated responses therefore update each payment id only
                                    // once.
                                    for( int i = 0; i < data.length(); i++ ) {
                                        JSONObject payment = data.getJSONObject( i );
                                        log.info("### // payment list: " + payment );
                                        PaymentDataModel item = PaymentDataModel.parse( payment );

                                        if( item != null ) {
                                            boolean isExist = false;
                                            for( PaymentDataModel payment2 : mPaymentList ) {
                                                if( payment2.getPaymentId().equals( item.getPaymentId() ) ) {
                                                    isExist = true;
                                                    break;
                                                }
                                            }

                                            if( !isExist ) {
                                                mPaymentList.add( item );

                                                // For a new payment, every listed magazine whose
                                                // store code matches it (ignoring case) triggers an
                                                // update. The update writes the payment against the
                                                // magazine the store finds by the payment's own
                                                // magazine index.
                                                List<MagazineDataModel> list = MainApplication.getInstance().getMagazineDataStore().getMagazineList();
                                                for( MagazineDataModel magazine : list ) {
                                                    if( magazine.getStoreCode().equalsIgnoreCase(item.getStoreCode())) {
                                                        mMagazineProviderUtils.updatePayment( MainApplication.getInstance().getMagazineDataStore().getMagazine( item.getMagazineIndex() ), item );
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    log.error("failed", e);

                                    e.printStackTrace();
                                } catch ( NullPointerException e ) {
                                    // A JSON or null-pointer failure stops the loop. Payments
                                    // already added stay, and the buttons below are still
                                    // refreshed.
                                    log.error("failed", e);
                                    e.printStackTrace();
                                }
                                updateTopMagazineButtons();
                            } else {
                                log.debug("### // message: " + Request.getResultMessage( responseJSON ) );
                            }
                        } else {
                            log.debug( "reqCode: " + requestCode + " / ..." );
                        }
                        break;
                    // payment item
                    case 6:
                        // A successful payment-item response queries billing inventory and then
                        // requests the payment list for that request's PAYMENTID. That list
                        // arrives back here under code 3.
                        if( responseJSON != null && requestObj != null ) {
                            if( Request.getResultCode( responseJSON ) == 0 ) {
                                // for IAB
                                mHelper.queryInventoryAsync(mGotInventoryListener);
                                try {
                                    // A request object without PAYMENTID throws JSONException. It
                                    // is only printed, and no payment list request is sent.
                                    mRequest.requestPaymentListAsync("99", Arrays.asList(requestObj.getString( "PAYMENTID" )));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        break;
                }
            }
        } );
        // The Request object shows a progress dialog on this activity while its calls run.
        mRequest.setProgressDialog( true, this );

        log.debug( "Creating IAB helper." );
        mHelper = new IabHelper( this );

        log.debug( "Starting setup." );
        // Setup runs asynchronously. mIabSetup is false until the listener succeeds, and purchase
        // also needs mHelper, which is created just above.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                log.debug("Setup finished.");

                // On failure the buttons are refreshed so they reflect that billing is
                // unavailable. Response code 3 is not shown to the user, and any other failure
                // code is.
                if (!result.isSuccess()) {
                    mIabSetup = false;
                    updateTopMagazineButtons();
                    // Oh noes, there was a problem.
                    if (result.getResponse() == 3) {
                        // do nothing
                        return;
                    }
                    complain("in-app 정보관련: " + result.getMessage());
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                mHelper.queryInventoryAsync( mGotInventoryListener );

                // Set only after the first inventory query has been issued.
                mIabSetup = true;
            }
        });
    }

    /**
     * Returns false after a toast when the service isn't connected, the device is offline, or the
     * magazine is already queued. It returns true when the download was queued or a confirmation
     * dialog was shown.
     */
    public boolean requestDownload(final MagazineDataModel magazine) {
        if( isServiceConnected() == false ) {
            Utils.showToast(R.string.please_wait_until_service_connected);
            return false;
        }

        if( !Utils.isOnline() ) {
            Utils.showToast(R.string.toast_no_network_connection);
            return false;
        }

        // The service decides whether the magazine is queued. This stops the same issue from being
        // queued twice.
        if( isDownloading(magazine) == true ) {
            Utils.showToast(R.string.downloading);
            return false;
        }

        // The subscription flag sent with the download depends on whether a subscription covers
        // the issue's publish date.
        if( isSubscribed( magazine.getPblicteDate() ) ) {
            magazine.setSubscribeYn( "Y" );
        } else {
            magazine.setSubscribeYn("N");
        }

        // A saved true value for "key_mobile_network_alert" skips the mobile-data dialog on later
        // calls.
        int networkType = Utils.getNetworkConnectionType();
        boolean isAlert = ConfigUtils.getInstance().getBooleanConfig("key_mobile_network_alert", false);

        // 2: mobile network, 1: wifi
        if( networkType == BTConstants.NETWORK_MOBILE  && !isAlert ) {
            // On mobile data without the saved value, the download waits for the user to confirm.
            // The call still returns true if the user declines.
            final CheckBox checkbox = new CheckBox(this);
            checkbox.setText(R.string.mobile_data_alert_checkbox_title );
            final AlertDialog dlg = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.mobile_data_alert_message)
                    .setView(checkbox)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The checkbox choice is saved before queuing. If it was checked,
                            // later mobile downloads skip the dialog.
                            ConfigUtils.getInstance().addConfig("key_mobile_network_alert", checkbox.isChecked());
                            addMagazineDownloadList( magazine );
                        }
                    }).setNegativeButton(android.R.string.no, null).create();
            if (!dlg.isShowing()) {
                dlg.show();
            }
        } else if( networkType == BTConstants.NETWORK_WIFI  || isAlert && Utils.isOnline() ) {
            // The condition groups as wifi OR (saved value AND online). For example, mobile data
            // with the saved value set and a connection queues at once; an unrecognised network
            // type without the saved value gets a toast and returns false.
            addMagazineDownloadList( magazine );
        } else {
            Utils.showToast(R.string.toast_no_network_connection);
            return false;
        }

        return true;
    }

    /**
     * purchase item
     * @param code	item code
     */
    public void purchase( String code ) {
        // The result goes to mPurchaseFinishedListener. mHelper must already exist, so this can
        // only be used after onCreate has called initIabHelper.
        getmHelper().launchPurchaseFlow( this, code, mPurchaseFinishedListener );
    }

    private void checkRegularlySubscription() {
        // Sends the saved access token. The response is handled on the callback, and failures are
        // only logged.
        MaximApiWrapper.listSubscription(
                ApiFactory.getMaximApi(),
                SubscriptionListRequest.create(settings.getAccessToken()))
                .enqueue(new retrofit2.Callback<SubscriptionListResponse>() {
                    @Override
                    public void onResponse(Call<SubscriptionListResponse> call,
                                           Response<SubscriptionListResponse> response) {
                        try {
                            // Any exception while processing the response is caught and logged.
                            SubscriptionListResponse logInResponse = response.body();
                            processSubscriptionListResponse(logInResponse);
                        } catch (Exception e) {
                            log.error("failed to process subscription list", e);
                        }
                    }
                    @Override
                    public void onFailure(Call<SubscriptionListResponse> call, Throwable t) {
                        log.error("failed to call subscription list", t);
                    }
                });
    }

    /**
     * process subscription list
     * @param logInResponse	{@code SubscriptionListResponse}
     */
    private void processSubscriptionListResponse(SubscriptionListResponse logInResponse) {
        // Only a successful response replaces the saved subscription list. A failed or null
        // response keeps the previous one, but the button and fragment are still refreshed.
        if (logInResponse != null && logInResponse.isSuccessful()) {
            settings.setSubscriptionListResponse(logInResponse);
        }
        NavigationView navigationView = findViewById( R.id.nav_view );
        final View headerView = navigationView.getHeaderView( 0 );
        ImageView ivSetting = headerView.findViewById( R.id.iv_setting );

        Date today = new Date();
        boolean hasitem = settings.isValidForDate( today );

        ImageButton btnsubscription = (ImageButton) findViewById(R.id.btn_subscribe);
        // Updates the subscribe button the same way initViews does, now using the refreshed
        // subscription data.
        if( isSubscribed() ) {
            btnsubscription.setBackground(getDrawable(R.drawable.menu_sub_disable));
            btnsubscription.setEnabled(false);
        } else {
            btnsubscription.setBackground(getDrawable(R.drawable.menu_sub_on));
            btnsubscription.setEnabled(true);
        }

        // Tells the fragment last, after the settings and the button have been updated.
        currentFragment.onLoginStateChanged();
    }

    /**
     * 구매된 항목을 provider 에 저장하고 영구저장소에 저장한다.
     * @param purchase
     * @param notify_purchase_end_msg
     */
    private void handlePurchase( Purchase purchase, boolean notify_purchase_end_msg ) {

        // The purchase is recorded in the store before the null check below, which guards only the
        // matching and notification steps.
        MainApplication.getInstance().getMagazineDataStore().addPurchase( purchase );

        if( purchase != null ) {
            for( MagazineDataModel md : MainApplication.getInstance().getMagazineDataStore().getMagazineList() ) {
                // A magazine counts as purchased when its store code matches any of the purchase's
                // products (ignoring case) and the purchase is in the PURCHASED state. Its payment
                // code becomes "1", and the order id is saved as its payment id.
                for( String productCode : purchase.getProducts() ) {
                    if (md.getStoreCode().equalsIgnoreCase(productCode) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        md.setPaymentCode("1");
                        md.setPaymentId(purchase.getOrderId());
                        //DB 업데이트 구문 추가
                        getProviderUtils().updatePurchase(md);
                    }
                }
            }
            // Runs for any non-null purchase, even when no magazine matched.
            updateTopMagazineButtons();

            // Only a purchase completed in this session asks the user about downloading. Purchases
            // restored from inventory are saved without asking.
            if (notify_purchase_end_msg) {
                notify_purchase_end_msg(purchase);
            }

        }
    }

    /**
     * 구매완료 안내 메시지
     */
    private void notify_purchase_end_msg(Purchase purchase) {

        MagazineDataModel currentMagazine = null;
        String paymentCode = null;
        // Scans the whole list, so when several magazines match the purchase, the last match is
        // the one offered for download.
        for (MagazineDataModel md : MainApplication.getInstance().getMagazineDataStore().getMagazineList()) {
            String ssCode = md.getStoreCode();
            paymentCode = md.getPaymentCode();
            for (String item : purchase.getProducts()) {
                if (item.equalsIgnoreCase(ssCode)) {
                    currentMagazine = md;
                }
            }
        }

        // A purchase that matches no listed magazine shows no message.
        if (currentMagazine == null) {
            return;
        }

        final MagazineDataModel purchasedMagazine = currentMagazine;
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // The dialog can't be cancelled, so the user must choose yes or no.
        alertDialog.setCancelable(false);
        alertDialog.setMessage(R.string.buy_end_download_start);
        alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Goes through requestDownload, so the service, network and duplicate checks still
                // apply after a purchase.
                requestDownload(purchasedMagazine);      //add DownloadService add Queue
                dialog.dismiss();
            }
        });

        alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Foreground에서 에러 메시지를 표시.
     * @param message	{@code String}
     */
    void complain( String message ) {
        // Logs the message and shows it with a prefix added.
        log.error( "**** Iab Error: " + message );
        alert( "[안내]" + message );
    }

    /**
     * 에러 메시지 띄우기
     * @param message	{@code String}
     */
    void alert( String message ) {
        // Any exception while building or showing the dialog is swallowed, so a failure here never
        // ends the caller's callback.
        try {
            AlertDialog.Builder bld = new AlertDialog.Builder( this );
            bld.setMessage( message );
            bld.setNeutralButton( "OK", null );
            log.debug( "Showing alert dialog: " + message );
            bld.create().show();
        } catch( Exception e ) { /* no-op */ }
    }

    /**
     * Shares a local file as an image with a text link. A missing path only shows a toast.
     */
    public void share( String filepath ) {
        File file = new File( filepath );
        if( file.exists() ) {
            Intent shareIntent = new Intent( android.content.Intent.ACTION_SEND );
            shareIntent.setType( "image/*" );
            shareIntent.putExtra( Intent.EXTRA_STREAM, Uri.fromFile( file ));
            shareIntent.putExtra( Intent.EXTRA_TEXT, getString(R.string.magazine_link) );
            startActivity( Intent.createChooser( shareIntent, getResources().getString(R.string.share) ) );
        } else {
            Utils.showToast( "공유 실패" );
        }
    }

    @Override
    public void startPdfViewer( String pdfPath, String name, boolean ispuchared) {
        // The path is parsed as a URI and sent as the view data. The name and purchase flag travel
        // as extras under these keys.
        Uri uri = Uri.parse( pdfPath );

        Intent intent = new Intent( this, PDFActivity.class );
        intent.putExtra("kr.co.telredex.magazine.common.intent.extra.NAME", name);
        intent.putExtra("kr.co.telredex.magazine.common.intent.extra.ISPUCHARSED", ispuchared);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void removeMagazine( String magazineIdx ) {

        log.debug( "MagazineIdx:{}", magazineIdx );

        // The stored record is deleted first, then the current fragment is told the index so it
        // can update its list.
        getProviderUtils().removeData(magazineIdx);

        if (currentFragment != null && currentFragment instanceof OnDownloadListener) {
            ((OnDownloadListener) currentFragment).onDeleted(magazineIdx);
        }
    }

    public void removeMagazinePath( MagazineDataModel magazine ) {

        log.debug( "MagazineIdx:{},ContentPath:{}", magazine.getMagazineIdx(), magazine.getContentPath() );

        // Clears only the stored content path by setting it to an empty string and keeps the
        // record, then tells the current fragment about the deletion.
        getProviderUtils().updateDataWithPdfPath( magazine, "" );
        currentFragment.onDeleted(magazine.getMagazineIdx());
    }

    /**
     * Add a magazine to the download queue
     * @param magazine	{@code MagazineDataModel}
     */
    public void addMagazineDownloadList(MagazineDataModel magazine) {
        // Does nothing while the service is unbound. A remote failure is logged and not reported
        // to the caller.
        if (mService != null) {
            try {
                log.info("add magazine {}", magazine );
                mService.addMagazineDownloadList(magazine);
            } catch (RemoteException e) {
                log.error("failed to call add magazine", e);
            }
        }
    }

    /**
     * Remove a magazine from the download queue
     * @param magazine	{@code MagazineDataModel}
     */
    public void removeMagazineDownloadList(MagazineDataModel magazine) {
        // Does nothing while the service is unbound, and a remote failure is only logged.
        if (mService != null) {
            try {
                mService.removeMagazineDownloadList(magazine);
            } catch (RemoteException e) {
                log.error("failed to call removeMagazineDownloadList", e);
            }
        }
    }
    /**
     * check if a magazine is in the download queue
     * @param magazine	{@code MagazineDataModel}
     */
    public boolean isDownloading(MagazineDataModel magazine) {
        // Asks the bound service whether the magazine is queued.
        if (mService != null) {
            try {
                return mService.isDownloading(magazine);
            } catch (RemoteException e) {
                log.error("failed to call isDownloading", e);
            }
        }
        // Returns false when the service is unbound or the remote call fails, so requestDownload
        // will not block a download in those cases.
        return false;
    }
}
