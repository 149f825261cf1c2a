/*
 * Shows and hides one shared, non-cancelable spinner dialog for the activity MarsMain currently
 * holds. Instance() rebuilds the dialog whenever that activity changes. Show and dismiss are
 * posted to the UI thread, and each re-applies the dialog settings through ConnetionProgress()
 * before acting.
 */
package com.pribevan.mars.core.common.utils;

import android.app.ProgressDialog;

import com.pribevan.mars.core.MarsMain;

public class WaitProgress
{
	private static WaitProgress _instance = null;
	
	/**
	 * Every call, not only the first, checks the dialog's owner against MarsMain's activity.
	 */
	public static WaitProgress Instance()
	{
		if(_instance == null)
			_instance = new WaitProgress();
		
		// The dialog is bound to the activity MarsMain holds, and made anew once MarsMain holds
		// another one (the activity was recreated).
		if(_connectionProgress == null || _connectionProgress.getOwnerActivity() != MarsMain.Instance().GetActivity())
		{
			_connectionProgress = new ProgressDialog(MarsMain.Instance().GetContext());
			_connectionProgress.setOwnerActivity(MarsMain.Instance().GetActivity());
		}

		return  _instance;
	}
	
	WaitProgress()
	{
		super();
	}
	
    private static ProgressDialog 	_connectionProgress     	= null;
    /**
     * Kept in a static field, so a message set once stays for later shows until it is set again.
     */
    private static String _progressMessage 					= "Now Loading...";
    
    /**
     * Re-applies every setting on each call, so a message from SetProgressMessage takes effect on
     * the next show, not on a dialog already showing.
     */
    ProgressDialog ConnetionProgress()
    {
        _connectionProgress.setCancelable(false);
        _connectionProgress.setCanceledOnTouchOutside(false);
        _connectionProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        _connectionProgress.setMessage(_progressMessage);
        _connectionProgress.setProgress(0);
        _connectionProgress.setMax(100);

        return _connectionProgress;
    }

    public void SetProgressMessage(String msg)
    {
        _progressMessage = msg;
    }

    /**
     * Dialogs may only be touched on the UI thread. The Runnable calls Instance() again when it
     * runs, so it acts on whichever dialog matches the activity at that moment.
     */
    public void ShowProgress()
    {
    	MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
            public void run(){
            	WaitProgress.Instance().ConnetionProgress().show();
            }
        });
    }

    public void DismissProgress()
    {
    	MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
            public void run(){
            	WaitProgress.Instance().ConnetionProgress().dismiss();
            }
        });
    }
}
