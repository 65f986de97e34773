/*
 * Reads each extracted entry file whole and writes it through the writer as a DocumentChunk named
 * after its entry, in the order the input's map returns. setListener must be called before
 * convert, because the start callback runs outside the try. A failure while reading or writing
 * ends the loop and is reported to the listener.
 */
package com.lanrobex.layout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Converts the extracted entries into document chunks, written in entry order through the
 * session's writer. Progress follows the entries done, 0..10000; finished comes last, also after a
 * cancel or an exception.
 */
public final class Converter {

    public interface ConverterListener {

        void onConvertStarted();

        void onConvertProgress(int value);

        void onConvertCancelled();

        void onConvertException(Exception e);

        void onConvertFinished();
    }

    /** Set by the session to stop conversion before the next entry. */
    public volatile boolean cancelled;

    private ConverterListener listener;

    Converter() {
    }

    public void setListener(ConverterListener listener) {
        this.listener = listener;
    }

    public void convert(ConvertInput input, DocumentWriter2 writer) {
        // Outside the try, so a missing listener fails here with no finished callback.
        listener.onConvertStarted();
        try {
            Map<String, File> entries = input.getEntries();
            int done = 0;
            for (Map.Entry<String, File> entry : entries.entrySet()) {
                // Checked only before each entry, so a cancel set during a write lets that entry
                // complete.
                if (cancelled) {
                    break;
                }
                writer.write(new DocumentChunk(entry.getKey(), readAll(entry.getValue())));
                done++;
                // Ten-thousandths as an integer ratio: with 3 entries, progress goes 3333, 6666,
                // 10000. An empty map never enters the loop, so there is no division by zero.
                listener.onConvertProgress(done * 10000 / entries.size());
            }
            // Also true when the flag was set after the last entry was written, so a complete run
            // can still report a cancel.
            if (cancelled) {
                listener.onConvertCancelled();
            }
        } catch (Exception e) {
            listener.onConvertException(e);
        } finally {
            listener.onConvertFinished();
        }
    }

    private static byte[] readAll(File file) throws IOException {
        // Sized from the file's length; the loop below keeps reading because one read may return
        // fewer bytes than asked.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // A negative count means the stream ended before the expected length was read.
                if (n < 0) {
                    throw new IOException("short read: " + file);
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return data;
    }
}
