package com.pribevan.mars.net;

import com.pribevan.mars.core.common.ujrandom.Random;
import com.pribevan.mars.core.common.utils.QuHash;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.XXTEA;
import com.pribevan.mars.core.net.NetworkDefineBase;

public class NetworkDefine extends NetworkDefineBase
{
	//Process Type Define
	public static final int JSPLAIN  = 0;
	/**
	 * Process type codes run from 0 to 3. TOTAL is a separate value of 6 and is not derived from
	 * them.
	 */
	public static final int BASE64   = 1;
	public static final int ENCRYPTED= 2;
	public static final int QUHASH = 3;
	public static final int TOTAL = 6;
	
	/**
	 * Unlike the other URLs, this one is not final. Reassigning it does not affect agents that
	 * NetMgr has already built with the old value.
	 */
	public static String URL_MARS_SERVICE = UjTools.GetStringResource("Mars_Service");
	/**
	 * These URLs are read from string resources when the class first loads, so those resources
	 * must be available by then.
	 */
	public static final String URL_MARS_WEBAPI = UjTools.GetStringResource("Mars_WebApi");
	public static final String URL_MARS_API = UjTools.GetStringResource("UJ_WebApi");

    /**
     * These log type codes are strings, so compare them with equals, not ==.
     */
    public static final String LogType_Error = "0";
    public static final String LogType_Assert = "1";
    public static final String LogType_Warning = "2";
    public static final String LogType_Log = "3";
    public static final String LogType_Exception = "4";
    public static final String LogType_Info = "5";

	/**
	 * Command IDs are neither in declaration order nor always request+1: 45 answers 43, and 42
	 * answers 40. Check the whole class before adding an ID so that no two constants share a
	 * value.
	 */
	public static final int SENDLOGTOSERVER = 30;
	public static final int SENDLOGTOCLIENT = 31;

	//Mars Service ======================================================================>

	/**
	 * Client to Server <br>
	 * Param1: ServerID <br>
	 * Param2: DeviceType <br>
	 * Param3: OnlyUjAcc <br>
	 * Param4: OnlyProductLine <br>
	 */
	public static final int LOGIN = 48;
	/**
	 * Server to Client <br>
	 * Param1: Result (NetResultCode) <br>
	 * Param2: DSCode <br>
	 * Param3: AccountName <br>
	 * Param4: OnlyUjAcc <br>
	 */
	public static final int LOGIN_REPLY = 49;
	
	/**
	 * Client to Server <br>
	 * Param1: ServerID <br>
	 * Param2: DeviceType <br>
	 * Param3: AccountID <br>
	 */
	public static final int LOGINBYHASHEDACCOUNTID = 44;
	/**
	 * Server to Client <br>
	 * Param1: PlayerID <br>
	 */
	public static final int REQUESTHASHEDACCOUNTIDBYPLAYERID_REPLY = 45;
	
	/**
	 * Client to Server <br>
	 * Param1: AccountType <br>
	 */
	public static final int REQUESTHASHEDACCOUNTID = 40;
	
	/**
	 * Server to Client <br>
	 * Param1: Result (NetResultCode) <br>
	 */
	public static final int REQUESTHASHEDACCOUNTID_REPLY = 42;
	
	/**
	 * Client to Server <br>
	 * Param1: PlayerID <br>
	 * Param2: IsOnline <br>
	 */
	public static final int REQUESTHASHEDACCOUNTIDBYPLAYERID = 43;
	
	/**
	 * Client to Server <br>
	 * Param1: SNSID <br>
	 * Param2: NickName <br>
	 * Param3: AccountIMG <br>
	 */
	public static final int	REQUESTHASHEDACCOUNTIDBYSNS = 41;
	
	/**
	 * Client to Server <br>
	 * Param1: PlayerID <br>
	 * Param2: ModifyProperty <br>
	 * Param3: PlayerName <br>
	 * Param4: Provider <br>
	 */
	public static final int REQUESTSETNICKNAME = 101;
	/**
	 * Server to Client <br>
	 * Param1: Result (NetResultCode) <br>
	 */
	public static final int REQUESTSETNICKNAME_REPLY = 102;
	
	/**
	 * Client to Server <br>
	 * Param1: AccountID <br>
	 * Param2: ServerID <br>
	 * Param3: DeviceType <br>
	 */
	public static final int	SIMULATETOKEN = 46;
	
	/**
	 * Server to Client <br>
	 * Param1: Result (NetResultCode) <br>
	 * Param2: Token <br>
	 */
	public static final int	SIMULATETOKEN_REPLY = 47;

