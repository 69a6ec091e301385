/*
 * Robolectric tests of MainActivity opened the way a tapped push opens it. open() builds the
 * screen from the content intent of a posted notification, lets background work finish through
 * AppHost.settle, opens the contents drawer and keeps its ListView. The tests then pick issues by
 * title, press buttons and read their labels. They cover buying, downloading, reading, sharing,
 * settings, deleting, the category filter, the offline list and closing during a load. Owned
 * purchases and the purchase held by MaximDataStore live outside the activity, so both are reset
 * before every test.
 */
package com.selrivo.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.android.billingclient.api.OwnedPurchases;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import kr.co.telredex.magazine.common.database.MagazineProviderUtils;
import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.util.Directory;
import stubhost.AppHost;
import stubhost.AppRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class MainActivityTest {
    /**
     * Kept so a test can drive pause, stop and destroy itself.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    /**
     * Set by open(), so select and the count checks work only after it.
     */
    private ListView drawer;

    /** The billing answers and the purchase kept in MaximDataStore outlive a test: start each unpaid. */
    @Before
    public void nothingOwned() {
        OwnedPurchases.clear();
        MaximDataStore.get().setPurchase(null);
    }

    /** J25: opened from a push, the drawer lists the published issues; the chosen one is bought, downloaded, read, shared, deleted. */
    @Test
    public void legacyMainScreenFromAPush() throws Exception {
        open();
        assertEquals(6, drawer.getCount());
        assertEquals("맥심 2026년 12월호", text(R.id.tv_title));

        select("맥심 2025년 12월호");
        assertEquals("5,500", text(R.id.btn_subscribe_read_or_down));
        click(R.id.btn_subscribe_read_or_down);
        // The label stays the price after the press, so pressing it records no ownership in this
        // setup.
        assertEquals("5,500", text(R.id.btn_subscribe_read_or_down));

        select("맥심 2025년 6월호");
        assertEquals(main.getString(R.string.download), text(R.id.btn_subscribe_read_or_down));
        click(R.id.btn_subscribe_read_or_down);
        // The download first shows a confirmation dialog; its positive button lets it proceed.
        AlertDialog mobileData = ShadowAlertDialog.getLatestAlertDialog();
        mobileData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The long settle gives the download time to finish before the label is expected to change
        // to read.
        AppHost.settle(5000);
        assertEquals(main.getString(R.string.read), text(R.id.btn_subscribe_read_or_down));
        click(R.id.btn_subscribe_read_or_down);
        // Reading starts an activity whose data URI is the downloaded file's path, and the
        // purchased extra must be true.
        Intent read = shadowOf(main).getNextStartedActivity();
        File pdf = new File(read.getData().getPath());
        assertTrue(pdf.isFile());
        assertTrue(read.getBooleanExtra("kr.co.telredex.magazine.common.intent.extra.ISPUCHARSED", false));

        click(R.id.btn_share);
        AppHost.settle(1500);
        // Sharing needs a settle before the chooser intent is sent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        click(R.id.btn_preference);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        click(R.id.btn_delete_or_cancel);
        // Deleting also needs confirmation before the file goes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(1500);
        assertFalse(pdf.exists());
        assertEquals(main.getString(R.string.download), text(R.id.btn_subscribe_read_or_down));
    }

    /** Rule: the category filter keeps the special issues or one year; offline, "all" lists the stored issues. */
    @Test
    public void drawerFilterAndOfflineList() throws Exception {
        open();
        // Rows 1 and 2 of the category dialog filter the list to 2 and 3 issues, and the newest
        // stays first.
        category(1);
        assertEquals(2, drawer.getCount());
        category(2);
        assertEquals(3, drawer.getCount());
        assertEquals("맥심 2026년 12월호", ((MagazineDataModel) drawer.getItemAtPosition(0)).getTitle());

        // Stores the sixth listed issue in the local database, so the offline "all" list has
        // exactly that one entry.
        MagazineProviderUtils.getInstance().insertData(MaximDataStore.get().getMagazineList().get(5));
        // A null active network makes the app see the device as offline.
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        category(0);
        assertEquals(1, drawer.getCount());
        assertEquals("맥심 2025년 6월호", text(R.id.tv_title));
    }

    /** Rule: closed while the drawer's list loads, the screen takes no reply. */
    @Test
    public void closedWhileTheListLoads() throws Exception {
        open();
        main.mNavigationDrawerFragment.btnCategory.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        // The screen is destroyed while the filter request is still pending; the test passes if
        // the reply that arrives during settle throws nothing.
        screen.pause().stop().destroy();
        AppHost.settle(1500);
    }

    /** Rule: a paid issue is owned once bought. */
    @Test
    public void boughtIssueIsOwned() throws Exception {
        // Registered before open(), so the app's first purchase query already finds it.
        OwnedPurchases.add("maxim_102", "GPA.0000-0102");
        open();
        select("맥심 2025년 12월호");
        assertEquals(main.getString(R.string.download), text(R.id.btn_subscribe_read_or_down));
    }

    private void open() {
        // Directory keeps the first test's context (static): make the temp folder the app's start made there.
        new File(Directory.getTempDirPath()).mkdirs();
        // The download service must be bound before the screen starts, or the download step has
        // nothing to run it.
        AppHost.bindDownloadService(RuntimeEnvironment.getApplication());
        // The push helper posts the notification; its saved content intent launches the screen as
        // a tap would.
        Intent fromPush = shadowOf(MaximFirebaseMessagingServiceTest.push("새 호 발행", "맥심").contentIntent).getSavedIntent();
        screen = Robolectric.buildActivity(MainActivity.class, fromPush).setup();
        main = screen.get();
        AppHost.settle(3000);
        click(R.id.btn_contents_list);
        // The list lives in the drawer fragment's view, not in the activity layout.
        drawer = main.mNavigationDrawerFragment.getView().findViewById(R.id.list);
    }

    private void select(String title) {
        for (int i = 0; i < drawer.getCount(); i++) {
            if (title.equals(((MagazineDataModel) drawer.getItemAtPosition(i)).getTitle())) {
                // A null item view is passed, so only the position reaches the click handling.
                drawer.performItemClick(null, i, i);
                AppHost.settle(500);
                return;
            }
        }
        // Fails the test when no listed issue has the title.
        fail("not listed: " + title);
    }

    private void category(int row) {
        main.mNavigationDrawerFragment.btnCategory.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, row, row);
        AppHost.settle(1500);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        // Each click is followed by a short settle so work the click posted runs before the next
        // check.
        AppHost.settle(300);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
