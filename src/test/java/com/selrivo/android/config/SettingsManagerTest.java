package com.selrivo.android.config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import kr.co.telredex.magazine.common.util.ConfigUtils;
import stubhost.AppHost;
import stubhost.AppRunner;

import static org.junit.Assert.*;

@RunWith(AppRunner.class)
public class SettingsManagerTest {

    /** J24: a first start fetches the push token and sends device.do with the device's values. */
    @Test
    public void firstStartSendsTheDeviceInfo() {
        // The config outlives a test (ConfigUtils is static): make it a first start again, as the app's start does it.
        ConfigUtils.getInstance().clear();
        SettingsManager settings = SettingsManager.create(ConfigUtils.getInstance(), RuntimeEnvironment.getApplication());
        AppHost.settle(1500);
        Map<String, String> device = AppRunner.server().lastDevice();
        assertFalse(settings.getPushToken().isEmpty());
        assertEquals(settings.getPushToken(), device.get("DEVICE_TOKEN"));
        assertEquals(settings.getDeviceUuid(), device.get("UNIT_NO"));
        assertEquals("Android", device.get("DEVICE_OS"));
        assertEquals("35", device.get("DEVICE_VERSION"));
        assertEquals("맥심", device.get("APP_NAME"));
        assertEquals("1", device.get("MODE"));
        assertEquals("1", device.get("PRODUCTION"));
    }

    /** Rule: test mode is sent as MODE=0; setting a value it already has sends nothing. */
    @Test
    public void onlyAChangeIsSent() {
        SettingsManager settings = SettingsManager.get();
        settings.setTestMode(false);
        settings.setTestMode(true);
        AppHost.settle(1500);
        Map<String, String> sent = AppRunner.server().lastDevice();
        assertEquals("0", sent.get("MODE"));
        settings.setTestMode(true);
        settings.setBlockPush(settings.isBlockPush());
        settings.setPushToken(settings.getPushToken());
        AppHost.settle(1500);
        assertSame(sent, AppRunner.server().lastDevice());
    }
}
