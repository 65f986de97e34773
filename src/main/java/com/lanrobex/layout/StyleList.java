package com.lanrobex.layout;

import java.util.ArrayList;

/**
 * The document's styles; a style's index here is the index the style references use.
 */
public class StyleList extends ArrayList<StyleBase> {

    public final int getCount() {
        return size();
    }

    public final StyleBase getStyle(int index) {
        return get(index);
    }
}
