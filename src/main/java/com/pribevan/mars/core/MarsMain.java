/*
 * Central singleton that holds the host plugin and the operation object. The context, activity,
 * inflater and main layout calls delegate to the plugin, and SendMessage delegates to the
 * operation, which the other singletons use to reach the platform. SetPlugin and SetOperation must
 * be called before these methods, or they throw NullPointerException on the null field.
 */
package com.pribevan.mars.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.core.plugin.PluginBase;

public class MarsMain {

	protected static MarsMain _instance = null;

	private PluginBase _plugin = null;
	private OperationBase _operation = null;

	public static MarsMain Instance() {
		if (_instance == null)
			_instance = new MarsMain();

		return _instance;
	}

	public void SetPlugin(PluginBase plugin) {
		_plugin = plugin;
	}
	
	public void SetOperation(OperationBase operation) {
		_operation = operation;
	}
	
	public OperationBase GetOperation() {
		return _operation;
	}

	public PluginBase GetPlugin() {
		return _plugin;
	}

	public Context GetContext() {
		return _plugin.GetContext();
	}

	public Activity GetActivity() {
		return _plugin.GetActivity();
	}

	public LayoutInflater LayoutInflater() {
		return _plugin.GetLayoutInflater();
	}
	
	public FrameLayout MainLayout() {
		return _plugin.MainLayout();
	}

	public void SendMessage(String platform, String msg, String[] values) {
		_operation.SendMessage(platform, msg, values);
	}
}
