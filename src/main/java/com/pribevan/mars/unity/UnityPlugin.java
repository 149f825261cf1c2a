/*
 * Building the plugin installs a fresh UnityOperation into MarsMain, stores the plugin as the
 * static instance and maps message ids 1 and 2 to processors that switch ViewMgr to the web test
 * frame or the main frame. Instance() returns null until the constructor has run, and each new
 * construction replaces both the instance and the installed operation.
 */
package com.pribevan.mars.unity;

import android.app.Activity;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.plugin.PluginBase;
import com.pribevan.mars.core.view.MsgBody;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

/**
 * The plugin a Unity game creates with its activity: every message to the host goes through
 * UnityOperation to UnityPlayer.UnitySendMessage.
 */
public class UnityPlugin extends PluginBase
{
	public static final int MESSAGE_OPEN_WEB_FRAME = 1;
	public static final int MESSAGE_OPEN_MAIN_FRAME = 2;

	private static UnityPlugin _instance = null;

	UnityOperation _operation = null;

	public UnityPlugin(Activity activity)
	{
		super(activity);
		_operation = new UnityOperation();

		MarsMain.Instance().SetOperation(_operation);
		_instance = this;

		// The processor fields are initialised before this constructor body runs, so the slots
		// receive non-null objects here.
		_msgProcessers[MESSAGE_OPEN_WEB_FRAME] = _msgProcesser_OpenWebFrame;
		_msgProcessers[MESSAGE_OPEN_MAIN_FRAME] = _msgProcesser_OpenMainFrame;
	}

	public static UnityPlugin Instance()
	{
		return _instance;
	}

	MessageProcesser _msgProcesser_OpenWebFrame = new MessageProcesser()
	{
		public void DoProcess(MsgBody data)
		{
			ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_WEBVIEW_TEST);
		}
	};

	MessageProcesser _msgProcesser_OpenMainFrame = new MessageProcesser()
	{
		public void DoProcess(MsgBody data)
		{
			ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_MAIN);
		}
	};
}
