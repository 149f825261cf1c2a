/*
 * Each test seeds the record table with two rows, a local record in state 0 and an uploaded one in
 * state 3 with an earlier date. It then opens the record manager and waits until its list adapter
 * holds both. Rows are reached through row(), which reads the RecordViewHolder from a freshly
 * built item view. Dialogs are answered through confirmWithSecondButton, which also syncs. The
 * tests drive playback, links, cancel and delete, cancelling queued and running uploads, and
 * sharing by chooser or by broadcast to the game.
 */
package com.netease.cc;

import static com.netease.cc.CcHost.string;
import static com.netease.cc.CcHost.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.cc.record.RecordUploader;
import com.netease.cc.record.activity.RecordManageActivity;
import com.netease.cc.record.adapter.holder.RecordViewHolder;
import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.database.DBUtil;
import com.netease.cc.record.floatwindow.model.RecordInfo;
import com.netease.cc.record.service.RecordFloatWindowService;
import com.netease.cc.record.util.Md5;
import com.netease.hzhyhmt.common.CCRecorder;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The record manager and sharing an uploaded record. */
@RunWith(RobolectricTestRunner.class)
public class ManageTest {
	private RecordManageActivity manage;
	private ListView list;
	private RecordInfo local;
	private RecordInfo uploaded;

	@Before
	public void setUp() throws Exception {
		CcHost.startServer(0);
		// The local record carries the later date, and the first test expects it as row 0, so the
		// list shows newer records first.
		local = record("2026-01-02 10:00:00", 0);
		uploaded = record("2026-01-01 09:00:00", 3);
		manage = Robolectric.buildActivity(RecordManageActivity.class).setup().get();
		list = view(manage, "ccrecord__recordList");
		// await keeps syncing for up to 10 s until both rows are in the adapter, and fails the
		// setup if they never arrive.
		assertTrue(CcHost.await(() -> list.getAdapter().getCount() == 2));
	}

	@After
	public void tearDown() {
		CcHost.stop();
	}

