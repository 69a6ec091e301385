/*
 * Robolectric tests of the magazine detail dialog opened from home entries. open() taps an entry
 * view and returns the detail fragment shown next. Tests read the dialog's decor view for the
 * title, pager, action button and preview button, follow the reader and editor links into
 * WebActivity, and check which page image the pager selects after a video is added. A last test
 * checks that VideoFragment and ImageFragment keep their URLs when their activity is recreated.
 * tap, shown, start, screen, nextStarted and assertShows come statically from BrowseJobsTest.
 */
package com.selrivo.android.ui.detail;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.selrivo.android.R;
import com.selrivo.android.ui.home.HomeActivity;
import com.selrivo.android.ui.web.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import kr.co.telredex.magazine.common.model.MagazineThumbnail;
import stubhost.AppRunner;

import static com.selrivo.android.ui.home.BrowseJobsTest.*;
import static org.junit.Assert.*;

/** The magazine detail dialog, opened from the home tab. */
@RunWith(AppRunner.class)
public class MagazineDetailJobTest {

    static MagazineDetailDialogFragment open(HomeActivity home, int entry) {
        tap(home.findViewById(entry));
        return (MagazineDetailDialogFragment) shown(home);
    }

    /**
     * A hidden button yields "", so one equality check covers both a missing button and a wrong
     * label.
     */
    static String button(View dialog, int id) {
        View b = dialog.findViewById(id);
        return b.getVisibility() == View.VISIBLE ? ((TextView) b).getText().toString() : "";
    }

    @Test
    public void detailShowsThePagesAndTheButtonsOfTheIssuesState() throws Exception {
        HomeActivity home = start();
        // the topic entry: the newest regular issue, paid, not owned
        MagazineDetailDialogFragment detail = open(home, R.id.iv_fire);
        View v = detail.getDialog().getWindow().getDecorView();
        assertEquals("맥심 2026년 12월호", ((TextView) v.findViewById(R.id.tv_title2)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.tv_title).getVisibility());
        // Four pages in the pager, and the indicator must be shown for them.
        assertEquals(4, ((ViewPager) v.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.circle_indicator).getVisibility());
        assertEquals("5,500원", button(v, R.id.btn_subscribe_read_or_down));
        assertEquals(View.VISIBLE, v.findViewById(R.id.btn_3m_preview).getVisibility());
        assertTrue(v.findViewById(R.id.btn_regular_subscribe).isEnabled());

        // a page tap opens no second detail over this one
        v.findViewById(R.id.image).performClick();
        // Counts detail fragments to prove the page tap opened no second one.
        assertEquals(1, home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MagazineDetailDialogFragment).count());
        // the popup's image menu saves the shown page
        tap(v.findViewById(R.id.btn_download_image));
        assertEquals("이미지가 다운로드되어 갤러리에 저장되었습니다.", ShadowToast.getTextOfLatestToast());

        tap(v.findViewById(R.id.tv_reader_story));
        android.content.Intent reader = nextStarted(home);
        assertEquals(WebActivity.class.getName(), reader.getComponent().getClassName());
        // The reader link must end with the issue's query on the page path; the editor link is
        // checked the same way.
        assertTrue(reader.getStringExtra("webUrl").endsWith("/page/reader.html?MAGAZINE_SEQ=106&DEVICE=01"));
        tap(v.findViewById(R.id.tv_editor));
        assertTrue(nextStarted(home).getStringExtra("webUrl").endsWith("/page/editor.html?MAGAZINE_SEQ=106&DEVICE=01"));
        // Dismissed before the next entry, so shown(home) finds the new dialog.
        detail.dismiss();

        // the special entry: a free issue downloads, no price and no preview
        v = open(home, R.id.iv_special).getDialog().getWindow().getDecorView();
        assertShows(screen(shown(home)), "맥심 스페셜 2026 캘린더");
        assertEquals("다운로드", button(v, R.id.btn_subscribe_read_or_down));
        // The free issue hides the preview button and offers a download instead of a price.
        assertEquals(View.GONE, v.findViewById(R.id.btn_3m_preview).getVisibility());
    }

    /** Image save/share take the shown page's image, also when a video of the issue got no page. */
    @Test
    public void imageOfThePageFollowsThePagesWithoutAVideo() throws Exception {
        HomeActivity home = start();
        MagazineDetailDialogFragment detail = open(home, R.id.iv_fire);
        MagazineDetailFragment f = detail.fragment;
        List<MagazineThumbnail> thumbs = f.magazineDataModel.getMainThumbnailList().getList();
        // Shifts every file index except "1" up by one, leaving index 2 free: pages 1, 2, 3, 4
        // become 1, 3, 4, 5.
        for (MagazineThumbnail t : thumbs)
            if (!t.getMagazineFileIndex().equals("1")) t.setMagazineFileIndex("" + (Integer.parseInt(t.getMagazineFileIndex()) + 1));
        // The video takes index 2, between the first and the shifted pages.
        MagazineThumbnail video = new MagazineThumbnail();
        video.setMagazineFileIndex("2");
        video.setMagazineFileType("mp4");
        video.setMagazineFile("clip.mp4");
        video.setMagazineFileOriginal("clip.mp4");
        thumbs.add(video);

        f.initPager(null);   // the video failed to load: pages 1, 3, 4, 5
        f.initPager(null);
        ViewPager pager = detail.getDialog().findViewById(R.id.viewpager);
        // The video is not counted, so the four image pages remain.
        assertEquals(4, pager.getAdapter().getCount());
        // With pages 1, 3, 4, 5, position 2 is file index 4 and position 3 is index 5.
        pager.setCurrentItem(2);
        // Passing the URL as the message shows it when the check fails.
        assertTrue(f.mainImageUrl, f.mainImageUrl.contains("FILE_INDEX=4&"));
        pager.setCurrentItem(3);
        assertTrue(f.mainImageUrl, f.mainImageUrl.contains("FILE_INDEX=5&"));
    }

    /** Rule: the video and image pages come back, with what they show, when Android recreates their screen. */
    @Test
    public void pagesComeBackWhenTheScreenIsRecreated() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow adds both fragments at once, so they exist before recreate.
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new VideoFragment("file:///data/clip.mp4"), "video")
                .add(android.R.id.content, new ImageFragment("http://download.example:8091/request/mainDownload.do?FILE_NAME=p2.jpg"), "image")
                .commitNow();
        // The fragment manager rebuilds the fragments itself on recreate, so each URL must come
        // back through saved state and not through the constructor call made here.
        screen.recreate();
        FragmentManager pages = screen.get().getSupportFragmentManager();
        // Both fragments are found again by the tags they were added with.
        assertEquals("file:///data/clip.mp4", ((VideoFragment) pages.findFragmentByTag("video")).url);
        assertTrue(((ImageFragment) pages.findFragmentByTag("image")).url.endsWith("FILE_NAME=p2.jpg"));
    }
}
