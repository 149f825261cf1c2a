package com.pribevan.mars.core.net;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.net.NetworkDefine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Base of the handlers that post the protocol's form: "p" the encrypted JSON request and "e" the
 * proto string, both URL-encoded.
 */
abstract public class NetTaskHandlerBaseForMars extends NetTaskHandlerBase
{
	public NetTaskHandlerBaseForMars(int type)
	{
		super(type);
	}

	protected String GetPostData(JSONObject obj)
	{
		StringBuilder Uriparameters = new StringBuilder("");

		try
		{
			// URLEncoder turns '+', '&' and '=' into %2B, %26 and %3D, so neither value can split
			// the form.
			Uriparameters.append("p=").append(URLEncoder.encode(NetworkDefine.En_EncryptString(obj.toString()), "UTF-8"));
			Uriparameters.append("&e=").append(URLEncoder.encode(NetworkDefine.En_ProtoString(), "UTF-8"));
		}
		catch (UnsupportedEncodingException e)
		{
			// On failure the text built so far is returned, and exception holds the reason.
			exception = getClass().getSimpleName() + " GetPostData UnsupportedEncodingException=" + e.toString();
			UjLog.LogErr(exception);
		}

		return Uriparameters.toString();
	}
}
