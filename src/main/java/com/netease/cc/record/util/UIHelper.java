package com.netease.cc.record.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

public class UIHelper {

	public static void makeToast(Context context, String text, int duration) {
		// Toast needs a thread with a Looper, such as the main thread.
		Toast.makeText(context, text, duration).show();
	}

	/** Shows a spinning progress dialog with the message and returns it. */
	public static ProgressDialog createProgressDialog(Context context, String msg, boolean cancelable) {
		// The context must be able to show a window, such as an activity. The caller must dismiss
		// the returned dialog.
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	/**
	 * Shows the message with two buttons: button1 answers BUTTON_POSITIVE, button2 BUTTON_NEGATIVE.
	 */
	public static AlertDialog showAlert(Context context, int msgId, String button1, OnClickListener listener1,
			String button2, OnClickListener listener2, boolean cancelable) {
		// msgId is a string resource id. A null listener leaves its button only closing the
		// dialog.
		return new AlertDialog.Builder(context).setMessage(msgId).setPositiveButton(button1, listener1)
				.setNegativeButton(button2, listener2).setCancelable(cancelable).show();
	}
}
