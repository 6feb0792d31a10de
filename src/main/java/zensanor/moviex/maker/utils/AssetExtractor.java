/*
 * Copies the whole stream, in 8 KB chunks, into the file at path, creating the file or truncating
 * an existing one.
 */
package zensanor.moviex.maker.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an asset stream to a file path.
 */
public class AssetExtractor {
    private final InputStream in;
    private final String path;

    public AssetExtractor(InputStream in, String path) {
        this.in = in;
        this.path = path;
    }

    public void extract() throws IOException {
        OutputStream out = new FileOutputStream(path);
        try {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } finally {
            // Both streams are closed whether the copy finishes or throws, so one extractor is
            // good for a single extract call.
            in.close();
            out.close();
        }
    }
}
