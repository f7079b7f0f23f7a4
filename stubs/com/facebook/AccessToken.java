// Stand-in for the Facebook SDK's AccessToken: its permissions and expiry, and the current token.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken current;

    private final Set<String> permissions;
    private final Date expires;

    /**
     * Takes only permissions and expiry; the SDK's constructor also takes the token string,
     * application id and user id.
     */
    public AccessToken(Collection<String> permissions, Date expires) {
        this.permissions = Collections.unmodifiableSet(new HashSet<String>(permissions));
        this.expires = expires;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return !new Date().before(expires);
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Every AccessTokenTracker hears the change. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        if (old == token)
            return;
        current = token;
        AccessTokenTracker.currentTokenChanged(old, token);
    }
}
