/*
 * Runs screen recording and screenshots through one shared native recorder object. Static methods
 * register the user, check the CPU ABI, start or stop the floating-window service and save
 * settings through CCRecordConfig, while the singleton instance runs a recording session. A
 * session opens with startRecord and closes with stopRecord. startRecord holds a full wake lock,
 * sets up the shared CCRecorder from stored settings and an optional properties file, then posts a
 * 4:3 screenshot whose callback fills the static mCurRecordInfo. stopRecord releases the lock,
 * stops the recorder and either deletes very short recordings or adds the file size, and init must
 * run first for the wake lock to exist.
 */
package com.netease.cc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.netease.cc.gamevideo.CCNotificationMgr;
import com.netease.cc.gamevideo.CCRecorder;
import com.netease.cc.gamevideo.message.OnScreenCaptureListener;
import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.floatwindow.RecordFloatWindowManager;
import com.netease.cc.record.floatwindow.model.RecordInfo;
import com.netease.cc.record.listener.CaptureListener;
import com.netease.cc.record.listener.FloatWindowStateListener;
import com.netease.cc.record.service.RecordFloatWindowService;
import com.netease.cc.record.util.FileUtil;
import com.netease.cc.record.util.IdentifierUtil;
import com.netease.cc.record.util.LogUtils;
import com.netease.cc.record.util.Md5;
import com.netease.cc.record.util.StringUtil;
import com.netease.cc.record.util.UIHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

/**
 * 录制管理类
 *
 */
@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
public class CCRecordManager {
    public final static String VERSION = "2.0.7";
	private static final String Tag = CCRecordManager.class.getSimpleName();

	// 表示录制引擎类型预留参数
	public static int EngineType = -1;
	// 表示用户是否已发起注册
	public static boolean registed = false;
	// 默认截图区域
	private final static int CAPTRUE_W = 160;
	private final static int CAPTRUE_H = 120;
	private final static int CAPTRUE_X = 0;
	private final static int CAPTRUE_Y = 0;
	private static final String WAKE_LOCK_TAG = "RecordFloatWindowManger";
	// Created in init and null until then, in which case keepScreenOn and recoverScreenSetting do
	// nothing.
	private PowerManager.WakeLock mWakeLock = null;

	/** 通用录制引擎类型 */
	public final static int GAME_UNKNOWN = 1;
	// Shared by static and instance methods, including the screenshot thread; created when the
	// class loads and replaceable through setCCRecorder.
	private static CCRecorder mCCRecorder = new CCRecorder();
	private static CCRecordManager mInstance = null;
	private static FloatWindowStateListener mFloatWindowStateListener = null;
	// Directory chosen by startRecord; captrue(Context) posts the session screenshot there.
	private String mCaptruePath;
	// Session start time in yyyy-MM-dd HH:mm:ss form; stopRecord parses it back to measure how
	// long the recording ran.
	private String mRecordTime = "";

	// Static so the anonymous screenshot listener in startRecord can fill it; cleared at each
	// start and by the short-recording cleanup in stopRecord.
	private static RecordInfo mCurRecordInfo = null;
	// 分享需要的信息
	public static final String INTENT_ACTION_SHARE_BY_GAME = "com.netease.cc.recordsdk.share";
	public static final String KEY_SHARE_GAME_ID = "gameId";
	public static final String KEY_SHARE_CONTENT = "shareContent";
	public static final String KEY_SHARE_TITLE = "shareTitle";
	public static final String KEY_SHARE_URL = "shareURL";
	public static final String KEY_SHARE_IMG_PATH = "imgPath";

	// 唯一入口
	public static CCRecordManager getInstance() {
		// Created on the first call; later calls return the same instance.
		if (mInstance == null) {
			mInstance = new CCRecordManager();
		}
		return mInstance;
	}

	private CCRecordManager() {

	}

