/*
 * Each test starts a fresh host and server through CcHost, builds a plain activity as the game and
 * wraps it in a CCRecorder. The bar only appears after CcHost.sync has run the service the SDK
 * asked to start, so assertions come after waitForBar or sync. Teardown hides the bar, then syncs
 * so the requested service stop destroys the service before the server and service are stopped.
 */
package com.netease.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.netease.cc.record.config.CCRecordConfig;
import com.netease.cc.record.floatwindow.RecordFloatWindowManager;
import com.netease.hzhyhmt.common.CCRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The game registers the recorder, shows and hides the floating bar. */
@RunWith(RobolectricTestRunner.class)
public class FloatBarTest {
	private Activity game;
	private CCRecorder recorder;

	@Before
	public void setUp() throws Exception {
		// Runs before the activity and recorder exist, so they see cleared SDK singletons and URLs
		// aimed at the new server.
		CcHost.startServer(0);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		recorder = new CCRecorder(game);
	}

	@After
	public void tearDown() {
		recorder.hide();
		CcHost.sync();
		CcHost.stop();
	}

	@Test
	public void registThenShowBringsTheServiceUpAndTheBarShows() throws Exception {
		recorder.regist();
		assertTrue(CCRecordManager.registed);
		assertTrue(recorder.getRecordPerformance() >= 0);

		// The game id goes in as a string and is read back below as the number 1001 from the
		// stored config.
		recorder.show("1001");
		View bar = CcHost.waitForBar();
		assertNotNull(bar);
		assertTrue(RecordFloatWindowManager.getInstance().isFloatWindowShowing());
		assertEquals(1001, CCRecordConfig.getGameId(game));
		assertEquals(View.VISIBLE, CcHost.view(bar, "ccrecord__recordBtn").getVisibility());
		assertEquals(View.GONE, CcHost.view(bar, "ccrecord__stopBtn").getVisibility());
	}

	@Test
	public void showBeforeRegistToastsUnregisteredAndStartsNothing() {
		recorder.show("1001");
		assertEquals(CcHost.string("ccrecord__unregist"), ShadowToast.getTextOfLatestToast());
		// Nothing was pulled from the started-service queue in this test, so null proves that show
		// requested no service.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void hideAndTwoTapsOnRemoveTakeTheBarAway() throws Exception {
		recorder.regist();
		recorder.show("7");
		assertNotNull(CcHost.waitForBar());
		recorder.hide();
		// Without this sync the service stop and the looper work behind hide would not have run
		// yet.
		CcHost.sync();
		assertNull(CcHost.bar());
		assertFalse(RecordFloatWindowManager.getInstance().isFloatWindowShowing());

		recorder.show("7");
		View remove = CcHost.view(CcHost.waitForBar(), "ccrecord__removeBtn");
		// The first tap only warns with a toast and leaves the bar up; the second tap removes it.
		remove.performClick();
		CcHost.sync();
		assertEquals(CcHost.string("ccrecord__toast_cancel_float_window"), ShadowToast.getTextOfLatestToast());
		assertNotNull(CcHost.bar());
		remove.performClick();
		CcHost.sync();
		assertNull(CcHost.bar());
	}
}
