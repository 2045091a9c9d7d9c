// Replacement of com.velsadex.slib (stubs/): a small query builder over SQLiteOpenHelper.
// table() starts a query; where() values are bound as parameters.
package com.velsadex.slib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDbQuery extends SQLiteOpenHelper {
    private final SOnDbEventHandler mHandler;
    /**
     * The database being created or upgraded, while its callback runs.
     */
    private SQLiteDatabase mOpeningDb;

    private String mTable;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArgs = new ArrayList<>();
    private String mOrderBy;

    public SDbQuery(Context context, String dbName, int version, SOnDbEventHandler handler) {
        super(context, dbName, null, version);
        mHandler = handler;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        mOpeningDb = db;
        mHandler.onCreate(this);
        mOpeningDb = null;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mOpeningDb = db;
        mHandler.onUpgrade(this, oldVersion, newVersion);
        mOpeningDb = null;
    }

    private SQLiteDatabase db() {
        return (mOpeningDb != null) ? mOpeningDb : getWritableDatabase();
    }

    public void createTable(String table, String columnsSql) {
        db().execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + columnsSql + ")");
    }

    public SDbQuery table(String table) {
        mTable = table;
        mWhere.setLength(0);
        mArgs.clear();
        mOrderBy = null;
        return this;
    }

    public SDbQuery where(String column, String op, String value) {
        if (mWhere.length() > 0) mWhere.append(" AND ");
        mWhere.append(column).append(' ').append(op).append(" ?");
        mArgs.add(value);
        return this;
    }

    public SDbQuery orderBy(String column, String direction) {
        mOrderBy = column + " " + direction;
        return this;
    }

    public List<HashMap<String, String>> get() {
        List<HashMap<String, String>> rows = new ArrayList<>();
        Cursor cursor = db().query(mTable, null, whereClause(), whereArgs(), null, null, mOrderBy);
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public long insert(HashMap<String, String> values) {
        return db().insert(mTable, null, toContentValues(values));
    }

    public int update(HashMap<String, String> values) {
        return db().update(mTable, toContentValues(values), whereClause(), whereArgs());
    }

    public int delete() {
        return db().delete(mTable, whereClause(), whereArgs());
    }

    private String whereClause() {
        return (mWhere.length() > 0) ? mWhere.toString() : null;
    }

    private String[] whereArgs() {
        return mArgs.isEmpty() ? null : mArgs.toArray(new String[0]);
    }

    private static ContentValues toContentValues(HashMap<String, String> values) {
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            contentValues.put(entry.getKey(), entry.getValue());
        }
        return contentValues;
    }
}
