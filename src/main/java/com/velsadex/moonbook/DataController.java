/*
 * Keeps an in-memory, day-keyed cache of cycle records loaded from a local database table, and
 * derives from it each day's status (recorded or predicted period, fertile window, ovulation day,
 * safe zone) for the month view, today's pad, the indicator bar, statistics and daily
 * notifications. getInstance creates the shared instance, opens the database and loads every row
 * into mRecordList. saveRecord is the outside write path and keeps that cache matching the table.
 * updateInfoData, updateMonthRecords and updateStatData each rebuild their own cached outputs, so
 * they must run before the matching getters are read. A day's status comes from the nearest
 * recorded period start at or before it, the configured cycle and duration, and an optional
 * recorded end no more than 14 days after that start.
 */
package com.velsadex.moonbook;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.velsadex.slib.android.SNotification;
import com.velsadex.slib.android.SShare;
import com.velsadex.slib.db.SDbQuery;
import com.velsadex.slib.db.SOnDbEventHandler;
import com.velsadex.slib.utils.SDateTime;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

public class DataController {
    private static final boolean DEBUG = false;
    private static final String TAG = "DataController";

    private static final String TBL_RECORDS = "records";

    /**
     * One Record per stored day, keyed by depoch; SparseArray keeps keys in ascending order, which
     * the forward and backward scans in getPeriodEnd and getPeriodBegin depend on.
     */
    private SparseArray<Record> mRecordList = new SparseArray<>();
    /**
     * Copies of every day of one month with status filled in, rebuilt by updateMonthRecords;
     * copyRecord falls back on it for days that have no stored record.
     */
    private SparseArray<Record> mMonthRecords = new SparseArray<>();
    private SDbQuery mDb;
    /**
     * Shared instance created lazily by getInstance; checkForNotification also reaches it through
     * getInstance.
     */
    private static DataController sDataController;

    /**
     * Inclusive bounds compared against SDateTime.getClock in checkForNotification; outside this
     * range no notification is sent.
     */
    private static final int NOTIFY_TIME_CLOCK = 9 * 60 + 30;
    private static final int NOTIFY_TIME_BEFORE = 20 * 60;

    /**
     * Used three ways: the ovulation day index is cycle - 14 - 1 (13 for a 28-day cycle); a
     * recorded end counts only up to 14 days after its start; and days without a recorded end stay
     * STATE_EXTENDED up to index 13.
     */
    private static final int OVL_DAY_IN_CYCLE = 14;
    /**
     * With LAST_DAY_IN_FER_WINDOW this gives fertile-window day indexes cycle - 19 - 1 through
     * cycle - 10 - 1, e.g. 8 to 17 for a 28-day cycle, which contains ovulation index 13.
     */
    private static final int FIRST_DAY_IN_FER_WINDOW = 19;
    private static final int LAST_DAY_IN_FER_WINDOW = 10;

    static final int NOTE_MAX_LENGTH = 100;

    // Caution: these 2 have same indexing
    private SparseArray<IndicatorView.Info> mInfoList = new SparseArray<>();
    /**
     * Holds entries only for ovulation days; each one has length -1 and is keyed by the day's
     * offset within the month.
     */
    private SparseArray<IndicatorView.Info> mOvulationList = new SparseArray<>();
    /**
     * A single object that updateInfoData overwrites field by field; getPadInfo hands out this
     * same instance.
     */
    private IndicatorView.PadInfo mPadInfo = new IndicatorView.PadInfo();

    /**
     * -1 marks that no completed cycle was found, or that updateStatData has not yet run.
     */
    private float mAvgCircle = -1;
    private float mAvgDuration = -1;

    /**
     * The stat arrays hold at most five completed cycles, newest first; the getters return them
     * reversed, oldest first.
     */
    private static final int MAX_STAT_DATA_SIZE = 5;
    private int[] mStatDepochArr = new int[MAX_STAT_DATA_SIZE];
    private int mStatDepochSize = 0;
    private float[] mStatCircleArr = new float[MAX_STAT_DATA_SIZE];
    private int mStatCircleSize = 0;
    private float[] mStatDurationArr = new float[MAX_STAT_DATA_SIZE];
    private int mStatDurationSize = 0;

    /**
     * With a null context mDb stays null and nothing is loaded; getInstance retries initDb on a
     * later call that passes a context.
     */
    private DataController(Context ctx) {
        log("new data controller");
        if (ctx == null) return;
        initDb(ctx);
    }

    static DataController getInstance(Context ctx) {
        if (sDataController == null) {
            sDataController = new DataController(ctx);
        }
        // Covers an instance first built with a null context, so that the database is opened once
        // a real context is supplied.
        if (sDataController.mDb == null && ctx != null) {
            sDataController.initDb(ctx);
        }
        return sDataController;
    }

