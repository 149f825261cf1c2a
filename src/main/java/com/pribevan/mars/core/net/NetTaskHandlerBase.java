/*
 * Base for one network request: it carries the command, arguments, response text and error flags
 * that NetworkAgentBase fills in, and routes the outcome to subclass hooks. The agent calls
 * GetTransmitData to build the request, then exactly one of DoNetReply, DoNetError or
 * DoResponseCodeError on the UI thread. The error paths also dismiss the shared WaitProgress
 * dialog.
 */
package com.pribevan.mars.core.net;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;

abstract public class NetTaskHandlerBase
{
	/**
	 * This default is always replaced by the constructor argument.
	 */
	public int requestType 		= NetworkDefineBase.REQUESTTYPE_POST;
    public int cmd;
    /**
     * Set by the agent from its ID generator and used as the key for the agent's state table and
     * for SafeDeleteByID.
     */
    public int handleID;
    public String[] args;
    public String resData;
    /**
     * Filled with the caught exception's message; this can be null when the exception carries no
     * message.
     */
    public String exception = "";
    /**
     * Stays -1 until a response code is read in the agent's polling loop.
     */
    public int responseCode = -1;
    public boolean timeOut = false;
    public boolean malFormedURL = false;
    public boolean ioException = false;
    public boolean interrupted = false;
    
    public NetTaskHandlerBase(int type)
    {
    	this.requestType = type;
    }
    
    /**
     * For POST this is the request body; for GET it is appended after "?" as the query string.
     */
    abstract public String GetTransmitData();
    abstract public void OnNetReply();
    abstract public void OnNetError(String url);
    abstract public void OnResponseCodeError(String url, int rescode);
    
    public void DoNetReply()
    {
    	OnNetReply();
    }
    
    /**
     * The subclass hook runs first, then each set flag is logged, and the dialog is dismissed
     * last.
     */
    public void DoNetError(String url)
    {
    	OnNetError(url);
    	if(timeOut)
    	{
    		UjLog.LogErr("!!!!! timeOut Error, cmd = " + this.cmd);
    		UjLog.LogErr("!!!!! exception = " + exception);
    	}
    	if(malFormedURL)
    	{
    		UjLog.LogErr("!!!!! malFormedURL Error, cmd = " + this.cmd);
    		UjLog.LogErr("!!!!! exception = " + exception);
    	}
    	if(ioException)
    	{
    		UjLog.LogErr("!!!!! ioException Error, cmd = " + this.cmd);
    		UjLog.LogErr("!!!!! exception = " + exception);
    	}
    	if(interrupted)
    	{
    		UjLog.LogErr("!!!!! interrupted Error, cmd = " + this.cmd);
    		UjLog.LogErr("!!!!! exception = " + exception);
    	}
    	
    	WaitProgress.Instance().DismissProgress();
    }
    
    /**
     * Unlike DoNetError, this logs, toasts and dismisses the dialog before calling the subclass
     * hook.
     */
    public void DoResponseCodeError(String url, int rescode)
    {
    	UjLog.LogErr("!!!!! ResponseCode Error, cmd = " + this.cmd + ", code = " + rescode + ", url = " + url);
    	UjTools.SafeToast(UjTools.GetStringResource("ResErrorCode") + rescode);
    	WaitProgress.Instance().DismissProgress();
    	
    	OnResponseCodeError(url, rescode);
    }
    
    /**
     * True for any of the four flagged failures. A failure caught only as a generic Exception sets
     * none of them.
     */
    public boolean haveError()
    {
    	return timeOut || malFormedURL || ioException || interrupted;
    }

    public boolean IsTimeout()
    {
    	return timeOut;
    };
    
    public boolean IsMalFormedURL()
    {
    	return malFormedURL;
    };
    
    public boolean IsIoException()
    {
    	return ioException;
    };
    
    public boolean IsInterrupted()
    {
    	return interrupted;
    };
}
