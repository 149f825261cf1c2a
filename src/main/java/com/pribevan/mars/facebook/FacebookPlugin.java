/*
 * Runs Facebook SDK work for the game: login, permission checks, link and photo sharing, posts,
 * invites, friend and request lists, and reading app links. Most public operations check the
 * network, then wrap their work in a FacebookActionsTask whose DoBackgroundAction calls
 * RequestExtendedPermission and polls the static FacebookDefine.PermissionRequestState every 10 ms
 * until it leaves STATE_NONE. PostAction then usually acts only when that state is STATE_SUCCESS.
 * When a permission is missing, RequestExtendedPermission logs out, leaves the state at STATE_NONE
 * and starts RequestExtendedPermissionActivity, so the wait ends only when other code changes the
 * state. TokenSwitch swaps the SDK's application ID and current token between two stored tokens,
 * and HasContainPermission calls it, so permission checks can change the SDK's current token.
 */
package com.pribevan.mars.facebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.pribevan.mars.core.LoginMgr;
import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.facebook.GraphApi.FacebookAlbum;
import com.pribevan.mars.facebook.GraphApi.FacebookFriendList;
import com.pribevan.mars.facebook.GraphApi.FacebookGameRequest;
import com.pribevan.mars.facebook.GraphApi.FacebookPost;
import com.pribevan.mars.facebook.GraphApi.FacebookRequestList;
import com.pribevan.mars.net.NetMgr;
import com.pribevan.mars.net.marsagent.MarsNetworkAgent;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.view.ViewMgr;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

