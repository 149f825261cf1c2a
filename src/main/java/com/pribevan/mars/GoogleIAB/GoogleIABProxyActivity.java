package com.pribevan.mars.GoogleIAB;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pribevan.mars.core.common.utils.UjLog;
import com.pribevan.mars.core.common.utils.WaitProgress;

/**
 * Transparent activity that runs one purchase flow: the extras "sku" and "token" (the UJ order id,
 * passed as the purchase's payload) start it, the billing result comes back through
 * onActivityResult to GoogleIABPlugin, and the activity closes.
 */
public class GoogleIABProxyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UjLog.LogInfo("GoogleIABProxyActivity onCreate");

        // The billing screen takes over from here, so the spinner shown by DoPurchase goes.
        WaitProgress.Instance().DismissProgress();

        String sku = getIntent().getStringExtra("sku");
        String token = getIntent().getStringExtra("token");
        // This activity is passed so that the billing result comes back to its own
        // onActivityResult.
        GoogleIABPlugin.Instance().launchPurchaseFlow(this, sku, token);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UjLog.LogInfo("GoogleIABProxyActivity onActivityResult");
        // Results the plugin does not claim go to the default handling; the activity closes either
        // way, so each launch runs one purchase.
        if (!GoogleIABPlugin.Instance().handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);

        finish();
    }
}
