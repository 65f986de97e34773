/*
 * Holds one fixed title string, set at construction and returned unchanged by getText.
 */
package com.lanrobex.layout;

import java.io.Serializable;

/**
 * A literal title text.
 */
public final class ChartTitleText implements Serializable {

    private final String text;

    public ChartTitleText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
