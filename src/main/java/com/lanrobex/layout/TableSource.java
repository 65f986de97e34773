package com.lanrobex.layout;

/**
 * The lists of a document to be written as list tables: one property map per list, and the
 * streams they are written to.
 */
public interface TableSource {

    int size();

    PropertyMap get(int index);

    StreamSet getStreams();
}
