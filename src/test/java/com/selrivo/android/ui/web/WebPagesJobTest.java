package com.selrivo.android.ui.web;

import android.app.Activity;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;
import com.selrivo.android.R;
import com.selrivo.android.ui.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import stubhost.AppHost;
import stubhost.AppRunner;

import static com.selrivo.android.ui.home.BrowseJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web pages the home screen opens, and their results back to it. */
@RunWith(AppRunner.class)
public class WebPagesJobTest {

    /** Runs the page the home screen started for a result, taps the given view, hands the result back. */
    static ShadowWebView open(HomeActivity home, Class<? extends Activity> type, int tapped) {
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(type, started.intent).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        if (tapped != 0) {
            page.findViewById(tapped).performClick();
            assertTrue(page.isFinishing());
            shadowOf(home).receiveResult(started.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
            AppHost.settle(1500);
        }
        return web;
    }

    @Test
    public void webPagesShowTheirAddressAndReturnTheirResult() throws Exception {
        HomeActivity home = start();
        // the drawer's notice board; a tap on the page's bar goes back to the home tab
        tap(home.findViewById(R.id.action_back_issue));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_notice, 0);
        assertEquals("http://support.example:8091/request/boardList.do?GROUP_CD=MAXIM&BOARD_CD=03",
                open(home, WebActivity.class, R.id.toolbar).getLastLoadedUrl());
        assertShows(screen(home), "이용약관", "맥심 2026년 12월호");

        // a page with a parameter and a script bridge
        home.goWeb("http://support.example:8091/appadult", "access_token=t", "jscall");
        ShadowWebView web = open(home, WebActivity.class, 0);
        assertEquals("http://support.example:8091/appadult?access_token=t", web.getLastLoadedUrl());
        assertNotNull(web.getJavascriptInterface("jscall"));

        // today's news names the newest issue: its button opens that issue's detail at home
        tap(home.findViewById(R.id.iv_today));
        assertTrue(open(home, TodayWebActivity.class, R.id.btn_go_magazine).getLastLoadedUrl().contains("/page/today.html?BOARD_SEQ="));
        assertShows(screen(shown(home)), "맥심 2026년 12월호", "이달의 표지 모델 인터뷰");
    }
}
