/*
 * Chooses the request handler for a protocol command number and drives the shared waiting
 * indicator while doing so. A caller passes a PROTOCOL_ constant to GetHandler. GetHandler sets a
 * progress message on the WaitProgress singleton, may replace that text and show the indicator,
 * and then returns a new handler built with REQUESTTYPE_POST. The two-argument overload serves
 * only command 999 and passes a second command number into the handler it builds.
 * ServiceReplyResolver reads the reply and status fields through the JSON key constants here and
 * compares the status it reads with the status constants.
 */
package com.pribevan.mars.net.marsagent;

import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.net.NetTaskHandlerBase;
import com.pribevan.mars.core.net.NetworkAgentBase;
import com.pribevan.mars.core.net.NetworkDefineBase;
import com.pribevan.mars.net.marsagent.handler.LoginByHashedAccountIdHandler;
import com.pribevan.mars.net.marsagent.handler.ModifyPlayerIdPasswordHandler;
import com.pribevan.mars.net.marsagent.handler.RequestAdditionalMarsProtocolHandler;
import com.pribevan.mars.net.marsagent.handler.RequestAllProductID;
import com.pribevan.mars.net.marsagent.handler.RequestBillingVerify;
import com.pribevan.mars.net.marsagent.handler.RequestBindPlatformHandler;
import com.pribevan.mars.net.marsagent.handler.RequestDoTelephoneBind;
import com.pribevan.mars.net.marsagent.handler.RequestDoTelephoneVerifyPass;
import com.pribevan.mars.net.marsagent.handler.RequestHashedAccountIdByPlayerIdHandler;
import com.pribevan.mars.net.marsagent.handler.RequestHashedAccountIdBySnsHandler;
import com.pribevan.mars.net.marsagent.handler.RequestHashedAccountIdBySnsV2Handler;
import com.pribevan.mars.net.marsagent.handler.RequestHashedAccountIdHandler;
import com.pribevan.mars.net.marsagent.handler.RequestHashedAccountIdV2Handler;
import com.pribevan.mars.net.marsagent.handler.RequestSetNicknameHandler;
import com.pribevan.mars.net.marsagent.handler.RequestStartTelephoneBind;
import com.pribevan.mars.net.marsagent.handler.RequestTelephoneVerifyPass;
import com.pribevan.mars.net.marsagent.handler.RequestTelephoneVerifyStatus;
import com.pribevan.mars.net.marsagent.handler.RequestUJOrder;
import com.pribevan.mars.net.marsagent.handler.RequestUJOrderList;
import com.pribevan.mars.net.marsagent.handler.RequestUJOrderListMultiChar;
import com.pribevan.mars.net.marsagent.handler.RequestUJOrderMultiChar;
import com.pribevan.mars.net.marsagent.handler.SendLogToServerHandler;
import com.pribevan.mars.net.marsagent.handler.WebBillingHandler;

/**
 * Maps protocol command numbers to the handler that performs each request. Every handler built
 * here is given the same request type, POST, so all of these protocols are posted to the agent's URL.
 */
public class MarsNetworkAgent extends NetworkAgentBase
{
	//Path
	public static final String POSTJS = "p";
	public static final String PSOTEN = "e";
	
	//狀態代碼
	public static final int STATUS_SUCCESS = 0;
	public static final int STATUS_PARAM_ERROR = 4;
	public static final int STATUS_BLOCKED_TEMPORARILY = 3;
	public static final int STATUS_CHECK_PASSWORD_FAIL = 2;
	public static final int STATUS_GET_PASSWORD_ENTITY_FAIL = 1;
	public static final int STATUS_GOOGLE_RSA_KEY_NOT_MATCH = 67022;
	public static final int STATUS_CHARACTER_NOT_EXIST = 67023;
    
	//平台狀態代碼
	public static final int STATUS_INPUT_PARAMS_ERROR = 41001;
	public static final int STATUS_PARAM_COUNT_ERROR = 41002;
	public static final int STATUS_GET_ACCOUNT_ID_FAIL = 41003;
	public static final int STATUS_GET_PLATFORM_MGR_EXCEPTION = 41004;
	public static final int STATUS_GET_UNKNOWN_EXCEPTION = 41005;
	public static final int STATUS_INPUT_BIND_PARAMS_ERROR = 36001;
	public static final int STATUS_PARAM_BIND_COUNT_ERROR = 36002;
	public static final int STATUS_ALREADY_BIND = 36003;
	public static final int STATUS_UNKNOWN_BIND_OPTION = 36004;
	public static final int STATUS_CREATE_PLAYER_ENTITY_FAIL = 36005;
	public static final int STATUS_EXECUTE_FUNCTION_FAIL = 36006;
	public static final int STATUS_ALREADY_BIND_OTHER = 36007;
    
