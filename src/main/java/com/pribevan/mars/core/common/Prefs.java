/*
 * Wraps the app's default SharedPreferences behind one lazily made instance, with typed getters
 * and setters keyed by string. The Context comes from MarsMain, so MarsMain must hold a context
 * before the first Instance() call.
 */
package com.pribevan.mars.core.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pribevan.mars.core.MarsMain;

public class Prefs
{
	private static Prefs _prefs = null;
	
	/**
	 * Lazy creation with no locking; two threads calling this first at the same moment could each
	 * build a Prefs.
	 */
	public static Prefs Instance()
	{
		if(_prefs == null)
			_prefs = new Prefs(MarsMain.Instance().GetContext());
		
		return _prefs;
	}
	
	/**
	 * Assigns the static _pref, so building any Prefs points every instance at this context's
	 * default preferences.
	 */
	public Prefs(Context context)
	{
		_pref = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	private static SharedPreferences _pref;
	
    /**
     * apply() updates the in-memory copy at once and writes to disk in the background.
     */
    public void SetValue(String key, String value)
    {		
        _pref.edit().putString(key, value).apply();
    };
    
    /**
     * The second argument is the default returned when the key is absent.
     */
    public String GetValue(String key, String value)
    {
        return _pref.getString(key, value);
    };
    
    public void SetValue(String key, int value)
    {
        _pref.edit().putInt(key, value).apply();
    };
    
    public int GetValue(String key, int value)
    {
        return _pref.getInt(key, value);
    };
    
    public void SetValue(String key, boolean value)
    {
        _pref.edit().putBoolean(key, value).apply();
    };
    
    public boolean GetValue(String key, boolean value)
    {
        return _pref.getBoolean(key, value);
    };

    /**
     * Removes every key in the default preferences, not only the keys named in CommonDefineBase.
     */
    public void ClearPrefs()
    {
    	_pref.edit().clear().apply();
    };
}
