/*
 * Turns failed server replies into a toast, a log entry and an error message sent to the platform
 * through MarsMain. ErrorResolve handles replies whose reply field equals
 * NetworkDefine.SERVICEERROR_REPLY and reads the error code from field "0". StatusResolve reads
 * the numeric status field and compares it with the status constants in MarsNetworkAgent. Both
 * methods are static and keep no state. On the paths that report, they send
 * MARS_PLATFORM_MSG_ERROR to PLATFORM_MARS_AGENT with the codes as text.
 */
package com.pribevan.mars.net.marsagent;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.MarsPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceReplyResolver
{
	/**
	 * Server error process
	 * 
	 * @param jobject
	 *            Server return error response.
	 */
	public static void ErrorResolve(JSONObject jobject)
	{
		try
		{
			// The reply value is fetched as text and then parsed. A JSONException from a missing
			// key is caught below, but a non-numeric value raises NumberFormatException, which
			// this method does not catch.
			int replyID = Integer.parseInt(jobject.getString(MarsNetworkAgent.JDKEY_REPLY));
			switch (replyID)
			{
				// Only the service-error reply is handled here; any other reply id is only logged
				// at info level.
				case NetworkDefine.SERVICEERROR_REPLY:
					// The code is read twice from key "0": the raw text is what the platform
					// receives, and the parsed int chooses the message. For example, "0":"22"
					// shows PlayerIdNotFound and sends {"22"}.
					String error_Code_String = jobject.getString("0");
					int error_Code = Integer.parseInt(jobject.getString("0"));
					// Code 21 only logs the detail text from key "1" and shows no toast. Code 28
					// also reads key "1", but uses it only in the log line.
					if (error_Code == 21)
					{
						String error_String = jobject.getString("1");
						UjLog.LogErr("Server表格錯誤 : " + error_String);
					}
					else if (error_Code == 23)
					{
						UjTools.SafeToast(UjTools.GetStringResource("PlayerIdInvalid"));
						UjLog.LogErr(UjTools.GetStringResource("PlayerIdInvalid"));
					}
					else if (error_Code == 24)
					{
						UjTools.SafeToast(UjTools.GetStringResource("PlayerIdFormError"));
						UjLog.LogErr(UjTools.GetStringResource("PlayerIdFormError"));
					}
					else if (error_Code == 22)
					{
						UjTools.SafeToast(UjTools.GetStringResource("PlayerIdNotFound"));
						UjLog.LogErr(UjTools.GetStringResource("PlayerIdNotFound"));
					}
					else if (error_Code == 12)
					{
						UjTools.SafeToast(UjTools.GetStringResource("SessionTimeOut"));
						UjLog.LogErr(UjTools.GetStringResource("SessionTimeOut"));
					}
					else if (error_Code == 20)
					{
						UjTools.SafeToast(UjTools.GetStringResource("ServerInMaintain"));
						UjLog.LogErr(UjTools.GetStringResource("ServerInMaintain"));
					}
					else if (error_Code == 28)
					{
						String error_String = jobject.getString("1");
						UjTools.SafeToast(UjTools.GetStringResource("RedisAuthError"));
						UjLog.LogErr(UjTools.GetStringResource("RedisAuthError") + " : " + error_String);
					}
					else if (error_Code == 30)
					{
						UjTools.SafeToast(UjTools.GetStringResource("VersionNotMatch"));
						UjLog.LogErr(UjTools.GetStringResource("VersionNotMatch"));
					}
					else
					{
						// Codes not listed above show the UnResolvedError text with the number
						// appended; code 99, for example, gives that text followed by 99.
						UjTools.SafeToast(UjTools.GetStringResource("UnResolvedError") + Integer.toString(error_Code));
						UjLog.LogErr(UjTools.GetStringResource("UnResolvedError") + Integer.toString(error_Code));
					}
					// Report the error code to the platform
					MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_ERROR, new String[]
					{ error_Code_String });
					break;
				default:
					UjLog.LogInfo("reply id : " + Integer.toString(replyID) + " is Run in error handler... NG!!");
					break;
			}

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Status process
	 * @param jobject Server return status
	 * */
	public static void StatusResolve(JSONObject jobject)
	{
		try
		{
			// Unlike ErrorResolve, the catch below takes any Exception, so a missing or
			// non-numeric status is only printed and nothing is reported.
			int status = Integer.parseInt(jobject.getString(MarsNetworkAgent.JDKEY_STATUS));
			// Success returns before the shared report at the end, so only non-zero statuses reach
			// the platform.
			if (status == MarsNetworkAgent.STATUS_SUCCESS)
			{
				return;
			}
			else if (status == MarsNetworkAgent.STATUS_INPUT_PARAMS_ERROR)
			{

				UjLog.LogErr("STATUS_INPUT_PARAMS_ERROR" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("AccountIdFormError"));
			}
			else if (status == MarsNetworkAgent.STATUS_PARAM_COUNT_ERROR)
			{
				UjLog.LogErr("STATUS_PARAM_COUNT_ERROR" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("AccountIdCountError"));
			}
			else if (status == MarsNetworkAgent.STATUS_GET_ACCOUNT_ID_FAIL)
			{
				UjLog.LogErr("STATUS_GET_ACCOUNT_ID_FAIL" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("AccountIdInvalid"));
			}
			else if (status == MarsNetworkAgent.STATUS_GET_PLATFORM_MGR_EXCEPTION)
			{
				UjLog.LogErr("STATUS_GET_PLATFORM_MGR_EXCEPTION" + " (code = " + status + ")");

				// The log line above shows the outer status 41004. The inner platformErrorCode
				// appears only in the two-element array sent to the platform; sub-code 2, for
				// example, sends {"41004", "2"}.
				int code = Integer.parseInt(jobject.getString("platformErrorCode"));
				// Each known sub-code returns after its own report and so skips the single-element
				// report at the end. An unknown sub-code returns with no toast and no report.
				switch (code)
				{
					// Unlike sub-codes 2 to 4, sub-code 1 sends the message before the toast and
					// writes no log line.
					case 1:
					{
						// 帳號不存在
						MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_ERROR, new String[]
						{ Integer.toString(status), Integer.toString(code) });
						UjTools.SafeToast(UjTools.GetStringResource("AccountInvalid"));
						return;
					}
					case 2:
					{
						// 密碼錯誤
						UjLog.LogErr("STATUS_CHECK_PASSWORD_FAIL" + " (code = " + status + ")");
						UjTools.SafeToast(UjTools.GetStringResource("AccountPasswordError"));
						MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_ERROR, new String[]
						{ Integer.toString(status), Integer.toString(code) });
						return;
					}
					case 3:
					{
						// 帳號被鎖住
						UjLog.LogErr("STATUS_BLOCKED_TEMPORARILY" + " (code = " + status + ")");
						UjTools.SafeToast(UjTools.GetStringResource("AccountBlocked"));
						MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_ERROR, new String[]
						{ Integer.toString(status), Integer.toString(code) });
						return;
					}
					case 4:
					{
						// 參數錯誤
						UjLog.LogErr("STATUS_PARAM_ERROR" + " (code = " + status + ")");
						UjTools.SafeToast(UjTools.GetStringResource("ParamError"));
						MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_ERROR, new String[]
						{ Integer.toString(status), Integer.toString(code) });
						return;
					}
					default:
					{
						return;
					}
				}

			}
			else if (status == MarsNetworkAgent.STATUS_PASSWORD_FORMAT_INVALID)
			{
				UjLog.LogErr("STATUS_PASSWORD_FORMAT_INVALID" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("PasswordFormatError"));
			}
			else if (status == MarsNetworkAgent.STATUS_PASSWORD_NOT_MATCH)
			{
				UjLog.LogErr("STATUS_PASSWORD_NOT_MATCH" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("PasswordNotMatch"));
			}
			else if (status == MarsNetworkAgent.STATUS_PASSWORD_IS_EMPTY)
			{
				UjLog.LogErr("STATUS_PASSWORD_IS_EMPTY" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("PasswordIsEmpty"));
			}
			else if (status == MarsNetworkAgent.STATUS_PLAYER_ID_NOT_EXISTS)
			{
				UjLog.LogErr("STATUS_PLAYER_ID_NOT_EXISTS" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("AccountInvalid"));
			}
			else if (status == MarsNetworkAgent.STATUS_INPUT_BIND_PARAMS_ERROR)
			{
				UjLog.LogErr("STATUS_INPUT_BIND_PARAMS_ERROR" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("ParamError"));
			}
			else if (status == MarsNetworkAgent.STATUS_PARAM_BIND_COUNT_ERROR)
			{
				UjLog.LogErr("STATUS_PARAM_BIND_COUNT_ERROR" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("ParamError"));
			}
			else if (status == MarsNetworkAgent.STATUS_ALREADY_BIND)
			{
				UjLog.LogErr("STATUS_ALREADY_BIND" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("AlreadyBind"));
			}
			else if (status == MarsNetworkAgent.STATUS_ALREADY_BIND_OTHER)
			{
				UjLog.LogErr("STATUS_ALREADY_BIND_OTHER" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("AlreadyBindOther"));
			}
			else if (status == MarsNetworkAgent.STATUS_UNKNOWN_BIND_OPTION)
			{
				UjLog.LogErr("STATUS_UNKNOWN_BIND_OPTION" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("BindFail") + " : " + status);
			}
			else if (status == MarsNetworkAgent.STATUS_CREATE_PLAYER_ENTITY_FAIL)
			{
				UjLog.LogErr("STATUS_CREATE_PLAYER_ENTITY_FAIL" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("BindFail") + " : " + status);
			}
			else if (status == MarsNetworkAgent.STATUS_EXECUTE_FUNCTION_FAIL)
			{
				UjLog.LogErr("STATUS_EXECUTE_FUNCTION_FAIL" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("BindFail") + " : " + status);
			}
			else if (status == MarsNetworkAgent.STATUS_GET_UNKNOWN_EXCEPTION)
			{
				UjLog.LogErr("STATUS_GET_UNKNOWN_EXCEPTION" + " (code = " + status + ")");
				UjTools.SafeToast(UjTools.GetStringResource("UnknowError"));
			}

			// Every non-zero status except 41004 reaches this report. That includes statuses that
			// no branch above names: they get no toast but are still reported as a one-element
			// array.
			MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_ERROR, new String[]
			{ Integer.toString(status) });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
}
