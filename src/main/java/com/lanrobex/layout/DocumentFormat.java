package com.lanrobex.layout;

/**
 * The format of a binary document: the Word version that wrote it.
 */
public final class DocumentFormat {

    /** The versions the file information block tells apart. */
    public enum Version {
        word97, word2000, word2002, word2003, word2007
    }

    private final Version version;

    public DocumentFormat(Version version) {
        this.version = version;
    }

    public Version getVersion() {
        return version;
    }
}
