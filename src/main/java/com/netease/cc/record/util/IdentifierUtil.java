/*
 * Turns a resource name into an id with Resources.getIdentifier in the host app's package, for
 * layouts, strings, view ids and drawables. getString and getView chain that lookup with fetching
 * the string or finding the view.
 */
package com.netease.cc.record.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * The SDK's resources are merged into the host app, so they are looked up by name in its package.
 */
public class IdentifierUtil {

	private static int getId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type, so a misspelt name
		// gives 0, and getString then throws Resources.NotFoundException.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	public static String getString(Context context, String name) {
		return context.getResources().getString(getStringId(context, name));
	}

	public static View getView(Activity activity, String name) {
		return activity.findViewById(getViewId(activity, name));
	}
}
