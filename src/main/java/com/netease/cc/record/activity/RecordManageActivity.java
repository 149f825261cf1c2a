/*
 * Shows the list of saved recordings and lets the user upload, pause, play, share, comment on and
 * swipe-to-delete them, and also log in or out. The list adapter, the count callbacks and record
 * edits all go through the updater returned by RecordFloatWindowService, and upload work goes
 * through its uploader. Clicks from rows and from header views go to one onClick that dispatches
 * on view id, and row touches go through onTouch to the swipe logic. Three fields carry state
 * between calls: mCurShareViewHolder runs from an upload click to the publish result,
 * mCurPlayingRecord runs from the mobile-network prompt to its dialog callback, and
 * mLastHScrollView holds the one row whose delete area is open.
 */
package com.netease.cc.record.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.cc.record.RecordUpdater;
import com.netease.cc.record.adapter.holder.RecordViewHolder;
import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.floatwindow.model.RecordInfo;
import com.netease.cc.record.floatwindow.util.FloatWindowUtil;
import com.netease.cc.record.http.AsyncHttpClient;
import com.netease.cc.record.http.AsyncHttpResponseHandler;
import com.netease.cc.record.http.RequestParams;
import com.netease.cc.record.service.RecordFloatWindowService;
import com.netease.cc.record.util.FileUtil;
import com.netease.cc.record.util.IdentifierUtil;
import com.netease.cc.record.util.LogUtils;
import com.netease.cc.record.util.NetWorkUtil;
import com.netease.cc.record.util.ShareUtil;
import com.netease.cc.record.util.StringUtil;
import com.netease.cc.record.util.UIHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for rows and header views, the touch listener for row scroll views,
 * the listener for its own alert dialogs and the list's scroll listener.
 */
