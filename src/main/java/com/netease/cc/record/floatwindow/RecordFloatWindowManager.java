/*
 * Runs a floating recording bar that starts and stops screen capture. Below Android 5.0 it uses a
 * native recorder; from 5.0 on it launches RecordPrepareActivity and uses the shared
 * system-capture recorder. A lazily created singleton keeps mostly static state: the bar window,
 * the STATE, the elapsed seconds, one shared Timer and the current RecordInfo. Timer tasks only
 * post messages to a handler on the main looper, which ticks the clock, shrinks the bar or sends
 * feedback. showFloatWindow must run first, because it creates the handler, the buttons and the
 * wake lock. A recording gets a RecordInfo only through OnFinished, and stopRecord then keeps or
 * deletes that record depending on its length.
 */
package com.netease.cc.record.floatwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.cc.gamevideo.CCConfigMgr;
import com.netease.cc.gamevideo.CCNotificationMgr;
import com.netease.cc.gamevideo.CCRecorder;
import com.netease.cc.gamevideo.message.OnScreenCaptureListener;
import com.netease.cc.record.activity.RecordManageActivity;
import com.netease.cc.record.activity.RecordPrepareActivity;
import com.netease.cc.record.activity.SettingActivity;
import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.floatwindow.model.RecordInfo;
import com.netease.cc.record.http.AsyncHttpClient;
import com.netease.cc.record.http.AsyncHttpResponseHandler;
import com.netease.cc.record.service.RecordFloatWindowService;
import com.netease.cc.record.util.EscapeUtil;
import com.netease.cc.record.util.FileUtil;
import com.netease.cc.record.util.IdentifierUtil;
import com.netease.cc.record.util.LogUtils;
import com.netease.cc.record.util.StringUtil;
import com.netease.cc.record.util.UIHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 录屏浮动窗体的管理类. 包括5.0以下机器的录制. 以及5.0以上系统提供的录制接口(录制使用录屏SDK)
 */
@SuppressLint("SdCardPath")
public class RecordFloatWindowManager implements View.OnClickListener, OnScreenCaptureListener {

    /**
     * Tag passed to newWakeLock for the full wake lock held during a recording.
     */
    private static final String WAKE_LOCK_TAG = "RecordFloatWindowManger";

    // 录制状态
    public enum STATE {
        STOPPED, PAUSED, RECORDING;
    }

    private static RecordFloatWindowManager mInstance = null;
    private static RecordFloatBarWindow mFloatBarWindow = null;
    /**
     * Counts consecutive presses of the remove button. Pressing any other bar button resets it to
     * 0, and so does removeFloatWindow. A second consecutive press stops the service.
     */
    public static int CancelClickCount = 0;

    private static STATE mRecordState = STATE.STOPPED;
    /**
     * Incremented once per tick. stopRecord treats a value under 3 as too short to keep.
     */
    private static int recordSeconds = 0;
    /**
     * Delay in milliseconds (5000) between showing the bar and ShrinkTask posting SHRINK.
     */
    private final static int mShrinkWaitTime = 5 * 1000;

    private static UpdateRecordTimeTask mUpdateRecordTimeTask = null;
    /**
     * One Timer runs both the clock task and the shrink task. removeFloatWindow cancels it and
     * sets it to null, and getInstance recreates it, because a cancelled java.util.Timer rejects
     * new schedules.
     */
    private static Timer mTimer = null;
    private static ShrinkTask mShrinkTask = null;

    /**
     * Created once in getInstance and reused for every recording below 5.0.
     */
    private static CCRecorder mCCRecorder; // 5.0以下系统使用的录制器
    /**
     * Directory of the current recording, reused by captrue as the target of the cover capture.
     */
    private String mCaptruePath;

    /**
     * Origin of the cover-capture rectangle; captrue computes its width and height from the
     * display size.
     */
    private static final int CAPTRUE_X = 0, CAPTRUE_Y = 0;
    private static final int CAPTRUE_W = 160, CAPTRUE_H = 120;