    /**
     * Opens database version 1 and creates the records table on first use. depoch is not unique in
     * the schema, so loadAll folds rows with the same depoch into one Record.
     */
    private void initDb(Context ctx) {
        mDb = new SDbQuery(ctx, "slf.moonbook", 1,
                new SOnDbEventHandler() {
                    @Override
                    public void onCreate(SDbQuery db) {
                        db.createTable(TBL_RECORDS,
                                "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                                "depoch int(11) NOT NULL, " +
                                "type int(8) NOT NULL, " +
                                "made_love boolean NOT NULL, " +
                                "quantity int(8) NOT NULL, " +
                                "symptom BIGINT NOT NULL, " +
                                "note varchar(220) NULL," +
                                "created_at int(11) NOT NULL," +
                                "updated_at int(11) NOT NULL");
                    }

                    @Override
                    public void onUpgrade(SDbQuery db, int oldVersion, int newVersion) {
                    }
                });

        // Must come after mDb is assigned, because loadAll queries it.
        loadAll();
    }

    /* 在Map中，根据键获取值，找不到时返回""
     */
    private String mapGet(HashMap<String, String> map, String key) {
        // Returning "" instead of null means the parse calls that follow throw
        // NumberFormatException on a missing field instead of a NullPointerException, and both
        // cases are caught the same way.
        if (map == null || key == null) return "";
        String val = map.get(key);
        if (val == null) val = "";
        return val;
    }

    /* 根据库内的数据，更新全局的记录列表
     */
    private void loadAll() {
        // Rows arrive in ascending depoch order; when rows share a depoch, the later row's fields
        // overwrite the earlier one's.
        List<HashMap<String,String>> dataList = mDb.table(TBL_RECORDS)
                .orderBy("depoch", "asc").get();
        // A failed query leaves the previous cache unchanged, because the clear only happens after
        // a list is returned.
        if (dataList == null) return;
        mRecordList.clear();
        for (int i=0; i<dataList.size(); i++) {
            HashMap<String,String> map = dataList.get(i);
            int depoch = 0;
            try {
                // A row whose depoch is missing or not numeric is skipped entirely and never
                // enters the cache.
                depoch = Integer.valueOf(mapGet(map,"depoch"));
            }
            catch (Exception e) {
                log("Exception: " + e.getMessage());
                continue;
            }
            // 这里从mRecordList中查找Record
            Record healthRecord = mRecordList.get(depoch);
            // 找不到则new一个，存入mRecordList
            if (healthRecord == null) {
                healthRecord = new Record(depoch);
                mRecordList.put(depoch, healthRecord);
            }
            healthRecord.depoch = depoch;
            // 设置各字段
            try {
                // Fields are parsed in order; if one throws, the fields before it keep their new
                // values, the later ones keep whatever the Record already held, and the record
                // stays in the cache. Boolean.valueOf never throws and yields false for any text
                // other than "true" in any case.
                healthRecord.setType(Integer.valueOf(mapGet(map,"type")));
                healthRecord.isMLDay = Boolean.valueOf(mapGet(map,"made_love"));
                healthRecord.quantity = Integer.valueOf(mapGet(map,"quantity"));
                healthRecord.symptom = new Symptom(Long.valueOf(mapGet(map,"symptom")));
                healthRecord.note = mapGet(map,"note");
                healthRecord.createdAt = Integer.valueOf(mapGet(map,"created_at"));
                healthRecord.updatedAt = Integer.valueOf(mapGet(map,"updated_at"));
            }
            catch (Exception e) {
                log("Exception: " + e.getMessage());
            }
        }
        log("mRecordList.size() " + mRecordList.size());
        log("list.size() " + dataList.size());
    }

    /**
     * Returns the cached object itself, not a copy, so changes to it alter the cache before any
     * save.
     */
    Record getRecord(int depoch) {
        if (depoch <= 0) return null;
        return mRecordList.get(depoch);
    }

    /* 返回指定日Record的拷贝
     * 先找全局列表，再找月列表，都找不到时返回holdRecord或新建的Record
     */
    Record copyRecord(int depoch, Record holdRecord) {
        // A non-positive depoch means today. Apart from a returned holdRecord, the result is a new
        // object, so callers can edit it and hand it to saveRecord without touching the cache
        // first.
        if (depoch <= 0) {
            depoch = SDateTime.getDepoch(0);
        }
        Record healthRecord = mRecordList.get(depoch);
        if (healthRecord == null) {
            Record monthRecord = mMonthRecords.get(depoch);
            if (monthRecord == null) return (holdRecord == null) ? new Record(depoch) : holdRecord;
            else return new Record(monthRecord);
        }
        return new Record(healthRecord);
    }

    /* 这几个方法是单独调用来操作db的
     */
    private void addRecord(Record healthRecord) {
        // Inserts a row and caches the caller's own object, not a copy.
        if (healthRecord == null) return;
        // 给map设置各字段，键跟恢复时一样，值是各字段转为String
        HashMap<String, String> map = new HashMap<>();
        map.put("depoch", "" + healthRecord.depoch);
        map.put("type", "" + healthRecord.type);
        map.put("made_love", "" + healthRecord.isMLDay);
        map.put("quantity", "" + healthRecord.quantity);
        map.put("symptom", "" + healthRecord.symptom.value());
        map.put("note", healthRecord.note);
        map.put("created_at", "" + healthRecord.createdAt);
        map.put("updated_at", "" + healthRecord.updatedAt);
        mDb.table(TBL_RECORDS).insert(map);
        mRecordList.put(healthRecord.depoch, healthRecord);
    }

