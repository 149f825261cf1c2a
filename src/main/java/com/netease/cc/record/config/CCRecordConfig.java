/*
 * Stores recording-SDK settings and login details as key/value pairs in two SharedPreferences
 * files. Account, game and encoder choices go in CONFIGURATION_PREF, and capture options go in
 * CONFIGURATION_RECORD. Every getter and setter reopens its file through getSharedPref, and every
 * write is committed synchronously. Some defaults come from a CCRecorder instance or from the OS
 * version rather than constants. The static initializer loads the video library before any method
 * here can run. The class also wraps the getprop command and the device model for callers that
 * need device details.
 */
package com.netease.cc.record.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.netease.cc.gamevideo.CCRecorder;
import com.netease.cc.record.util.FileUtil;
import com.netease.cc.record.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * App配置文件类，可在当前类添加自定义配置
 */
public class CCRecordConfig {
	static {
		// Runs once when the class initializes, before any static method, so the library chosen by
		// loadCCVideoSo is loaded before getRecordLevel or getDisableHardcodec construct a
		// CCRecorder; an error thrown here leaves the whole class unusable.
		loadCCVideoSo();
	}
	/** 配置文件保存的文件名 */
	public static final String CONFIGURATION_PREF = "ccrecord_configuration_pref";

	/**
	 * Second preferences file; only the fps, FPS-setting, sharpness, codec, mobile-network and
	 * audio-source accessors use it.
	 */
	private static final String CONFIGURATION_RECORD = "configuration_record";

	/**
	 * These account keys, together with CONFIG_LOGINSTATE, are exactly the set clearUserInfomation
	 * removes.
	 */
	private static final String CONFIG_USERNAME = "username";
	private static final String CONFIG_USER_NICKNAME = "nickname";
	private static final String CONFIG_PASSWORD = "password";
	private static final String CONFIG_TOKEN = "token";
	private static final String CONFIG_PLATFORM = "platform";
	private static final String CONFIG_LOGIN_TYPE = "login_type";
	private static final String CONFIG_SRC = "src";
	private static final String CONFIG_UID = "uid";
	/** 引擎类型 **/
	private static final String CONFIG_ENGINE_TYPE = "enginetype";

	private static final String CONFIG_LOGINSTATE = "loginstate";
	/**
	 * Keys from here through CONFIG_RECORD_AUDIO are read and written only in
	 * CONFIGURATION_RECORD.
	 */
	private static final String CONFIG_FPS = "fps";
	private static final String CONFIG_SHOW_FPS_SETTING = "show_fps_setting";
	private static final String CONFIG_CODEC = "codec";
	private static final String CONFIG_SHAPRNESS = "sharpness";
	private static final String CONFIG_UPLOAD_MOBILE_NETWORK = "upload_mobile";
	private static final String CONFIG_PLAY_MOBILE_NETWORK = "play_mobile";
	private static final String CONFIG_RECORD_AUDIO = "audio";
	/** 推流参数 **/
	private static final String CONFIG_RECORD_LEVEL = "record_level";// 清晰度
	private static final String CONFIG_DISABLE_HARDCODEC = "disable_hardcodec";// 硬编
	/** 游戏类型 **/
	private static final String CONFIG_GAME_TYPE = "gametype";
	/**
	 * Game account and password are kept when clearUserInfomation runs.
	 */
	private static final String CONFIG_GAME_ACCOUNT = "gameaccount";
	private static final String CONFIG_GAME_PWD = "gamepwd";
	/** 是否按游戏分享的区分配置Key */
	private static final String CONFIG_SHARE_BY_GAME = "share_by_game";

	/**
	 * Android caches one SharedPreferences instance per file name within a process, so repeated
	 * calls here share state and in-memory edits.
	 */
	public static SharedPreferences getSharedPref(Context ctx, String name) {
		SharedPreferences sp = ctx.getSharedPreferences(name,
				Context.MODE_APPEND);
		return sp;
	}

