// Local stand-in for the Dropbox SDK session type; not the real Dropbox SDK.
package com.dropbox.client2.session;

/**
 * Holds the user's access token while linked.
 */
public abstract class Session {

    public enum AccessType { DROPBOX }

    protected AccessTokenPair accessTokenPair;

    /** The current access token, or null when not linked. */
    public AccessTokenPair getAccessTokenPair() {
        return accessTokenPair;
    }

    /** Drops the access token; the session is no longer linked. */
    public void unlink() {
        accessTokenPair = null;
    }
}
