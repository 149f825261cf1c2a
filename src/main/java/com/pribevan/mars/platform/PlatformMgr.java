/*
 * Caches one BasePlatform per platform id: Get returns the cached object or builds one on first
 * request, and Set replaces an entry directly.
 */
package com.pribevan.mars.platform;

import com.pribevan.mars.core.common.utils.UjLog;

import com.pribevan.mars.net.marsagent.MarsNetworkAgent;

import java.util.HashMap;
import java.util.Map;

public class PlatformMgr 
{
	private static PlatformMgr _instance = null;
	public static PlatformMgr Instance()
	{
		if(_instance == null)
			_instance = new PlatformMgr();
		
		return _instance;
	}
	
	public PlatformMgr()
	{
		_platformMap = new HashMap<Integer, BasePlatform>();
	}
	
	private Map<Integer, BasePlatform> _platformMap;
	
	public BasePlatform Get(int platformID, Object[]... args)
	{
		BasePlatform target = null;
		
		// A cached entry wins over the id checks below, even when its value is null.
		if(_platformMap.containsKey(platformID))
		{
			return _platformMap.get(platformID);
		}
		else
		{
			// Facebook and Mars reuse their own singletons, while the other three ids get a new
			// object that exists only through this map.
			if(MarsNetworkAgent.FACEBOOK == platformID)
			{
				target = FacebookPlatform.Instance();
			}
			else if(MarsNetworkAgent.USERJOYBYFACEBOOK == platformID)
			{
				target = new PribevanByFacebookPlatform();
			}
			else if(MarsNetworkAgent.XIAOMI == platformID)
			{
				target = new XiaomiPlatform();
			}
			else if(MarsNetworkAgent.PRIBEVAN == platformID)
			{
				target = new PribevanPlatform();
			}
			else if(MarsNetworkAgent.MARS == platformID)
			{
				target = MarsPlatform.Instance();
			}
			else
			{
				// An unknown id still reaches the put, so null is stored and returned, and later
				// Get calls for that id return null without logging.
				UjLog.LogInfo("PlatformMgr : Should not come here!");
			}
			
			_platformMap.put(platformID, target);
			
			return target;
		}
	}
	
	public void Set(int platformID, BasePlatform platform)
	{
		// Overwrites any cached or later-built platform for the id, so Get returns this object
		// afterwards.
		_platformMap.put(platformID, platform);
	}
}
