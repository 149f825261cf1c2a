/*
 * Keeps the in-memory list of recordings that a RecordAdapter displays, and mirrors add, delete
 * and update operations to the database through DBUtil. On construction and on each reload it
 * clears the list and starts an AsyncReadRecordInfoTask on a lazily created thread pool. After
 * each change it refreshes the attached adapter and, where the unshared or total count may have
 * changed, reports both counts to an optional CountListener. The adapter and listener are held
 * only until they are removed or destroy is called, and destroy also shuts the pool down.
 */
package com.netease.cc.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.netease.cc.record.adapter.RecordAdapter;
import com.netease.cc.record.database.DBUtil;
import com.netease.cc.record.floatwindow.model.RecordInfo;
import com.netease.cc.record.task.AsyncReadRecordInfoTask;
import com.netease.cc.record.util.FileUtil;
import com.netease.cc.record.util.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class RecordUpdater {

	/**
	 * The same list instance is passed to every RecordAdapter, so the adapter sees changes made
	 * here once notifyDataSetChanged runs.
	 */
	private List<RecordInfo> mData = null;
	private RecordAdapter mAdapter = null;
	private CountListener mListener = null;
	private ExecutorService mExecutor = null;
	private AsyncReadRecordInfoTask mAsyncReadRecordInfo = null;
	
	public RecordUpdater(Context context) {
		mData = new ArrayList<RecordInfo>();
		reload(context);
	}
	
	private ExecutorService executor() {
		if (mExecutor == null) {
			// A cached pool is created on first use and reused by later reloads until destroy
			// shuts it down.
			mExecutor = Executors.newCachedThreadPool();
		}
		return mExecutor;
	}
	
	/****
	 * reload the data
	 *
	 * @param context Context
	 ****/
	public void reload(Context context) {
		LogUtils.fastLog("reload");
		mData.clear();
		// A read still in progress is cancelled before a new one starts, because the list it would
		// add to was just cleared.
		if (mAsyncReadRecordInfo != null)
			mAsyncReadRecordInfo.cancel(true);
		mAsyncReadRecordInfo = new AsyncReadRecordInfoTask(context);
		// executeOnExecutor only exists from API 11, so older devices fall back to execute() and
		// AsyncTask's default executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mAsyncReadRecordInfo.executeOnExecutor(executor());
		} else {
			LogUtils.fastLog("API Level < 11");
			mAsyncReadRecordInfo.execute();
		}
	}
	
	/****
	 * Get the adapter
	 *
	 * @param context Context
	 * @param listWidth int
	 * @return RecordAdapter
	 ****/
	public RecordAdapter obtainAdapter(Context context, int listWidth) {
		// Each call builds a new adapter over mData and replaces the one that notifyAdapter
		// refreshes.
		mAdapter = new RecordAdapter(context, mData, listWidth);
		return mAdapter;
	}
	
	public void removeAdapter() {
		mAdapter = null;
	}
	
	public void setListener(CountListener listener) {
	    mListener = listener;
	    // The new listener is told the current counts at once instead of waiting for the next
	    // change.
	    notifyCountListener();
	}
	
	public void removeCountListener() {
	    mListener = null;
	}
	
	/****
	 * Add to the list
	 *
	 * @param context Context
	 * @param rinfo RecordInfo
	 ****/
	public void addNewRecord(Context context, RecordInfo rinfo) {
	    synchronized (this) {
	        // New recordings go to the front of the list, while records loaded from the database
	        // are appended at the end.
	        mData.add(0, rinfo);
	    }
	    // The record is listed first, and its id is filled in afterwards from the value DBUtil
	    // returns for the insert.
	    rinfo.id = DBUtil.addRecordInfoToDB(context, rinfo);
	    notifyAdapter();
	    notifyCountListener();
	}
	
	/**** Add Item From DB
	 *
	 * @param context Context
	 * @param rinfo RecordInfo
	 ****/
	public void addRecordFromDB(Context context, RecordInfo rinfo) {
	    // uploading or waiting records are restored as paused
	    if (rinfo.state == 2 ||
	        rinfo.state == 4) {
	        rinfo.state = 1;
	        updateRecord(context, rinfo);
	    }
	    synchronized (this) {
	        mData.add(rinfo);
	    }
	    notifyAdapter();
	    notifyCountListener();
	}
	
	/****
	 * delete the record and videos
	 *
     * @param context Context
     * @param rinfo RecordInfo
     ****/
	public void deleteRecord(Context context, RecordInfo rinfo) {
	    synchronized (this) {
	        mData.remove(rinfo);
	    }
	    FileUtil.deleteFile(rinfo.savePath);
	    FileUtil.deleteFile(rinfo.captruePath);
	    // The database row is removed by the record's date, not by its id.
	    DBUtil.deleteRecordInfoFromDB(context, rinfo.date);
	    notifyAdapter();
	    notifyCountListener();
	}
	
	/***
	 * update the file size
	 * @param context Context
	 * @param rinfo RecordInfo
	 */
	public void updateSize(Context context, RecordInfo rinfo) {
	    // The size is read from disk only when the file exists, so a missing file keeps the old
	    // size, but the record is still persisted and refreshed.
	    if (!rinfo.savePath.isEmpty()) {
	        File recordFile = new File(rinfo.savePath);
	        // If file is exist
	        if (recordFile != null && recordFile.isFile()) {
	            rinfo.size = recordFile.length();
	        }
	    }
	    updateRecord(context, rinfo);
	}
	
	/***
	 * Update the record info
	 *
	 * @param context Context
	 * @param rinfo RecordInfo
	 ***/
	public void updateRecord(Context context, RecordInfo rinfo) {
	    // The database write is asynchronous. The adapter is refreshed right away, and counts are
	    // recomputed only when the state is 3, which is the state excluded from the unshared
	    // count.
	    DBUtil.updateRecordInfoToDBAsync(context, rinfo);
	    notifyAdapter();
	    // finished uploads change the unshared count
	    if (rinfo.state == 3) {
	        notifyCountListener();
	    }
	}
	
	/****
	 * update the progress
	 *
	 ****/
	public void updateProgress() {
	    notifyAdapter();
	}
	
	private void notifyAdapter() {
	    if (mAdapter != null) {
	        mAdapter.notifyDataSetChanged();
	    }
	}
	
	private void notifyCountListener() {
	    if (mListener != null) {
	        // Every record whose state is not 3 counts as unshared. For example, states [3, 1, 0]
	        // give an unshared count of 2 and a total of 3.
	        int unshare = 0;
	        for (RecordInfo rinfo : mData) {
	            if (rinfo.state != 3) {
	                unshare++;
	            }
	        }
	        mListener.unshareCountChanged(unshare);
	        mListener.totalCountChanged(mData.size());
	    }
	}
	
	/****
	 * Destroy
	 *
	 ****/
	public void destroy() {
	    removeAdapter();
	    removeCountListener();
	    if (mExecutor != null) {
	        // shutdown stops the pool from accepting new tasks. Nulling the field lets a later
	        // reload create a fresh pool.
	        mExecutor.shutdown();
	        mExecutor = null;
	    }
	}
	
	public interface CountListener {
	    public void unshareCountChanged(int total);
	    public void totalCountChanged(int total);
	}
	
}
