/*
 * Shares a finished recording in one of two ways: by broadcasting its details for the game to
 * handle, or by opening the system share chooser. shareRecordVideo builds the share text from a
 * string resource, then picks the path from CCRecordConfig.isShareByGame. The system path goes
 * through shareMsg, which builds an ACTION_SEND intent.
 */
package com.netease.cc.record.util;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.netease.cc.CCRecordManager;
import com.netease.cc.record.config.CCRecordConfig;

import java.io.File;

public class ShareUtil {

	/**
	 * An image is attached as a file URI with type image/png only when imgPath names an existing
	 * regular file. A null, empty or unusable path falls back to plain text with no stream
	 * attached.
	 */
	@SuppressLint("DefaultLocale")
	public static void shareMsg(Context context,String activityTitle,  
            String msgTitle, String content,  
            String imgPath) {  
        Intent intent = new Intent(Intent.ACTION_SEND);  
        if (imgPath == null || imgPath.equals("")) {  
            intent.setType("text/plain"); // 纯文本  
        } else {  
        	File f = new File(imgPath);  
            if (f != null && f.exists() && f.isFile()) {  
                intent.setType("image/png");  
                Uri u = Uri.fromFile(f);  
                intent.putExtra(Intent.EXTRA_STREAM, u);  
            } else {  
                intent.setType("text/plain"); // 纯文本
            }  
        }  
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);  
        intent.putExtra(Intent.EXTRA_TEXT, content);  
        Intent chooser = Intent.createChooser(intent, "\u5171\u4eab\u901a\u8fc7:");  
        try {  
            // If no app can handle the chooser, the exception is only logged and the share does
            // nothing.
            context.startActivity(chooser);  
        } catch (ActivityNotFoundException e) {  
            LogUtils.error("CCRecordSDK", "ShareUtil: " + e.getMessage(), e);
        }  
  
    } 
	
	public static void shareRecordVideo(Context context, String recordTitle, String url, String imgPath)
	{
		
		// Replaces the literal tokens "url" and "recordtitle" in the string resource. The link goes in
		// first, so a title that contains "url" is kept as it is.
		String content = context.getResources().getString(IdentifierUtil.getStringId(context, "ccrecord__text_share_record_video")).replace("url", url).replace("recordtitle",recordTitle);
		// In game mode the receiver gets the raw title and url as well as the built text, and
		// imgPath is passed through without checking that the file exists.
		boolean isShareByGame = CCRecordConfig.isShareByGame(context);
		
		if (isShareByGame) {
			// send broadcast to sdk
			Intent intent = new Intent(CCRecordManager.INTENT_ACTION_SHARE_BY_GAME);
			int gameId = CCRecordConfig.getGameId(context);
			intent.putExtra(CCRecordManager.KEY_SHARE_GAME_ID, gameId);
			intent.putExtra(CCRecordManager.KEY_SHARE_TITLE, recordTitle);
			intent.putExtra(CCRecordManager.KEY_SHARE_CONTENT, content);
			intent.putExtra(CCRecordManager.KEY_SHARE_URL, url);
			intent.putExtra(CCRecordManager.KEY_SHARE_IMG_PATH, imgPath);
			context.sendBroadcast(intent);
		} else {
			
			// use system share
			ShareUtil.shareMsg(
					context,
					context.getResources().getString(IdentifierUtil.getStringId(context, "ccrecord__app_name")),
					context.getResources().getString(IdentifierUtil.getStringId(context, "ccrecord__app_name") ), content,
					imgPath); 
		}

	}
}
