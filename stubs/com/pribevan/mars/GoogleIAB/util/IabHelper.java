/*
 * Stand-in for Google Play in-app billing (the billing service behind the IabHelper util classes).
 * No billing service can be had here: setup succeeds, a purchase flow answers unpaid (the user
 * cancelled), and nothing is owned. Only a test's own call to SetPurchase makes the next purchase
 * flow pay with that purchase, which is then owned until it is consumed.
 */
package com.pribevan.mars.GoogleIAB.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public static final int IABHELPER_USER_CANCELLED = -1005;

    private static Purchase _nextPurchase = null;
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

    public IabHelper(Context ctx, String base64PublicKey) {
    }

    /** Test hook: the next purchase flow pays with this purchase. */
    public static synchronized void SetPurchase(Purchase purchase) {
        _nextPurchase = purchase;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
    }

    public void dispose() {
        _purchaseListener = null;
    }

    /** Opens the stand-in billing screen, whose result comes back to act's onActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        _requestCode = requestCode;
        _purchaseListener = listener;
        act.startActivityForResult(new Intent(act, PurchaseActivity.class), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != _requestCode || _purchaseListener == null)
            return false;

        OnIabPurchaseFinishedListener listener = _purchaseListener;
        _purchaseListener = null;
        Purchase purchase;
        synchronized (IabHelper.class) {
            purchase = _nextPurchase;
            _nextPurchase = null;
            if (purchase != null)
                _owned.add(purchase);
        }
        if (purchase == null)
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled: unpaid."), null);
        else
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        queryInventoryAsync(false, null, listener);
    }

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

    /** The stand-in billing screen: it closes at once, unpaid. */
    public static class PurchaseActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
