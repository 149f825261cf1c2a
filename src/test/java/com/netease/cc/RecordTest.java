/*
 * Each test starts from a registered recorder whose bar is up for game id 5, with external storage
 * reported mounted. prepare() taps the bar's record button and builds the RecordPrepareActivity
 * from the intent that tap started. record() then hands that page the consent result carrying the
 * projection from granted(), waits the given real time, taps stop, and syncs after each step. Rows
 * are read back through records(), and the shared screen recorder is inspected to see which
 * settings the next record used.
 */
package com.netease.cc;

import static com.netease.cc.CcHost.string;
import static com.netease.cc.CcHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.hardware.display.DisplayManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.netease.cc.record.activity.RecordPrepareActivity;
import com.netease.cc.record.activity.SettingActivity;
import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.database.RecordDatabaseOpenHelper;
import com.netease.cc.record.database.RecordInfoTable;
import com.netease.hzhyhmt.common.CCRecorder;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import servers.CcServer;

/** Record and stop from the bar, its settings, feedback after a record, capture. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {
	private CcServer server;
	private Activity game;
	private View bar;

	@Before
	public void setUp() throws Exception {
		server = CcHost.startServer(0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		CCRecorder recorder = new CCRecorder(game);
		recorder.regist();
		recorder.show("5");
		bar = CcHost.waitForBar();
	}

	@After
	public void tearDown() {
		CcHost.stop();
	}

	private RecordPrepareActivity prepare() {
		view(bar, "ccrecord__recordBtn").performClick();
		// Robolectric only records the start, so the intent is taken from the application's queue,
		// checked to name the prepare page, and used to build that page by hand.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RecordPrepareActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(RecordPrepareActivity.class, intent).setup().get();
	}

	@Test
	public void refusedConsentToastsTheFailure() throws Exception {
		RecordPrepareActivity prepare = prepare();
		// The page asks for screen-capture consent with a start for result; the test answers it
		// itself through receiveResult.
		Intent consent = shadowOf(prepare).getNextStartedActivityForResult().intent;
		assertNotNull(consent);
		shadowOf(prepare).receiveResult(consent, Activity.RESULT_CANCELED, null);
		CcHost.sync();
		assertTrue(prepare.isFinishing());
		assertEquals(string("ccrecord__record_fail"), ShadowToast.getTextOfLatestToast());
		// After a refusal the bar still offers the record button, not the stop button.
		assertEquals(View.VISIBLE, view(bar, "ccrecord__recordBtn").getVisibility());
	}

	/** The system's side of the consent: a granted screen projection. */
	private static Intent granted() {
		Intent data = new Intent();
		// The projection is passed in the extra the framework reads it from. The stub answers that
		// it is valid and can project video, passes display flags through unchanged, and ignores
		// callbacks.
		data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new IMediaProjection.Stub() {
			@Override public void start(IMediaProjectionCallback callback) {}
			@Override public void stop() {}
			@Override public boolean canProjectAudio() { return false; }
			@Override public boolean canProjectVideo() { return true; }
			@Override public boolean canProjectSecureVideo() { return false; }
			@Override public int applyVirtualDisplayFlags(int flags) { return flags; }
			@Override public void registerCallback(IMediaProjectionCallback callback) {}
			@Override public void unregisterCallback(IMediaProjectionCallback callback) {}
			@Override public ActivityOptions.LaunchCookie getLaunchCookie() { return null; }
			@Override public int getTaskId() { return -1; }
			@Override public void setLaunchCookie(ActivityOptions.LaunchCookie cookie) {}
			@Override public void setTaskId(int id) {}
			@Override public boolean isValid() { return true; }
			@Override public void notifyVirtualDisplayCreated(int displayId) {}
		});
		return data;
	}

	/** Records from the bar with consent granted, for the given milliseconds, and stops. */
	private void record(long millis) throws Exception {
		RecordPrepareActivity prepare = prepare();
		Intent consent = shadowOf(prepare).getNextStartedActivityForResult().intent;
		// The sync after the grant runs the queued service commands and looper work, and only then
		// is the bar checked for its stop button.
		shadowOf(prepare).receiveResult(consent, Activity.RESULT_OK, granted());
		CcHost.sync();
		assertTrue(prepare.isFinishing());
		assertEquals(View.VISIBLE, view(bar, "ccrecord__stopBtn").getVisibility());
		// Real time passes, so the recorded length follows millis; the tests use 4000 for a kept
		// record and 0 for a discarded one.
		Thread.sleep(millis);
		CcHost.sync();
		view(bar, "ccrecord__stopBtn").performClick();
		CcHost.sync();
	}

	/** The files of the rows in record_info. */
	private List<String> records() {
		List<String> files = new ArrayList<String>();
		// The cursor is closed by try-with-resources even if a read fails.
		try (Cursor c = RecordInfoTable.getAllRecordInfo(RecordDatabaseOpenHelper.getInstance(game).getReadableDatabase())) {
			while (c.moveToNext())
				files.add(c.getString(c.getColumnIndex(RecordInfoTable.COLUMN_SAVE_PATH)));
		}
		return files;
	}

	@Test
	public void aRecordOfThreeSecondsLandsWithItsFileAndFeedbackIsSent() throws Exception {
		record(4000);
		assertEquals(string("ccrecord__toast_stop_record"), ShadowToast.getTextOfLatestToast());
		assertEquals(1, records().size());
		// the recording's virtual display is gone with it
		assertTrue(CcHost.await(() -> game.getSystemService(DisplayManager.class).getDisplays().length == 1));
		File video = new File(records().get(0));
		assertTrue(video.length() > 0);
		// Advances the main looper's clock by 2 s so posts delayed up to then run, before the
		// server is polled for the feedback request.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(CcHost.await(() -> !server.feedback.isEmpty()));
		// The feedback names the game id 5 that setUp passed to show.
		assertTrue(server.feedback.get(0).contains("gameid=5"));
	}

	@Test
	public void aShorterRecordIsDiscarded() throws Exception {
		record(0);
		assertEquals(string("ccrecord__cancel_record"), ShadowToast.getTextOfLatestToast());
		// The table is polled until it has no rows rather than checked once.
		assertTrue(CcHost.await(() -> records().isEmpty()));
	}

	@Test
	public void settingsFromTheBarAreSavedAndUsedByTheNextRecord() throws Exception {
		// Turning the FPS setting on makes the settings page show its FPS group, checked below.
		new CCRecorder(game).showFPSSetting(true);
		view(bar, "ccrecord__settingBtn").performClick();
		assertTrue(CcHost.await(() -> CcHost.bar() == null)); // the bar steps aside for the page
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class, intent).setup();
		SettingActivity setting = controller.get();
		RadioGroup fps = view(setting, "ccrecord__group_fps");
		assertEquals(View.VISIBLE, view(setting, "ccrecord__layout_fps").getVisibility());
		assertTrue(((RadioButton) fps.getChildAt(5)).isChecked()); // the game's default, 10
		((RadioButton) fps.getChildAt(2)).setChecked(true); // 24
		((RadioButton) ((RadioGroup) view(setting, "ccrecord__group_sharpness")).getChildAt(2)).setChecked(true);
		((RadioButton) ((RadioGroup) view(setting, "ccrecord__group_audio")).getChildAt(0)).setChecked(true);
		((CheckBox) view(setting, "ccrecord__check_upload_mobile")).setChecked(true);
		// Ticking the mobile-network box is saved at once, before the page is closed.
		assertTrue(CCRecordConfig.getUploadUsingMobileNetwork(setting));
		// Closing the page brings the bar back, which waitForBar then finds.
		controller.pause().stop().destroy();
		bar = CcHost.waitForBar();
		assertNotNull(bar);

		// A zero-length record is discarded, but it still configures the shared screen recorder.
		// Its values show the saved settings: FPS child 2 is 24, sharpness child 2 is high
		// quality, and audio child 0 is no audio.
		record(0);
		com.netease.cc.screen_record.CCRecorder next = com.netease.cc.screen_record.CCRecorder.SharedCCRecorder();
		assertEquals(24, next.getFps());
		assertEquals(com.netease.cc.screen_record.CCRecorder.CCVIDEO_QUALITY_HIGH, next.getQuanlity());
		assertEquals(com.netease.cc.screen_record.CCRecorder.CCVIDEO_AUDIO_SRC_NONE, next.getAudioSource());
	}

	@Test
	public void captureWritesAScreenshotAndTellsTheListener() throws Exception {
		// A one-element array lets the listener lambda hand the path back to the test.
		String[] path = { null };
		// captrue returns true on starting, and the path arrives later through the listener, so it
		// is awaited; decoding it proves a real image was written.
		assertTrue(CCRecordManager.captrue(game, "shot.jpg", p -> path[0] = p));
		assertTrue(CcHost.await(() -> path[0] != null));
		assertTrue(path[0].endsWith("shot.jpg"));
		assertNotNull(BitmapFactory.decodeFile(path[0]));
	}
}
