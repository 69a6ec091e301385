/*
 * Checks the offline path end to end. Three issues are queued through the bound download service
 * until the magazine database holds three rows. The network is then removed, so the launcher
 * finishes and starts the offline library, and that screen's list is read back as text. The period
 * dialog must filter the list, and a tap on a row must start the PDF viewer with that issue's
 * stored path and the purchased flag set. The helpers settle the main looper before reading and
 * pick dialog items by their shown text.
 */
package com.selrivo.android.ui.library;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdf.PDFActivity;
import com.selrivo.android.R;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.config.SettingsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kr.co.telredex.magazine.common.database.MagazineProviderUtils;
import kr.co.telredex.magazine.common.service.IMagazineDownloadNotificationService;
import stubhost.AppHost;
import stubhost.AppRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class OfflineLibraryActivityTest {
    /**
     * Proxy over the download service's binder, set in the test before the issues are queued.
     */
    IMagazineDownloadNotificationService service;

    /**
     * Runs the main looper for 200 ms so adapter updates reach the list, then joins the visible
     * non-empty texts, one per line; each row gives a title line and a read-button line.
     */
    static String titles(RecyclerView list) {
        AppHost.settle(200);
        return AppHost.screenText(list);
    }

    /**
     * Opens the period dialog, taken as the latest dialog shown, and clicks each item whose text
     * equals the choice; if none matches, nothing is clicked and the earlier filter stays.
     */
    static void period(OfflineLibraryActivity screen, String choice) {
        screen.findViewById(R.id.btn_preiod_year).performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < choices.getCount(); i++)
            if (choice.equals(choices.getItemAtPosition(i))) choices.performItemClick(null, i, i);
    }

    @Test
    public void offlineStartListsDownloadedIssuesUserMayReadByPeriodAndOpensOne() throws Exception {
        SettingsManager.get().logout();   // the config outlives a test (static): a logged-out user
        Application app = RuntimeEnvironment.getApplication();
        service = IMagazineDownloadNotificationService.Stub.asInterface(AppHost.bindDownloadService(app));
        // 101 and 105 are free, 106 is not owned (a preview's download).
        for (int seq : new int[]{101, 105, 106})
            service.addMagazineDownloadList(ApiFactory.getMagazineApi().getMagazine("MAXIM", seq).execute().body().getList().get(0));
        MagazineProviderUtils db = MagazineProviderUtils.getInstance();
        // Polls up to 50 times at 100 ms, about five seconds, and stops early once the table has
        // all three queued issues, so the listing below has them to filter.
        for (int i = 0; i < 50 && db.getAllData().size() < 3; i++) AppHost.settle(100);
        // Offline, the launcher opens this screen in its place.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // launch binds the download service, starts the manifest's launcher activity and settles
        // for three seconds before returning.
        Activity launcher = AppHost.launch().get();
        assertTrue(launcher.isFinishing());
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(OfflineLibraryActivity.class.getName(), started.getComponent().getClassName());
        OfflineLibraryActivity screen = Robolectric.buildActivity(OfflineLibraryActivity.class, started).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler);
        // Only 105 and 101 are listed: 106 is stored but left out, so the screen shows only issues
        // this logged-out user may read, not every download.
        assertEquals("맥심 스페셜 2026 캘린더\n읽기\n맥심 2025년 6월호\n읽기\n", titles(list));
        period(screen, "특별판");
        assertEquals("맥심 스페셜 2026 캘린더\n읽기\n", titles(list));
        period(screen, "2025년");
        assertEquals("맥심 2025년 6월호\n읽기\n", titles(list));
        // After the 2025 filter the only row is issue 101, so the viewer must be given 101's
        // stored content path.
        list.getChildAt(0).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(db.getContentPath("101"), viewer.getData().getPath());
        assertTrue(viewer.getBooleanExtra("kr.co.telredex.magazine.common.intent.extra.ISPUCHARSED", false));
    }
}