	//密碼狀態代碼
	public static final int STATUS_PASSWORD_FORMAT_INVALID = 71001;
	public static final int STATUS_PASSWORD_NOT_MATCH = 71002;
	public static final int STATUS_PASSWORD_IS_EMPTY = 71003;
	public static final int STATUS_PLAYER_ID_NOT_EXISTS = 71004;
    
	//Platform ID
	public static final int TESTER = 0;
	public static final int FACEBOOK = 1;
	public static final int YAHOO = 2;
	public static final int GOOGLE = 3;
	public static final int GAMEBASE = 4;
	public static final int BAHAMUT = 5;
	public static final int TWITTER = 6;
	public static final int PLURK = 7;
	public static final int MSN = 8;
	public static final int ONECLICK = 9;
	public static final int PRIBEVAN = 10;
	public static final int UJACCOUNT = 11;
	public static final int XIAOMI = 12;
	public static final int MARS = 13;
	public static final int LINE = 14;
	public static final int BELUGA = 15;
	public static final int USERJOYBYFACEBOOK = 16;
	public static final int USERJOYBYGOOGLE = 17;
	public static final int TELEPHONEVERIFY = 18;
    
	//SNS action
	public static final int NONE = -1;
	public static final int SNS_LOGIN = 0;
	public static final int SNS_BIND = 1;
    
	//Operating System Define
	public static final int OS_ANDROID = 1;
	public static final int OS_IOS = 2;
    
	public static final int CHOICE_OLD_ACCOUNT = 1;
	public static final int CHOICE_NOW_ACCOUNT = 2;
    
	//BIND HANDLE ROLE
	public static final int BIND_NO_REPLACE = 0;
	public static final int BIND_OLD_ACCOUNT = 1;
	public static final int BIND_NEW_ACCOUNT = 2;
    
	//NO REPLACE ACCOUNT
	public static final int NO_REPLACE = 0;
    
	//JSON Key
	public static final String JDKEY_CMD = "cmd";
	public static final String JDKEY_DATA = "data";
	public static final String JDKEY_SVRCB = "SVRCB";
	public static final String JDKEY_ERROR = "error";
	public static final String JDKEY_GMCMD = "cmdstr";
	public static final String JDKEY_STATUS = "status";
	public static final String JDKEY_REPLY = "reply";
	public static final String JDKEY_BIGQ = "bigQuery";
	public static final String JDKEY_SESSION = "session";
	public static final String JDKEY_PROFPHP = "profphp";
	public static final String JDKEY_BATCH_CMD_LIST = "cmds";
	public static final String JDKEY_BATCH_CMD_COUNT = "count";
	public static final String JDKEY_UJACCOUNT = "ujaccount";
	public static final String JDKEY_PASSWORD = "password";
	public static final String JDKEY_UJPASSWORD = "ujpassword";
	public static final String JDKEY_NEWPASSWORD = "newujpassword";
	public static final String JDKEY_DEBUG_REQ_COUNTER = "drc";
	public static final String JDKEY_PASSKEYS = "keys";
	public static final String JDKEY_USERIP = "ip";
    
	//協定定義
	public static final int PROTOCOL_LOGIN_QUICKLOGIN = 1;
	public static final int PROTOCOL_LOGIN_ONECLICK = 2;
	public static final int PROTOCOL_LOGIN_ONECLICK_V2 = 3;
	public static final int PROTOCOL_LOGIN_PLATFORMV2 = 8;
	public static final int PROTOCOL_LOGIN_PLAYERID = 4;
	public static final int PROTOCOL_LOGIN_PLATFORM = 5;
	public static final int PROTOCOL_SEND_LOGTOSERVER = 6;
	public static final int PROTOCOL_REQUEST_BINDPLATFORM = 7;
	public static final int PROTOCOL_LOGIN_SESSION = 9;
	public static final int PROTOCOL_REQUEST_UJORDER = 10;
	public static final int PROTOCOL_REQUEST_BILLING_VERIFY = 11;
	public static final int PROTOCOL_REQUEST_UJ_ORDER_LIST = 12;
	public static final int PROTOCOL_REQUEST_ALL_PRODUCT_ID = 13;
	public static final int PROTOCOL_MODIFY_PLAYERID_PASSWORD = 14;
	public static final int PROTOCOL_REQUEST_WEB_BILLING_TOKEN_GET = 15;
	public static final int PROTOCOL_NICKNAME_SET = 16;
	public static final int PROTOCOL_REQUEST_UJORDER_MULTI_CHAR = 17;
	public static final int PROTOCOL_REQUEST_UJ_ORDER_LIST_MULTI_CHAR = 18;
	public static final int PROTOCOL_REQUEST_TELEPHONE_VERIFY_STATUS = 25;
	public static final int PROTOCOL_REQUEST_START_TELEPHONE_BIND = 26;
	public static final int PROTOCOL_REQUEST_DO_TELEPHONE_BIND = 27;
	public static final int PROTOCOL_REQUEST_TELEPHONE_VERIFY_PASS = 28;
	public static final int PROTOCOL_REQUEST_DO_TELEPHONE_VERIFY_PASS = 29;
    