	/**
	 * 保存码率配置
	 */
	public static void setRecordLevel(Context ctx, int identifier) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		// commit() blocks the calling thread until the file is written; its boolean result is
		// discarded here and in every setter below.
		sp.edit().putInt(CONFIG_RECORD_LEVEL, identifier).commit();
	}

	public static int getRecordLevel(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		// Java evaluates the default before getInt runs, so a CCRecorder is built and
		// CCRecordPerformance is called on every read, even when a level is already stored.
		CCRecorder recorder = new CCRecorder();
		int defaultRecordLevel = recorder.CCRecordPerformance();
		return sp.getInt(CONFIG_RECORD_LEVEL, defaultRecordLevel);
	}

	/**
	 * 保存GameID
	 *
	 * @param context
	 * @param gameId
	 */
	public static void setGameId(Context context, int gameId) {
		SharedPreferences sp = getSharedPref(context, CONFIGURATION_PREF);
		sp.edit().putInt(CONFIG_GAME_TYPE, gameId).commit();
	}

	/**
	 * 获取GameID
	 */
	public static int getGameId(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		// 0 is returned until a game id has been saved.
		return sp.getInt(CONFIG_GAME_TYPE, 0);
	}

	/**
	 * 保存引擎类型
	 *
	 * @param context
	 * @param identifier
	 */
	public static void setEngineType(Context context, int identifier) {
		SharedPreferences sp = getSharedPref(context, CONFIGURATION_PREF);
		sp.edit().putInt(CONFIG_ENGINE_TYPE, identifier).commit();
	}

	/**
	 * 获取引擎类型
	 */
	public static int getEngineType(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);

		// 0 is returned until an engine type has been saved.
		return sp.getInt(CONFIG_ENGINE_TYPE, 0);
	}

	/**
	 * 硬编、软编持久化
	 *
	 * @param ctx
	 * @param disable
	 */
	public static void setDisableHardcodec(Context ctx, boolean disable) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		sp.edit().putBoolean(CONFIG_DISABLE_HARDCODEC, disable).commit();
	}

	public static boolean getDisableHardcodec(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		CCRecorder recorder = new CCRecorder();
		// With nothing stored, the default is true when CCRecordHardCodecSupport returns zero or
		// more and false when it is negative, e.g. -1 gives false; the recorder is queried on
		// every call.
		return sp.getBoolean(CONFIG_DISABLE_HARDCODEC, recorder
				.CCRecordHardCodecSupport() >= 0 ? true : false);
	}

	public static void saveUserUID(Context context, String uid) {
		SharedPreferences sp = getSharedPref(context, CONFIGURATION_PREF);
		sp.edit().putString(CONFIG_UID, uid).commit();
	}

	public static String getUserUID(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		// An unset uid reads as "", never null, so callers test for emptiness.
		return sp.getString(CONFIG_UID, "");
	}

	public static void saveLoginState(Context context, boolean loginState) {
		SharedPreferences sp = getSharedPref(context, CONFIGURATION_PREF);
		sp.edit().putBoolean(CONFIG_LOGINSTATE, loginState).commit();
	}

	public static boolean getLoginState(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		// Reads false both before any save and after clearUserInfomation removes the key.
		return sp.getBoolean(CONFIG_LOGINSTATE, false);
	}

	public static void saveUserName(Context context, String account) {
		SharedPreferences sp = getSharedPref(context, CONFIGURATION_PREF);
		sp.edit().putString(CONFIG_USERNAME, account).commit();
	}

	public static String getUserName(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		return sp.getString(CONFIG_USERNAME, "");
	}

	public static void saveUserNickName(Context context, String account) {
		SharedPreferences sp = getSharedPref(context, CONFIGURATION_PREF);
		sp.edit().putString(CONFIG_USER_NICKNAME, account).commit();
	}

	public static String getUserNickName(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		return sp.getString(CONFIG_USER_NICKNAME, "");
	}

	public static String getPassword(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		return sp.getString(CONFIG_PASSWORD, "");
	}

	public static void savePassword(Context context, String token) {
		SharedPreferences sp = getSharedPref(context, CONFIGURATION_PREF);
		sp.edit().putString(CONFIG_PASSWORD, token).commit();
	}

	public static String getToken(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		return sp.getString(CONFIG_TOKEN, "");
	}

	public static void saveToken(Context context, String token) {
		SharedPreferences sp = getSharedPref(context, CONFIGURATION_PREF);
		sp.edit().putString(CONFIG_TOKEN, token).commit();
	}

	public static String getPlatform(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		return sp.getString(CONFIG_PLATFORM, "");
	}

	public static void savePlatform(Context context, String platform) {
		SharedPreferences sp = getSharedPref(context, CONFIGURATION_PREF);
		sp.edit().putString(CONFIG_PLATFORM, platform).commit();
	}

	public static int getLoginType(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		// Defaults to 1, so after clearUserInfomation the login type reads as 1 again.
		return sp.getInt(CONFIG_LOGIN_TYPE, 1);
	}

	public static void saveLoginType(Context context, int loginType) {
		SharedPreferences sp = getSharedPref(context, CONFIGURATION_PREF);
		sp.edit().putInt(CONFIG_LOGIN_TYPE, loginType).commit();
	}

	public static String getSrc(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		return sp.getString(CONFIG_SRC, "");
	}

	public static void saveSrc(Context context, String src) {
		SharedPreferences sp = getSharedPref(context, CONFIGURATION_PREF);
		sp.edit().putString(CONFIG_SRC, src).commit();
	}

	public static void clearUserInfomation(Context context) {
		SharedPreferences sp = getSharedPref(context, CONFIGURATION_PREF);
		// All account keys are removed in one editor and one commit, so they disappear together;
		// game id, engine type, record level, game credentials and the share flag remain.
		sp.edit().remove(CONFIG_USERNAME).remove(CONFIG_USER_NICKNAME).remove(CONFIG_PASSWORD)
				.remove(CONFIG_TOKEN).remove(CONFIG_PLATFORM).remove(CONFIG_LOGIN_TYPE).remove(CONFIG_SRC)
				.remove(CONFIG_UID).remove(CONFIG_LOGINSTATE).commit();
	}

	public static void saveVideoFPS(Context ctx, int fps) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		sp.edit().putInt(CONFIG_FPS, fps).commit();
	}

	public static int getVideoFPS(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		// 0 when no frame rate has been saved; no other fallback is applied here.
		return sp.getInt(CONFIG_FPS, 0);
	}

	public static void setShowVideoFPSSetting(Context ctx,
											  boolean show) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		sp.edit().putBoolean(CONFIG_SHOW_FPS_SETTING, show).commit();
	}

	public static boolean isShowVideoFPSSetting(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		return sp.getBoolean(CONFIG_SHOW_FPS_SETTING, false);
	}

	public static void saveSharpness(Context ctx, int sharp) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		sp.edit().putInt(CONFIG_SHAPRNESS, sharp).commit();
	}

	public static int getSharpness(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		// Sharpness defaults to 1 when unset.
		return sp.getInt(CONFIG_SHAPRNESS, 1);
	}

	public static void saveVideoCodecMode(Context ctx, int codecMode) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		sp.edit().putInt(CONFIG_CODEC, codecMode).commit();
	}

	public static int getVideoCodecMode(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		// With nothing stored, the codec mode follows the OS: 1 when isVideoCodecSdkVersion is
		// true, else 0, e.g. API 16 with release "4.1.1" gives 0.
		int defaultCodec = isVideoCodecSdkVersion() ? 1 : 0;
		return sp.getInt(CONFIG_CODEC, defaultCodec);
	}

	public static boolean isVideoCodecSdkVersion() {
		boolean result = false;
		int sdkVersion = android.os.Build.VERSION.SDK_INT;
		String release = Build.VERSION.RELEASE;
		// Any API level below 16 leaves the result false; API 17 and above is true without
		// checking the release string.
		if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			if (sdkVersion == Build.VERSION_CODES.JELLY_BEAN) {
				try {
					// For API 16 only, "4.1." is stripped and the rest parsed: "4.1.2" gives 2 and
					// true, "4.1.1" gives 1 and false; a release such as "4.1" has no match,
					// parsing throws, and the result stays false.
					int releaseNum = Integer.parseInt(release.replaceAll("4.1.", ""));
					if (releaseNum >= 2) {
						result = true;
					}
				} catch (Exception e) {

				}
			} else {
				result = true;
			}
		}
		return result;
	}

	public static void saveUploadUsingMobileNetwork(Context ctx, boolean upload) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		sp.edit().putBoolean(CONFIG_UPLOAD_MOBILE_NETWORK, upload).commit();
	}

	public static boolean getUploadUsingMobileNetwork(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		// Upload over mobile data stays off until a value is saved.
		return sp.getBoolean(CONFIG_UPLOAD_MOBILE_NETWORK, false);
	}

	public static void savePlayUsingMobileNetwork(Context ctx, boolean play) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		sp.edit().putBoolean(CONFIG_PLAY_MOBILE_NETWORK, play).commit();
	}

	public static boolean getPlayUsingMobileNetwork(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		// Playback over mobile data stays off until a value is saved.
		return sp.getBoolean(CONFIG_PLAY_MOBILE_NETWORK, false);
	}

	/** 获取录制音频的来源 **/
	public static int getRecordAudioSrc(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		// Audio source defaults to 1 when unset.
		return sp.getInt(CONFIG_RECORD_AUDIO, 1);
	}

	/** 保存录制音频的来源 **/
	public static void saveRecordAudioSrc(Context ctx, int identifier) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_RECORD);
		sp.edit().putInt(CONFIG_RECORD_AUDIO, identifier).commit();
	}

	public static void saveGameAccount(Context ctx, String gameAccount) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		sp.edit().putString(CONFIG_GAME_ACCOUNT, gameAccount).commit();
	}

	public static String getGameAccount(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		return sp.getString(CONFIG_GAME_ACCOUNT, "");
	}

	public static void saveGamePwd(Context ctx, String gamePwd) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		sp.edit().putString(CONFIG_GAME_PWD, gamePwd).commit();
	}

	public static String getGamePwd(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		return sp.getString(CONFIG_GAME_PWD, "");
	}

	/**
	 * 保存是否按游戏分享的区分配置
	 *
	 * @param ctx
	 * @param isShareByGame
	 */
	public static void saveShareByGame(Context ctx, Boolean isShareByGame) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		// The Boolean is unboxed for putBoolean, so passing null throws NullPointerException
		// before anything is written.
		sp.edit().putBoolean(CONFIG_SHARE_BY_GAME, isShareByGame).commit();
	}

	/**
	 * 读取是否按游戏分享的区分配置
	 */
	public static boolean isShareByGame(Context ctx) {
		SharedPreferences sp = getSharedPref(ctx, CONFIGURATION_PREF);
		return sp.getBoolean(CONFIG_SHARE_BY_GAME, false);
	}

	/**
	 * Gets system property by running getprop <property_key>.
	 *
	 * @param propName the prop name
	 * @return the system property, or null if it could not be read
	 */
	public static String getSystemProperty(String propName) {
		String line;
		BufferedReader input = null;
		try {
			// The property name is appended to the getprop command, and only the first line of its
			// output is read.
			Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()),
					1024);
			// readLine returns null if the process printed nothing.
			line = input.readLine();
			// The finally block closes the reader again, which covers the path where exec or
			// readLine throws before this close is reached.
			input.close();
			p.destroy();
		} catch (IOException ex) {
			Log.e("ccRecordSDK", "Unable to read sysprop " + propName, ex);
			// Any IOException from starting the process or reading its output yields null instead
			// of propagating.
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					Log.e("ccRecordSDK", "Exception while closing InputStream", e);
				}
			}
		}
		return line;
	}

	public static String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	public static void loadCCVideoSo() {
		// The bare name "ccvideo" goes to System.loadLibrary, which resolves it to the platform
		// library file on the app's library path.
		String soPath = "ccvideo";
		// If the properties file is missing (null result), has no LIBVIDEO_PATH entry, or that
		// entry is empty, the default name is kept.
		Properties pro = FileUtil
				.loadConfig(AppConstants.NETWORK_PROPERTIES_PATH + "/"
						+ AppConstants.NETWORK_PROPERTIES_FILENAME);
		if (pro != null && pro.containsKey("LIBVIDEO_PATH")
				&& StringUtil.isNotNullOrEmpty(pro.getProperty("LIBVIDEO_PATH"))) {
			soPath = pro.getProperty("LIBVIDEO_PATH");
		}
		// A configured value other than "ccvideo" is handed to System.load, which needs a full
		// file path; setting LIBVIDEO_PATH to "ccvideo" still takes the loadLibrary branch.
		if (soPath.equals("ccvideo")) {
			System.loadLibrary(soPath);
		} else {
			System.load(soPath);
		}

	}

}
