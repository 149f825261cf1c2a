/*
 * Background service that shows the recording float window while the need flag is set and this
 * app's process is in the foreground, and hides it otherwise; it also holds the shared
 * RecordUpdater and RecordUploader instances. Each start command re-enables the flag, starts a 300
 * ms timer whose task posts show or hide runnables to the main-thread handler, copies a codec tool
 * library into the files directory, and posts device details to a server whose reply stores codec
 * and level settings. Static flags let other code turn the window off or ask the service to stop
 * on the next tick. A broadcast receiver forwards new-record results to the float window manager,
 * and onDestroy releases the window, timer, shared instances and receiver.
 */
package com.netease.cc.record.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.netease.cc.CCRecordManager;
import com.netease.cc.gamevideo.CCConfigMgr;
import com.netease.cc.record.RecordUpdater;
import com.netease.cc.record.RecordUploader;
import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.floatwindow.RecordFloatWindowManager;
import com.netease.cc.record.http.AsyncHttpClient;
import com.netease.cc.record.http.AsyncHttpResponseHandler;
import com.netease.cc.record.http.RequestParams;
import com.netease.cc.record.listener.FloatWindowStateListener;
import com.netease.cc.record.util.LogUtils;
import com.netease.cc.record.util.MemoryUtil;
import com.netease.cc.record.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: 录制工具
 */
public class RecordFloatWindowService extends Service {

	/**
	 * Process-wide instances created lazily by updater() and uploader() and set back to null in
	 * onDestroy, so the first call after a destroy builds fresh ones.
	 */
	private static RecordUpdater sUpdater = null;
	private static RecordUploader sUploader = null;
	/**
	 * Non-null while RefreshTask is scheduled, which keeps startRefresh from scheduling a second
	 * timer.
	 */
	private Timer mTimer = null;
	/**
	 * When false the refresh task hides the window; set to true on every start command and to
	 * false in onDestroy.
	 */
	private static boolean sNeedFlag = true;
	/**
	 * Set from outside to make the next refresh tick stop the service; the tick clears it after
	 * calling stopSelf.
	 */
	private static boolean sRemoveFlag = false;
	/**
	 * Created when the service is constructed on the main thread, so runnables posted from timer
	 * ticks run on the main thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The context is used only when the instance is first created; later callers get the same
	 * updater whatever context they pass, until onDestroy clears it.
	 */
	public static RecordUpdater updater(Context context) {
		if (sUpdater == null) {
			sUpdater = new RecordUpdater(context);
		}
		return sUpdater;
	}

	/**
	 * The context argument is not used; the uploader is created on the first call and reused.
	 */
	public static RecordUploader uploader(Context context) {
		if (sUploader == null) {
			sUploader = new RecordUploader();
		}
		return sUploader;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		updater(this);
		registerReceiver();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Re-enables the window on every start, even if setNeedFloatWindowFlag(false) was called
		// before.
		sNeedFlag = true;
		startRefresh();
		chechRecordToolsFile(this);
		postDeviceParams();
		// If the system kills the service it restarts it and redelivers the last intent.
		return START_REDELIVER_INTENT;
	}

