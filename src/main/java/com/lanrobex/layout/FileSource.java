/*
 * Wraps the session's input file: length reads the size from the file system, and each open call
 * returns a new FileInputStream that the caller must close.
 */
package com.lanrobex.layout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The input file of a session.
 */
public final class FileSource {

    private final File file;

    public FileSource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public long length() {
        return file.length();
    }

    public InputStream open() throws IOException {
        return new FileInputStream(file);
    }
}
