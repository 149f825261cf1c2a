/*
 * Loads every saved record row from the database on a background thread and hands each one to the
 * shared updater on the UI thread. doInBackground resolves column indexes once, builds a
 * RecordInfo per row, fills its size from the saved file when that file exists, and publishes it;
 * onProgressUpdate receives one record per call and adds it through
 * RecordFloatWindowService.updater.
 */
package com.netease.cc.record.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.netease.cc.record.database.RecordDatabaseOpenHelper;
import com.netease.cc.record.database.RecordInfoTable;
import com.netease.cc.record.floatwindow.model.RecordInfo;
import com.netease.cc.record.service.RecordFloatWindowService;

import java.io.File;

/**
 * Title: 异步读取数据库的任务类
 */
@SuppressLint("NewApi")
public class AsyncReadRecordInfoTask extends AsyncTask<Void, RecordInfo, Void>{
	
	/**
	 * Used both to get the database helper and to look up the updater on the UI thread.
	 */
	private Context mContext = null;
	
	public AsyncReadRecordInfoTask(Context context){
		mContext = context;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		RecordDatabaseOpenHelper helper = RecordDatabaseOpenHelper.getInstance(mContext);
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = RecordInfoTable.getAllRecordInfo(db);
		// Indexes are resolved once before the loop instead of per row.
		int idIndex = cursor.getColumnIndex(RecordInfoTable.COLUMN_ID);
		int recordIdIndex = cursor.getColumnIndex(RecordInfoTable.COLUMN_RECORD_ID);
		int titleIndex = cursor.getColumnIndex(RecordInfoTable.COLUMN_TITLE);
		int descIndex = cursor.getColumnIndex(RecordInfoTable.COLUMN_DESC);
		int stateIndex = cursor.getColumnIndex(RecordInfoTable.COLUMN_STATE);
		int dateIndex = cursor.getColumnIndex(RecordInfoTable.COLUMN_DATE);
		int pathIndex = cursor.getColumnIndex(RecordInfoTable.COLUMN_THUMBNAIL_PATH);
		int progressIndex = cursor.getColumnIndex(RecordInfoTable.COLUMN_UPLOAD_PROGRESS);
		int urlIndex = cursor.getColumnIndex(RecordInfoTable.COLUMN_URL);
		int flvIndex = cursor.getColumnIndex(RecordInfoTable.COLUMN_FLV);
		int m3u8Index = cursor.getColumnIndex(RecordInfoTable.COLUMN_M3U8);
		int savePathIndex = cursor.getColumnIndex(RecordInfoTable.COLUMN_SAVE_PATH);
		// An empty table publishes nothing.
		while(cursor.moveToNext()){
			RecordInfo rinfo = new RecordInfo();
			rinfo.id = cursor.getInt(idIndex);
			rinfo.recordId = cursor.getString(recordIdIndex);
			rinfo.title = cursor.getString(titleIndex);
			rinfo.desc = cursor.getString(descIndex);
			rinfo.state = cursor.getInt(stateIndex);
			rinfo.date = cursor.getString(dateIndex);
			rinfo.captruePath = cursor.getString(pathIndex);
			rinfo.progress = cursor.getFloat(progressIndex);
			rinfo.url = cursor.getString(urlIndex);
			rinfo.flv = cursor.getString(flvIndex);
			rinfo.m3u8 = cursor.getString(m3u8Index);
			rinfo.savePath = cursor.getString(savePathIndex);
			// size is read from disk only when the saved path names an existing regular file;
			// otherwise it keeps the RecordInfo default.
			if(!rinfo.savePath.isEmpty()){
				File f = new File(rinfo.savePath);
				if(f !=null && f.isFile()){
					rinfo.size = f.length();
				}
			}
			// Each row goes to the UI thread as soon as it is built, so records are added one at a
			// time during the scan.
			publishProgress(rinfo);
		}
		cursor.close();
		return null;
	}
	
	@Override
	protected void onProgressUpdate(RecordInfo... values) {
		// values holds one record because publishProgress is called with a single argument.
		RecordFloatWindowService.updater(mContext).addRecordFromDB(mContext, values[0]);
	}

}
