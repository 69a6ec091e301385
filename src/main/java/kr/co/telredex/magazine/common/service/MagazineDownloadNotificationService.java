/*
 * Runs a bound service that downloads magazine content files one at a time and reports each stage
 * to remote clients and to a status-bar notification. On Android O and later it also runs in the
 * foreground. Clients use the binder to queue, remove or query magazines. The manager thread keeps
 * an ordered key list and a table of per-magazine worker threads: it starts the head worker, then
 * blocks on a shared flag until that worker calls resumeDownloadManager. Each worker gets a URL
 * from the server API, streams the file into a part file, renames it, then unpacks a zip or
 * records a pdf in the content provider. Each stage is sent to every registered callback as one of
 * the MSG_ codes through broadcastMessage.
 */
package kr.co.telredex.magazine.common.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.example.android.bitmapfun.util.CacheUtils;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.api.MagazineApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import kr.co.telredex.magazine.common.R;
import kr.co.telredex.magazine.common.config.BTConfigs;
import kr.co.telredex.magazine.common.constants.BTConstants;
import kr.co.telredex.magazine.common.database.MagazineProviderUtils;
import kr.co.telredex.magazine.common.model.MagazineDataModel;
import kr.co.telredex.magazine.common.model.MagazineDownloadData;
import kr.co.telredex.magazine.common.server.api.domain.Download;
import kr.co.telredex.magazine.common.util.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

public class MagazineDownloadNotificationService extends Service {

    /**
     * Logger named after the runtime class, shared by the inner manager and worker threads.
     */
    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Message codes passed as the first argument of onMessage in broadcastMessage: download stages
     * use the 10000 group and extraction stages use the 20000 group.
     */
    public static final int MSG_DOWNLOADING = 10001;
    public static final int MSG_DOWNLOAD_START = 10000;
    public static final int MSG_DOWNLOAD_DONE = 10002;
    public static final int MSG_DOWNLOAD_CANCEL = 10003;
    public static final int MSG_DOWNLOAD_FAIL = 10004;
    public static final int MSG_UNZIP_START = 20000;
    public static final int MSG_UNZIP_DONE = 20001;
    public static final int MSG_UNZIP_CANCEL = 20002;

    /**
     * Callbacks added and removed through the binder; broadcastMessage walks them between
     * beginBroadcast and finishBroadcast, and release kills the list.
     */
    private final RemoteCallbackList<IMagazineDownloadNotificationServiceCallback> mCallbackList =
            new RemoteCallbackList<IMagazineDownloadNotificationServiceCallback>();

    /**
     * Process-wide counter: download() takes the current value as the notification id and then
     * increments it, so downloads get 0, 1, 2 and so on. It is separate from the clock-based
     * foreground id in onCreate.
     */
    private static int NOTIFICATION_ID = 0;
    private static final String KEY_NOTIFICATION_ID = "key_noti_id";
    /**
     * Bundle keys on the completion broadcast intent that download() attaches to the finished
     * notification.
     */
    public static final String KEY_PATH = "key_magazine_path";
    public static final String KEY_NAME = "key_magazine_name";
    public static final String KEY_MODEL = "key_magazine_model";

    private NotificationManager mNotificationManager;

    /**
     * Built lazily by onBind, and cleared by onUnbind and release so that the next bind builds a
     * fresh Stub.
     */
    private IMagazineDownloadNotificationService.Stub mBinder = null;

    /**
     * Stays null when getApplication returns null; download() then skips the database insert, and
     * a zip extraction is treated as failed.
     */
    private MagazineProviderUtils mMagazineProviderUtils = null;

    /**
     * Single consumer thread; initManager replaces it after stopping the old one, and
     * releaseManager stops it.
     */
    private MagazineDownloadManager mMagazineDownloadManager;

    /**
     * Lock and flag for the handshake between the manager loop, which waits while mDownloadingWait
     * is true, and resumeDownloadManager, which clears it.
     */
    private Object mDownloadingWaitLock = new Object();

    private boolean mDownloadingWait;

    private ArrayList<Notification> mNotificationList;

    /**
     * Retrofit API used by each worker to ask the server for a download URL.
     */
    private MagazineApi magazineApi;

