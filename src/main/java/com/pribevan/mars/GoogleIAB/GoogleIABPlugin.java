/*
 * Runs in-app billing through an IabHelper held by one lazily created instance. Init checks for a
 * Google account, sets the helper up asynchronously and reports the outcome as an init-finished
 * message with "1" or "0". DoPurchase opens GoogleIABProxyActivity, and both the purchase result
 * and an inventory query feed doPurchaseVerify. doPurchaseVerify holds one purchase in
 * _waitingVerifyPurchase and transmits it through NetMgr with command 11. doConsumeAsync consumes
 * that purchase, and the consume callback clears it and verifies the next purchase queued in
 * _purchaseList.
 */
package com.pribevan.mars.GoogleIAB;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.pribevan.mars.GoogleIAB.util.IabHelper;
import com.pribevan.mars.GoogleIAB.util.IabResult;
import com.pribevan.mars.GoogleIAB.util.Inventory;
import com.pribevan.mars.GoogleIAB.util.Purchase;
import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.UjTools;
import com.pribevan.mars.core.common.utils.WaitProgress;
import com.pribevan.mars.net.NetMgr;
import com.pribevan.mars.net.NetworkDefine;
import com.pribevan.mars.platform.GooglePlatform;

import java.util.ArrayList;
import java.util.List;

public class GoogleIABPlugin extends GoogleIABPluginBase{
    private static GoogleIABPlugin _instance = null;

    /**
     * The first call creates the instance and later calls return it, so the helper, flags and
     * queue are shared by every caller.
     */
    public static GoogleIABPlugin Instance() {
        if (_instance == null)
            _instance = new GoogleIABPlugin();
        return _instance;
    }

    private IabHelper _helper = null;
    private Boolean _isInited = false;
    /**
     * This is the purchase sent for verification and not yet consumed; while it is set,
     * doPurchaseVerify ignores any other purchase.
     */
    private Purchase _waitingVerifyPurchase = null;
    /**
     * These purchases are still waiting for verification, and the head is removed each time one is
     * sent.
     */
    private List<Purchase> _purchaseList = new ArrayList<Purchase>();
    private String _googleRSAKey = "";

    private final int REQUEST_GMS_ERROR = 0;

    /**
     * Without a Google account no helper is made and "0" is sent at once, after
     * CheckGoogleAccountExists has sent its missing-account message.
     */
    public void Init(String publicKey) {
        if(CheckGoogleAccountExists() == false)
        {
            _helper = null;
            _isInited = false;
            this.SendMessage(GooglePlatform.GOOGLE_PLATFORM_INIT_FINISHED_MSG, new String[]{"0"});
            return;
        }

        UjLog.LogInfo("start init google IAB");
        _googleRSAKey = publicKey;
        _helper = new IabHelper(GetActivity(), publicKey);
        _purchaseList = new ArrayList<Purchase>();
        // Setup reports later through this listener; on failure the helper is dropped again, so
        // calls that check _helper then do nothing.
        _helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess() == false)
                {
                    _helper = null;
                    _isInited = false;
                    SendMessage(GooglePlatform.GOOGLE_PLATFORM_INIT_FINISHED_MSG, new String[]{"0"});
                    return;
                }

