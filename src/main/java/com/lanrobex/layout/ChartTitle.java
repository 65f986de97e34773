/*
 * Holds a chart title's layout, style, format, data source and fallback text, and resolves the
 * title string to show: source text first, then fallbackTitle, then a default string.
 */
package com.lanrobex.layout;

import java.io.Serializable;

import javax.annotation.Nonnull;

public final class ChartTitle {

    public TitleLayout titleLayout;

    public TitleStyle titleStyle;

    public TitleFormat titleFormat;

    public TitleSource<Serializable> titleSource;

    public String fallbackTitle;

    @Nonnull
    public final String getTitleText() {
        if (titleSource != null) {
            try {
                // Any exception here, such as an empty list or a first item of another type, is
                // printed and the default string is returned without trying fallbackTitle.
                return ((ChartTitleText)titleSource.getItems().get(0)).getText();
            } catch (Exception e) {
                e.printStackTrace();
                return "图表标题";
            }
        }
        if(fallbackTitle != null) {
            return fallbackTitle;
        }
        return "图表标题";
    }

    public final static class ChartTitleBuilder {
        public TitleLayout titleLayout;

        public TitleStyle titleStyle;

        public TitleFormat titleFormat;

        public TitleSource<Serializable> titleSource;

        public String fallbackTitle;
    }
}