    /**
     * Cleared when a recording starts and again at the end of stopRecord, and set only by
     * OnFinished. Non-null means the recorder has reported a finished file.
     */
    private static RecordInfo mCurRecordInfo = null;
    /**
     * Bound to the main looper in initVariables, so it exists only after the first
     * showFloatWindow.
     */
    private Handler mHandler = null;
    /**
     * Holds the application context, so the static singleton never retains the activity that
     * called showFloatWindow.
     */
    private Context mContext = null;
    /**
     * Set just before RecordPrepareActivity is launched, and cleared by OnFinished or stopRecord.
     * While it is set, a second start does not launch the activity again, and the stop button
     * stays disabled.
     */
    private boolean isRecord5Prepareing = false; // 是否5.0以上录屏准备中

    // 悬浮按钮
    private RelativeLayout mRecordTitle;
    private ImageButton mUploadBtn;
    private ImageButton mStopBtn;
    private ImageButton mRecordBtn;
    private ImageButton mRemoveBtn;
    private ImageButton mSettingBtn;
    private TextView mRecordTimeText;

    /**
     * Stored as "yyyy-MM-dd HH:mm:ss" and reused for the file name and for the RecordInfo date and
     * title.
     */
    private String mRecordTime = ""; // 录制开始的时间

    /**
     * Created in showFloatWindow; keepScreenOn acquires it and recoverScreenSetting releases it.
     */
    private PowerManager.WakeLock mWakeLock = null; // 让屏幕持续保持唤醒状态

    static {
        // Runs once when the class loads, so the native library is loaded before any recorder is
        // created.
        CCRecordConfig.loadCCVideoSo();// 加载so库
    }

    /**
     * Private, so the only instance comes from getInstance.
     */
    private RecordFloatWindowManager() {
        super();
    }

    /**
     * Besides the singleton, this also recreates the Timer and the recorder when they are null.
     * After removeFloatWindow, get the instance here again before showFloatWindow schedules the
     * shrink task.
     */
    public static RecordFloatWindowManager getInstance() {
        if (mInstance == null)
            mInstance = new RecordFloatWindowManager();
        if (mTimer == null)
            mTimer = new Timer();
        if (mCCRecorder == null)
            mCCRecorder = new CCRecorder();

        return mInstance;
    }

    private void initVariables() {
        // Messages posted from the Timer thread are handled on the UI thread through this handler.
        mHandler = new FloatWindowManagerHandler(mContext.getMainLooper());
    }

    private void initView() {
        // Views are looked up by resource names resolved at runtime. The title and the five
        // buttons all route clicks to onClick; the time text is display only.
        if (mFloatBarWindow != null) {
            mRecordTitle = (RelativeLayout) mFloatBarWindow.findViewById(IdentifierUtil
                    .getViewId(mContext, "ccrecord__layout_float_record_title"));
            mUploadBtn = (ImageButton) mFloatBarWindow.findViewById(IdentifierUtil
                    .getViewId(mContext, "ccrecord__uploadBtn"));
            mStopBtn = (ImageButton) mFloatBarWindow.findViewById(IdentifierUtil
                    .getViewId(mContext, "ccrecord__stopBtn"));
            mRecordBtn = (ImageButton) mFloatBarWindow.findViewById(IdentifierUtil
                    .getViewId(mContext, "ccrecord__recordBtn"));
            mRemoveBtn = (ImageButton) mFloatBarWindow.findViewById(IdentifierUtil
                    .getViewId(mContext, "ccrecord__removeBtn"));
            mSettingBtn = (ImageButton) mFloatBarWindow.findViewById(IdentifierUtil
                    .getViewId(mContext, "ccrecord__settingBtn"));
            mRecordTimeText = (TextView) mFloatBarWindow.findViewById(IdentifierUtil
                    .getViewId(mContext, "ccrecord__record_time_text"));
            mRecordTitle.setOnClickListener(this);
            mUploadBtn.setOnClickListener(this);
            mStopBtn.setOnClickListener(this);
            mRecordBtn.setOnClickListener(this);
            mSettingBtn.setOnClickListener(this);
            mRemoveBtn.setOnClickListener(this);
        }
    }

