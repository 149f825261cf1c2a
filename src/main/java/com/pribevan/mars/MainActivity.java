/*
 * Demo activity that builds the AndroidPlugin, installs a callback object on each of four
 * platforms, then opens the demo dialog and logs the version. Most callbacks only log their
 * arguments. The Mars success handler also asks LoginMgr for a nickname check, and the Facebook
 * success handler reports by API name. The plugin is kept in a public static field, and the back
 * key is replaced by a quit confirmation.
 */
package com.pribevan.mars;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pribevan.mars.AndroidJava.AndroidPlugin;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.facebook.GraphApi.FacebookFriendList;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;

import java.util.Arrays;

public class MainActivity extends Activity 
{
	public static AndroidPlugin _androidPlugin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Building the plugin first registers its operation with MarsMain before anything below
        // runs.
        _androidPlugin = new AndroidPlugin(this);

        RegistCallbacks();/* Register Mars, Facebook, IAB callbacks */

        // All the platform Callback fields are assigned before the demo opens.
        _androidPlugin.OpenDemo();

        UjLog.LogInfo("VERSION : "+MarsDefine.VERSION);
    }

    
    /* Register Mars, Facebook, IAB callbacks Start */
    public void RegistCallbacks(){
		// Each call replaces the platform's static Callback, so calling this again swaps in new
		// handler objects.
		RegistMarsCallbacks();
	    RegistFacebookCallbacks();
    	RegistIABCallbacks();
    	RegistTelephoneVerifyCallbacks();
    }
    
	public void RegistMarsCallbacks(){
		MarsPlatform.Callback = new MarsPlatform.MessageProcess(){
			@Override
			public void doMsgProcessDelegateTest(String [] args) {
				UjLog.LogInfo("[AndroidPlugin MarsPlatform] doMsgProcessDelegateTest : "+Arrays.toString(args));
			}

			@Override
			public void doMsgProcessDelegateSuccess(String [] args) {
				UjLog.LogInfo("[AndroidPlugin MarsPlatform] doMsgProcessDelegateSuccess : "+Arrays.toString(args));
				String result="";
				// Builds one line per argument, so args {"a","b"} gives "arg[0]:a\narg[1]:b\n".
				for(int i=0;i<args.length;i++){
					String arg=args[i];
					result +="arg["+i+"]:"+arg+"\n";
				}
				UjLog.LogInfo("[doMsgProcessDelegateSuccess] result:\n"+result);
				// After a success, the current player ID and the static LoginMgr.Nickname are
				// passed to the nickname check.
				LoginMgr.Instance().CheckRequestSetNickname(LoginMgr.Instance().GetPlayerID(),LoginMgr.Nickname);
			}

			@Override
			public void doMsgProcessDelegateError(String [] args) {
				UjLog.LogInfo("[AndroidPlugin MarsPlatform] doMsgProcessDelegateError : "+Arrays.toString(args));
				// For code 41004 the second entry is logged as the error code, so args needs at
				// least two entries in that case.
				if(args[0].equals("41004")) { UjLog.LogInfo("STATUS_GET_PLATFORM_MGR_EXCEPTION, ErrorCode: " + args[1]);}
			}

			@Override
			public void doMsgProcessDelegateNetError(String [] args) {
				// logs the details of a network error
				UjLog.LogInfo("[AndroidPlugin MarsPlatform] doMsgProcessDelegateNetError : "+Arrays.toString(args));

				// Code "1" with "-100" in args[1] is logged as a host connection failure. Any
				// other args[1] logs args[2] as the exception text, so three entries are read in
				// that case.
				if(args[0].equals("1")) {
					if(args[1].equals("-100")){
						UjLog.LogErr("[doMsgProcessDelegateNetError] Code = " + args[1] + " ,couldn't connect to host");
					}else{
						UjLog.LogErr("[doMsgProcessDelegateNetError] Code = " + args[1] + " ,NetError Exception : "+args[2]);
						UjLog.LogErr("Code = " + args[1] + " ,NetError Exception : "+args[2]);
					}
				}

				// network not connected
				if (args[0].equals("2") && args[1].equals("-1")) { UjLog.LogErr("Network not found , code : " + args[1]); }
			}

			@Override
			public void doMsgProcessDelegateBindSuccess(String [] args) {
				UjLog.LogInfo("[AndroidPlugin MarsPlatform] doMsgProcessDelegateBindSuccess : "+Arrays.toString(args));
			}

			@Override
			public void doMsgProcessDelegateAdditionalProtocol(String [] args) {
				UjLog.LogInfo("[AndroidPlugin MarsPlatform] doMsgProcessDelegateAdditionalProtocol : "+Arrays.toString(args));
			}

			@Override
			public void doMsgProcessClearUserInfo(String[] args) {
				UjLog.LogInfo("[AndroidPlugin MarsPlatform] doMsgProcessClearUserInfo (none args)");
			}
		};
	}

	public void RegistFacebookCallbacks(){
		FacebookPlatform.Callback = new FacebookPlatform.MessageProcess(){
			@Override
			public void doMsgProcessCallbackOnSuccess(String[] args) {
				UjLog.LogInfo("[AndroidPlugin FacebookPlatform] doMsgProcessCallbackOnSuccess : "+Arrays.toString(args));
				// args[0] names the API that succeeded; values matching none of the four constants
				// are only logged above.
				if(args[0].equals(FacebookPlatform.LOGIN_API)){
					UjLog.LogInfo("Facebook Login Success, Do something");
					// For a login, args[1] carries the Facebook uid.
					UjLog.LogInfo("Facebook Uid = "+args[1]);
				}else if(args[0].equals(FacebookPlatform.FRIENDLIST_API)){
					String list="";
					// Each friend adds one line, so a friend whose name is n and whose id is 5
					// adds "[n:5]\n".
					for(String id:FacebookFriendList.GetFriendList()){
						String name=FacebookFriendList.GetFriendName(id);
						list +="["+name+":"+id+"]"+"\n";
					}
					UjLog.LogInfo("FriendList ="+list);
				}
				else if(args[0].equals(FacebookPlatform.POSTMESSAGE_API)){
					UjLog.LogInfo("PostMessage Success, Do something");
				}
				else if(args[0].equals(FacebookPlatform.POSTPHOTO_API)){
					UjLog.LogInfo("Postphoto Success, Do something");
				}
			}

			@Override
			public void doMsgProcessCallbackOnCancel(String[] args) {
				UjLog.LogInfo("[AndroidPlugin FacebookPlatform] doMsgProcessCallbackOnCancel : "+Arrays.toString(args));
			}

			@Override
			public void doMsgProcessCallbackOnError(String[] args) {
				UjLog.LogInfo("[AndroidPlugin FacebookPlatform] doMsgProcessCallbackOnError : "+Arrays.toString(args));
			}
		};
	}

	public void RegistIABCallbacks(){
		GooglePlatform.Callback = new GooglePlatform.MessageProcess(){
			// Every billing event is handled with an empty body, so purchase and init results are
			// received but ignored.
			@Override public void doEventInitSucceeded (String[] args) {}
			@Override public void doEventInitFailed (String[] args) {}
			@Override public void doEventPurchaseSucceeded(String[] args) {}
			@Override public void doEventUserCanceled(String[] args) {}
			@Override public void doEventPurchaseFailed(String[] args) {}
			@Override public void doEventRequestGold(String[] args) {}
			@Override public void doEventDeviceNotSupportGooglePlayService(String[] args) {}
			@Override public void doEventMissGoogleAccount(String[] args) {}
			@Override public void doEventRSAKeyNotMatch(String[] args) {}
			@Override public void doEventCharacterNotExist(String[] args) {}
		};	
	}

	/**
	 * Telephone verify handlers are empty, so its events are received but ignored in this demo.
	 */
	public void RegistTelephoneVerifyCallbacks(){
		TelephoneVerifyPlatform.Callback = new TelephoneVerifyPlatform.MessageProcess(){
			@Override public void doEventHasBinded(String[] args) {};
			@Override public void doEventBindSucceeded(String[] args) {};
			@Override public void doEventBindFailed(String[] args) {};
			@Override public void doEventTelephoneNumberRepeat(String[] args) {};
			@Override public void doEventVerifyCodeTimeout(String[] args) {};
			@Override public void doEventBindFailLock(String[] args) {};
			@Override public void doEventRequestPassSucceeded(String[] args) {};
			@Override public void doEventRequestPassFailed(String[] args) {};
		};
	}
    /* Register callbacks finish */

	@Override
	public void onBackPressed() {
		// Back no longer finishes the activity; instead it opens a confirmation dialog on
		// MarsMain's context.
		doQuit(MarsMain.Instance().GetContext());
	}

	/**
	 * The title comes from a string resource, while the message and button labels are fixed
	 * Chinese text asking whether to leave.
	 */
	public void doQuit(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.Alldetail);
		// Because the dialog is not cancelable, only the two buttons close it.
		builder.setCancelable(false);
		builder.setMessage("確定要離開 ?");
		// A null listener makes Cancel just dismiss the dialog.
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("確定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Confirming ends the whole process with status 0 rather than just finishing the
				// activity.
				System.exit(0);
			}
		});

		AlertDialog alert = builder.create();
		alert.show(); 
	}

}
