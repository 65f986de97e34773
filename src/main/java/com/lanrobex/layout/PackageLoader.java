package com.lanrobex.layout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a session's input as a package. Only zip packages (the Office Open XML formats) can be
 * extracted; any other readable file gives an extractor that is not ready, whose extraction then
 * fails.
 */
public final class PackageLoader {

    /** The local file header signature a zip package starts with. */
    private static byte[] zipSignature;

    private PackageLoader() {
    }

    public static synchronized void init() {
        if (zipSignature == null) {
            zipSignature = new byte[] { 'P', 'K', 3, 4 };
        }
    }

    /**
     * Fails when the file cannot be read at all.
     */
    public static ArchiveExtractor load(FileSource source) throws IOException {
        if (!source.getFile().isFile() || !source.getFile().canRead()) {
            throw new IOException("cannot read " + source.getFile());
        }
        byte[] head = new byte[4];
        int read = 0;
        InputStream in = source.open();
        try {
            while (read < head.length) {
                int n = in.read(head, read, head.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        boolean zip = zipSignature != null && read == head.length;
        for (int i = 0; zip && i < head.length; i++) {
            zip = head[i] == zipSignature[i];
        }
        return new ArchiveExtractor(source, zip);
    }
}
