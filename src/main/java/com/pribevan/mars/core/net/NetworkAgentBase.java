/*
 * Runs queued HTTP requests one at a time and hands each result to the handler a subclass builds
 * for its command. A caller enqueues through AddNetworkTaskData and gets a handle ID. A daemon
 * timer thread then moves the queue head into an AsyncTask that the UI thread starts, and the
 * request runs in doInBackground. onPostExecute, on the UI thread, dispatches to the handler and
 * deletes its ID. _syncLock guards the queue, running list and state table shared by the caller,
 * timer and UI threads, and GetNetState lets callers poll a handle.
 */
package com.pribevan.mars.core.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.ObjectIDGenerator;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.core.plugin.OperationBase;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.MarsPlatform;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

abstract public class NetworkAgentBase
{
	/**
	 * SafeDeleteByID calls this with no null check, so it must be assigned before the first
	 * request finishes.
	 */
	public static DoAfterSafeDeleteProcesser doAfterSafeDeleteProcesser;
	
	private String 									AgentURL			= "";
    /**
     * Countdown in timer ticks (100 ms each); -1 means idle. While it is above zero, the second
     * AddNetworkTaskData overload does not repeat its offline warning.
     */
    private int 									_waitCloseProgress  = -1;
    private final Object 							_syncLock        	= new Object();
    private List<NetTaskHandlerBase> 				_queue;
    private List<SendHttpATask> 					_runningTask;
    private Map<Integer, NetTaskHandlerBase> 		_doneNetHandler;
    private Map<Integer, NetworkDefineBase.NetState> _netState;
    /**
     * Timer ticks left before the next queue pass; reset by NetworkUpdate to 10 when idle and to 1
     * when busy.
     */
    private int 									_updateSleepCount;
    
    
	public interface DoAfterSafeDeleteProcesser
	{
		// HandleID
		void DoProcess(int handleID);
	}
    
    /**
     * One HTTP request: doInBackground does the I/O off the UI thread, and onPostExecute
     * dispatches the result and flags completion for the timer thread.
     */
    private class SendHttpATask extends AsyncTask<NetTaskHandlerBase, Void, NetTaskHandlerBase>
    {
        /**
         * Volatile because onPostExecute writes it on the UI thread and the timer thread reads it
         * through is_done().
         */
        private volatile boolean _done    	= false;
    	/**
    	 * Keeps -100 if an exception is thrown before getResponseCode runs, so error reports then
    	 * carry "-100".
    	 */
    	private int 					_response           = -100;
    	private String 					_resmsg             = "";
    	private HttpURLConnection 		_currentConn        = null;
    	private volatile NetTaskHandlerBase _handle     = null;

        protected void onPreExecute()
        {
        	
        }
        
