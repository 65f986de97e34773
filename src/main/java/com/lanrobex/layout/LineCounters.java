/*
 * Keeps list numbering per list id: on first use a list is seeded from the paragraph's counters up
 * to its level, with its own level one lower, and each increment zeroes deeper levels and advances
 * the current one.
 */
package com.lanrobex.layout;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder for list numbering counters, keyed by list id.
 */
public final class LineCounters {

	public static final class Counter {
		public final Map<Integer, int[]> counts;

		public Counter() {
			counts = new HashMap<Integer, int[]>();
		}

		public final void clear() {
			counts.clear();
		}

		public final void increment(ParagraphProperties p) {
			final int listId = p.getListId();
			int level = p.getListLevel();
			int[] levelCounts;
			if (counts.containsKey(listId)) {
				levelCounts = counts.get(listId);
			} else {
				levelCounts = new int[Metrics.levels.length];
				System.arraycopy(p.getListCounters(), 0, levelCounts, 0,
						level + 1);
				// A seeded value of 3 becomes 2 here, so the first increment shows 3.
				levelCounts[level] = levelCounts[level] - 1;
				counts.put(listId, levelCounts);
			}
			for (int i = level + 1; i < levelCounts.length; i++) {
				levelCounts[i] = 0;
			}
			levelCounts[level] = levelCounts[level] + 1;
		}
	}
}
