/*
 * Declares a class in this package that inherits all of WXEntry's behavior unchanged.
 */
package com.netease.hzhyhmt.common.wxapi;

import com.netease.ntsharesdk.platform.WXEntry;

public class WXEntryActivity extends WXEntry {
}
