/*
 * Routes a message to one platform's DoMessageProcess based on its id string, unless a global
 * switch in MarsDefine drops every message. AndroidPlugin creates an instance and hands it to
 * MarsMain. The nested handler holds the operation only weakly.
 */
package com.pribevan.mars.AndroidJava;

import android.os.Handler;
import android.os.Message;

import com.pribevan.mars.MarsDefine;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.platform.FacebookPlatform;
import com.pribevan.mars.platform.GooglePlatform;
import com.pribevan.mars.platform.MarsPlatform;
import com.pribevan.mars.platform.TelephoneVerifyPlatform;

import java.lang.ref.WeakReference;

public class AndroidOperation extends OperationBase
{
	private final MyHandler _Handler = new MyHandler(this);

	@Override
	public void SendMessage(String id,String content,String [] args){
		// While MarsDefine.SendMessages is false, each call returns here and no platform sees the
		// message.
		if(MarsDefine.SendMessages == false) return;

		switch(id){
			case "1":
				MarsPlatform.Instance().DoMessageProcess(content, args);
				break;
			case "2":
				GooglePlatform.Instance().DoMessageProcess(content, args);
				break;
			case "4":
				FacebookPlatform.Instance().DoMessageProcess(content, args);
				break;
			case "7":
				TelephoneVerifyPlatform.Instance().DoMessageProcess(content, args);
				break;
			default:
				break;
		}
	}


	/* Use Handler to deal with android message */
	private static class MyHandler extends Handler {
		/**
		 * The weak reference lets the operation be collected even while this handler is still
		 * alive.
		 */
		private final WeakReference<AndroidOperation> mAndroidOperation;
		
		public MyHandler(AndroidOperation operation) {
			mAndroidOperation = new WeakReference<AndroidOperation>(operation);
		}

		@Override
		public void handleMessage(Message msg) {
			AndroidOperation operation = mAndroidOperation.get();
		}
	}

}
