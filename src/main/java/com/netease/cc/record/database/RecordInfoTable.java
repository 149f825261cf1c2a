/*
 * Holds the record_info column names and SQL, plus stateless static helpers that create the table
 * and insert, update, delete or query rows on a database the caller supplies. The id column is an
 * autoincrement key used by update, while the date text serves as the lookup and delete key.
 */
package com.netease.cc.record.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.cc.record.floatwindow.model.RecordInfo;

public class RecordInfoTable {
    public static final String TABLE_NAME = "record_info";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_RECORD_ID = "rid";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESC = "desc";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_STATE = "state";
    public static final String COLUMN_THUMBNAIL_PATH = "thumbnail";
    public static final String COLUMN_UPLOAD_PROGRESS = "progress";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_FLV = "flv";
    public static final String COLUMN_M3U8 = "m3u8";
    public static final String COLUMN_SAVE_PATH = "save_path";

    /**
     * IF NOT EXISTS makes a repeated create harmless. The column defaults apply only when a key is
     * absent from the ContentValues, so an explicit null value still stores NULL.
     */
    private final static String CREATE_TABLE_SQL = new StringBuilder()
    .append("CREATE TABLE IF NOT EXISTS ")
    .append(TABLE_NAME).append(" ( ")
    .append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ")
    .append(COLUMN_RECORD_ID).append(" TEXT DEFAULT '', ")
    .append(COLUMN_TITLE).append(" TEXT DEFAULT '', ")
    .append(COLUMN_DESC).append(" TEXT DEFAULT '', ")
    .append(COLUMN_STATE).append(" INTEGER DEFAULT 0, ")
    .append(COLUMN_THUMBNAIL_PATH).append(" TEXT DEFAULT '', ")
    .append(COLUMN_DATE).append(" TEXT DEFAULT '', ")
    .append(COLUMN_UPLOAD_PROGRESS).append(" REAL DEFAULT 0, ")
    .append(COLUMN_URL).append(" TEXT DEFAULT '', ")
    .append(COLUMN_FLV).append(" TEXT DEFAULT '', ")
    .append(COLUMN_M3U8).append(" TEXT DEFAULT '', ")
    .append(COLUMN_SAVE_PATH).append(" TEXT DEFAULT '');").toString();

    /**
     * Dates are compared as text, so this order is chronological only when the stored date strings
     * sort lexically.
     */
    private final static String QUERY_ALL = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + COLUMN_DATE + " DESC";

    public static void createTable(SQLiteDatabase db){
        db.execSQL(CREATE_TABLE_SQL);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public static Cursor getAllRecordInfo(SQLiteDatabase db){
        return db.rawQuery(QUERY_ALL, null);
    }

    /**
     * The id is formatted straight into the where clause; for example, id 7 gives " id = 7 ".
     * Returns the number of rows changed.
     */
    public static int update(SQLiteDatabase db, long id, ContentValues values){
        return db.update(TABLE_NAME, values, String.format(" %s = %d ", COLUMN_ID, id), null);
    }

    /**
     * Fills every column except id, which SQLite assigns and insert returns.
     */
    public static long insert(SQLiteDatabase db, RecordInfo rinfo){
        ContentValues initialValues = new ContentValues();
        initialValues.put(RecordInfoTable.COLUMN_RECORD_ID, rinfo.recordId);
        initialValues.put(RecordInfoTable.COLUMN_TITLE, rinfo.title);
        initialValues.put(RecordInfoTable.COLUMN_DESC, rinfo.desc);
        initialValues.put(RecordInfoTable.COLUMN_STATE, rinfo.state);
        initialValues.put(RecordInfoTable.COLUMN_THUMBNAIL_PATH, rinfo.captruePath);
        initialValues.put(RecordInfoTable.COLUMN_DATE, rinfo.date);
        initialValues.put(RecordInfoTable.COLUMN_UPLOAD_PROGRESS, rinfo.progress);
        initialValues.put(RecordInfoTable.COLUMN_URL, rinfo.url);
        initialValues.put(RecordInfoTable.COLUMN_FLV, rinfo.flv);
        initialValues.put(RecordInfoTable.COLUMN_M3U8, rinfo.m3u8);
        initialValues.put(RecordInfoTable.COLUMN_SAVE_PATH, rinfo.savePath);

        return db.insert(TABLE_NAME, null, initialValues);
    }

    /**
     * Matches the date through a bound argument and returns the number of rows removed.
     */
    public static int delete(SQLiteDatabase db, String date){
        String whereClause = RecordInfoTable.COLUMN_DATE + "=? ";
        String[] whereArgs = new String[]{date};

        int result = db.delete(RecordInfoTable.TABLE_NAME, whereClause, whereArgs);

        return result;
    }

    public static Cursor queryByTime(SQLiteDatabase db, String time) {
        String SQL = "SELECT * FROM " + RecordInfoTable.TABLE_NAME + " WHERE "
                + RecordInfoTable.COLUMN_DATE + " = ?;";
        // String.valueOf turns a null time into the text "null", which matches only rows whose
        // date is literally that string; the caller must close the cursor.
        return db.rawQuery(SQL, new String[]{String.valueOf(time)});
    }

}
