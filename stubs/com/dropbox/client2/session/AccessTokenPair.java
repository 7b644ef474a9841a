// Local stand-in for the Dropbox SDK token type; not the real Dropbox SDK.
package com.dropbox.client2.session;

/** The user's access token: its presence in a session means the account is linked. */
public class AccessTokenPair extends TokenPair {

    public AccessTokenPair(String key, String secret) {
        super(key, secret);
    }
}
