package com.selrivo.android.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Device id sent as UNIT_NO. Made once from ANDROID_ID (random when there is none) and kept in
 * preferences, so it stays the same across calls and restarts.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String KEY_DEVICE_ID = "device_id";

    private UUID uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id != null) {
            uuid = UUID.fromString(id);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuid = androidId != null ? UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)) : UUID.randomUUID();
            prefs.edit().putString(KEY_DEVICE_ID, uuid.toString()).commit();
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
