/*
 * Maps RecordInfo objects to and from rows of the record_info table, fetching the shared
 * RecordDatabaseOpenHelper on every call and handing its database to RecordInfoTable. Insert,
 * delete and query run on the calling thread, while updates can also be posted to the TaskWorker
 * handler. Rows are found by their date string for query and delete, but by their numeric id for
 * update. A query rebuilds a RecordInfo and loads a thumbnail bitmap from the stored capture path
 * or, when that path is empty, from the saved video file.
 */
package com.netease.cc.record.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;

import com.netease.cc.record.floatwindow.model.RecordInfo;
import com.netease.cc.record.task.TaskWorker;
import com.netease.cc.record.util.FileUtil;
import com.netease.cc.record.util.LogUtils;
import com.netease.cc.record.util.StringUtil;

import java.io.File;

public class DBUtil {
    /**
     * Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public static final long addRecordInfoToDB(final Context context, final RecordInfo rinfo){
        RecordDatabaseOpenHelper helper = RecordDatabaseOpenHelper.getInstance(context);
        return RecordInfoTable.insert(helper.getWritableDatabase(), rinfo);
    }

    /**
     * Every row whose date equals the given string is removed, so records sharing a date are all
     * deleted.
     */
    public static final void deleteRecordInfoFromDB(final Context context, String date){
        RecordDatabaseOpenHelper helper = RecordDatabaseOpenHelper.getInstance(context);
        RecordInfoTable.delete(helper.getWritableDatabase(), date);
    }

    /**
     * The runnable reads rinfo only when the handler runs it, so field changes made before then
     * are also written.
     */
    public static final void updateRecordInfoToDBAsync(final Context context, final RecordInfo rinfo){
        TaskWorker.getHandler().post(new Runnable() {
            @Override
            public void run() {
                updateRecordInfoToDB(context, rinfo);
            }
        });
    }

    /**
     * Only the eight columns put below are written, so date, thumbnail path and save path keep
     * their stored values; the row is matched by rinfo.id.
     */
    public static final void updateRecordInfoToDB(final Context context, final RecordInfo rinfo) {
        RecordDatabaseOpenHelper helper = RecordDatabaseOpenHelper.getInstance(context);
        ContentValues cv = new ContentValues();
        cv.put(RecordInfoTable.COLUMN_RECORD_ID, rinfo.recordId);
        cv.put(RecordInfoTable.COLUMN_TITLE, rinfo.title);
        cv.put(RecordInfoTable.COLUMN_DESC, rinfo.desc);
        cv.put(RecordInfoTable.COLUMN_STATE, rinfo.state);
        cv.put(RecordInfoTable.COLUMN_UPLOAD_PROGRESS, rinfo.progress);
        cv.put(RecordInfoTable.COLUMN_URL, rinfo.url);
        cv.put(RecordInfoTable.COLUMN_FLV, rinfo.flv);
        cv.put(RecordInfoTable.COLUMN_M3U8, rinfo.m3u8);

        long result = RecordInfoTable.update(helper.getWritableDatabase(), rinfo.id, cv);
        // update returns the count of changed rows, so 0 means no row had that id; the outcome is
        // only logged and the caller is not told.
        if (result <= 0) {
            LogUtils.fastLog("update recordInfo to db failed.");
        }else{
            LogUtils.fastLog("update recordInfo to db succeeded.");
        }
    }

    /**
     * Returns the first row whose date matches time exactly, or null when none matches.
     */
    public final static RecordInfo queryRecordInfoByTime(final Context context, String time){
        RecordDatabaseOpenHelper helper = RecordDatabaseOpenHelper.getInstance(context);
        Cursor cursor = RecordInfoTable.queryByTime(helper.getReadableDatabase(), time);

        RecordInfo rinfo = new RecordInfo();
        if(cursor.getCount() > 0){
            cursor.moveToFirst();
            rinfo.id = cursor.getInt(cursor.getColumnIndex(RecordInfoTable.COLUMN_ID));
            rinfo.recordId = cursor.getString(cursor.getColumnIndex(RecordInfoTable.COLUMN_RECORD_ID));
            rinfo.title = cursor.getString(cursor.getColumnIndex(RecordInfoTable.COLUMN_TITLE));
            rinfo.desc = cursor.getString(cursor.getColumnIndex(RecordInfoTable.COLUMN_DESC));
            rinfo.date = cursor.getString(cursor.getColumnIndex(RecordInfoTable.COLUMN_DATE));
            rinfo.state = cursor.getInt(cursor.getColumnIndex(RecordInfoTable.COLUMN_STATE));
            rinfo.captruePath = cursor.getString(cursor.getColumnIndex(RecordInfoTable.COLUMN_THUMBNAIL_PATH));
            rinfo.progress = cursor.getFloat(cursor.getColumnIndex(RecordInfoTable.COLUMN_UPLOAD_PROGRESS));
            rinfo.url = cursor.getString(cursor.getColumnIndex(RecordInfoTable.COLUMN_URL));
            rinfo.flv = cursor.getString(cursor.getColumnIndex(RecordInfoTable.COLUMN_FLV));
            rinfo.m3u8 = cursor.getString(cursor.getColumnIndex(RecordInfoTable.COLUMN_M3U8));
            rinfo.savePath = cursor.getString(cursor.getColumnIndex(RecordInfoTable.COLUMN_SAVE_PATH));

            // A non-empty capture path takes precedence: if that file is missing, the thumbnail
            // stays null and the save path is not tried.
            if (StringUtil.isNotNullOrEmpty(rinfo.captruePath)) {
                File captrueFile = new File(rinfo.captruePath);
                if (captrueFile != null && captrueFile.isFile()) {
                    // decodeFile yields null when the file cannot be decoded, leaving thumbnail
                    // null.
                    rinfo.thumbnail = BitmapFactory.decodeFile(rinfo.captruePath);
                }
            }else if (StringUtil.isNotNullOrEmpty(rinfo.savePath)) {
                // 无法获取截图，尝试通过本地视频获取
                rinfo.thumbnail = FileUtil.getVideoThumbnail(rinfo.savePath);
            }

            cursor.close();
        }else{
            cursor.close();
            // Returning null rather than an empty RecordInfo lets callers tell "no such record"
            // apart.
            rinfo = null;
        }
        return rinfo;
    }
}
