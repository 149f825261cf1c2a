/*
 * Lets the user name and describe a recorded clip, then hands the text back to the caller.
 * onCreate takes the record time from the intent, and loadData looks up the matching RecordInfo on
 * a worker thread and applies it on the UI thread through mUIHandler (thumbnail, plus title and
 * description when no saved state was restored). Publishing does no upload here: it returns the
 * title and description as result extras with RESULT_OK. It first requires a non-blank title, and
 * on a network other than Wi-Fi it also needs the mobile upload setting or a confirmation in a
 * dialog. Back and the title bar back button both go through checkInputBeforeFinish, which asks
 * before discarding typed text.
 */
package com.netease.cc.record.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.database.DBUtil;
import com.netease.cc.record.floatwindow.model.RecordInfo;
import com.netease.cc.record.util.IdentifierUtil;
import com.netease.cc.record.util.NetWorkUtil;
import com.netease.cc.record.util.UIHelper;

public class PublishActivity extends BaseActivity implements View.OnClickListener,
		DialogInterface.OnClickListener {
	public static final String RECORD_SAVE_PATH = "record_save_path";
	/**
	 * Key used to look up the record in the database.
	 */
	private String mRecordTime = "";
	/**
	 * Stays null until the loaded record is applied on the UI thread; play treats null as a
	 * missing file.
	 */
	private RecordInfo mRecordInfo = null;
	/**
	 * True once saved text has been put back into the fields, so the loaded record must not
	 * overwrite them.
	 */
	private boolean mRestored = false;
	public EditText mInputRecordName;
	public EditText mInputRecordBrief;
	public ImageButton mBtnPlay;
	public Button mBtnPublish;
	private ImageView mRecordThumbnail;
	
	/**
	 * Replaces the default title bar back action so it asks the same question as the Back key.
	 */
	protected View.OnClickListener mTextTopBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			checkInputBeforeFinish();
		}
	};
	
	/**
	 * Created with the activity, so runnables posted from loadData's worker thread run where the
	 * views can be touched.
	 */
	private Handler mUIHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdentifierUtil.getLayoutId(this,
				"ccrecord__activity_publish"));
		initTitle(getResources().getString(
				IdentifierUtil.getStringId(this, "ccrecord__title_publish")));
		mTextTopBack.setOnClickListener(mTextTopBackOnClickListener);
		initView();
		mRecordTime = getIntent().getStringExtra(AppConstants.RECORD_TIME);
		// The database lookup runs only for a non-empty record time; otherwise the thumbnail and
		// fields stay blank and mRecordInfo stays null.
		if (!mRecordTime.isEmpty()) {
			loadData();
		}
	}

	private void loadData() {
		new Thread() {
			@Override
			public void run() {
				// The query runs off the UI thread; only the posted runnable touches fields and
				// views.
				final RecordInfo recordInfo = DBUtil.queryRecordInfoByTime(
						PublishActivity.this, mRecordTime);
				mUIHandler.post(new Runnable() {
					@Override
					public void run() {
						mRecordInfo = recordInfo;
						if (mRecordInfo != null) {
							mRecordThumbnail
									.setImageBitmap(mRecordInfo.thumbnail);
							// edits restored from a saved state stay
							if (!mRestored && mRecordInfo.title.length() <= 20) {
								// Titles longer than 20 characters are not filled in, so a
								// 21-character title leaves the name field empty, while the
								// description is filled in at any length.
								mInputRecordName.setText(mRecordInfo.title);
							}
							if (!mRestored) {
								mInputRecordBrief.setText(mRecordInfo.desc);
							}
						}
					}
				});
			}
		}.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The same title and description keys as the publish result, read back in
		// onRestoreInstanceState.
		outState.putString(AppConstants.RECORD_TITLE, mInputRecordName.getText()
				.toString());
		outState.putString(AppConstants.RECORD_DESC, mInputRecordBrief.getText()
				.toString());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Raised before the fields are set, so the record applied later by loadData leaves the
		// restored text in place.
		mRestored = true;
		if (savedInstanceState.containsKey(AppConstants.RECORD_TITLE)) {
			mInputRecordName.setText(savedInstanceState
					.getString(AppConstants.RECORD_TITLE));
		}
		if (savedInstanceState.containsKey(AppConstants.RECORD_DESC)) {
			mInputRecordBrief
					.setText(savedInstanceState.getString(AppConstants.RECORD_DESC));
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void initView() {

		mRecordThumbnail = (ImageView) findViewById(IdentifierUtil.getViewId(
				this, "ccrecord__record_thumbnail"));
		mBtnPlay = (ImageButton) findViewById(IdentifierUtil.getViewId(this,
				"ccrecord__btn_play"));
		mBtnPublish = (Button) findViewById(IdentifierUtil.getViewId(this,
				"ccrecord__btn_publish"));
		mInputRecordName = (EditText) findViewById(IdentifierUtil.getViewId(
				this, "ccrecord__input_record_name"));
		mInputRecordBrief = (EditText) findViewById(IdentifierUtil.getViewId(
				this, "ccrecord__input_record_brief"));
		mBtnPlay.setOnClickListener(this);
		mBtnPublish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == IdentifierUtil.getViewId(this, "ccrecord__btn_publish")) {
			checkNetworkBeforePublish();
		} else if (vid == IdentifierUtil.getViewId(this, "ccrecord__btn_play")) {
			play();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here, and any Back key event starts the check.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkInputBeforeFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void cancel() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private void checkInputBeforeFinish() {
		String title = mInputRecordName.getText().toString();
		String desc = mInputRecordBrief.getText().toString();
		// Whitespace only counts as empty, so "" and "   " close without asking.
		if (title.trim().isEmpty() && desc.trim().isEmpty()) {
			cancel();
		} else {
			// Only the confirm choice runs cancel(); the cancel choice has no listener and the
			// screen stays open.
			UIHelper.showAlert(
					PublishActivity.this,
					IdentifierUtil.getStringId(this,
							"ccrecord__msg_cancel_publish"),
					getResources().getString(
							IdentifierUtil.getStringId(this,
									"ccrecord__cancel")),
					null,
					getResources().getString(
							IdentifierUtil.getStringId(this,
									"ccrecord__confirm")),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancel();
						}
					}, false);
		}
	}

	@SuppressLint("NewApi")
	private void publish() {
		// Title and description are returned as typed, untrimmed, so " My clip " keeps its spaces.
		String title = mInputRecordName.getText().toString();
		String desc = mInputRecordBrief.getText().toString();
		Intent intent = new Intent();
		intent.putExtra(AppConstants.RECORD_TITLE, title);
		intent.putExtra(AppConstants.RECORD_DESC, desc);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void checkNetworkBeforePublish() {

		String title = mInputRecordName.getText().toString();
		// A blank title stops publishing with a toast before any network check.
		if (title.trim().isEmpty()) {
			UIHelper.makeToast(
					PublishActivity.this,
					getResources().getString(
							IdentifierUtil.getStringId(this,
									"ccrecord__msg_input_name")),
					Toast.LENGTH_SHORT);
		} else if (NetWorkUtil.isWifiConnected(this)
				|| CCRecordConfig.getUploadUsingMobileNetwork(this)) {
			publish();
		} else {
			// Both buttons report to this activity's DialogInterface.OnClickListener, which tells
			// them apart by the which value.
			UIHelper.showAlert(
					PublishActivity.this,
					IdentifierUtil.getStringId(this,
							"ccrecord__msg_upload_using_mobile_network"),
					getResources().getString(
							IdentifierUtil.getStringId(this,
									"ccrecord__cancel")),
					this,
					getResources().getString(
							IdentifierUtil.getStringId(this,
									"ccrecord__btn_continue_publish")), this,
					false);
		}
	}

	@SuppressLint("NewApi")
	private void play() {
		// A null record or a blank savePath counts as a missing file.
		if (mRecordInfo != null && !mRecordInfo.savePath.trim().isEmpty()) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse("file://" + mRecordInfo.savePath),
						"video/mp4");
				intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				UIHelper.makeToast(
							PublishActivity.this,
							getResources().getString(
									IdentifierUtil.getStringId(this,
											"ccrecord__play_local_record_fail")),
							Toast.LENGTH_LONG);
			}
		} else {
			UIHelper.makeToast(
					PublishActivity.this,
					getResources().getString(
							IdentifierUtil.getStringId(this,
									"ccrecord__msg_file_not_exist")),
					Toast.LENGTH_SHORT);
			// A missing file closes the screen with RESULT_CANCELED.
			cancel();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only BUTTON_NEGATIVE publishes; every other button does nothing here.
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			publish();
			break;
		default:
			break;
		}
	}
	
}
