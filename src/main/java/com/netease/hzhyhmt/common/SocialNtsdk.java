/*
 * Routes sharing for four social apps to two SDKs and reports results to native code. initialize
 * checks once which apps are installed and registers this object as the listener for both SDKs.
 * Facebook share, invite and friend queries go through SdkMgr.ntShare and its other calls; Yixin,
 * Weibo and Weixin go through ShareMgr with a ShareArgs bundle. Results return through onShareEnd
 * for the ShareMgr platforms and onShareFinished for Facebook, both ending in NativeOnShareEnd.
 */
package com.netease.hzhyhmt.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.netease.neox.NativeInterface;
import com.netease.ntsharesdk.OnShareEndListener;
import com.netease.ntsharesdk.ShareArgs;
import com.netease.ntsharesdk.ShareMgr;
import com.netease.ntunisdk.base.OnShareListener;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

import java.io.UnsupportedEncodingException;

public class SocialNtsdk implements OnShareEndListener, OnShareListener {
	public static final int SOCIAL_YIXIN		= 1;
	public static final int SOCIAL_SINA_WEIBO	= 2;
	public static final int SOCIAL_WEIXIN		= 3;
	public static final int SOCIAL_FACEBOOK		= 4;
	
	private static final int THUMB_SIZE = 100;
	private static final int MAX_SHARE_SIZE = 1280;
	private boolean m_is_init = false;
	private boolean m_has_yixin = false;
	private boolean m_has_weibo = false;
	private boolean m_has_weixin = false;
	private boolean m_has_facebook = false;
	private Activity m_context = null;
	
	public SocialNtsdk(Activity context) {
		m_context = context;
	}
	
