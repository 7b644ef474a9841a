// Local stand-in for the Dropbox SDK Android session; not the real Dropbox SDK.
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

/**
 * Session with a simulated sign-in: startAuthentication approves at once (no screen, no network),
 * and finishAuthentication turns that approval into a new access token.
 */
public class AndroidAuthSession extends Session {

    private boolean approvalPending;

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
        this(appKeyPair, accessType, null);
    }

    public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType, AccessTokenPair accessTokenPair) {
        this.accessTokenPair = accessTokenPair;
    }

    public void startAuthentication(Context context) {
        approvalPending = true;
    }

    public boolean authenticationSuccessful() {
        return approvalPending;
    }

    public void finishAuthentication() {
        if (!approvalPending) {
            throw new IllegalStateException("No authentication is pending");
        }
        accessTokenPair = new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        approvalPending = false;
    }
}
