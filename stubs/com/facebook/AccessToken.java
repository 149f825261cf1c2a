/*
 * Stand-in for the Facebook SDK (sign-in and social service, which cannot be had here): only the
 * members Mars calls. A token is what the stand-in Facebook screen gives at sign-in; the
 * current one is kept in memory.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken sCurrent = null;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final long expires;

    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions, long expiresMillis) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.permissions = new HashSet<String>(permissions);
        this.expires = expiresMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    /**
     * Only sets the field; unlike the SDK, no tracker hears of the change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        sCurrent = accessToken;
    }

    public String getToken() { return token; }
    public String getApplicationId() { return applicationId; }
    public String getUserId() { return userId; }
    public Set<String> getPermissions() { return permissions; }
    public boolean isExpired() { return System.currentTimeMillis() >= expires; }
}
