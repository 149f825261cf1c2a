/*
 * Declares a class in this package that inherits all of WBShareResponse's behavior unchanged.
 */
package com.netease.hzhyhmt.common.wbapi;

import com.netease.ntsharesdk.platform.WBShareResponse;

public class WBShareActivity extends WBShareResponse {
}
