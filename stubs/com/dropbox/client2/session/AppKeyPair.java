// Local stand-in for the Dropbox SDK token type; not the real Dropbox SDK.
package com.dropbox.client2.session;

/** The app's key and secret. The stand-in keeps them but never checks them. */
public class AppKeyPair extends TokenPair {

    public AppKeyPair(String key, String secret) {
        super(key, secret);
    }
}
