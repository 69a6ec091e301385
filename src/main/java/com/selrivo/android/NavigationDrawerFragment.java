/*
 * Shows the magazine list inside a side drawer and keeps it in step with the server and the local
 * database. Once the activity is created, the drawer asks the server for the full list, sorts it
 * and stores it in the data store. It then passes the list through reloadMagazineList, which falls
 * back to the local provider when the list is empty or the device is offline, applies the chosen
 * year filter and hands the first entry to MainActivity. A separate subscription request runs when
 * the view is built, each time the drawer opens and after the subscribe page returns, and it sets
 * the subscribe icon. Cover images load through one ImageFetcher, whose work pauses during flings
 * and whose cache follows the fragment's pause and destroy calls. The host must call setUp before
 * the drawer can open or close.
 */
package com.selrivo.android;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.api.MagazineApi;
import com.selrivo.android.api.MaximApiWrapper;
import com.selrivo.android.api.subscr.SubscriptionListRequest;
import com.selrivo.android.api.subscr.SubscriptionListResponse;
import com.selrivo.android.config.SettingsManager;
import com.selrivo.android.helper.Dialogs;
import com.selrivo.android.helper.OpenUrlHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.co.telredex.magazine.common.database.MagazineProviderUtils;
import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.util.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment used for managing interactions for and presentation of a navigation
 * drawer.
 */
public class NavigationDrawerFragment extends Fragment implements AbsListView.OnScrollListener {
    private Logger log = LoggerFactory.getLogger(getClass());

    private ListView mListView;
    private MagazineListAdapter mListAdapter;

    private DrawerLayout mDrawerLayout;
    private View mDrawerView;
    private View mFragmentContainerView;

    private int mCurrentSelectedPosition = 0;
    private NavigationDrawerCallbacks mCallbacks;

    private MainActivity mActivity;

    private MaximDataStore dataStore;

    ImageFetcher mImageFetcher;

    private SettingsManager settings;

    /**
     * Last magazine handed to MainActivity.updateMagazine, either by a row click or as the first
     * entry after each reload.
     */
    MagazineDataModel mLatestSelectedMagazine;

    Button btnCategory;
    private Button btnRegularSubscribe;

    /**
     * Year chosen in the category dialog, or null when no filter is set; reloadMagazineList keeps
     * only entries whose publication date starts with it.
     */
    private String selectedYear;
    private String spCategory;
    private String spCategoryTitle;

    MagazineProviderUtils mMagazineProviderUtils;

    ProgressDialog progressDialog;

    /**
     * Set when the subscription page is opened, so the subscription state is re-checked on resume.
     */
    private boolean btnRegularSubscribeClicked = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
	    log.debug("onAttach");
        // The host must be a MainActivity as well as implement the callbacks; this plain cast
        // throws its own ClassCastException otherwise.
        mActivity = (MainActivity) activity;
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    log.debug("onCreate");
        spCategory = getString(R.string.category_sp);
        spCategoryTitle = getString(R.string.category_sp_title);
        settings = SettingsManager.get();
        dataStore = MaximDataStore.get();

        // Initialize the image fetcher and its cache for cover images
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(mActivity, "cover");
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        // Images are sized from the longer screen side, so rotation does not change the request
        // width; a 1080 by 1920 screen gives 1920, halved below to 960.
        int desWidth = screenHeight > screenWidth ? screenHeight : screenWidth;

        int imageWidth = desWidth / 2;

        mImageFetcher = new ImageFetcher(mActivity, imageWidth);

        mImageFetcher.addImageCache(mActivity.getSupportFragmentManager(), cacheParams);
        mImageFetcher.setImageFadeIn(true);

