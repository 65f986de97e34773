package com.lanrobex.layout;

import java.util.List;

/**
 * Where a chart title's text comes from: its items, the first of which is the text.
 */
public final class TitleSource<T> {

    private final List<T> items;

    public TitleSource(List<T> items) {
        this.items = items;
    }

    public List<T> getItems() {
        return items;
    }
}
