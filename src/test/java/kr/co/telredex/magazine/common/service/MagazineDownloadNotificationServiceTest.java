/*
 * Tests the download service through its binder interface. One test points the download-URL server
 * at a closed local port so that each fetch fails. It queues three issues, removes the middle one
 * and collects callback messages, checking that failures come for the other two in queue order and
 * that none is left downloading. The other builds the service, waits for its manager thread to
 * block, and checks that the thread ends once the service is destroyed.
 */
package kr.co.telredex.magazine.common.service;

import android.app.Application;

import com.selrivo.android.api.ApiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import stubhost.AppHost;
import stubhost.AppRunner;

import static org.junit.Assert.*;

@RunWith(AppRunner.class)
public class MagazineDownloadNotificationServiceTest {
    IMagazineDownloadNotificationService service;

    /**
     * Fetches one issue by its sequence number from the magazine API and returns the first entry
     * of the reply's list.
     */
    static MagazineDataModel magazine(int seq) throws Exception {
        return ApiFactory.getMagazineApi().getMagazine("MAXIM", seq).execute().body().getList().get(0);
    }

    @Test
    public void queueMovesOnAfterUrlFailureAndDropsCancelledItem() throws Exception {
        MagazineDataModel a = magazine(101), b = magazine(105), c = magazine(102);
        // The catalogue server can't be reached (a closed port here): asking for the download URL throws.
        ApiFactory.buildApis(System.getProperty("maxim.api.url"), "https://127.0.0.1:1");
        Application app = RuntimeEnvironment.getApplication();
        service = IMagazineDownloadNotificationService.Stub.asInterface(AppHost.bindDownloadService(app));
        // The callback may run off the test thread, so a copy-on-write list lets the test read it
        // while entries are appended.
        List<String> reported = new CopyOnWriteArrayList<>();
        service.registerCallback(new IMagazineDownloadNotificationServiceCallback.Stub() {
            public void onMessage(int msg, MagazineDownloadData data) {
                reported.add(msg + " " + data.getMagazineIdx());
            }
        });
        service.addMagazineDownloadList(a);
        service.addMagazineDownloadList(b);
        service.addMagazineDownloadList(c);
        // Removing 105 succeeds while it is queued behind 101, so no message for 105 should
        // follow.
        assertTrue(service.removeMagazineDownloadList(b));
        // Waits up to five seconds for two messages, then half a second more so that any extra
        // message would break the equality check.
        for (int i = 0; i < 50 && reported.size() < 2; i++) AppHost.settle(100);
        AppHost.settle(500);
        assertEquals(List.of("10004 101", "10004 102"), reported);
        assertFalse(service.isDownloading(a) || service.isDownloading(b) || service.isDownloading(c));
    }

    /** Rule: the download manager's thread ends with the service. */
    @Test
    public void managerThreadEndsWithTheService() throws Exception {
        ServiceController<MagazineDownloadNotificationService> running = Robolectric.buildService(MagazineDownloadNotificationService.class).create();
        // Reads the service's private manager-thread field by reflection.
        Thread manager = ReflectionHelpers.getField(running.get(), "mMagazineDownloadManager");
        while (manager.getState() != Thread.State.WAITING) Thread.sleep(10);
        running.destroy();
        // join waits at most two seconds; if the thread still runs after that, the assertion below
        // fails.
        manager.join(2000);
        assertFalse(manager.isAlive());
    }
}