    private void editRecord(Record healthRecord) {
        if (healthRecord == null) return;
        HashMap<String, String> map = new HashMap<>();
        map.put("depoch", "" + healthRecord.depoch);
        map.put("type", "" + healthRecord.type);
        map.put("made_love", "" + healthRecord.isMLDay);
        map.put("quantity", "" + healthRecord.quantity);
        map.put("symptom", "" + healthRecord.symptom.value());
        map.put("note", healthRecord.note);
        map.put("created_at", "" + healthRecord.createdAt);
        map.put("updated_at", "" + healthRecord.updatedAt);
        // Updates every row with this depoch, so any duplicate rows for the day get the same
        // values.
        mDb.table(TBL_RECORDS).where("depoch", "=", "" + healthRecord.depoch).update(map);
        mRecordList.delete(healthRecord.depoch);// always remove the old one
        mRecordList.put(healthRecord.depoch, healthRecord);
    }

    private void removeRecord(Record healthRecord) {
        if (healthRecord == null) return;
        // Deletes every row for the day, then drops it from the cache so saveRecord's add-or-edit
        // check sees it as new next time.
        mDb.table(TBL_RECORDS).where("depoch", "=", "" + healthRecord.depoch).delete();
        mRecordList.delete(healthRecord.depoch);
    }

    /* 这个是唯一对外数据库操作
     */
    void saveRecord(Record healthRecord) {
        if (healthRecord == null) return;
        // An empty record is removed rather than stored, so the cache and table only hold days
        // that carry data.
        if (healthRecord.isEmpty()) {
            log("record.isEmpty() " + healthRecord.isEmpty());
            removeRecord(healthRecord);
        }
        else {
            // The add-or-edit choice rests on the cache alone; this is correct only while
            // mRecordList mirrors the table, which every write path here maintains.
            if (mRecordList.get(healthRecord.depoch) != null) {
                log("editRecord(record) " + healthRecord.depoch);
                editRecord(healthRecord);
            }
            else {
                log("addRecord(record) " + healthRecord.depoch);
                addRecord(healthRecord);
            }
        }
    }


