package com.lanrobex.layout;

/**
 * The binary document as its property readers see it: its format, the list its styles are
 * registered in, and the maps from the numbers stored in the document's property lists (style,
 * list and font numbers) to the indexes of the document's own lists, each -1 for one it does not
 * have. The reader of the whole document implements it.
 */
public interface DocumentStream {

    /** The document's style list. */
    interface StyleRegistry {
        /** Adds the style; returns its index. */
        int register(StyleBase style);
    }

    DocumentFormat getFormat();

    StyleRegistry getStyleRegistry();

    /** The style index of a style number. */
    int mapStyle(int styleId);

    /** The list index of a list (format override) number. */
    int lookupStyle(int listId);

    /** The font index of a font number. */
    int resolve(int fontId);

    /** The style index of a style number, as mapStyle. */
    default int resolveAlternate(int styleId) {
        return mapStyle(styleId);
    }
}
