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

		/**
		 * A new list id starts from the paragraph's counters, with the level pre-decremented, so
		 * the first increment yields the paragraph's own value.
		 */
		public final void increment(ParagraphProperties p) {
			final int listId = p.getListId();
			int level = p.getListLevel();
			int[] l;
			if (counts.containsKey(listId)) {
				l = counts.get(listId);
			} else {
				l = new int[Metrics.levels.length];
				System.arraycopy(p.getListCounters(), 0, l, 0,
						level + 1);
				l[level] = l[level] - 1;
				counts.put(listId, l);
			}
			// Entering a level resets all deeper levels to zero.
			for (int i = level + 1; i < l.length; i++) {
				l[i] = 0;
			}
			l[level] = l[level] + 1;
		}
	}
}
