package com.lanrobex.layout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes converted chunks one after another into an output file of the session and tells its
 * listener of each. reset() closes the output; the next chunk starts a new one.
 */
public final class DocumentWriter2 {

    public interface WriterListener {
        void onAppend(DocumentChunk chunk);
    }

    public WriterListener listener;

    private final DocumentContext context;
    private OutputStream out;

    public DocumentWriter2(DocumentContext context) {
        this.context = context;
    }

    public synchronized void write(DocumentChunk chunk) throws IOException {
        if (out == null) {
            out = new FileOutputStream(context.getFiles().createTempFile("document"));
        }
        out.write(chunk.data);
        if (listener != null) {
            listener.onAppend(chunk);
        }
    }

    public synchronized void reset() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                EventTrace.log("writer close", e);
            }
            out = null;
        }
    }
}
