package com.lanrobex.layout;

import java.util.List;

/** Finding lines by vertical position. */
public final class LineSearch {

    private LineSearch() {
    }

    public static final class BinarySearch {

        private BinarySearch() {
        }

        /**
         * The index of the last line starting at or above y; 0 above the first line, -1 for no
         * lines.
         */
        public static int find(int y, List<LineBox> lines) {
            int low = 0;
            int high = lines.size() - 1;
            int found = lines.isEmpty() ? -1 : 0;
            while (low <= high) {
                int mid = (low + high) >>> 1;
                if (lines.get(mid).y <= y) {
                    found = mid;
                    low = mid + 1;
                } else {
                    high = mid - 1;
                }
            }
            return found;
        }
    }
}
