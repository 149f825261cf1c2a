/*
 * Constants shared by the network agent: error codes posted in NET_ERROR messages, request types,
 * timeouts, the task limit, timer timing and the per-handle state enum.
 */
package com.pribevan.mars.core.net;

import com.pribevan.mars.core.common.utils.UjTools;

public class NetworkDefineBase
{
	/**
	 * These strings go into NET_ERROR message arrays: "1" or "2" first to mark an exception or a
	 * code error, then a code such as "-1".
	 */
	public static final String 	NETWORK_NOT_FOUND 				= "-1";
	public static final String  NETWORK_CONNECT_HOST_FAIL       = "-100";
	public static final String  NETWORK_ERROR_EXCEPTION         = "1";
	public static final String 	NETWORK_ERROR_CODE 				= "2";
	
	public static final int     NETWORK_WEAKUP           = 0;
    /**
     * Counted in timer ticks; 10 ticks at the 100 ms period is about 1 s of idle wait.
     */
    public static final int     NETWORK_SLEEP_SEC        = 10;

    public static final int     REQUESTTYPE_GET          = 1001;
    public static final int     REQUESTTYPE_POST         = 1002;
    
    /**
     * Read from a resource once, when this class is first loaded.
     */
    public static final int 	NETWORK_ASYNC_TASK_TIMEOUT 			= UjTools.GetIntResource("timeout");
    public static final int     NETWORK_ASYNC_TASK_MAX              = 1;
    /**
     * Milliseconds slept before each response-code poll.
     */
    public static final long    NETWORK_ASYNC_TASK_WAIT_RESPONSE    = 200;
 
    public static final long    NETWORK_TIMER_DELAY      = 33;
    /**
     * Milliseconds: the first tick after 33 ms, then one every 100 ms.
     */
    public static final long    NETWORK_TIMER_PEROID     = 100;

    /**
     * None marks an ID with no entry, including one already deleted.
     */
    public enum NetState
    {
        None,
        Idle,
        Doing,
        Done,
    }
    
}
