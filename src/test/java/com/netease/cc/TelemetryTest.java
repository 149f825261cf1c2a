/*
 * The test clears the stored record level, then registers and shows the bar for game 42 so the
 * service starts. It waits until the level changes, then checks what the server received and what
 * the recorder reports.
 */
package com.netease.cc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.cc.record.config.CCRecordConfig;
import com.netease.hzhyhmt.common.CCRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servers.CcServer;

/** The device parameters posted at service start, and the server's answer applied. */
@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {
	private CcServer server;
	private Activity game;

	@Before
	public void setUp() throws Exception {
		server = CcHost.startServer(0);
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		CcHost.stop();
	}

	@Test
	public void serviceStartPostsTheDeviceAndAppliesTheAnsweredLevel() throws Exception {
		// -1 marks the level as unset, so the await below ends once the server's answer has been
		// stored.
		CCRecordConfig.setRecordLevel(game, -1);
		CCRecorder recorder = new CCRecorder(game);
		recorder.regist();
		recorder.show("42");
		assertTrue(CcHost.await(() -> CCRecordConfig.getRecordLevel(game) != -1));
		assertEquals("42", server.deviceParams.get(0).get("gametype"));
		// The first posted form carries the game id from show and an engine type of 8.
		assertEquals("8", server.deviceParams.get(0).get("enginetype"));
		assertTrue(CCRecordConfig.getRecordLevel(game) >= 0);
		assertEquals(CCRecordConfig.getRecordLevel(game), recorder.getRecordPerformance());
	}
}
