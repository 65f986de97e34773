package com.lanrobex.layout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What one document session works on: the input file, the caller's strings, the temporary files
 * the session makes, the entries extraction has put out for the converter, and the monitor the
 * conversion thread waits on until extraction has finished.
 */
public class DocumentContext {

    /** The caller's message strings by id. */
    public interface Strings {
        String getString(int id);
    }

    /** Temporary files made for the session; the session deletes them when it ends. */
    public static final class TempFiles {
        private final List<File> files = new ArrayList<File>();

        public synchronized File createTempFile(String prefix) throws IOException {
            File file = File.createTempFile(prefix, ".tmp");
            files.add(file);
            return file;
        }

        public synchronized void clearTempFiles() {
            for (File file : files) {
                file.delete();
            }
            files.clear();
        }
    }

    /** The entries extraction has put out, by entry name, in archive order. */
    public static final class Helper {
        private final Map<String, File> entries = new LinkedHashMap<String, File>();

        public synchronized void reset() {
            entries.clear();
        }

        public synchronized void putEntry(String name, File file) {
            entries.put(name, file);
        }

        public synchronized Map<String, File> getEntries() {
            return new LinkedHashMap<String, File>(entries);
        }
    }

    private final File file;
    private final Strings strings;
    private final TempFiles files = new TempFiles();
    private final Helper helper = new Helper();
    private final Object monitor = new Object();

    public DocumentContext(File file, Strings strings) {
        this.file = file;
        this.strings = strings;
    }

    public File getFile() {
        return file;
    }

    public Strings getStrings() {
        return strings;
    }

    public TempFiles getFiles() {
        return files;
    }

    public Helper getHelper() {
        return helper;
    }

    public Object getMonitor() {
        return monitor;
    }
}
