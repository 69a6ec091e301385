/*
 * Builds a flat string map of device and app attributes for a request. Each setter stores its
 * value in a field and also puts it into the map under a fixed upper-case key, so the object
 * itself is the key-value payload. The constructor seeds only DEVICE_OS and GROUP_CD. Values set
 * only by a field initializer never reach the map. The two boolean flags are written as "1"/"0"
 * strings.
 */
package com.selrivo.android.api.device;

import java.util.HashMap;

public class DeviceInfoRequest extends HashMap<String, String> {

    private String appName;
    private String appVersion;

    /**
     * This initializer fills only the field; DEVICE_OS gets into the map through the setDeviceOs
     * call in the constructor.
     */
    private String deviceOs = "Android";

    /**
     * The default lives only in the field, so DEVICE_MODEL is absent from the map until
     * setDeviceModel is called.
     */
    private String deviceModel = "Android";

    private String deviceVersion;

    private boolean isProduction;

    private String deviceName;

    /**
     * The empty default is overwritten right away by the constructor's setGroupCd call.
     */
    private String groupCd = "";

    private String deviceToken;

    private String unitNo;

    private boolean isTestMode;

    /**
     * The constructor calls setters rather than assigning fields so that both values are also put
     * into the map, leaving a new instance with exactly two entries.
     */
    public DeviceInfoRequest() {

        setDeviceOs("Android");
        setGroupCd("MAXIM");


    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;

        // HashMap accepts null values, so a null token still creates a DEVICE_TOKEN entry with a
        // null value.
        put("DEVICE_TOKEN", deviceToken);
    }

    public String getGroupCd() {
        return groupCd;
    }

    public void setGroupCd(String groupCd) {
        this.groupCd = groupCd;

        put("GROUP_CD", groupCd);
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;

        put("APP_NAME", appName);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;

        put("APP_VERSION", appVersion);
    }

    public String getDeviceOs() {
        return deviceOs;
    }

    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;

        put("DEVICE_OS", deviceOs);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;

        put("DEVICE_NAME", deviceName);
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
        put("DEVICE_MODEL", deviceModel);
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
        put("DEVICE_VERSION", deviceVersion);
    }

    public boolean isProduction() {
        return isProduction;
    }

    // The argument is inverted: PRODUCTION is "1" when testing is false.
    public void setProduction(boolean testing) {
        isProduction = !testing;
        put("PRODUCTION", !testing ? "1" : "0");
    }

    public boolean isTestMode() {
        return isTestMode;
    }

    public void setTestMode(boolean isTestMode) {
        this.isTestMode = isTestMode;
        // MODE is the inverse of the flag: true puts "0" and false puts "1". Unlike setProduction,
        // the field keeps the argument unchanged.
        put("MODE", isTestMode ? "0" : "1");
    }

    public String getUnitNo() {
        return unitNo;
    }

    public void setUnitNo(String unitNo) {
        this.unitNo = unitNo;
        put("UNIT_NO", unitNo);
    }
}