    /* 更新数据页面使用的ViewPad和IndicatorView的数据
     * @param context 用于从strings.xml里面设置很多字符串值
     */
    void updateInfoData(Context context) {
        // 获取今天和本月第一天
        int today = SDateTime.getDepoch(0);
        // getMonthBegin snaps to the first day of the month; begin + 31 is always in the next
        // month, so the difference is the month's length, e.g. for April, begin + 31 falls in May
        // and maxDays is 30.
        int begin = getMonthBegin(today);
        mPadInfo.maxDays = getMonthBegin(begin + 31) - begin;
        // 设置信息中的“今日在月内位置”
        mPadInfo.curDay = today - begin;
        mInfoList.clear();
        mOvulationList.clear();
        // 获取今天及之前最近的经期开始日
        int grandBegin = getPeriodBegin(today);
        if (grandBegin > 0) {
            // 获取周期和经期长度
            int cycle = Configs.getPeriodCircle();
            int periodLen = Configs.getPeriodDuration();

            // 根据grandBegin得到今天所在周期的“开始日”
            int todayBegin = getTodayBegin(grandBegin, today, cycle);
            int status = -1;
            int runStart = -1;
            // status is the merged status of the run in progress; runStart is that run's first day
            // offset, or -1 when no run is open; info is the entry being grown.
            IndicatorView.Info info = null;
            // 对这个【月】循环
            for (int i=0; i<mPadInfo.maxDays; i++) {
                int depoch = begin + i;
                int dayStatus = getRecordStatus(depoch);
                // 6(排卵日)并入5，3(预测经期)和1(经期首日)并入2
                // symbol: 1表示排卵日，2表示预测经期
                int symbol = 0;
                if (dayStatus == Record.STATE_EGG_DAY) {
                    dayStatus = Record.STATE_DANGER_ZONE;
                    symbol = 1;
                }
                else {
                    if (dayStatus == Record.STATE_PREDICT) {
                        dayStatus = Record.STATE_PERIOD;
                        symbol = 2;
                    }
                    else {
                        if (dayStatus == Record.STATE_PERIOD_START)
                            dayStatus = Record.STATE_PERIOD;
                    }
                }
                // A change of merged status closes the open run, so a period run followed directly
                // by a danger-zone day yields two entries.
                if (status != dayStatus)
                    if (runStart >= 0) {
                        mInfoList.put(runStart, info);
                        runStart = -1;
                    }
                switch (dayStatus) {
                    case Record.STATE_PERIOD:
                        if (runStart < 0) {
                            info = new IndicatorView.Info();
                            runStart = i;
                        }
                        // Fields are reassigned on every day of the run, so when a run mixes
                        // recorded and predicted period days the title comes from the run's last
                        // day.
                        info.length++;
                        info.colorResId = R.color.colorPeriod;
                        info.showDate = true;
                        info.textColorResId = R.color.colorIcvText;
                        info.titleColorResId = R.color.colorPeriod;
                        if (symbol == 2)
                            info.title = context.getString(R.string.st_predict);
                        else info.title = context.getString(R.string.st_period);
                        status = dayStatus;
                        break;
                    case Record.STATE_DANGER_ZONE:
                        if (runStart < 0) {
                            info = new IndicatorView.Info();
                            runStart = i;
                        }
                        info.length++;
                        info.colorResId = R.color.colorEggDay;
                        info.titleColorResId = R.color.colorEggDay;
                        info.title = context.getString(R.string.st_dzone);
                        // 这里是否是窗口内排卵日
                        if (symbol == 1) {
                            IndicatorView.Info infoOvl = new IndicatorView.Info();
                            infoOvl.length = -1;
                            infoOvl.colorResId = R.color.colorEggDayInd;
                            infoOvl.showDate = true;
                            infoOvl.textColorResId = R.color.colorIcvText;
                            mOvulationList.put(i, infoOvl);
                        }
                        status = dayStatus;
                        break;
                    default:
                        // Any other status closes the run, and status becomes STATE_NA so the next
                        // period or danger day opens a new one.
                        if (runStart >= 0) {
                            mInfoList.put(runStart, info);
                            runStart = -1;
                        }
                        status = Record.STATE_NA;
                        break;
                }
                // Pad fields are filled only on today's iteration; dayStatus and symbol here are
                // today's merged values.
                if (mPadInfo.curDay == i) {
                    // isToday is true when the latest recorded start opened today's cycle, meaning
                    // no whole cycle has passed since it.
                    boolean isToday = (grandBegin == todayBegin);
                    // Here depoch equals today, so grandBegin moves to the start of today's cycle
                    // and len becomes the zero-based day within that cycle, e.g. cycle start 128
                    // and today 131 give len 3.
                    if (depoch >= today) grandBegin = todayBegin;
                    int len = depoch - grandBegin;

                    int nextOvlDays;

                    mPadInfo.label1 = getTodayLabel(today, context);

                    switch (dayStatus) {
                        case Record.STATE_PERIOD:
                            mPadInfo.colorResId = R.color.colorPeriod;
                            mPadInfo.textColorResId = R.color.colorIcvText;
                            // A predicted period day after the cycle start, with no start recorded
                            // in this cycle, reads as late: cycle 28, last recorded start 100,
                            // today 130 gives todayBegin 128 and "late 2 days".
                            if (symbol == 2 && len > 0
                                    && !isToday) {
                                mPadInfo.label2 = context.getString(R.string.st_late);
                                mPadInfo.cont = "" + len;
                                mPadInfo.subPrefix = null;
                                mPadInfo.subSuffix = context.getString(R.string.days);
                                mPadInfo.desc = context.getString(R.string.to_record);
                            }
                            else {
                                mPadInfo.label2 = context.getString(R.string.st_period);
                                mPadInfo.cont = "" + (len + 1);// 1st period day is 1
                                mPadInfo.subPrefix = context.getString(R.string.no_x_days_fr);
                                mPadInfo.subSuffix = context.getString(R.string.no_x_days_rr);
                                mPadInfo.desc = getDescPeriodEndsAt(grandBegin, periodLen, context);
                            }
                            break;
                        case Record.STATE_DANGER_ZONE:
                            mPadInfo.colorResId = (symbol == 1) ? R.color.colorEggDayInd : R.color.colorEggDay;
                            mPadInfo.textColorResId = R.color.colorIcvText;
                            // Positive means days until ovulation, 0 means ovulation is today,
                            // negative means it has passed and the days until the next period
                            // (cycle - len) are shown instead, e.g. cycle 28 and len 16 give -3,
                            // so 12 is shown.
                            nextOvlDays = getNextEggDays(len, cycle);
                            if (nextOvlDays == 0) {
                                mPadInfo.label2 = context.getString(R.string.to_egg_day);
                                mPadInfo.cont = context.getString(R.string.slib_today);
                                mPadInfo.subSuffix = null;
                            }
                            else if (nextOvlDays < 0) {
                                mPadInfo.label2 = context.getString(R.string.to_period);
                                mPadInfo.cont = "" + (cycle - len);
                                mPadInfo.subSuffix = context.getString(R.string.days);
                            }
                            else {
                                mPadInfo.label2 = context.getString(R.string.to_egg_day);
                                mPadInfo.cont = "" + nextOvlDays;
                                mPadInfo.subSuffix = context.getString(R.string.days);
                            }
                            mPadInfo.subPrefix = null;
                            mPadInfo.desc = context.getString((symbol == 1) ?
                                    R.string.today_is_egg_day : R.string.now_in_danger_zone);
                            break;
                        default:
                            mPadInfo.colorResId = R.color.colorIcvEmpty;
                            mPadInfo.textColorResId = R.color.colorPrimary;
                            // Same countdown as the danger zone, but a zero result goes to the
                            // else branch and displays "0" rather than "today".
                            nextOvlDays = getNextEggDays(len, cycle);
                            if (nextOvlDays < 0) {
                                mPadInfo.label2 = context.getString(R.string.to_period);
                                mPadInfo.cont = "" + (cycle - len);
                            }
                            else {
                                mPadInfo.label2 = context.getString(R.string.to_egg_day);
                                mPadInfo.cont = "" + nextOvlDays;
                            }
                            mPadInfo.subPrefix = null;
                            mPadInfo.subSuffix = context.getString(R.string.days);
                            mPadInfo.desc = context.getString(R.string.now_in_safe_zone);
                            break;
                    }
                }
            }
            // Closes a run that lasts to the month's last day, which the loop never closes itself.
            if (runStart >= 0) mInfoList.put(runStart, info);
        }
        // With no runs this month, every pad field set in the loop is replaced by a prompt to
        // enter data, including when starts exist but no period or fertile day falls in the month.
        if (mInfoList.size() <= 0) {
            mPadInfo.colorResId = R.color.colorIcvEmpty;
            mPadInfo.textColorResId = R.color.colorPrimary;
            mPadInfo.label1 = "";
            mPadInfo.label2 = "";
            mPadInfo.cont = context.getString(R.string.click_here);
            mPadInfo.subPrefix = null;
            mPadInfo.subSuffix = null;
            mPadInfo.desc = "";
        }
    }

