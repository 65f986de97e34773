package com.lanrobex.layout;

/** The passes a block lays a paragraph out in. */
public final class LayoutModes {

    private LayoutModes() {
    }

    public enum LayoutState {
        Normal, LayoutPlainText, LayoutFloatable, ReLayoutAll
    }
}
