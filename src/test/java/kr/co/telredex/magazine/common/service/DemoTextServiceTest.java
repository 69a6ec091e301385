/*
 * Starts the demo-text service directly and reads the windows it adds through the shadow window
 * manager. There must be exactly one system overlay, whose first child shows DEMO pinned
 * bottom-right, and destroying the service must remove it.
 */
package kr.co.telredex.magazine.common.service;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubhost.AppHost;
import stubhost.AppRunner;

import static org.junit.Assert.*;

@RunWith(AppRunner.class)
public class DemoTextServiceTest {

    /** J26: nothing in the app starts it; started as Android would, it overlays "DEMO" bottom-right until it stops. */
    @Test
    public void showsTheDemoTextWhileRunning() {
        // create followed by startCommand with flags 0 and start id 1, the calls Android makes for
        // a started service.
        ServiceController<DemoTextService> service = Robolectric.buildService(DemoTextService.class).create().startCommand(0, 1);
        // The shadow window manager lists every view added to it, so one entry means the service
        // added exactly one window.
        List<View> windows = windows();
        assertEquals(1, windows.size());
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, ((WindowManager.LayoutParams) windows.get(0).getLayoutParams()).type);
        View text = ((ViewGroup) windows.get(0)).getChildAt(0);
        assertEquals("DEMO\n", AppHost.screenText(text));
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) text.getLayoutParams()).gravity);
        service.destroy();
        // The window list is read again after destroy; an empty list shows the service removed its
        // overlay.
        assertTrue(windows().isEmpty());
    }

    private static List<View> windows() {
        WindowManager manager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        return ((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews();
    }
}