    private String getTodayLabel(int today, Context context) {
        SimpleDateFormat dayFormat = (SimpleDateFormat)SimpleDateFormat.getInstance();
        dayFormat.applyPattern(context.getString(R.string.mmdd_eee_format));
        // The cast to long comes before multiplying, so the conversion from seconds to the
        // milliseconds SimpleDateFormat expects cannot overflow int.
        return dayFormat.format((long)SDateTime.getDayBeginEpoch(today) * 1000);
    }

    private String getDescPeriodEndsAt(int begin, int duringSetting, Context context) {
        String info = "";
        int end = getPeriodEnd(begin);
        // Without a recorded end within 14 days, the end is derived from the configured duration,
        // e.g. begin 200 and duration 5 give 204.
        if (end <= 0) end = begin + duringSetting - 1;

        SimpleDateFormat dayFormat = (SimpleDateFormat)SimpleDateFormat.getInstance();
        dayFormat.applyPattern(context.getString(R.string.slib_md_format));
        int date = SDateTime.getDayBeginEpoch(end);
        info += context.getString(R.string.period_ends_at) + dayFormat.format((long)date * 1000);
        return info;
    }

    private int getMonthBegin(int depoch) {
        // Converts the day number to an epoch time, snaps it to the month start and converts back,
        // so any day of a month maps to that month's first day.
        int epochBegin = SDateTime.getDayBeginEpoch(depoch);
        int epochMonthBegin = SDateTime.getMonthBegin(epochBegin);
        depoch = SDateTime.getDepoch(epochMonthBegin);
        log("getMonthBegin " + depoch);
        return depoch;
    }

    /* 获取今日面板和指示条的数据
     */
    IndicatorView.PadInfo getPadInfo() {
        // These getters return live objects that the next updateInfoData call overwrites.
        return mPadInfo;
    }
    SparseArray<IndicatorView.Info> getInfoList() { return mInfoList; }
    SparseArray<IndicatorView.Info> getOvulationList() { return mOvulationList; }

    /* 返回月列表，每天一个带状态的Record
     */
    SparseArray<Record> getMonthRecords() {
        return mMonthRecords;
    }

    /* 更新月列表中的每一天的状态
     * @param monthBegin 起始日depoch，<=0时取本月第一天
     */
    void updateMonthRecords(int monthBegin) {
        // A non-positive argument selects the current month; end is the first day of the following
        // month and is excluded.
        if (monthBegin <= 0)
            monthBegin = getMonthBegin(SDateTime.getDepoch(0));
        int end = getMonthBegin(monthBegin + 31);
        mMonthRecords.clear();
        // 从起始日到下个月第一天之前，为mMonthRecords填充Record
        for (int i=monthBegin; i<end; i++) {
            // 从全局的里找到它
            Record healthRecord = mRecordList.get(i);
            Record healthRecordCopy;
            // Each day gets its own copy so the month list can carry statuses for days with no
            // stored record; the status is also written back to the cached record when there is
            // one.
            if (healthRecord == null) healthRecordCopy = new Record(i);
            else healthRecordCopy = new Record(healthRecord);
            healthRecordCopy.status = getRecordStatus(i);
            // 同时设置全局数据的status
            if (healthRecord != null) healthRecord.status = healthRecordCopy.status;
            mMonthRecords.put(i, healthRecordCopy);
        }
    }

