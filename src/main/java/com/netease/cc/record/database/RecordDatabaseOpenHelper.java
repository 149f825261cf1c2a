/*
 * Provides one SQLiteOpenHelper for the "record-db" database at schema version 1, shared through
 * getInstance and used by DBUtil. On first open, onCreate builds the record_info table.
 */
package com.netease.cc.record.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDatabaseOpenHelper extends SQLiteOpenHelper {
    private final static String DB_NAME = "record-db";
    private final static int mVersion = 1;

    private RecordDatabaseOpenHelper(Context context){
        super(context, DB_NAME, null, mVersion);
    }

    private static RecordDatabaseOpenHelper mInstance = null;
    public static RecordDatabaseOpenHelper getInstance(Context context){
        if(mInstance == null){
            // The context given on the first call is the one kept, and contexts passed later are
            // ignored.
            mInstance = new RecordDatabaseOpenHelper(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RecordInfoTable.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
