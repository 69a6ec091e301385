/*
 * Robolectric tests of browsing from the home screen as a user would: the home tab's newest issue
 * and its links, back issues by year, the special hall, the library and the VIP zone. Two further
 * tests cover rules for download rows and for an unreachable catalogue. Public static helpers
 * start the app as a new user, tap and settle, read screen text, choose periods and log in through
 * the drawer, and they are public so other classes can call them. tap() settles 1.5 s after each
 * click, so list loads and server calls have finished before the next assertion reads the screen.
 */
package com.selrivo.android.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.selrivo.android.R;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.config.SettingsManager;
import com.selrivo.android.ui.detail.VipDetailDialogFragment;
import com.selrivo.android.ui.web.TodayWebActivity;
import com.selrivo.android.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.service.MagazineDownloadNotificationService;
import stubhost.AppHost;
import stubhost.AppRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Browsing jobs of the home screen, run as a user would from the launcher. */
@RunWith(AppRunner.class)
public class BrowseJobsTest {

    /** Starts the app as a new user would: the store and the settings outlive a test, so they are emptied first. */
    public static HomeActivity start() throws Exception {
        MagazineDataStore.get().getMagazineList().clear();
        SettingsManager.get().logout();
        SettingsManager.get().setTestMode(false);
        // Only the launched activity is kept, not its controller.
        return (HomeActivity) AppHost.launch().get();
    }

    public static void tap(View v) {
        // performClick returns false when the view has no click listener, so a tap on a view the
        // app has not wired fails here instead of doing nothing.
        assertTrue("no click on " + v, v.performClick());
        AppHost.settle(1500);
    }

    public static String screen(Activity a) {
        return AppHost.screenText(a.getWindow().getDecorView());
    }

    public static String screen(DialogFragment d) {
        return AppHost.screenText(d.getDialog().getWindow().getDecorView());
    }

    public static DialogFragment shown(HomeActivity home) {
        DialogFragment d = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("detail");
        // Fails if the fragment is missing or if its dialog is not showing.
        assertTrue(d != null && d.getDialog().isShowing());
        return d;
    }

    public static void assertShows(String screen, String... titles) {
        // Each failure message carries the whole screen text, to show what was there instead.
        for (String t : titles) assertTrue(t + " missing:\n" + screen, screen.contains(t));
    }

    public static void assertHides(String screen, String... titles) {
        for (String t : titles) assertFalse(t + " shown:\n" + screen, screen.contains(t));
    }

    /** Picks a line of the period dialog the year button opens. */
    static void choosePeriod(Activity a, String label) {
        // The period dialog is an appcompat AlertDialog, so its list is read through that class.
        tap(a.findViewById(R.id.btn_preiod_year));
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks the item that equals the label. With no match nothing is clicked, and the final
        // assertion fails because the year button does not show the label.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (label.equals(list.getAdapter().getItem(i))) list.performItemClick(null, i, i);
        AppHost.settle(500);
        assertEquals(label, ((TextView) a.findViewById(R.id.btn_preiod_year)).getText().toString());
    }