    /* 获取某日的状态
     * @return 状态值，0无，1经期首日，2经期其他日，3预测经期，
     * 4预测周期内其他日，5易孕期，6排卵日，7经期后14天内（未记录结束日）
     */
    private int getRecordStatus(int day) {
        int cycle = Configs.getPeriodCircle();
        int periodLen = Configs.getPeriodDuration();
        int today = SDateTime.getDepoch(0);
        int begin = getPeriodBegin(day);
        // Days before the first recorded start have no status.
        if (begin <= 0) return Record.STATE_NA;

        boolean isInFuture = false;
        boolean isEndFound = false;
        // 今天及以后的日子，按周期推算
        if (day >= today) {
            boolean isTodayInPeriod = true;
            // 根据今天所在周期找今天的经期起点
            int todayBegin = getTodayBegin(begin, today, cycle);
            // Example: recorded start 100, cycle 28, today 130, day 160 gives todayBegin 128,
            // circle 1, projected begin 156 and dayNo 4.
            int circle = (day - todayBegin) / cycle;
            // When today's cycle start is not the recorded start, even today is treated as a
            // prediction.
            if (begin != todayBegin)
                isTodayInPeriod = false;
            // day所在周期的起点
            begin = todayBegin + circle * cycle;
            int end = getPeriodEnd(begin);
            if (end > 0) {
                isEndFound = true;
                periodLen = end - begin + 1;
            } else {
                isEndFound = false;
                end = begin + periodLen - 1;
            }
            // isInFuture is false only for today itself, when today's cycle was recorded and today
            // is within its period; then today shows as an actual period day rather than a
            // prediction.
            if (day != today || !isTodayInPeriod || day > end)
                isInFuture = true;

            log("getRecordStatus d=" + day
                    + ", today=" + today
                    + ", begin=" + begin
                    + ", end=" + end
                    + ", inFuture=" + isInFuture);
        }
        else {
            // Past days are measured from the recorded start alone, so a day more than a cycle
            // after its last recorded start ends up STATE_NA.
            int end = getPeriodEnd(begin);
            if (end > 0) {
                isEndFound = true;
            } else {
                end = begin + periodLen - 1;
                isEndFound = false;
            }
            periodLen = end - begin + 1;
        }
        int dayNo = day - begin;

        log("getStatus day=" + dayNo
                + ", len=" + periodLen
                + ", foundEnd=" + isEndFound
                + ", inFuture=" + isInFuture);
        int status = getStatus(dayNo, periodLen, isInFuture, isEndFound);
        log("getStatus status=" + status);
        return status;
    }

    /* 获取day及之前最近的经期开始日，无则0
     */
    private int getPeriodBegin(int day) {
        // Scans from the largest key downward and stops at the first start on or before day, so
        // the result is the latest such start, or 0 if there is none.
        int begin = 0;
        // reverse direction to search (mRecordList is ASC oriented)
        int count = mRecordList.size();
        for (int i=count-1; i>=0; i--) {
            int key = mRecordList.keyAt(i);
            Record healthRecord = mRecordList.get(key);
            if (key <= day && healthRecord.isPeriodBegin()) {
                begin = key;
                break;
            }
        }
        if (begin <= 0) return 0;
        return begin;
    }

    /* 根据指定周期的开始日和今日，确定今日所在周期的“开始日”
     */
    private int getTodayBegin(int begin, int todayEpoch, int cycle) {
        // Integer division keeps whole cycles only: begin 100, today 130, cycle 28 give 128. When
        // begin falls after the given day by less than a cycle, the quotient truncates to 0 and
        // begin is returned unchanged.
        return begin + cycle * ((todayEpoch - begin) / cycle);
    }

    /* 查找begin之后的第一个经期结束日
     * @return 本期结束日，不在begin后14天内或无则0
     */
    private int getPeriodEnd(int begin) {
        // Scans upward for the first end strictly after begin and then rejects it if it lies more
        // than 14 days later, e.g. for begin 100 an end on 105 is returned, but an end first found
        // on 120 yields 0.
        int end = 0;
        int count = mRecordList.size();
        for (int i=0; i<count; i++) {
            int key = mRecordList.keyAt(i);
            Record healthRecord = mRecordList.get(key);
            if (key > begin && healthRecord.isPeriodEnd()) {
                end = key;
                break;
            }
        }
        if (end <= 0 || end > begin + OVL_DAY_IN_CYCLE) return 0;
        return end;
    }

