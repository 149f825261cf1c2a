/*
 * Each construction overwrites the static webClient, so it refers to the latest instance.
 */
package com.pribevan.mars.view.frame;

import com.pribevan.mars.core.view.UJWebViewClientBase;

public class hk_readmeWebViewClient extends UJWebViewClientBase {
	
	public static hk_readmeWebViewClient webClient = null;

	public hk_readmeWebViewClient() {
		super();
		
		webClient = this;
	}
}
