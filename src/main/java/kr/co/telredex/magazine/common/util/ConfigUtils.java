/*
 * Stores and reads typed key/value settings in a private SharedPreferences file and commits each
 * write at once. One shared instance for the "app_configs" file is created by initConfig and then
 * fetched through getInstance, so initConfig must run first. Other files can be opened with the
 * two-argument constructor. Each instance keeps one Editor, which every add, remove and clear call
 * reuses.
 */
package kr.co.telredex.magazine.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigUtils {
    public static void initConfig(Context context) {
        // Only the first call builds the instance; later calls keep the first context's
        // preferences file.
        if (INSTANCE == null) {
            INSTANCE = new ConfigUtils(context);
        }
    }

    public static ConfigUtils getInstance() {
        // Returns null until initConfig has run, so callers must check or initialize first.
        if (INSTANCE == null) {
            return null;
        }

        return INSTANCE;
    }

    public ConfigUtils(final Context context) {
        mSharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The editor is created once and reused; commit does not end it, so later puts go through
        // the same object.
        mEditor = mSharedPref.edit();
    }

    public ConfigUtils(final Context context, final String configName) {
        mSharedPref = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
    }

    /**
     * bool 값 적용
     * @param key
     * @param value
     */
    public void addConfig(final String key, final boolean value) {
        mEditor.putBoolean(key, value);
        // commit writes to disk synchronously on the calling thread, so the value is saved before
        // this method returns.
        mEditor.commit();
    }

    /**
     * float 값 적용
     * @param key
     * @param value
     */
    public void addConfig(final String key, final float value) {
        mEditor.putFloat(key, value);
        mEditor.commit();
    }

    /**
     * int 값 적용
     * @param key
     * @param value
     */
    public void addConfig(final String key, final int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * long 값 적용
     * @param key
     * @param value
     */
    public void addConfig(final String key, final long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * String값 적용
     * @param key
     * @param value
     */
    public void addConfig(final String key, final String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * 값 유무 체크
     * @param key
     * @return
     */
    public boolean hasConfig(final String key) {
        return mSharedPref.contains(key);
    }

    /**
     * boolean값 읽기
     * @param key
     * @return
     */
    public boolean getBooleanConfig(final String key) {
        // A missing key returns false without consulting getBoolean; a key stored under another
        // type makes getBoolean throw ClassCastException.
        if (mSharedPref.contains(key)) {
            return mSharedPref.getBoolean(key, false);
        }

        return false;
    }

    public boolean getBooleanConfig(final String key, final boolean defaultValue) {
        // The default is used only for an absent key; a stored value always wins over it.
        if (mSharedPref.contains(key)) {
            return mSharedPref.getBoolean(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * float 값 읽기
     * @param key
     * @return
     */
    public float getFloatConfig(final String key) {
        if (mSharedPref.contains(key)) {
            // Follows the same pattern as the boolean getter, with 0f for an absent key.
            return mSharedPref.getFloat(key, 0f);
        }

        return 0f;
    }

    public float getFloatConfig(final String key, final float defaultValue) {
        if (mSharedPref.contains(key)) {
            return mSharedPref.getFloat(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * int 값 읽기
     * @param key
     * @return
     */
    public int getIntConfig(final String key) {
        if (mSharedPref.contains(key)) {
            return mSharedPref.getInt(key, 0);
        }

        return 0;
    }

    public int getIntConfig(final String key, final int defaultValue) {
        if (mSharedPref.contains(key)) {
            return mSharedPref.getInt(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * long 값 읽기
     * @param key
     * @return
     */
    public long getLongConfig(final String key) {
        if (mSharedPref.contains(key)) {
            return mSharedPref.getLong(key, 0L);
        }

        return 0L;
    }

    public long getLongConfig(final String key, final long defaultValue) {
        if (mSharedPref.contains(key)) {
            return mSharedPref.getLong(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * String 값 읽기
     * @param key
     * @return
     */
    public String getStringConfig(final String key) {
        if (mSharedPref.contains(key)) {
            // An absent key yields the empty string rather than null.
            return mSharedPref.getString(key, "");
        }

        return "";
    }

    public String getStringConfig(final String key, final String defaultValue) {
        if (mSharedPref.contains(key)) {
            return mSharedPref.getString(key, defaultValue);
        }

        return defaultValue;
    }

    /**
     * value 삭제
     * @param key
     */
    public void remove(final String key) {
        // Removing a key that does not exist leaves the file unchanged.
        mEditor.remove(key);
        mEditor.commit();
    }

    /**
     * 모든 value 삭제
     */
    public void clear() {
        // Empties the whole preferences file this instance opened, not only the keys it wrote.
        mEditor.clear();
        mEditor.commit();
    }

    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;

    /**
     * Set once by initConfig and never reset.
     */
    private static ConfigUtils INSTANCE = null;
    private static final String PREF_NAME = "app_configs";
}
