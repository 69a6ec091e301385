/*
 * Robolectric tests of the account jobs on the home screen and their rules: email and social
 * login, logout, buying an issue, a subscription bought on the web, adult verification, and the
 * SettingsManager and MagazineDataStore checks for subscription days and ownership. Each test
 * starts logged out and unverified, with a browser activity registered so that web pages the app
 * opens resolve, and the same reset of the user runs again afterwards. The tests act through the
 * drawer header image, which opens the login dialog when logged out and logs out when logged in.
 * They also use helpers that tap list cells, open the detail dialog and read the latest alert.
 * Purchases registered in a test are cleared in a finally block, so they never reach another test.
 */
package com.selrivo.android.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.OwnedPurchases;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.selrivo.android.R;
import com.selrivo.android.SettingsActivity;
import com.selrivo.android.SettingsFragment;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.api.MaximApiWrapper;
import com.selrivo.android.api.login.LogInRequest;
import com.selrivo.android.api.subscr.Subscription;
import com.selrivo.android.api.subscr.SubscriptionListResponse;
import com.selrivo.android.config.SettingsManager;
import com.selrivo.android.ui.AdultRequiredInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.util.ConfigUtils;

import stubhost.AppHost;
import stubhost.AppRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppRunner.class)
public class AccountJobsTest {
    /**
     * The web subscription page that the subscribe button opens for a user without a subscription.
     * Two tests compare against it.
     */
    static final String DPS = "https://www.magazine-shop.example/m/contents/dps.php";
    SettingsManager settings;
    HomeActivity home;

