/*
 * Two ways into the package are used: hasEntry opens it as a ZipFile for a single lookup, while
 * extract streams it through a byte-counting filter so progress measures raw package bytes against
 * source.length(). The listener must be set before extract, which calls it unguarded; after
 * onExtractStarted it gets progress, then cancelled or an exception, and onExtractFinished in
 * every outcome. The cancelled flag is volatile because another thread sets it during extraction.
 */
package com.lanrobex.layout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Extracts the entries of a zip package into temporary files of the session and records them in
 * the context's helper for the converter. Progress follows the bytes of the package read, 0..10000.
 */
public final class ArchiveExtractor {

    private static final int CHUNK = 8192;

    /** Set by the session to stop extraction at the next chunk. */
    public volatile boolean cancelled;

    private final FileSource source;
    private final boolean ready;
    private ProgressCallback listener;

    ArchiveExtractor(FileSource source, boolean ready) {
        this.source = source;
        this.ready = ready;
    }

    public void setListener(ProgressCallback listener) {
        this.listener = listener;
    }

    /** Whether the input is a package whose entries can be listed and extracted. */
    public boolean isReady() {
        return ready;
    }

    public boolean hasEntry(String name) throws IOException {
        ZipFile zip = new ZipFile(source.getFile());
        try {
            return zip.getEntry(name) != null;
        } finally {
            zip.close();
        }
    }

    public Converter createConverter() {
        return new Converter();
    }

    public void extract(DocumentContext context, DocumentWriter2 writer) {
        listener.onExtractStarted();
        try {
            if (!ready) {
                throw new IOException("not a package: " + source.getFile().getName());
            }
            // At least 1 so an empty or unknown-length source cannot divide by zero in the
            // progress formula.
            long total = Math.max(1L, source.length());
            CountingInputStream counter = new CountingInputStream(source.open());
            ZipInputStream in = new ZipInputStream(counter);
            try {
                byte[] buffer = new byte[CHUNK];
                int entries = 0;
                ZipEntry entry;
                // Cancellation is checked before each entry and again before each chunk, so a stop
                // takes effect within one buffer read.
                while (!cancelled && (entry = in.getNextEntry()) != null) {
                    // Directories get no temporary file and do not count toward the entry total.
                    if (entry.isDirectory()) {
                        continue;
                    }
                    File file = context.getFiles().createTempFile("entry");
                    OutputStream out = new FileOutputStream(file);
                    try {
                        int n;
                        while (!cancelled && (n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            // Progress is scaled to 0..10000: 4096 of 16384 bytes read gives
                            // 4096*10000/16384 = 2500; the min keeps it in range if more bytes are
                            // read than length reported.
                            listener.onExtractProgress((int) Math.min(10000L, counter.count * 10000L / total));
                        }
                    } finally {
                        out.close();
                    }
                    context.getHelper().putEntry(entry.getName(), file);
                    entries++;
                }
                // A package holding only directories, or nothing, fails unless the run was
                // cancelled.
                if (!cancelled && entries == 0) {
                    throw new IOException("no entries in " + source.getFile().getName());
                }
            } finally {
                in.close();
            }
            if (cancelled) {
                listener.onExtractCancelled();
            } else {
                listener.onExtractProgress(10000);
            }
        } catch (Exception e) {
            listener.onExtractException(e);
        } finally {
            listener.onExtractFinished();
        }
    }

    private static final class CountingInputStream extends java.io.FilterInputStream {
        long count;

        CountingInputStream(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            int b = super.read();
            if (b >= 0) {
                count++;
            }
            return b;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // The -1 returned at end of stream is not added to the count.
            int n = super.read(b, off, len);
            if (n > 0) {
                count += n;
            }
            return n;
        }
    }
}
