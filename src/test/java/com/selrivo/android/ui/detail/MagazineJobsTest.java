/*
 * Robolectric tests that take an issue's detail dialog, opened from a home-screen image, through
 * downloading, reading, the one-minute preview and deleting. They check the files, the
 * notification, the alerts and the viewer intents that result. open() launches the app only on its
 * first call in a test and keeps the controller and the activity in fields, so a second open()
 * only taps another image on the same home. download() leaves its last alert, the offer to read
 * now, unanswered, so each caller either answers it or lets a later alert take its place as the
 * latest one. newUser() runs both before and after every test.
 */
package com.selrivo.android.ui.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.artifex.mupdf.PDFActivity;
import com.selrivo.android.R;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.api.MaximApiWrapper;
import com.selrivo.android.api.login.LogInRequest;
import com.selrivo.android.api.subscr.SubscriptionListRequest;
import com.selrivo.android.config.SettingsManager;
import com.selrivo.android.detail.TimeDbHelper;
import com.selrivo.android.detail.TimeModel;
import com.selrivo.android.ui.home.HomeActivity;
import com.selrivo.android.ui.home.MagazineDataStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import kr.co.telredex.magazine.common.util.ConfigUtils;
import java.util.function.BooleanSupplier;

import stubhost.AppHost;
import stubhost.AppRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Download (J10), read (J11), the 1-minute preview (J7/J21) and delete (J12), from the home's details. */
@RunWith(AppRunner.class)
public class MagazineJobsTest {
    static final String FREE = "맥심 스페셜 2026 캘린더", PAID = "맥심 2026년 12월호";   // 105 (iv_special), 106 (iv_fire)
    /**
     * Null until the first open() of a test. JUnit builds a new instance for each test, so the
     * first open() always launches the app.
     */
    ActivityController<? extends Activity> launched;
    HomeActivity home;

    @Before
    @After
    public void newUser() {
        // The store and the config outlive a test (both static): start, and leave, as a new user.
        MagazineDataStore.get().getMagazineList().clear();
        // Logging out drops any stored session and subscription list, so only the test that logs
        // in itself sees issue 106 as owned.
        SettingsManager.get().logout();
        // Stores false under key_mobile_network_alert so every test starts from the same value of
        // that setting.
        ConfigUtils.getInstance().addConfig("key_mobile_network_alert", false);
    }

    static void until(BooleanSupplier done) {
        // Polls at most 100 times and settles 100 ms each time, which gives a condition about ten
        // seconds of simulated time. A condition that is already true costs no settling, and the
        // final assert fails the test if time runs out.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) AppHost.settle(100);
        assertTrue(done.getAsBoolean());
    }

    static String text(View v) {
        // Assertions in this class match texts followed by "\n", for example FREE + "\n", so a
        // text that must match whole is checked with its trailing newline rather than as a bare
        // substring.
        return AppHost.screenText(v);
    }

    static AlertDialog alert() {
        // Returns the most recently shown alert even if it was already answered, so callers depend
        // on the app having shown its next alert before they look.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void answer(AlertDialog d, int button) {
        // Idling the main looper after the click lets work the click posts, such as the next alert
        // or an activity start, run before the caller checks for it.
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app and taps a home image; returns the detail dialog it opens. */
    View open(int image) throws Exception {
        if (home == null) {
            launched = AppHost.launch();
            home = (HomeActivity) launched.get();
            // Tapping before the home has bound its images would do nothing, so the first open()
            // waits until the image to tap has a click listener.
            until(() -> home.findViewById(image).hasOnClickListeners());
        }
        home.findViewById(image).performClick();
        return shown();
    }

    View shown() {
        // The settle lets the fragment transaction commit, so that the lookup by the "detail" tag
        // finds the dialog.
        AppHost.settle(300);
        View detail = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("detail")).getDialog().getWindow().getDecorView();
        // The dialog can show before its data does, so this waits until the issue's text, which
        // includes "발행", is on screen before callers read it.
        until(() -> text(detail).contains("발행"));
        return detail;
    }

    /** Taps the button, accepts the mobile-data question and waits until the detail asks to read now. */
    static void download(View button) {
        button.performClick();
        // The short settle lets the mobile-data alert show before it is fetched as the latest
        // alert.
        AppHost.settle(100);
        answer(alert(), AlertDialog.BUTTON_POSITIVE);
        // The download takes several settles before the read-now question appears, so the latest
        // alert's message is polled.
        until(() -> shadowOf(alert()).getMessage().toString().contains("지금 보시겠습니까"));
    }

