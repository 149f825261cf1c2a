package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.net.marsagent.ServiceReplyResolver;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles command 999: a protocol the game adds. The additional command is sent as the wire
 * command with the args as fields "0", "1", ...; the decrypted reply goes to the platform as
 * message 9 with the command: { additional cmd, reply JSON }.
 */
public class RequestAdditionalMarsProtocolHandler extends NetTaskHandlerBaseForMars
{
	private int _additionalCmd;

	public RequestAdditionalMarsProtocolHandler(int type, int additionalCmd)
	{
		super(type);
		_additionalCmd = additionalCmd;
	}

	@Override
	public String GetTransmitData()
	{
		return GetPostData(MakeAdditionalRequest(_additionalCmd, LoginMgr.Instance().GetLoginSession(), args));
	}

	/**
	 * Example: cmd 1001 with args {"a","b"} gives {"cmd":1001,"session":s,"0":"a","1":"b"}. Null
	 * args give only cmd and session. If a put fails, it is logged and the partly built object is
	 * still returned.
	 */
	public static JSONObject MakeAdditionalRequest(int cmd, String session, String[] args)
	{
		JSONObject Obj = new JSONObject();
		try
		{
			Obj.put("cmd", cmd);
			Obj.put("session", session);
			for (int i = 0; args != null && i < args.length; i++)
				Obj.put(Integer.toString(i), args[i]);
		}
		catch (JSONException j)
		{
			UjLog.LogErr("MakeAdditionalRequest", j);
		}
		return Obj;
	}

	@Override
	public void OnNetReply()
	{
		resData = NetworkDefine.Decrypt_Reply(resData);
		UjLog.LogInfo("ResData : " + resData);
		SendAdditionalReply(_additionalCmd, resData);
	}

	/**
	 * A server error (reply 56) is resolved as for the other commands; any other reply goes to the
	 * platform.
	 */
	public static void SendAdditionalReply(int cmd, String res)
	{
		try
		{
			// optJSONObject means a reply without entry "0" still goes to the platform. A reply
			// without SVRCB throws, and nothing is sent.
			JSONObject Obj0 = new JSONObject(res).getJSONObject("SVRCB").optJSONObject("0");
			// optInt gives 0 when "reply" is missing, so such an entry also goes on to the
			// platform.
			if (Obj0 != null && Obj0.optInt("reply") == NetworkDefine.SERVICEERROR_REPLY)
			{
				ServiceReplyResolver.ErrorResolve(Obj0);
				return;
			}
			// The whole decrypted reply is passed, not entry "0", so the game reads all of SVRCB
			// itself.
			MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_ADD_PROTOCOL, new String[] { Integer.toString(cmd), res });
		}
		catch (JSONException j)
		{
			UjLog.LogErr("SendAdditionalReply", j);
		}
	}

	@Override
	public void OnNetError(String errMsg)
	{
	}

	@Override
	public void OnResponseCodeError(String url, int resCode)
	{
	}
}
