/*
 * Holds a paragraph's tab stops as a list property and compares two such lists stop by stop.
 */
package com.lanrobex.layout;

import java.util.ArrayList;

/**
 * The tab stops of a paragraph read from a sprm list.
 */
public final class TabStopList extends ValueBase implements ListProperty {

    private final ArrayList<TabStop> stops;

    public TabStopList(ArrayList<TabStop> stops) {
        // Keeps the caller's list itself, not a copy, so later changes to that list change this
        // property.
        this.stops = stops;
    }

    @Override
    public int size() {
        return stops.size();
    }

    @Override
    public Object get(int index) {
        return stops.get(index);
    }

    @Override
    public boolean sameAs(ValueBase other) {
        // Another value type or a different stop count is never the same; otherwise every pair at
        // the same index must match under TabStop.sameAs.
        if (!(other instanceof TabStopList) || ((TabStopList) other).stops.size() != stops.size()) {
            return false;
        }
        for (int i = 0; i < stops.size(); i++) {
            if (!stops.get(i).sameAs(((TabStopList) other).stops.get(i))) {
                return false;
            }
        }
        return true;
    }
}