	//其他實作的Protocol,從999往下拉
	public static final int PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS = 999;
	public static final int TEST_ONE = -126;

	/**
	 * The gateway URL is handed to NetworkAgentBase unchanged.
	 */
	public MarsNetworkAgent(String gateway_url)
	{
		super(gateway_url);
	}
    
	/**
	 * Returns a new handler for cmd, or null when cmd matches no case here, which includes 999.
	 * Every call first sets the GetingUserData progress text. A case may replace that text and may
	 * call ShowProgress; in this method only the login, platform-bind, password and web-billing
	 * cases show the indicator. For example, cmd 8 sets the Authing text, shows progress and
	 * returns a RequestHashedAccountIdBySnsV2Handler. Cmd 10 leaves the default text set, does not
	 * show it, and returns a RequestUJOrder.
	 */
	@Override
	public NetTaskHandlerBase GetHandler(int cmd)
	{
		NetTaskHandlerBase current_handle = null;
		// This is set before the switch so that cases without their own text still carry a
		// message, while cases with their own text overwrite it; moving it after the switch would
		// undo every override.
		WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("GetingUserData"));
        switch (cmd)
        {
        	// Quick login replaces the default with NowLogining before showing the indicator, so
        	// that text is in place when the indicator appears.
        	case PROTOCOL_LOGIN_QUICKLOGIN:
    		{
    			WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("NowLogining"));
    			WaitProgress.Instance().ShowProgress();
            	current_handle = new LoginByHashedAccountIdHandler(NetworkDefineBase.REQUESTTYPE_POST);
            	break;
        	}
 
        	// The one-click and player-ID logins show the indicator with the default
        	// GetingUserData text.
        	case PROTOCOL_LOGIN_ONECLICK:
    		{
     			WaitProgress.Instance().ShowProgress();
            	current_handle = new RequestHashedAccountIdHandler(NetworkDefineBase.REQUESTTYPE_POST);
         		break;
        	}
            
        	case PROTOCOL_LOGIN_ONECLICK_V2:
    		{
     			WaitProgress.Instance().ShowProgress();
            	current_handle = new RequestHashedAccountIdV2Handler(NetworkDefineBase.REQUESTTYPE_POST);
         		break;
        	}
            
        	case PROTOCOL_LOGIN_PLAYERID:
    		{
     			WaitProgress.Instance().ShowProgress();
            	current_handle = new RequestHashedAccountIdByPlayerIdHandler(NetworkDefineBase.REQUESTTYPE_POST);
         		break;
        	}    

