/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls.
 */
package com.facebook;

public abstract class AccessTokenTracker {
}