public class FacebookPlugin
{	
	/**
	 * Created lazily by Instance(). It is not reset anywhere in this class.
	 */
	private static FacebookPlugin _instance = null;
	/**
	 * Starts true and changes only through SetDoubleLogin. GetDoubleLogin is the only reader in
	 * this class.
	 */
	private boolean _doubleLogin = true;
	
	
	/**
	 * Written by AppLink, either from the inbound intent or from the deferred link callback on the
	 * SDK's thread. AppLink returns it as a string.
	 */
	private static Uri TargetUrl;
	
	
	/// <summary>
	/// instance
	/// </summary>
	/// <returns></returns>
	public static FacebookPlugin Instance()
	{
		// The instance is built once, but sdkInitialize below runs on every Instance() call. This
		// includes the calls made from background actions.
		if (_instance == null) {
			_instance = new FacebookPlugin();
		}
		// We need this initialization step somewhere
	    FacebookSdk.sdkInitialize(MarsMain.Instance().GetContext());		
		return _instance;
	}
	
	
	/// <summary>
	/// Sets the DoubleLogin
	/// </summary>
	/// <param name="arg">Arg.</param>
	public void SetDoubleLogin(String arg)
	{
		// parseInt throws NumberFormatException for text that is not an integer. Only a value of 1
		// (for example "1" or "01") enables the flag. Any other integer, such as "0" or "2",
		// disables it.
		int nflag = Integer.parseInt(arg);
		if(nflag == 1)
		{
			_doubleLogin = true;
		}
		else
		{
			_doubleLogin = false;
		}
	}
	
	
	/// <summary>
	/// Gets the DoubleLogin.
	/// </summary>
	/// <returns><c>true</c>, if flag is true, <c>false</c> otherwise.</returns>
	public boolean GetDoubleLogin()
	{
		return _doubleLogin;
	}
	
	
	/**
	 * PreAction logs out on the UI thread. The background step then tests the stored login-app
	 * token. A valid token goes straight to LoginMgr.RequestDispatcherSns; otherwise the code
	 * starts FacebookLoginActivity and waits. PostAction is empty, so the result reaches the game
	 * only through LoginMgr or the login activity.
	 */
	public void ForceLogin(final String[] permission, final int platform)
	{
		FacebookActionsTask LoginTask;
		FacebookActions Action_Login = new FacebookActions()
		{
			@Override
			public void PreAction()
			{
				// The logout clears the SDK's current token before TokenSwitch loads the stored
				// one. The outcome therefore depends only on the saved login-app token.
				ForceLogOut();
			}

			@SuppressWarnings("static-access")
			@Override
			public void DoBackgroundAction()
			{
				try
				{
					// TokenSwitch returns true only for a non-null, unexpired token. That
					// guarantees getCurrentAccessToken() is non-null on the next lines.
					boolean hasToken = TokenSwitch(FacebookDefine.FBAPPID_MARSAGENT);
					
					if(hasToken)
					{
						FacebookDefine.PermissionRequestState = FacebookDefine.STATE_SUCCESS;					    
						LoginMgr.Instance().RequestDispatcherSns(platform, AccessToken.getCurrentAccessToken().getToken());						
					}
					else
					{
						// The logout happens before the login activity opens, so that screen
						// starts with no current token. RequestLoginbyPermission does not touch
						// PermissionRequestState.
						ForceLogOut();
						FacebookPlugin.Instance().RequestLoginbyPermission(permission, platform);						
					}
					
					// In the token branch the state is already STATE_SUCCESS, so the loop exits at
					// once. In the login branch it spins until the login flow moves the state off
					// STATE_NONE.
					while(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_NONE)	
			    	{
			    		Thread.sleep(10);
			    	}					
				}		      
				catch (Exception e)
				{
					// Exceptions, including an InterruptedException from sleep, are only logged.
					// DoBackgroundAction returns normally, so the task still reaches
					// onPostExecute.
					UjLog.LogErr(this.getClass().getSimpleName(), e);
				}
			}

			@Override
			public void PostAction()
			{

			}
		};
		
		LoginTask = new FacebookActionsTask(Action_Login);
		LoginTask.execute();
	}
	
	
	/// <summary>
	/// ForceLogOut
	/// </summary>
	public void ForceLogOut()
	{	
		// LoginManager.logOut clears the SDK's current access token. The next TokenSwitch reloads
		// a token from FacebookPrefs.
		LoginManager.getInstance().logOut();
	}
	
	
	/// <summary>App Invitation page
	/// </summary>
	/// <param name="appLinkUrl">App link URL. App request for App Invite</param>
	/// <param name="previewImageUrl">Preview image URL. App request for App Invite</param>
	public void AppInvite(String appLinkUrl, String previewImageUrl)
	{
		// With no network the method returns silently, and no callback message is sent to the
		// game.
		if (NetMgr.Instance().NetworkDetect() == false)
			return;
		
		// The arguments are copied to finals so the anonymous Runnable can capture them. No
		// permission is requested before the invite screen opens.
		final String appLinkUrl_Arg = appLinkUrl;
		final String previewImageUrl_Arg = previewImageUrl;

		MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
		{			
			public void run()
			{
				// The two URLs are passed as the extras "appLinkUrl" and "previewImageUrl" to
				// FacebookAppInviteActivity.
				Intent intent = new Intent(MarsMain.Instance().GetActivity(), FacebookAppInviteActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("appLinkUrl", appLinkUrl_Arg);
				bundle.putString("previewImageUrl", previewImageUrl_Arg);
				intent.putExtras(bundle);
				MarsMain.Instance().GetActivity().startActivity(intent);	
			}
		});
	}
	
	
	/// <summary>
	/// Game Request Dialog
	/// </summary>
	/// <param name="message">message.</param>
	public void GameRequest(String message)
	{
		if (NetMgr.Instance().NetworkDetect() == false)
			return;				
		
		FacebookActionsTask ReadTask; 
	    final String message_Arg =message;
	    
		FacebookActions Action_Read = new FacebookActions()
		{
			@Override
			public void PreAction()
			{
				// This runs on the UI thread before the background permission check. The friend
				// list and invite IDs are fetched only while the cached friend list is null.
				if(FacebookFriendList.GetFriendList() == null)
				{
					FacebookPlatform.RequestFriendList();
					FacebookGameRequest.GetInviteID();
				}
			}

			@Override
			public void DoBackgroundAction()
			{
				try
				{
					// Asks for the read permissions public_profile and user_friends. If both are
					// already granted, the state becomes STATE_SUCCESS and the loop below exits
					// immediately.
					FacebookPlugin.Instance().RequestExtendedPermission(FacebookDefine.TYPE_READ, new String[] {"public_profile", "user_friends"});								 
					while(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_NONE)	{Thread.sleep(10);}
			    }		  
				catch (Exception e)
				{
					UjLog.LogErr(this.getClass().getSimpleName(), e);
				}
			}

			@Override
			public void PostAction()
			{
				// The request dialog opens only after a granted permission request. On any other
				// state, PostAction does nothing and sends no message.
				if(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_SUCCESS)
				{
					MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
					{			
						public void run()
						{
							// Only "message" is passed to FacebookGameRequestActivity here.
							// ShowFacebookInviteFriends opens the same activity with a title and
							// repeatInvite as well.
							Intent intent = new Intent(MarsMain.Instance().GetActivity(), FacebookGameRequestActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("message", message_Arg);
							intent.putExtras(bundle);            
							MarsMain.Instance().GetActivity().startActivity(intent);	
						}
					});
				}
			}
		};
		
			
		ReadTask = new FacebookActionsTask(Action_Read);
		ReadTask.execute();
	}
	