public class RecordManageActivity extends BaseActivity implements OnClickListener, OnTouchListener,
    android.content.DialogInterface.OnClickListener, OnScrollListener {

  /**
   * What values mResponseHandler sends to mHandler to report the outcome of the silent login.
   */
  private static final int LOGIN_FAIL = -1;
  private static final int LOGIN_SUCCEED = 1;
  /**
   * Minimum leftward travel, in event pixels, that a row swipe needs to open its delete area.
   */
  private static final int DELETE_SLIDE_PRECISION = 50;
  /**
   * Throttle window in nanoseconds, compared with System.nanoTime differences: 500 * 1000 * 1000
   * ns = 0.5 s.
   */
  private static long sTimeInterval = 500 * 1000 * 1000;

  private float mDownX;
  private ListView mRecordList;
  private int mListWidth;
  private RelativeLayout mLoginLayout;
  private TextView mUserNameText;
  private Button mTopSettingBtn;
  private RelativeLayout mMoreLayout;
  private TextView mUnShareNumText;
  private ProgressDialog mProgressDialog;
  private TextView mNoRecordText;

  /**
   * Built during construction, so it is bound to the thread that creates the activity; the login
   * results reach the views through it. Each message dismisses the progress dialog if it is
   * showing and refreshes the name label before the toast.
   */
  private Handler mHandler = new Handler(new Handler.Callback() {

    @Override public boolean handleMessage(Message msg) {
      if (mProgressDialog != null && mProgressDialog.isShowing()) {
        mProgressDialog.dismiss();
      }
      refreshLoginState();
      switch (msg.what) {
        case LOGIN_FAIL:
          UIHelper.makeToast(RecordManageActivity.this,
              IdentifierUtil.getString(RecordManageActivity.this, "ccrecord__tip_login_fail"),
              Toast.LENGTH_SHORT);
          break;

        case LOGIN_SUCCEED:
          UIHelper.makeToast(RecordManageActivity.this,
              IdentifierUtil
                  .getString(RecordManageActivity.this, "ccrecord__tip_login_success"),
              Toast.LENGTH_SHORT);
          break;
      }
      return false;
    }
  });

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtils.fastLog("RecordManageActivity.onCreate");
    // initView must run before silentLogin and initUpdaterEvent, because both the login result
    // handler and the count listener write to views that initView looks up.
    setContentView(IdentifierUtil.getLayoutId(this, "ccrecord__activity_record_manage"));

    initTitle(IdentifierUtil.getString(this, "ccrecord__title_record_manage"));
    initListView();
    initView();
    silentLogin();
    initUpdaterEvent();
  }

  /**
   * The list position saved in onPause and restored in onResume after the adapter is set again.
   */
  private int mFirstVisibleItem = 0;

  /**
   * The unshared count is shown as a plain number, and a total of 0 shows the empty-list text
   * instead of hiding the list.
   */
  private void initUpdaterEvent() {
    RecordFloatWindowService.updater(RecordManageActivity.this).setListener(
        new RecordUpdater.CountListener() {

          @Override public void unshareCountChanged(int ucount) {
            mUnShareNumText.setText(String.valueOf(ucount));
          }

          @Override public void totalCountChanged(int tcount) {
            if (tcount == 0) {
              mNoRecordText.setVisibility(View.VISIBLE);
            } else {
              mNoRecordText.setVisibility(View.GONE);
            }
          }
        });
  }

  /**
   * A body is parsed only for status 200 with non-empty content. With code 0 it stores uid, token,
   * src and nickname, sets the login state and reports success. Any other code or a JSONException
   * reports failure.
   */
  private AsyncHttpResponseHandler mResponseHandler = new AsyncHttpResponseHandler() {

    @Override public void onFailure(Throwable error, String content) {
      LogUtils.error("RecordManageActivity", error.getMessage(), error);
      mHandler.sendEmptyMessage(LOGIN_FAIL);
    }

    @Override public void onSuccess(int statusCode, String content) {
      if (statusCode == 200) {
        if (StringUtil.isNotNullOrEmpty(content)) {
          try {
            JSONObject responseJson = new JSONObject(content);

            int code = (Integer) responseJson.get("code");

            if (code == 0) {
              int uid = (Integer) responseJson.get("uid");
              String token = (String) responseJson.get("token");
              String src = (String) responseJson.get("src");
              String nickName = (String) responseJson.get("nickname");

              // The uid is stored as a string, so uid 42 becomes "42".
              CCRecordConfig.saveUserUID(RecordManageActivity.this, uid + "");
              CCRecordConfig.saveToken(RecordManageActivity.this, token);
              CCRecordConfig.saveSrc(RecordManageActivity.this, src);
              CCRecordConfig.saveUserNickName(RecordManageActivity.this, nickName);
              CCRecordConfig.saveLoginState(RecordManageActivity.this, true);
              mHandler.sendEmptyMessage(LOGIN_SUCCEED);
            } else {
              mHandler.sendEmptyMessage(LOGIN_FAIL);
            }
          } catch (JSONException e) {
            mHandler.sendEmptyMessage(LOGIN_FAIL);
          }
        }
      }
    }
  };

  /**
   * Skipped when already logged in or when no game account is stored. Otherwise it posts the
   * stored account, password and game id together with the device id, and the answer arrives in
   * mResponseHandler.
   */
  private void silentLogin() {
    if (CCRecordConfig.getLoginState(this)) {
      return;
    }
    String gameAccount = CCRecordConfig.getGameAccount(this);
    if (!StringUtil.isNotNullOrEmpty(gameAccount)) {
      return;
    }
    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    String deviceId = tm.getDeviceId();

    mProgressDialog = UIHelper.createProgressDialog(this,
        IdentifierUtil.getString(this, "ccrecord__tip_loginprogress"), true);
    AsyncHttpClient httpClient = new AsyncHttpClient();

    Map<String, String> data = new HashMap<String, String>();
    data.put("account", gameAccount);
    data.put("pwd", CCRecordConfig.getGamePwd(this)); // gamepwd
    data.put("client", "0");
    data.put("key", AppConstants.SDK_SILENT_LOGIN_KEY); // sdk key
    data.put("type", "1");
    data.put("sn", deviceId);
    data.put("gametype", CCRecordConfig.getGameId(this) + ""); // gameid

    RequestParams params = new RequestParams(data);

    httpClient.post(this, AppConstants.sdk_silent_login_url, params, mResponseHandler);
  }

  private void initView() {
    mLoginLayout = (RelativeLayout) IdentifierUtil.getView(this, "ccrecord__layout_login");
    mLoginLayout.setOnClickListener(this);

    mUserNameText = (TextView) IdentifierUtil.getView(this, "ccrecord__text_username");

    mTopSettingBtn = (Button) IdentifierUtil.getView(this, "ccrecord__btn_topother");
    mTopSettingBtn.setVisibility(View.VISIBLE);
    mTopSettingBtn.setOnClickListener(this);

    mMoreLayout =
        (RelativeLayout) IdentifierUtil.getView(this, "ccrecord__layout_moreRecord");
    mMoreLayout.setOnClickListener(this);

    mUnShareNumText = (TextView) IdentifierUtil.getView(this, "ccrecord__text_unshareNum");
    mNoRecordText = (TextView) IdentifierUtil.getView(this, "ccrecord__text_no_record");
  }

  /**
   * The list width is the shorter screen side minus the list's side margins, so it is the same in
   * either orientation. For example, 720x1280 with margins 20 and 20 gives 680, which
   * obtainAdapter receives in onResume.
   */
  private void initListView() {
    mRecordList = (ListView) IdentifierUtil.getView(this, "ccrecord__recordList");
    mRecordList.setOnScrollListener(this);
    RelativeLayout.LayoutParams listParams =
        (RelativeLayout.LayoutParams) mRecordList.getLayoutParams();
    int screenWidth = FloatWindowUtil.getScreenWidth(this);
    int screenHeight = FloatWindowUtil.getScreenHeight(this);
    mListWidth = (screenWidth < screenHeight ? screenWidth : screenHeight)
        - listParams.leftMargin - listParams.rightMargin;
  }

  @Override protected void onPause() {
    mFirstVisibleItem = mRecordList.getFirstVisiblePosition();
    super.onPause();
  }

  @Override protected void onResume() {
    // The adapter is fetched and set on every resume, so the saved position has to be applied
    // after it.
    mRecordList.setAdapter(RecordFloatWindowService.updater(RecordManageActivity.this)
        .obtainAdapter(RecordManageActivity.this, mListWidth));
    mRecordList.setSelection(mFirstVisibleItem);
    // Also runs when returning from LoginActivity, so the label reflects a login made there.
    refreshLoginState();
    super.onResume();
  }

  private void refreshLoginState() {
    if (CCRecordConfig.getLoginState(this)) {
      mUserNameText.setText(CCRecordConfig.getUserNickName(this));
    } else {
      mUserNameText.setText(IdentifierUtil.getString(this, "ccrecord__login"));
    }
  }

  /**
   * Detaches the adapter and count listener that onResume and initUpdaterEvent attached to the
   * updater.
   */
  @Override protected void onDestroy() {
    RecordFloatWindowService.setNeedFloatWindowFlag(true);
    RecordFloatWindowService.updater(this).removeAdapter();
    RecordFloatWindowService.updater(this).removeCountListener();
    super.onDestroy();
  }

  /**
   * Request code for PublishActivity, matched in onActivityResult.
   */
  public final int CODE_PUBLISH = 1000;

  /**
   * Set by onUploadClick just before PublishActivity starts; onActivityResult reads its record.
   */
  private RecordViewHolder mCurShareViewHolder = null;

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      // Copies the title and description returned by PublishActivity into the held record, saves
      // it through the updater and only then schedules its upload.
      if (requestCode == CODE_PUBLISH) {
        mCurShareViewHolder.rinfo.desc = data.getStringExtra(AppConstants.RECORD_DESC);
        mCurShareViewHolder.rinfo.title = data.getStringExtra(AppConstants.RECORD_TITLE);
        RecordFloatWindowService.updater(this).updateRecord(this, mCurShareViewHolder.rinfo);
        RecordFloatWindowService.uploader(this).scheduleUploadTask(this,
            mCurShareViewHolder.rinfo);
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * When logged in and the file is on disk, it opens PublishActivity with the record's date, and
   * the upload continues in onActivityResult. When the file is gone, the entry is deleted. When
   * logged out, it opens LoginActivity instead.
   */
  private void onUploadClick(RecordViewHolder vholder) {
    if (CCRecordConfig.getLoginState(getApplicationContext())) {
      if (FileUtil.isFileExists(vholder.rinfo.savePath)) {
        mCurShareViewHolder = vholder;
        Intent intent = new Intent(this, PublishActivity.class);
        intent.putExtra(AppConstants.RECORD_TIME, vholder.rinfo.date);
        startActivityForResult(intent, CODE_PUBLISH);
      } else {
        UIHelper.makeToast(this,
            IdentifierUtil.getString(this, "ccrecord__toast_deleted_record_file"),
            Toast.LENGTH_SHORT);
        RecordFloatWindowService.updater(this).deleteRecord(this, vholder.rinfo);
      }
    } else {
      Intent intent = new Intent(this, LoginActivity.class);
      startActivity(intent);
    }
  }

  private void onCancelUploadClick(RecordViewHolder vholder) {
    RecordFloatWindowService.uploader(this).cancelUploadingTask(this, vholder.rinfo);
  }

  /**
   * Opens the installed package with the comment tag and this record's id, and otherwise opens a
   * web page in a viewer.
   */
  private void onCommentClick(RecordViewHolder vholder) {
    if (hasInstallCC()) {
      goToCC(AppConstants.VALUE_CC_RECORD_COMMENT, vholder.rinfo.recordId); // 跳转到CC
    } else {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("http://video.example/m"));
      startActivity(intent);
    }
  }

  /**
   * Both callers reach this only after hasInstallCC returned true. Only the comment tag carries a
   * record id, and the more tag passes null.
   */
  private void goToCC(String tag, String recordId) {
    Intent intent = getPackageManager().getLaunchIntentForPackage(AppConstants.CC_PACKAGE_NAME);
    intent.putExtra(AppConstants.KEY_CC_RECORD, tag);
    if (tag.equals(AppConstants.VALUE_CC_RECORD_COMMENT)) {
      intent.putExtra(AppConstants.KEY_RECORD_ID, recordId);
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * Acts by the record's state. State 1 schedules an upload and state 2 pauses the running one,
   * and both refuse with a toast within 0.5 s of the last accepted click. State 4 pauses a waiting
   * task with no throttle. States 0 and 3 play the local file, where a missing file deletes the
   * entry in state 0 and falls back to online play in state 3.
   */
  private void onThumbnailClick(RecordViewHolder vholder) {
    long stampDiff = System.nanoTime() - mLastClickTimeStamp;

    if (vholder.rinfo.state == 1) {
      // Parsed as (live task) || (too soon). For example, a click 0.3 s after the last accepted
      // one gives stampDiff 300,000,000 <= 500,000,000 and is refused.
      if (vholder.rinfo.uploadTask != null && !vholder.rinfo.uploadTask.isCancelled()
          || stampDiff <= sTimeInterval) {
        UIHelper.makeToast(this, IdentifierUtil.getString(this, "ccrecord__toast_doing"), 1500);
        return;
      }
      RecordFloatWindowService.uploader(this).scheduleUploadTask(this, vholder.rinfo);
      mLastClickTimeStamp = System.nanoTime();
    } else if (vholder.rinfo.state == 2) {
      // Pausing needs a live task: a null or cancelled task, or a click within the window, is
      // refused.
      if (vholder.rinfo.uploadTask == null || vholder.rinfo.uploadTask.isCancelled()
          || stampDiff <= sTimeInterval) {
        UIHelper.makeToast(this, IdentifierUtil.getString(this, "ccrecord__toast_doing"), 1500);
        return;
      }
      RecordFloatWindowService.uploader(this).pauseUploadingTask(this, vholder.rinfo);
      mLastClickTimeStamp = System.nanoTime();
    } else if (vholder.rinfo.state == 4) {
      RecordFloatWindowService.uploader(this).pauseWaitingTask(this, vholder.rinfo);
    } else if (vholder.rinfo.state == 0) {
      if (FileUtil.isFileExists(vholder.rinfo.savePath)) {
        playOfflineRecord(vholder.rinfo, false);
      } else {
        UIHelper.makeToast(this,
            IdentifierUtil.getString(this, "ccrecord__toast_deleted_record_file"),
            Toast.LENGTH_SHORT);
        RecordFloatWindowService.updater(this).deleteRecord(this, vholder.rinfo);
      }
    } else if (vholder.rinfo.state == 3) {
      if (FileUtil.isFileExists(vholder.rinfo.savePath)) {
        playOfflineRecord(vholder.rinfo, true);
      } else {
        playOnline(vholder.rinfo);
      }
    }
  }

  /**
   * The record waiting on the mobile-network prompt; the dialog onClick plays it.
   */
  private RecordInfo mCurPlayingRecord = null;

  /**
   * Off wifi, with the mobile-network setting off, the record is held and an alert is shown, and
   * playback happens only from the dialog callback. Otherwise it plays at once.
   */
  private void playOnline(RecordInfo rinfo) {
    if (!NetWorkUtil.isWifiConnected(this)
        && !CCRecordConfig.getPlayUsingMobileNetwork(this)) {
      mCurPlayingRecord = rinfo;
      UIHelper
          .showAlert(
              this,
              IdentifierUtil.getStringId(this,
                  "ccrecord__msg_play_using_mobile_network"),
              IdentifierUtil.getString(this, "ccrecord__cancel"),
              this,
              IdentifierUtil.getString(this, "ccrecord__btn_continue_watch"),
              this, false);
      return;
    }
    playOnlineRecord(rinfo);
  }

  private void playLocal(String savePath) throws Exception {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setDataAndType(Uri.parse("file://" + savePath), "video/mp4");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * When local play throws, uploaded records retry online (which may show the network prompt), and
   * others show a failure toast.
   */
  private void playOfflineRecord(RecordInfo rinfo, boolean isUploaded) {
    String savePath = rinfo.savePath;
    try {
      playLocal(savePath);
    } catch (Exception e) {
      if (!isUploaded) {
        UIHelper.makeToast(this,
            IdentifierUtil
                .getString(this,
                    "ccrecord__play_local_record_fail"),
            Toast.LENGTH_LONG);
      } else {
        playOnline(rinfo);
      }
    }
  }

  /**
   * A blank url returns with no feedback. A non-empty flv address is preferred with type
   * video/flv, and otherwise url is opened as video/mp4. Any exception, including no app able to
   * open the URI, ends in the failure toast.
   */
  private void playOnlineRecord(RecordInfo rinfo) {
    try {
      if (rinfo.url.trim().isEmpty()) {
        return;
      }
      Intent intent = new Intent(Intent.ACTION_VIEW);
      String url;
      String type;
      if (StringUtil.isNullOrEmpty(rinfo.flv)) {
        url = rinfo.url;
        type = "video/mp4";
      } else {
        url = rinfo.flv;
        type = "video/flv";
      }
      intent.setDataAndType(Uri.parse(url), type);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
    } catch (Exception e) {
      e.printStackTrace();
      UIHelper.makeToast(this,
          IdentifierUtil.getString(this, "ccrecord__play_local_record_fail"),
          Toast.LENGTH_LONG);
    }
  }

  /**
   * When logged in, it asks whether to log out, and the logout button runs logout. Otherwise it
   * opens LoginActivity.
   */
  private void onLoginClick() {
    if (CCRecordConfig.getLoginState(this)) {
      UIHelper.showAlert(this, IdentifierUtil.getStringId(this, "ccrecord__msg_has_login"),
          IdentifierUtil.getString(this, "ccrecord__cancel"), null,
          IdentifierUtil.getString(this, "ccrecord__logout"),
          new android.content.DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              logout();
            }
          }, true);

    } else {
      Intent intent = new Intent(this, LoginActivity.class);
      startActivity(intent);
    }
  }

  /**
   * Only the login data is dropped; the game account, password and game id are read first and
   * written back.
   */
  private void logout() {
    mUserNameText.setText(IdentifierUtil.getString(this, "ccrecord__login"));
    mCurShareViewHolder = null;
    // Upload tasks are cleared through the uploader before the stored user data is wiped.
    RecordFloatWindowService.uploader(this).clearTask(this);
    String gameAccount = CCRecordConfig.getGameAccount(this);
    String gamePwd = CCRecordConfig.getGamePwd(this);
    int gameId = CCRecordConfig.getGameId(this);
    CCRecordConfig.clearUserInfomation(getApplicationContext());
    CCRecordConfig.saveGameAccount(this, gameAccount);
    CCRecordConfig.saveGamePwd(this, gamePwd);
    CCRecordConfig.saveLoginState(this, false);
    CCRecordConfig.setGameId(this, gameId);
  }

  /**
   * Same fallback as onCommentClick, but with the more tag and no record id.
   */
  private void onMoreClick() {
    if (hasInstallCC()) {
      goToCC(AppConstants.VALUE_CC_RECORD_MORE, null); // 跳转到CC
    } else {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse("http://video.example/m"));
      startActivity(intent);
    }
  }

  /**
   * Scans the installed packages and stops at the first name equal to
   * AppConstants.CC_PACKAGE_NAME; a null list gives false.
   */
  public boolean hasInstallCC() {
    boolean isInstall = false;

    PackageManager pkgManager = getPackageManager();
    List<PackageInfo> pkgInfo = pkgManager.getInstalledPackages(0);
    if (pkgInfo != null) {
      PackageInfo info;
      Iterator<PackageInfo> iterator = pkgInfo.iterator();
      while (iterator.hasNext()) {
        info = iterator.next();
        if (info.packageName.equals(AppConstants.CC_PACKAGE_NAME)) {
          isInstall = true;
          break;
        }
      }
    }

    return isInstall;
  }

  /**
   * Both buttons collapse the row whose delete area is open, and only the delete button removes
   * the record through the updater.
   */
  private void onDeleteClick(final RecordViewHolder vholder) {
    UIHelper.showAlert(this,
        IdentifierUtil.getStringId(this, "ccrecord__msg_delete_record"),
        IdentifierUtil.getString(this, "ccrecord__cancel"),
        new android.content.DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            if (mLastHScrollView != null) {
              scrollToLeft(mLastHScrollView);
              mLastHScrollView = null;
            }
          }
        },
        IdentifierUtil.getString(this, "ccrecord__delete"),
        new android.content.DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            RecordFloatWindowService.updater(RecordManageActivity.this).deleteRecord(
                RecordManageActivity.this, vholder.rinfo);
            if (mLastHScrollView != null) {
              scrollToLeft(mLastHScrollView);
              mLastHScrollView = null;
            }
          }
        }, false);
  }

  /**
   * For example, record id "abc" and game id 5 give the share base, then
   * "/abc?game_type=5&source=2".
   */
  private void onShareClick(RecordViewHolder vholder) {
    LogUtils.fastLog("onShareClick");
    String shareUrl =
        new StringBuilder().append(AppConstants.sdk_record_share_url).append("/")
            .append(vholder.rinfo.recordId)
            .append("?game_type=").append(CCRecordConfig.getGameId(this))
            .append("&source=2").toString();
    ShareUtil.shareRecordVideo(this, vholder.rinfo.title, shareUrl, vholder.rinfo.captruePath);
  }

  /**
   * Resource ids are looked up by name on each click and compared in turn. Row buttons and
   * thumbnails must carry their RecordViewHolder as the view tag.
   */
  @Override public void onClick(View v) {
    int vid = v.getId();
    if (vid == IdentifierUtil.getViewId(this, "ccrecord__btn_upload")) {
      RecordViewHolder vholder = (RecordViewHolder) v.getTag();
      onUploadClick(vholder);
    } else if (vid == IdentifierUtil.getViewId(this, "ccrecord__btn_cancel_upload")) {
      RecordViewHolder vholder = (RecordViewHolder) v.getTag();
      onCancelUploadClick(vholder);
    } else if (vid == IdentifierUtil.getViewId(this, "ccrecord__btn_comment")) {
      RecordViewHolder vholder = (RecordViewHolder) v.getTag();
      onCommentClick(vholder);
    } else if (vid == IdentifierUtil
        .getViewId(this, "ccrecord__layout_record_thumbnail")) {
      RecordViewHolder vholder = (RecordViewHolder) v.getTag();
      onThumbnailClick(vholder);
    } else if (vid == IdentifierUtil.getViewId(this, "ccrecord__layout_login")) {
      onLoginClick();
    } else if (vid == IdentifierUtil.getViewId(this, "ccrecord__layout_moreRecord")) {
      onMoreClick();
    } else if (vid == IdentifierUtil.getViewId(this, "ccrecord__btn_delete")) {
      RecordViewHolder vholder = (RecordViewHolder) v.getTag();
      onDeleteClick(vholder);
    } else if (vid == IdentifierUtil.getViewId(this, "ccrecord__btn_share")) {
      RecordViewHolder vholder = (RecordViewHolder) v.getTag();
      onShareClick(vholder);
    } else if (vid == IdentifierUtil.getViewId(this, "ccrecord__btn_topother")) {
      Intent intent = new Intent(this, SettingActivity.class);
      startActivity(intent);
    }
  }

  /**
   * The time view of the last touched row, kept selected as a highlight until another row is
   * touched or the list scrolls.
   */
  private View mLastFocus;

  /**
   * Starts one window in the past, so the first thumbnail click after creation is not throttled.
   */
  private long mLastClickTimeStamp = System.nanoTime() - sTimeInterval;

  /**
   * Only row scroll views are handled, and returning true consumes the event so the scroll view
   * does not scroll itself.
   */
  @SuppressLint("ClickableViewAccessibility") @Override public boolean onTouch(View v,
      MotionEvent event) {
    boolean bFlag = false;
    int vid = v.getId();
    if (vid == IdentifierUtil.getViewId(this, "ccrecord__item_scrollView")) {
      bFlag = onScrollItemTouch((HorizontalScrollView) v, event);
    }
    return bFlag;
  }

  /**
   * The one row whose delete area is slid open, or null.
   */
  private HorizontalScrollView mLastHScrollView = null;

  /**
   * On down it moves the highlight to this row and collapses any other open row. On up or cancel,
   * a leftward travel of at least 50 opens the delete area and scrolls right, and anything less
   * closes it. For example, down at 300 and up at 240 gives 60 and opens it, while up at 270 gives
   * 30 and closes it. Other rows return false so the scroll view keeps its own handling.
   */
  public boolean onScrollItemTouch(final HorizontalScrollView hscroll, MotionEvent event) {
    boolean bFlag = false;
    RecordViewHolder vholder = (RecordViewHolder) hscroll.getTag();
    int state = vholder.rinfo.state;
    View deleteLayout;
    // rows in state 2 or 3 consume the touch and never slide open the delete area
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        if (mLastFocus != null) {
          mLastFocus.setSelected(false);
        }
        vholder.time.setSelected(true);
        mLastFocus = vholder.time;
        if (mLastHScrollView != null && mLastHScrollView != hscroll) {
          scrollToLeft(mLastHScrollView);
          mLastHScrollView = null;
        }
        if (state == 3 || state == 2) {
          bFlag = true;
          break;
        }
        // The down position is kept only for swipeable rows, and ACTION_UP measures against it.
        mDownX = event.getX();
      }
        break;

      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP: {
        if (state == 3 || state == 2) {
          bFlag = true;
          break;
        }
        final float upX = event.getX();
        deleteLayout = hscroll.findViewById(IdentifierUtil.getViewId(this, "ccrecord__item_back"));
        if (mDownX - upX >= DELETE_SLIDE_PRECISION) {
          deleteLayout.setVisibility(View.VISIBLE);
          mLastHScrollView = hscroll;
          scrollToRight(hscroll);
        } else {
          deleteLayout.setVisibility(View.GONE);
          scrollToLeft(hscroll);
          // Clears the open-row reference only if it is this row, so another open row is not
          // forgotten.
          if (hscroll == mLastHScrollView) {
            mLastHScrollView = null;
          }
        }
      }
        break;

      case MotionEvent.ACTION_MOVE:
        if (state == 3 || state == 2) {
          bFlag = true;
          break;
        }
        break;
      default:
        break;
    }
    return bFlag;
  }

  /**
   * fullScroll is posted to the view's queue, so it runs after the current touch event has been
   * handled instead of inside it.
   */
  private void scrollToLeft(final HorizontalScrollView hscroll) {
    LogUtils.fastLog("scrollToLeft");
    hscroll.post(new Runnable() {

      @Override public void run() {
        hscroll.fullScroll(View.FOCUS_LEFT);
      }
    });
  }

  private void scrollToRight(final HorizontalScrollView hscroll) {
    LogUtils.fastLog("scrollToRight");
    hscroll.post(new Runnable() {

      @Override public void run() {
        hscroll.fullScroll(View.FOCUS_RIGHT);
      }
    });
  }

  /**
   * Serves the mobile-network alert from playOnline: the negative button plays mCurPlayingRecord,
   * and the positive button does nothing.
   */
  @Override public void onClick(DialogInterface dialog, int which) {
    switch (which) {
      case DialogInterface.BUTTON_NEGATIVE:
        playOnlineRecord(mCurPlayingRecord);
        break;
      case DialogInterface.BUTTON_POSITIVE:
        break;
    }
  }

  /**
   * Required by OnScrollListener; nothing is done per scroll frame.
   */
  @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {

  }

  /**
   * Any change in list scroll state collapses the open row and drops the row highlight.
   */
  @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (mLastHScrollView != null) {
      scrollToLeft(mLastHScrollView);
      mLastHScrollView = null;
    }
    if (mLastFocus != null) {
      mLastFocus.setSelected(false);
      mLastFocus = null;
    }
  }
}