    @Override
    public void onCreate() {
        super.onCreate();

        log.debug("onCreate");

        // Starts the manager thread, which parks at once because the queue is empty.
        init();

        Application application = getApplication();
        if (application != null) {
            // Builds the provider helper from the application context, so it is only available
            // when an Application object exists.
            mMagazineProviderUtils = MagazineProviderUtils.create(application.getApplicationContext(), application.getContentResolver());
        }

        magazineApi = ApiFactory.getMagazineApi();

        // Foreground notification id taken from the clock, in the range 1..10000 (startForeground
        // refuses 0). For example, a millisecond value ending in 12345 gives 2346.
        int id = (int) (System.currentTimeMillis() % 10000) + 1;

        // On O and later, creates the low-importance channel and promotes the service to the
        // foreground with a placeholder notification. Below O the service runs without
        // startForeground.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "channel_1";
            String channelDescription = "Maxim Android";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, importance);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
            Notification notification = null;
            notification = builder
                    .setContentTitle("Maxim")
                    .setContentText("")
                    .build();

            // Up to API 33 the two-argument form is used; newer releases get the foreground
            // service type passed explicitly.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.TIRAMISU) {
                startForeground(id , notification);
            } else {
                startForeground(id , notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        log.debug("onStartCommand");

        // Returns the superclass default; the intent is not read, because work arrives only
        // through the binder.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        log.debug("onTaskRemoved");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        log.debug("onTrimMemory");
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        log.debug("onLowMemory");
    }

    @Override
    public void onDestroy() {

        log.debug("onDestroy MagazineDownloadNotificationService");

        // Stops the manager and its current worker and kills the callback list before the
        // superclass teardown.
        release();

        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {

        log.debug("onBind");

        // The Stub is created on first bind and reused until onUnbind clears it.
        if (mBinder == null) {
            initBinder();
        }

        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        log.debug("onUnbind");

        // Callbacks already registered stay in mCallbackList; only the Stub object is dropped.
        mBinder = null;

        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {

        log.debug("onRebind");

        super.onRebind(intent);
    }

    private void init() {
        // The manager is created before any binder call can arrive; the binder methods re-create
        // it if it is missing.
        initManager();
        mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void initBinder() {
        if (mBinder != null) {
            mBinder = null;
        }

        // These methods run on binder threads, not the manager thread, and touch the manager's
        // queue and current worker directly.
        mBinder = new IMagazineDownloadNotificationService.Stub() {

            @Override
            public void addMagazineDownloadList(MagazineDataModel magazine) throws RemoteException {
                log.info("add magazine 0 model={}", magazine);

                // Re-creates the manager if it was released, so a queued magazine always has a
                // loop to serve it.
                if (mMagazineDownloadManager == null) {
                    initManager();
                }

                mMagazineDownloadManager.addMagazine(magazine);
            }

            @Override
            public boolean removeMagazineDownloadList(MagazineDataModel magazine) throws RemoteException {
                boolean result = false;

                // A null magazine or a missing manager returns false without touching the queue.
                if (magazine != null && mMagazineDownloadManager != null) {
                    result = mMagazineDownloadManager.removeMagazine(magazine);
                }

                return result;
            }

            @Override
            public boolean isDownloading(MagazineDataModel magazine) {
                boolean result = false;

                if (magazine != null && mMagazineDownloadManager != null) {
                    result = mMagazineDownloadManager.isDownloading(magazine);
                }

                return result;
            }

            @Override
            public void registerCallback(IMagazineDownloadNotificationServiceCallback cb) throws RemoteException {
                // Null callbacks are ignored, both here and in unregisterCallback.
                if (cb != null) {
                    mCallbackList.register(cb);
                }
            }

            @Override
            public void unregisterCallback(IMagazineDownloadNotificationServiceCallback cb) throws RemoteException {
                if (cb != null) {
                    mCallbackList.unregister(cb);
                }
            }
        };
    }

    private void initManager() {
        // Stops the old loop first so that two managers never pull from different queues at the
        // same time.
        if (mMagazineDownloadManager != null) {
            mMagazineDownloadManager.stopThread();
            mMagazineDownloadManager = null;
        }

        mMagazineDownloadManager = new MagazineDownloadManager();
        mMagazineDownloadManager.startThread();
    }

    /**
     * Serial scheduler: it holds pending downloads in arrival order and runs their worker threads
     * one after another.
     */
    public class MagazineDownloadManager extends Thread {
        /**
         * Set true by startThread before start() and cleared by stopThread; the loop checks it
         * once per round.
         */
        private boolean isRun;

        /**
         * Worker now running, or null between downloads; removeMagazine and isDownloading read it
         * from binder threads.
         */
        private MagazineDownloadThread mCurrentThread;

        /**
         * Both collections are keyed by Utils.getModelStringKey. The list gives FIFO order and the
         * table holds the not-yet-started worker for each key, and the two are always changed
         * together.
         */
        private final Hashtable<String, MagazineDownloadThread> mMagazineDownloadThreadTable = new Hashtable<String, MagazineDownloadThread>();
        private final ArrayList<String> mMagazineDownloadThreadKeyList = new ArrayList<String>();

        /**
         * True while the loop is parked on an empty queue; notifyManager clears it under
         * mDownloadPauseLock.
         */
        private boolean mDownloadPause;
        private Object mDownloadPauseLock = new Object();

        @Override
        public void run() {
            // Gives this thread its own Looper; Looper.loop is only reached once isRun is false
            // and the while loop ends.
            Looper.prepare();

            while (isRun) {
                if (mMagazineDownloadThreadKeyList.size() == 0) {
                    // The flag is set under the lock, and the queue is checked again there, so a
                    // magazine added just before cannot be missed. A wakeup without notifyManager
                    // clearing the flag keeps waiting; stopThread's interrupt ends the thread.
                    synchronized (mDownloadPauseLock) {
                        mDownloadPause = true;
                        while (mDownloadPause && mMagazineDownloadThreadKeyList.size() == 0) {
                            try {
                                mDownloadPauseLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }

                    continue;
                }

                // Takes the head of the queue; because of the check above, the list is not empty
                // here.
                String key = mMagazineDownloadThreadKeyList.get(0);
                mCurrentThread = mMagazineDownloadThreadTable.get(key);
                // Armed before the start, so that a download that ends at once still wakes the loop.
                mDownloadingWait = true;
                mCurrentThread.startThread();

                log.debug("Start DownloadThread : MagazineIdx:{},Title:{}", mCurrentThread.mCurrentDataModel.getMagazineIdx(), mCurrentThread.mCurrentDataModel.getTitle());

                // The key leaves the queue only after its worker has started; from then on
                // isDownloading and removeMagazine find it through mCurrentThread instead of the
                // table.
                mMagazineDownloadThreadKeyList.remove(0);
                mMagazineDownloadThreadTable.remove(key);

                // The wait lasts until this download calls resumeDownloadManager, at the end of
                // download(), after a failure in run() or from stopThread. That keeps exactly one
                // download running at a time.
                synchronized (mDownloadingWaitLock) {
                    while (mDownloadingWait) {
                        try {
                            mDownloadingWaitLock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }

                // Clearing the current worker marks the gap before the next queued key is taken.
                mCurrentThread = null;
            }

            Looper.loop();
        }

        public void startThread() {
            // Set before start() so that the first check in run() already sees true.
            isRun = true;
            super.start();
        }

        /**
         * Clears the run flag and interrupts both the current worker and this thread; an interrupt
         * during either wait makes run() return.
         */
        public void stopThread() {
            isRun = false;
            if (mCurrentThread != null && mCurrentThread.isAlive()) {
                mCurrentThread.interrupt();
            }

            interrupt();
        }

        /**
         * Wakes the loop when it is parked on an empty queue. Taking the lock every time makes the
         * queued key visible to the loop's check under the same lock.
         */
        public void notifyManager() {
            synchronized (mDownloadPauseLock) {
                mDownloadPause = false;
                mDownloadPauseLock.notifyAll();
            }
        }

        public void addMagazine(MagazineDataModel magazine) {

            log.info("magazine added 1. {}", magazine);
            Log.i("TAG", "magazine added 1. " + magazine);

            if (magazine == null) {
                return;
            }

            // Identity of a magazine for queueing and lookups; the same key is used by
            // removeMagazine and isDownloading.
            String key = Utils.getModelStringKey(magazine);
            boolean isQueued = false;
            // Linear scan for duplicates: queueing the same magazine twice leaves a single entry.
            // The running magazine is no longer in the list, so adding it again during its
            // download queues a second download.
            for (int i = 0; i < mMagazineDownloadThreadKeyList.size(); i++) {
                isQueued = mMagazineDownloadThreadKeyList.get(i).equals(key);
                if (isQueued) {
                    break;
                }
            }

            if (!isQueued) {

                log.info("magazine added 2. {}", magazine);

                mMagazineDownloadThreadKeyList.add(key);
                mMagazineDownloadThreadTable.put(key, new MagazineDownloadThread(magazine));
            }

            // Wakes the loop even when the magazine was a duplicate; a loop that is already busy
            // is not affected.
            notifyManager();
        }

        public boolean removeMagazine(MagazineDataModel magazine) {
            if (magazine == null) {
                return false;
            }

            String key = Utils.getModelStringKey(magazine);

            // The running download is cancelled: stopThread sets the cancel flag, waits for the
            // worker to finish, and wakes the manager.
            if (mCurrentThread != null) {
                if (key.equals(Utils.getModelStringKey(mCurrentThread.mCurrentDataModel))) {
                    mCurrentThread.stopThread();

                    // Clears the manager's wait flag so that the loop moves on to the next queued
                    // key.
                    resumeDownloadManager();

                    mCurrentThread = null;
                    return true;
                }
            }

            // A queued but unstarted magazine is removed from both list and table; it never
            // started, so no callback message is sent for it.
            for (int i = 0; i < mMagazineDownloadThreadKeyList.size(); i++) {
                if (mMagazineDownloadThreadKeyList.get(i).equals(key)) {
                    mMagazineDownloadThreadKeyList.remove(i);
                    mMagazineDownloadThreadTable.remove(key);

                    return true;
                }
            }

            // False when the magazine is neither running nor queued.
            return false;
        }

        public boolean isDownloading(MagazineDataModel magazine) {
            boolean result = false;
            if (magazine == null) {
                return result;
            }

            String key = Utils.getModelStringKey(magazine);
            // A worker with a model counts as downloading if its key matches the requested one.
            if (mCurrentThread != null && mCurrentThread.mCurrentDataModel != null) {
                if (key.equals(Utils.getModelStringKey(mCurrentThread.mCurrentDataModel))) {
                    result = true;
                    return result;
                }
            } else {
                // A worker whose model was cleared (download() nulls it once the transfer and
                // extraction are over) is dropped as the current worker here.
                mCurrentThread = null;
            }
            // A key still in the table is queued and counts as downloading as well.
            MagazineDownloadThread thread = mMagazineDownloadThreadTable.get(key);
            if (thread != null) {
                result = true;
            }
            return result;
        }
    }

    /**
     * One-shot worker for a single magazine: it resolves the URL, downloads, extracts or records
     * the file, then wakes the manager.
     */
    public class MagazineDownloadThread extends Thread {
        /**
         * Throttle for progress broadcasts: after each broadcast canSendMessage is set false, and
         * this message, delivered DELAY_SEND_MESSAGE ms later, sets it true again, so intermediate
         * progress goes out at most about once a second.
         */
        private static final int MSG_SEND_MESSAGE = 1000;
        private static final int DELAY_SEND_MESSAGE = 1000;
        /**
         * 16 KiB read buffer; the timeouts are in milliseconds (30 s).
         */
        private static final int BUFFER_SIZE = 16384;
        private static final int DEFAULT_TIMEOUT = 30000;

        /**
         * Magazine being handled; download() sets it to null when it finishes, and isDownloading
         * relies on that.
         */
        private MagazineDataModel mCurrentDataModel;
        private final int MAX_PROGRESS = 100;

        /**
         * Notification id for this download, taken from NOTIFICATION_ID when download() begins.
         */
        private int mNotiId = 0;
        private int mCurrentProgress;
        private Notification mNotification;
        private HttpURLConnection mUrlConnection;
        private boolean downloadStart;
        /**
         * downloadStart makes only the first 0% broadcast a START message; canSendMessage is the
         * throttle gate, written by the main-thread handler and read by this worker.
         */
        private boolean canSendMessage;

        /**
         * Bound to the main looper because this worker thread has no Looper of its own for delayed
         * messages.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SEND_MESSAGE : {
                        canSendMessage = true;
                        break;
                    }
                    default:
                        super.handleMessage(msg);
                }
            }
        };

        public MagazineDownloadThread(MagazineDataModel magazine) {
            mCurrentDataModel = magazine;
        }

        @Override
        public void run() {
            // A worker created with a null model exits without sending anything or waking the
            // manager.
            if (mCurrentDataModel == null) {
                return;
            }

            Response<MagazineApi.DownloadUrlResponse> response;

            try {
                // Synchronous Retrofit call made on this worker thread, with the platform string
                // sent as the last argument.
                response = magazineApi.getDownloadUrl(
                        mCurrentDataModel.getMagazineSeq(),
                        Utils.getContent(mCurrentDataModel),
                        mCurrentDataModel.getGroupCode(),
                        "Android"
                ).execute();

                // Uses the server-evaluated URL when the call succeeds with a body; otherwise it
                // builds a URL locally from the same seq, group code and content.
                if (response.isSuccessful() && response.body() != null) {
                    download(response.body().evaluatedDownloadUrl());
                } else {
                    download(Download.getDownloadUrl(
                            mCurrentDataModel.getMagazineSeq(),
                            mCurrentDataModel.getGroupCode(),
                            Utils.getContent(mCurrentDataModel)
                    ));
                }
            } catch (Throwable e) {
                // Any throwable from the API call or from download() sends DOWNLOAD_FAIL and then
                // wakes the manager so that the queue keeps moving.
                broadcastGetDownloadUrlFail(e);
                resumeDownloadManager();
            }
        }

        /**
         * 다운로드 링크를 얻는 데 실패한 경우 broadcast.
         */
        private void broadcastGetDownloadUrlFail(Throwable e) {

            log.error("Failed to get download url", e);

            // With no model there is no local path or index to report, so no callback message is
            // sent.
            if (mCurrentDataModel == null) {
                log.error("mCurrentDataModel is null, cannot get local file path or magazine index.");
                return;
            }

            String contentFilePath = Utils.getLocalContentFilePath(mCurrentDataModel);

            MagazineDownloadData downloadData = new MagazineDownloadData();
            downloadData.setLocalPath(contentFilePath);

            String magazineIdx = mCurrentDataModel.getMagazineIdx();

            // A null index is only logged; the failure message is still sent, with a null index.
            if (magazineIdx == null) {
                log.error("Magazine index is null in mCurrentDataModel.");
            }
            // An empty URL in the message shows that no download URL was obtained.
            downloadData.setDownloadUrl("");
            downloadData.setMagazineIdx(magazineIdx);

            broadcastMessage(MSG_DOWNLOAD_FAIL, downloadData);
        }

        public void startThread() {
            start();
        }

        /**
         * Sets the cancel flag and blocks the caller (a binder thread, through removeMagazine)
         * until run() returns, then wakes the manager.
         */
        public void stopThread() {
            cancelDownload();
            try {
                join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            resumeDownloadManager();
        }

        /**
         * Written by other threads and read by the transfer loop and by the zip listener's
         * cancel().
         */
        private boolean isCancelledDownload;

        public void cancelDownload() {
            isCancelledDownload = true;
        }

        /**
         * <code>downloadUrl</code>을 사용하고 해당 url에 대한 파일을 다운로드하며 해당 파일의 압축을 푼다.
         * TODO: 분리. 큰 함수이다.
         */
        private void download(String downloadUrl) {
            String contentFilePath = Utils.getLocalContentFilePath(mCurrentDataModel);
            boolean result = false;
            String PART_EXT = ".dl";
            String title = mCurrentDataModel.getTitle();

            log.info("in download. downloadUrl={}", downloadUrl);

            // Deletes the whole parent folder of the target file before downloading, so anything
            // left in that folder from an earlier download is removed.
            File contentFile = new File(contentFilePath);
            if (contentFile != null && contentFile.getParentFile().exists()) {
                log.info("in download. delete old parent folder={}, file={}", contentFile.getParent(), contentFile.getName());
                Utils.deleteAll(contentFile.getParent());
            }

            // Post-increment: this download uses the current counter value and the next download
            // gets the following one.
            mNotiId = NOTIFICATION_ID++;

            mCurrentProgress = 0;
            // Initial notification at 0%, shown as an indeterminate bar.
            mNotification = makeDownloadNotification(title, getString(R.string.downloading), MAX_PROGRESS, mCurrentProgress, true);
            mNotificationManager.notify(mNotiId, mNotification);

            File outputFile = null;
            FileOutputStream output = null;

            InputStream input = null;
            long receivedFileLength = 0;

            // Resets the per-download flags: canSendMessage is true so that the first chunk is
            // broadcast at once, and downloadStart is true so that a 0% first report becomes
            // START.
            isCancelledDownload = false;
            canSendMessage = true;
            downloadStart = true;
            try {
                // Bytes go to a ".dl" part file next to the target; an existing part file is
                // deleted first, and the part file is renamed to the real path only on success.
                outputFile = new File(contentFilePath + PART_EXT);
                if (outputFile != null) {
                    if (!outputFile.getParentFile().exists()) {
                        outputFile.getParentFile().mkdirs();
                    }
                    if (!outputFile.exists()) {
                        outputFile.createNewFile();
                    } else {
                        outputFile.delete();
                    }

                    output = new FileOutputStream(outputFile);
                }

                mUrlConnection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                mUrlConnection.connect();
                mUrlConnection.setConnectTimeout(DEFAULT_TIMEOUT);
                mUrlConnection.setReadTimeout(DEFAULT_TIMEOUT);
                // getContentLength gives -1 when the server declares no length; the value is
                // widened to long for the comparisons below.
                long contentLength = mUrlConnection.getContentLength();

                // download the file
                input = mUrlConnection.getInputStream();
                receivedFileLength = 0;

                byte data[] = new byte[BUFFER_SIZE];
                int rc = 0;
                // 다운로드 Progress 및 Notification Progress 처리.
                while ((rc = input.read(data)) != -1 && !isCancelledDownload) {
                    output.write(data, 0, rc);
                    receivedFileLength += rc;

                    // Integer percent of the declared length: 4,096,000 of 8,192,000 bytes gives
                    // 50. With no declared length (-1) the value comes out negative.
                    int percentage = (int)((float)receivedFileLength / (float)contentLength * 100);
                    mCurrentProgress = percentage;

                    // Reports when the throttle window is open, or once the file reaches 100%,
                    // whatever the throttle says; the last chunk of a complete transfer is
                    // therefore always reported.
                    if (canSendMessage || (percentage == 0 && canSendMessage) || percentage >= 100) {
                        canSendMessage = false;
                        mHandler.sendEmptyMessageDelayed(MSG_SEND_MESSAGE, DELAY_SEND_MESSAGE);

                        MagazineDownloadData downloadData = new MagazineDownloadData();
                        downloadData.setLocalPath(contentFilePath);
                        downloadData.setDownloadUrl(downloadUrl);
                        downloadData.setName(mCurrentDataModel.getTitle());
                        downloadData.setGroupCd(mCurrentDataModel.getGroupCode());
                        downloadData.setPercentage(percentage);
                        downloadData.setMagazineIdx(mCurrentDataModel.getMagazineIdx());

                        // 다운로드 progress를 브로드캐스트
                        int messageType = MSG_DOWNLOADING;
                        // For example, the first 16 KiB of a 10 MB file is 0%, so it is sent as
                        // START. With a 1,000,000-byte file the first chunk is already 1%, so no
                        // START is sent, only DOWNLOADING.
                        if (percentage == 0 && downloadStart) {
                            messageType = MSG_DOWNLOAD_START;
                            downloadStart = false;
                        } else if (percentage >= 100) {
                            messageType = MSG_DOWNLOAD_DONE;
                        }
                        broadcastMessage(messageType, downloadData);

                        boolean isProgress = false;
                        String message = getString(R.string.downloading);
                        // At 100% the bar switches to indeterminate with a blank percentage and
                        // the downloaded text while extraction prepares.
                        if (percentage >= 100) {
                            isProgress = true;
                            message = getString(R.string.downloaded);
                        }

                        // notification에 progress를 알려 업데이트한다.
                        updateContentView(mNotification, title, message, MAX_PROGRESS, mCurrentProgress, isProgress);

                        mNotificationManager.notify(mNotiId, mNotification);

                        log.debug("receivedFileLength={}, contentLength={}, percentage={}%", receivedFileLength, contentLength, percentage);
                    }
                }

                // 다운로드 완료

                mUrlConnection.disconnect();

                // The download counts as failed only when some bytes arrived and their total
                // differs from the declared length; a server that declares none (-1) is not held
                // to it. A cancelled transfer stops short and fails here. Zero bytes received is
                // treated as success and goes on to the rename.
                if (receivedFileLength != 0 && (contentLength != -1 || isCancelledDownload) && receivedFileLength != contentLength) {
                    result = false;
                } else {
                    // 다운로드가 완료됐으므로 파일 이름을 변경한다.
                    result = true;

                    // Removes any file already at the target path so that the part file can be
                    // renamed onto it.
                    contentFile = new File(contentFilePath);
                    if (contentFile != null && contentFile.exists()) {
                        contentFile.delete();
                    }

                    outputFile.renameTo(contentFile);
                }
            } catch (Exception e) {
                // An exception during the transfer leaves result false, so the cancel-or-fail
                // branch below reports it.
                e.printStackTrace();
            } finally {
                try {
                    // Both streams are closed on every path; a failure to close is only printed.
                    if (output != null) {
                        log.info("#### download output receivedFileLength=" + receivedFileLength);
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Outcome messages carry path, URL and index but no title or percentage.
            MagazineDownloadData downloadData = new MagazineDownloadData();
            downloadData.setLocalPath(contentFilePath);
            downloadData.setDownloadUrl(downloadUrl);
            downloadData.setMagazineIdx(mCurrentDataModel.getMagazineIdx());
            if (result) {
                // 압축 해제
                broadcastMessage(MSG_UNZIP_START, downloadData);

                // Extracting stage: the notification shows done styling with a full bar.
                updateContentView(mNotification, title, getString(R.string.extracting), MAX_PROGRESS, mCurrentProgress, true, true);

                mNotificationManager.notify(mNotiId, mNotification);

                // The lower-cased extension picks the branch: "issue.ZIP" gives "zip". Any other
                // extension runs neither branch, keeps result true and goes on to UNZIP_DONE with
                // an empty path.
                String extension = Utils.getFileExtension(contentFilePath);
                if (extension == null) {
                    extension = "";
                }
                extension = extension.toLowerCase();

                StringBuffer outputFilePath = new StringBuffer();
                if (extension.equals("zip")) {
                    // 압축 해제
                    try {
                        // The listener's cancel() returns the download's cancel flag, so
                        // removeMagazine can also stop an extraction. The extracted path is
                        // written into outputFilePath.
                        boolean isExtract = Utils.extractZipFile(contentFilePath, BTConfigs.removeFileExtension(), new Utils.OnProgressListener() {
                            @Override
                            public boolean cancel() {
                                return isCancelledDownload;
                            }

                            @Override
                            public void onIndividualProgress(int completed, int total) {
                            }

                            @Override
                            public void onProgress(int completed, int total) {
                            }
                        }, outputFilePath);

                        // Extraction counts as failed when the helper reports false or when no
                        // provider helper exists to record the result.
                        if (!isExtract || mMagazineProviderUtils == null) {
                            result = false;
                        }
                        if (result) {
                            // On success the stored content path points at the extracted output,
                            // the row is inserted, and the downloaded zip is deleted.
                            mCurrentDataModel.setContentPath(outputFilePath.toString());
                            mMagazineProviderUtils.insertData(mCurrentDataModel);

                            File file = new File(contentFilePath);
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            broadcastMessage(MSG_UNZIP_CANCEL, downloadData);

                            updateContentView(mNotification, title, getString(R.string.download_failure), MAX_PROGRESS, mCurrentProgress, false, true);

                            mNotificationManager.notify(mNotiId, mNotification);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                        broadcastMessage(MSG_UNZIP_CANCEL, downloadData);
                        updateContentView(mNotification, title, getString(R.string.download_failure), MAX_PROGRESS, mCurrentProgress, false, true);
                        mNotificationManager.notify(mNotiId, mNotification);
                    }
                } else if (extension.equals("pdf")){
                    // A pdf is used in place: its own path is stored and used for the completion
                    // intent.
                    if (mMagazineProviderUtils != null) {
                        mCurrentDataModel.setContentPath(contentFilePath);
                        mMagazineProviderUtils.insertData(mCurrentDataModel);
                    }
                    outputFilePath.append(contentFilePath);
                }

                // 압축 해제 완료.
                mCurrentDataModel = null;

                // A failed or cancelled extraction ends at UNZIP_CANCEL and its failure
                // notification.
                if (!result) {
                    resumeDownloadManager();
                    return;
                }

                broadcastMessage(MSG_UNZIP_DONE, downloadData);

                // The zip and pdf branches fill outputFilePath.
                String pdfPath = new String(outputFilePath.toString());
                // Model for the completion intent, carrying only title and content path.
                MagazineDataModel data = new MagazineDataModel();
                data.setTitle(title);
                data.setContentPath(pdfPath);
                Bundle bundle = new Bundle();
                bundle.putString(KEY_PATH, pdfPath);
                bundle.putString(KEY_NAME, title);
                bundle.putParcelable(KEY_MODEL, data);

                // Broadcast with the configured action. The PendingIntent uses mNotiId as its
                // request code, so each download's notification keeps its own extras.
                Intent intent = new Intent(BTConfigs.getIntentAction());
                intent.putExtras(bundle);

                PendingIntent pendingIntent =  PendingIntent.getBroadcast(
                        getApplicationContext(), mNotiId, intent,
                        PendingIntent.FLAG_IMMUTABLE);

                // Final state: complete text, full bar, and the click action attached to the
                // notification.
                updateContentView(mNotification, title, getString(R.string.download_complete), MAX_PROGRESS, MAX_PROGRESS, false, true);
                mNotification.contentIntent =  pendingIntent;

                mNotificationManager.notify(mNotiId, mNotification);
            } else {
                // Transfer failed or was cancelled: the cancel flag decides whether CANCEL or FAIL
                // is sent and which text is shown.
                mCurrentDataModel = null;

                int messageType = 0;
                String message = "";
                if (isCancelledDownload) {
                    messageType = MSG_DOWNLOAD_CANCEL;
                    message = getString(R.string.cancel_download);
                } else {
                    messageType = MSG_DOWNLOAD_FAIL;
                    message = getString(R.string.download_failure);
                }

                broadcastMessage(messageType, downloadData);

                updateContentView(mNotification, title, message, MAX_PROGRESS, mCurrentProgress, false, true);

                mNotificationManager.notify(mNotiId, mNotification);
            }

            // Reached on both paths (a failed extraction resumes before its early return), so the
            // manager never stays parked after a download ends.
            resumeDownloadManager();
        }

    }

    /**
     * Clears the manager's wait flag and wakes it. It may run several times for one download
     * (stopThread, removeMagazine, the end of download()); each call only clears the flag.
     */
    public void resumeDownloadManager() {
        synchronized (mDownloadingWaitLock) {
            mDownloadingWait = false;
            mDownloadingWaitLock.notifyAll();
        }
    }

    private void release() {
        // The manager is stopped first so that no worker is left using the fields cleared below.
        releaseManager();
        mBinder = null;
        mNotificationManager = null;
        mMagazineProviderUtils = null;
        // Unregisters every callback; later broadcasts reach nobody.
        mCallbackList.kill();
        mNotificationList = null;
    }

    private void releaseManager() {
        if (mMagazineDownloadManager != null) {
            mMagazineDownloadManager.stopThread();
            mMagazineDownloadManager = null;
        }
    }

    @SuppressWarnings("deprecation")
    private String checkDeviceType() {
        int smallestScreenWidth = 0;
        if (CacheUtils.hasHoneycombMR2()) {
            smallestScreenWidth = getResources().getConfiguration().smallestScreenWidthDp;
        } else {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            smallestScreenWidth = (width > height) ? height : width;
            smallestScreenWidth /= getResources().getDisplayMetrics().density;
        }

        BTConstants.DEVICE_TYPE deviceType = BTConstants.DEVICE_TYPE.aPhone;
        // Widths at or above the tablet threshold report the tablet type; everything else reports
        // the phone type.
        if (smallestScreenWidth >= BTConstants.TABLET_SMALLEST_SCREEN_WIDTH_DP) {
            deviceType = BTConstants.DEVICE_TYPE.aTablet;
        }

        return deviceType.get();
    }

    /**
     * 상태를 알리는 notification을 만드는 함수.
     */
    private Notification makeDownloadNotification(String title, String message, int max, int progress, boolean isProgress) {

        // Builds a custom-layout notification on channel "channel_1", creating the channel on O
        // and later, and then fills the layout through updateContentView.
        Notification notification = null;

        RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.layout_notification_download);

        // Done icon once progress reaches max, for example 100 of 100; otherwise the downloading
        // icon.
        int icon = max <= progress ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download;
        String channelId = "channel_1";
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelDescription = "Download Notifications";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, channelDescription, importance);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        notification = builder
                .setAutoCancel(true)
                .setSmallIcon(icon)
                .setContent(remoteView)
                .build();

        updateContentView(notification, title, message, max, progress, isProgress);

        return notification;
    }

    private void updateContentView(Notification notification, String title, String message, int max, int progress, boolean isProgress) {
        // Short form for in-progress updates: the done flag is false.
        updateContentView(notification, title, message, max, progress, isProgress, false);
    }

    private void updateContentView(Notification notification, String title, String message, int max, int progress, boolean isProgress, boolean isDownloadDoneOrUnzipDone) {
        if (notification == null) {
            return;
        }

        // For example, 42 becomes "42%"; the text is blank when the bar is indeterminate or the
        // stage is done.
        String percentageText = progress + "%";
        if (isProgress || isDownloadDoneOrUnzipDone) {
            percentageText = "";
        }

        // 완료 상태이거나 100%에 도달하면 완료 아이콘과 가득 찬 progress를 표시한다.
        int icon = progress < 100 && !isDownloadDoneOrUnzipDone ? android.R.drawable.stat_sys_download : android.R.drawable.stat_sys_download_done;
        // Any done state, or progress of 100 or more, shows the done icon and a full bar of 100.
        progress = progress < 100 && !isDownloadDoneOrUnzipDone ? progress : 100;

        notification.icon = icon;
        notification.contentView.setImageViewResource(R.id.iv_icon, icon);
        notification.contentView.setTextViewText(R.id.tv_title, title);
        notification.contentView.setTextViewText(R.id.tv_time, "");
        notification.contentView.setTextViewText(R.id.tv_status, message);
        notification.contentView.setTextViewText(R.id.tv_percentage, percentageText);
        // isProgress turns the bar indeterminate; the caller must pass the notification to
        // notify() again to show the changes.
        notification.contentView.setProgressBar(R.id.progress, max, progress, isProgress);
    }

    private void broadcastMessage(int message, MagazineDownloadData downloadData) {
        if (mCallbackList == null) {
            return;
        }

        // Runs on the calling worker thread. beginBroadcast must be paired with finishBroadcast,
        // and a RemoteException from one callback does not stop delivery to the rest.
        int count = mCallbackList.beginBroadcast();

        for (int i = 0; i < count; i++) {
            try {
                mCallbackList.getBroadcastItem(i).onMessage(message, downloadData);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        mCallbackList.finishBroadcast();
    }
}
