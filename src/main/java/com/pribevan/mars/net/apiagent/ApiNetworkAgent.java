/*
 * Maps integer protocol keys to new request handlers for one API endpoint URL, and shows a wait
 * indicator while it does so. The one-argument GetHandler covers the account protocols 101 to 105,
 * and each handler is built as a POST request. The two-argument form covers only key 999 and
 * passes the extra key on to its handler. The string constants name the plain query parameters
 * that RequestUJAccountIdBySnsHandler writes.
 */
package com.pribevan.mars.net.apiagent;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.core.net.NetworkAgentBase;
import com.pribevan.mars.core.net.NetworkDefineBase;
import com.pribevan.mars.net.apiagent.handler.LoginByUJAccountIdHandler;
import com.pribevan.mars.net.apiagent.handler.RequestAdditionalApiProtocolHandler;
import com.pribevan.mars.net.apiagent.handler.RequestForgotUJAccountHandler;
import com.pribevan.mars.net.apiagent.handler.RequestModifyUJAccountHandler;
import com.pribevan.mars.net.apiagent.handler.RequestUJAccountIdBySnsHandler;
import com.pribevan.mars.net.apiagent.handler.RequestUJAccountIdHandler;

public class ApiNetworkAgent extends NetworkAgentBase
{
	/**
	 * Query parameter names used by the SNS handler, which builds its body field by field instead
	 * of sending one encrypted blob.
	 */
	public static final String GAMEID = "gameid";
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
	public static final String SRCTYPE = "srctype";
	public static final String SUID = "suid";

	public static final String IP	 = "ip";
	public static final String TIME  = "time";
	public static final String CHECKKEY = "checkkey";
	public static final String SN = "sn"; 

	public static final String NEWPASSWORD = "newpassword";

	/**
	 * Protocol keys accepted by GetHandler(int); each one selects one handler class below.
	 */
	public static final int PROTOCOL_API_LOGIN_UJACCOUNT = 101;
	public static final int PROTOCOL_API_REQUEST_UJACCOUNT = 102;
	public static final int PROTOCOL_API_REQUESTBYSNS_UJACCOUNT = 103;
	public static final int PROTOCOL_API_FORGOT_UJACCOUNT = 104;
	public static final int PROTOCOL_API_CHANGE_UJACCOUNT = 105;

	/**
	 * The only key that GetHandler(int, int) recognises.
	 */
	public static final int PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS = 999;

	public ApiNetworkAgent(String strUrl)
	{
		super(strUrl);
	}

	@Override
	public NetTaskHandlerBase GetHandler(int key)
	{
		// Sets a fixed progress text and shows the indicator before any key is checked. A key
		// outside 101 to 105 therefore returns null with the indicator already on screen.
		NetTaskHandlerBase Handler = null;
		WaitProgress.Instance().SetProgressMessage("正在驗證中 ...");
		WaitProgress.Instance().ShowProgress();
		switch (key)
		{
			case PROTOCOL_API_LOGIN_UJACCOUNT:
			{
				Handler = new LoginByUJAccountIdHandler(NetworkDefineBase.REQUESTTYPE_POST);
				break;   
			}
			case PROTOCOL_API_REQUEST_UJACCOUNT:
			{
				Handler = new RequestUJAccountIdHandler(NetworkDefineBase.REQUESTTYPE_POST);
				break;   
			}
			case PROTOCOL_API_REQUESTBYSNS_UJACCOUNT:
			{
				Handler = new RequestUJAccountIdBySnsHandler(NetworkDefineBase.REQUESTTYPE_POST);
				break;   
			}
			case PROTOCOL_API_FORGOT_UJACCOUNT:
			{
				Handler = new RequestForgotUJAccountHandler(NetworkDefineBase.REQUESTTYPE_POST);
				break;   
			}
			case PROTOCOL_API_CHANGE_UJACCOUNT:
			{
				Handler = new RequestModifyUJAccountHandler(NetworkDefineBase.REQUESTTYPE_POST);
				break;   
			}
		}
		return Handler;
	}


	@Override
	public NetTaskHandlerBase GetHandler(int key,int additionalKey)
	{
		NetTaskHandlerBase Handler = null;
		// Only updates the message text and does not call ShowProgress. For key 999, additionalKey
		// goes unchanged into the handler; any other key yields null.
		WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("GetingUserData"));
		switch (key)
		{

			case PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS:
			{
				Handler = new RequestAdditionalApiProtocolHandler(NetworkDefineBase.REQUESTTYPE_POST, additionalKey);
				break;   
			}
		}
		return Handler;
	}
}