	/**
	 * 开启悬浮窗服务
	 *
	 * @param ctx
	 * @param gameType
	 */
	public static void startService(Context ctx, int gameType) {
        // Only a successful regist sets this flag; without it a localized message looked up by
        // resource name is shown and no service is started.
        if(!registed){
            UIHelper.makeToast(
                    ctx,
                    ctx.getResources()
                            .getString(
                                    IdentifierUtil.getStringId(ctx,
                                            "ccrecord__unregist")),
                    Toast.LENGTH_LONG);
            return;
        }
        
		// On a device whose primary ABI is not ARM a different message is shown instead of
		// starting the service.
		if(!isARMCpu()){
			UIHelper.makeToast(
					ctx,
					ctx.getResources()
							.getString(
									IdentifierUtil.getStringId(ctx,
											"ccrecord__cpu_disable")),
					Toast.LENGTH_LONG);
			return;
		}

		// 先关闭
		stopService(ctx);
		// 开启
		Intent intent = new Intent(ctx, RecordFloatWindowService.class);
		// The stopService call just before makes the service start fresh even if it was already
		// running.
		ctx.startService(intent);
		// EngineType holds the game type stored by regist, or -1 if regist never succeeded.
		CCRecordConfig.setGameId(ctx, gameType);
		CCRecordConfig.setEngineType(ctx, EngineType);
	}
	
	/**
	 * 获取Cpu信息
	 */
	private static boolean isARMCpu(){
		// Only the primary ABI decides the result; CPU_ABI2 is just logged, so a primary "x86"
		// with a secondary "armeabi" returns false.
		String cpu_abi = android.os.Build.CPU_ABI;
		String cpu_abi2 = android.os.Build.CPU_ABI2;
		LogUtils.info(Tag, "cpu_abi: " + cpu_abi + "   cpu_abi2: " + cpu_abi2);
		
		// A substring test accepts both "armeabi" and "armeabi-v7a"; a null or empty ABI returns
		// false.
		if(StringUtil.isNotNullOrEmpty(cpu_abi))
			return cpu_abi.contains("armeabi");
		
		return false;
	}

	/**
	 * 关闭悬浮窗服务
	 *
	 * @param context
	 */
	public static void stopService(Context context) {
		Intent intent = new Intent(context, RecordFloatWindowService.class);
		context.stopService(intent);
	}

	/**
	 * 设置登录信息
	 *
	 * @param context
	 * @param account
	 *            账号
	 * @param pwd
	 *            密码,这里如果是明文，会自动转换为密文存储，如果传递密文，请确保密文规则与Md5一致
	 */
	public static void login(Context context, String account, String pwd) {
		// 保存游戏账号 退出时不删除
		CCRecordConfig.saveLoginState(context, false);
		CCRecordConfig.saveGameAccount(context, account);
		// The account is stored as given, while the password is hashed with Md5.encode unless it
		// is null or empty, in which case it is saved unchanged.
		if(!StringUtil.isNullOrEmpty(pwd))
			pwd = Md5.encode(pwd);
		CCRecordConfig.saveGamePwd(context, pwd);
	}

    /**
     * set the rule of record
     * @param isShowFPSSetting   显示fps的设置
     * @param defaultfps         默认的fps
     */
	public static void setVideoFPS(Context context, boolean isShowFPSSetting, int defaultfps){
        // Both values are saved; startRecord applies the FPS only when this setting is on and the
        // stored FPS is positive.
        CCRecordConfig.setShowVideoFPSSetting(context, isShowFPSSetting);
        CCRecordConfig.saveVideoFPS(context, defaultfps);
    }

	/**
	 * 注册录制
	 *
	 * @param account
	 *            账号
	 * @param pwd
	 *            密码
	 * @param gametype
	 *            注册游戏类型
	 * @return 返回当前是否可以使用录屏功能。
	 */
	public static boolean regist(final String account,
			final String pwd, int gametype) {
		// loadCCVideoSo runs before the recorder's Regist, and the registered flag and engine type
		// are set only on ARM, so startService refuses to start until this returns true.
		if (isARMCpu()) {
			CCRecordConfig.loadCCVideoSo();
			getCCRecorder().Regist(account, pwd, gametype);
			EngineType = gametype;
			registed = true;
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 返回录制容器
	 *
	 * @return
	 */
	public static CCRecorder getCCRecorder() {
		return mCCRecorder;
	}

	/**
	 * 设置录制容器,慎用
	 *
	 * @param ccRecorder
	 */
	public static void setCCRecorder(CCRecorder ccRecorder) {
		// Every later call in this class uses the new recorder, including the screenshot thread
		// and stopRecord.
		mCCRecorder = ccRecorder;
	}

	/**
	 * 初始化录制管理类
	 *
	 * @param context
	 */
	public void init(Context context) {
		// Creates, but does not acquire, a full wake lock; startRecord acquires it and stopRecord
		// releases it.
		RecordFloatWindowService.chechRecordToolsFile(context);
		mWakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE))
				.newWakeLock(
						PowerManager.FULL_WAKE_LOCK,
						WAKE_LOCK_TAG);
	}