        protected NetTaskHandlerBase doInBackground(NetTaskHandlerBase... params)
        {
            // The agent always executes with exactly one handle.
            NetTaskHandlerBase handle = params[0]; 
            
            try
            {
                if(handle.requestType == NetworkDefineBase.REQUESTTYPE_GET)
                {
                	_currentConn = ConnectionProcess_GET(handle);
                }
                else if(handle.requestType == NetworkDefineBase.REQUESTTYPE_POST)
                {
                	_currentConn = ConnectionProcess_POST(handle);
                }
                
                // Each pass sleeps 200 ms and then reads the code. A 301 or 302 response is
                // followed to its Location and polled again. Any other code ends the loop with
                // responseCode set. For example, 302 then 200 "OK" takes two passes and records
                // 200.
                while(true)
                {    
                    Thread.sleep(NetworkDefineBase.NETWORK_ASYNC_TASK_WAIT_RESPONSE);

                	_response = _currentConn.getResponseCode();
                    _resmsg = _currentConn.getResponseMessage();
                	
                    if(_response == HttpURLConnection.HTTP_MOVED_TEMP || _response == HttpURLConnection.HTTP_MOVED_PERM)
                    {
                        _currentConn = ReconnectionProcess( _currentConn.getHeaderField("location") );
                    }
                    else if(_response == HttpURLConnection.HTTP_OK && _resmsg.compareTo("OK") == 0)
                    {
                    	handle.responseCode = _response;
                        break;
                    }
                    else if(_response == -100)
                    {
                        // _response = -100 is network host error
                        // Then try next loop
                    }
                    else
                    {
                    	handle.responseCode = _response;
                        break;
                    }
                }
            }
            catch(SocketTimeoutException e)
            {
            	handle.resData = "";
            	handle.timeOut = true;
        		handle.exception = e.getMessage();
        		UjTools.SafeToast(UjTools.GetStringResource("ConnectionTimeout"));
        		UjLog.LogErr("!!!!! HTTP Connect SocketTimeoutException, Response = " + _response, e);
        		MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR, new String[] { NetworkDefineBase.NETWORK_ERROR_EXCEPTION, Integer.toString(_response), handle.exception });
        		return handle;
            }
            catch(MalformedURLException e)
            {
            	handle.resData = "";
            	handle.malFormedURL = true;
        		handle.exception = e.getMessage();
        		UjTools.SafeToast(UjTools.GetStringResource("NetworkRequestError"));
        		UjLog.LogErr("!!!!! HTTP Connect MalformedURLException, Response = " + _response, e);
        		MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR, new String[] { NetworkDefineBase.NETWORK_ERROR_EXCEPTION, Integer.toString(_response), handle.exception });
        		return handle;
            }
            catch(IOException e)
            {
            	handle.resData = "";
            	handle.ioException = true;
        		handle.exception = e.getMessage();
        		UjTools.SafeToast(UjTools.GetStringResource("NetworkConnectionError"));
        		UjLog.LogErr("!!!!! HTTP Connect IOException, Response = " + _response, e);
        		MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR, new String[] { NetworkDefineBase.NETWORK_ERROR_EXCEPTION, Integer.toString(_response), handle.exception });
        		return handle;
            }
            catch(InterruptedException e)
            {
            	handle.resData = "";
            	handle.interrupted = true;
        		handle.exception = e.getMessage();
        		UjTools.SafeToast(UjTools.GetStringResource("NetworkInterrupted"));
        		UjLog.LogErr("!!!!! HTTP Connect InterruptedException, Response = " + _response, e);
        		MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR, new String[] { NetworkDefineBase.NETWORK_ERROR_EXCEPTION, Integer.toString(_response), handle.exception });
        		return handle;
            }
            catch(Exception e)
            {
            	handle.resData = "";
            	handle.exception = e.getMessage();
        		UjTools.SafeToast(UjTools.GetStringResource("UnknowNetworkException"));
        		UjLog.LogErr("!!!!! HTTP Connect Exception, Response = " + _response, e);
        		MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR, new String[] { NetworkDefineBase.NETWORK_ERROR_EXCEPTION, Integer.toString(_response), handle.exception });
        		return handle;
            }
            
            // Reached for any code that ended the loop, not only 200. For a code of 400 or more,
            // HttpURLConnection.getInputStream throws, and LoadResponseData returns an empty
            // string.
            handle.resData = LoadResponseData();

            return handle;
        }

        /**
         * Runs on the UI thread. The dialog is dismissed only when nothing else is queued, and the
         * countdown is then set to 10 ticks (about 1 s). Every branch below calls SafeDeleteByID,
         * which drops the state entry and frees the ID. From then on GetNetState returns None for
         * it, unless the ID has been handed out again.
         */
        protected void onPostExecute(NetTaskHandlerBase handle)
        {
        	super.onPostExecute(handle);
        	
        	if(_queue.isEmpty())
        	{
        		WaitProgress.Instance().DismissProgress();
        		if(_waitCloseProgress <= 0)
        			_waitCloseProgress = 10;
        	}
        	
    		if(handle.haveError())
    		{
    			handle.DoNetError(AgentURL);
    			SafeDeleteByID(handle.handleID);
    		}
    		else if(_response != HttpURLConnection.HTTP_OK)
        	{
        		handle.DoResponseCodeError(AgentURL, _response);
        		MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR, new String[] { NetworkDefineBase.NETWORK_ERROR_CODE, Integer.toString(_response) });
        		SafeDeleteByID(handle.handleID);
        	}
        	else
        	{
        		handle.DoNetReply();
        		SafeDeleteByID(handle.handleID);
        	}
        	
        	// Set only after dispatch and deletion, so the timer thread never treats a task as
        	// done before its handler has run.
        	_handle = handle;
        	_done = true;
        }
        
        /**
         * getOutputStream opens the connection, so the body is sent here.
         * DataOutputStream.writeBytes keeps only the low byte of each char, so the transmit data
         * must be plain ASCII, for example already URL-encoded.
         */
        private HttpURLConnection ConnectionProcess_POST(NetTaskHandlerBase handle) throws MalformedURLException, IOException, SocketTimeoutException
        {
    		try
    		{
                URL url = new URL(AgentURL);

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setConnectTimeout(NetworkDefine.NETWORK_ASYNC_TASK_TIMEOUT);
                con.setReadTimeout(NetworkDefine.NETWORK_ASYNC_TASK_TIMEOUT);
                OutputStream out = con.getOutputStream();
                DataOutputStream wr = new DataOutputStream(out);
                wr.writeBytes( handle.GetTransmitData() );
                wr.flush();
                wr.close();
                
                return con;
    		}
    		catch(SocketTimeoutException e)
            {
    			throw new SocketTimeoutException();
            }
            catch(MalformedURLException e)
            {
            	throw new MalformedURLException();
            }
            catch(IOException e)
            {
            	throw new IOException();
            }
        }
        
        private HttpURLConnection ConnectionProcess_GET(NetTaskHandlerBase handle) throws MalformedURLException, IOException, SocketTimeoutException
        {
        	try
            {
                // AgentURL must carry no query string of its own, since "?" is always added.
                URL url = new URL(AgentURL + "?" + handle.GetTransmitData());

                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setRequestProperty("Content-Type", "text/html");
                con.setRequestProperty("Accept-Charset", "UTF-8");
                con.setConnectTimeout(NetworkDefine.NETWORK_ASYNC_TASK_TIMEOUT);
                con.setReadTimeout(NetworkDefine.NETWORK_ASYNC_TASK_TIMEOUT);
                con.connect();
                
                return con;
            }
            catch(SocketTimeoutException e)
            {
            	throw new SocketTimeoutException();
            }
            catch(MalformedURLException e)
            {
            	throw new MalformedURLException();
            }
            catch(IOException e)
            {
            	throw new IOException();
            }
        }

        /**
         * On failure this prints and rethrows, so the caller reports the real cause.
         */
        private HttpURLConnection ReconnectionProcess(String strUrl) throws MalformedURLException, IOException
        {
        	// The redirect is followed with a plain GET, so a POST body is not resent. A missing
        	// Location header gives new URL(null), which throws MalformedURLException.
        	HttpURLConnection con = null;

            try
            {
                URL url = new URL(strUrl);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setDoInput(true);
                con.setDoOutput(false);
                con.setRequestProperty("Accept-Encoding", "identity");
                con.connect();
            }
            catch(MalformedURLException e)
            {
                System.out.println("ReconnectionProcess MalformedURLException : " + e.toString());
                throw e;
            }
            catch(IOException e)
            {
            	System.out.println("ReconnectionProcess IOException : " + e.toString());
            	throw e;
            }

            return con;
        }

        /**
         * Joins lines with their line breaks removed, decoding with the platform default charset.
         * On an IOException it returns what was read so far, and the connection is disconnected
         * either way.
         */
        private String LoadResponseData()
        {
        	StringBuilder sb = new StringBuilder("");

        	try
            {
                BufferedInputStream in = new BufferedInputStream( _currentConn.getInputStream() );
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                String temp = "";
                while( true )
                {
                	temp = br.readLine();
                	if( temp == null ) break;
                    sb.append(temp);
                }    
                br.close();
            }
            catch(IOException e)
            {
                System.out.println("LoadResponseData IOException : " + e.toString());
            }
        	_currentConn.disconnect();
        	
            return sb.toString();
        }
        
        
        /**
         * Polled by RemoveNetTaskAndAddDone on the timer thread.
         */
        public boolean is_done() 
        { 
            return _done; 
        } 

        public NetTaskHandlerBase GetHandle()
        {
        	return _handle;
        }
    }

    /**
     * Runs on the daemon timer thread every 100 ms after a 33 ms delay. It counts down the
     * progress countdown and, on every tick or every tenth tick, starts a queued task and reaps
     * finished ones.
     */
    private class NetworkUpdate extends TimerTask
    {
        public void run()
        {
        	// progress close
        	if(_waitCloseProgress > 0)
        		_waitCloseProgress--;
        	else if(_waitCloseProgress == 0)
        		_waitCloseProgress = -1;
        	
        	// _updateSleepCount = 10  (10 x 100 = 1000ms = 1sec)
        	if(_updateSleepCount <= 0)
        	{
        		// enter lock
                synchronized (_syncLock)
                {
                    // ExtractData starts at most one task per pass.
                    if(_queue.size() > 0)
                        ExtractData();	// fill up queue data to timer task

                    if(_runningTask.size() > 0)
                        RemoveNetTaskAndAddDone();	// if AsyncTask is done, add to done list and delete it
                }

                // Idle waits 10 ticks before the next pass, so a request added while idle can wait
                // up to about 1 s to start. Busy checks again on the next tick.
                if(_queue.size() <= 0 && _runningTask.size() <= 0)
                	_updateSleepCount = NetworkDefineBase.NETWORK_SLEEP_SEC;
                else
                	_updateSleepCount = 1;
                // leave lock
        	}
        	else
        	{
        		_updateSleepCount--;
        	}
        }
    }
    
    
    /**
     * The timer starts inside the constructor, so the url must be set here and cannot change
     * later.
     */
    public NetworkAgentBase(String url)
    {
        super();
        AgentURL = url;
        __init();
    }

    private void __init()
    {
    	_queue = new ArrayList<NetTaskHandlerBase>();
        _runningTask = new ArrayList<SendHttpATask>();
        _doneNetHandler = Collections.synchronizedMap(new HashMap<Integer, NetTaskHandlerBase>());
        _netState = new HashMap<Integer, NetworkDefineBase.NetState>();

        _queue.clear();
        _runningTask.clear();
        _doneNetHandler.clear();
        _netState.clear();
        // The first pass comes after about 1 s (10 ticks of 100 ms).
        _updateSleepCount = NetworkDefineBase.NETWORK_SLEEP_SEC;

        RunTask();
    }

    private void RunTask()
    {
        // A daemon Timer does not keep the process alive; each agent starts its own.
        Timer _networkTimer = new Timer(true);
        _networkTimer.schedule(new NetworkUpdate(), NetworkDefineBase.NETWORK_TIMER_DELAY, NetworkDefineBase.NETWORK_TIMER_PEROID);
    }

    /// <summary>
    /// 丟push網路要求 到ASyncTask Timer thread中
    /// </summary>
    /// <param name="cmd">網路資料</param>
    /// <returns>Done list中的handle id</returns>
    public int AddNetworkTaskData(int cmd, String[] args)
    {
        // enter lock
        synchronized (_syncLock)
        {
        	// -1 is returned when offline and no request is queued.
        	int hid = -1;

            // The handler is built before the connectivity check, so GetHandler must work even
            // when offline.
            NetTaskHandlerBase handle = GetHandler(cmd);	// use interface create handler

            // This overload toasts and posts NET_ERROR on every offline call, and restarts the
            // countdown at 20 ticks (about 2 s).
            if(isConnected() == false)
            {
            	_waitCloseProgress = 20;
                WaitProgress.Instance().DismissProgress();
                UjTools.SafeToast( UjTools.GetStringResource("NetworkConError") );
                
                MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR, new String[] { NetworkDefineBase.NETWORK_ERROR_CODE, NetworkDefineBase.NETWORK_NOT_FOUND });
            }
            else
            {
            	handle.cmd = cmd;
            	handle.args = args;
            	
                // add to queue
            	hid = ObjectIDGenerator.Instance().GetFreeID();
            	handle.handleID = hid;
                _queue.add( handle );
                
                // Marks the handle Idle until ExtractData takes it.
                InitNetState(handle.handleID);
            }
            
            return hid;
        }
        // leave lock
    }

    /// <summary>
    /// 丟push網路要求 到ASyncTask Timer thread中
    /// </summary>
    /// <param name="cmd">網路命令</param>
    /// <param name="additional_cmd">附加命令</param>
    /// <returns>Done list中的handle id</returns>
    public int AddNetworkTaskData(int cmd, int additional_cmd, String[] args)
    {
        // enter lock
        synchronized (_syncLock)
        {
        	int hid = -1;

        	NetTaskHandlerBase handle = GetHandler(cmd, additional_cmd);
            
            if(isConnected() == false)
            {
            	// Repeat offline warnings are skipped while the countdown is above zero. For
            	// example, a second call within about 2 s of the first warning, or within about 1
            	// s after the queue drained, stays silent.
            	if(_waitCloseProgress <= 0)
            	{
            		_waitCloseProgress = 20;
            		WaitProgress.Instance().DismissProgress();
                    UjTools.SafeToast( UjTools.GetStringResource("NetworkConError") );
                    
                    MarsMain.Instance().SendMessage(OperationBase.PLATFORM_MARS_AGENT, MarsPlatform.MARS_PLATFORM_MSG_NET_ERROR, new String[] { NetworkDefineBase.NETWORK_ERROR_CODE, NetworkDefineBase.NETWORK_NOT_FOUND });
            	}
            }
            else
            {
            	handle.cmd = cmd;
            	handle.args = args;
            	
                // add to queue
            	hid = ObjectIDGenerator.Instance().GetFreeID();
            	handle.handleID = hid;
                _queue.add( handle );
                
                InitNetState(handle.handleID);
            }
            
            return hid;
        }
        // leave lock
    }

    /**
     * Called with _syncLock held. Since NETWORK_ASYNC_TASK_MAX is 1, only one request is in flight
     * at a time. The queue head moves from Idle to Doing.
     */
    private void ExtractData()
    {
        // 這邊確保同一時間只執行一個task
        if(_runningTask.size() < NetworkDefineBase.NETWORK_ASYNC_TASK_MAX)
        {
        	final NetTaskHandlerBase handle = _queue.get(0);
            _queue.remove(0);

            DoingNetState(handle.handleID);
            
            try
            {
            	// AsyncTask must be started on the UI thread. The task is added to _runningTask here,
            	// under _syncLock, so the next pass sees it running before the UI thread starts it.
            	final SendHttpATask t = new SendHttpATask();
            	_runningTask.add(t);
            	MarsMain.Instance().GetActivity().runOnUiThread(new Runnable() {
                    public void run(){
                        t.execute(handle);
                    }
                });                 
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void RemoveNetTaskAndAddDone()
    {
    	// idx advances only past kept tasks, because remove shifts later entries down. With [done,
    	// running], the done task is removed at 0, the running one moves to 0, and count still
    	// stops after two checks.
    	int count = 0, idx = 0;
    	int max = _runningTask.size();
        for(; count < max; ++count)
        {
            // task is done, delete and add handle to done list
            SendHttpATask task = _runningTask.get(idx);
            if(task.is_done())
            {
            	NetTaskHandlerBase handler = task.GetHandle();
            	// A handle that onPostExecute has deleted (its ID released, perhaps held by a new
            	// request now) is not marked Done again: only one still marked Doing is.
            	if(_netState.get(handler.handleID) == NetworkDefineBase.NetState.Doing)
            	{
                    _doneNetHandler.put(handler.handleID, handler);
                    DoneNetState(handler.handleID);
            	}
                _runningTask.remove(idx);
            }
            else
            {
            	++idx;
            }
        }
    }
    
    /**
     * A handle moves Idle on enqueue, Doing when started, and Done when reaped, unless
     * SafeDeleteByID removed it first.
     */
    private void InitNetState(int handleID)
    {
    	_netState.put(handleID, NetworkDefineBase.NetState.Idle);
    }
    
    private void DoingNetState(int handleID)
    {
    	_netState.put(handleID, NetworkDefineBase.NetState.Doing);
    }
    
    private void DoneNetState(int handleID)
    {
    	_netState.put(handleID, NetworkDefineBase.NetState.Done);
    }
    
    /// <summary>
    /// 使用HandleID判斷網路狀態
    /// </summary>
    /// <param name="handleID">AddNetworkTaskData回傳的HandleID</param>
    /// <returns>網路狀態</returns>
    public NetworkDefineBase.NetState GetNetState(int handleID)
    {
    	// Unknown IDs, including any already deleted, give None.
    	synchronized (_syncLock)
        {
    		NetworkDefineBase.NetState state = NetworkDefineBase.NetState.None;
            
            if(_netState.containsKey(handleID) == true)
            {
            	state = _netState.get(handleID);
            }
            
            return state;
        }
        // leave lock
    }

    /// <summary>
    /// 使用HandleID查詢AddNetworkTaskData回傳的肢體移除所有相關資料
    /// </summary>
    /// <param name="handleID">AddNetworkTaskData回傳的HandleID</param>
    public void SafeDeleteByID(int handleID)
    {
    	// enter lock
        synchronized (_syncLock)
        {
            // StateTable
        	_netState.remove(handleID);

            // handles queue
        	_doneNetHandler.remove(handleID);
        	
        	ObjectIDGenerator.Instance().ReleaseFreeIDByID(handleID);
        	
        	doAfterSafeDeleteProcesser.DoProcess(handleID);
        }
        // leave lock
    }
    
    // 判斷網路
	public static boolean isConnected()
	{
	    // Reports only whether an active network is connected, not whether AgentURL can be
	    // reached.
	    ConnectivityManager cm = (ConnectivityManager) MarsMain.Instance().GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	    return (networkInfo != null && networkInfo.isConnected());    
	}
	
    /**
     * Subclasses map a command, or a command and an extra command, to a new handler for one
     * request.
     */
    abstract public NetTaskHandlerBase GetHandler(int cmd);
    abstract public NetTaskHandlerBase GetHandler(int cmd, int additional_cmd);
}
