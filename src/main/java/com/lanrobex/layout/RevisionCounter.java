package com.lanrobex.layout;

/**
 * The next w:id of a revision element; every change writer takes it and advances it, so the ids
 * run in write order.
 */
public class RevisionCounter {

    public static int nextId;

    protected RevisionCounter() {
    }
}
