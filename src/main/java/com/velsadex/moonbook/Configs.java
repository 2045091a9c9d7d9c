/*
 * Typed getters and setters over the inherited key-value store, with one key constant per setting.
 * The defaults are a normal state, a 5-day period, a 28-day cycle, all three reminders on, 0 for
 * the sync timestamp and the last notification, and the guide not over. Every read and write goes
 * through the base class's static store, so all callers share the same values.
 */
package com.velsadex.moonbook;

import com.velsadex.slib.info.SConfigs;

/**
 * The app's settings, kept in the settings store that every SActivityBase loads. Services with no
 * activity call Configs.load(Context) first.
 */
class Configs extends SConfigs {
    /**
     * Each string names a stored entry, so a getter under a changed key no longer sees values
     * saved under the old one.
     */
    private static final String KEY_CUR_STATE = "cur_state";
    private static final String KEY_PERIOD_DURATION = "period_duration";
    private static final String KEY_PERIOD_CIRCLE = "period_circle";
    private static final String KEY_NOTIFY_PERIOD = "notify_period";
    private static final String KEY_NOTIFY_ANTI_PREG = "notify_anti_preg";
    private static final String KEY_NOTIFY_EGG_DAY = "notify_egg_day";
    private static final String KEY_PARAMS_LAST_SYNC_VERSION = "params_last_sync_version";
    private static final String KEY_PARAMS_LAST_SYNC_TIMESTAMP = "params_last_sync_timestamp";
    private static final String KEY_LAST_NOTIFY_DATE = "last_notify_date";
    private static final String KEY_GUIDE_OVER = "guide_over";

    /**
     * 0 normal, 1 pregnancy.
     */
    static int getCurState() { return getInt(KEY_CUR_STATE, 0); }
    /**
     * Only 0 and 1 are described, but the setter passes any int on to setInt.
     */
    static void setCurState(int state) { setInt(KEY_CUR_STATE, state); }

    /**
     * Days of a period, 2 to 14.
     */
    static int getPeriodDuration() { return getInt(KEY_PERIOD_DURATION, 5); }
    /**
     * Nothing here checks the documented range; the value goes to setInt as given.
     */
    static void setPeriodDuration(int days) { setInt(KEY_PERIOD_DURATION, days); }

    /**
     * Days of a cycle, 15 to 99.
     */
    static int getPeriodCircle() { return getInt(KEY_PERIOD_CIRCLE, 28); }
    static void setPeriodCircle(int days) { setInt(KEY_PERIOD_CIRCLE, days); }

    static boolean needNotifyPeriod() { return getBoolean(KEY_NOTIFY_PERIOD, true); }
    static void setNotifyPeriod(boolean on) { setBoolean(KEY_NOTIFY_PERIOD, on); }
    static boolean needNotifyAntiPreg() { return getBoolean(KEY_NOTIFY_ANTI_PREG, true); }
    static void setNotifyAntiPreg(boolean on) { setBoolean(KEY_NOTIFY_ANTI_PREG, on); }
    static boolean needNotifyEggDay() { return getBoolean(KEY_NOTIFY_EGG_DAY, true); }
    static void setNotifyEggDay(boolean on) { setBoolean(KEY_NOTIFY_EGG_DAY, on); }

    static void setParamsLastSyncVersion(String version) { setString(KEY_PARAMS_LAST_SYNC_VERSION, version); }
    /**
     * Timestamp of the server parameters last applied; it reads as 0 until one is stored.
     */
    static int getParamsLastSyncTimestamp() { return getInt(KEY_PARAMS_LAST_SYNC_TIMESTAMP, 0); }
    static void setParamsLastSyncTimestamp(int timestamp) { setInt(KEY_PARAMS_LAST_SYNC_TIMESTAMP, timestamp); }

    /**
     * The depoch of the last notification sent.
     */
    static int getLastNotifyDate() { return getInt(KEY_LAST_NOTIFY_DATE, 0); }
    static void setLastNotifyDate(int depoch) { setInt(KEY_LAST_NOTIFY_DATE, depoch); }

    static boolean isGuideOver() { return getBoolean(KEY_GUIDE_OVER, false); }
    /**
     * There is no setter back to false, so once set the guide stays over.
     */
    static void setGuideOver() { setBoolean(KEY_GUIDE_OVER, true); }
}
