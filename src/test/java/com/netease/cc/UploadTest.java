/*
 * Each test logs in silently from a plain game activity, opens the record manager and waits until
 * the login state is stored. record() writes a file of seeded random bytes, adds it as the
 * recorder would, and returns the holder of row 0, the only row. stored() reads that record back
 * from the database by date. The tests publish and upload, refuse an upload with a bad token, and
 * pause and resume a large upload, comparing the server's bytes with the file.
 */
package com.netease.cc;

import static com.netease.cc.CcHost.string;
import static com.netease.cc.CcHost.view;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.cc.record.activity.PublishActivity;
import com.netease.cc.record.activity.RecordManageActivity;
import com.netease.cc.record.adapter.holder.RecordViewHolder;
import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.database.DBUtil;
import com.netease.cc.record.floatwindow.model.RecordInfo;
import com.netease.cc.record.service.RecordFloatWindowService;
import com.netease.cc.record.util.Md5;
import com.netease.hzhyhmt.common.CCRecorder;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import servers.CcServer;

/** Publish a record and upload it, with the refused and the paused-then-resumed upload. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	private CcServer server;
	private RecordManageActivity manage;

	@Before
	public void setUp() throws Exception {
		server = CcHost.startServer(0);
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		new CCRecorder(game).silentLogin("hero_9", "game-pass");
		manage = Robolectric.buildActivity(RecordManageActivity.class).setup().get();
		assertTrue(CcHost.await(() -> CCRecordConfig.getLoginState(manage)));
	}

	@After
	public void tearDown() {
		CcHost.stop();
	}

	/** A record of size random bytes, as the recorder adds it, and its row in the manager's list. */
	private RecordViewHolder record(int size) throws Exception {
		// The file name is fixed, so each test makes exactly one record.
		File video = new File(manage.getFilesDir(), "2026-01-02_03-04-05");
		byte[] data = new byte[size];
		// Seeding with the size makes the content repeatable for each size, so the server's copy
		// can be compared byte for byte.
		new Random(size).nextBytes(data);
		Files.write(video.toPath(), data);
		RecordInfo rinfo = new RecordInfo();
		rinfo.date = "2026-01-02 03:04:05";
		rinfo.title = rinfo.date + " record";
		rinfo.savePath = video.getPath();
		RecordFloatWindowService.updater(manage).addNewRecord(manage, rinfo);
		ListView list = view(manage, "ccrecord__recordList");
		return (RecordViewHolder) list.getAdapter().getView(0, null, list).getTag();
	}

	private RecordInfo stored(RecordInfo rinfo) {
		return DBUtil.queryRecordInfoByTime(manage, rinfo.date);
	}

	@Test
	public void publishNeedsATitleThenUploadsTheFileAndStoresItsLinks() throws Exception {
		RecordViewHolder row = record(300 * 1024);
		row.uploadBtn.performClick();
		Intent publishIntent = shadowOf(manage).getNextStartedActivityForResult().intent;
		Bundle saved = new Bundle(); // the page made anew, as on a rotation, keeps what was typed
		saved.putString("record_desc", "typed");
		PublishActivity again = Robolectric.buildActivity(PublishActivity.class, publishIntent).setup(saved).get();
		// mRecordInfo is set once the restored page has loaded its record; only then is the brief
		// checked for the saved text.
		assertTrue(CcHost.await(() -> ReflectionHelpers.getField(again, "mRecordInfo") != null));
		assertEquals("typed", ((EditText) view(again, "ccrecord__input_record_brief")).getText().toString());
		// A second, fresh page does the publishing, so the restored one plays no part in it.
		PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, publishIntent).setup().get();
		view(publish, "ccrecord__btn_publish").performClick();
		assertEquals(string("ccrecord__msg_input_name"), ShadowToast.getTextOfLatestToast());

		((EditText) view(publish, "ccrecord__input_record_name")).setText("Boss fight");
		view(publish, "ccrecord__btn_publish").performClick();
		// not on Wi-Fi: the second button publishes anyway
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		CcHost.sync();
		assertTrue(publish.isFinishing());
		// The two pages were built separately, so the publish result is handed to the manager by
		// hand.
		shadowOf(manage).receiveResult(publishIntent, shadowOf(publish).getResultCode(), shadowOf(publish).getResultIntent());

		RecordInfo rinfo = row.rinfo;
		// State 3 in the stored row marks a finished upload, as in the other tests; it is polled
		// until it appears.
		assertTrue(CcHost.await(() -> stored(rinfo).state == 3));
		RecordInfo stored = stored(rinfo);
		assertTrue(stored.url.endsWith(".mp4") && stored.flv.endsWith(".flv") && stored.m3u8.endsWith(".m3u8"));
		assertEquals("Boss fight", server.videos().get(stored.recordId).get("title"));
		// The server keeps uploaded bytes by the file's md5, so equality proves the whole file
		// arrived intact.
		assertArrayEquals(Files.readAllBytes(new File(rinfo.savePath).toPath()), server.file(Md5.getFileMD5(rinfo.savePath)));
	}

	@Test
	public void aRefusedUploadLeavesTheRecordNotUploaded() throws Exception {
		RecordViewHolder row = record(1024);
		// Swapping in a token from no login makes the server refuse the upload's requests.
		CCRecordConfig.saveToken(manage, "expired");
		RecordFloatWindowService.uploader(manage).scheduleUploadTask(manage, row.rinfo);
		// The in-memory state returns to 0 first; the stored row is awaited separately below.
		assertTrue(CcHost.await(() -> row.rinfo.state == 0));
		assertEquals(string("ccrecord__record_upload_failed"), ShadowToast.getTextOfLatestToast());
		assertTrue(CcHost.await(() -> stored(row.rinfo).state == 0));
	}

	@Test
	public void aPausedUploadResumesFromTheBytesTheServerHolds() throws Exception {
		// 32 MiB keeps the upload running long enough for the first progress report to pause it
		// partway.
		RecordViewHolder row = record(32 * 1024 * 1024);
		RecordInfo rinfo = row.rinfo;
		String md5 = Md5.getFileMD5(rinfo.savePath);
		// the first progress shown in the list pauses the upload, as a tap on the row does
		boolean[] paused = { false };
		ListView list = view(manage, "ccrecord__recordList");
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				// The flag makes the pause happen once, on the first change that shows the record
				// uploading with any progress.
				if (!paused[0] && rinfo.state == 2 && rinfo.progress >= 1) {
					paused[0] = true;
					row.thumbnailLayout.performClick();
				}
			}
		});
		RecordFloatWindowService.uploader(manage).scheduleUploadTask(manage, rinfo);
		// Syncs for up to 10 s of wall time until the observer has paused the upload.
		for (long end = System.currentTimeMillis() + 10000; !paused[0] && System.currentTimeMillis() < end;) {
			CcHost.sync(); // no sleep: the pause comes as soon as the first progress does
		}
		// State 1 is the paused state.
		assertEquals(1, rinfo.state);
		assertTrue(CcHost.await(() -> server.file(md5).length > 0));
		Thread.sleep(600); // the server has read what arrived; the row takes a tap again after 500 ms
		int held = server.file(md5).length;
		// Fewer bytes than the file holds, so the resume has something left to send.
		assertTrue(held < new File(rinfo.savePath).length());

		row.thumbnailLayout.performClick(); // resumes
		assertTrue(CcHost.await(() -> rinfo.state == 3));
		Map<String, String> video = server.videos().get(rinfo.recordId);
		// The server saw the resumed upload start at the byte count it already held, not at 0.
		assertEquals(String.valueOf(held), video.get("start"));
		assertArrayEquals(Files.readAllBytes(new File(rinfo.savePath).toPath()), server.file(md5));
	}
}
