/*
 * Manages frames, each shown in its own full-screen translucent Dialog keyed by integer id, and
 * surfaces with drawing boards on the plugin's main layout. SwitchFrame posts to the UI thread and
 * holds the plugin sync lock around DoSwitchFrame. If the target frame exists, DoSwitchFrame just
 * makes it visible; otherwise it flags the others, hides then destroys the flagged ones, builds
 * the new frame through the subclass CreateFrame and wraps it in a Dialog. Boards are mapped to
 * surface ids so board messages are routed through their surface. The class also has its own
 * 256-slot message table dispatched by its handler.
 */
package com.pribevan.mars.core.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.plugin.PluginBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ViewMgrBase
{
    public interface MessageProcesser
    {
        void DoProcess(MsgBody data);
    }

    /**
     * Same weak-reference dispatch as FrameViewBase: bound to the constructing thread's looper,
     * and messages are dropped once the manager is collected.
     */
    private static class MyHandler extends Handler
    {
        private final WeakReference<ViewMgrBase> mViewMgr;

        public MyHandler(ViewMgrBase viewMgr)
        {
            mViewMgr = new WeakReference<ViewMgrBase>(viewMgr);
        }

        public void handleMessage(Message msg)
        {
            ViewMgrBase viewMgr = mViewMgr.get();
            if (viewMgr != null)
            {
                MsgBody data = (MsgBody) msg.obj;
                viewMgr._msgProcessers[msg.what].DoProcess(data);
            }
        }
    }

    ;

	/**
	 * _registerFrame and _registerAlertDialog are filled and emptied together under the same frame
	 * id; DestroyFrames and HideFrames look up a registered frame's dialog by that id.
	 */
	private Map<Integer, FrameViewBase> _registerFrame = null;
	private Map<Integer, Dialog> _registerAlertDialog = null;
    /**
     * Scratch list of ids to remove, filled and cleared inside DestroyFrames.
     */
    private List<Integer> _destroy = null;
    private int _currentFrameID = 0;
	private Map<Integer, SurfaceViewBase> _registerSerface = null;
	/**
	 * Maps board id to the surface id that owns the board.
	 */
	private Map<Integer, Integer> _registerBord = null;
    protected MessageProcesser _default = new MessageProcesser()
    {
        public void DoProcess(MsgBody data)
        {
            System.out.println("!!!None process message");
        }
    };
    private final MyHandler _handler = new MyHandler(this);

    public ViewMgrBase()
    {
        _registerFrame = new HashMap<Integer, FrameViewBase>();
        _registerAlertDialog = new HashMap<Integer, Dialog>();
        _destroy = new ArrayList<Integer>();
        _registerSerface = new HashMap<Integer, SurfaceViewBase>();
        _registerBord = new HashMap<Integer, Integer>();

        //配置消息处理器
        _msgProcessers = new MessageProcesser[256];
        for (int m = 0; m < 256; m++)
        {
            _msgProcessers[m] = _default;
        }
    }

    public Handler GetHandler()
    {
        return _handler;
    }

    /**
     * Only builds the frame through the subclass with null args; it is not registered or shown.
     */
    public FrameViewBase CreateFrame(int frameID)
    {
        return CreateFrame(frameID, null);
    }

    /**
     * Switches with destroy set and hide clear: unprotected frames are destroyed and protected
     * ones are left as they are.
     */
    public void SwitchFrame(final int frameID)
    {
        SwitchFrame(frameID, false, true, null);
    }

    /**
     * Switches without destroying: when hide is true, every frame is flagged hidden.
     */
    public void SwitchFrame(final int frameID, boolean hide)
    {
        SwitchFrame(frameID, hide, false, null);
    }

    /**
     * Asynchronous: returns before the switch runs. PluginBase.Instance() must exist, and holding
     * its lock serializes switches with the plugin's UI-thread setup.
     */
    public void SwitchFrame(final int frameID, final boolean hide, final boolean destroy, final Object[] args)
    {
        MarsMain.Instance().GetActivity().runOnUiThread(new Runnable()
        {
            public void run()
            {
                synchronized (PluginBase.Instance().GetSyncLock())
                {
                    DoSwitchFrame(frameID, hide, destroy, args);
                }
            }
        });
    }

    private void DoSwitchFrame(int frameID, boolean hide, boolean destroy, Object[] args)
    {
        // An existing frame is only made visible through Visible(); other frames, flags and args
        // are left untouched.
        if (IsExistFrame(frameID))
        {
            UjLog.LogErr("!!!!! Frame is exist");

            FrameViewBase frame = _registerFrame.get(frameID);

            frame.Visible();

            return;
        }

        if (_registerFrame.size() > 0)
        {
            Iterator<Map.Entry<Integer, FrameViewBase>> it = _registerFrame.entrySet().iterator();

            while (it.hasNext())
            {
                Map.Entry<Integer, FrameViewBase> entry = it.next();
                if (entry == null)
                {
                    System.out.println("!!!Destroy frame error, _registerFrame has null data.");
                    continue;
                }

                FrameViewBase frame = entry.getValue();
                if (frame != null)
                {
                    // Destroy takes priority. Example: SwitchFrame(5) flags unprotected frames
                    // DESTROY; SwitchFrame(5, true) flags all frames HIDE because destroy is
                    // false. A frame keeps any flag set earlier when neither branch applies.
                    if (!frame.IsProtected() & destroy)
                    {
                        frame.SetFlagDestroy();
                    } else if (hide)
                    {
                        frame.SetFlagHide();
                    }
                }
            }
        }

        try
        {
            // Hiding comes first so every flagged dialog is hidden before destroyed ones are
            // dismissed. An exception in any step is printed and skips the rest, including
            // creating the new frame.
            HideFrames();
            DestroyFrames();

            FrameViewBase cframe = CreateFrame(frameID, args);

            // A null from CreateFrame leaves nothing registered.
            if (cframe != null)
            {
                RegisterFrame(frameID, cframe);
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Destroys every unprotected frame the way a destroying switch would, without creating a new
     * frame.
     */
    protected void MarkAllFramesDestry()
    {
        if (_registerFrame.size() > 0)
        {
            Iterator<Map.Entry<Integer, FrameViewBase>> it = _registerFrame.entrySet().iterator();

            while (it.hasNext())
            {
                Map.Entry<Integer, FrameViewBase> entry = it.next();
                if (entry == null)
                {
                    System.out.println("!!!Destroy frame error, _registerFrame has null data.");
                    continue;
                }

                FrameViewBase frame = entry.getValue();
                if (frame != null)
                {
                    if (!frame.IsProtected())
                    {
                        frame.SetFlagDestroy();
                    }
                }
            }

            try
            {
                HideFrames();
                DestroyFrames();

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects ids first and removes them afterwards, because removing from the map while
     * iterating its entry set would throw ConcurrentModificationException. Each collected frame
     * gets Destroy(), its dialog is dismissed and both map entries are removed.
     */
    private void DestroyFrames()
    {
        Iterator<Map.Entry<Integer, FrameViewBase>> it = _registerFrame.entrySet().iterator();

        if (_registerFrame.size() > 0)
        {
            if (_destroy.size() > 0) _destroy.clear();

            while (it.hasNext())
            {
                Map.Entry<Integer, FrameViewBase> entry = it.next();
                if (entry == null)
                {
                    System.out.println("!!!Destroy frame error, _registerFrame has null data.");
                    continue;
                }

                FrameViewBase frame = entry.getValue();
                if (frame != null)
                {
                    if (frame.IsDestroy())
                    {
                        _destroy.add(entry.getKey());
                    }
                }
            }

            if (_destroy.size() > 0)
            {
                for (int index = 0; index < _destroy.size(); index++)
                {
                    int id = _destroy.get(index);
                    FrameViewBase frame = _registerFrame.get(id);
                    Dialog dialog = _registerAlertDialog.get(id);
                    if (frame != null)
                    {
                        frame.Destroy();
                    }
                    dialog.dismiss();
                    UnregisterFrame(id);
                }

                _destroy.clear();
            }
        }
    }

    /**
     * Only hides dialogs; the frames stay registered, so IsExistFrame stays true and a later
     * switch to one just calls Visible().
     */
    private void HideFrames()
    {
        Iterator<Map.Entry<Integer, FrameViewBase>> it = _registerFrame.entrySet().iterator();

        if (_registerFrame.size() > 0)
        {
            while (it.hasNext())
            {
                Map.Entry<Integer, FrameViewBase> entry = it.next();
                if (entry == null)
                {
                    System.out.println("!!!Destroy frame error, _registerFrame has null data.");
                    continue;
                }

                FrameViewBase frame = entry.getValue();
                if (frame != null)
                {
                    if (frame.IsHide() || frame.IsDestroy())
                    {
                        Dialog dialog = _registerAlertDialog.get(entry.getKey());
                        dialog.hide();
                    }
                }
            }
        }
    }

    /**
     * key must be registered; get returns null for an unknown key.
     */
    public void HideFrame(int key)
    {
        Dialog dialog = _registerAlertDialog.get(key);

        dialog.hide();
    }

    public void ShowFrame(int key)
    {
        Dialog dialog = _registerAlertDialog.get(key);

        dialog.show();
    }

    /**
     * The Dialog fills the screen, is translucent with no dim and is not cancelable. Its show
     * listener calls frame.Visible() once it appears. Registering under an id already in use
     * replaces the stored frame and dialog, and the id becomes the current frame.
     */
    protected void RegisterFrame(int frameID, final FrameViewBase frame)
    {
        if (frame != null)
        {
            Dialog dialog = new Dialog(MarsMain.Instance().GetContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(frame.GetView());
            dialog.setCancelable(false);
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            dialog.setOnKeyListener(new Dialog.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                {
                    // Returning true consumes the first Back press; repeats and other keys return
                    // false and get default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
                    {
                        return true;
                    } else
                    {
                        return false;
                    }
                }
            });

            dialog.setOnShowListener(new Dialog.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    frame.Visible();
                }
            });
            dialog.show();

            _currentFrameID = frameID;
            _registerAlertDialog.put(frameID, dialog);
            _registerFrame.put(frameID, frame);
        }
    }

    /**
     * Removes map entries only; it neither destroys the frame nor dismisses its dialog.
     */
    public void UnregisterFrame(int frameID)
    {
        _registerFrame.remove(frameID);
        _registerAlertDialog.remove(frameID);
    }

    public boolean IsExistFrame(int frameID)
    {
        return _registerFrame.containsKey(frameID);
    }

    /**
     * Unknown frames are ignored silently; Message indexes the frame's 256-slot table, so it must
     * be in 0..255.
     */
    public void SendMessageToFrame(int frameID, int Message, String[] valueStr)
    {
        if (!IsExistFrame(frameID)) return;

        FrameViewBase frame = _registerFrame.get(frameID);
        if (frame == null) return;

        Handler handler = frame.GetHandler();
        if (handler == null) return;


        MsgBody data = new MsgBody(valueStr);
        handler.obtainMessage(Message, data).sendToTarget();
    }

    /**
     * Creates and registers the surface on first use. A board id that is already registered is
     * ignored, so each board is created once. A null surface is logged and no board is added.
     */
    public void AddBordToSurface(int boardID, int surfaceID)
    {
        SurfaceViewBase surfaceView;

        if (_registerSerface.containsKey(surfaceID))
        {
            surfaceView = _registerSerface.get(surfaceID);
        } else
        {
            surfaceView = CreateSurface(surfaceID);
            if (surfaceView != null)
            {
                RegisterSurface(surfaceID, surfaceView);
            }
        }

        if (surfaceView == null)
        {
            UjLog.LogErr("!!! Surface ID[" + surfaceID + "] is null.");
            return;
        }

        if (!_registerBord.containsKey(boardID))
        {
            DrawingBordBase board = CreateDrawingBord(boardID);
            surfaceView.addBordToSyncQueue(boardID, board);

            RegisterBord(boardID, surfaceID);
        }
    }

    public abstract SurfaceViewBase CreateSurface(int surfaceID);

    public abstract DrawingBordBase CreateDrawingBord(int boardID);

    public abstract FrameViewBase CreateFrame(int frameID, Object[] args);

    public void RegisterSurface(int surfaceID, SurfaceViewBase surfaceView)
    {
        _registerSerface.put(surfaceID, surfaceView);

        // Adds the surface to the main layout, so this must run on the UI thread like any view
        // change.
        MarsMain.Instance().MainLayout().addView(surfaceView);
    }

    /**
     * Removes the map entry only; the view stays in the main layout.
     */
    public void UnreqisterSurface(int surfaceID)
    {
        _registerSerface.remove(surfaceID);
    }

    public void RegisterBord(int boardID, int surfaceID)
    {
        _registerBord.put(boardID, surfaceID);
    }

    public void UnregisterBord(int boardID)
    {
        _registerBord.remove(boardID);
    }

    /**
     * boardID must be registered: get returns null for an unknown id, and unboxing it into int
     * throws NullPointerException.
     */
    public void SendMessageToBoard(int boardID, int Message, String[] valueStr)
    {
        int surfaceID = _registerBord.get(boardID);
        SurfaceViewBase surface = _registerSerface.get(surfaceID);
        surface.SendMessageToBoard(boardID, Message, valueStr);
    }

    public Dialog GetFrameById(int key)
    {
        return _registerAlertDialog.get(key);
    }
    
    /**
     * Returns the dialog of the last registered frame; after that frame is destroyed this returns
     * null, since _currentFrameID is not reset.
     */
    public Dialog GetCurrentFrame()
    {
        return _registerAlertDialog.get(_currentFrameID);
    }
    
    protected MessageProcesser[] _msgProcessers;
}
