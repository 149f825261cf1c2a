package com.pribevan.mars.GoogleIAB;

import android.app.Activity;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.plugin.OperationBase;

/**
 * Base of the billing plugin: the MarsMain activity, and messages to the Google platform ("2").
 */
public class GoogleIABPluginBase {
    protected Activity GetActivity() {
        return MarsMain.Instance().GetActivity();
    }

    /**
     * Every message from this plugin goes to the Google platform agent, whatever msg is.
     */
    protected void SendMessage(String msg, String[] values) {
        MarsMain.Instance().SendMessage(OperationBase.PLATFORM_GOOGLE_AGENT, msg, values);
    }
}
