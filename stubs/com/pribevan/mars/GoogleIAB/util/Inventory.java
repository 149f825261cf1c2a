/*
 * Stand-in for Google Play in-app billing: the purchases owned (see IabHelper).
 */
package com.pribevan.mars.GoogleIAB.util;

import java.util.List;

public class Inventory {
    private final List<Purchase> mPurchases;

    Inventory(List<Purchase> purchases) {
        mPurchases = purchases;
    }

    public List<Purchase> getAllPurchases() { return mPurchases; }
}
