package com.lanrobex.layout;

/** The dash pattern of a line. */
public enum DashStyle {
    SOLID, SYS_DASH, SYS_DOT, SYS_DASH_DOT, SYS_DASH_DOT_DOT, DOT, DASH, LONG_DASH, DASH_DOT,
    LONG_DASH_DOT, LONG_DASH_DOT_DOT
}