    /** 显示浮窗 */
    public void showFloatWindow(Context context) {
        // Only the first call, or the first call after removeFloatWindow, builds the window,
        // handler, view bindings and wake lock. Later calls just show the bar again.
        if (mFloatBarWindow == null) {
            mContext = context.getApplicationContext();
            this.initVariables();
            mFloatBarWindow = new RecordFloatBarWindow(mContext);
            this.initView();

            PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK keeps the screen fully on. It is only created here; it is acquired
            // when a recording starts.
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, WAKE_LOCK_TAG);
        }
        mFloatBarWindow.show();
        // Every show restarts the 5-second countdown to auto-shrink.
        startScheduleShrink();
    }

    /** 隐藏浮窗 */
    public void hideFloatWindow() {
        // Hiding during a recording first stops it as a normal stop. The window stays allocated,
        // so showFloatWindow can make it visible again.
        if (this.isFloatWindowShowing()) {
            if (mRecordState == STATE.RECORDING)
                stopRecord(false);
            mFloatBarWindow.setVisibility(View.GONE);
        }
    }

    /**
     * 移除浮窗
     */
    public void removeFloatWindow() {
        // Cancelling the timer drops both the clock task and the shrink task. Nulling the window
        // makes the next show rebuild it.
        if (mFloatBarWindow != null) {
            mTimer.cancel();
            mTimer = null;
            mFloatBarWindow.remove();
            mFloatBarWindow = null;
            CancelClickCount = 0;
        }
    }

    public boolean isFloatWindowShowing() {
        return mFloatBarWindow != null
                && mFloatBarWindow.getVisibility() == View.VISIBLE;
    }

    /** 启动录制 */
    @SuppressLint("SimpleDateFormat")
    private void startRecord() {
        // Clearing the old info first means only this run's OnFinished can supply a record for
        // stopRecord to keep.
        mCurRecordInfo = null;

        // Without an SD card the method only shows a toast and leaves the state unchanged.
        if (FileUtil.isSDCardExist()) {
            // Setup runs only from STOPPED. From any other state the method just sets RECORDING
            // below.
            if (mRecordState == STATE.STOPPED) {
                this.keepScreenOn(); // 屏幕保持唤醒状态
                // Settings, upload and remove are disabled until stopRecord re-enables them, and
                // the clock display restarts at 00:00.
                if (mFloatBarWindow != null) {
                    mRecordBtn.setVisibility(View.GONE);
                    mStopBtn.setVisibility(View.VISIBLE);
                    mSettingBtn.setEnabled(false);
                    mUploadBtn.setEnabled(false);
                    mRemoveBtn.setEnabled(false);
                    mRecordTitle.setBackgroundResource(IdentifierUtil
                            .getDrawableId(mContext, "ccrecord__icon_float_recording"));
                    mRecordTimeText.setVisibility(View.VISIBLE);
                    recordSeconds = 0;
                    mRecordTimeText.setText("00:00");
                }

                // 以录制开始时间作为文件名
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // The same timestamp becomes the file name and, later, the date and title in
                // OnFinished.
                mRecordTime = sdf.format(new Date());
                // Spaces become underscores and colons become hyphens, so "yyyy-MM-dd HH:mm:ss"
                // turns into "yyyy-MM-dd_HH-mm-ss".
                String fileName = mRecordTime.replace(" ", "_").replace(":", "-");

                // The fixed directory is used only if it already exists as a directory. Otherwise
                // the app cache directory is used and created if missing.
                String directory = "/sdcard/ccvoice/sdkrecord";
                File dir = new File(directory);
                if (!dir.isDirectory() || !dir.exists()) {
                    directory = AppConstants.DIRECTORY + AppConstants.CACHE_SDK_RECORD_DIRECTORY;
                    dir = new File(directory);
                    if (!dir.isDirectory() || !dir.exists())
                        dir.mkdirs();
                }
                // Resolved to an absolute path so both recorder paths receive a full location.
                directory = dir.getAbsolutePath();

                // Below 5.0 the clock starts at once, and the native recorder gets the directory
                // and the name separately. From 5.0 on, a single joined path goes to the prepare
                // activity, and the clock stays stopped while the flag marks preparation.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    this.startUpdateTime();
                    this.startOldRecord(directory, fileName);
                } else if (!isRecord5Prepareing) {
                    // 5.0以上录屏准备期间不计时
                    this.stopUpdateTime();
                    isRecord5Prepareing = true;
                    // Stays disabled until OnFinished or stopRecord enables it again.
                    mStopBtn.setEnabled(false);
                    this.startNewRecord(directory + "/" + fileName);
                }
            }
            // Set even when the state was not STOPPED, as long as an SD card exists.
            mRecordState = STATE.RECORDING;
        } else {
            UIHelper.makeToast(mContext, mContext.getResources()
                    .getString(IdentifierUtil.getStringId(mContext, "ccrecord__toast_no_sd_card")),
                    Toast.LENGTH_LONG);
        }
    }

    /**
     * NEW_TASK is required because the activity is started from the application context rather
     * than from an activity.
     */
    private void startNewRecord(String file) {
        Intent intent = new Intent(mContext, RecordPrepareActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(AppConstants.INTENT_KEY_MOVIE_PATH, file);
        mContext.startActivity(intent);
    }

    private void startOldRecord(String directory, String fileName) {
        // Remembered so captrue can write the cover image beside the video.
        mCaptruePath = directory;
        mCCRecorder.SetAudioSource(CCRecordConfig.getRecordAudioSrc(mContext)); // 设置音频源
        mCCRecorder.SetFilePath(directory);
        mCCRecorder.SetFileName(fileName);
        CCNotificationMgr.setScreenCaptureListener(this); // 设置录制监听
        mCCRecorder.SetVideoQuality(CCRecordConfig.getSharpness(mContext));
        // A custom FPS is applied only when that setting is shown and its value is positive;
        // otherwise the recorder keeps its own default.
        if (CCRecordConfig.isShowVideoFPSSetting(mContext) && CCRecordConfig.getVideoFPS(mContext) > 0)
            mCCRecorder.SetVideoFPS(CCRecordConfig.getVideoFPS(mContext));
        int codecModel = CCRecordConfig.getVideoCodecMode(mContext);
        mCCRecorder.SetCodecMode(codecModel); // 设置编码器

        // 默认的so库目录
        String libCCMixerPath = mContext.getFilesDir().getParent() + "/lib";
        // 默认的编解码服务路径
        String codecSvrPath = mContext.getFilesDir() + "/cccodecsvr";
        // If loadConfig returns null, both default paths are kept.
        Properties prop = FileUtil.loadConfig(AppConstants.NETWORK_PROPERTIES_PATH + "/"
                + AppConstants.NETWORK_PROPERTIES_FILENAME);
        if (prop != null) {
            if (prop.containsKey("LIBCCMIXER_PATH")
                    && StringUtil.isNotNullOrEmpty(prop.getProperty("LIBCCMIXER_PATH")))
                libCCMixerPath = prop.getProperty("LIBCCMIXER_PATH");
            if (prop.containsKey("CCCODEC_PATH")
                    && StringUtil.isNotNullOrEmpty(prop.getProperty("CCCODEC_PATH")))
                codecSvrPath = prop.getProperty("CCCODEC_PATH");
        }
        // Both paths are set on the recorder class before Start is called.
        CCRecorder.SetLibPath(libCCMixerPath); // 设置调库路径
        CCRecorder.SetCodecPath(codecSvrPath); // 设置编解码服务路径
        mCCRecorder.Start();// 开始录屏
        // The cover capture is requested right after recording begins.
        this.captrue(); // 截取屏幕最新的内容
    }

    /** 截屏的当前状态，作为录制文件的封面 */
    private void captrue() {
        // 获取屏幕数据
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // The capture rectangle targets a 4:3 box (rate 0.75). On a 1080x1920 portrait screen it
        // gives w=1080 and h=810. On a 1920x1080 landscape screen, 1920*0.75=1440 exceeds 1080, so
        // h=1080 and w=1440. On 1200x1000, 900 fits within 1000, so w=1200 and h=900.
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        int x = CAPTRUE_X, y = CAPTRUE_Y;
        int w = 0, h = 0;

        // 计算截取位置
        float desHWRate = 3.0f / 4.0f;
        float curWHRate = (float) screenWidth / screenHeight;

        if (screenHeight >= screenWidth) {// 竖屏的情况
            w = screenWidth;
            h = (int) (screenWidth * desHWRate);
        } else {// 横屏的情况
            if (curWHRate > desHWRate) {
                if (screenWidth * desHWRate > screenHeight) {
                    h = screenHeight;
                    w = (int) (screenHeight / desHWRate);
                } else {
                    w = screenWidth;
                    h = (int) (screenWidth * desHWRate);
                }
            } else {
                if (screenHeight / desHWRate > screenWidth) {
                    w = screenWidth;
                    h = (int) (screenWidth * desHWRate);
                } else {
                    h = screenHeight;
                    w = (int) (screenHeight / desHWRate);
                }
            }
        }

        // 截图
        mCCRecorder.PostCaptrue(mCaptruePath, x, y, w, h, 1000);
    }

    /**
     * 停止录制
     * @param isRecord5Failed 只针对录屏5.0以上版本有效，是否录制失败
     */
    public void stopRecord(boolean isRecord5Failed) {
        // Does nothing unless RECORDING, so repeated calls from the stop button, tick or
        // hideFloatWindow have no further effect.
        if (mRecordState == STATE.RECORDING) {
            mRecordState = STATE.STOPPED;
            // The wake lock is released before either recorder is stopped.
            this.recoverScreenSetting(); // 恢复屏幕状态设置
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mCCRecorder.Stop(); // 停止录屏
                this.stopUpdateTime();
            } else {
                // From 5.0 on, the shared screen_record recorder is stopped instead, and the
                // preparing flag and the stop button are reset.
                com.netease.cc.screen_record.CCRecorder.SharedCCRecorder().Stop();
                isRecord5Prepareing = false;
                mStopBtn.setEnabled(true);
            }

            if (mFloatBarWindow != null) {
                mRecordTitle.setBackgroundResource(IdentifierUtil
                        .getDrawableId(mContext, "ccrecord__icon_float_record"));
                mStopBtn.setVisibility(View.GONE);
                mRecordBtn.setVisibility(View.VISIBLE);
                mSettingBtn.setEnabled(true);
                mUploadBtn.setEnabled(true);
                mRemoveBtn.setEnabled(true);
                mRecordTimeText.setVisibility(View.GONE);
            }

            // The file is kept only when at least 3 seconds were counted and OnFinished supplied a
            // record. Its size is then updated in the store, and feedback is posted 2000 ms later
            // through the handler.
            if (recordSeconds >= 3 && mCurRecordInfo != null) {
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(
                                IdentifierUtil.getStringId(mContext, "ccrecord__toast_stop_record")),
                        Toast.LENGTH_SHORT
                ).show(); // 录制结束
                RecordFloatWindowService
                        .updater(mContext)
                        .updateSize(mContext, mCurRecordInfo); // 更新录制文件的大小
                mHandler.sendEmptyMessageDelayed(
                        FloatWindowManagerHandler.POST_RECORD_FEEKBACK,
                        2000); // 延迟2秒提交反馈数据
            } else {// 删除录制内容
                // A discarded file gets one of three toasts. A 5.0 failure shows the fail toast.
                // Under 3 seconds shows the cancel toast. 3 seconds or more without a record also
                // shows the fail toast. Any pending shrink is cancelled, and an existing record is
                // deleted. For example, stopping at 2 seconds with a record present shows the
                // cancel toast and deletes the file.
                if (isRecord5Failed) {
                    Toast.makeText(
                            mContext,
                            mContext.getResources().getString(
                                    IdentifierUtil.getStringId(mContext, "ccrecord__record_fail")),
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    if (recordSeconds < 3) {
                        Toast.makeText(
                                mContext,
                                mContext.getResources()
                                        .getString(IdentifierUtil.getStringId(mContext, "ccrecord__cancel_record")),
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        Toast.makeText(
                                mContext,
                                mContext.getResources().getString(
                                        IdentifierUtil.getStringId(mContext, "ccrecord__record_fail")),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
                if (mShrinkTask != null)
                    mShrinkTask.cancel();
                if (mCurRecordInfo != null)
                    RecordFloatWindowService.updater(mContext).deleteRecord(mContext, mCurRecordInfo);
            }
            // Cleared so the next recording starts without a stale record.
            mCurRecordInfo = null;
        }
    }

    /** 录制完成之后，提交信息反馈*/
    private void postRecordFeekback() {
        // 录制完成通知
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // Builds space-separated key=value pairs from the config and the recorder statistics. The
        // pairs are escaped and sent as the content query parameter, with t set to the current
        // milliseconds.
        String content = "[CCSDKANDROID] gameid=" + CCRecordConfig.getGameId(mContext)
                + " enginetype=" + CCRecordConfig.getEngineType(mContext)
                + " quality=" + CCRecordConfig.getSharpness(mContext)
                + " urs=" + CCRecordConfig.getUserName(mContext)
                + " gameaccount=" + CCRecordConfig.getGameAccount(mContext)
                + " codec=" + CCRecordConfig.getVideoCodecMode(mContext)
                + " stat=" + CCConfigMgr.GetRecordStat()
                + " model=" + CCRecordConfig.getDeviceModel()
        ;
        String escapeContent = EscapeUtil.escape(content);
        LogUtils.info("postRecordFeekback", "content: " + content);

        String url = AppConstants.sdk_record_feekback_url + "?type=video&t=" + System.currentTimeMillis()
                + "&content=" + escapeContent;
        LogUtils.info("postRecordFeekback", url);

        // The response is only logged. A failure is logged through the error message, and nothing
        // is retried.
        httpClient.get(mContext, url, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error, String content) {
                LogUtils.info("postRecordFeekback", error.getMessage());
            }

            @Override
            public void onSuccess(int code, String content) {
                // The body is logged only for code 200 with a non-empty body.
                if (code == 200 && StringUtil.isNotNullOrEmpty(content)) {
                    LogUtils.info("postRecordFeekback", content);
                }
            }
        });
    }

    /** 定时器. 开始定时 */
    public void startUpdateTime() {
        // Requires showFloatWindow to have bound the time text and a live Timer. The clock resets
        // to 00:00, any earlier clock task is cancelled, and ticks then fire every 1000 ms after a
        // 1-second delay.
        recordSeconds = 0;
        mRecordTimeText.setText("00:00");

        this.stopUpdateTime();
        mUpdateRecordTimeTask = new UpdateRecordTimeTask();
        mTimer.schedule(mUpdateRecordTimeTask, 1000, 1000);
    }

    /** 停止计时 */
    private void stopUpdateTime() {
        // Only the clock task is cancelled; the Timer keeps running so the shrink task still
        // works.
        if (mUpdateRecordTimeTask != null && mTimer != null) {
            mUpdateRecordTimeTask.cancel();
            mUpdateRecordTimeTask = null;
        }
    }

    /** 定时任务更新界面 */
    public void tick() {
        // For example, 75 seconds gives min=1 and sec=15, which displays as "01:15".
        recordSeconds++;
        int min = recordSeconds / 60;
        int sec = recordSeconds - min * 60;
        String time = String.format("%02d:%02d", min, sec);
        mRecordTimeText.setText(time);

        // 5.0以下录屏，开始录制10秒后仍未收到完成通知，则终止录制
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                && recordSeconds > 10
                && mCurRecordInfo == null) {
            // Watchdog for the native path. At the eleventh tick with no OnFinished, this stops
            // the recording. stopRecord then finds 11 seconds with a null record and shows the
            // fail toast.
            this.stopRecord(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Button ids are resolved by resource name on each click and compared with the clicked
        // view's id.
        int i = v.getId();
        if (i == IdentifierUtil.getViewId(mContext, "ccrecord__uploadBtn")) {// 上传管理
            // The manage or settings activity opens only while the service flag is set, and the
            // flag is cleared before the launch.
            if (RecordFloatWindowService.getNeedFloatWindowFlag()) {
                RecordFloatWindowService
                        .setNeedFloatWindowFlag(false);
                Intent intent = new Intent(mContext, RecordManageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            CancelClickCount = 0;
        } else if (i == IdentifierUtil.getViewId(mContext, "ccrecord__settingBtn")) {// 录制设置
            if (RecordFloatWindowService.getNeedFloatWindowFlag()) {
                RecordFloatWindowService
                        .setNeedFloatWindowFlag(false);
                Intent intent = new Intent(mContext, SettingActivity.class);
                intent.putExtra(SettingActivity.INTENT_KEY_FROM, SettingActivity.INTENT_FROM_BAR);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            CancelClickCount = 0;
        } else if (i == IdentifierUtil.getViewId(mContext, "ccrecord__stopBtn")) {// 停止录制
            this.stopRecord(false);
            CancelClickCount = 0;
        } else if (i == IdentifierUtil.getViewId(mContext, "ccrecord__recordBtn")) {// 开始录制
            this.startRecord();
            CancelClickCount = 0;
        } else if (i == IdentifierUtil.getViewId(mContext, "ccrecord__layout_float_record_title")) {
            // 单击隐藏或打开
            if (mShrinkTask != null) {
                // Tapping the title cancels the pending auto-shrink and toggles the bar between
                // its two shapes.
                mShrinkTask.cancel();
                mShrinkTask = null;
            }
            if (mFloatBarWindow != null)
                mFloatBarWindow.toggleShape();
            CancelClickCount = 0;
        } else if (i == IdentifierUtil.getViewId(mContext, "ccrecord__removeBtn")) {// 关闭录屏
            // The first press only shows a warning toast. A second consecutive press stops
            // RecordFloatWindowService.
            CancelClickCount++;
            if (CancelClickCount > 1) {
                mContext.stopService(new Intent(mContext, RecordFloatWindowService.class));
            } else {
                UIHelper.makeToast(mContext, mContext.getResources()
                        .getString(IdentifierUtil.getStringId(mContext, "ccrecord__toast_cancel_float_window")),
                        Toast.LENGTH_SHORT);
            }
        }
    }

    private class UpdateRecordTimeTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, so it only posts TIMER_TICK instead of touching views.
            mHandler.obtainMessage(FloatWindowManagerHandler.TIMER_TICK).sendToTarget();
        }
    }

    public void startScheduleShrink() {
        // Cancels the old countdown first, so only one shrink task is pending at a time.
        this.stopScheduleShrink();
        mShrinkTask = new ShrinkTask();
        mTimer.schedule(mShrinkTask, mShrinkWaitTime);
    }

    public void stopScheduleShrink() {
        if (mShrinkTask != null) {
            mShrinkTask.cancel();
            mShrinkTask = null;
        }
    }

    // 自动缩短处理timer处理方法
    private class ShrinkTask extends TimerTask {
        @Override
        public void run() {
            // Posts SHRINK so the bar is shrunk on the main thread.
            mHandler.obtainMessage(FloatWindowManagerHandler.SHRINK).sendToTarget();
        }
    }

    /**
     * 录制完成通知
     */
    @SuppressLint("SimpleDateFormat")
	@Override
    public void OnFinished(String capturePath) {
        // Recorder callback when the file is written. Below 5.0 the video path comes from the
        // recorder, and capturePath is the cover image. From 5.0 on, capturePath is the video
        // itself, there is no cover, and the preparing state ends. In both cases the record is
        // stored immediately.
        LogUtils.fastLog("OnFinished: " + capturePath);

        RecordInfo record = new RecordInfo();
        record.date = mRecordTime;
        record.title = mRecordTime + "录制";
        record.url = "";

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            record.savePath = mCCRecorder.GetVideoFileName();
            record.captruePath = capturePath;
        } else {
            record.savePath = capturePath;
            record.captruePath = "";
            isRecord5Prepareing = false;
            mStopBtn.setEnabled(true);
        }
        // Kept so stopRecord's 3-second check can decide whether this record survives or is
        // deleted.
        mCurRecordInfo = record;

        // 录制完成之后，把记录添加到数据库
        RecordFloatWindowService.updater(mContext).addNewRecord(mContext, record);
    }

    /**
     * An inner class, so handled messages can call tick and postRecordFeekback on the outer
     * instance.
     */
    public class FloatWindowManagerHandler extends Handler {
        public static final int TIMER_TICK = 1000;
        public static final int SHRINK = 1001;// 缩短浮窗
        public static final int POST_RECORD_FEEKBACK = 1002;// 录制完成反馈

        public FloatWindowManagerHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMER_TICK:
                    RecordFloatWindowManager.this.tick();
                    break;
                case SHRINK:
                    if (mFloatBarWindow != null) {
                        mFloatBarWindow.shrink();
                    }
                    break;
                case POST_RECORD_FEEKBACK:
                    RecordFloatWindowManager.this.postRecordFeekback();
                    break;
                default:
                    break;
            }
            // The base Handler call runs after every case, including unknown codes.
            super.handleMessage(msg);
        }
    }

    private void keepScreenOn() {
        // Acquired only if showFloatWindow created the lock.
        if (mWakeLock != null)
            mWakeLock.acquire();
    }

    /** 设置允许锁屏 */
    private void recoverScreenSetting() {
        // Released at the start of stopRecord, pairing with the acquire in startRecord.
        if (mWakeLock != null)
            mWakeLock.release();
    }

    /**
     * Static, so callers can check the state without an instance.
     */
    public static STATE getRecordState() {
        return mRecordState;
    }

    /**
     * Changes the state directly without touching the recorder or the buttons. stopRecord acts
     * only when the state is RECORDING.
     */
    public static void setRecordState(STATE recordState) {
        RecordFloatWindowManager.mRecordState = recordState;
    }
}