    /* 根据周期中的第几天获取状态值
     * @param day 周期中的第几天（从0开始）
     * @param len 经期长度
     * @return 同getRecordStatus
     */
    private int getStatus(int day, int len, boolean isInFuture, boolean isEndFound) {
        // Example with cycle 28 and len 5: predicted days 0-4 are STATE_PREDICT, 13 is the
        // ovulation day, 8-17 are the danger zone and the rest below 28 are safe. The ovulation
        // check must come before the danger-zone check because 13 also lies in 8-17.
        int cycle = Configs.getPeriodCircle();
        if (day >= 0 && day < len) {
            if (isInFuture) return Record.STATE_PREDICT;
            if (day == 0) return Record.STATE_PERIOD_START;
            return Record.STATE_PERIOD;
        }
        // For actual days with no recorded end, days after the assumed period up to index 13 get
        // STATE_EXTENDED; with an end recorded they fall through to STATE_NA.
        if (!isInFuture && !isEndFound && (day >= len && day < OVL_DAY_IN_CYCLE))
            return Record.STATE_EXTENDED;
        // 排卵日
        if (isInFuture && (day == cycle - OVL_DAY_IN_CYCLE - 1))
            return Record.STATE_EGG_DAY;
        // 易孕期
        if (isInFuture && (day >= cycle - FIRST_DAY_IN_FER_WINDOW - 1)
                && (day <= cycle - LAST_DAY_IN_FER_WINDOW - 1))
            return Record.STATE_DANGER_ZONE;
        if (isInFuture && day < cycle) return Record.STATE_SAFETY_ZONE;
        return Record.STATE_NA;
    }

    /* 设置或取消某日为经期开始日时，清理相关的开始日和结束日
     * @param day 当前Record的depoch
     * @param isBegin true表设置为开始日，false表取消
     */
    void checkInPeriodBegin(int day, boolean isBegin) {
        // The period being set spans from day to its recorded end within 14 days, or else to day +
        // duration - 1.
        int len = Configs.getPeriodDuration();
        int end = getPeriodEnd(day);
        if (isBegin) {
            if (end == 0)
                end = day + len - 1;
            // 取消本期内其后的开始日及其结束日
            int count = mRecordList.size();
            // The loop walks backward because saveRecord can delete emptied records from
            // mRecordList; each deletion is at this index or a higher one, so the lower indexes
            // still to be visited stay valid.
            for (int i=count-1; i>=0; i--) {
                int depoch = mRecordList.keyAt(i);
                Record healthRecord = mRecordList.get(depoch);
                // A later start inside the new period is unset together with its own recorded end,
                // so only one start and one end remain for the period.
                if (healthRecord != null && depoch > day && depoch <= end && healthRecord.isPeriodBegin()) {
                    int pendingDay = getPeriodEnd(depoch);
                    if (pendingDay > 0 && pendingDay < day + OVL_DAY_IN_CYCLE) {
                        Record endRecord = mRecordList.get(pendingDay);
                        if (endRecord != null) {
                            endRecord.setPeriodEnd(false);
                            saveRecord(endRecord);
                        }
                    }
                    healthRecord.setPeriodBegin(false);
                    saveRecord(healthRecord);
                }
            }
        }
        else {
            // 取消本期的结束日
            if (end > 0 && end < day + OVL_DAY_IN_CYCLE) {
                Record healthRecord = mRecordList.get(end);
                healthRecord.setPeriodEnd(false);
                saveRecord(healthRecord);
            }
        }
    }

    /* 设置某日为经期结束日时，清理本期已有的结束日
     * @param day 当前Record的depoch
     * @param isEnd true表设置为结束日
     */
    void checkInPeriodEnd(int day, boolean isEnd) {
        // Before a new end is set, any end already recorded for the period holding day is cleared;
        // unsetting an end needs no cleanup.
        if (isEnd) {
            int begin = getPeriodBegin(day);
            if (begin > 0) {
                int end = getPeriodEnd(begin);
                if (end > 0) {
                    Record healthRecord = mRecordList.get(end);
                    healthRecord.setPeriodEnd(false);
                    saveRecord(healthRecord);
                }
            }
        }
    }

    /* 统计以往各期的周期和经期长度
     */
    void updateStatData() {
        // The current cycle, from the latest start on or before today, is not counted; the walk
        // goes backward one recorded start at a time. Example: starts 100, 128 and 157 with today
        // 160 give cycles of 29 and 28 days and an average of 28.5.
        mStatDepochSize = 0;
        mStatCircleSize = 0;
        mStatDurationSize = 0;
        if (mRecordList.size() <= 0) {
            mAvgCircle = -1;
            mAvgDuration = -1;
            return;
        }
        int periodLen = Configs.getPeriodDuration();
        // today所在周期的开始日
        int today = SDateTime.getDepoch(0);
        int begin = getPeriodBegin(today);
        int older = 0;
        if (begin > 0)
            older = getPeriodBegin(begin - 1);
        int cycleCount = 0;
        float factCircle = 0;
        float factDuration = 0;
        // 从近往远逐期统计
        while (older > 0) {
            int end = getPeriodEnd(older);
            // A cycle without a recorded end within 14 days uses the configured duration.
            if (end <= 0) end = older + periodLen - 1;
            int circle = begin - older;
            int duration = end - older + 1;
            // The arrays keep only the five newest cycles, but the averages cover every cycle
            // found.
            if (mStatDepochSize < MAX_STAT_DATA_SIZE) {
                mStatDepochArr[mStatDepochSize] = older;
                mStatDepochSize++;
            }
            if (mStatCircleSize < MAX_STAT_DATA_SIZE) {
                mStatCircleArr[mStatCircleSize] = circle;
                mStatCircleSize++;
            }
            if (mStatDurationSize < MAX_STAT_DATA_SIZE) {
                mStatDurationArr[mStatDurationSize] = duration;
                mStatDurationSize++;
            }
            factCircle += circle;
            factDuration += duration;
            begin = older;
            older = getPeriodBegin(begin - 1);
            cycleCount++;
            log("begin " + older);
        }
        if (cycleCount > 0) {
            mAvgCircle = factCircle / cycleCount;
            mAvgDuration = factDuration / cycleCount;
        } else {
            mAvgCircle = -1;
            mAvgDuration = -1;
        }
    }

