package com.netease.cc;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.netease.cc.record.config.AppConstants;
import com.netease.cc.record.floatwindow.RecordFloatBarWindow;
import com.netease.cc.record.service.RecordFloatWindowService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * Android's side of the CC SDK under Robolectric (which records started and stopped services but runs
 * none): it runs the record service the SDK starts and destroys it when the SDK stops it, and finds
 * the bar among the windows on screen. The SDK's server URLs point at this machine.
 */
public final class CcHost {
	public static final String SERVER = "http://127.0.0.1:18602";
	private static ServiceController<RecordFloatWindowService> service;

	private CcHost() {
	}

	public static void pointAtLocalServer() {
		AppConstants.sdk_silent_login_url = SERVER + "/msdk/silentlogin";
		AppConstants.sdk_login_url = SERVER + "/msdk/login";
		AppConstants.sdk_refresh_token_url = SERVER + "/msdk/get_token";
		AppConstants.sdk_record_upload_state_url = SERVER + "/progress/upload_state";
		AppConstants.sdk_record_share_url = SERVER + "/game";
		AppConstants.sdk_record_device_param_url = SERVER + "/api/ccsdk/getandroidparam";
		AppConstants.sdk_record_feekback_url = SERVER + "/query";
	}

	/** Carries out the service stops, then starts, the SDK asked for, and runs the main looper. */
	public static void sync() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		while (app.getNextStoppedService() != null) {
			if (service != null) {
				service.destroy();
				service = null;
			}
		}
		Intent intent;
		while ((intent = app.getNextStartedService()) != null) {
			if (service == null)
				service = Robolectric.buildService(RecordFloatWindowService.class, intent).create();
			service.startCommand(0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The bar's window, when it is on screen and visible. */
	public static View bar() {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View root = windows.getRootView(name);
			if (root instanceof RecordFloatBarWindow && root.getVisibility() == View.VISIBLE)
				return root;
		}
		return null;
	}

	/** Waits (the service's refresh runs every 300 ms) up to 3 s for the bar. */
	public static View waitForBar() throws InterruptedException {
		for (int i = 0; i < 150 && bar() == null; i++) {
			sync();
			Thread.sleep(20);
		}
		sync();
		return bar();
	}
}