	/**
	 * The install check runs only on the first call, while the listeners are registered again on
	 * the UI thread on every call.
	 */
	public void initialize() {
		if(!m_is_init) {
			m_has_yixin = appInstalledOrNot("im.yixin");
			m_has_weixin = appInstalledOrNot("com.tencent.mm");
			m_has_weibo = appInstalledOrNot("com.sina.weibo");
			
			// Facebook counts as available without a package check.
			m_has_facebook = true;
			m_is_init = true;
		}
		m_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SdkMgr.getInst().setShareListener(SocialNtsdk.this, 1);
				ShareMgr.getInst().setShareEndListener(SocialNtsdk.this);
			}
		});
	}
	
	/**
	 * A package is treated as installed unless the lookup throws NameNotFoundException.
	 */
	private boolean appInstalledOrNot(String packagename) {
		boolean retval = true;
		PackageManager pm = m_context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			retval = false;
		}
		return retval;
	}

	/**
	 * These names must match the strings checked in onShareEnd; unknown types give null.
	 */
	public String getSharePlatform(int app_type) {
		if(app_type == SOCIAL_YIXIN) return "Yixin";
		else if(app_type == SOCIAL_SINA_WEIBO) return "Weibo";
		else if(app_type == SOCIAL_WEIXIN) return "Weixin";
		else if (app_type == SOCIAL_FACEBOOK) return "Facebook";
		return null;
	}

	/**
	 * The answers come from the flags cached by initialize; before it runs, only Facebook is false
	 * too, like the others.
	 */
	public boolean hasShareApp(int app_type) {
		if(app_type == SOCIAL_YIXIN) return m_has_yixin;
		else if(app_type == SOCIAL_WEIXIN) return m_has_weixin;
		else if(app_type == SOCIAL_SINA_WEIBO) return m_has_weibo;
		else if (app_type == SOCIAL_FACEBOOK) return m_has_facebook;
		return false;
	}
	
	/**
	 * Returns false only for a type with no platform name. Facebook and the other platforms return
	 * true once the request is handed off, before any result is known.
	 */
	public boolean shareToFriend(int app_type, String title, String link, String image_path, boolean cycle, String message) {
		boolean retval = true;
		final String platform = getSharePlatform(app_type);
		if (app_type == SOCIAL_FACEBOOK) {
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.setTitle(title);
			shareInfo.setDesc(message);
			shareInfo.setText("");
			if("uj".equals(SdkMgr.getInst().getChannel())) {
				shareInfo.setType("TYPE_LINK");
				try {
					shareInfo.setToUser(new String("\u683c\u9b25\uff01\u8c48\u6b62\u65bc\u6b64".getBytes(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
				}
			}
			// The link is attached only when it starts with "http"; a null link would throw here.
			if(link.startsWith("http"))
				shareInfo.setLink(link);
			if(image_path != null)
				shareInfo.setImage(image_path);
			SdkMgr.getInst().ntShare(shareInfo);
		} else if (platform == null) {
			retval = false;
		} else {
			final ShareArgs args = new ShareArgs();
			args.setValue("title", title);
			args.setValue("text", message);
			if(link.startsWith("http"))
				args.setValue("url", link);
			if(image_path != null) {
				Bitmap bmp = BitmapFactory.decodeFile(image_path);
				// The thumbnail is made before checkShareBitmap, because that method may recycle
				// the decoded bitmap.
				Bitmap thumb_bmp = getThumbBitmap(bmp);
				bmp = checkShareBitmap(bmp);
				args.setValue("img_data", bmp);
				args.setValue("thumb_data", thumb_bmp);
			}
			// The to_blog flag is set when cycle is requested, except for Weibo.
			if (cycle && app_type != SOCIAL_SINA_WEIBO) {
				args.setValue("to_blog", "1");
			}
			m_context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareMgr.getInst().share(args, platform);
				}
			});
		}
		return retval;
	}
	
	public void updateApi(int app_type, final String key) {
		final String platform = getSharePlatform(app_type);
		if (platform != null) {
			m_context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ShareMgr.getInst().updateApi(key, platform);
				}
			});
		}
	}
	
	/**
	 * 邀请好友Facebook
	 */
	public void invite(int app_type, String title, String desc) {
		if (app_type == SOCIAL_FACEBOOK) {
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.setType("TYPE_INVITE");
			shareInfo.setTitle(title);
			shareInfo.setDesc(desc);
			shareInfo.setTemplateId("1");
			SdkMgr.getInst().ntShare(shareInfo);
		}
	}

	/**
	 * 查询Facebook好友列表
	 */
	public void queryFriendList(int app_type) {
		if (app_type == SOCIAL_FACEBOOK) {
			m_context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SdkMgr.getInst().ntQueryFriendList();				}
			});
		}
	}

	/**
	 * Images larger than MAX_SHARE_SIZE on their longest side are scaled down and the original is
	 * recycled. For example, 2560x1440 gives a scale of 1280/2560 = 0.5 and a size of 1280x720. A
	 * smaller image is returned as it is.
	 */
	private Bitmap checkShareBitmap(Bitmap source) {
		if (source != null) {
			Bitmap bitmap = source;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float scale = (float)MAX_SHARE_SIZE/(float)Math.max(width, height);
			if(scale < 1) {
				bitmap = Bitmap.createScaledBitmap(source, (int)(width*scale), (int)(height*scale), false);
				source.recycle();
			}
			source = bitmap;
		}
		return source;
	}

	/**
	 * The longest side is fitted to THUMB_SIZE with filtering, and the source is not recycled. For
	 * example, 2560x1440 gives 100/2560 = 0.039, which becomes 100x56.
	 */
	private Bitmap getThumbBitmap(Bitmap source) {
		if (source != null) {
			Bitmap bitmap = source;
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float scale = (float)THUMB_SIZE/(float)Math.max(width, height);
			if(scale < 1) {
				bitmap = Bitmap.createScaledBitmap(source, (int)(width*scale), (int)(height*scale), true);
			}
			source = bitmap;
		}
		return source;
	}

	/**
	 * Only the three ShareMgr platforms are mapped to codes; any other name, Facebook included,
	 * returns without a native callback. A null fail message is sent as "".
	 */
	@Override
	public void onShareEnd(String pf, int result, ShareArgs args) {
		int pfCode = 0;
		if("Yixin".equals(pf)) {
			pfCode = SOCIAL_YIXIN;
		} else if("Weibo".equals(pf)) {
			pfCode = SOCIAL_SINA_WEIBO;
		} else if("Weixin".equals(pf)) {
			pfCode = SOCIAL_WEIXIN;
		} else return;
		String reason = args.getFailMsg();
		if(reason == null) reason = "";
		NativeInterface.NativeOnShareEnd(pfCode, result, reason);
	}
	
	@Override
	public void onShareFinished(boolean success) {
		// Facebook results are reported as 1 for success and 0 otherwise, with no reason text.
		NativeInterface.NativeOnShareEnd(SOCIAL_FACEBOOK, success ? 1 : 0, "");
	}
}