	/**
	 * Client to Server <br>
	 * Param1: PlayerID <br>
	 * Param2: OldPlayerID <br>
	 */
	public static final int REQUESTBINDPLATFORM = 36;
	/**
	 * Server to Client <br>
	 * Param1: Result (NetResultCode) <br>
	 */
	public static final int REQUESTBINDPLATFORM_REPLY = 37;

	/**
	 * Client to Server <br>
	 * Param1: PlayerID <br>
	 * Param2: AccountIMG <br>
	 */
	public static final int	REQUESTHASHEDACCOUNTIDV2 = 69;
	
	/**
	 * Client to Server <br>
	 * Param1: SNSID <br>
	 * Param2: SNSProvider <br>
	 * Param3: NickName <br>
	 * Param4: AccountIMG <br>
	 */
	public static final int REQUESTHASHEDACCOUNTIDBYSNSV2 = 72;
	
	/**
	 * Client to Server <br>
	 * Param1: PlayerID <br>
	 * Param2: LoadDataType <br>
	 * Param3: AccountIMG <br>
	 */
	public static final int	MODIFYPLAYERIDPASSWORD = 70;
	/**
	 * Server to Client <br>
	 * Param1: Result (NetResultCode) <br>
	 */
	public static final int	MODIFYPLAYERIDPASSWORD_REPLY = 71;
	
	/**
	 * Client to Server <br>	
	 * Param1: GameFunc <br>	
	 * Param2: AccountID <br>	
	 */	
	public static final int	GETWEBVIEWUJTOKEN = 63;
	/**
	 * Server to Client <br>	
	 * Param1: Result (NetResultCode) <br>	
	 * Param2: UJToken <br>	
	 */	
	public static final int	GETWEBVIEWUJTOKEN_REPLY = 64;

	//Mars Service <===================================================
	
	//Mars WebApi	======================================================================>
	
	/**
	 * Client to Server <br>
	 * Param1: DeviceToken <br>
	 * Param2: UUID <br>
	 * Param3: PlayerID <br>
	 * Param4: GameID <br>
	 * Param5: OnlyCheckServiceOnline <br>
	 */
	public static final int	REGISTERPUSHSERVICEID = 65;
	/**
	 * Server to Client <br>
	 * Param1: Result (NetResultCode) <br>
	 */
	public static final int REGISTERPUSHSERVICEID_REPLY = 66;

	/**
	 * Client to Server <br>
	 * Param1: ProductID <br>
	 * Param2: DeviceToken <br>
	 * Param3: GameFunc <br>
	 * Param4: GameFuncID <br>
	 * Param5: Platform <br>
	 */
	public static final int BILLINGACTIONV2 = 67;
	/**
	 * Server to Client <br>
	 * Param1: Result (NetResultCode) <br>
	 * Param2: GameFunc <br>
	 * Param3: GameFuncOrderInfo <br>
	 * Param4: BillingCoupon <br>
	 * Param5: PurchaseHandleID <br>
	 */
	public static final int BILLINGACTIONV2_REPLY = 68;

	/**
	 * Client to Server <br>
	 * Param1: ProductID <br>
	 * Param2: DeviceToken <br>
	 * Param3: BillingType <br>
	 * Param4: BillingPrivoder <br>
	 * Param5: ServerID <br>
	 * Param6: CharacterID <br>
	 */
	public static final int BILLINGACTION_MULTICHAR = 73;
	/**
	 * Server to Client <br>
	 * Param1: Result (NetResultCode) <br>
	 * Param2: BillingType <br>
	 * Param3: BillingInfo <br>
	 * Param4: BillingCoupon <br>
	 * Param5: PurchaseHandleID <br>
	 */
	public static final int BILLINGACTION_MULTICHAR_REPLY = 74;

	/**
	 * Requests 80 to 84 have no reply constants of their own. The next value, 85, follows directly
	 * after them.
	 */
	public static final int	REQUESTUJACCOUNTID = 80;

	/**
	 * Client to Server <br>
	 * Param1: SNSID <br>
	 * Param2: NickName <br>
	 * Param3: AccountIMG <br>
	 * Param4: Type <br>
	 */
	public static final int	REQUESTUJACCOUNTIDBYSNS = 81;
	
	/**
	 * Client to Server <br>
	 * Param1: LoginType <br>
	 * Param2: Key <br>
	 * Param3: AccountName <br>
	 */
	public static final int	LOGINBYUJACCOUNTID = 82;
	
	/**
	 * Client to Server <br>
	 * Param1: Type <br>
	 * Param2: Info <br>
	 */
	public static final int	REQUESTFORGOTUJACCOUNT = 83;
	
