/*
 * WebViewClient that, after each page load, runs every registered processor whose key appears in
 * the URL, then hides the soft keyboard if an input method is active. Query parameters are parsed
 * into one map at most once per load, on the first match, and that map is shared by all matching
 * processors. Registration is done with AddLoadingProcess before loads occur.
 */
package com.pribevan.mars.core.view;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UJWebViewClientBase extends WebViewClient
{
	public interface UrlLoadingProcesser
	{
		public abstract void DoProcess(Map<String, String> data);
	}
	
	/**
	 * HashMap: matching processors run in no set order, and registering the same key again
	 * replaces the earlier processor.
	 */
	private Map<String, UrlLoadingProcesser> _UrlLoadingProcessers = null;
	
    public UJWebViewClientBase()
    {
    	super();

    	_UrlLoadingProcessers = new HashMap<String, UrlLoadingProcesser>();
    }

    public void AddLoadingProcess(String key, UrlLoadingProcesser processer)
    {
    	_UrlLoadingProcessers.put(key, processer);
    }
    
    void DoUrlLoadingByProcesser(String url)
    {
    	Iterator<Map.Entry<String, UrlLoadingProcesser>> it = _UrlLoadingProcessers.entrySet().iterator();

    	Map<String, String> data = new HashMap<String, String>();
    	
    	while (it.hasNext()) 
    	{
    		Map.Entry<String, UrlLoadingProcesser> entry = it.next();
    		if (entry == null) continue;
    		
    		String key = entry.getKey();
    		// An empty key is skipped because indexOf("") is 0, so it would match every URL.
    		if (key.equals("")) continue;
    		
    		if (url.indexOf(key) == -1) continue;

			UrlLoadingProcesser p = _UrlLoadingProcessers.get(key);

			// Parses lazily so a URL that matches no key is never split; later matches reuse the
			// filled map.
			if (data.size() <= 0)
			{
				GetDataFromUrl(data, url);
			}
			
			if (p != null)
			{
				p.DoProcess(data);
			}
		}
    }
    
    void GetDataFromUrl(Map<String, String> data, String url)
    {
    	int c = 0;
    	int start = url.indexOf("?");
    	
    	String urlTemp = url.substring(start + 1);
    	
		int dataKeyIndexS = 0;
		int dataKeyIndexE = 0;

		int dataValueIndexS = 0;
		int dataValueIndexE = 0;

		String keyTemp = "";
		String valueTemp = "";

    	data.put("url", url);
    	    	
    	while(true)
    	{
    		if (urlTemp.equals("")) break;
    		if (urlTemp.indexOf("=") == -1) break;

    		dataKeyIndexS = 0;
    		dataKeyIndexE = urlTemp.indexOf("=");

    		keyTemp = urlTemp.substring(dataKeyIndexS, dataKeyIndexE);

    		urlTemp = urlTemp.substring(dataKeyIndexE + 1);
    		
    		dataValueIndexS = 0;
    		dataValueIndexE = urlTemp.indexOf("&");

    		if (dataValueIndexE >= 0) 
    		{
    			valueTemp = urlTemp.substring(dataValueIndexS, dataValueIndexE);

    			urlTemp = urlTemp.substring(dataValueIndexE + 1);
    		}
    		else 
    		{
    			valueTemp = urlTemp.substring(dataValueIndexS);

    			urlTemp = "";
    		}

    		UjLog.LogInfo("!!!!! key = " + keyTemp + ", value = " + valueTemp);
    		
    		if (!keyTemp.equals("") && !valueTemp.equals(""))
    		{
    			data.put(keyTemp, valueTemp);
    		}

    		c++;

    		// c counts pairs read, so at most 21 pairs are taken before the loop stops.
    		if (c > 20) break;
    	}
    }
    
    @Override
    public void onPageFinished (WebView view, String url)
    {
    	DoUrlLoadingByProcesser(url);
		
    	InputMethodManager imm = (InputMethodManager)MarsMain.Instance().GetActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    	// isActive() with no argument reports whether any view is the input method's target.
    	boolean isOpen=imm.isActive();
    	
    	UjLog.LogInfo("[Billing] WebView DoVisible. isOpen = " + isOpen);
    	
    	if(isOpen)
    	{
    		View webview = MarsMain.Instance().GetActivity().getWindow().peekDecorView();
        	// Hides the keyboard using the decor view's window token.
        	imm.hideSoftInputFromWindow(webview.getWindowToken(), 0);
    	}
 	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) 
	{
	    return super.shouldOverrideUrlLoading(view, url);
	}
}
