/*
 * Wraps the imported Track analytics class in a lazily created singleton. The constructor reads an
 * integer ID and a string key from app resources once, and logs an error for each one it can't
 * find. Start, SendPayment and SendEvent forward to Track only when both were found; otherwise
 * they return without doing anything. Start takes the application context from MarsMain's
 * activity, so MarsMain must already hold its plugin.
 */
package com.pribevan.mars.PartyTrack;

import android.app.Activity;

import com.pribevan.mars.core.MarsMain;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;

import it.partytrack.sdk.Track;

public class PartyTrackPlugin {

	private static PartyTrackPlugin _instance = null;
	
	private int _partyID = -1;
	private String _partyKey = null;

	
	public PartyTrackPlugin()
	{
		_partyID = UjTools.GetIntResource("PartyID");
		if (_partyID == -1) {
			UjLog.LogErr("party track miss party id, please check res/values/mars_settings.xml");
		}
		
		_partyKey = UjTools.GetStringResource("PartyKey");
		if (_partyKey == null) {
			UjLog.LogErr("party track miss party key, please check res/values/mars_settings.xml");
		}
	}
	
	public static PartyTrackPlugin Instance() {
		if (_instance == null)
			_instance = new PartyTrackPlugin();
		return _instance;
	}

	
	public void Start() {
		if (_partyID == -1 || _partyKey == null) {
			return;
		}
		Track.start(GetActivity().getApplicationContext(), _partyID, _partyKey);
	}
	
	public void SendPayment(String content, float amount) {
		if (_partyID == -1 || _partyKey == null) {
			return;
		}
		// The currency code is fixed to "USD", so amount must already be in dollars.
		Track.payment(content, amount, "USD", 1);
	}
	
	public void SendEvent(int type) {
		if (_partyID == -1 || _partyKey == null) {
			return;
		}
		Track.event(type);
	}

	protected Activity GetActivity() {
		return MarsMain.Instance().GetActivity();
	}

}