        mMagazineProviderUtils = MagazineProviderUtils.create(mActivity.getApplicationContext(), mActivity.getContentResolver());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    log.debug("onCreateView");
        mDrawerView = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        btnCategory = (Button) mDrawerView.findViewById(R.id.btn_category);
        btnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Years come from the store's full list, not from what the adapter shows, so a
                // filtered view still offers every year.
                List<MagazineDataModel> magazineList = dataStore.getMagazineList();
                Set<String> years = new HashSet<String>();
                String year;
                int listCount = magazineList.size();
                for (int i = 0; i < listCount; i++) {
                    year = magazineList.get(i).getPblicteDate();
                    if(year == null){
                        continue;
                    }
                    // Only dates longer than four characters give a year, taken as their first
                    // four characters; null or shorter dates add nothing, and the set drops
                    // duplicates.
                    if(year.length() > 4) {
                        year = year.substring(0, 4);
                        years.add(year);
                    }
                }
                List<String> yearList = new ArrayList<String>(years);
                // Reverse string order puts the newest year first, e.g. 2021, 2020, 2019.
                Collections.sort(yearList, Collections.reverseOrder());
                Dialogs.SelectionListener<String> listener = new Dialogs.SelectionListener<String>() {
                    @Override
                    public void onSelected(String item) {
                        selectedYear = item;
                        // A null item clears the filter: the icon turns off and the list is
                        // fetched again from the server.
                        boolean selected = selectedYear != null;
                        int iconResId = selected ? R.drawable.cat_on : R.drawable.cat_off;
                        Drawable icon = mActivity.getResources().getDrawable(iconResId);
                        btnCategory.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                        if(selected){
                            // The special category entry uses the title-based filter instead of a
                            // year match.
                            if(selectedYear.equals(spCategory)){
                                //bside filter
                                mListAdapter.filterBside(magazineList, spCategoryTitle);
                            }else{
                                mListAdapter.filterYear(magazineList, selectedYear);
                            }
                        }else{
                            requestMagazineList();
                        }
                    }
                };
                Dialogs.showCategoryDialog(mActivity, yearList, listener);
            }
        });
        btnRegularSubscribe = (Button) mDrawerView.findViewById(R.id.btn_subscribe);
        btnRegularSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenUrlHelper.openWebPage(mActivity, "https://www.magazine.example/m/contents/dps.php");
                // The flag makes onResume re-check the subscription when the user comes back from
                // the opened page.
                btnRegularSubscribeClicked = true;
            }
        });
        mListView = (ListView) mDrawerView.findViewById(R.id.list);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int childPosition, long id) {
                log.debug("group position: child position:" + childPosition);
                if (mListAdapter != null) {
                    // The item is read from the adapter at the clicked position, so the choice
                    // follows whatever filtered list the adapter holds.
                    mLatestSelectedMagazine = (MagazineDataModel) mListAdapter.getItem(childPosition);
                    log.debug("selected item={}", mLatestSelectedMagazine);
                    mActivity.updateMagazine(mLatestSelectedMagazine);
                    selectItem(childPosition);
                }
            }
        });

        // The reply is delivered asynchronously, after this method has returned and the adapter
        // below has been set.
        checkRegularlySubscription();

        List<MagazineDataModel> fullList = dataStore.getMagazineList();
        // The adapter starts with whatever the store already holds; the server list replaces it
        // later through reloadMagazineList.
        mListAdapter = new MagazineListAdapter(mActivity, fullList, mImageFetcher);

        mListView.setAdapter(mListAdapter);
        return mDrawerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        requestMagazineList();
    }

    @Override
    public void onResume() {
        super.onResume();
	    log.debug("onResume");
        // Lets image loading run again after onPause told it to stop early.
        mImageFetcher.setExitTasksEarly(false);
        // Clearing the flag first means only one re-check per visit to the subscription page.
        if(btnRegularSubscribeClicked){
            btnRegularSubscribeClicked = false;
            checkRegularlySubscription();
        }
    }

    /**
     * A successful reply replaces the stored subscriptions. The subscription icon comes from
     * settings.isValidForDate at the current time. Any exception while updating views is caught and dropped.
     */
    private void processSubscriptionListResponse(SubscriptionListResponse subscriptionListResponse) {
        try {
            if (subscriptionListResponse != null && subscriptionListResponse.isSuccessful()) {
                settings.setSubscriptionListResponse(subscriptionListResponse);
            }
            // The icon reflects whatever subscriptions settings now holds, so a failed or empty
            // reply keeps the earlier state.
            boolean valid = settings.isValidForDate(new Date());
            int iconResId = valid ? R.drawable.sub_on : R.drawable.sub_off;
            Drawable icon = mActivity.getResources().getDrawable(iconResId);
            btnRegularSubscribe.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            // Rows and the host are told to redraw so they can show the new subscription state.
            mListAdapter.notifyDataSetChanged();
            mCallbacks.onNavigationDrawerDataSetChanged();
        } catch (Exception e) {
        }
    }

    private void checkRegularlySubscription() {
        MaximApiWrapper.listSubscription(ApiFactory.getMaximApi(), SubscriptionListRequest.create(settings.getAccessToken()))
                .enqueue(new Callback<SubscriptionListResponse>() {
                    @Override
                    public void onResponse(Call<SubscriptionListResponse> call, Response<SubscriptionListResponse> response) {
                        log.info("subscription list={}", response.body());
                        processSubscriptionListResponse(response.body());
                    }

                    @Override
                    public void onFailure(Call<SubscriptionListResponse> call, Throwable t) {
                        // A failed call only logs; the icon keeps its last state.
                        log.error("failed to call subscription list", t);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
	    log.debug("onPause");
	    // Stops pending image work and writes the cache out while the fragment is paused; onResume
	    // turns the work back on.
	    mImageFetcher.setExitTasksEarly(true);
        mImageFetcher.flushCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
	    log.debug("onDestroy");
	    // Closes the image cache; the fetcher is not used again by this fragment after this point.
	    mImageFetcher.closeCache();

    }

    @Override
    public void onDetach() {
        super.onDetach();
	    log.debug("onDetach");
	    // Cleared so that list replies arriving after detach stop at their null check.
	    mCallbacks = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image work pauses only while flinging, so fast scrolls stay smooth; idle or touch
        // scrolling resumes it.
        if (scrollState == SCROLL_STATE_FLING) {
            mImageFetcher.setPauseWork(true);
        } else {
            mImageFetcher.setPauseWork(false);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Users of this fragment must call this method to set up the navigation
     * drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // Passes zero as the home button id, so no toggle button is wired.
        setUp(fragmentId, 0, drawerLayout);
    }

    /**
     * Gives the fragment's container 80 percent of the screen width with start gravity, keeps the
     * drawer layout for the open and close calls, and, when homeBtnId is above zero, makes that
     * view toggle the drawer.
     */
    public void setUp(int fragmentId, int homeBtnId, DrawerLayout drawerLayout) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        mFragmentContainerView = mActivity.findViewById(fragmentId);

        // The drawer is 80% of the screen width. For example, 1080 gives 864.
        int drawerWidth = (int) (screenWidth * 0.8f);
        DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(drawerWidth, DrawerLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.START;
        mFragmentContainerView.setLayoutParams(lp);

        mDrawerLayout = drawerLayout;

        // set a custom shadow that overlays the main content when the drawer opens
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // Zero, as passed by the two-argument form, skips the home button.
        if (homeBtnId > 0) {
            View homeBtn = mActivity.findViewById(homeBtnId);
            homeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDrawerOpen()) {
                        closeDrawer();
                    } else {
                        openDrawer();
                    }

                }
            });
        }
    }

    /**
     * Callbacks interface that all activities using this fragment must
     * implement.
     */
    public static interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onNavigationDrawerItemSelected(int position);
        /**
         * Called after the magazine list or the subscription state changes, so the host can
         * refresh what depends on it.
         */
        void onNavigationDrawerDataSetChanged();
    }

    /**
     * Records the position, closes the drawer if setUp has run, and reports the position to the
     * host if it is still attached.
     */
    private void selectItem(int position) {
        mCurrentSelectedPosition = position;

        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
    }

    /**
     * Replaces the store's list with every entry in the local provider; reloadMagazineList uses it
     * when the server list is empty or the device is offline.
     */
    public void makeLocalList() {
        ArrayList<MagazineDataModel> localMagazineList = mActivity.getProviderUtils().getAllData();
        dataStore.setMagazineList(localMagazineList);
    }

    public void requestMagazineList() {
        // A new cancelable dialog is created on each call and dismissed when the reply or the
        // failure arrives.
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(Utils.getString(R.string.please_wait));
        progressDialog.show();
        ApiFactory.getMagazineApi().getMagazines("MAXIM", 10000, "Y")
                .enqueue(new Callback<MagazineApi.MagazineListResponse>() {
                    @Override
                    public void onResponse(Call<MagazineApi.MagazineListResponse> call, Response<MagazineApi.MagazineListResponse> magazineListResponse) {
                        if(magazineListResponse == null) {
                            return;
                        }
                        progressDialog.dismiss();
                        // A drawer detached meanwhile (e.g. by a rotation) has nothing to show the
                        // list in.
                        if (mCallbacks == null) {
                            return;
                        }

                        MagazineApi.MagazineListResponse resp = magazineListResponse.body();
                        log.info("magazine responses: {}",resp);

	                    // Only an ok result replaces the store, and the list is sorted with the
	                    // model's comparator first.
	                    if (resp != null && resp.getResult().isOk()) {
		                    List<MagazineDataModel> list = resp.getList();
		                    Collections.sort(list, MagazineDataModel.comparator);
		                    dataStore.setMagazineList(list);
                            mCallbacks.onNavigationDrawerDataSetChanged();
	                    } else {
                            // On a bad result the toast shows, but the list below is still rebuilt
                            // from what the store already holds.
                            Utils.showToast(R.string.faillure_to_server_query);
		                    log.error("magazine responses: not ok response");
	                    }
                        // Runs on both the ok and the bad path, so after any reply the drawer
                        // shows either the stored list or the local one.
                        reloadMagazineList(dataStore.getMagazineList());
                    }

                    @Override
                    public void onFailure(Call<MagazineApi.MagazineListResponse> call, Throwable t) {
                        progressDialog.dismiss();
                        if (mCallbacks == null) {
                            return;
                        }
                        //서버에서 데이터를 요청할 수 없는 상태
                        log.error("failed load magazines", t);
                        Utils.showToast(R.string.faillure_to_server_query);
                        // Same fallback as a bad result: the stored list, or the local one if that
                        // is empty or the device is offline.
                        reloadMagazineList(dataStore.getMagazineList());
                    }
                });
    }

    public void reloadMagazineList(){
        reloadMagazineList(dataStore.getMagazineList());
    }

    public void reloadMagazineList(List<MagazineDataModel> fullMagazines) {
        log.debug("fullMagazines={}", fullMagazines);
        // An empty list or no network switches to the local provider, and the store then holds
        // that local list.
        if(fullMagazines.size() == 0 || !Utils.isOnline()){
            makeLocalList();
            fullMagazines = dataStore.getMagazineList();
        }

        //filter list
        List<MagazineDataModel> filteredMagazines;
        if (selectedYear == null) {
            filteredMagazines = fullMagazines;
        } else {
            filteredMagazines = new ArrayList<MagazineDataModel>();
            for (MagazineDataModel d : fullMagazines) {
                // The year match is a prefix test on the date string, e.g. 2019 keeps 2019-05-01
                // and drops 2018-12-01.
                if(d.getPblicteDate().startsWith(selectedYear)){
                    filteredMagazines.add(d);
                }
            }
        }
        // The first entry after filtering becomes the selected magazine; an empty result leaves
        // the previous selection in place.
        if (filteredMagazines.size() > 0) {
            mLatestSelectedMagazine = filteredMagazines.get(0);
            mActivity.updateMagazine(mLatestSelectedMagazine);
        }

        log.debug("data.size={}", filteredMagazines.size());
        mListAdapter.setListData(filteredMagazines);

    }


    public boolean isDrawerOpen() {
	    // False until setUp has supplied the drawer layout.
	    return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    public void openDrawer() {
        if (mDrawerLayout != null && mFragmentContainerView != null) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
            // Each opening re-checks the subscription so the icon is current.
            checkRegularlySubscription();
        }
    }

    public void closeDrawer() {
        if (mDrawerLayout != null && mFragmentContainerView != null) mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    public void selectedItemUpdated() {
        // Redraws the rows without changing their data.
        mListAdapter.notifyDataSetChanged();
    }
}