	/// <summary>
	/// Share link content. SHARE button
	/// </summary>
	/// <param name="message">Message. </param>
	/// <param name="appLinkUrl">App link URL.</param>
	/// <param name="previewImageUrl">Preview image URL.</param>
	/// <param name="UseActivity">use API or Activity to share, true:use Activity</param>
	public void Sharer(String message, String appLinkUrl, String previewImageUrl, boolean UseActivity)
	{
		if (NetMgr.Instance().NetworkDetect() == false)
			return;		
		
		FacebookActionsTask publishTask;
		final String message_Arg =message;
		final String appLinkUrl_Arg = appLinkUrl;
		final String previewImageUrl_Arg = previewImageUrl;
		final boolean isActivity= UseActivity;
		
		FacebookActions Action_Publish = new FacebookActions()
		{
			@Override
			public void PreAction()
			{
				
			}

			@Override
			public void DoBackgroundAction()
			{
				try
				{						
					// publish_actions is checked against the game app token. A missing permission
					// starts the permission activity, and the loop then waits on its outcome.
					FacebookPlugin.Instance().RequestExtendedPermission(FacebookDefine.TYPE_PUBLISH, new String [] {"publish_actions"});							 
					while(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_NONE)	
					{
						Thread.sleep(10);
					}				   	
				}
				catch (Exception e)
				{
					UjLog.LogErr(this.getClass().getSimpleName(), e);
				}
			}

			@Override
			public void PostAction()
			{
				// isActivity picks the path. true opens FacebookSharerActivity; false posts
				// directly through ShareApi from the UI thread in PostAction.
				if(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_SUCCESS)
				{
					if(isActivity)
					{
						DoSharerWithActivity(message_Arg, appLinkUrl_Arg, previewImageUrl_Arg);
					}
					else
					{
						DoSharerWithAPI(message_Arg, appLinkUrl_Arg, previewImageUrl_Arg);						
					}
				}
			}
		};
		
		publishTask = new FacebookActionsTask(Action_Publish);
		publishTask.execute();	
	}
	
	
	/// <summary>
	/// Share Photo content
	/// </summary>
	/// <param name="imagepath">save image path</param>
	/// <param name="UseActivity">use API or Activity to share, true:use Activity</param>
	public void SharePhoto(String imagepath, boolean UseActivity)
	{		
		FacebookActionsTask publishTask;
		// The finals are captured before the network check. When there is no network the method
		// still returns without starting the task.
		final String imagepath_Arg =imagepath;
		final boolean isActivity= UseActivity;
		

		if (NetMgr.Instance().NetworkDetect() == false)
			return;		

				
		FacebookActions Action_SharerPhoto = new FacebookActions()
		{
			@Override
			public void PreAction()
			{
				
			}

			@Override
			public void DoBackgroundAction()
			{
				try
				{
					FacebookPlugin.Instance().RequestExtendedPermission(FacebookDefine.TYPE_PUBLISH, new String [] {"publish_actions"});							 
					// This waits for the publish_actions request, then checks whether it was granted.
					while(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_NONE) {Thread.sleep(10);}
					// Once publish_actions is held, user_photos is requested next, and a second
					// wait runs on the new state. If publish_actions is absent, PostAction sees
					// the state left by the first request.
					if(HasContainPermission("publish_actions", FacebookDefine.FBAPPID_GAMEAGENT))
					{
						FacebookPlugin.Instance().RequestExtendedPermission(FacebookDefine.TYPE_READ, new String[] {"user_photos"});								 
						while(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_NONE) {Thread.sleep(10);}							
					}
				}
				catch (Exception e)
				{
					UjLog.LogErr(this.getClass().getSimpleName(), e);
				}
			}

			@Override
			public void PostAction()
			{
				// Here true means the activity path, the opposite sense of the ! test below. For
				// example, SharePhoto(path, false) calls DoSharePhotoWithAPI.
				if(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_SUCCESS)
				{
					// use API
					if(!isActivity)
						DoSharePhotoWithAPI(imagepath_Arg);
					else
						DoSharePhotoWithActivity(imagepath_Arg);					
				}
			}
		};
		
		publishTask = new FacebookActionsTask(Action_SharerPhoto);
		publishTask.execute();	
	}		
		
	
	/// <summary>
	/// Return LinkUrl
	/// </summary>
	/// <return>LinkUrl</return>
	@SuppressWarnings("static-access")
	public String AppLink()
	{		
		
		// Returns an empty string without network, before any SDK call.
		if(NetMgr.Instance().NetworkDetect() == false)
			return "";
		
		// The game app ID is set before the link is read, so deferred data is fetched for that
		// application.
		FacebookSdk.setApplicationId(FacebookDefine.FACEBOOK_GAME_APP_ID);
		try
	    {		
			
			// The link comes from the current activity's launch intent. A deferred fetch happens
			// only if this returns null.
			TargetUrl = AppLinks.getTargetUrlFromInboundIntent(MarsMain.Instance().GetContext(), MarsMain.Instance().GetActivity().getIntent());
			if (TargetUrl != null)
			{				
				String referralId = TargetUrl.getQueryParameter("referral");
			}
			else
			{
				// The deferred link is fetched in the background: this waits for it.
				final CountDownLatch fetched = new CountDownLatch(1);
				// The handler runs on an SDK thread. It writes the static TargetUrl and then
				// counts down the latch.
				AppLinkData.fetchDeferredAppLinkData(MarsMain.Instance().GetContext(), new AppLinkData.CompletionHandler()
				{
					@Override
					public void onDeferredAppLinkDataFetched(AppLinkData appLinkData)
					{
						if (appLinkData != null)
						{
							TargetUrl = appLinkData.getTargetUri();
							UjLog.LogInfo("App Link Target URL: " + TargetUrl);
						}
						// countDown runs whether or not data arrived, so the await below always
						// returns once the fetch reports.
						fetched.countDown();
					}
			  });	
				// This blocks the calling thread until the deferred fetch completes. An interrupt
				// throws InterruptedException, which the catch below logs.
				fetched.await();
			}				
		
		} 
		catch (Exception e)
		{
			UjLog.LogErr(this.getClass().getSimpleName(), e);
		}
		
		// For example, with no inbound link and no deferred data, TargetUrl is null and the result
		// is "".
		return TargetUrl != null ? TargetUrl.toString() : "";	
	}	
	
	
	
