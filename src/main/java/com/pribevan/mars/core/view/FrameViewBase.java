/*
 * Base for a screen inflated from a layout resource found by name through MarsMain's inflater and
 * context. The constructor inflates the view, then Init fills a 256-slot message table with a
 * default and makes the background transparent. Messages posted to the frame's handler, for
 * example by ViewMgrBase.SendMessageToFrame, are dispatched by code into that table. The
 * FRAME_FLAG state (OPEN, HIDE, DESTROY) is read by ViewMgrBase to decide what to hide or destroy.
 * Hide, Visible and Destroy change the view and then call the subclass hooks.
 */
package com.pribevan.mars.core.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.view.ViewDefineBase.FRAME_FLAG;

import java.lang.ref.WeakReference;

public abstract class FrameViewBase
{
  public interface MessageProcesser
  {
    public abstract void DoProcess(MsgBody data);
  }
  
  /**
   * Holds the frame weakly so queued messages do not keep a discarded frame alive; once it is
   * collected, its messages are dropped.
   */
  private static class MyHandler extends Handler
  {
      private final WeakReference<FrameViewBase> mFrameView; 

      public MyHandler(FrameViewBase obj)
      {
    	  mFrameView = new WeakReference<FrameViewBase>(obj); 
      }

      public void handleMessage(Message msg)
      {
    	FrameViewBase obj = mFrameView.get();
    	if(obj != null)
    	{
    	  MsgBody data = (MsgBody)msg.obj;
          obj._msgProcessers[msg.what].DoProcess(data);
    	}
      }
  };
  
  protected View _view = null;
  private ViewDefineBase.FRAME_FLAG _flag = ViewDefineBase.FRAME_FLAG.OPEN;
  protected MessageProcesser _default = new MessageProcesser()
          {
			  public void DoProcess(MsgBody data)
	          {
				  System.out.println("!!!None process message");
	          }
          };
  /**
   * Built by a field initializer, so it binds to the looper of the thread that constructs the
   * frame.
   */
  private final MyHandler _handler = new MyHandler(this);
	
  public FrameViewBase(String layoutName)
  {
      // The view must be inflated before Init, which sets its background; _default and _handler
      // already exist because field initializers run before this body.
      GetView(layoutName);

      Init();
  }
  
  private void GetView(String layoutName)
  {
	  // A null inflater is only logged; the inflate call below still runs.
	  if(MarsMain.Instance().LayoutInflater() == null)
	  {
		  UjLog.LogErr("!!!!! LayoutInflater is null");
	  }
      // getIdentifier resolves the name inside the app package; with a null root, the root's own
      // layout parameters are not applied.
      _view = MarsMain.Instance().LayoutInflater().inflate(MarsMain.Instance().GetContext().getResources()
              .getIdentifier(layoutName, "layout", MarsMain.Instance().GetContext().getPackageName()), null);
  }

  public void Init()
  {
      //配置消息处理器
      _msgProcessers = new MessageProcesser[256];
      for (int m = 0; m < 256; m++)
      {
        _msgProcessers[m] = _default;
      }
      
      _view.setBackgroundColor(Color.TRANSPARENT);
  }

  public void Destroy()
  {
      DoDestroy(); //虚拟函数, 子类需override
  }
  
  public void Hide()
  {
      _view.setVisibility(View.GONE);

      DoHide(); //虚拟函数, 子类需override
  }

  public void Visible()
  {
      _view.setVisibility(View.VISIBLE);

      DoVisible(); //虚拟函数, 子类需override
  }

  public Handler GetHandler() { return _handler; }

  public View GetView() { return _view; }

  public View GetComponent(String ComponentName)
  {
    return GetComponent("id", ComponentName);
  }
  
  /**
   * DefType is a resource type such as "id". Returns null when no view is inflated, and
   * findViewById yields null when nothing matches.
   */
  public View GetComponent(String DefType, String ComponentName)
  {
	View view;
	if(_view == null)
	{
		System.out.println("GetComponent [" + ComponentName + "] is null.");
		view = null;
	}
	else
	{
		int id = MarsMain.Instance().GetContext().getResources().getIdentifier(ComponentName, DefType,
		        MarsMain.Instance().GetContext().getPackageName());
		
		view = _view.findViewById(id);
	}
	
	return view;
  }

  public FRAME_FLAG GetFlag() { return _flag; }
  public void SetFlagOpen() { _flag = FRAME_FLAG.OPEN; }

  public boolean IsOpen() { return _flag == FRAME_FLAG.OPEN; }
  
  public void SetFlagHide() { _flag = FRAME_FLAG.HIDE; }

  public boolean IsHide() { return _flag == FRAME_FLAG.HIDE; }

  public void SetFlagDestroy() { _flag = FRAME_FLAG.DESTROY; }

  public boolean IsDestroy() { return _flag == FRAME_FLAG.DESTROY; }
 
  protected abstract void DoDestroy();

  protected abstract void DoHide();

  protected abstract void DoVisible();

  /**
   * ViewMgrBase skips destroy marking for frames that return true here.
   */
  public abstract boolean IsProtected();
  
  protected MessageProcesser[] _msgProcessers;
}
