package com.lanrobex.layout;

/** Where the span a factory hands back starts in the text being built. */
public final class SpanContext {
    public int start;
}