	/**
	 * Client to Server <br>
	 * Param1: Key <br>
	 * Param2: ModifyType <br>
	 * Param3: ModifyData <br>
	 */
	public static final int	REQUESTMODIFYUJACCOUNT = 84;
	public static final int UJAPI_REPLY = 85;
	
	/**
	 * Each of these requests has its reply at request+1: 86/87, 88/89, 90/91 and 92/93.
	 */
	public static final int	UJWEB_BILLING_GETTOKEN = 86;
	public static final int	UJWEB_BILLING_GETTOKEN_REPLY = 87;
	
	public static final int	RequestTelephoneVerifyStatus = 88;
	public static final int	RequestTelephoneVerifyStatus_reply = 89;
	
	public static final int	RequestTelephoneBindAction = 90;
	public static final int	RequestTelephoneBindAction_reply = 91;
	
	public static final int	RequestTelephonePassAction = 92;
	public static final int	RequestTelephonePassAction_reply = 93;
	
	/**
	 * 56 follows GMINSTRUCTION_REPLY (55) numerically, although it is declared with the Mars
	 * WebApi group.
	 */
	public static final int SERVICEERROR_REPLY = 56;
	
	//Mars WebApi <===================================================
	
	//Game WebApi	======================================================================>
	
	/**
	 * Client to Server <br>
	 * Param1: LocalPath <br>
	 */
	public static final int	BATCHCOMMAND = 50;
	/**
	 * Server to Client <br>
	 * Param1: Result (NetResultCode) <br>
	 * Param2: ServerPath <br>
	 * Param3: DeviceToken <br>
	 */
	public static final int	BATCHCOMMAND_REPLY = 51;

	/**
	 * Client to Server <br>
	 * Param1: MasterCRC <br>
	 */
	public static final int VERIFYDESIGNVERSION = 52;
	/**
	 * Server to Client <br>
	 * Param1: PlayerID <br>
	 * Param2: CheckCRC <br>
	 */
	public static final int VERIFYDESIGNVERSION_REPLY = 53;
	
	/**
	 * Client to Server <br>
	 * Param1: CMD <br>
	 * Param2: Note <br>
	 */
	public static final int	GMINSTRUCTION = 54;
	/**
	 * Server to Client <br>
	 * Param1: Result (GMResultCode) <br>
	 * Param2: GMResultData <br>
	 */
	public static final int	GMINSTRUCTION_REPLY = 55;

	//Game WebApi <===================================================
	
	
	private static String _en_en_key = XXTEA.Encrypt("EN_DATA_PLACEHOLDER", "EN_KEY_PLACEHOLDER");
	/**
	 * Each key is computed by XXTEA once, when the class loads, and is reused for every call.
	 */
	private static String _en_js_key = XXTEA.Encrypt("JS_DATA_PLACEHOLDER", "JS_KEY_PLACEHOLDER");
	private static String _en_js_q_key = XXTEA.Encrypt("JS_Q_DATA_PLACEHOLDER", "JS_Q_KEY_PLACEHOLDER");	//for JS
	private static String _en_reply_key = XXTEA.Encrypt("REPLY_DATA_PLACEHOLDER", "REPLY_KEY_PLACEHOLDER");
	private static String _en_reply_q_key = XXTEA.Encrypt("REPLY_Q_DATA_PLACEHOLDER", "REPLY_Q_KEY_PLACEHOLDER");// for reply
	/**
	 * Uses the JS key. Decrypt_Reply uses a different key, so the two methods do not form a round
	 * trip.
	 */
	public static String En_EncryptString(String input)
	{
		return QuHash.Encrypt(input, _en_js_q_key);
	}
	
	public static String Decrypt_Reply(String input)
	{
		return QuHash.Decrypt(input, _en_reply_q_key);
	}
	
	// Encrypts "r,666-r,3" for a random r with the protocol key
	public static String En_ProtoString()
	{
		// For r = 100 the text is "100,566,3". The first two fields always add up to 666 in int
		// arithmetic, even when 666 - r wraps.
		int r = Random.GetRandom();
		return XXTEA.Encrypt(String.format("%d,%d,%d", r, 666 - r, 3), _en_en_key);
	}
	
	
	/**
	 * Adding a value needs a case in NetMgr.RegisterAgent and a registration in the NetMgr
	 * constructor. Otherwise GetAgent returns null for it and TransmitCmd throws.
	 */
	public enum AgentID
	{
		MarsAgent,
		GameAgent,
		ApiAgent,
	}
}
