/*
 * Robolectric tests of SettingsActivity, reached the way a user reaches it. openSettings launches
 * HomeActivity once per test, picks the settings item in its navigation drawer, and builds
 * SettingsActivity from the intent home started for a result. Helpers click preferences by key in
 * the fragment's list, tap screen corners for the hidden test-mode gesture, enter adult codes and
 * read the latest alert's message. backHome finishes the screen, hands its result code to home,
 * and returns the titles the data store then holds. Settings held statically are reset to a new
 * user's before each test.
 */
package com.selrivo.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.artifex.mupdf.PDFActivity;
import com.facebook.AccessToken;
import com.google.android.material.navigation.NavigationView;
import com.selrivo.android.config.SettingsManager;
import com.selrivo.android.ui.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kr.co.telredex.magazine.common.database.MagazineProviderUtils;
import kr.co.telredex.magazine.common.model.MagazineDataModel;
import stubhost.AppHost;
import stubhost.AppRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
@Config(qualifiers = "h1200dp") // a screen tall enough to show every preference
public class SettingsActivityTest {
    /**
     * Reused within a test, so settings can be reopened from the same home and its result
     * delivered there.
     */
    private HomeActivity home;
    /**
     * Kept because receiveResult must be given the intent that started settings.
     */
    private Intent settingsIntent;
    private SettingsActivity activity;
    private ActivityController<SettingsActivity> settings;

    /** The settings outlive a test (ConfigUtils is static): start each as a new user. */
    @Before
    public void newUser() {
        SettingsManager.get().setTestMode(false);
        SettingsManager.get().setBlockPush(false);
        SettingsManager.get().removeAdultVerification();
    }

