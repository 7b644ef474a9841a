// Local stand-in for the Dropbox SDK exception type; not the real Dropbox SDK.
package com.dropbox.client2.exception;

/** Thrown by the stand-in DropboxAPI when the session is not linked or storing a file fails. */
public class DropboxException extends Exception {

    public DropboxException(String message, Throwable cause) {
        super(message, cause);
    }
}
