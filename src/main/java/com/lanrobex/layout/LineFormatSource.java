package com.lanrobex.layout;

/** Something a line format is built from. */
public interface LineFormatSource {
    Line buildLineFormat();
}