        	// Both SNS login versions, and the platform bind below, use the Authing text.
        	case PROTOCOL_LOGIN_PLATFORMV2:
    		{
    			WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("Authing"));
    			WaitProgress.Instance().ShowProgress();
            	current_handle = new RequestHashedAccountIdBySnsV2Handler(NetworkDefineBase.REQUESTTYPE_POST);
        		break;
        	}
            
        	case PROTOCOL_LOGIN_PLATFORM:
    		{
    			WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("Authing"));
    			WaitProgress.Instance().ShowProgress();
            	current_handle = new RequestHashedAccountIdBySnsHandler(NetworkDefineBase.REQUESTTYPE_POST);
        		break;
        	}
            
        	// The log upload neither changes the text nor shows the indicator.
        	case PROTOCOL_SEND_LOGTOSERVER:
    		{
            	current_handle = new SendLogToServerHandler(NetworkDefineBase.REQUESTTYPE_POST);
            	break;
        	}
            
        	case PROTOCOL_REQUEST_BINDPLATFORM:
    		{
    			WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("Authing"));
    			WaitProgress.Instance().ShowProgress();
            	current_handle = new RequestBindPlatformHandler(NetworkDefineBase.REQUESTTYPE_POST);
            	break;
        	}

        	// The order, order-list, billing-verify and product-ID requests create their handler
        	// without showing the indicator. The single-character and multi-character variants
        	// differ here only in the handler class chosen.
        	case PROTOCOL_REQUEST_UJORDER:
    		{
            	current_handle = new RequestUJOrder(NetworkDefineBase.REQUESTTYPE_POST);
            	break;
        	}         
        	case PROTOCOL_REQUEST_UJORDER_MULTI_CHAR:
    		{
            	current_handle = new RequestUJOrderMultiChar(NetworkDefineBase.REQUESTTYPE_POST);
            	break;
        	}  
        	case PROTOCOL_REQUEST_UJ_ORDER_LIST:
    		{
            	current_handle = new RequestUJOrderList(NetworkDefineBase.REQUESTTYPE_POST);
            	break;
        	}   
        	case PROTOCOL_REQUEST_UJ_ORDER_LIST_MULTI_CHAR:
    		{
            	current_handle = new RequestUJOrderListMultiChar(NetworkDefineBase.REQUESTTYPE_POST);
            	break;
        	}     
        	case PROTOCOL_REQUEST_BILLING_VERIFY:
    		{
    			current_handle = new RequestBillingVerify(NetworkDefineBase.REQUESTTYPE_POST);
    			break;
    		}
            
        	case PROTOCOL_REQUEST_ALL_PRODUCT_ID:
    		{
    			current_handle = new RequestAllProductID(NetworkDefineBase.REQUESTTYPE_POST);
    			break;
    		}
            
        	// Password change and web-billing token creation each set their own text before
        	// showing progress.
        	case PROTOCOL_MODIFY_PLAYERID_PASSWORD:
    		{
    			WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("PasswordModifying"));
    			WaitProgress.Instance().ShowProgress();
    			current_handle = new ModifyPlayerIdPasswordHandler(NetworkDefineBase.REQUESTTYPE_POST);
    			break;
    		}
            
    		case PROTOCOL_REQUEST_WEB_BILLING_TOKEN_GET:
    		{
    			WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("ujwebbillingCreate"));
    			WaitProgress.Instance().ShowProgress();
    			current_handle = new WebBillingHandler(NetworkDefineBase.REQUESTTYPE_POST);
    			break;
    		}
            
    		case PROTOCOL_NICKNAME_SET:
    		{
    			current_handle = new RequestSetNicknameHandler(NetworkDefineBase.REQUESTTYPE_POST);
    			break;
    		}
    		// The telephone verification and bind commands, 25 to 29, also build handlers without
    		// showing progress. Their class-qualified labels are the same constants as the
    		// unqualified labels above.
    		case MarsNetworkAgent.PROTOCOL_REQUEST_TELEPHONE_VERIFY_STATUS:
    		{
                current_handle = new RequestTelephoneVerifyStatus(NetworkDefineBase.REQUESTTYPE_POST);
                break;
            }
    		case MarsNetworkAgent.PROTOCOL_REQUEST_START_TELEPHONE_BIND:
    		{
                current_handle = new RequestStartTelephoneBind(NetworkDefineBase.REQUESTTYPE_POST);
                break;
            }
    		case MarsNetworkAgent.PROTOCOL_REQUEST_DO_TELEPHONE_BIND:
    		{
                current_handle = new RequestDoTelephoneBind(NetworkDefineBase.REQUESTTYPE_POST);
                break;
            }
    		case MarsNetworkAgent.PROTOCOL_REQUEST_TELEPHONE_VERIFY_PASS:
    		{
                current_handle = new RequestTelephoneVerifyPass(NetworkDefineBase.REQUESTTYPE_POST);
                break;
            }
    		case MarsNetworkAgent.PROTOCOL_REQUEST_DO_TELEPHONE_VERIFY_PASS:
    		{
                current_handle = new RequestDoTelephoneVerifyPass(NetworkDefineBase.REQUESTTYPE_POST);
                break;
            }
        }
        
		// current_handle is still null here when no case matched, so a caller that receives null
		// has no handler to run.
		return current_handle;
	}
	
	/**
	 * Serves command 999 only and passes addtional_cmd unchanged into the handler's constructor.
	 * Any other cmd returns null, even one that the single-argument overload knows. The
	 * GetingUserData text is set on each call, but this overload never calls ShowProgress.
	 */
	@Override
	public NetTaskHandlerBase GetHandler(int cmd, int addtional_cmd)
	{
		NetTaskHandlerBase current_handle = null;
		WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("GetingUserData"));
        switch (cmd)
        {
            case PROTOCOL_REQUEST_ADDITIONAL_PROTOCOLS
            :
            {
                current_handle = new RequestAdditionalMarsProtocolHandler(NetworkDefineBase.REQUESTTYPE_POST, addtional_cmd);
                break;
            }
        }
        
        return current_handle;
	}
	

}
