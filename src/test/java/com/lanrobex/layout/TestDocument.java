/*
 * Gives the readers under test a DocumentStream backed by plain collections. Registered styles
 * append to a shared list, and style ids map through a HashMap the test fills. List and font
 * lookups find nothing.
 */
package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.HashMap;

/** A DocumentStream for the tests: a style list and a style number map given by the test; no lists or fonts. */
class TestDocument implements DocumentStream {

    final ArrayList<StyleBase> styles = new ArrayList<StyleBase>();
    final HashMap<Integer, Integer> styleIds = new HashMap<Integer, Integer>();
    private final DocumentFormat format;

    TestDocument(DocumentFormat.Version version) {
        format = new DocumentFormat(version);
    }

    @Override
    public DocumentFormat getFormat() {
        return format;
    }

    @Override
    public StyleRegistry getStyleRegistry() {
        // Each call makes a new registry, but every registry appends to the same styles list and
        // returns the new style's index, so the first style registered gets 0.
        return new StyleRegistry() {
            @Override
            public int register(StyleBase style) {
                styles.add(style);
                return styles.size() - 1;
            }
        };
    }

    private static int lookup(HashMap<Integer, Integer> map, int id) {
        Integer index = map.get(id);
        // Unmapped ids give -1.
        return index == null ? -1 : index;
    }

    @Override
    public int mapStyle(int styleId) {
        return lookup(styleIds, styleId);
    }

    @Override
    public int lookupStyle(int listId) {
        return -1;
    }

    @Override
    public int resolve(int fontId) {
        return -1;
    }
}
