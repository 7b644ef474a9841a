// Local stand-in for the Dropbox SDK token type; not the real Dropbox SDK.
package com.dropbox.client2.session;

/** A key/secret pair. */
public class TokenPair {

    public final String key;
    public final String secret;

    public TokenPair(String key, String secret) {
        this.key = key;
        this.secret = secret;
    }

}
