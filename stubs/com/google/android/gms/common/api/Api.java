/*
 * Stand-in for Google Play services / Play Games (a sign-in service that cannot be had here): only
 * the members Mars calls.
 */
package com.google.android.gms.common.api;

public final class Api {
}
