/*
 * Keeps the user's cycle settings in sync between local storage and the server. When the account's
 * stored settings arrive as JSON, accParamsUpdated either applies them or, if they are missing or
 * have no positive timestamp, records the app version and uploads the local settings instead.
 * Applying goes through save, which writes to Configs only when the incoming timestamp is newer
 * than the last sync timestamp. Uploading reads Configs through load, stamps the current time and
 * version, records that time as the last sync timestamp, and posts the JSON with the account
 * credentials.
 */
package com.velsadex.moonbook;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.velsadex.slib.activity.SActivityBase;
import com.velsadex.slib.info.SAppInfo;
import com.velsadex.slib.info.SUserAcc;
import com.velsadex.slib.utils.SDateTime;
import com.velsadex.slib.utils.SHttpApi;

import java.util.HashMap;

class Params {
    private static final String TAG = "Params";
    private static final boolean DEBUG = false;

    int     timestamp;
    String  version;
    int     curState;
    int     periodDuration;
    int     periodCircle;
    boolean needNotifyPeriod;
    boolean needNotifyAntiPreg;
    boolean needNotifyEggDay;

    Params() {
    }

    /**
     * If parsing throws, the fields keep their defaults (timestamp 0), so isEmpty reports true.
     * Gson returns null for empty input, and copy(null) then throws; that is caught here too.
     */
    Params(String jsonString) {
        try {
            Gson gson = new Gson();
            Params parsed = gson.fromJson(jsonString, Params.class);
            copy(parsed);
        } catch (Exception e) {
            log("Exception: " + e.getMessage());
        }
    }

    void copy(Params other) {
        timestamp          = other.timestamp;
        version            = other.version;
        curState           = other.curState;
        periodDuration     = other.periodDuration;
        periodCircle       = other.periodCircle;
        needNotifyPeriod   = other.needNotifyPeriod;
        needNotifyAntiPreg = other.needNotifyAntiPreg;
        needNotifyEggDay   = other.needNotifyEggDay;
    }

    /**
     * A timestamp of 0 means the JSON held no settings or could not be parsed.
     */
    boolean isEmpty() {
        return timestamp <= 0;
    }

    static void setVersion(SActivityBase activity) {
        Configs.setParamsLastSyncVersion(
            SAppInfo.getVer(activity)
        );
    }

    /**
     * Returns without doing anything unless there is a context and a stored account with a
     * positive id and a non-empty token.
     */
    static void upload(Context context) {
        if (context == null) return;

        SUserAcc account = new SUserAcc();
        account.load();
        if ((account.id <= 0) || (account.token == null) || account.token.isEmpty()) return;

        Gson gson = new Gson();
        HashMap<String, String> m = new HashMap<>();
        m.put("id", "" + account.id);
        m.put("token", account.token);
        m.put("gid", SAppInfo.getGroupId(context));
        m.put("pkg", context.getApplicationInfo().packageName);

        Params params = new Params();
        // load() fills only the settings, so the timestamp and version are set here.
        params.load();
        params.timestamp = SDateTime.getEpochTime();
        params.version = SAppInfo.getVer(context);
        // The sync timestamp is stored before the request is sent, whatever its outcome. Because
        // save compares with a strict greater-than, the same settings coming back from the server
        // with this timestamp are not applied again.
        Configs.setParamsLastSyncTimestamp(params.timestamp);
        m.put("params", gson.toJson(params));

        String url = "https://api.app-server.example/api/";
        SHttpApi apisvc = new SHttpApi(url);
        apisvc.post("groups/setparams", m, new SHttpApi.Callback() {
            @Override
            public void onDone(SHttpApi.Resp resp) {
                log("onDone resp ");
            }

            @Override
            public void onError(int errCode, String errMsg) {
                log("onError err " + errCode + " " + errMsg);
                switch (errCode) {
                    // Only this error code is acted on: it overwrites the stored account with a
                    // newly constructed SUserAcc. Every other error is only logged.
                    case 100007 :
                        SUserAcc freshAccount = new SUserAcc();
                        freshAccount.save();
                        break;
                }
            }

            @Override
            public Class<?> getParseClass() {
                return null;
            }
        });
    }

    void load() {
        curState           = Configs.getCurState();
        periodDuration     = Configs.getPeriodDuration();
        periodCircle       = Configs.getPeriodCircle();
        needNotifyPeriod   = Configs.needNotifyPeriod();
        needNotifyAntiPreg = Configs.needNotifyAntiPreg();
        needNotifyEggDay   = Configs.needNotifyEggDay();
    }

    /**
     * Example: last sync 1000, incoming 1200, so all settings are written and the sync timestamp
     * becomes 1200. An incoming 1000 or 900 is ignored.
     */
    void save() {
        int lastSyncTimestamp = Configs.getParamsLastSyncTimestamp();
        if (timestamp > lastSyncTimestamp) {
            Configs.setCurState(curState);
            Configs.setPeriodDuration(periodDuration);
            Configs.setPeriodCircle(periodCircle);
            Configs.setNotifyPeriod(needNotifyPeriod);
            Configs.setNotifyAntiPreg(needNotifyAntiPreg);
            Configs.setNotifyEggDay(needNotifyEggDay);
            Configs.setParamsLastSyncVersion(version);
            Configs.setParamsLastSyncTimestamp(timestamp);
        }
    }

    /**
     * A null or empty string, and JSON without a positive timestamp, are handled the same way: the
     * local settings are pushed to the server instead of being overwritten.
     */
    static void accParamsUpdated(SActivityBase activity, String jsonString) {
        if ((jsonString == null) || jsonString.isEmpty()) {
            setVersion(activity);
            upload(activity);
            return;
        }
        Params params = new Params(jsonString);
        if (params.isEmpty()) {
            setVersion(activity);
            upload(activity);
        } else {
            params.save();
        }
    }

    private static void log(String text) {
        if (DEBUG) {
            Log.d(TAG, text);
        }
    }
}
