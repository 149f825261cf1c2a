/*
 * Uploads recordings one at a time. Records wait in a FIFO queue, and the scheduler moves the head
 * of the queue into the uploading list only while that list is empty. An upload first posts to a
 * token-refresh endpoint and saves the returned credentials. It then posts the file's MD5 to an
 * upload-state endpoint to get an upload URL and start offset, and finally runs a FileUploadTask
 * on a static thread pool. Every state change is pushed through the service's RecordUpdater. In
 * this class, state 4 is set on queuing, 2 on start, 1 on pause, 0 on cancel or clear, and 3 on
 * finish. Each failure shows a toast and cancels the record, which also schedules the next one.
 */
package com.netease.cc.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.floatwindow.model.RecordInfo;
import com.netease.cc.record.http.AsyncHttpClient;
import com.netease.cc.record.http.AsyncHttpResponseHandler;
import com.netease.cc.record.http.RequestParams;
import com.netease.cc.record.service.RecordFloatWindowService;
import com.netease.cc.record.task.FileUploadTask;
import com.netease.cc.record.util.IdentifierUtil;
import com.netease.cc.record.util.LogUtils;
import com.netease.cc.record.util.Md5;
import com.netease.cc.record.util.StringUtil;
import com.netease.cc.record.util.UIHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RecordUploader {

    private Queue<RecordInfo> mWaitingQueue = new LinkedList<RecordInfo>();
    /**
     * Holds at most one record, because the only place that adds to it first checks that it is
     * empty.
     */
    private List<RecordInfo> mUploadingList = new ArrayList<RecordInfo>();
    /**
     * Static, so every instance shares one pool, and nothing in this class shuts it down.
     */
    private static ExecutorService sExecutor = null;
	
    /***
     * Add to the waiting queue
     *
     * @param rinfo RecordInfo
     ***/
    public void addWaitingTask(RecordInfo rinfo) {
        // Only enqueues the record, without changing its state or starting anything. A later
        // scheduleUploadTask call is needed to start it.
        mWaitingQueue.offer(rinfo);
    }
    
    /***
     * Queue a new task and start the next waiting one if nothing is uploading
     *
	 * @param context Context
	 * @param newTask RecordInfo
     ***/
    public void scheduleUploadTask(Context context, RecordInfo newTask) {
        // A null argument only tries to start the next waiting record. Pause, cancel and finish
        // use it this way after freeing the uploading slot.
        if (newTask != null) {
            newTask.state = 4;
            mWaitingQueue.offer(newTask);
            RecordFloatWindowService.updater(context).updateRecord(context, newTask);
        }
        // This check keeps uploads to one at a time. Records queued while another uploads stay in
        // state 4 until that upload ends.
        if (mUploadingList.size() == 0 && mWaitingQueue.size() > 0) {
            RecordInfo rinfo = mWaitingQueue.poll();
            if (rinfo != null) {
                rinfo.state = 2;
                RecordFloatWindowService.updater(context).updateRecord(context, rinfo);
                mUploadingList.add(rinfo);
                // The record is already in state 2 and in the uploading list before the network
                // steps begin, so pause or cancel can find it during them.
                upload(context, rinfo);
            }
        }
    }

    /****
     * Pause a waiting task
     *
     * @param context Context
     * @param rinfo RecordInfo
     ****/
    public void pauseWaitingTask(Context context, RecordInfo rinfo) {
        // No rescheduling happens here, because pausing a queued record does not free the
        // uploading slot.
        mWaitingQueue.remove(rinfo);
        rinfo.state = 1;
        RecordFloatWindowService.updater(context).updateRecord(context, rinfo);
    }
    
    /**** Pause Uploading Task
     *
     * @param context Context
     * @param rinfo RecordInfo
     ****/
    public void pauseUploadingTask(Context context, RecordInfo rinfo) {
        if (rinfo.uploadTask != null) {
            // Only a record that has reached the upload step has a task to stop. During the token
            // and state requests, removing it from the list is enough, since the callbacks check
            // membership.
            rinfo.uploadTask.stop();
        }
        rinfo.state = 1;
        RecordFloatWindowService.updater(context).updateRecord(context, rinfo);
        // The record must leave the uploading list before scheduling, or the empty-list check
        // would block the next record.
        mUploadingList.remove(rinfo);
        scheduleUploadTask(context, null);
    }
    
    /**** Cancel Uploading Task
     *
     * @param context Context
     * @param rinfo RecordInfo
     ****/
    public void cancelUploadingTask(Context context, RecordInfo rinfo) {
        if (rinfo.uploadTask != null) {
            rinfo.uploadTask.stop();
        }
        rinfo.state = 0;
        // Unlike pause, cancel resets the progress to 0.
        rinfo.progress = 0f;
        RecordFloatWindowService.updater(context).updateRecord(context, rinfo);
        mUploadingList.remove(rinfo);
        // The record is removed from both collections, because cancel is used both for the active
        // upload and, via the failure paths, whenever a step fails.
        mWaitingQueue.remove(rinfo);
        scheduleUploadTask(context, null);
    }
    
    /**** Finished Uploading Task
     *
     * @param context Context
     * @param rinfo RecordInfo
     ****/
    public void finishUploadingTask(Context context, RecordInfo rinfo) {
        // Setting state 3 makes RecordUpdater.updateRecord also refresh the count listener, since
        // finished records leave the unshared count.
        rinfo.state = 3;
        rinfo.progress = 100f;
        RecordFloatWindowService.updater(context).updateRecord(context, rinfo);
        mUploadingList.remove(rinfo);
        scheduleUploadTask(context, null);
    }
    
    /****
     * Clear the task
     *
     * @param context Context
     ****/
    public void clearTask(Context context) {
        // Stops and resets every active and queued record to state 0 with zero progress, then
        // empties both collections without scheduling anything.
        for (RecordInfo rinfo : mUploadingList) {
            if (rinfo.uploadTask != null) {
                rinfo.uploadTask.stop();
            }
            rinfo.state = 0;
            rinfo.progress = 0f;
            RecordFloatWindowService.updater(context).updateRecord(context, rinfo);
        }
        for (RecordInfo rinfo : mWaitingQueue) {
            rinfo.state = 0;
            rinfo.progress = 0f;
            RecordFloatWindowService.updater(context).updateRecord(context, rinfo);
        }
        mUploadingList.clear();
        mWaitingQueue.clear();
    }
    
    /**** Pause Task
     *
     * @param context Context
     ****/
    public void pauseTask(Context context) {
        LogUtils.fastLog("pauseTask");
        // Like clearTask but records go to state 1 with progress kept, and the stopped task
        // reference is dropped.
        for (RecordInfo rinfo : mUploadingList) {
            if (rinfo.uploadTask != null) {
                rinfo.uploadTask.stop();
                rinfo.uploadTask = null;
            }
            rinfo.state = 1;
            RecordFloatWindowService.updater(context).updateRecord(context, rinfo);
            LogUtils.fastLog("rinfo.progress: " + rinfo.progress);
        }
        for (RecordInfo rinfo : mWaitingQueue) {
            rinfo.state = 1;
            RecordFloatWindowService.updater(context).updateRecord(context, rinfo);
        }
        mUploadingList.clear();
        mWaitingQueue.clear();
    }

    /****
     * Refresh the token, then check the upload state and upload
     *
     * @param context Context
     * @param rinfo RecordInfo
     ****/
    private void upload(final Context context, final RecordInfo rinfo) {
        // The callbacks use the application context, which outlives any Activity passed in.
        final Context ctx = context.getApplicationContext();
        AsyncHttpClient httpClient = new AsyncHttpClient();
        Map<String, String> data = new HashMap<String, String>();
        data.put("uid",CCRecordConfig.getUserUID(ctx));
        data.put("token",CCRecordConfig.getToken(ctx));
        data.put("client", "0");
        data.put("gametype", CCRecordConfig.getGameId(context) + "");
        RequestParams params = new RequestParams(data);
        final AsyncHttpResponseHandler refreshTokenHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable e, String content) {
                LogUtils.info("mRefreshTokenHandler", content);
                UIHelper.makeToast(ctx, IdentifierUtil.getString(ctx, "ccrecord__record_upload_failed"), Toast.LENGTH_SHORT);
                cancelUploadingTask(ctx, rinfo);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (statusCode == 200 && StringUtil.isNotNullOrEmpty(content)) {
                    try {
                        JSONObject responseJson = new JSONObject(content);
                        int code = (Integer) responseJson.get("code");
                        // Only code 0 saves the new credentials and continues. Any other code, a
                        // non-200 status, an empty body or malformed JSON cancels the record.
                        if (code == 0) {
                            int uid = (Integer) responseJson.get("uid");
                            String token = (String) responseJson.get("token");
                            String src = (String) responseJson.get("src");
                            String platform = (String) responseJson.get("platform");
                            int loginType = (Integer) responseJson.get("login_type");
                            CCRecordConfig.saveUserUID(ctx, uid + "");
                            CCRecordConfig.saveToken(ctx, token);
                            CCRecordConfig.saveSrc(ctx, src);
                            CCRecordConfig.savePlatform(ctx, platform);
                            CCRecordConfig.saveLoginType(ctx, loginType);
                            // The record may have been paused or cancelled while the request was
                            // in flight, and then the chain stops here without further action.
                            if (mUploadingList.contains(rinfo)) {
                                checkUploadStateAndUpload(ctx, rinfo);
                            }
                        } else {
                            UIHelper.makeToast(ctx, IdentifierUtil.getString(ctx, "ccrecord__record_upload_failed"), Toast.LENGTH_SHORT);
                            cancelUploadingTask(ctx, rinfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UIHelper.makeToast(ctx, IdentifierUtil.getString(ctx, "ccrecord__record_upload_failed"), Toast.LENGTH_SHORT);
                        cancelUploadingTask(ctx, rinfo);
                    }
                } else {
                    UIHelper.makeToast(ctx, IdentifierUtil.getString(ctx, "ccrecord__record_upload_failed"), Toast.LENGTH_SHORT);
                    cancelUploadingTask(ctx, rinfo);
                }
            }
        };
        // post is asynchronous, so upload returns at once and the rest of the chain runs in the
        // handler.
        httpClient.post(ctx, AppConstants.sdk_refresh_token_url, params, refreshTokenHandler);
    }
    
    private void checkUploadStateAndUpload(final Context context, final RecordInfo rinfo) {
        AsyncHttpClient httpClient = new AsyncHttpClient();
        Map<String, String> source = new HashMap<String, String>();
        source.put("uid",CCRecordConfig.getUserUID(context));
        source.put("token",CCRecordConfig.getToken(context));
        source.put("src",CCRecordConfig.getSrc(context));
        try {
            // Hashes the whole file at savePath. Any exception, such as a missing file, cancels
            // the record and skips the state request.
            String md5 = Md5.getFileMD5(rinfo.savePath);
            source.put("md5", md5);
            LogUtils.fastLog("continueUpload  md5: " + md5);
        } catch (Exception e) {
            UIHelper.makeToast(context, IdentifierUtil.getString(context, "ccrecord__record_upload_failed"), Toast.LENGTH_SHORT);
            cancelUploadingTask(context, rinfo);
            e.printStackTrace();
            return;
        }
        RequestParams params = new RequestParams(source);
        final AsyncHttpResponseHandler uploadStateHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable e, String content) {
                LogUtils.info("mRefreshTokenHandler", content);
                UIHelper.makeToast(context, IdentifierUtil.getString(context, "ccrecord__record_upload_failed"), Toast.LENGTH_SHORT);
                cancelUploadingTask(context, rinfo);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                if (statusCode == 200 && StringUtil.isNotNullOrEmpty(content)) {
                    try {
                        LogUtils.fastLog("continueUpload  uploadState content: " + content);
                        JSONObject responseJson = new JSONObject(content);
                        int state = (Integer) responseJson.get("file_state");
                        // Any file_state other than 0 or 1 cancels the record instead of
                        // uploading.
                        if (state == 0 || state == 1) {  //  未上传 || 已上传一部分
                            String uploadUrl = responseJson.getString("upload_url");
                            // start_pos is the byte offset handed to FileUploadTask, so a value of
                            // 0 uploads the file from its first byte.
                            long startPos = responseJson.getLong("start_pos");
                            LogUtils.fastLog("startPos: " + startPos);
                            // The same membership guard as after the token refresh stops a paused
                            // or cancelled record from starting a transfer.
                            if (mUploadingList.contains(rinfo)) {
                                startUploadTask(context, uploadUrl, rinfo, startPos);
                            }
                        } else {
                            UIHelper.makeToast(context, IdentifierUtil.getString(context, "ccrecord__record_upload_failed"), Toast.LENGTH_SHORT);
                            cancelUploadingTask(context, rinfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UIHelper.makeToast(context, IdentifierUtil.getString(context, "ccrecord__record_upload_failed"), Toast.LENGTH_SHORT);
                        cancelUploadingTask(context, rinfo);
                    }
                } else {
                    UIHelper.makeToast(context, IdentifierUtil.getString(context, "ccrecord__record_upload_failed"), Toast.LENGTH_SHORT);
                    cancelUploadingTask(context, rinfo);
                }
            }
        };
        httpClient.post(context, AppConstants.sdk_record_upload_state_url, params, uploadStateHandler);
    }
    
    private ExecutorService executor() {
        if (sExecutor == null) {
            sExecutor = Executors.newCachedThreadPool();
        }
        return sExecutor;
    }
    
    private void startUploadTask(final Context context, final String url, final RecordInfo rinfo, long startPos) {
        FileUploadTask uploadTask = new FileUploadTask(context, rinfo, url, startPos);
        // The task is stored on the record so that pause, cancel and clear can stop it later.
        rinfo.uploadTask = uploadTask;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            rinfo.uploadTask.executeOnExecutor(executor());
        } else {
            LogUtils.fastLog("API Level < 11");
            rinfo.uploadTask.execute();
        }
    }
    
    public void destroy(Context context) {
        // Destroying pauses rather than cancels, so active and queued records are persisted in
        // state 1 with their progress kept.
        pauseTask(context);
    }
}
