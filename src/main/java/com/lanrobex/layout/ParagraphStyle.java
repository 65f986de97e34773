package com.lanrobex.layout;

/**
 * A paragraph style: paragraph and run properties and the style of the next paragraph.
 */
public class ParagraphStyle extends PropertyContext {

    private int nextStyle = -1;

    @Override
    public int getType() {
        return 0;
    }

    public final int getNextStyle() {
        return nextStyle;
    }

    /** Sets the style of the next paragraph (the next reference of the style's header). */
    public final void setBaseIndex(int index) {
        this.nextStyle = index;
    }
}
