package com.lanrobex.layout;

/**
 * The section change writer's name for the revision id counter; RevisionIds.nextId is
 * RevisionCounter.nextId.
 */
public final class RevisionIds extends RevisionCounter {

    private RevisionIds() {
    }
}