	/** A row in record_info with its file (and for an uploaded one its id, links and cover). */
	private RecordInfo record(String date, int state) throws Exception {
		RecordInfo rinfo = new RecordInfo();
		rinfo.date = date;
		rinfo.title = "run " + date;
		rinfo.state = state;
		// The file name is the date with its space turned into an underscore, so each seeded row
		// gets its own file; 2048 zero bytes give it a non-empty size.
		File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), date.replace(' ', '_') + ".mp4");
		Files.write(video.toPath(), new byte[2048]);
		rinfo.savePath = video.getPath();
		// Only state 3 gets a record id, an online URL and a cover image, which the play-online
		// and share paths read.
		if (state == 3) {
			rinfo.recordId = "77";
			rinfo.url = "http://127.0.0.1:1/video/77.mp4";
			File cover = new File(video.getPath() + ".jpg");
			Files.write(cover.toPath(), new byte[16]);
			rinfo.captruePath = cover.getPath();
		}
		DBUtil.addRecordInfoToDB(RuntimeEnvironment.getApplication(), rinfo);
		return rinfo;
	}

	private RecordViewHolder row(int position) {
		return (RecordViewHolder) list.getAdapter().getView(position, null, list).getTag();
	}

	private void confirmWithSecondButton() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		CcHost.sync();
	}

	@Test
	public void listCountsPlayCommentMoreCancelAndDelete() throws Exception {
		assertEquals("1", ((TextView) view(manage, "ccrecord__text_unshareNum")).getText().toString());
		assertEquals(View.GONE, view(manage, "ccrecord__text_no_record").getVisibility());
		RecordViewHolder first = row(0);
		RecordViewHolder second = row(1);
		assertEquals(local.date, first.rinfo.date);
		assertEquals(View.VISIBLE, first.uploadBtn.getVisibility());
		assertEquals(View.VISIBLE, second.shareBtn.getVisibility());

		first.thumbnailLayout.performClick();
		Intent play = shadowOf(manage).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.parse("file://" + local.savePath), play.getData());
		assertEquals("video/mp4", play.getType());

		new File(uploaded.savePath).delete(); // played online, which off Wi-Fi asks first
		second.thumbnailLayout.performClick();
		// With its file gone, the uploaded record asks before playing online, so no activity
		// starts until the dialog is answered.
		assertNull(shadowOf(manage).getNextStartedActivity());
		confirmWithSecondButton();
		assertEquals(Uri.parse(uploaded.url), shadowOf(manage).getNextStartedActivity().getData());

		second.commentBtn.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(manage).getNextStartedActivity().getAction());
		view(manage, "ccrecord__layout_moreRecord").performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(manage).getNextStartedActivity().getAction());

		// Set by hand so the cancel button acts on a record waiting to upload; cancelling puts it
		// back to state 0.
		first.rinfo.state = 4; // waiting to upload
		first.cancelUploadBtn.performClick();
		assertEquals(0, first.rinfo.state);

		first.deleteBtn.performClick();
		confirmWithSecondButton();
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(new File(local.savePath).exists());
		// The database row is polled with await instead of checked once, after the list row and
		// the file are already gone.
		assertTrue(CcHost.await(() -> DBUtil.queryRecordInfoByTime(manage, local.date) == null));
		assertEquals("0", ((TextView) view(manage, "ccrecord__text_unshareNum")).getText().toString());
	}

	@Test
	public void aCancelledUploadStaysCancelledWhetherWaitingOrJustPublished() throws Exception {
		new CCRecorder(manage).silentLogin("hero_9", "game-pass"); // the manager logs in when it opens
		manage = Robolectric.buildActivity(RecordManageActivity.class).setup().get();
		list = view(manage, "ccrecord__recordList");
		assertTrue(CcHost.await(() -> CCRecordConfig.getLoginState(manage)));
		// The extra record carries the latest date, so it takes row 0 and the local record moves
		// to row 1, whose file md5 is checked below.
		RecordInfo other = new RecordInfo();
		other.date = "2026-01-03 11:00:00";
		other.savePath = local.savePath + ".other";
		Files.write(new File(other.savePath).toPath(), new byte[4096]);
		RecordFloatWindowService.updater(manage).addNewRecord(manage, other);
		RecordViewHolder record = row(1);
		RecordUploader uploader = RecordFloatWindowService.uploader(manage);

		// Scheduling the extra record first keeps the uploader busy, so the second task waits in
		// state 4.
		uploader.scheduleUploadTask(manage, other);
		uploader.scheduleUploadTask(manage, record.rinfo);
		assertEquals(4, record.rinfo.state); // waits while the other uploads
		record.cancelUploadBtn.performClick();
		assertTrue(CcHost.await(() -> other.state == 3));
		// The other upload finished and the queue moved on, yet the cancelled record was not
		// picked up again.
		assertEquals(0, record.rinfo.state);

		uploader.scheduleUploadTask(manage, record.rinfo);
		assertEquals(2, record.rinfo.state); // its token and upload-state requests are out
		record.cancelUploadBtn.performClick();
		String md5 = Md5.getFileMD5(local.savePath);
		// await returns false only after its full 10 s of syncing, so this proves the server never
		// received any bytes under the file's md5 after the cancel.
		assertFalse(CcHost.await(() -> CcHost.server.file(md5).length > 0));
		assertEquals(0, record.rinfo.state);
	}

	@Test
	public void shareGoesToTheGameWhenItAsksElseToAChooserWithTheCover() {
		// Built from the share base URL, record id 77 of the seeded uploaded row and the stored
		// game id; both share routes must carry it exactly.
		String url = AppConstants.sdk_record_share_url + "/77?game_type=" + CCRecordConfig.getGameId(manage) + "&source=2";
		row(1).shareBtn.performClick();
		Intent chooser = shadowOf(manage).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent: the cover file as a PNG stream, and text holding the
		// title and the link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(new File(uploaded.captruePath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(uploaded.title));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(url));

		// With share-by-game on, the same tap sends a broadcast instead, read as the latest one
		// the application recorded.
		CCRecordManager.setShareByGame(manage, true);
		row(1).shareBtn.performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent toGame = sent.get(sent.size() - 1);
		assertEquals(CCRecordManager.INTENT_ACTION_SHARE_BY_GAME, toGame.getAction());
		assertEquals(url, toGame.getStringExtra(CCRecordManager.KEY_SHARE_URL));
		assertEquals(uploaded.captruePath, toGame.getStringExtra(CCRecordManager.KEY_SHARE_IMG_PATH));
		// The expected text is the string resource with its recordtitle and url placeholders
		// filled in.
		assertEquals(string("ccrecord__text_share_record_video").replace("recordtitle", uploaded.title).replace("url", url),
				toGame.getStringExtra(CCRecordManager.KEY_SHARE_CONTENT));
	}
}