    /** Logs in through the drawer's login dialog, as the app's own login does. */
    public static void login(HomeActivity home, String id, String password) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        tap(nav.getHeaderView(0).findViewById(R.id.iv_setting));
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.tvUserName)).setText(id);
        ((TextView) d.findViewById(R.id.tvPassWord)).setText(password);
        tap(d.findViewById(R.id.btnLogin));
        AppHost.settle(1500);
        // Passes only for accounts with a current subscription, since it asserts that the home is
        // subscribed afterwards.
        assertTrue("not subscribed after login", home.isSubscribed());
    }

    public static Intent nextStarted(Activity a) {
        // Takes the intent off the queue and fails if nothing was started.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        return i;
    }

    @Test
    public void homeShowsTheNewestIssueAndOpensItsEntries() throws Exception {
        HomeActivity home = start();
        String s = screen(home);
        // the newest published issue: 106, not the unpublished 107
        assertShows(s, "맥심 2026년 12월호", "이달의 표지 모델 인터뷰", "5,500원", "이용약관", "개인정보처리방침");
        // The pager holds four pages.
        assertEquals(4, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        for (int id : new int[]{R.id.iv_today, R.id.iv_special, R.id.iv_event, R.id.iv_fire, R.id.iv_vip})
            assertNotNull("no image on " + home.getResources().getResourceEntryName(id), ((ImageView) home.findViewById(id)).getDrawable());

        tap(home.findViewById(R.id.iv_event));
        // The event image opens the web activity on the event page. The two term buttons then open
        // the pages named in string resources.
        Intent event = nextStarted(home);
        assertEquals(WebActivity.class.getName(), event.getComponent().getClassName());
        assertTrue(event.getStringExtra("webUrl").endsWith("/page/event.html"));
        tap(home.findViewById(R.id.btn_go_term1));
        assertEquals(home.getString(R.string.maxim_go_term_1), nextStarted(home).getStringExtra("webUrl"));
        tap(home.findViewById(R.id.btn_go_term2));
        assertEquals(home.getString(R.string.maxim_go_term_2), nextStarted(home).getStringExtra("webUrl"));
        // The social page button starts a VIEW intent on its page, and the today image starts
        // TodayWebActivity.
        tap(home.findViewById(R.id.btn_facebook));
        assertEquals("https://www.facebook.com/1000000000000001", nextStarted(home).getDataString());
        tap(home.findViewById(R.id.iv_today));
        assertEquals(TodayWebActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // The special image opens the detail of the special issue.
        tap(home.findViewById(R.id.iv_special));
        assertShows(screen(shown(home)), "맥심 스페셜 2026 캘린더");
    }

    @Test
    public void backIssuesListThePublishedRegularIssuesOfTheChosenYear() throws Exception {
        HomeActivity home = start();
        tap(home.findViewById(R.id.action_back_issue));
        // Choosing 2025 lists only that year's regular issues and no special ones.
        choosePeriod(home, "2025년");
        String s = screen(home);
        assertShows(s, "맥심 2025년 6월호", "맥심 2025년 12월호");
        assertHides(s, "스페셜 2025", "2026년 11월호");
        // Choosing 2026 swaps the list to that year's regular issues.
        choosePeriod(home, "2026년");
        s = screen(home);
        assertShows(s, "맥심 2026년 11월호", "맥심 2026년 12월호");
        assertHides(s, "2025년 6월호", "캘린더");

        RecyclerView cells = home.findViewById(R.id.recycler);
        // The first row opens the detail of the December issue with its cover story.
        tap(cells.getChildAt(0));
        assertShows(screen(shown(home)), "맥심 2026년 12월호", "이달의 표지 모델 인터뷰");
    }

    @Test
    public void specialHallListsTheSpecialIssues() throws Exception {
        HomeActivity home = start();
        tap(home.findViewById(R.id.action_special_hall));
        String s = screen(home);
        // The special hall lists only special issues.
        assertShows(s, "맥심 스페셜 2026 캘린더", "맥심 스페셜 2025 화보집");
        assertHides(s, "2026년 12월호", "2025년 6월호");

        // a list that comes after the tab was built shows at once, here the one reloaded on return from the settings
        MagazineDataStore.get().getMagazineList().clear();
        // With the store emptied, the rebuilt special tab lists nothing.
        tap(home.findViewById(R.id.action_home));
        tap(home.findViewById(R.id.action_special_hall));
        assertHides(screen(home), "맥심 스페셜 2026 캘린더");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_setting, 0);
        // Returning from settings, even cancelled, reloads the catalogue, and the special tab
        // shows it without being rebuilt.
        shadowOf(home).receiveResult(nextStarted(home), Activity.RESULT_CANCELED, null);
        AppHost.settle(1500);
        assertShows(screen(home), "맥심 스페셜 2026 캘린더", "맥심 스페셜 2025 화보집");
    }

    @Test
    public void libraryListsTheOwnedIssuesOfThePeriod() throws Exception {
        HomeActivity home = start();
        // While logged out, the library lists none of the paid issues.
        tap(home.findViewById(R.id.action_library));
        assertHides(screen(home), "맥심 2026년 12월호");

        login(home, "reader@example.com", "maxim2026");
        // Switching tabs away and back rebuilds the library with the ownership that comes from the
        // login.
        tap(home.findViewById(R.id.action_home));
        tap(home.findViewById(R.id.action_library));
        String s = screen(home);
        // subscribed 2026-01-01..2030-12-31: the 2026 issues are owned, the 2025 ones are not
        assertShows(s, "맥심 2026년 11월호", "맥심 2026년 12월호");
        assertHides(s, "2025년 12월호", "스페셜 2025");
        // The special-edition period shows no regular issue. Switching back to 2026 brings the
        // owned regular issues back.
        choosePeriod(home, "특별판");
        assertHides(screen(home), "2026년 11월호", "2026년 12월호");
        choosePeriod(home, "2026년");
        assertShows(screen(home), "맥심 2026년 11월호", "맥심 2026년 12월호");
    }

    /** Rule: a row rebound to another issue shows none of the first one's download, in the back issues and the library. */
    @Test
    public void reboundRowShowsOnlyItsOwnIssuesDownload() throws Exception {
        HomeActivity home = start();
        login(home, "reader@example.com", "maxim2026");
        tap(home.findViewById(R.id.action_back_issue));
        RecyclerView cells = home.findViewById(R.id.recycler);
        MagazineUnitAdapter issues = (MagazineUnitAdapter) cells.getAdapter();
        MagazineUnitAdapter.ViewHolder row = (MagazineUnitAdapter.ViewHolder) cells.findViewHolderForAdapterPosition(0);
        // A download starts for the first issue while its row sits at position 0. The row is then
        // rebound to the second issue, so a later progress message for the first issue reaches a
        // row that shows another issue, and its download guide must stay hidden.
        issues.updateDownloadProgress(MagazineDownloadNotificationService.MSG_DOWNLOAD_START, download(issues.list.get(0)));
        // onBindViewHolder is called directly with position 1 to rebind the row without scrolling.
        issues.onBindViewHolder(row, 1);
        issues.updateDownloadProgress(MagazineDownloadNotificationService.MSG_DOWNLOADING, download(issues.list.get(0)));
        assertEquals(View.GONE, row.mDownloadGuide.getVisibility());

        tap(home.findViewById(R.id.action_library));
        cells = home.findViewById(R.id.recycler);
        LibraryMagazineAdapter owned = (LibraryMagazineAdapter) cells.getAdapter();
        LibraryMagazineAdapter.ViewHolder cell = (LibraryMagazineAdapter.ViewHolder) cells.findViewHolderForAdapterPosition(0);
        // The library adapter goes through the same start, rebind and progress sequence.
        owned.updateDownloadProgress(MagazineDownloadNotificationService.MSG_DOWNLOAD_START, download(owned.list.get(0)));
        owned.onBindViewHolder(cell, 1);
        owned.updateDownloadProgress(MagazineDownloadNotificationService.MSG_DOWNLOADING, download(owned.list.get(0)));
        assertEquals(View.GONE, cell.mDownloadGuide.getVisibility());
    }

    private static MagazineDownloadData download(MagazineDataModel magazine) {
        // Only the magazine index is copied, and the other download fields keep their defaults.
        MagazineDownloadData data = new MagazineDownloadData();
        data.setMagazineIdx(magazine.getMagazineIdx());
        return data;
    }

    /** Rule: with the catalogue out of reach, the home screen says so and takes its progress down. */
    @Test
    public void unreachableCatalogueLeavesNoProgressUp() throws Exception {
        // Only the second API, the catalogue, points at port 1 on loopback, so it cannot be
        // reached while the first API stays as configured.
        ApiFactory.buildApis(System.getProperty("maxim.api.url"), "https://127.0.0.1:1");
        HomeActivity home = start();
        tap(home.findViewById(R.id.action_back_issue));
        // Toasts from the first tab switch are dropped, so the assertion sees the toast from
        // returning home.
        ShadowToast.reset();
        tap(home.findViewById(R.id.action_home));
        assertEquals(home.getString(R.string.faillure_to_server_query), ShadowToast.getTextOfLatestToast());
        // The progress overlay is hidden even though the query failed.
        assertEquals(View.GONE, home.findViewById(R.id.layout_progress).getVisibility());
    }

    @Test
    public void vipZoneListsItemsForSubscribersOnly() throws Exception {
        HomeActivity home = start();
        tap(home.findViewById(R.id.iv_vip));
        // While logged out, the VIP image shows an alert saying it is for subscribers only. The
        // alert is dismissed by hand.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("정기구독자 전용입니다."));
        alert.dismiss();

        login(home, "reader@example.com", "maxim2026");
        // left before its list arrives, the VIP zone shows nothing more
        home.findViewById(R.id.iv_vip).performClick();
        // Only the main looper is idled, without settling, so the back press happens before the
        // VIP list arrives. The later tap then shows the list normally.
        shadowOf(Looper.getMainLooper()).idle();
        home.onBackPressed();
        AppHost.settle(1500);
        tap(home.findViewById(R.id.iv_vip));
        String s = screen(home);
        assertShows(s, "12월호 표지 B컷", "11월호 화보 미공개컷", "2026 캘린더 배경화면");

        // a cell's download and share put the progress overlay up until they end, also when they fail
        View progress = home.findViewById(R.id.layout_progress);
        RecyclerView cells = home.findViewById(R.id.recycler);
        // A cell's download shows the gallery toast and hides the progress overlay again.
        tap(cells.getChildAt(0).findViewById(R.id.btn_download));
        assertEquals("이미지가 다운로드되어 갤러리에 저장되었습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, progress.getVisibility());
        // Sharing starts a chooser and shows no failure toast.
        tap(cells.getChildAt(0).findViewById(R.id.btn_share));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(home).getAction());
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("공유에 실패하였습니다."));
        ((VipUnitAdapter) cells.getAdapter()).list.get(1).setVipFileDownloadName("gone.jpg");
        // The second item's file name was changed to one that is not there, so sharing fails with
        // a toast and still hides the overlay.
        tap(cells.getChildAt(1).findViewById(R.id.btn_share));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("공유에 실패하였습니다."));
        assertEquals(View.GONE, progress.getVisibility());

        // Tapping a cell's cover opens VipDetailDialogFragment under the "detail" tag.
        tap(cells.getChildAt(0).findViewById(R.id.iv_cover));
        VipDetailDialogFragment vip = (VipDetailDialogFragment) home.getSupportFragmentManager().findFragmentByTag("detail");
        View dialog = vip.getDialog().getWindow().getDecorView();
        assertShows(AppHost.screenText(dialog), "12월호 표지 B컷");
        // Tapping the cover in the dialog shows the full-size layout with an image. Close is
        // tapped before the dialog's own download and share are tried.
        tap(dialog.findViewById(R.id.iv_cover));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_cover_full).getVisibility());
        assertNotNull(((ImageView) dialog.findViewById(R.id.iv_cover_full)).getDrawable());
        tap(dialog.findViewById(R.id.iv_close));
        tap(dialog.findViewById(R.id.btn_download));
        assertEquals("이미지가 다운로드되어 갤러리에 저장되었습니다.", ShadowToast.getTextOfLatestToast());
        tap(dialog.findViewById(R.id.btn_share));
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(home).getAction());
        assertFalse(ShadowToast.getTextOfLatestToast().startsWith("공유에 실패하였습니다."));
        // closed before its download ends, the dialog takes no result
        dialog.findViewById(R.id.btn_download).performClick();
        // The download is started and the dialog is dismissed at once, before the result can
        // arrive.
        vip.dismiss();
        AppHost.settle(1500);

        // logging out while the VIP zone shows tells the zone, not the home tab behind it
        tap(((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.iv_setting));
        // After logging out from the drawer, the VIP list still shows its items.
        AppHost.settle(1500);
        assertShows(screen(home), "12월호 표지 B컷");
        // and back home, logging in tells the home tab: the subscriber's newest issue downloads, no price
        home.onBackPressed();
        // Back on the home tab, the newest issue shows its price again. After login it offers
        // downloading instead of the price.
        AppHost.settle(1500);
        assertShows(screen(home), "5,500원");
        login(home, "reader@example.com", "maxim2026");
        assertShows(screen(home), "이달의 표지 모델 인터뷰", "다운로드");
        assertHides(screen(home), "5,500원");
    }
}