                UjLog.LogInfo("init done, request all product id");
                _isInited = true;
                SendMessage(GooglePlatform.GOOGLE_PLATFORM_INIT_FINISHED_MSG, new String[]{"1"});
                // After a successful setup the stored public key is transmitted with command 13.
                NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, 13, new String[] {_googleRSAKey});
            }
        });
    }

    public Boolean IsInited() {
        return _isInited;
    }

    public boolean CheckGoogleAccountExists()
    {
        boolean bRes = true;
        // Accounts of type com.google are looked up through the application context, and an empty
        // result returns false.
        Account[] googleAccounts = AccountManager.get(GetActivity().getApplicationContext()).getAccountsByType("com.google");
        if (googleAccounts.length <= 0)
        {
            bRes = false;
            SendMessage(GooglePlatform.GOOGLE_PLATFORM_MISS_GOOGLE_ACCOUNT_MSG, new String[]{"0"});
            UjLog.LogInfo("miss Google Account");
        }
        return bRes;
    }

    public int GetPurchaseListCount(){
        return _purchaseList.size();
    }

    /**
     * The helper is released and IsInited reports false, but the queue and the waiting purchase
     * are left as they are.
     */
    public void DoDispose(){
        if (_helper != null)
            _helper.dispose();

        _isInited = false;
        _helper = null;
    }

    /**
     * Without a helper this does nothing; otherwise it shows the wait progress and starts the
     * proxy activity, passing sku and token as intent extras.
     */
    public void DoPurchase(String sku, String token){
        if (_helper != null) {
            UjLog.LogInfo("start google billing");
            WaitProgress.Instance().SetProgressMessage(UjTools.GetStringResource("StartGoogleProxy"));
            WaitProgress.Instance().ShowProgress();
            GoogleActionTask StartGoogleActivity = new GoogleActionTask(sku, token);
            StartGoogleActivity.execute();
        }
    }

    private class GoogleActionTask extends AsyncTask<Void, Void, Integer> {
        private String _sku;
        private String _token;

        private GoogleActionTask(String sku, String token){
            _sku = sku;
            _token = token;
        }

        @Override
        protected void onPreExecute() {
            UjLog.LogInfo("GoogleActionTask onPreExecute]");
        }

        @Override
        protected Integer doInBackground(Void... requset) {
            UjLog.LogInfo("GoogleActionTask doInBackground]");
            GetActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent proxyStarter = new Intent(GetActivity(), GoogleIABProxyActivity.class);
                    proxyStarter.putExtra("sku", _sku);
                    proxyStarter.putExtra("token", _token);
                    GetActivity().startActivity(proxyStarter);
                }
            });
            return 1;
        }

        @Override
        protected void onPostExecute(Integer result) {
            UjLog.LogInfo("GoogleActionTask onPostExecute]");
        }
    }

    /**
     * Request code 10001 tags the flow; its outcome reaches _purchaseFinishedListener once the
     * activity result is passed to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String token){
        if (_helper != null)
            _helper.launchPurchaseFlow(activity, sku, 10001, _purchaseFinishedListener, token);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean bRes = false;
        if(_helper != null)
            bRes = _helper.handleActivityResult(requestCode, resultCode, data);

        return bRes;
    }

    IabHelper.OnIabPurchaseFinishedListener _purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isSuccess()) {
                doPurchaseVerify(purchase);
            }
            else if(result.getResponse() == -1005){
                SendMessage(GooglePlatform.GOOGLE_PLATFORM_CANCEL_PURCHASE_MSG, new String[]{"" + result.getResponse()});
            }
            else {
                UjLog.LogErr(result.toString());
                SendMessage(GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FAIL_MSG, new String[]{"" + result.getResponse()});
            }
        }
    };

    public void consumeItem() {
        // This needs a helper created by Init, and the result goes to _receivedInventoryListener.
        _helper.queryInventoryAsync(this._receivedInventoryListener);
    }

    public void consumeItems(List<String> productIds) {
        // It works like consumeItem but also asks for item details of productIds.
        _helper.queryInventoryAsync(true, productIds, this._receivedInventoryListener);
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener _receivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // On success the queue becomes every owned purchase and the first is sent for
            // verification. For example, three owned purchases leave two queued, and
            // GetPurchaseListCount falls 2, 1, 0 as each consume succeeds. A failed query changes
            // nothing.
            if (result.isSuccess() == true) {
                _purchaseList.clear();
                _purchaseList = inventory.getAllPurchases();
                if (_purchaseList.isEmpty() == false)
                    doPurchaseVerify(_purchaseList.remove(0));
            }
        }
    };

    IabHelper.OnConsumeFinishedListener _consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess() == true)
            {
                // Clearing it first lets doPurchaseVerify accept the next queued purchase, whose
                // verification starts before the finished message is sent.
                _waitingVerifyPurchase = null;
                if (_purchaseList.isEmpty() == false)
                    doPurchaseVerify(_purchaseList.remove(0));

                SendMessage(GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FINISHED_MSG, new String[]{"1"});
            }
            else
            {
                // The purchase stays waiting, so no other purchase is verified until a later
                // doConsumeAsync succeeds.
                SendMessage(GooglePlatform.GOOGLE_PLATFORM_PURCHASE_FINISHED_MSG, new String[]{"0"});
                UjLog.LogErr(result.getMessage(), true);
            }
        }
    };

    IabHelper.OnConsumeMultiFinishedListener _consumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            UjLog.LogInfo(results.size() + " purchase consume finish");
        }
    };

    public void doConsumeAsync() {
        // Only the purchase awaiting verification is consumed; with none waiting the call does
        // nothing.
        if (_waitingVerifyPurchase != null) {
            UjLog.LogInfo("consume item...");
            _helper.consumeAsync(_waitingVerifyPurchase, _consumeFinishedListener);
        }
    }

    /**
     * The signature and original JSON are sent with command 11. While a purchase is already
     * waiting the call is ignored, and the given purchase is not queued.
     */
    public void doPurchaseVerify(Purchase purchase) {
        if (_waitingVerifyPurchase == null) {
            UjLog.LogInfo("start purchase verify");
            _waitingVerifyPurchase = purchase;
            NetMgr.Instance().TransmitCmd(NetworkDefine.AgentID.MarsAgent, 11,
                    new String[] {purchase.getSignature(), purchase.getOriginalJson()});
        }
    }

    public void SendRSAKeyNotMatchEvent(){
        SendMessage(GooglePlatform.GOOGLE_PLATFORM_GOOGLE_RSA_KEY_NOT_MATCH, new String[]{"0"});
    }
}
