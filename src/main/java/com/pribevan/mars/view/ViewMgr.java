/*
 * Acts as the view factory and message entry point. A lazily created shared instance maps the IDs
 * in ViewDefine to new frame, surface and drawing-board objects, and returns null for any ID it
 * does not know. The constructor registers one message processor under MESSAGE_DELETE_ALL_FRAME,
 * and that processor marks every frame for destruction. Frames reach it through
 * SendMessageToViewMgr, which posts to the handler from GetHandler. The work then runs later from
 * that handler's queue rather than inside the caller.
 */
package com.pribevan.mars.view;

import com.pribevan.mars.core.view.DrawingBordBase;
import com.pribevan.mars.core.view.FrameViewBase;
import com.pribevan.mars.core.view.MsgBody;
import com.pribevan.mars.core.view.SurfaceViewBase;
import com.pribevan.mars.core.view.ViewMgrBase;
import com.pribevan.mars.view.bord.Test1DrawingBoard;
import com.pribevan.mars.view.bord.Test2DrawingBoard;
import com.pribevan.mars.view.frame.ChangeUJAccountFrameView;
import com.pribevan.mars.view.frame.CreateUJAccountFrameView;
import com.pribevan.mars.view.frame.DevLoginFrameView;
import com.pribevan.mars.view.frame.FirstLoginFrameView;
import com.pribevan.mars.view.frame.ForgotUJAccountFrameView;
import com.pribevan.mars.view.frame.ForgotWebView;
import com.pribevan.mars.view.frame.LoginFrameView;
import com.pribevan.mars.view.frame.LoginUJAccountFrameView;
import com.pribevan.mars.view.frame.MainFrameView;
import com.pribevan.mars.view.frame.MainVideoFrameView;
import com.pribevan.mars.view.frame.TestWebFraneView;
import com.pribevan.mars.view.frame.UJWebBillingFrameView;
import com.pribevan.mars.view.frame.hk_clearinfo_alertFrameView;
import com.pribevan.mars.view.frame.hk_demo;
import com.pribevan.mars.view.frame.hk_loginFrameView;
import com.pribevan.mars.view.frame.hk_logined_bindFrameView;
import com.pribevan.mars.view.frame.hk_logined_quickFrameView;
import com.pribevan.mars.view.frame.hk_loginokFrameView;
import com.pribevan.mars.view.frame.hk_quicklogin_inputFrameView;
import com.pribevan.mars.view.frame.hk_readmeFrameView;
import com.pribevan.mars.view.surface.TopSurfaceView;

public class ViewMgr extends ViewMgrBase {
    /**
     * Serves both as the Message what code and as the slot in _msgProcessers that the constructor
     * fills.
     */
    public static final int MESSAGE_DELETE_ALL_FRAME = 0;

    private static ViewMgr _instance = null;

    /**
     * Builds the instance on the first call and returns the same one afterwards; the frames below
     * reach the manager through this method.
     */
    public static ViewMgr Instance() {
        if (_instance == null) {
            _instance = new ViewMgr();
        }

        return _instance;
    }

    public ViewMgr() {
        // Instance field initializers run before this body, so _msgProcesser_DeleteAllFrame is
        // already built when stored here.
        _msgProcessers[MESSAGE_DELETE_ALL_FRAME] = _msgProcesser_DeleteAllFrame;
    }

    /**
     * Ignores the message body and only calls MarkAllFramesDestry; the exit buttons of the login
     * frames trigger it.
     */
    MessageProcesser _msgProcesser_DeleteAllFrame = new MessageProcesser() {
        @Override
        public void DoProcess(MsgBody body) {
            MarkAllFramesDestry();
        }
    };

    /**
     * Passes null args, so frames that read args (the web billing and HK readme frames) receive
     * null when created through this overload.
     */
    @Override
    public FrameViewBase CreateFrame(int FrameID) {
        return CreateFrame(FrameID, null);
    }