	private void registerReceiver() {
		// From API 33 a runtime receiver must declare whether it is exported; NOT_EXPORTED keeps
		// other apps from delivering this broadcast. Below Lollipop no receiver is registered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(mNewRecordReceiver, new IntentFilter(AppConstants.INTENT_NEW_RECORD), RECEIVER_NOT_EXPORTED);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			registerReceiver(mNewRecordReceiver, new IntentFilter(AppConstants.INTENT_NEW_RECORD));
		}
	}

	private void unregisterReceiver() {
		// Uses the same SDK bound as registration, so unregistering is attempted only where a
		// receiver was registered.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			unregisterReceiver(mNewRecordReceiver);
		}
	}

	private AsyncHttpResponseHandler mResponseHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(Throwable error, String content) {
			LogUtils.info("mResponseHandler", error.getMessage());

		}

		@Override
		public void onSuccess(int statusCode, String content) {
			LogUtils.info("postDeviceParams", content);
			// Only a 200 reply with a non-empty body is parsed; anything else is just logged.
			if (statusCode == 200 && StringUtil.isNotNullOrEmpty(content)) {
				try {
					JSONObject response = new JSONObject(content);
					int code = (Integer) response.get("code");
					// Code 0 means the param object carries settings; other codes leave the stored
					// settings unchanged.
					if (code == 0) {
						JSONObject jsObj = response.getJSONObject("param");
						int codecMode;
						boolean disable_hardcodec;
						// Codec settings are written only when CCRecordConfig reports
						// codec-capable SDK support. A positive disable_hardcodec stores mode 0
						// with the flag false; zero, a negative value or a missing key stores mode
						// 1 with the flag true.
						if (CCRecordConfig.isVideoCodecSdkVersion()){
							if(jsObj.has("disable_hardcodec")){
								int hardcodec = jsObj.getInt("disable_hardcodec");
								if(hardcodec > 0){
									codecMode = 0;
									disable_hardcodec = false;
								}else{
									codecMode = 1;
									disable_hardcodec = true;
								}
							}else{
								codecMode = 1;
								disable_hardcodec = true;
							}
								CCRecordConfig.saveVideoCodecMode(RecordFloatWindowService.this, codecMode);
								CCRecordConfig.setDisableHardcodec(RecordFloatWindowService.this, disable_hardcodec);
						}
						// The record level changes only when the server sends one; otherwise the
						// stored level stays.
						if (jsObj.has("level")) {
							int level = jsObj.getInt("level");
							CCRecordConfig.setRecordLevel(RecordFloatWindowService.this, level);
						}
					}
				} catch (JSONException e) {
					// Malformed JSON or a missing param object is logged and leaves the settings
					// as they were.
					LogUtils.info("mResponseHandler", e.getMessage());
				}
			}
		}
	};
	
	private void postDeviceParams(){
		AsyncHttpClient httpClient = new AsyncHttpClient();
		Map<String, String> data = new HashMap<String, String>();
		CCRecordConfig.loadCCVideoSo();
		String cpu =CCConfigMgr.GetDeviceCPU();
		String gpu = CCConfigMgr.GetDeviceGPU();
		String sys = Build.VERSION.RELEASE;
		String totalMemory = MemoryUtil.getTotalMemory(this);
		
		int gameId = CCRecordConfig.getGameId(this);
		int engineType = CCRecordConfig.getEngineType(this);
		String model = CCRecordConfig.getDeviceModel();
		
		data.put("cpu", cpu);
		data.put("gpu", gpu);
		data.put("sys", sys);
		data.put("ram", totalMemory);
		// Numeric ids are sent as decimal strings, e.g. game id 12 becomes "12".
		data.put("gametype", ""+gameId);
		data.put("enginetype", ""+engineType);
		data.put("sdkversion", CCRecordManager.VERSION);
		data.put("model",model);

		RequestParams params = new RequestParams(data);
		// Asynchronous; the reply is handled later by mResponseHandler, which stores codec mode,
		// hardware-codec flag and record level.
		httpClient.post(this, AppConstants.sdk_record_device_param_url, params, mResponseHandler);
	}

	public static void chechRecordToolsFile(Context context) {
		// Looks in the lib folder next to the app's files directory.
		String soPath = context.getFilesDir().getParent() + "/lib";
		String toolFileName;
		// Below Lollipop the older library name is used; later versions use the name ending in 5.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			toolFileName = "libcccodecsvr.so";
		}else {
			toolFileName = "libcccodecsvr5.so";
		}
		File toolFile = new File(soPath, toolFileName);
		// If the library is absent nothing is copied and any earlier copy stays.
		if (toolFile.exists()) {
			String newFileName = "cccodecsvr";
			copyFile(context, toolFile, newFileName);
		}
	}

	private static void copyFile(Context context, File toolFile,String newFileName) {
		try {
			String savePath = context.getFilesDir().getPath();
			String path = savePath + "/" + newFileName;
			File dir = new File(savePath);
			if (!dir.exists()) {
				dir.mkdir();
			}
			File file = new File(path);
			// FileOutputStream truncates an existing file, so each run writes a fresh copy.
			FileOutputStream fos = new FileOutputStream(file);
			InputStream is = new FileInputStream(toolFile);
			byte[] buffer = new byte[1024];
			// Copies in 1 KB chunks until read returns -1 at end of file.
			while (true) {
				int len = is.read(buffer);
				if (len == -1) {
					break;
				}
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			
		} catch (IOException e) {
			LogUtils.error("RecordFloatWindowService", e.getMessage(), e);
		}
	}

	private void startRefresh() {
		// The null check keeps repeated start commands from stacking timers.
		if (mTimer == null) {
			mTimer = new Timer();
			// First tick after 300 ms, then every 300 ms, on the Timer's own thread.
			mTimer.schedule(new RefreshTask(), 300, 300);
		}
	}

	private void stopRefresh() {
		if (mTimer != null) {
			mTimer.cancel();
			// Nulled so a later startRefresh schedules a new timer, since a cancelled Timer cannot
			// take new tasks.
			mTimer = null;
		}
	}

	@Override
	public void onDestroy() {
		RecordFloatWindowManager.getInstance().hideFloatWindow();
		// Cancelling the timer stops RefreshTask from posting further show or hide work during
		// teardown.
		stopRefresh();
		LogUtils.info("stopService", "stopRefresh");
		if (sUploader != null) {
			sUploader.destroy(this);
			sUploader = null;
		}
		if (sUpdater != null) {
			sUpdater.destroy();
			sUpdater = null;
		}
		// Cleared so getNeedFloatWindowFlag reports false once the service is gone.
		sNeedFlag = false;
		RecordFloatWindowManager.getInstance().removeFloatWindow();
		// The listener hears false here even if a refresh tick had already hidden the window.
		FloatWindowStateListener stateListener =CCRecordManager.getFloatWindowStateListener();
		if (stateListener!=null) {
			stateListener.onStateChange(false);
		}
		unregisterReceiver();
		super.onDestroy();
	}

	/**
	 * Runs on the Timer thread, so window changes are posted to mHandler rather than made here. A
	 * pending remove request takes priority over show or hide in the same tick.
	 */
	public class RefreshTask extends TimerTask {
		@Override
		public void run() {
			RecordFloatWindowManager fwManager = RecordFloatWindowManager.getInstance();
			if (sRemoveFlag) {
				// stopSelf leads to onDestroy, which cancels this timer.
				stopSelf();
				sRemoveFlag = false;
			} else if (needShowFloatWindow() && !fwManager.isFloatWindowShowing()) {
				mHandler.post(showFloatWindowRunnable);
			} else if (!needShowFloatWindow() && fwManager.isFloatWindowShowing()) {
				mHandler.post(hideFloatWindowRunnable);
			}
		}
	}

	private Runnable showFloatWindowRunnable = new Runnable() {
		@Override
		public void run() {
			RecordFloatWindowManager fwManager = RecordFloatWindowManager.getInstance();
			// Comparing the state before and after means the listener hears true only on a real
			// hidden-to-shown change, so duplicate queued shows do not notify twice.
			boolean lastShowingFloatWindow = fwManager.isFloatWindowShowing();
			fwManager.showFloatWindow(getApplicationContext());
			boolean currentShowingFloatWindow = fwManager.isFloatWindowShowing();
			if (!lastShowingFloatWindow && currentShowingFloatWindow) {
				FloatWindowStateListener stateListener = CCRecordManager.getFloatWindowStateListener();
				if (stateListener != null) {
					stateListener.onStateChange(true);
				}
			}
		}
	};

	private Runnable hideFloatWindowRunnable = new Runnable() {
		@Override
		public void run() {
			// No listener call here; in this file the listener hears false only from onDestroy.
			RecordFloatWindowManager.getInstance().hideFloatWindow();
		}
	};

	private boolean needShowFloatWindow() {
		// Both must hold, so the flag alone does not show the window while the app is in the
		// background.
		return sNeedFlag && isForegroundRunning();
	}

	/**
	 * True when a running process named exactly like the package has foreground importance. A null
	 * process list gives false, and processes with a suffixed name do not match.
	 */
	public boolean isForegroundRunning() {
		boolean isRunningForeground = false;
		Context app = getApplicationContext();
		ActivityManager activityManager = (ActivityManager) app.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses != null) {
			String packageName = app.getPackageName();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
					isRunningForeground = true;
					break;
				}
			}
		}
		return isRunningForeground;
	}

	/**
	 * Picked up by the refresh task within about 300 ms; the next start command sets it back to
	 * true.
	 */
	public static void setNeedFloatWindowFlag(boolean need) {
		sNeedFlag = need;
	}
	
	public static boolean getNeedFloatWindowFlag(){
		return sNeedFlag;
	}

	/**
	 * Acted on by the next refresh tick, which stops the service and clears the flag.
	 */
	public static void setRemoveFlag(boolean remove) {
		sRemoveFlag = remove;
	}

	private final BroadcastReceiver mNewRecordReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || intent.getAction() == null) {
				return;
			}
			if (intent.getAction().equals(AppConstants.INTENT_NEW_RECORD)) {
				// A missing result extra counts as failure and stops the recording.
				if (intent.getBooleanExtra(AppConstants.INTENT_KEY_NEW_RECORD_RESULT, false)) {
					String moviePath = intent.getStringExtra(AppConstants.INTENT_KEY_MOVIE_PATH);
					// The movie path is handed over before the time display is restarted.
					RecordFloatWindowManager.getInstance().OnFinished(moviePath);
					RecordFloatWindowManager.getInstance().startUpdateTime();
				} else {
					RecordFloatWindowManager.getInstance().stopRecord(true);
				}
			}
		}

	};
}
