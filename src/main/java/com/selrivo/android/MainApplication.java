/*
 * Sets up the app's shared services once per process, in an order where each step relies on the
 * one before it. The constructor records the instance and fetches the magazine data store.
 * onCreate then registers the config and starts Firebase, the directory and utility helpers, and
 * the network clients. It goes on to settings, the content provider helper and the data store,
 * then copies the startup sound, records the device type, queries user info and starts the Kakao
 * and Naver login SDKs. The public static fields hold results that other code reads after
 * onCreate.
 */
package com.selrivo.android;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.google.firebase.FirebaseApp;
import com.kakao.sdk.common.KakaoSdk;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.config.SettingsManager;
import com.selrivo.android.ui.home.LoginDialog;
import com.selrivo.android.ui.home.MagazineDataStore;
import com.navercorp.nid.NaverIdLoginSDK;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import kr.co.telredex.magazine.common.config.BTConfigs;
import kr.co.telredex.magazine.common.database.MagazineProviderUtils;
import kr.co.telredex.magazine.common.util.ConfigUtils;
import kr.co.telredex.magazine.common.util.Directory;
import kr.co.telredex.magazine.common.util.Utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainApplication extends Application {
    private Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Assigned by the constructor, which the framework runs once per process before onCreate.
     */
    private static MainApplication instance;
    static final String MEDIA_FILE_NAME = "mac_6100_startup_sound.mp3";
    /**
     * Absolute path of the copied startup sound, set in onCreate from copyAssetsFile; it stays
     * null when the copy fails, so readers must handle null.
     */
    public static String START_SOUND_PATH = null;

    MagazineProviderUtils mMagazineProviderUtils;

    // 나눔고딕 폰트 콜렉션
    public static Typeface NANUM_GOTHIC_COLLECTION = null;

    /**
     * Returns the instance recorded by the constructor, and creates one only when none has been
     * constructed yet.
     */
    public static MainApplication getInstance() {
        if (instance == null) {
            instance = new MainApplication();
        }
        return instance;
    }

    public static String devicemodel;

    static {
        // Runs when the class is first initialized, before any constructor; if the native library
        // cannot be loaded, an UnsatisfiedLinkError aborts class loading and with it app start-up.
        System.loadLibrary("btconfigs");
    }

    MagazineDataStore magazineDataStore;

    public MagazineDataStore getMagazineDataStore() {
        return magazineDataStore;
    }

    public MainApplication() {
        instance = this;
        // The store is only fetched here and gets its settings and provider helper in onCreate, so
        // it cannot depend on them before onCreate has run.
        magazineDataStore = MagazineDataStore.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // BTConfig
        try {
            // A failed registration is only logged, so start-up goes on without this config.
            BTConfigs.registerConfig(new MagazineConfigs());
        } catch (Exception e) {
            log.error("failed to registerConfig", e);
        }//-- BTConfig

        // Firebase
        FirebaseApp.initializeApp(this);

        // Setup directory
        new Directory(getApplicationContext());

        // Setup utility
        new Utils(getApplicationContext());

        // Setup network module
        String maximApiUrl = System.getProperty("maxim.api.url", "https://www.publisher.example/");
        String magazineApiUrl = System.getProperty("magazine.api.url", "http://stats.publisher.example:8091");
        // Each URL is taken from a system property when that is set, else from the built-in
        // default; the clients are built before the queryUserInfo call below needs the network.
        ApiFactory.buildApis(maximApiUrl, magazineApiUrl);

        // 설정값 초기화
        ConfigUtils.initConfig(this.getApplicationContext());

        // initConfig must run first because its instance is passed in here, and every later
        // SettingsManager.get() call depends on this create.
        SettingsManager.create(ConfigUtils.getInstance(), this);
        mMagazineProviderUtils = MagazineProviderUtils.create(this, getContentResolver());
        // Both setters run only after SettingsManager and the provider helper exist, which
        // completes the store the constructor fetched.
        magazineDataStore.setSettings(SettingsManager.get());
        magazineDataStore.setmMagazineProviderUtils(mMagazineProviderUtils);

        START_SOUND_PATH = copyAssetsFile(MEDIA_FILE_NAME);

        // The threshold is 600dp of smallest width: for example 411 gives "Android Phone", while
        // 600 or 800 gives "Android Tablet".
        if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
            ConfigUtils.getInstance().addConfig("key_device_type", "Android Phone");
        } else {
            ConfigUtils.getInstance().addConfig("key_device_type", "Android Tablet");
        }

        // Runs after the API clients and SettingsManager are set up, because it reads the stored
        // access token.
        LoginDialog.queryUserInfo(SettingsManager.get().getAccessToken());

        // Kakao Login
        KakaoSdk.init(this, getString(R.string.kakao_native_key));

        // Naver Login
        NaverIdLoginSDK.INSTANCE.initialize(this , getString(R.string.naver_client_id) , getString(R.string.naver_client_secret), getString(R.string.app_name));
    }

    /**
     * 나눔고딕 폰트 콜렉션 가져옴
     */
    private void restoreNanumGothicFont() {
        // Rebuilds one font collection file under the app's files directory by joining the asset
        // parts fonts/nanumgothic_0 through fonts/nanumgothic_12 in index order.
        String filename = "/nanumgothic.ttc";
        String path;

        FileOutputStream fout = null;
        BufferedOutputStream bos = null;

        // The array length of 13 sets how many parts are read, and both loops below iterate over
        // it.
        InputStream[] inputStream = new InputStream[13];
        BufferedInputStream[] bis = new BufferedInputStream[13];

        path = this.getApplicationContext().getFilesDir().getAbsolutePath() + filename;
        try {
            File file = new File(path);
            // An existing file is deleted and recreated empty; the output stream opened later
            // writes the parts from the start of the file.
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }

            AssetManager assetManager = this.getAssets();
            // Every part is opened before the output stream, so a missing asset throws before any
            // byte is written.
            for (int i = 0; i < inputStream.length; i++) {
                inputStream[i] = assetManager.open("fonts/nanumgothic_" + i);
                bis[i] = new BufferedInputStream(inputStream[i]);
            }

            fout = new FileOutputStream(file);
            bos = new BufferedOutputStream(fout);
            byte[] buffer = new byte[1024];
            int readBytes;
            // Parts are appended in index order through one 1024-byte buffer, with a flush after
            // each part.
            for (int i = 0; i < inputStream.length; i++) {
                while ((readBytes = bis[i].read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, readBytes);
                }
                bos.flush();
            }
        } catch (Exception ex) {
            log.error("failed", ex);
        } finally {
            // Each close has its own try, so a failure on one stream still lets the others close.
            for (int i = 0; i < inputStream.length; i++) {
                try {
                    if (null != inputStream[i]) {
                        inputStream[i].close();
                    }
                } catch (Exception ex2) {
                }
                try {
                    if (null != bis[i]) {
                        bis[i].close();
                    }
                } catch (Exception ex2) {
                }
            }
            try {
                if (null != fout) {
                    fout.close();
                }
            } catch (Exception ex2) {
            }
            try {
                if (null != bos) {
                    bos.close();
                }
            } catch (Exception ex2) {
            }
        }

        // The typeface is loaded from the target file even if copying failed
        NANUM_GOTHIC_COLLECTION = Typeface.createFromFile(new File(path));
    }

    /**
     * 미디어 파일 복사
     */
    private String copyAssetsFile(String fileName) {
        // Copies the named asset into the files directory under the same name and returns the
        // copy's absolute path, or null if opening, reading or writing throws an IOException.
        InputStream in = null;
        FileOutputStream fout = null;
        try {
            File file = new File(getApplicationContext().getFilesDir() + "/" + fileName);
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            fout = new FileOutputStream(getApplicationContext().getFilesDir() + "/" + fileName);

            in = getAssets().open(fileName);
            byte[] buffer = new byte[1024];
            int readBytes;
            while ((readBytes = in.read(buffer, 0, buffer.length)) != -1) {
                fout.write(buffer, 0, readBytes);
            }

            // The finally block still closes both streams before this path reaches the caller, and
            // a failed close is only logged.
            return file.getAbsolutePath();
        } catch (IOException ex) {
            log.error("failed", ex);
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException ex) {
                log.error("failed", ex);
            }
            try {
                if (null != fout) {
                    fout.close();
                }
            } catch (IOException ex) {
                log.error("failed", ex);
            }
        }
        return null;
    }
}