    @Override
    public FrameViewBase CreateFrame(int FrameID, Object[] args) {
        // Stays null when FrameID matches no case, so an unknown ID gives the caller null: 3 maps
        // to the test web frame, but 5 gives null.
        FrameViewBase result = null;

        switch (FrameID) {
            case ViewDefine.FRAME_ID_MAIN:
                result = new MainFrameView();
                break;

            case ViewDefine.FRAME_ID_LOGIN:
                result = new LoginFrameView();
                break;

            case ViewDefine.FRAME_ID_WEBVIEW_TEST:
                result = new TestWebFraneView();
                break;

            case ViewDefine.FRAME_ID_UJ_WEB_BILLING:
                // Only this case and FRAME_ID_HK_README forward args to the frame constructor; the
                // rest ignore them.
                result = new UJWebBillingFrameView(args);
                break;

            //UJ
            case ViewDefine.FRAME_ID_UJCREATE:
                result = new CreateUJAccountFrameView();
                break;

            case ViewDefine.FRAME_ID_UJLOGIN:
                result = new LoginUJAccountFrameView();
                break;

            case ViewDefine.FRAME_ID_UJFORGOT:
                result = new ForgotUJAccountFrameView();
                break;

            case ViewDefine.FRAME_ID_UJFORGOT_WEBVIEW:
                result = new ForgotWebView();
                break;

            case ViewDefine.FRAME_ID_UJCHANGE_PASSWORD:
                result = new ChangeUJAccountFrameView();
                break;

            case ViewDefine.FRAME_ID_UJFIRSTLOGIN:
                result = new FirstLoginFrameView();
                break;

            case ViewDefine.FRAME_ID_MAINVIDEO:
                result = new MainVideoFrameView();
                break;

            case ViewDefine.FRAME_ID_DEVLOGIN:
                result = new DevLoginFrameView();
                break;
            //HK
            case ViewDefine.FRAME_ID_HK_LOGIN: {
                result = new hk_loginFrameView();
                break;
            }
            case ViewDefine.FRAME_ID_HK_LOGIN_OK: {
                result = new hk_loginokFrameView();
                break;
            }
            case ViewDefine.FRAME_ID_HK_LOGINED_QUICK:{
                result = new hk_logined_quickFrameView();
                break;
            }
            case ViewDefine.FRAME_ID_HK_LOGINED_BIND:{
                result = new hk_logined_bindFrameView();
                break;
            }
            case ViewDefine.FRAME_ID_HK_CLEARINFO_ALERT:{
                result = new hk_clearinfo_alertFrameView();
                break;
            }
            case ViewDefine.FRAME_ID_HK_LOGINQUICK_INPUT:{
                result = new hk_quicklogin_inputFrameView();
                break;
            }
            case ViewDefine.FRAME_ID_HK_README:{
                result = new hk_readmeFrameView(args);
                break;
            }
            case ViewDefine.FRAME_ID_HK_DEMO:{
                result = new hk_demo();
                break;
            }
        }

        return result;
    }

    @Override
    public SurfaceViewBase CreateSurface(int SurfaceID) {
        // Only SURFACE_ID_TOP is known; any other ID returns null.
        SurfaceViewBase result = null;

        switch (SurfaceID) {
            case ViewDefine.SURFACE_ID_TOP:
                result = new TopSurfaceView();
                break;
        }

        return result;
    }

    @Override
    public DrawingBordBase CreateDrawingBord(int boardID) {
        // Boards 1 and 2 map to the two test boards; other IDs return null.
        DrawingBordBase result = null;
        switch (boardID) {
            case ViewDefine.BORD_ID_TEST_1:
                result = new Test1DrawingBoard();
                break;
            case ViewDefine.BORD_ID_TEST_2:
                result = new Test2DrawingBoard();
                break;
        }
        return result;
    }

    public void SendMessageToViewMgr(int what, String[] args) {
        // Wraps args in a MsgBody even when they are null, as the exit buttons pass them.
        MsgBody msg = new MsgBody(args);
        // obtainMessage sets what and obj, and sendToTarget enqueues the message on the handler,
        // so this method returns before the processor runs; with what = 0, the delete-all
        // processor registered in the constructor is the one stored for that code.
        GetHandler().obtainMessage(what, msg).sendToTarget();
    }
}