    @Before
    public void newUserWithBrowser() {
        settings = SettingsManager.get();
        settings.logout();
        settings.removeAdultVerification();
        // An activity that accepts VIEW intents for http and https pages is registered with the
        // shadow package manager, so starting a web page resolves to an activity.
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).addActivityIfNotPresent(browser);
        shadowOf(pm).addIntentFilterForActivity(browser, web);
    }

    @After   // the app's config outlives a test here: leave a new user behind
    public void forgetUser() {
        settings.logout();
        settings.removeAdultVerification();
    }

    @Test
    public void emailLoginShowsEachFailureThenLogsIn() throws Exception {
        launch();
        Dialog d = loginDialog();
        // Each failure shows its own help message: an empty id, then an empty password, then a
        // wrong password. The wrong-password message ends with the server's code in parentheses.
        assertEquals(home.getString(R.string.enter_id), login(d, "", ""));
        assertEquals(home.getString(R.string.enter_password), login(d, "reader@example.com", ""));
        assertEquals(home.getString(R.string.failed_login) + " (101)", login(d, "reader@example.com", "wrong"));
        // Pointing the account API at port 1 on the loopback address makes the server unreachable,
        // which shows the fatal message instead.
        ApiFactory.buildApis("https://127.0.0.1:1/", ApiFactory.getMagazineApiUrl());   // account server unreachable
        assertEquals(home.getString(R.string.failed_login_fatal), login(d, "reader@example.com", "maxim2026"));
        // The account API is restored from the system property before the real login, and the
        // magazine API URL is kept as it was.
        ApiFactory.buildApis(System.getProperty("maxim.api.url"), ApiFactory.getMagazineApiUrl());
        // None of the four failed attempts stored a token.
        assertNull(settings.getAccessToken());

        login(d, "reader@example.com", "maxim2026");
        // One successful login closes the dialog and stores the token, the subscription list and
        // adult verification. The subscribe button is then disabled and the header shows the
        // logout icon.
        assertFalse(d.isShowing());
        assertNotNull(settings.getAccessToken());
        assertEquals("DPS-2026-0001", settings.getSubscriptionList().getSubs().get(0).getOrderNum());
        assertTrue(settings.isAdultVerified());
        assertTrue(home.isSubscribed());
        assertFalse(home.findViewById(R.id.btn_subscribe).isEnabled());
        assertEquals(R.drawable.logout, shadowOf(((ImageView) header()).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void socialLoginLinkedOrSignUp() throws Exception {
        launch();
        try {
            // The social user id is read from a system property. This one is not linked to an
            // account, so the app asks to register, and accepting opens the sign-up page without
            // logging in.
            System.setProperty("kakao.user.id", "1000000099");
            Dialog d = loginDialog();
            d.findViewById(R.id.btnSnsLoginKakao).performClick();
            AppHost.settle(1500);
            assertEquals(home.getString(R.string.social_login_register), alertMessage());
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals("https://www.magazine.example/members/members_new.php", nextPage());
            assertNull(settings.getAccessToken());

            // The second provider's id logs in directly, and the account is subscribed.
            System.setProperty("naver.user.id", "naver-reader-01");
            d.findViewById(R.id.btnSnsLoginNaver).performClick();
            AppHost.settle(1500);
            assertFalse(d.isShowing());
            assertTrue(settings.hasBeenLoggedIn() && home.isSubscribed());

            // Tapping the header while logged in logs out, so the next tap opens a new login
            // dialog for the third provider.
            header().performClick();
            AppHost.settle(1000);
            System.setProperty("facebook.user.id", "2000000001");
            d = loginDialog();
            d.findViewById(R.id.btnSnsLoginFacebook).performClick();
            AppHost.settle(1500);
            assertFalse(d.isShowing());
            assertTrue(settings.hasBeenLoggedIn() && home.isSubscribed());
        } finally {
            // The properties are cleared in finally, so these ids never reach later tests.
            System.clearProperty("kakao.user.id");
            System.clearProperty("naver.user.id");
            System.clearProperty("facebook.user.id");
        }
    }

    @Test
    public void logoutClearsSessionAndOffersSubscribing() throws Exception {
        // A token from a real login, stored before launch, is the session the app finds when it
        // starts.
        settings.setAccessToken(token("reader@example.com", "maxim2026"));   // a subscriber's stored session
        // One stored subscription period makes the home subscribed, so the subscribe button starts
        // disabled.
        settings.setSubscriptionListResponse(subs("2026-01-01", "2030-12-31"));
        launch();
        View subscribe = home.findViewById(R.id.btn_subscribe);
        assertFalse(subscribe.isEnabled());

        // Tapping the header logs out. An alert confirms it, and the token and the subscription
        // list are cleared.
        header().performClick();
        AppHost.settle(1500);
        assertEquals(home.getString(R.string.after_logout_summary), alertMessage());
        assertNull(settings.getAccessToken());
        assertTrue(settings.getSubscriptionList().getSubs().isEmpty());
        assertFalse(home.isSubscribed());
        // With no subscription, the subscribe button opens the web page again.
        subscribe.performClick();
        assertEquals(DPS, nextPage());
        assertEquals(R.drawable.login, shadowOf(((ImageView) header()).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void subscriberOwnsIssuesOfThePeriod() throws Exception {
        launch();
        Dialog detail = openDetail(R.id.action_back_issue, "맥심 2026년 11월호");
        // While logged out, the back issue is not owned and its button shows the price.
        assertEquals("5,500원", text(detail, R.id.btn_subscribe_read_or_down));
        // For a logged-out user, regular subscribe shows a popup with two choices. Going to
        // subscribe opens the web page.
        detail.findViewById(R.id.btn_regular_subscribe).performClick();   // not logged in: the popup
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        popup.findViewById(R.id.btn_go_subscribe).performClick();
        assertEquals("https://www.magazine.example/m/contents/dps.php", nextPage());
        detail.findViewById(R.id.btn_regular_subscribe).performClick();
        // "Already subscribed" leads to the login dialog, which is fetched as the latest dialog.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_already_subscribed).performClick();
        login(ShadowDialog.getLatestDialog(), "reader@example.com", "maxim2026");

        // Reopened after login, the same issue falls in the subscription period, so the button
        // downloads and both subscribe buttons are disabled.
        detail = openDetail(R.id.action_back_issue, "맥심 2026년 11월호");
        assertEquals(home.getString(R.string.download), text(detail, R.id.btn_subscribe_read_or_down));
        assertFalse(detail.findViewById(R.id.btn_regular_subscribe).isEnabled());
        assertFalse(home.findViewById(R.id.btn_subscribe).isEnabled());
    }

    @Test
    public void subscriptionBoughtOnTheWebIsStoredOnReturn() throws Exception {
        // Logged in with a token but with no stored subscription list, as a user is before buying
        // on the web.
        settings.setAccessToken(token("reader@example.com", "maxim2026"));   // logged in before subscribing
        launch();
        View subscribe = home.findViewById(R.id.btn_subscribe);
        subscribe.performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(DPS, page.getDataString());
        // Returning from the page makes the home fetch the subscription list again and store it,
        // even when the result is RESULT_CANCELED.
        shadowOf(home).receiveResult(page, Activity.RESULT_CANCELED, null);
        AppHost.settle(1500);
        assertEquals("DPS-2026-0001", settings.getSubscriptionList().getSubs().get(0).getOrderNum());
        assertFalse(subscribe.isEnabled());
    }

    @Test
    public void purchaseCompletesOnlyWhenPaid() throws Exception {
        launch();
        Dialog detail = openDetail(R.id.action_back_issue, "맥심 2026년 11월호");
        TextView price = detail.findViewById(R.id.btn_subscribe_read_or_down);
        price.performClick();   // the billing stand-in answers unpaid (cancelled)
        AppHost.settle(500);
        // An unpaid answer leaves the price in place and shows no alert.
        assertEquals("5,500원", price.getText().toString());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        try {
            // Registering the issue's product as owned, with an order id, makes the next tap
            // complete the purchase.
            OwnedPurchases.add("maxim_104", "GPA.0001");
            price.performClick();
            AppHost.settle(500);
            // The purchase alert appears and the button turns to downloading.
            assertEquals(home.getString(R.string.buy_end_download_start), alertMessage());
            assertEquals(home.getString(R.string.download), price.getText().toString());

            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_setting, 0);
            // The home returns from settings with RESULT_OK and the list reloads. The issue still
            // downloads afterwards, so the store keeps the purchase through the reload.
            shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, null);
            AppHost.settle(1500);   // back from settings the list is fetched again
            detail = openDetail(R.id.action_back_issue, "맥심 2026년 11월호");
            assertEquals(home.getString(R.string.download), text(detail, R.id.btn_subscribe_read_or_down));
        } finally {
            // Clears both purchase registries even when an assertion failed.
            forgetPurchases();
        }
    }

    @Test
    public void adultIssueAsksForVerificationUntilTheCodeIsRight() throws Exception {
        launch();
        // An adult special issue tapped while unverified starts the info activity and opens no
        // detail.
        cell(R.id.action_special_hall, "맥심 스페셜 2025 화보집").performClick();
        Intent info = shadowOf(home).getNextStartedActivity();
        assertEquals(AdultRequiredInfoActivity.class.getName(), info.getComponent().getClassName());
        assertNull(home.getSupportFragmentManager().findFragmentByTag("detail"));
        Activity infoScreen = Robolectric.buildActivity(AdultRequiredInfoActivity.class, info).setup().get();
        // The info screen's verify button starts a web activity with its page in the webUrl extra.
        infoScreen.findViewById(R.id.btn_verify_adult).performClick();
        assertEquals("https://www.magazine-app.example/appadult", shadowOf(infoScreen).getNextStartedActivity().getStringExtra("webUrl"));

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_setting, 0);
        // The settings activity is built from the intent that the drawer's setting item started,
        // and its preference fragment is found by id.
        SettingsActivity settingsScreen = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        SettingsFragment prefs = (SettingsFragment) settingsScreen.getFragmentManager().findFragmentById(R.id.fragment_settings);
        // A wrong code shows the failure message and leaves the user unverified. The right code
        // shows the success message and verifies the user.
        assertEquals(home.getString(R.string.foreignr_end_faile), adultCode(prefs, "MAXIM-0000"));
        assertFalse(settings.isAdultVerified());
        assertEquals(home.getString(R.string.foreignr_end), adultCode(prefs, "MAXIM-ADULT-2026"));
        assertTrue(settings.isAdultVerified());

        // Once the user is verified, the same cell opens the detail.
        cell(R.id.action_special_hall, "맥심 스페셜 2025 화보집").performClick();
        AppHost.settle(1000);
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("detail"));
    }

    @Test
    public void subscriptionCoversItsDaysOnlyAlsoAfterRestart() {
        // Two periods with a gap between them are stored. The restarted manager is built from the
        // same config, so it has to read the list the first manager stored.
        settings.setSubscriptionListResponse(subs("2024-01-01", "2024-12-31", "2026-01-01", "2030-12-31"));
        SettingsManager restarted = SettingsManager.create(ConfigUtils.getInstance(), RuntimeEnvironment.getApplication());
        for (SettingsManager m : List.of(settings, restarted)) {
            // Both managers count the first and last day of each period. They reject the day
            // before the first period, a day in the gap and the day after the last period, and
            // they answer false for a string that is not a date.
            assertFalse(m.isValidForDate("2023-12-31"));
            assertTrue(m.isValidForDate("2024-01-01"));
            assertTrue(m.isValidForDate("2024-12-31"));
            assertFalse(m.isValidForDate("2025-06-01"));
            assertTrue(m.isValidForDate("2030-12-31"));
            assertFalse(m.isValidForDate("2031-01-01"));
            assertFalse(m.isValidForDate("someday"));
        }
    }

    @Test
    public void freeOrOwnedDecisions() throws Exception {
        settings.setSubscriptionListResponse(subs("2026-01-01", "2030-12-31"));
        MagazineDataStore store = MagazineDataStore.get();
        try {
            // The Purchase is built from JSON with an empty signature. Its orderId is what a
            // paymentId is matched against below.
            store.addPurchase(new Purchase("{\"productId\":\"rule_1\",\"orderId\":\"GPA.7\",\"purchaseToken\":\"t7\"}", ""));
            // Payment code "0" is free whatever the date. Code "1" is owned when its date falls in
            // the subscription, and otherwise only when its paymentId equals a stored purchase's
            // orderId: GPA.7 matches and GPA.8 does not.
            assertTrue(store.isFreeOrOwned(issue("0", "2025-06-01", "")));
            assertTrue(store.isFreeOrOwned(issue("1", "2026-11-01", "")));
            assertFalse(store.isFreeOrOwned(issue("1", "2025-12-01", "")));
            assertTrue(store.isFreeOrOwned(issue("1", "2025-12-01", "GPA.7")));
            assertFalse(store.isFreeOrOwned(issue("1", "2025-12-01", "GPA.8")));
        } finally {
            forgetPurchases();
        }
    }

    private static MagazineDataModel issue(String paymentCode, String date, String paymentId) {
        // Sets only the payment code, the publication date and the payment id, the fields
        // isFreeOrOwned is tested on here.
        MagazineDataModel m = new MagazineDataModel();
        m.setPaymentCode(paymentCode);
        m.setPblicteDate(date);
        m.setPaymentId(paymentId);
        return m;
    }

    /** start, end, start, end, ... */
    private static SubscriptionListResponse subs(String... days) {
        List<Subscription> list = new ArrayList<>();
        for (int i = 0; i < days.length; i += 2) {
            Subscription s = new Subscription();
            s.setStart(days[i]);
            s.setEnd(days[i + 1]);
            list.add(s);
        }
        SubscriptionListResponse r = new SubscriptionListResponse();
        r.setSubs(list);
        return r;
    }

    private static void forgetPurchases() throws Exception {
        // The store's purchaseList field is private, so reflection empties it. Renaming that field
        // breaks this helper.
        OwnedPurchases.clear();
        Field purchases = MagazineDataStore.class.getDeclaredField("purchaseList");
        purchases.setAccessible(true);
        ((List<?>) purchases.get(MagazineDataStore.get())).clear();
    }

    private String adultCode(SettingsFragment prefs, String code) {
        // Triggers the adult-code preference as a click would, then types into the dialog it opens
        // and saves.
        prefs.onPreferenceClick(prefs.findPreference(home.getString(R.string.key_pref_Foreignr)));
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.et_foreignr_key)).setText(code);
        d.findViewById(R.id.btnSave).performClick();
        AppHost.settle(1500);
        // The result is the latest alert's message once the server check has settled.
        return alertMessage();
    }

    private void launch() throws Exception {
        // The activity controller is not kept, so these tests cannot pause or resume the home.
        home = (HomeActivity) AppHost.launch().get();
    }

    private String token(String id, String password) throws Exception {
        LogInRequest request = new LogInRequest();
        request.setId(id);
        request.setPasswd(password);
        // execute() runs the login call synchronously on the test thread, so the token is ready
        // when this returns.
        return MaximApiWrapper.login(ApiFactory.getMaximApi(), request).execute().body().getAccessToken();
    }

    private View header() {
        // The header image serves as both the login and the logout button, and its drawable shows
        // which one it is.
        return ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.iv_setting);
    }

    private Dialog loginDialog() {
        // This opens the login dialog only while logged out. While logged in, the same tap logs
        // out.
        header().performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Types and taps login; returns the dialog's help message. */
    private String login(Dialog d, String id, String password) {
        ((TextView) d.findViewById(R.id.tvUserName)).setText(id);
        ((TextView) d.findViewById(R.id.tvPassWord)).setText(password);
        // The fields are set directly, the login button is tapped, and 1.5 s are settled so that
        // the server's answer reaches the help message before it is read.
        d.findViewById(R.id.btnLogin).performClick();
        AppHost.settle(1500);
        return text(d, R.id.tvHelpMessage);
    }

    /**
     * Switches the bottom tab, then polls up to 40 times, 100 ms apart, for a row whose title
     * equals the given one exactly. Only rows that are currently laid out are searched.
     */
    private View cell(int tab, String title) {
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(tab);
        for (int wait = 0; wait < 40; wait++) {   // the list may still be on its way
            AppHost.settle(100);
            RecyclerView list = home.findViewById(R.id.recycler);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (title.equals(text(list.getChildAt(i), R.id.tv_title))) return list.getChildAt(i);
            }
        }
        // About four seconds without the title fail the test with that title in the message.
        throw new AssertionError(title + " not listed");
    }

    private Dialog openDetail(int tab, String title) {
        // Any detail that is still showing is dismissed first, so the lookup after the tap finds
        // the new dialog and not the old one.
        DialogFragment shown = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("detail");
        if (shown != null) shown.dismiss();
        cell(tab, title).performClick();
        AppHost.settle(1000);
        // requireDialog throws if the fragment has no dialog, which fails the test at this point.
        return ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("detail")).requireDialog();
    }

    private String nextPage() {
        // settle(0) runs what is pending without advancing time, so a start that the tap posted
        // gets recorded.
        AppHost.settle(0);
        return shadowOf(home).getNextStartedActivity().getDataString();
    }

    private static String alertMessage() {
        // String.valueOf turns a null message into "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    private static String text(Object root, int id) {
        // Accepts a Dialog or a View as the root of the search. Any other type throws
        // ClassCastException.
        View v = root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
