/*
 * Uploads a saved recording as a multipart POST, optionally resuming from a byte offset, and
 * reports progress and the outcome through the shared updater and uploader. doInBackground builds
 * the body with file, account and device fields; when resuming it first copies the file's tail
 * into a temporary file and sends that, with the offset in the start field. Entity progress
 * callbacks become whole-percent updates, written to the database at each new 10% step.
 * onPostExecute reads the JSON reply to finish, cancel or pause the record, and stop() pauses the
 * entity, cancels the task and shuts the connection down on the TaskWorker handler.
 */
package com.netease.cc.record.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.floatwindow.model.RecordInfo;
import com.netease.cc.record.http.CustomMultipartEntity;
import com.netease.cc.record.service.RecordFloatWindowService;
import com.netease.cc.record.util.IdentifierUtil;
import com.netease.cc.record.util.LogUtils;
import com.netease.cc.record.util.Md5;
import com.netease.cc.record.util.StringUtil;
import com.netease.cc.record.util.UIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Title: 文件上传的异步任务类
 */
public class FileUploadTask extends AsyncTask<String, Float, String> {

	private RecordInfo mCurRecordInfo;
	private HttpClient httpClient;
	private Context mContext;
	private String url;
	/**
	 * Bytes already on the server; when resuming, the body holds only the rest of the file.
	 */
	private long uploadPosition;
	/**
	 * Offset plus multipart length, so progress is measured against the whole file; set just
	 * before the request is sent.
	 */
	private long totalSize;
	/**
	 * Last published percentage, used to publish only when the whole-number part rises.
	 */
	private Float mLastPublishProgress = 0F;
	private CustomMultipartEntity multipartContent;
	
	
	public FileUploadTask(Context context, RecordInfo rinfo,String url, long uploadPosition){
		mContext = context;
		mCurRecordInfo = rinfo;
		this.url = url;
		this.uploadPosition = uploadPosition;
	}

	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;
		httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(url);
		LogUtils.info("FileUpload", "doInBackground");
		try {
			multipartContent = new CustomMultipartEntity(new CustomMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
					// Example: offset 400 and a 600-byte body give totalSize 1000; after 100 bytes
					// sent this yields (400+100)/1000*100 = 50.
					Float progress = ((float)(uploadPosition + num) / (float)totalSize) * 100;
					// Publishes only when the integer percent grows, e.g. 50.4 after 50.0 is
					// skipped and 51.0 is sent.
					if(progress.intValue() -  mLastPublishProgress.intValue() > 0){
						publishProgress(progress);
						mLastPublishProgress = progress;
					}
				}
			});
			
			File f = new File(mCurRecordInfo.savePath);
			if (f != null) {
				File file = null;
				long size = f.length();
				// Resume case: a non-empty regular file and an offset strictly inside it. Offset
				// 0, or one at or past the end, sends the whole file.
				if(uploadPosition > 0 && uploadPosition < size  && f.isFile() && size > 0){
					file = new File( mCurRecordInfo.savePath+".tmp");
					try (FileOutputStream os = new FileOutputStream(file);
							RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
						// Copies from the offset to the end into a .tmp file beside the recording;
						// the code only reads from the original.
						raf.seek(uploadPosition);
						
						byte[] arr = new byte[1024];
						int len = 0;
						while ((len = raf.read(arr)) != -1) {
							os.write(arr, 0, len);
						}
						os.flush();
					}
					// From here the file part refers to the tail copy.
					f = file;
				}
				
				// The checksum is always of the full recording, even when only its tail is sent.
				multipartContent.addPart("md5", new StringBody(Md5.getFileMD5(mCurRecordInfo.savePath)));
				multipartContent.addPart("src", new StringBody(CCRecordConfig.getSrc(mContext)));
				// Tells the server where the sent bytes begin within the file.
				multipartContent.addPart("start", new StringBody(uploadPosition+""));
				multipartContent.addPart("uid", new StringBody(CCRecordConfig.getUserUID(mContext)));
				multipartContent.addPart("token", new StringBody(CCRecordConfig.getToken(mContext)));
				multipartContent.addPart("uploadclient", new StringBody("android"));
				multipartContent.addPart("title", new StringBody(mCurRecordInfo.title, Charset.forName("UTF-8")));
				multipartContent.addPart("desc", new StringBody(mCurRecordInfo.desc, Charset.forName("UTF-8")));
				multipartContent.addPart("gametype", new StringBody(CCRecordConfig.getGameId(mContext)+""));
				multipartContent.addPart("createtime", new StringBody(mCurRecordInfo.date));
				TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
				String deviceId = tm.getDeviceId();
				if(StringUtil.isNullOrEmpty(deviceId)){//获取不到设备号时使用序列号
					deviceId = Build.SERIAL;
				}
				multipartContent.addPart("sn", new StringBody(deviceId));
				multipartContent.addPart("login_type",new StringBody(CCRecordConfig.getLoginType(mContext)+""));
				multipartContent.addPart("platform", new StringBody(CCRecordConfig.getPlatform(mContext)));
				multipartContent.addPart("file", new FileBody(f));
				// Taken after all parts are added, since the content length covers every field,
				// not just the file.
				totalSize = multipartContent.getContentLength() + uploadPosition;
				
				LogUtils.info("FileUpload", " multipartContent: "+multipartContent.toString());
				httpPost.setEntity(multipartContent);
				
				LogUtils.info("FileUpload", "Send it  uploadPosition: "+ uploadPosition);
				// Blocks until the server replies; the body becomes the task result.
				serverResponse = EntityUtils.toString(httpClient.execute(httpPost, httpContext).getEntity());
				LogUtils.info("FileUpload", "serverResponse: "+serverResponse);
				// The temporary tail file is removed once a reply has been read.
				if(file !=null && file.isFile() && file.length() > 0){
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.info("FileUpload", e.getMessage());
		} finally {
			// The connection manager is shut down whether the request succeeded or not.
			httpClient.getConnectionManager().shutdown();
		}
		return serverResponse;
	}

	@Override
	protected void onProgressUpdate(Float... progress) {
		// Example: stored 19.5 and new 20.0 give 1 < 2, so the record is written to the database;
		// 20.0 up to 29.9 only refresh the progress display.
		if(progress[0].intValue() / 10 > mCurRecordInfo.progress.intValue() / 10){//文件上传进度没隔一个10%更新数据库
			mCurRecordInfo.progress = progress[0];
			RecordFloatWindowService.updater(mContext).updateRecord(mContext, mCurRecordInfo);
		}else{
		mCurRecordInfo.progress = progress[0];
		RecordFloatWindowService.updater(mContext).updateProgress();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		LogUtils.info("FileUpload", "result: "+result);
		if(result == null){//上传已暂停
			RecordFloatWindowService.uploader(mContext).pauseUploadingTask(mContext, mCurRecordInfo);
			UIHelper.makeToast(mContext, mContext.getResources().getString(IdentifierUtil.getStringId(mContext, "ccrecord__record_upload_pause")),Toast.LENGTH_LONG);
		}else{
			try {
				JSONObject jsObject = new JSONObject(result);
				// Result 0 carries url, flv, m3u8 and id for the finished record; any other result
				// cancels the upload and shows the server's reason.
				int resultCode = (Integer) jsObject.get("result");
				if (resultCode == 0) {//上传完成
					mCurRecordInfo.url = jsObject.getString("url");
					mCurRecordInfo.flv = jsObject.getString("flv");
					mCurRecordInfo.m3u8 = jsObject.getString("m3u8");
					mCurRecordInfo.recordId = jsObject.getString("id");
					RecordFloatWindowService.uploader(mContext).finishUploadingTask(mContext, mCurRecordInfo);
				}else{
					RecordFloatWindowService.uploader(mContext).cancelUploadingTask(mContext, mCurRecordInfo);
					String reason = jsObject.getString("reason");
					UIHelper.makeToast(mContext, mContext.getResources().getString(IdentifierUtil.getStringId(mContext, "ccrecord__record_upload_failed"))+reason,Toast.LENGTH_LONG);
				}
			} catch (Exception e) {
				e.printStackTrace();
				RecordFloatWindowService.uploader(mContext).cancelUploadingTask(mContext, mCurRecordInfo);
				UIHelper.makeToast(mContext, mContext.getResources().getString(IdentifierUtil.getStringId(mContext, "ccrecord__record_upload_failed")),Toast.LENGTH_LONG);
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		// Runs instead of onPostExecute after cancel, so the uploader gets no pause, finish or
		// cancel call from this path.
		multipartContent = null;
		LogUtils.info("FileUpload", "onCancelled: ");
	}
	
	/**
	 * Pauses the entity first, then cancels through the task reference stored on the record.
	 */
	public void stop(){
		if(multipartContent != null){
			multipartContent.pause();
		}
		mCurRecordInfo.uploadTask.cancel(true);
		// The connection shutdown is posted to TaskWorker's handler rather than run on the calling
		// thread; it may run before or after doInBackground's own shutdown.
		TaskWorker.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if( httpClient != null)
				httpClient.getConnectionManager().shutdown();
				
			}
		});
		
	}
}