    /** J16: each preference of the settings screen opened from the home drawer does its job. */
    @Test
    public void preferencesDoTheirJobs() throws Exception {
        openSettings();
        SettingsManager settings = SettingsManager.get();

        click(R.string.key_pref_push);
        AppHost.settle(1500);
        assertTrue(settings.isBlockPush());
        // Blocking push is sent in the device report as PRODUCTION=0.
        assertEquals("0", AppRunner.server().lastDevice().get("PRODUCTION"));

        SeekBar bar = seekBar(activity.mSettingsFragment.getView());
        // One right-key press moves the bar; the checks only require the stored value and the
        // summary to follow whatever progress results.
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(bar.getProgress(), settings.getScrolldis());
        assertTrue(screen().contains("페이지 넘김 스크롤 거리(" + bar.getProgress() + ")"));

        // A preview file as the reader leaves it: its row in the magazine DB, its title in time_history from the viewer.
        MagazineDataModel magazine = MainApplication.getInstance().getMagazineDataStore().getMagazineList().get(0);
        File pdf = new File(activity.getFilesDir(), "preview.pdf");
        assertTrue(pdf.createNewFile());
        MagazineProviderUtils.getInstance().insertData(magazine);
        MagazineProviderUtils.getInstance().updateDataWithPdfPath(magazine, pdf.getPath());
        Robolectric.buildActivity(PDFActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf))
                .putExtra("kr.co.telredex.magazine.common.intent.extra.NAME", magazine.getTitle())).setup().pause();
        click(R.string.key_pref_del_temp_pdf);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle(1500);
        assertFalse(pdf.exists());
        // The delete must remove the file and report success in an alert.
        assertEquals(activity.getString(R.string.delete_end), message());

        enterAdultCode("19ADULT");
        assertEquals(activity.getString(R.string.foreignr_end), message());
        // A second attempt after a successful check is refused with an already-verified message.
        click(R.string.key_pref_Foreignr);
        assertEquals("이미 성인인증되어 있습니다.", message());

        // The push token row is hidden until the corner gesture is made.
        assertFalse(screen().contains("푸시 토큰"));
        tap("LLRR");
        click(R.string.key_pref_gcm_token);
        assertEquals(settings.getPushToken(), message());
        click(R.string.key_pref_uid);
        assertEquals(settings.getDeviceUuid(), message());
        click(R.string.key_pref_adult_verification);
        // The adult verification row shows the boolean as text, so removing verification changes
        // it to "false".
        assertEquals("true", message());
        click(R.string.key_pref_remove_adult_verification);
        click(R.string.key_pref_adult_verification);
        assertEquals("false", message());
        // A current token is set so logout has something to remove; afterwards it must be null.
        AccessToken.setCurrentAccessToken(new AccessToken("2000000001"));
        click(R.string.key_pref_sns_logout);
        assertEquals("삭제했습니다.", message());
        assertNull(AccessToken.getCurrentAccessToken());
    }

    /** J16: the hidden test mode lists unpublished issues at home; disabling it hides them again. */
    @Test
    public void testModeShowsUnpublishedIssuesAtHome() throws Exception {
        openSettings();
        tap("LLRR");
        // Result code 99 is what backHome passes to home, making it reload in test mode.
        assertEquals(99, shadowOf(activity).getResultCode());
        assertTrue(backHome().contains("맥심 2027년 1월호"));

        openSettings();
        assertTrue(screen().contains("테스트 모드 끄기"));
        click(R.string.key_pref_disable_test_mode);
        // Disabling hides the row at once, without reopening the screen.
        assertFalse(screen().contains("테스트 모드 끄기"));
        List<String> titles = backHome();
        assertFalse(titles.contains("맥심 2027년 1월호"));
        assertTrue(titles.contains("맥심 2026년 12월호"));
    }

    /** Rule: leaving the settings while the temp-PDF delete or the adult-code check runs ends quietly. */
    @Test
    public void leavingWhileAJobRunsEndsQuietly() throws Exception {
        openSettings();
        click(R.string.key_pref_del_temp_pdf);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen is destroyed while the delete job runs; nothing may throw while settle lets
        // it finish.
        settings.pause().stop().destroy();
        AppHost.settle(1500);

        openSettings();
        click(R.string.key_pref_Foreignr);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_foreignr_key)).setText("19ADULT");
        dialog.findViewById(R.id.btnSave).performClick();
        settings.pause().stop().destroy();
        AppHost.settle(1500);
        // The code check still completes and stores verification after its screen is gone.
        assertTrue(SettingsManager.get().isAdultVerified());
    }

    /** Rule: a wrong adult code is refused and verifies nothing. */
    @Test
    public void wrongAdultCodeIsRefused() throws Exception {
        openSettings();
        enterAdultCode("MAXIM-ADULT-2025");
        assertEquals(activity.getString(R.string.foreignr_end_faile), message());
        assertFalse(SettingsManager.get().isAdultVerified());
    }

    /** Rule: only two bottom-left taps then two bottom-right taps turn test mode on; a third left or a middle tap resets. */
    @Test
    public void testModeNeedsTheExactTapSequence() throws Exception {
        openSettings();
        // The tests require that LLLRR and LMLR both fail: a third left tap or a middle tap breaks
        // the sequence.
        tap("LLLRR");
        tap("LMLR");
        assertFalse(SettingsManager.get().isTestMode());
        tap("LLRR");
        assertTrue(SettingsManager.get().isTestMode());
    }

    private void openSettings() throws Exception {
        if (home == null) {
            home = (HomeActivity) AppHost.launch().get();
        }
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_setting, 0);
        settingsIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup();
        activity = settings.get();
    }

    private List<String> backHome() {
        activity.finish();
        // The result is handed to home explicitly with receiveResult, using the code the settings
        // screen set.
        shadowOf(home).receiveResult(settingsIntent, shadowOf(activity).getResultCode(), null);
        AppHost.settle(2000);
        List<String> titles = new ArrayList<>();
        for (MagazineDataModel m : MainApplication.getInstance().getMagazineDataStore().getMagazineList()) {
            titles.add(m.getTitle());
        }
        return titles;
    }

    /** Taps bottom-left (L), bottom-right (R) or mid-screen (M). */
    private void tap(String taps) {
        // Pixel coordinates: L is x=10, R is width minus 10 (1070 on a 1080-pixel-wide screen), M
        // is mid-screen; L and R use y=height minus 10.
        int w = activity.getResources().getDisplayMetrics().widthPixels;
        int h = activity.getResources().getDisplayMetrics().heightPixels;
        for (char c : taps.toCharArray()) {
            int x = c == 'L' ? 10 : c == 'R' ? w - 10 : w / 2, y = c == 'M' ? h / 2 : h - 10;
            long t = SystemClock.uptimeMillis();
            // Down and up share one timestamp and position, so each tap has no movement and no
            // duration; dispatching to the activity lets its own touch handling see every tap.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        AppHost.settle(200);
    }

    private void click(int keyRes) {
        ListView list = activity.mSettingsFragment.getView().findViewById(android.R.id.list);
        // The preference is matched by identity against the adapter's items, not by title.
        Object preference = activity.mSettingsFragment.findPreference(activity.getString(keyRes));
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) {
                // getChildAt takes an index relative to the first visible row, so the row must be
                // on screen; the tall-screen qualifier keeps every row visible.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                AppHost.settle(300);
                return;
            }
        }
        fail("not listed: " + activity.getString(keyRes));
    }

    private void enterAdultCode(String code) {
        click(R.string.key_pref_Foreignr);
        // The latest dialog is the code-entry dialog the preference just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_foreignr_key)).setText(code);
        dialog.findViewById(R.id.btnSave).performClick();
        AppHost.settle(1500);
    }

    private String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns a missing message into "null" instead of throwing.
        String text = String.valueOf(shadowOf(dialog).getMessage());
        dialog.dismiss();
        return text;
    }

    private String screen() {
        // The settle lets pending UI updates land before the visible text is collected.
        AppHost.settle(100);
        return AppHost.screenText(activity.getWindow().getDecorView());
    }

    private static SeekBar seekBar(View view) {
        if (view instanceof SeekBar) {
            return (SeekBar) view;
        }
        // Depth-first search; it returns the first SeekBar found, or null if the tree has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            SeekBar bar = seekBar(((ViewGroup) view).getChildAt(i));
            if (bar != null) {
                return bar;
            }
        }
        return null;
    }
}
