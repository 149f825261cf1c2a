/*
 * Shows each saved record setting as a checked radio button or check box, and writes every change
 * back to CCRecordConfig at once. onCreate reads each value from the config and checks the button
 * at the same index in the matching value array. It attaches this activity as listener only after
 * that, so the first checks are not saved again. Both onCheckedChanged methods tell the source
 * apart by comparing it with the fields set in onCreate. On destroy, a page opened from the float
 * bar sets RecordFloatWindowService's need-float-window flag.
 */
package com.netease.cc.record.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.service.RecordFloatWindowService;
import com.netease.cc.record.util.IdentifierUtil;
import com.netease.cc.screen_record.CCRecorder;

/**
 * Record settings: sharpness, audio source, frame rate (when the game shows that setting) and the
 * use of the mobile network. Each choice is saved at once and used by the next record.
 */
public class SettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Callers put INTENT_FROM_BAR under this key when they open the page from the float bar; a
	 * missing extra reads as 0 in onDestroy and sets nothing.
	 */
	public static final String INTENT_KEY_FROM = "from";
	public static final int INTENT_FROM_BAR = 1;

	// the values of each group's buttons, in their order
	private static final int[] SHARPNESS = { CCRecorder.CCVIDEO_QUALITY_LOW, CCRecorder.CCVIDEO_QUALITY_MEDIUM,
			CCRecorder.CCVIDEO_QUALITY_HIGH, CCRecorder.CCVIDEO_QUALITY_SUPER };
	private static final int[] AUDIO = { CCRecorder.CCVIDEO_AUDIO_SRC_NONE, CCRecorder.CCVIDEO_AUDIO_SRC_MIC };
	/**
	 * Each array's order must match the child order of its radio group, because initGroup and
	 * onCheckedChanged both map a value to a button by its position.
	 */
	private static final int[] FPS = { AppConstants.VALUE_DEFAULT_FPS, AppConstants.VALUE_30_FPS,
			AppConstants.VALUE_24_FPS, AppConstants.VALUE_15_FPS, AppConstants.VALUE_12_FPS,
			AppConstants.VALUE_10_FPS, AppConstants.VALUE_8_FPS };

	private RadioGroup mSharpness;
	private RadioGroup mAudio;
	private RadioGroup mFps;
	private CheckBox mUploadMobile;
	private CheckBox mPlayMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IdentifierUtil.getLayoutId(this, "ccrecord__activity_setting"));
		initTitle(IdentifierUtil.getString(this, "ccrecord__title_setting"));
		mSharpness = initGroup("ccrecord__group_sharpness", SHARPNESS, CCRecordConfig.getSharpness(this));
		mAudio = initGroup("ccrecord__group_audio", AUDIO, CCRecordConfig.getRecordAudioSrc(this));
		mFps = initGroup("ccrecord__group_fps", FPS, CCRecordConfig.getVideoFPS(this));
		IdentifierUtil.getView(this, "ccrecord__layout_fps").setVisibility(
				CCRecordConfig.isShowVideoFPSSetting(this) ? View.VISIBLE : View.GONE);
		mUploadMobile = initCheck("ccrecord__check_upload_mobile", CCRecordConfig.getUploadUsingMobileNetwork(this));
		mPlayMobile = initCheck("ccrecord__check_play_mobile", CCRecordConfig.getPlayUsingMobileNetwork(this));
	}

	/**
	 * Checks the button whose position is the index of value in values. If value matches none, no
	 * button starts checked. For example, a saved sharpness of CCVIDEO_QUALITY_HIGH sits at index
	 * 2, so the third child is checked.
	 */
	private RadioGroup initGroup(String name, int[] values, int value) {
		RadioGroup group = (RadioGroup) IdentifierUtil.getView(this, name);
		for (int i = 0; i < values.length; i++) {
			if (values[i] == value)
				((RadioButton) group.getChildAt(i)).setChecked(true);
		}
		// The listener is set only after the initial check, so loading the saved value does not
		// trigger a save.
		group.setOnCheckedChangeListener(this);
		return group;
	}

	private CheckBox initCheck(String name, boolean checked) {
		CheckBox check = (CheckBox) IdentifierUtil.getView(this, name);
		check.setChecked(checked);
		check.setOnCheckedChangeListener(this);
		return check;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The checked button's position in the group picks the value from the matching array; a
		// negative index, when the id is not a direct child, saves nothing.
		int index = group.indexOfChild(group.findViewById(checkedId));
		if (index < 0)
			return;
		if (group == mSharpness) {
			CCRecordConfig.saveSharpness(this, SHARPNESS[index]);
		} else if (group == mAudio) {
			CCRecordConfig.saveRecordAudioSrc(this, AUDIO[index]);
		} else if (group == mFps) {
			CCRecordConfig.saveVideoFPS(this, FPS[index]);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Each box's new state is saved as is, with no wait for the page to close.
		if (button == mUploadMobile) {
			CCRecordConfig.saveUploadUsingMobileNetwork(this, isChecked);
		} else if (button == mPlayMobile) {
			CCRecordConfig.savePlayUsingMobileNetwork(this, isChecked);
		}
	}

	@Override
	protected void onDestroy() {
		// the bar hid itself while this page was open from it
		if (getIntent().getIntExtra(INTENT_KEY_FROM, 0) == INTENT_FROM_BAR)
			RecordFloatWindowService.setNeedFloatWindowFlag(true);
		super.onDestroy();
	}
}
