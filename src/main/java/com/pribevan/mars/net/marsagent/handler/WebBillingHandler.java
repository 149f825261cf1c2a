/*
 * Requests a web-billing token from the server and, if the reply checks out, switches the UI to
 * the web billing frame with the returned URL. GetTransmitData combines the session, pass key,
 * game ID and player ID from LoginMgr with seven positional args into one JSON payload. OnNetReply
 * decrypts the reply into resData and hands it to ReplyDataHandler. ReplyDataHandler logs any
 * non-zero status with its errmsg. Otherwise it checks that the reply ID, game ID and player ID
 * all match before it opens the frame. A mismatch or a parse error is only logged, and network and
 * response-code errors are ignored.
 */
package com.pribevan.mars.net.marsagent.handler;

import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.net.NetTaskHandlerBaseForMars;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.view.ViewDefine;
import com.pribevan.mars.view.ViewMgr;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBillingHandler extends NetTaskHandlerBaseForMars
{
    /** GameID Key */
    private static final String DATA_KEY_GAME_ID = "gameid";
    /** PlayerID Key */
    private static final String DATA_KEY_PLAYER_ID = "playerid";
    /** nickname Key */
    private static final String DATA_KEY_NICKNAME = "nickname";
    /** devicetype Key */
    private static final String DATA_KEY_DEVICETYPE = "devicetype";
    /** setid Key */
    private static final String DATA_KEY_SETID = "setid";
    /** lan Key */
    private static final String DATA_KEY_LAN = "lan";
    /** ctype Key */
    private static final String DATA_KEY_CTYPE = "ctype";
    /** redirectno Key */
    private static final String DATA_KEY_REDIRECTNO = "redirectno";
    /** CharacterID Key */
    private static final String DATA_KEY_CHARACTERID = "characterID";
    
    public WebBillingHandler(int argType)
    {
        super(argType);
    }

    @Override
    public String GetTransmitData()
    {
        // Expected args order: nickname, device type, set ID, language, ctype, redirect number,
        // character ID. Fewer than seven entries throws before any JSON is built.
        String a_NickName = args[0];
        String a_DeviceType = args[1];
        String a_SetID = args[2];
        String a_Lan = args[3];
        String a_CType = args[4];
        String a_Redirect = args[5];
        String a_CharacterID = args[6];
        
        JSONObject MarsTokenSend = new JSONObject();
        
        try
        {            
            MarsTokenSend.put("cmd", NetworkDefine.UJWEB_BILLING_GETTOKEN);
            MarsTokenSend.put("session", LoginMgr.Instance().GetLoginSession());
            // The pass key travels under "keys", next to the session.
            MarsTokenSend.put("keys", LoginMgr.Instance().GetPassKey());

            MarsTokenSend.put(DATA_KEY_GAME_ID, LoginMgr.Instance().GetGameID());
            MarsTokenSend.put(DATA_KEY_PLAYER_ID, LoginMgr.Instance().GetPlayerID());
            MarsTokenSend.put(DATA_KEY_NICKNAME, a_NickName);
            MarsTokenSend.put(DATA_KEY_DEVICETYPE, a_DeviceType);
            MarsTokenSend.put(DATA_KEY_SETID, a_SetID);
            MarsTokenSend.put(DATA_KEY_LAN, a_Lan);
            MarsTokenSend.put(DATA_KEY_CTYPE, a_CType);
            MarsTokenSend.put(DATA_KEY_REDIRECTNO, a_Redirect);
            MarsTokenSend.put(DATA_KEY_CHARACTERID, a_CharacterID);
        }
        catch (JSONException e)
        {
            UjLog.LogErr(this.getClass().getSimpleName(), e);
        }

        return GetPostData(MarsTokenSend);
    }

    @Override
    public void OnNetReply()
    {
        // The decrypted text replaces resData, which is the field ReplyDataHandler parses.
        resData = NetworkDefine.Decrypt_Reply(resData); // 解碼
        ReplyDataHandler(resData);
    }

    @Override
    public void OnNetError(String Error)
    {


    }

    @Override
    public void OnResponseCodeError(String URL, int Code)
    {

    }

    public void ReplyDataHandler(String Res) 
    {
        String errMsg = "";
        try
        {
            // Parses the resData field that OnNetReply has already decrypted.
            JSONObject jobj1 = new JSONObject(resData);
            JSONObject Obj2 = jobj1.getJSONObject("SVRCB");
            JSONObject Obj1 = Obj2.getJSONObject("1");
            
            // Status is compared as a string, so only exactly "0" counts as success. For example
            // "00" or " 0" goes to the error branch.
            String status = Obj1.getString("status");
            // 確認狀態
            if (!status.equals("0")) 
            {
                // errmsg is optional; without it, the log shows an empty message.
                if (Obj1.has("errmsg")) 
                    errMsg = Obj1.getString("errmsg");
                UjLog.LogErr("status = " + status + ", errMsg : " + errMsg);
            } 
            else 
            {
                int replyID = Obj1.getInt("reply");
                String gameID = Obj1.getString("gameid");
                String playerID = Obj1.getString("playerid");
                String url = Obj1.getString("url");
                // The parameter is added with "&", which fits a URL that already has a query part.
                // For example ".../pay?token=abc" becomes ".../pay?token=abc&showtype=0".
                url = url + "&showtype=0";
                // The checks run in order: reply ID, then game ID, then player ID. Only the first
                // mismatch is logged, and the frame opens only when all three match.
                if (replyID != NetworkDefine.UJWEB_BILLING_GETTOKEN_REPLY) 
                {
                    UjLog.LogErr("NetworkDefine.UJWEB_BILLING_GETTOKEN_REPLY ID not match.");
                }
                else if (gameID.compareTo(LoginMgr.Instance().GetGameID()) != 0) 
                {
                    UjLog.LogErr("NetworkDefine.UJWEB_BILLING_GETTOKEN_REPLY GameID not match.ID1 = " + gameID + ", ID2 = " + LoginMgr.Instance().GetGameID());
                } 
                else if (playerID.compareTo(LoginMgr.Instance().GetPlayerID()) != 0) 
                {
                    UjLog.LogErr("NetworkDefine.UJWEB_BILLING_GETTOKEN_REPLY PlayerID not match.");
                } 
                else 
                {
                    // The URL is the only element of the frame's argument array. The two flags are
                    // passed as fixed values.
                    ViewMgr.Instance().SwitchFrame(ViewDefine.FRAME_ID_UJ_WEB_BILLING, false, true, new Object[] { url });
                }

            }
        }
        catch (JSONException e)
        {
            UjLog.LogErr(this.getClass().getSimpleName(), e);
        }
    }
}
