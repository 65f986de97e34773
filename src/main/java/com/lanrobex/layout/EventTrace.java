/*
 * Sends the session's trace messages, with an optional throwable, to a java.util.logging logger at
 * FINE level, so they appear only when that level is enabled.
 */
package com.lanrobex.layout;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Trace output of the session's steps.
 */
public final class EventTrace {

    private static final Logger LOG = Logger.getLogger("com.lanrobex.session");

    private EventTrace() {
    }

    public static void log(String message) {
        LOG.fine(message);
    }

    public static void log(String message, Throwable t) {
        LOG.log(Level.FINE, message, t);
    }
}
