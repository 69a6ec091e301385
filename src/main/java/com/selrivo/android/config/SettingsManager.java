/*
 * Keeps the app's settings in a ConfigUtils key-value store, using the names of the Key constants
 * as keys, behind a static instance. create must run before get, which otherwise returns null.
 * create also writes a test-mode default and, when no push token is stored, asks Firebase for one
 * asynchronously. The setters for push token, test mode and push blocking write to the store and,
 * when the value changed, post a device-info request built from the current settings. Subscription
 * data is persisted as JSON and cached in memory, loaded lazily by isValidForDate.
 */
package com.selrivo.android.config;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.selrivo.android.R;
import com.selrivo.android.api.ApiFactory;
import com.selrivo.android.api.MagazineApi;
import com.selrivo.android.api.device.DeviceInfoRequest;
import com.selrivo.android.api.subscr.SubscriptionListResponse;
import com.selrivo.android.helper.DeviceUuidFactory;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kr.co.telredex.magazine.common.util.ConfigUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsManager {

    /**
     * Replaced by each call to create; get returns whichever instance was created last.
     */
    private static SettingsManager instance;

    private ObjectMapper om = new ObjectMapper();

    private SubscriptionListResponse subscriptionListResponse;

    private DeviceUuidFactory deviceUuidFactory;

    private String appName;

    private ConfigUtils config;

    private String deviceModel = "Android";

    private Logger log = LoggerFactory.getLogger(getClass());

    /**
     * This formatter is static and shared: getDateFormatter hands it out, and
     * isValidForDate(String) parses with it.
     */
    private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    public static DateFormat getDateFormatter() {
        return format;
    }

    public static SettingsManager create(ConfigUtils config, Context context) {

        instance = new SettingsManager();

        instance.config = config;

        instance.deviceUuidFactory = new DeviceUuidFactory(context);
        instance.appName = context.getResources().getString(R.string.app_name);


        // Writes an explicit false only when the key is missing; setTestMode sends device info if
        // the value read before the write differs.
        if (!instance.hasConfig(Key.isTestMode)) {
            instance.setTestMode(false);
        }

        // A Firebase lookup is started only when no token, or an empty one, is stored; otherwise
        // the stored token is kept.
        if (instance.getPushToken() == null || instance.getPushToken().isEmpty()) {

            instance.log.debug("find push token");

            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            // A failed lookup is only logged, so the token stays empty and the
                            // next create tries again.
                            if (!task.isSuccessful()) {
                                instance.log.info("getInstanceId failed", task.getException());
                                return;
                            }

                            String newToken = task.getResult()
                                    .getToken();

                            if (newToken == null || newToken.isEmpty()) {
                                return;
                            }

                            // setPushToken compares the new token with the stored one and sends
                            // device info only when they differ.
                            instance.setPushToken(newToken);
                        }
                    });
        }


        return instance;
    }

    public static SettingsManager get() {
        return instance;
    }

    private boolean hasConfig(Key key) {
        return config.hasConfig(key.name());
    }

    private DeviceInfoRequest buildDeviceInfoRequest() {
        DeviceInfoRequest request = new DeviceInfoRequest();

        // setProduction inverts its argument, so blocked pushes give PRODUCTION "0" and unblocked
        // pushes give "1".
        request.setProduction(isBlockPush());

        request.setDeviceVersion(android.os.Build.VERSION.SDK);
        request.setDeviceModel(deviceModel);
        request.setDeviceName(Build.MANUFACTURER + " " + Build.PRODUCT + " " + Build.MODEL);
        request.setAppVersion("2.6.9");
        request.setAppName(appName);
        request.setDeviceToken(getPushToken());
        request.setTestMode(isTestMode());
        request.setUnitNo(instance.deviceUuidFactory.getDeviceUuid()
                .toString());

        return request;
    }

    public String getDeviceUuid() {
        return deviceUuidFactory.getDeviceUuid()
                .toString();
    }

    public String getPushToken() {
        return config.getStringConfig(Key.pushToken.name(), "");
    }

    public void setPushToken(String pushToken) {

        // The comparison has to happen before the write, because afterwards the stored value
        // equals the argument. A null token compares as changed.
        boolean unchanged = getPushToken().equals(pushToken);

        config.addConfig(Key.pushToken.name(), pushToken);

        if (!unchanged) {
            sendDeviceInfo();
        }
    }

    /**
     * Posted asynchronously through Retrofit's enqueue; the outcome is only logged, and nothing is
     * retried.
     */
    private void sendDeviceInfo() {
        ApiFactory.getMagazineApi()
                .sendDeviceInfo(buildDeviceInfoRequest())
                .enqueue(new Callback<MagazineApi.DeviceInfoResponse>() {
                    @Override
                    public void onResponse(Call<MagazineApi.DeviceInfoResponse> call, Response<MagazineApi.DeviceInfoResponse> response) {
                        log.info("send device info finished. httpSuccessful={}, result={}", response.isSuccessful(), response.body());
                    }

                    @Override
                    public void onFailure(Call<MagazineApi.DeviceInfoResponse> call, Throwable t) {
                        log.info("failed to send device info", t);
                    }
                });
    }

    public boolean isTestMode() {
        return config.getBooleanConfig(Key.isTestMode.name());
    }

    public void setTestMode(boolean testMode) {
        // Same order as setPushToken: compare, then store, then notify the server only on a
        // change.
        boolean changed = isTestMode() != testMode;

        config.addConfig(Key.isTestMode.name(), testMode);

        if (changed) {
            sendDeviceInfo();
        }
    }

    public boolean isBlockPush() {
        return config.getBooleanConfig(Key.isBlockPush.name());
    }

    public void setBlockPush(boolean blockPush) {
        boolean changed = isBlockPush() != blockPush;

        config.addConfig(Key.isBlockPush.name(), blockPush);

        if (changed) {
            sendDeviceInfo();
        }
    }

    public int getScrolldis() {
        return config.getIntConfig(Key.Scrolldis.name());
    }

    /**
     * Stored without posting device info, unlike the flag setters above.
     */
    public void setScrolldis(int px) {
        config.addConfig(Key.Scrolldis.name(), px);
    }

    public void setAccessToken(String accessToken) {
        config.addConfig(Key.accessToken.name(), accessToken);
    }

    public void setSubscriptionListResponse(SubscriptionListResponse subscriptionListResponse) {
        try {
            this.subscriptionListResponse = subscriptionListResponse;

            // The cache is updated before serialization, so if serialization fails the in-memory
            // value changes while the stored JSON keeps the old one.
            config.addConfig(Key.subscriptions.name(), om.writeValueAsString(subscriptionListResponse));
        } catch (JsonProcessingException e) {
            Log.e(getClass().getSimpleName(), "failed to save subscriptions. value=" + subscriptionListResponse);
        }
    }

    public String getAccessToken() {
        // A null default, rather than "", is what hasBeenLoggedIn tests to tell a logged-out state
        // apart.
        return config.getStringConfig(Key.accessToken.name(), null);
    }

    public boolean isValidForDate(String date) {
        try {

            // An unparsable string returns false instead of throwing.
            return isValidForDate(format.parse(date));
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * Clearing the cache makes the next isValidForDate reload from the store, where the removed
     * key falls back to the "{}" default.
     */
    public void logout() {
        config.remove(Key.accessToken.name());
        config.remove(Key.subscriptions.name());

        subscriptionListResponse = null;
    }

    public boolean isAdultVerified() {
        // Reads through ConfigUtils.getInstance() with a plain string key, not through the config
        // field and Key, so logout leaves this flag in place.
        return ConfigUtils.getInstance().getBooleanConfig("IS_ADULT_VERIFIED", false);
    }

    public void removeAdultVerification() {
        ConfigUtils.getInstance().remove("IS_ADULT_VERIFIED");
    }

    public boolean isValidForDate(Date date) {
        // Lazy load: "{}" deserializes to a response whose subs keeps its empty default, so
        // evaluateDate returns false.
        if (subscriptionListResponse == null) {

            String rawData = config.getStringConfig(Key.subscriptions.name(), "{}");

            try {
                subscriptionListResponse = om.readValue(rawData, SubscriptionListResponse.class);
            } catch (IOException e) {

                log.error("failed to parse subscriptions. (to recover, set it as null) rawData={}", rawData);

                // On a parse failure the stored value is reset and the cache stays null, so this
                // call returns false and the next call parses again.
                config.addConfig(Key.subscriptions.name(), null);
            }
        }

        if (subscriptionListResponse == null) {
            return false;
        }

        return subscriptionListResponse.evaluateDate(date);
    }

    /**
     * Always parses a fresh object from the store and neither reads nor updates the cache; returns
     * null when parsing fails.
     */
    public SubscriptionListResponse getSubscriptionList() {
        String rawData = config.getStringConfig(Key.subscriptions.name(), "{}");


        try {
            return om.readValue(rawData, SubscriptionListResponse.class);
        } catch (IOException e) {

            log.error("failed to parse subscriptions. (to recover, set it as null) rawData={}", rawData);

            config.addConfig(Key.subscriptions.name(), null);
        }

        return null;
    }


    public boolean hasBeenLoggedIn() {
        String value = getAccessToken();

        // Concatenating the enum constant inserts its name, "accessToken".
        Log.i(getClass().getSimpleName(), Key.accessToken + " present=" + (value != null));

        return value != null;
    }

    /**
     * Accumulates lines until getDebuggingText drains them.
     */
    private StringBuilder debugText = new StringBuilder();

    public void addDebugText(String data) {
        debugText.append(data + "\n");
    }

    public String getDebuggingText() {
        String value = debugText.toString();
        // The buffer is replaced after it is read, so each call returns only the text added since
        // the previous call.
        debugText = new StringBuilder();
        return value;
    }

    /**
     * The constant names are the stored config keys, so renaming a constant strands any value
     * already saved under the old name.
     */
    private enum Key {
        accessToken,
        subscriptions,
        isBlockPush,
        pushToken,
        isTestMode,
        Scrolldis,
    }
}
