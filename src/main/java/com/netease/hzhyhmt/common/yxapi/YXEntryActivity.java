/*
 * Declares a class in this package that inherits all of YXEntry's behavior unchanged.
 */
package com.netease.hzhyhmt.common.yxapi;

import com.netease.ntsharesdk.platform.YXEntry;

public class YXEntryActivity extends YXEntry {
}