	private void keepScreenOn() {
		if (null != mWakeLock)
			mWakeLock.acquire();
	}

	private void recoverScreenSetting() {
		if (null != mWakeLock)
			mWakeLock.release();
	}

	/**
	 * 调用录制，由悬浮窗调用，如果要在应用内调用，需要调用
	 * {@link com.netease.cc.CCRecordManager#regist(String, String, int) regis API} 进行注册
	 *
	 * @param context
	 * @return 返回录制状态
	 */
	public int startRecord(Context context) {
		// Returns -1001 before any state is changed when no SD card is present.
		if(!FileUtil.isSDCardExist()){
			//录制过程中需要向SD存储数据
			return -1001;
		}
		// 清除上次录制的数据
		mCurRecordInfo = null;
		// Released in stopRecord, which also runs when Start fails below.
		keepScreenOn();

		// 初始化录制需要的相关信息
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mRecordTime = format.format(new Date());
		// Spaces become underscores and colons become hyphens so the timestamp can serve as the
		// video file name.
		String title = mRecordTime.replace(" ", "_").replace(":", "-");

		File file;
		String temp = "/sdcard/ccvoice/sdkrecord";
		file = new File(temp);
		// The fixed sdcard path is used only if it already exists as a directory; otherwise the
		// configured cache directory is created as needed.
		if (!file.isDirectory() || !file.exists()) {
			temp = AppConstants.DIRECTORY + AppConstants.CACHE_SDK_RECORD_DIRECTORY;
			file = new File(temp);
			if (!file.isDirectory() || !file.exists())
				file.mkdirs();
		}
		temp = file.getAbsolutePath();
		mCaptruePath = temp;

		mCCRecorder.SetAudioSource(CCRecordConfig.getRecordAudioSrc(context));
		mCCRecorder.SetFilePath(temp);
		mCCRecorder.SetFileName(title);
		// Fires when the screenshot completes and builds the RecordInfo from the shared
		// mRecordTime and the recorder's current video file name; until then mCurRecordInfo stays
		// null.
		CCNotificationMgr.setScreenCaptureListener(new OnScreenCaptureListener() {
			@Override
			public void OnFinished(String pathName) {
				LogUtils.fastLog("OnFinished: " + pathName);
				RecordInfo info = new RecordInfo();
				info.captruePath = pathName;
				info.date = mRecordTime;
				info.title = mRecordTime + "录制";
				info.url = "";
				info.savePath = mCCRecorder.GetVideoFileName();
				mCurRecordInfo = info;
			}
		});

		mCCRecorder.SetVideoQuality(CCRecordConfig.getSharpness(context));
		// SetVideoFPS is called only when the FPS setting is on and the stored value is positive.
		if (CCRecordConfig.isShowVideoFPSSetting(context)
				&& CCRecordConfig.getVideoFPS(context) > 0){
			mCCRecorder.SetVideoFPS(CCRecordConfig.getVideoFPS(context));
		}

		int videoCodecMode = CCRecordConfig.getVideoCodecMode(context);
		mCCRecorder.SetCodecMode(videoCodecMode);
		
		// Default paths come from the app's files directory; a non-empty value in the properties
		// file overrides either one.
		String libPath = context.getFilesDir().getParent() + "/lib";
		String codecPath = context.getFilesDir() + "/cccodecsvr";
		//通过config读取路径
		Properties config = FileUtil.loadConfig(AppConstants.NETWORK_PROPERTIES_PATH + "/" + AppConstants.NETWORK_PROPERTIES_FILENAME);
		if(config != null){
			if(config.containsKey("LIBCCMIXER_PATH") && StringUtil.isNotNullOrEmpty(config.getProperty("LIBCCMIXER_PATH"))){
				libPath = config.getProperty("LIBCCMIXER_PATH");
			}
			if(config.containsKey("CCCODEC_PATH") && StringUtil.isNotNullOrEmpty(config.getProperty("CCCODEC_PATH"))){
				codecPath = config.getProperty("CCCODEC_PATH");
			}
		}
		
		// Both paths are set on the recorder class before Start is called.
		CCRecorder.SetLibPath(libPath);
		CCRecorder.SetCodecPath(codecPath);
		int startStatus = mCCRecorder.Start();
		// A non-negative status posts the screenshot; a negative one runs stopRecord to release
		// the wake lock and stop the recorder, and the status is returned either way.
		if (startStatus >= 0) {
			captrue(context);
		} else {
			stopRecord(context);
		}
		return startStatus;
	}