    float getAvgCircle() { return mAvgCircle; }
    float getAvgDuration() { return mAvgDuration; }

    /**
     * The arrays are filled newest first, so these getters reverse them to return oldest first.
     */
    int[] getDepochStat() {
        int[] depochs = new int[mStatDepochSize];
        for (int i=0; i<depochs.length; i++) {
            depochs[i] = mStatDepochArr[depochs.length-i-1];
        }
        return depochs;
    }

    float[] getCircleStat() {
        float[] circles = new float[mStatCircleSize];
        for (int i=0; i<circles.length; i++) {
            circles[i] = mStatCircleArr[circles.length-i-1];
        }
        return circles;
    }

    float[] getDurationStat() {
        float[] durations = new float[mStatDurationSize];
        for (int i=0; i<durations.length; i++) {
            durations[i] = mStatDurationArr[durations.length-i-1];
        }
        return durations;
    }

    /* 主页通知
     */
    static void checkForNotification(Context ctx) {
        // lastNotifyDate is saved only after a message goes out, so a day on which nothing fired
        // can still be checked again by later calls.
        int lastTime = Configs.getLastNotifyDate();
        Log.i(TAG, "checkForNotification last:" + lastTime);
        int today = SDateTime.getDepoch(0);
        Log.i(TAG, "checkForNotification today:" + today);
        if (today <= lastTime) return;

        int epoch = SDateTime.getEpochTime();
        int clock = SDateTime.getClock(epoch);
        Log.i(TAG, "checkForNotification clock:" + clock);
        if (clock < NOTIFY_TIME_CLOCK || clock > NOTIFY_TIME_BEFORE) return;

        int msgRid = 0;
        int cycle = Configs.getPeriodCircle();
        DataController dataController = DataController.getInstance(ctx);
        int begin = dataController.getPeriodBegin(today);
        Log.i(TAG, "checkForNotification begin:" + begin);
        if (begin > 0) {
            int todayBegin = dataController.getTodayBegin(begin, today, cycle);
            Log.i(TAG, "checkForNotification todayBegin:" + todayBegin);
            // Today is a predicted cycle start that has no recorded start yet.
            if (today == todayBegin && begin != todayBegin) {
                if (Configs.needNotifyPeriod()) msgRid = R.string.period_notify_content;
            }
            else {
                // For todayBegin 128 and cycle 28 the fertile window opens on 136 and ovulation
                // falls on 141; only one message is sent, with the period reminder taking priority
                // over the fertile-window one and that over ovulation.
                int start = todayBegin + cycle - FIRST_DAY_IN_FER_WINDOW - 1;
                if (today == start && Configs.needNotifyAntiPreg())
                    msgRid = R.string.fertility_window_content;
                else {
                    int ovl = todayBegin + cycle - OVL_DAY_IN_CYCLE - 1;
                    if (today == ovl && Configs.needNotifyEggDay())
                        msgRid = R.string.ovulation_content;
                }
            }
            Log.i(TAG, "checkForNotification resId:" + msgRid);
            if (msgRid != 0) {
                new SNotification(ctx, R.drawable.ic_notification, R.mipmap.ic_launcher_round, true, true)
                        .send(ctx.getString(R.string.app_name), ctx.getString(msgRid), MainActivity.class);
                Configs.setLastNotifyDate(today);
            }
        }
    }

    static void share(Context ctx) {
        SShare sShare = new SShare(ctx);
        sShare.share(ctx.getString(R.string.share_title), ctx.getString(R.string.share_title));
    }

    private int getNextEggDays(int len, int cycle) {
        // Days from cycle day len to the ovulation index, e.g. cycle 28 and len 10 give 3; a
        // negative value means ovulation has already passed in this cycle.
        return cycle - OVL_DAY_IN_CYCLE - 1 - len;
    }

    private static void log(String msg) {
        // Only messages passed through here depend on DEBUG; checkForNotification calls Log.i
        // directly and logs regardless.
        if (DEBUG) Log.i(TAG, msg);
    }
}