	/// <summary>
	/// Request to read perms .
	/// </summary>
	/// <param name="permission">perms1,perms2,perms2 ...</param>
	public void RequestLoginbyPermission(final String[] permission, final int platform)
	{
		try
		{
			MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
			{			
				public void run()
				{
					Intent intent = new Intent(MarsMain.Instance().GetActivity(), FacebookLoginActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArray("permission", permission);
					bundle.putInt("platform", platform);
					intent.putExtras(bundle);            
					MarsMain.Instance().GetActivity().startActivity(intent);	
				}
			});						
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}		
	}
	
	
	/// <summary>
	/// Request extended permissions.
	/// </summary>
	/// <param name="permission">perms1,perms2,perms2 ...</param>
	@SuppressWarnings("static-access")
    public void RequestExtendedPermission(final int type, final String[] permission)
    {	  
		// The check starts from whether a valid game-app token exists, and then every listed
		// permission must be present. For example, a token with only public_profile asked for
		// {"public_profile", "user_friends"} gives false. An empty array reduces the result to the
		// token check.
		boolean PermissionAllCheck = TokenSwitch(FacebookDefine.FBAPPID_GAMEAGENT);
				
		for(String eachstring : permission)
		{
			// Each HasContainPermission call may itself run TokenSwitch and replace the SDK's
			// current token.
			if(HasContainPermission(eachstring, FacebookDefine.FBAPPID_GAMEAGENT) == false)
				PermissionAllCheck = false;
		}
		
		if(PermissionAllCheck)
		{
			// Setting STATE_SUCCESS ends the caller's wait loop immediately, without opening any
			// activity.
			FacebookDefine.PermissionRequestState = FacebookDefine.STATE_SUCCESS;
			
			// finish a pending bind
			if(LoginMgr.Instance().GetBindMode() != -1)
			{
				// A bind mode other than -1 marks a pending bind. The success message carries the
				// player ID and the Facebook network constant. Resetting the mode to -1 afterwards
				// sends the message only once.
				MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_BIND_SUCCESS, new String[]{LoginMgr.Instance().GetPlayerID(), Integer.toString(MarsNetworkAgent.USERJOYBYFACEBOOK)});
				LoginMgr.Instance().SetBindMode(-1);
			}
		}
		else
		{
			// STATE_NONE keeps every polling caller waiting. The logout clears the current token
			// before the permission activity takes over.
			FacebookDefine.PermissionRequestState = FacebookDefine.STATE_NONE;
			UjLog.LogInfo("[RequestExtendedPermission permissionCheck = false , ForceLogOut]");
		    ForceLogOut();			
			try
			{
				MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
				{			
					public void run()
					{
						// The type and the permission list are passed to
						// RequestExtendedPermissionActivity as "type" and "permission".
						Intent intent = new Intent(MarsMain.Instance().GetActivity(), RequestExtendedPermissionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("type", type);
						bundle.putStringArray("permission", permission);
						intent.putExtras(bundle);            
						MarsMain.Instance().GetActivity().startActivity(intent);	
					}
					
				});
							
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
    }
	
	
	/// <summary>
	/// Request extended permissions.
	/// </summary>
	/// <param name="permission">perms1,perms2,perms2 ...</param>
	@SuppressWarnings("static-access")
    public void RequestExtendedPermission(final int type, final String[] permission, final boolean isLogin)
    {	  
		// Uses the same all-permissions test as the two-argument overload. It differs only in what
		// happens after a grant.
		boolean PermissionAllCheck = TokenSwitch(FacebookDefine.FBAPPID_GAMEAGENT);
				
		for(String eachstring : permission)
		{
			if(HasContainPermission(eachstring, FacebookDefine.FBAPPID_GAMEAGENT) == false)
				PermissionAllCheck = false;
		}
		
		if(PermissionAllCheck)
		{
			FacebookDefine.PermissionRequestState = FacebookDefine.STATE_SUCCESS;
			
			// When isLogin is set, a grant reports login success to the agent platform with
			// LoginMgr's token, session and pass key. It also shows the LoginSuccess toast and
			// sends message 0 to ViewMgr. This overload does not finish pending binds.
			if(isLogin)
			{
				String replyToken = LoginMgr.Instance().GetAccessToken();
				String replySession = LoginMgr.Instance().GetLoginSession();
				String replyPassKey = LoginMgr.Instance().GetPassKey();
				MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_SUCCESS, new String[]{replyToken, replySession, replyPassKey});
				UjTools.SafeToast(UjTools.GetStringResource("LoginSuccess"));
				ViewMgr.Instance().SendMessageToViewMgr(0, null);		
			}
		}
		else
		{
			// The failure path matches the other overload. It also forwards isLogin as an extra to
			// RequestExtendedPermissionActivity.
			FacebookDefine.PermissionRequestState = FacebookDefine.STATE_NONE;
			UjLog.LogInfo("[RequestExtendedPermission permissionCheck = false , ForceLogOut]");
		    ForceLogOut();			
			try
			{
				MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
				{			
					public void run()
					{
						Intent intent = new Intent(MarsMain.Instance().GetActivity(), RequestExtendedPermissionActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("type", type);
						bundle.putStringArray("permission", permission);
						bundle.putBoolean("isLogin", isLogin);
						intent.putExtras(bundle);            
						MarsMain.Instance().GetActivity().startActivity(intent);	
					}
					
				});
				

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
    }	
		

	/// <summary>
	/// Check App has permission and in effect.
	/// </summary>
	/// <param name="permission">permission.</param>
	@SuppressWarnings("static-access")
	public boolean HasContainPermission(String permission, int type)
	{  
		// Besides answering, this call can switch the SDK's application ID and current token.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		String AppId="";
		
		// type selects the app ID that the token must belong to: the login app or the game app.
		switch(type)
		{
			case FacebookDefine.FBAPPID_MARSAGENT:
				AppId = FacebookDefine.FACEBOOK_MARS_APP_ID;
				break;
			case FacebookDefine.FBAPPID_GAMEAGENT:
				AppId = FacebookDefine.FACEBOOK_GAME_APP_ID;
				break;
		}

		// The token is checked against the app ID chosen by type. On a mismatch the SDK token is
		// switched, and the check below uses the switched token.
		if(accessToken != null && !accessToken.getApplicationId().equals(AppId))
		{
			TokenSwitch(type);
			accessToken = AccessToken.getCurrentAccessToken();
		}

		// Logs the missing permission together with the token's full permission set, then falls
		// through to the same test.
		if(accessToken != null  && !accessToken.getPermissions().contains(permission))
		{		
				UjLog.LogErr("[HasContainPermission Error] Permission:["+permission+"] not found in :" + Arrays.toString(accessToken.getPermissions().toArray()));
		}
		
        // True only when a token exists, holds the permission, and belongs to the chosen app. If
        // the switch above found no stored token, the result is false.
        return (accessToken != null && accessToken.getPermissions().contains(permission) && accessToken.getApplicationId().equals(AppId));
		
	}		
	
	
	/// <summary>
	/// DoSharer with API.
	/// </summary>
	/// <param name="message">message</param>
	/// <param name="appLinkUrl">appLinkUrl</param>
	/// <param name="previewImageUrl">previewImageUrl</param>
	public void DoSharerWithAPI(String message, String appLinkUrl, String previewImageUrl)
	{
	    try
	    {        
		   // The game app ID is set first because ShareApi posts as the current app with the
		   // current token.
		   FacebookSdk.setApplicationId(FacebookDefine.FACEBOOK_GAME_APP_ID);	        
		   // The title is fixed as "Mars"; the message becomes the content description. Builder or
		   // parse failures are caught below and only printed.
		   ShareLinkContent linkContent = new ShareLinkContent.Builder()
		   .setContentTitle("Mars")
		   .setContentUrl(Uri.parse(appLinkUrl))
		   .setImageUrl(Uri.parse(previewImageUrl))
		   .setContentDescription(message)
		   .build();
		   
		   
		   // ShareApi posts directly, with no dialog. Each outcome is sent to
		   // PLATFORM_FACEBOOK_AGENT tagged SHARER_API: the post ID on success, or the exception
		   // message on error.
		   ShareApi.share(linkContent, new FacebookCallback<Sharer.Result>()
		   {
				@Override
				public void onSuccess(Sharer.Result result)
				{
					UjLog.LogInfo("DoSharerWithAPI onSuccess result: "+ result.getPostId());
					MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT,FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{FacebookPlatform.SHARER_API, result.getPostId()});
				}

				@Override
				public void onCancel()
				{					
					UjLog.LogInfo("DoSharerWithAPI onCancel");
					MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG, new String[]{FacebookPlatform.SHARER_API});
				}

				@Override
				public void onError(FacebookException exception)
				{
					UjLog.LogErr(exception.getMessage());					  
					MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT,FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.SHARER_API, exception.getMessage()});
					
					// An authorization error also logs out, clearing the SDK's current token.
					if(exception instanceof FacebookAuthorizationException)
					{
						FacebookPlugin.Instance().ForceLogOut();
					}			 
				} 
		  });
	        
	    }
	    catch (Exception e)
	    { 
	    	e.printStackTrace();
	    }	
		
	}
	
	
	/// <summary>
	/// DoSharer with Activity.
	/// </summary>
	/// <param name="message">message</param>
	/// <param name="appLinkUrl">appLinkUrl</param>
	/// <param name="previewImageUrl">previewImageUrl</param>
	public void DoSharerWithActivity(String message, String appLinkUrl, String previewImageUrl)
	{
		// No permission request happens here; Sharer calls this only after a grant. It opens
		// FacebookSharerActivity with the three strings.
		final String message_Arg =message;
		final String appLinkUrl_Arg = appLinkUrl;
		final String previewImageUrl_Arg = previewImageUrl;
		
		MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
		{			
			public void run()
			{
				Intent intent = new Intent(MarsMain.Instance().GetActivity(), FacebookSharerActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("message", message_Arg);
				bundle.putString("appLinkUrl", appLinkUrl_Arg);
				bundle.putString("previewImageUrl", previewImageUrl_Arg);
				intent.putExtras(bundle);            
				MarsMain.Instance().GetActivity().startActivity(intent);	
			}
		});				
	}	
	
	
	
	/// <summary>
	/// DoSharePhoto with API.
	/// </summary>
	public void DoSharePhotoWithAPI(String imagepath)
	{
	    try
	    {	        
			
			// BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
			// Any exception from the builders is caught and printed.
			Bitmap image = BitmapFactory.decodeFile(imagepath);
			
			// Unlike DoSharerWithAPI, this does not set an app ID. It shares with whatever app and
			// token the earlier permission checks left current.
			SharePhoto photo = new SharePhoto.Builder()
				.setBitmap(image)
				.build();
				SharePhotoContent content = new SharePhotoContent.Builder()
				.addPhoto(photo)
				.build();
			
			
			// The outcomes mirror DoSharerWithAPI but are tagged SHAREPHOTO_API.
			ShareApi.share(content, new FacebookCallback<Sharer.Result>()
			{
		       @Override
			    public void onSuccess(Sharer.Result result)
			    {				
					UjLog.LogInfo("DoSharePhotoWithAPI onSuccess result: "+ result.getPostId());
					MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONSUCCESS_MSG, new String[]{FacebookPlatform.SHAREPHOTO_API, result.getPostId()});
		       }

		       @Override
			   public void onCancel()
		       {
		    	    UjLog.LogInfo("DoSharePhotoWithAPI onCancel");
		    	    MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT, FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONCANCEL_MSG, new String[]{FacebookPlatform.SHAREPHOTO_API});
		       }

		       @Override
			   public void onError(FacebookException exception)
		       {
		    	   UjLog.LogErr(exception.getMessage());					  
					MarsMain.Instance().SendMessage(OperationBase.PLATFORM_FACEBOOK_AGENT,FacebookPlatform.FACEBOOK_PLATFORM_CALLBACK_ONERROR_MSG, new String[]{FacebookPlatform.SHAREPHOTO_API, exception.getMessage()});
					
					if(exception instanceof FacebookAuthorizationException)
					{
						FacebookPlugin.Instance().ForceLogOut();
					}
		    	}
		     });
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    }	   	
   }
	
	/// <summary>
	/// DoSharePhoto with Activity.
	/// </summary>
	public void DoSharePhotoWithActivity(String imagepath)
	{	
		// The image path is passed to FacebookSharePhotoActivity as the "path" extra.
		final String imagepath_Arg =imagepath;
		MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
		{			
			public void run()
			{
				Intent intent = new Intent(MarsMain.Instance().GetActivity(), FacebookSharePhotoActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("path", imagepath_Arg);
				intent.putExtras(bundle);            
				MarsMain.Instance().GetActivity().startActivity(intent);	
			}
		});								
	}		
		
	
	/// <summary>
	/// Get Friend Lists.
	/// </summary>
	public void GetFriendLists()
	{
		if (NetMgr.Instance().NetworkDetect() == false)
			return;		
		
		FacebookActionsTask friendListTask;	
		
		FacebookActions GetFriendList = new FacebookActions()
		{
			@Override
			public void PreAction()
			{		
				
			}

			@Override
			public void DoBackgroundAction()
			{
				try
				{
					// Asks for public_profile and user_friends, then waits until the request
					// leaves STATE_NONE.
					FacebookPlugin.Instance().RequestExtendedPermission(FacebookDefine.TYPE_READ, new String[] {"public_profile", "user_friends"});								 
					while(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_NONE) 	{Thread.sleep(10);}
				}
				catch (Exception e)
				{
				    UjLog.LogErr(this.getClass().getSimpleName(), e);
				}
			}

			@Override
			public void PostAction()
			{
			   if(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_SUCCESS)
			   {
				   // user_friends is re-checked after a grant. A missing permission shows the
				   // PermissionError toast instead of requesting the list.
				   if(HasContainPermission("user_friends", FacebookDefine.FBAPPID_GAMEAGENT) == false)
				   {
					    UjTools.SafeToast(UjTools.GetStringResource("PermissionError"));
						return;
					}
					else
				   {
						FacebookFriendList.RequestFriendList();
				   }
			   }	
			}
		};	
							
      friendListTask = new FacebookActionsTask(GetFriendList);
      friendListTask.execute();		
	}

	
	/// <summary>
	/// Post Photo to Album.
	/// </summary>
	/// <param name="Album">Album. </param>
	/// <param name="picture">image data. </param>
	/// <param name="msg">message. </param>
	public void PostPhoto(String Album, byte[] picture, String msg)
	{
		if (NetMgr.Instance().NetworkDetect() == false)
			return;		
		
		final String Album_Arg = Album;
		final byte[] picture_Arg = picture;
		final String msg_Arg = msg;
		
		FacebookActionsTask publishTask;	
		FacebookActions Action_PostPhoto = new FacebookActions()
		{
			@Override
			public void PreAction()
			{		
				
			}

			@Override
			public void DoBackgroundAction()
			{
				try
				{
					// If both read permissions are already held, it goes straight to the publish
					// request. Otherwise it first asks for public_profile and user_photos and
					// waits.
					if(HasContainPermission("public_profile", FacebookDefine.FBAPPID_GAMEAGENT) && HasContainPermission("user_photos", FacebookDefine.FBAPPID_GAMEAGENT))
					{
					      FacebookPlugin.Instance().RequestExtendedPermission(FacebookDefine.TYPE_PUBLISH, new String [] {"publish_actions"});							 
					}
					else
					{
					      FacebookPlugin.Instance().RequestExtendedPermission(FacebookDefine.TYPE_READ, new String[] {"public_profile", "user_photos"});								 
					      while(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_NONE) 	{Thread.sleep(10);}
					      
					      // Returning here skips the publish request and the final wait.
					      // PostAction then runs on the state left by the read request.
					      if(HasContainPermission("user_photos", FacebookDefine.FBAPPID_GAMEAGENT) == false)	return;
					      else
					      {
								 FacebookPlugin.Instance().RequestExtendedPermission(FacebookDefine.TYPE_PUBLISH, new String [] {"publish_actions"});							
					      }					
					}	
					// Waits for the publish_actions request, whichever branch made it.
					while(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_NONE) 	{Thread.sleep(10);}
				}
				catch (Exception e)
				{
				    UjLog.LogErr(this.getClass().getSimpleName(), e);
				}
			}

			@Override
			public void PostAction()
			{
			   if(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_SUCCESS)
			   {
				   // Posting needs publish_actions and user_photos together. If either is missing,
				   // the PermissionError toast is shown.
				   if(HasContainPermission("publish_actions", FacebookDefine.FBAPPID_GAMEAGENT) && HasContainPermission("user_photos", FacebookDefine.FBAPPID_GAMEAGENT))
				   {
					   FacebookAlbum.PostPhoto(Album_Arg, picture_Arg, msg_Arg);
				   }
				   else
				   {
					    UjTools.SafeToast(UjTools.GetStringResource("PermissionError"));
						return;
					}					
			   }	
			}
		};								
      publishTask = new FacebookActionsTask(Action_PostPhoto);
      publishTask.execute();			
	}
	
	
	/**
	 * Works like PostPhoto but needs only public_profile before publish_actions. It then hands all
	 * six strings to FacebookPost.PostMessage.
	 */
	public void PostMessage(String msg, String link, String pic, String decrip, String name, String Caption)
	{
		if (NetMgr.Instance().NetworkDetect() == false)
			return;			
		
		final String msg_Arg = msg;
		final String link_Arg = link;
		final String pic_Arg = pic;
		final String decrip_Arg = decrip;
		final String name_Arg = name;
		final String Caption_Arg = Caption;
		
		FacebookActionsTask publishTask;	
		FacebookActions Action_PostMessage = new FacebookActions()
		{
			@Override
			public void PreAction()
			{		
				
			}

			@Override
			public void DoBackgroundAction()
			{
				try
				{
					if(HasContainPermission("public_profile", FacebookDefine.FBAPPID_GAMEAGENT))
					{
					      FacebookPlugin.Instance().RequestExtendedPermission(FacebookDefine.TYPE_PUBLISH, new String [] {"publish_actions"});							 
					}
					else
					{
					      FacebookPlugin.Instance().RequestExtendedPermission(FacebookDefine.TYPE_READ, new String[] {"public_profile"});								 
					      while(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_NONE) 	{Thread.sleep(10);}
					      
					      // A refused public_profile ends the background step early, with no
					      // publish request.
					      if(HasContainPermission("public_profile", FacebookDefine.FBAPPID_GAMEAGENT) == false)	return;
					      else
					      {
								 FacebookPlugin.Instance().RequestExtendedPermission(FacebookDefine.TYPE_PUBLISH, new String [] {"publish_actions"});							
					      }					
					}	
					while(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_NONE) 	{Thread.sleep(10);}
				}
				catch (Exception e)
				{
				    UjLog.LogErr(this.getClass().getSimpleName(), e);
				}
			}

			@Override
			public void PostAction()
			{
			   if(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_SUCCESS)
			   {
				   // Only publish_actions is re-checked before posting. Without it, the
				   // PermissionError toast is shown.
				   if(HasContainPermission("publish_actions", FacebookDefine.FBAPPID_GAMEAGENT))
				   {
					   FacebookPost.PostMessage(msg_Arg, link_Arg, pic_Arg, decrip_Arg, name_Arg, Caption_Arg);
				   }
				   else
				   {
					    UjTools.SafeToast(UjTools.GetStringResource("PermissionError"));
						return;
					}					
			   }	
			}
		};								
      publishTask = new FacebookActionsTask(Action_PostMessage);
      publishTask.execute();			
	}
	
	/// <summary>
	/// ShowFacebookInviteFriends. 
	/// </summary>
	public void ShowFacebookInviteFriends(String title, String message, boolean repeatInvite)
	{		
		if (NetMgr.Instance().NetworkDetect() == false)
			return;	
		
		FacebookActionsTask gameRequestTask;			
		final String title_Arg = title;
		final String message_Arg = message;
		final boolean repeatInvite_Arg = repeatInvite;		
		
		FacebookActions Action_GameRequest = new FacebookActions()
		{
			@Override
			public void PreAction()
			{
				
			}

			@Override
			public void DoBackgroundAction()
			{
				try
				{
					FacebookPlugin.Instance().RequestExtendedPermission(FacebookDefine.TYPE_READ, new String[] {"public_profile", "user_friends"});								 
					while(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_NONE)	{Thread.sleep(10);}
			    }		  
				catch (Exception e)
				{
					UjLog.LogErr(this.getClass().getSimpleName(), e);
				}
			}

			@Override
			public void PostAction()
			{
			    // Unlike GameRequest, this opens FacebookGameRequestActivity whatever the
			    // permission state. The extras are put on the intent directly rather than through
			    // a Bundle.
			    MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
				{			
					public void run()
					{
						Intent intent = new Intent(MarsMain.Instance().GetActivity(), FacebookGameRequestActivity.class);
						intent.putExtra("title", title_Arg);						
						intent.putExtra("message", message_Arg);
						intent.putExtra("repeatInvite", repeatInvite_Arg);						
						MarsMain.Instance().GetActivity().startActivity(intent);	
					}
				});
			}
		};
		
		gameRequestTask = new FacebookActionsTask(Action_GameRequest);
		gameRequestTask.execute();			
	}
	
	
	/// <summary>
	/// Get GameRequestList. 
	/// </summary>
	public void GetGameRequestList()
	{
		if (NetMgr.Instance().NetworkDetect() == false)
			return;			
		
		FacebookActionsTask getRequestListTask;		
		FacebookActions GetGameRequestList = new FacebookActions()
		{
			@Override
			public void PreAction()
			{		
				
			}

			@Override
			public void DoBackgroundAction()
			{
				try
				{
					// Asks for the same read permissions as GetFriendLists, then waits until the
					// request leaves STATE_NONE.
					FacebookPlugin.Instance().RequestExtendedPermission(FacebookDefine.TYPE_READ, new String[] {"public_profile", "user_friends"});								 
					while(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_NONE)	{Thread.sleep(10);}
			    }		  
				catch (Exception e)
				{
					UjLog.LogErr(this.getClass().getSimpleName(), e);
				}
			}

			@Override
			public void PostAction()
			{
			   if(FacebookDefine.PermissionRequestState == FacebookDefine.STATE_SUCCESS)
			   {
				   // After a grant, user_friends is checked again before
				   // FacebookRequestList.GetRequestList runs.
				   if(HasContainPermission("user_friends", FacebookDefine.FBAPPID_GAMEAGENT) == false)
				   {
					    UjTools.SafeToast(UjTools.GetStringResource("PermissionError"));
						return;
					}
					else
				   {
						FacebookRequestList.GetRequestList();
				   }
			   }	
			}
		};	
		
	      getRequestListTask = new FacebookActionsTask(GetGameRequestList);
	      getRequestListTask.execute();		
	}	
	
	
	/**
	 * Supplies the three hooks that FacebookActionsTask calls, in the order PreAction,
	 * DoBackgroundAction, PostAction.
	 */
	interface FacebookActions
	{	
		 void PreAction();
		 void DoBackgroundAction();
		 void PostAction();
	}
	
	// Held by the task whose DoBackgroundAction and PostAction use FacebookDefine.PermissionRequestState.
	private static final Semaphore _stateInUse = new Semaphore(1);

	/**
	 * This runs an action in three phases. PreAction runs on the UI thread, DoBackgroundAction on
	 * a worker thread, and PostAction back on the UI thread. DoBackgroundAction and PostAction
	 * share the static FacebookDefine.PermissionRequestState, so one task at a time runs them: the
	 * next task's DoBackgroundAction starts after this task's PostAction.
	 */
	private class FacebookActionsTask extends AsyncTask<Void, Void, Integer>
	{
		/**
		 * The action whose hooks this task runs. It is set once in the constructor.
		 */
		FacebookActions _action;

		private FacebookActionsTask(FacebookActions action)
		{
			_action = action;
		}

		@Override
		protected void onPreExecute()
		{
			// PreAction runs before the semaphore is taken. It can therefore run while another
			// task still holds the shared state.
			_action.PreAction();			
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			// The shared state is reset to 0 once the earlier task is done with it, so a state of 1
			// left over from an earlier task can never let this task's wait loop end early.
			_stateInUse.acquireUninterruptibly();
			FacebookDefine.PermissionRequestState = FacebookDefine.STATE_NONE;
			// Every action in this class catches Exception inside DoBackgroundAction. The task
			// therefore reaches onPostExecute, which releases the semaphore.
			_action.DoBackgroundAction();
			return 1;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// PostAction reads the state that DoBackgroundAction left, before the reset below.
			_action.PostAction();			
			// The state is reset again after PostAction, and the next task may start on it.
			FacebookDefine.PermissionRequestState = FacebookDefine.STATE_NONE;
			_stateInUse.release();
		}
	}	
	
	
	//flag: 0, Mars app; 1, game app;
	@SuppressWarnings("static-access")
	boolean TokenSwitch(int flag)
    { 	 		
		// flag picks one of two app IDs and the matching stored token. Any other value leaves the
		// SDK as it is and only tests the current token.
		switch(flag)
		{
			case FacebookDefine.FBAPPID_MARSAGENT:
				FacebookSdk.setApplicationId(FacebookDefine.FACEBOOK_MARS_APP_ID);			    		
				// This loads the stored login-app token into the SDK. A missing stored token makes
				// the current token null.
				AccessToken.setCurrentAccessToken(FacebookPrefs.Instance().GetToken(FacebookDefine.FACEBOOK_TOKEN_LOGIN, ""));
				break;			
			case FacebookDefine.FBAPPID_GAMEAGENT:
			    FacebookSdk.setApplicationId(FacebookDefine.FACEBOOK_GAME_APP_ID);			    		
			    AccessToken.setCurrentAccessToken(FacebookPrefs.Instance().GetToken(FacebookDefine.FACEBOOK_TOKEN_GAME, ""));					
				break;
		}    	
		
		// For example, an expired stored game token returns false here. RequestExtendedPermission
		// then treats every permission as missing.
		if(AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired())
		{
		    return false;
		}
		
		return true;
    }
	
}