	/**
	 * 停止录制
	 *
	 * @param context
	 * @return 返回当前录制视频信息
	 */
	@SuppressLint("SimpleDateFormat")
	public RecordInfo stopRecord(Context context) {
		recoverScreenSetting();
		mCCRecorder.Stop();
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date recordTime = format.parse(mRecordTime);
			Date nowTime = new Date();
			// Whole seconds elapsed since mRecordTime, whose format drops milliseconds: started at
			// 10:00:00.900 and stopped at 10:00:03.100, the parsed start is 10:00:00, so time is 3
			// and the recording is kept.
			int time = (int) ((nowTime.getTime() - recordTime.getTime()) / 1000);
			// Recordings under 3 seconds have their video and screenshot deleted and the method
			// returns null; if the screenshot callback has not fired, nothing is deleted.
			if (time < 3) {
				if (mCurRecordInfo != null) {
					FileUtil.deleteFile(mCurRecordInfo.savePath);
					FileUtil.deleteFile(mCurRecordInfo.captruePath);
					mCurRecordInfo = null;
				}
			} else {
				if (mCurRecordInfo != null) {
					Toast.makeText(
							context,
							context.getResources()
									.getString(
											IdentifierUtil
													.getStringId(
															context,
															"ccrecord__toast_stop_record")),
							Toast.LENGTH_SHORT).show();
					// Size is filled in only when the saved path names an existing file.
					if(StringUtil.isNotNullOrEmpty(mCurRecordInfo.savePath)){
						File file = new File(mCurRecordInfo.savePath);
						if(file != null && file.isFile())
							mCurRecordInfo.size = file.length();
					}
				}
			}
		} catch (ParseException e) {
			LogUtils.error(Tag, "录像时间转换异常");
			// A start time that cannot be parsed returns null after the recorder has already been
			// stopped.
			return null;
		}
		return mCurRecordInfo;
	}

	/**
	 * 启动截屏
	 *
	 * @param context
	 */
	private void captrue(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int captrue_w = width;
		int captrue_h = height;
		float desHWRate = 0.75f;
		/**
		 * 截图按4:3比例截取，且不超出屏幕范围
		 */
		float curWHRate = ((float) width / height);
		// In portrait the full width is kept and height becomes three quarters of it, so 1080x1920
		// gives 1080x810.
		if (height >= width) {
			captrue_w = width;
			captrue_h = (int) (width * desHWRate);
		} else if (curWHRate > desHWRate) {
			if (width * desHWRate > height) {
				captrue_h = height;
				captrue_w = (int) (captrue_h / desHWRate);
			} else {
				captrue_w = width;
				captrue_h = (int) (captrue_w * desHWRate);
			}
		} else {
			if (height / desHWRate > width) {
				captrue_w = width;
				captrue_h = (int) (captrue_w * desHWRate);
			} else {
				captrue_h = height;
				captrue_w = (int) (captrue_h / desHWRate);
			}
		}

		// The region always starts at the top-left corner of the screen.
		mCCRecorder.PostCaptrue(mCaptruePath, CAPTRUE_X, CAPTRUE_Y, captrue_w,
				captrue_h, 1000);
	}

	/**
	 * 调用截屏，由悬浮窗调用，如果要在应用内调用，需要调用 {@link #regist(String,String,int)}
	 * API 进行注册
	 *
	 * @param context
	 * @param fileName
	 *            保存文件名
	 * @param listener  截屏完成回调
	 * @return 返回当前是否可以进行截屏
	 */
	public static boolean captrue(Context context, String fileName,
			final CaptureListener listener) {

		// Returns false only for a non-ARM device; otherwise true is returned at once, before the
		// screenshot has finished.
		if(!isARMCpu()){
			return false;
		}
		
		CCRecordConfig.loadCCVideoSo();
		
		String packageName = context.getPackageName();

		String temp = "/sdcard/ccvoice/sdkrecord";
		File file = new File(temp);
		if (!file.isDirectory() || !file.exists()) {
			temp = AppConstants.DIRECTORY + AppConstants.CACHE_SDK_RECORD_DIRECTORY;
			file = new File(temp);
			if (!file.isDirectory() || !file.exists())
				file.mkdirs();
		}
		temp = file.getAbsolutePath();
		// Each app gets its own subdirectory named after its package.
		file = new File(temp + "/" + packageName);
		if (!file.isDirectory() || !file.exists())
			file.mkdirs();
		String path = file.getAbsolutePath();
		// A null or empty name falls back to a fixed default file name, so repeated calls
		// overwrite the same file.
		fileName = StringUtil.isNullOrEmpty(fileName) ? "cantrue.jpg"
				: fileName;
		final String captruePath = path + "/" + fileName;
		// SendCaptrue runs on a new thread, so listener.onFinish is called off the caller's
		// thread: with the path on a non-negative code, with null otherwise.
		new Thread() {
			@Override
			public void run() {
				long start = System.currentTimeMillis();
				int code = mCCRecorder.SendCaptrue(captruePath, CAPTRUE_X,
						CAPTRUE_Y, 0, 0);
				long end = System.currentTimeMillis();
				LogUtils.info("Captrue", "Captrue code: " + code + " time: "
						+ (end - start));
				if (listener != null) {
					if (code >= 0)
						listener.onFinish(captruePath);
					else
						listener.onFinish(null);
				}
			}
		}.start();
		return true;
	}

	/**
	 * 当前没有录制的情况下，点击悬浮窗按钮触发的动作
	 *
	 * @return 这个接口返回FloatWindowStateListener，可以用来发送或者接收 由悬浮窗发送的录制或者截屏通知。
	 */
	public static FloatWindowStateListener getFloatWindowStateListener() {
		// Returns null until setFloatWindowStateListener has been called.
		return mFloatWindowStateListener;
	}

	/**
	 * 当前没有录制的情况下，点击悬浮窗按钮触发的动作
	 * @param floatWindowStateListener  用于触发开启录制和截屏的意图
	 */
	public static void setFloatWindowStateListener(
			FloatWindowStateListener floatWindowStateListener) {
		mFloatWindowStateListener = floatWindowStateListener;
	}

	public static void setShareByGame(Context context, boolean isShareByGame) {
		// Only saves the flag; this class does not read it.
		CCRecordConfig.saveShareByGame(context, isShareByGame);
	}

    /**
     * 返回当前录屏性能级别
     * 
     * @return
     */
    public static int getCCRecordPerformance(Context context) {
    	// Returns -200 on non-ARM devices before any stored level is read.
    	if(!isARMCpu()){
    		return -200;
    	}
        return CCRecordConfig.getRecordLevel(context);
    }

    /**
     * 当前录屏状态
     * @return
     */
	public static boolean isRecording(){
		// State comes from RecordFloatWindowManager, not from a session started here through
		// startRecord.
		if (RecordFloatWindowManager.getRecordState() == RecordFloatWindowManager.STATE.RECORDING) {
			return true;
		}else {
			return false;
		}
	}
	
	public static boolean isRecordMic(Context context){
		// True only while recording and when the stored audio source is 1, the same value
		// startRecord passes to SetAudioSource.
		if(isRecording() && CCRecordConfig.getRecordAudioSrc(context) == 1){
			return true;
		}else {
			return false;
		}
	}
}