    Intent viewer() {
        // getNextStartedActivity removes the intent it returns, so successive calls walk through
        // the started activities one by one.
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), i.getComponent().getClassName());
        return i;
    }

    static boolean full(Intent i) {
        // A missing extra counts as false. These tests read true as the full issue and false as
        // the preview.
        return i.getBooleanExtra("kr.co.telredex.magazine.common.intent.extra.ISPUCHARSED", false);
    }

    @Test
    public void downloadFreeIssueFromItsDetail() throws Exception {
        View detail = open(R.id.iv_special);
        assertTrue(text(detail).contains(FREE + "\n"));
        download(detail.findViewById(R.id.btn_subscribe_read_or_down));
        String path = home.getProviderUtils().getContentPath("105");
        // The path is the assert message, so a failure shows where the file was expected.
        assertTrue(path, path.endsWith(".pdf") && new File(path).isFile());
        assertTrue(text(detail).contains("읽기\n삭제\n"));
        Notification done = null;
        // Only notifications built on the download layout count, and the last one found wins.
        for (Notification n : shadowOf(home.getSystemService(NotificationManager.class)).getAllNotifications())
            if (n.contentView != null && n.contentView.getLayoutId() == R.layout.layout_notification_download) done = n;
        // The RemoteViews are inflated against the app context so that their text can be read like
        // any other view.
        String t = text(done.contentView.apply(home.getApplicationContext(), null));
        assertTrue(t, t.contains(FREE + "\n다운로드 완료\n"));
        // Accepting the read-now alert starts the viewer on the same file the provider reports.
        answer(alert(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(path, viewer().getData().getPath());
    }

    @Test
    public void readOpensTheDownloadedIssueInFull() throws Exception {
        View detail = open(R.id.iv_special);
        download(detail.findViewById(R.id.btn_subscribe_read_or_down));
        // Declining the read-now question must start nothing. The same button, which now reads,
        // then opens the issue in full.
        answer(alert(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(home).getNextStartedActivity());
        // After a download the button reads instead of downloading, so this tap starts the viewer
        // without another alert.
        detail.findViewById(R.id.btn_subscribe_read_or_down).performClick();
        Intent i = viewer();
        assertEquals(home.getProviderUtils().getContentPath("105"), i.getData().getPath());
        assertEquals(FREE, i.getStringExtra("kr.co.telredex.magazine.common.intent.extra.NAME"));
        assertTrue(full(i));
    }

    @Test
    public void previewOpensAnIssueNotOwnedAsPreviewOnly() throws Exception {
        View detail = open(R.id.iv_fire);
        // The unowned paid issue offers "1분 맥심" in its detail.
        assertTrue(text(detail).contains("1분 맥심\n"));
        download(detail.findViewById(R.id.btn_3m_preview));
        // The dialog and the home's top issue both show 106, and both ask; either answer opens a preview.
        int opened = 0;
        // Only alerts that are still showing are answered. Each positive answer starts its own
        // viewer, so two previews start in all.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing()) {
                answer((AlertDialog) d, AlertDialog.BUTTON_POSITIVE);
                assertFalse(full(viewer()));
                opened++;
            }
        assertEquals(2, opened);
        // With the file already on disk, the preview button opens the viewer at once, still as a
        // preview.
        detail.findViewById(R.id.btn_3m_preview).performClick();
        assertFalse(full(viewer()));
        // Previewing does not buy the issue, so the price label stays.
        assertTrue(text(detail).contains("5,500원\n"));
    }

    /** J21: the viewer counts the preview's minute down while it shows; used up, it closes and the detail ends the preview. */
    @Test
    public void previewMinuteResumesWhereItWasLeftAndEndsThePreview() throws Exception {
        View detail = open(R.id.iv_fire);
        download(detail.findViewById(R.id.btn_3m_preview));
        answer(alert(), AlertDialog.BUTTON_POSITIVE);
        Intent preview = viewer();
        // The viewer is built from the preview intent, so it runs as the preview the detail
        // started.
        ActivityController<PDFActivity> reader = Robolectric.buildActivity(PDFActivity.class, preview).setup();
        // Twenty seconds of looper time pass while the viewer shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        reader.pause().stop().destroy();
        // A new viewer on the same intent shows 0:40, which is 60 seconds less the 20 used. The
        // remaining time outlives the destroyed first viewer.
        reader = Robolectric.buildActivity(PDFActivity.class, preview).setup();
        assertTrue(text(reader.get().getWindow().getDecorView()).contains("preview\nfile found\n0:40\n"));
        // The remaining 40 seconds run out and the viewer finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertTrue(reader.get().isFinishing());
        reader.pause().stop().destroy();
        launched.pause().resume();   // back at the detail
        // After the home resumes, the detail shows the ended label, and a further tap on the
        // preview button offers buying instead.
        until(() -> text(detail).contains("1분 맥심 종료\n"));
        detail.findViewById(R.id.btn_3m_preview).performClick();
        assertEquals("얼마 안하는데\n질러볼까?", shadowOf(alert()).getMessage().toString());
    }

    @Test
    public void previewIsOfferedOnlyForIssuesNotOwnedUntilTimeHistoryEndsIt() throws Exception {
        // A stored time record under PAID's title is enough for the detail to show the preview as
        // ended, before any preview has run.
        new TimeDbHelper(RuntimeEnvironment.getApplication()).insertTime(new TimeModel(0, PAID, 0, 0, 1));
        View detail = open(R.id.iv_fire);
        assertTrue(text(detail).contains("1분 맥심 종료\n"));
        detail.findViewById(R.id.btn_3m_preview).performClick();
        assertEquals("얼마 안하는데\n질러볼까?", shadowOf(alert()).getMessage().toString());
        // After a second of settling, no viewer has started and no file for 106 was written, so
        // the ended preview offers only buying.
        AppHost.settle(1000);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.getProviderUtils().getContentFile(MagazineDataStore.get().getMagazine("106")).exists());
        // The free issue, opened on the same home, never offers the preview.
        assertFalse(text(open(R.id.iv_special)).contains("1분 맥심"));
    }

    @Test
    public void deleteFromTheLibraryRemovesFreeIssueFileAndRecord() throws Exception {
        // Downloads the free issue and declines reading it, so no viewer intent is queued.
        download(open(R.id.iv_special).findViewById(R.id.btn_subscribe_read_or_down));
        answer(alert(), AlertDialog.BUTTON_NEGATIVE);
        String path = home.getProviderUtils().getContentPath("105");
        // The library tab lists the downloaded free issue as its only row.
        home.findViewById(R.id.action_library).performClick();
        AppHost.settle(500);
        RecyclerView list = home.findViewById(R.id.recycler);
        assertEquals(FREE + "\n", text(list.getChildAt(0).findViewById(R.id.tv_title)));
        // Tapping the library row opens the same detail dialog, which shown() finds.
        list.getChildAt(0).performClick();
        View detail = shown();
        detail.findViewById(R.id.btn_delete_or_cancel).performClick();
        answer(alert(), AlertDialog.BUTTON_POSITIVE);
        AppHost.settle(1000);
        assertFalse(new File(path).exists());
        // For a free issue, deleting removes the record too, so the provider returns null for 105
        // and the library empties.
        assertNull(home.getProviderUtils().getContentPath("105"));
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.recycler)).getAdapter().getItemCount());
        // The detail's button goes back to downloading.
        assertTrue(text(detail).contains("다운로드\n"));
    }

    @Test
    public void deleteKeepsTheRecordOfAnIssueOwnedBySubscription() throws Exception {
        LogInRequest login = new LogInRequest();
        login.setId("reader@example.com");
        login.setPasswd("maxim2026");
        // A real login and the account's subscription list make 106 owned, so its detail offers
        // downloading and no preview.
        String token = MaximApiWrapper.login(ApiFactory.getMaximApi(), login).execute().body().getAccessToken();
        SettingsManager.get().setAccessToken(token);
        SettingsManager.get().setSubscriptionListResponse(MaximApiWrapper.listSubscription(ApiFactory.getMaximApi(), SubscriptionListRequest.create(token)).execute().body());
        View detail = open(R.id.iv_fire);
        assertFalse(text(detail).contains("1분 맥심"));
        download(detail.findViewById(R.id.btn_subscribe_read_or_down));
        String path = home.getProviderUtils().getContentPath("106");
        // The read-now alert from download() stays unanswered. The delete confirmation then
        // becomes the latest alert and is the one accepted.
        detail.findViewById(R.id.btn_delete_or_cancel).performClick();
        answer(alert(), AlertDialog.BUTTON_POSITIVE);
        AppHost.settle(1000);
        assertFalse(new File(path).exists());
        // An owned issue keeps its record with an empty path, unlike the null for the free issue,
        // while the file itself is gone.
        assertEquals("", home.getProviderUtils().getContentPath("106"));
        assertTrue(text(detail).contains("다운로드\n"));
    }
}
