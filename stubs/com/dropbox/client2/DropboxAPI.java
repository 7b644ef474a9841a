// Local stand-in for the Dropbox SDK API class; not the real Dropbox SDK.
package com.dropbox.client2;

import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores "uploaded" files in a local folder standing for the account: the system property
 * dropbox.standin.dir, default {@code <java.io.tmpdir>/dropbox-standin}.
 */
public class DropboxAPI {

    private final Session session;

    public DropboxAPI(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Copies {@code length} bytes from {@code in} to {@code <root>/<path>}. Fails when the
     * session is not linked or the bytes cannot be written.
     */
    public File putFile(String path, InputStream in, long length, String parentRev, Object listener)
            throws DropboxException {
        if (session.getAccessTokenPair() == null) {
            throw new DropboxException("Session is not linked", null);
        }
        File root = new File(System.getProperty("dropbox.standin.dir",
                new File(System.getProperty("java.io.tmpdir"), "dropbox-standin").getPath()));
        File target = new File(root, path);
        try {
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                long remaining = length;
                while (remaining > 0) {
                    int n = in.read(buf, 0, (int) Math.min(buf.length, remaining));
                    if (n < 0) {
                        throw new IOException("Stream ended " + remaining + " bytes short");
                    }
                    out.write(buf, 0, n);
                    remaining -= n;
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new DropboxException("Upload of " + path + " failed", e);
        }
        return target;
    }
}
