/*
 * Builds the "demo" layout and wires ten buttons, each to a listener that makes one call into the
 * plugin, platform, login or network classes with fixed demo arguments. The listeners share no
 * state and depend on no order among themselves. The only values passed in are the demo constants,
 * literal strings and LoginMgr.Nickname, and only the Facebook user-id button shows a result on
 * screen.
 */
package com.pribevan.mars.view.frame;

import android.view.View;
import android.widget.Button;

import com.pribevan.mars.AndroidJava.AndroidPlugin;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.facebook.FacebookDefine;
import com.pribevan.mars.net.NetMgr;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.GooglePlatform;

/**
 * The demo screen MainActivity opens: each button calls the API its name says.
 */
public class hk_demo extends FrameViewBase {

	/** Demo values for the billing calls; the real ones come from the game. */
	static final String DEMO_PUBLIC_KEY = "MarsDemoPublicKey";
	/**
	 * Passed to GooglePlatform.RequestUJOrder by the buy button.
	 */
	static final String DEMO_DESIGN_ID = "1";

	public hk_demo() {
		super("demo");

		_login = (Button) GetComponent("login");
		_fbpost = (Button) GetComponent("fbpost");
		_ipainit = (Button) GetComponent("ipainit");
		_buy = (Button) GetComponent("buy");
		_fbfriend = (Button) GetComponent("fbfriend");
		_report = (Button) GetComponent("report");
		_webbilling = (Button) GetComponent("webbilling");
		_fbbind = (Button) GetComponent("fbbind");
		_getRequestList = (Button) GetComponent("getRequestList");
		_getFBUserID = (Button) GetComponent("getFBUserID");

		_login.setOnClickListener(_listenBtnLogin);
		_fbpost.setOnClickListener(_listenBtnFBPost);
		_ipainit.setOnClickListener(_listenBtnIABInit);
		_buy.setOnClickListener(_listenBtnBuy);
		_fbfriend.setOnClickListener(_listenBtnFBFriend);
		_report.setOnClickListener(_listenBtnReport);
		_webbilling.setOnClickListener(_listenBtnWebBilling);
		_fbbind.setOnClickListener(_listenBtnFBBind);
		_getRequestList.setOnClickListener(_listenBtnGetRequestList);
		_getFBUserID.setOnClickListener(_listenBtnGetFBUserID);
	}

	/**
	 * These initialisers run before the constructor body even though they appear later, so the
	 * buttons found there are not reset to null.
	 */
	private Button _login = null;
	private Button _fbpost = null;
	private Button _ipainit = null;
	private Button _buy = null;
	private Button _fbfriend = null;
	private Button _report = null;
	private Button _webbilling = null;
	private Button _fbbind = null;
	private Button _getRequestList = null;
	private Button _getFBUserID = null;

	@Override
	public boolean IsProtected() {
		return false;
	}

	@Override
	public void DoDestroy() {
	}

	@Override
	public void DoHide() {
	}

	@Override
	public void DoVisible() {
	}

	// Listeners =======================================
	View.OnClickListener _listenBtnLogin = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the UJ account login panel through AndroidPlugin rather than switching frames
			// directly.
			AndroidPlugin.Instance().OpenLoginUJAccountPanel();
		}
	};

	View.OnClickListener _listenBtnFBPost = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every argument is fixed: a message, the app link and image from FacebookDefine, a
			// description, a name and a caption.
			FacebookPlatform.PostMessage("Mars demo post", FacebookDefine.FACEBOOK_APP_LINK_URL, FacebookDefine.FACEBOOK_APP_LINK_IMG,
					"Posted from the Mars demo", "Mars", "Mars demo");
		}
	};

	View.OnClickListener _listenBtnIABInit = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Starts Google in-app billing with the demo public key.
			GooglePlatform.InitGoogleIAB(DEMO_PUBLIC_KEY);
		}
	};

	View.OnClickListener _listenBtnBuy = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Asks for a UJ order for design id "1".
			GooglePlatform.RequestUJOrder(DEMO_DESIGN_ID);
		}
	};

	View.OnClickListener _listenBtnFBFriend = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Starts the friend-list request; any result arrives through FacebookPlatform, not
			// this frame.
			FacebookPlatform.RequestFriendList();
		}
	};

	View.OnClickListener _listenBtnReport = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Queues the Mars agent's send-log command with an Info log type and a fixed text, in
			// the args[0]/args[1] order that SendLogToServerHandler puts into fields "0" and "1".
			NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, MarsNetworkAgent.PROTOCOL_SEND_LOGTOSERVER,
					new String[] { NetworkDefine.LogType_Info, "Mars demo report" });
		}
	};

	View.OnClickListener _listenBtnWebBilling = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Redirect "3" as PribevanPlatform.StartWebBilling sends it; no character id.
			AndroidPlugin.Instance().StartUJWeb(LoginMgr.Nickname, "1", "3", "");
		}
	};

	View.OnClickListener _listenBtnFBBind = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Uses the plain Facebook bind, not the Pribevan one that LoginFrameView's bind button
			// calls.
			LoginMgr.Instance().BindByFacebook(false);
		}
	};

	View.OnClickListener _listenBtnGetRequestList = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Fetches the game request list; this frame shows nothing of the result.
			FacebookPlatform.GetGameRequestList();
		}
	};

	View.OnClickListener _listenBtnGetFBUserID = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// String concatenation turns a null id into the text "null" in both the log and the
			// toast.
			String id = FacebookPlatform.GetGameFBUserID();
			UjLog.LogInfo("Facebook game user id : " + id);
			UjTools.SafeToast("Facebook user id : " + id);
		}
	};
}
