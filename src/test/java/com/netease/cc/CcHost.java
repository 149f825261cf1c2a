package com.netease.cc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.database.RecordDatabaseOpenHelper;
import com.netease.cc.record.floatwindow.RecordFloatWindowManager;
import com.netease.cc.record.floatwindow.RecordFloatBarWindow;
import com.netease.cc.record.service.RecordFloatWindowService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import servers.CcServer;

/**
 * Android's side of the CC SDK under Robolectric (which records started and stopped services but runs
 * none): it runs the record service the SDK starts and destroys it when the SDK stops it, and finds
 * the bar among the windows on screen. The SDK's server URLs point at the stand-in CC server here.
 */
public final class CcHost {
	/**
	 * The one running record service, or null when none runs; sync() creates it on the first start
	 * and drops it on a stop.
	 */
	private static ServiceController<RecordFloatWindowService> service;
	public static CcServer server;

	private CcHost() {
	}

	/**
	 * A new process for the SDK: its singletons cleared (Robolectric keeps statics from test to test),
	 * the stand-in server started (port 0: any free one) and the SDK pointed at it.
	 */
	public static CcServer startServer(int port) throws Exception {
		// Cleared so the next use builds them anew instead of keeping what the previous test left
		// in these statics.
		ReflectionHelpers.setStaticField(RecordDatabaseOpenHelper.class, "mInstance", null);
		ReflectionHelpers.setStaticField(RecordFloatWindowService.class, "sUpdater", null);
		ReflectionHelpers.setStaticField(RecordFloatWindowService.class, "sUploader", null);
		// The flags the SDK starts with: the float window wanted, nothing recording.
		RecordFloatWindowService.setNeedFloatWindowFlag(true);
		RecordFloatWindowManager.setRecordState(RecordFloatWindowManager.STATE.STOPPED);
		// the bar of an earlier test is gone with Robolectric's windows, whatever a late refresh left it at
		ReflectionHelpers.setField(RecordFloatWindowManager.getInstance(), "mFloatBarWindow", null);
		// Each test must call regist() itself; a show before it is expected to be refused.
		CCRecordManager.registed = false;
		// Port 0 lets the system pick a free port, and url() then reports the one actually bound.
		server = new CcServer(port, AppConstants.SDK_SILENT_LOGIN_KEY).start();
		pointAt(server.url());
		return server;
	}

	/**
	 * Every URL the SDK calls is rebuilt on this test's base, since the port differs from test to
	 * test.
	 */
	private static void pointAt(String base) {
		AppConstants.sdk_silent_login_url = base + "/msdk/silentlogin";
		AppConstants.sdk_login_url = base + "/msdk/login";
		AppConstants.sdk_refresh_token_url = base + "/msdk/get_token";
		AppConstants.sdk_record_upload_state_url = base + "/progress/upload_state";
		AppConstants.sdk_record_share_url = base + "/game";
		AppConstants.sdk_record_device_param_url = base + "/api/ccsdk/getandroidparam";
		AppConstants.sdk_record_feekback_url = base + "/query";
	}

	/** Stops the server and the service. */
	public static void stop() {
		// Both are nulled, so a second stop() does nothing.
		if (server != null)
			server.stop();
		server = null;
		if (service != null)
			service.destroy();
		service = null;
	}

	/** Runs the main looper (where the SDK's HTTP answers arrive) until the condition holds, at most 10 s. */
	public static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds of a 10 ms sleep plus the sync make about 10 s. On timeout this returns
		// false instead of throwing, so callers assert on it.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			sync();
			Thread.sleep(10);
		}
		// One last run, so a condition met by the final round's work is still seen.
		sync();
		return condition.getAsBoolean();
	}

	/** Carries out the service stops, then starts, the SDK asked for, and runs the main looper. */
	public static void sync() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Stops come before starts, so a stop and restart queued together end with a fresh
		// service. Several stops collapse into one destroy.
		while (app.getNextStoppedService() != null) {
			if (service != null) {
				service.destroy();
				service = null;
			}
		}
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			// Only the first start creates the service; later ones go to the same instance, as
			// Android does for a running service.
			if (service == null)
				service = Robolectric.buildService(RecordFloatWindowService.class, intent).create();
			service.startCommand(0, 1);
		}
		// Runs what is due on the main looper now, including answers posted from background
		// threads.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String string(String name) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// getIdentifier gives 0 for an unknown name, and getString then throws
		// Resources.NotFoundException.
		return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
	}

	public static <T extends View> T view(View root, String name) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// The cast to T is unchecked, so a wrong view type fails at the caller.
		return root.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
	}

	public static <T extends View> T view(android.app.Activity activity, String name) {
		return view(activity.getWindow().getDecorView(), name);
	}

	/** The bar's window, when it is on screen and visible. */
	public static View bar() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		// A bar that is attached but not visible counts as absent.
		for (String name : windows.getViewRootNames()) {
			View root = windows.getRootView(name);
			if (root instanceof RecordFloatBarWindow && root.getVisibility() == View.VISIBLE)
				return root;
		}
		return null;
	}

	/** Waits (the service's refresh runs every 300 ms) up to 3 s for the bar. */
	public static View waitForBar() throws InterruptedException {
		// 150 rounds of a 20 ms sleep make about 3 s. The result is null when the bar never shows.
		for (int i = 0; i < 150 && bar() == null; i++) {
			sync();
			Thread.sleep(20);
		}
		sync();
		return bar();
	}
}
