/*
 * Integer IDs that ViewMgr's CreateSurface, CreateFrame and CreateDrawingBord switch on. Each
 * family is looked up only by its own method, so values may repeat across families: 1 is the top
 * surface, the main frame and the first board.
 */
package com.pribevan.mars.view;

import com.pribevan.mars.core.view.ViewDefineBase;

public class ViewDefine extends ViewDefineBase {
	public static final int SURFACE_ID_TOP = 1;

	/**
	 * Frame IDs are case labels in one switch, so a new frame ID must differ from every other
	 * frame ID or that switch will not compile.
	 */
	public static final int FRAME_ID_MAIN = 1;
	public static final int FRAME_ID_LOGIN = 2;
	public static final int FRAME_ID_WEBVIEW_TEST = 3;
	public static final int FRAME_ID_UJ_WEB_BILLING = 4;

	//UJ
	public static final int FRAME_ID_UJCREATE = 101;
	public static final int FRAME_ID_UJLOGIN = 102;
	public static final int FRAME_ID_UJFORGOT = 103;
	public static final int FRAME_ID_UJFORGOT_WEBVIEW = 104;
	public static final int FRAME_ID_UJCHANGE_PASSWORD = 105;
	public static final int FRAME_ID_UJFIRSTLOGIN = 106;
	public static final int FRAME_ID_MAINVIDEO = 107;
	public static final int FRAME_ID_DEVLOGIN = 108;

	//HK
	public static final int FRAME_ID_HK_LOGIN = 109;
	public static final int FRAME_ID_HK_LOGIN_OK = 110;
	public static final int FRAME_ID_HK_LOGINED_QUICK = 111;
	public static final int FRAME_ID_HK_LOGINED_BIND = 112;
	public static final int FRAME_ID_HK_CLEARINFO_ALERT = 113;
	public static final int FRAME_ID_HK_LOGINQUICK_INPUT = 114;
	public static final int FRAME_ID_HK_README = 115;
	public static final int FRAME_ID_HK_DEMO = 116;
	
	public static final int BORD_ID_TEST_1 = 1;
	public static final int BORD_ID_TEST_2 = 2;
}
