/*
 * Stand-in for Google Play in-app billing (the billing service behind the IabHelper util classes).
 * No billing service can be had here: setup succeeds, and the stand-in Google Play screen answers
 * unpaid (the user cancelled), so nothing is owned. Only a test's own call to SetPaid makes the
 * next purchase flow pay: that screen then signs the purchase data with the key given (the
 * private half of the app's public key, which Google Play holds), and the purchase is owned until
 * it is consumed.
 */
package com.pribevan.mars.GoogleIAB.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class IabHelper {
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static PrivateKey _signingKey = null;
    private static final List<Purchase> _owned = new ArrayList<Purchase>();

    private int _requestCode = -1;
    private OnIabPurchaseFinishedListener _purchaseListener = null;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    /**
     * The key is ignored; Google's IabHelper keeps it to check each purchase's signature.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Test hook: the next purchase flow pays, its data signed with this key. */
    public static synchronized void SetPaid(PrivateKey signingKey) {
        _signingKey = signingKey;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void dispose() {
        _purchaseListener = null;
    }

    /** Opens the stand-in Google Play screen, whose result comes back to act's onActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        _requestCode = requestCode;
        _purchaseListener = listener;
        act.startActivityForResult(new Intent(act, PurchaseActivity.class).putExtra("sku", sku).putExtra("payload", extraData), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != _requestCode || _purchaseListener == null)
            return false;

        OnIabPurchaseFinishedListener listener = _purchaseListener;
        _purchaseListener = null;
        // Null data and every result code but OK count as cancelled, and no signature is checked;
        // Google's IabHelper reports these with their own errors.
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled: unpaid."), null);
            return true;
        }
        Purchase purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
        synchronized (IabHelper.class) {
            _owned.add(purchase);
        }
        listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /**
     * Answers at once on the caller's thread, unlike Google's IabHelper, which queries on a
     * background thread.
     */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener) {
        List<Purchase> owned;
        synchronized (IabHelper.class) {
            owned = new ArrayList<Purchase>(_owned);
        }
        listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), new Inventory(owned));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean owned;
        synchronized (IabHelper.class) {
            owned = _owned.remove(purchase);
        }
        listener.onConsumeFinished(purchase, owned ? new IabResult(0, "Successful consume.") : new IabResult(8, "Item not owned."));
    }

    /** The stand-in Google Play screen: unpaid it closes cancelled; paid it gives the signed purchase data. */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PrivateKey key;
            synchronized (IabHelper.class) {
                key = _signingKey;
                _signingKey = null;
            }
            setResult(RESULT_CANCELED);
            if (key != null) {
                try {
                    String data = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", getPackageName())
                            .put("productId", getIntent().getStringExtra("sku")).put("purchaseTime", System.currentTimeMillis())
                            .put("purchaseState", 0).put("developerPayload", getIntent().getStringExtra("payload"))
                            .put("purchaseToken", UUID.randomUUID().toString()).toString();
                    Signature signer = Signature.getInstance("SHA1withRSA");
                    signer.initSign(key);
                    signer.update(data.getBytes(StandardCharsets.UTF_8));
                    setResult(RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", data)
                            .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP)));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            finish();
        }
    }
}
