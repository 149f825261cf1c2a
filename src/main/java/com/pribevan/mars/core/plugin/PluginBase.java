/*
 * Sets up the single plugin object bound to the host Activity. The constructor registers it with
 * MarsMain, requests storage permissions, creates a full-screen FrameLayout and fills a 256-slot
 * message table with a logging default. The rest of the setup runs later on the UI thread under
 * _syncLock: InitInstances, attaching the layout, creating _handler, then notifyAll so waiting
 * threads can go on. SendMessageToPlugin wraps strings in a MsgBody and posts them to _handler,
 * which dispatches by message code into _msgProcessers. Subclasses replace entries in that table
 * to handle codes.
 */
package com.pribevan.mars.core.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.view.MsgBody;
import com.pribevan.mars.view.ViewMgr;

public class PluginBase 
{
    /**
     * Callback for one message code; receives the MsgBody built from the posted string array.
     */
    public interface MessageProcesser
    {
      public abstract void DoProcess(MsgBody data); 
    }
    
    private static PluginBase _instance = null;
	
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Requested all together when write permission is missing, so one prompt also covers the read
     * and accounts permissions.
     */
    private static String[] PERMISSIONS_STORAGE = {
        "android.permission.READ_EXTERNAL_STORAGE",
        "android.permission.WRITE_EXTERNAL_STORAGE",
		"android.permission.GET_ACCOUNTS"
    };

    private Activity _mainActivity = null;
    private LayoutInflater _layoutInflater = null;
    private FrameLayout _mainlayout = null;
    /**
     * Shared with other classes through GetSyncLock; ViewMgrBase.SwitchFrame takes it too, so
     * frame switches on the UI thread are serialized with this setup.
     */
    protected final Object _syncLock = new Object();
    private int _frameID = 0;
    private boolean _hide = false;
    private boolean _destroy = false;
    /**
     * Fills every table slot at first, so an unhandled code only logs an error instead of failing.
     */
    protected MessageProcesser _default = new MessageProcesser()
	        {
				public void DoProcess(MsgBody data)
				{
					UjLog.LogErr("!!!!! None process message");
				}
	        };
    private Handler _handler = null;

    // Swallows touch events so they do not reach views underneath
    protected View.OnTouchListener BlockTouchEvent = new View.OnTouchListener()
            {
                public boolean onTouch(View v, MotionEvent event)
                {
                    return true;
                }
            };

    /**
     * A no-op click listener; setting it on a view makes that view consume clicks.
     */
    protected View.OnClickListener BlockClickEvent = new View.OnClickListener()
            {
                public void onClick(View v)
                {
                }
            };

    public PluginBase(Activity mainActivity)
    {
        // Set first so Instance() and MarsMain see this object while the rest of construction
        // runs; a later construction replaces it.
        _instance = this;
        _mainActivity = mainActivity;
        
        try
        {
            // Loads and initializes the AsyncTask class on the constructing thread; any failure is
            // only logged and construction continues.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable throwable)
        {
            UjLog.LogErr("Preload AsyncTask Error", true);
        }

        MarsMain.Instance().SetPlugin(_instance);
        
        VerifyStoragePermissions(mainActivity);
        
        _layoutInflater = mainActivity.getLayoutInflater();

        _mainlayout = new FrameLayout(mainActivity);
        
      //配置消息处理器
        _msgProcessers = new MessageProcesser[256];
        for (int m = 0; m < 256; m++)
        {
          _msgProcessers[m] = _default;
        }

        // Deferred to the UI thread, so _handler stays null until this runnable has run; waiters
        // can block on _syncLock until notifyAll.
        _mainActivity.runOnUiThread(new Runnable()
        {
	        public void run()
	        {
	        	synchronized(_syncLock)
	            {   		  
	        		ViewGroup.LayoutParams param = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        		
	        		// Runs before the layout is attached, so the singletons it creates exist on
	        		// the UI thread before any view work.
	        		InitInstances();
	        		
	        		_mainActivity.addContentView(_mainlayout, param);
	                
                    // Created inside the UI-thread runnable, so it binds to the main looper and
                    // every processor runs on the UI thread.
                    _handler = new Handler()
                    {
                        public void handleMessage(Message msg)
                        {
                          MsgBody data = (MsgBody)msg.obj;
                          // msg.what must be in 0..255 or the table lookup throws
                          // ArrayIndexOutOfBoundsException.
                          _msgProcessers[msg.what].DoProcess(data);
                        }
                    };
	        		
	        		_syncLock.notifyAll();
	            }
	        }
        });
    }

	public static PluginBase Instance() 
	{
		return _instance;
	}
    
    public Context GetContext()
    {
        return _mainActivity;
    }

    public Activity GetActivity()
    {
        return _mainActivity;
    }

    public FrameLayout MainLayout()
    {
        return _mainlayout;
    }

    public LayoutInflater GetLayoutInflater()
    {
        return _layoutInflater;
    }

    public Object GetSyncLock()
    {
        return _syncLock;
    }

    public Handler GetHandler()
    {
        return _handler;
    }

    /**
     * Needs the UI-thread setup to have run first, since GetHandler() returns null until _handler
     * is created.
     */
    public void SendMessageToPlugin(int m, String[] valueStr)
    {
    	MsgBody data = new MsgBody(valueStr);
    	GetHandler().obtainMessage(m, data).sendToTarget();
    }

    /**
     * Overridable hook; the base version creates the ViewMgr and WaitProgress singletons.
     */
    protected void InitInstances()
    {
    	ViewMgr.Instance();
    	WaitProgress.Instance();
    }
    
    public static void VerifyStoragePermissions(Activity activity) 
    {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only asks when write permission is not granted; the result comes back to the Activity
        // under request code 1.
        if (permission != PackageManager.PERMISSION_GRANTED) 
        {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
    
    protected MessageProcesser[] _msgProcessers;
}
