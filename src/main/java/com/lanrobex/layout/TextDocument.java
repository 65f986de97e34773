/*
 * Keeps a text store in memory. Text lives in a StringBuilder. Property runs are kept per type and
 * level in a TreeMap keyed by run start: append adds level-0 character runs, and setProperties
 * adds paragraph and table runs. Each lookup takes the run starting at or before a position and
 * accepts it only if the position is before that run's end. maxLevel records the deepest table
 * level, which bounds the search in lengthAt. Spans are kept in a list sorted by start and
 * filtered by linear scans.
 */
package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

/**
 * A text store kept in memory: the text, character runs appended with it, runs of paragraph and
 * table properties set over ranges, and spans.
 */
public class TextDocument implements TextStore {

    /**
     * One property run over the half-open range [start, end).
     */
    private static final class Run {
        final int start;
        final int end;
        final CharacterProperties properties;

        Run(int start, int end, CharacterProperties properties) {
            this.start = start;
            this.end = end;
            this.properties = properties;
        }
    }

    private final StringBuilder text = new StringBuilder();
    /** Runs by type and level, each by start. */
    private final Map<String, TreeMap<Integer, Run>> runs = new HashMap<String, TreeMap<Integer, Run>>();
    /**
     * Re-sorted by start after every add, so scans see spans in start order.
     */
    private final List<Span> spans = new ArrayList<Span>();
    /**
     * The highest level ever given table properties; 0 when none have been set.
     */
    private int maxLevel;

    /** Appends text as one character run with the given properties (null: none). */
    public void append(CharSequence chars, CharacterProperties properties) {
        int start = text.length();
        text.append(chars);
        // An empty append records no run, so no zero-length run is stored at that start.
        if (chars.length() > 0) {
            put(PropertyType.characterProperties, 0, start, text.length(), properties);
        }
    }

    /**
     * Sets the properties of a paragraph (level 0) or of a table, row or cell at its nesting
     * level over [start, end); runs of the same type and level must not overlap.
     */
    public void setProperties(PropertyType type, int level, int start, int end,
            CharacterProperties properties) {
        put(type, level, start, end, properties);
        // Only table properties raise maxLevel, so paragraph levels never widen the lengthAt
        // search.
        if (type == PropertyType.tableProperties) {
            maxLevel = Math.max(maxLevel, level);
        }
    }

    public void addSpan(int start, int end, Object value) {
        spans.add(new Span(start, end, value));
        // Collections.sort is stable, so spans with equal starts keep the order they were added
        // in.
        Collections.sort(spans, (a, b) -> a.start - b.start);
    }

    private void put(PropertyType type, int level, int start, int end, CharacterProperties p) {
        // Runs are grouped by the type's name with the level appended, so each type and level has
        // its own map.
        String key = type.name() + level;
        TreeMap<Integer, Run> list = runs.get(key);
        if (list == null) {
            list = new TreeMap<Integer, Run>();
            runs.put(key, list);
        }
        // A run with the same start replaces the earlier one; overlaps are not checked.
        list.put(start, new Run(start, end, p));
    }

    private Run find(int position, int level, PropertyType type) {
        TreeMap<Integer, Run> list = runs.get(type.name() + level);
        if (list == null) {
            return null;
        }
        // Runs [0,5) and [8,12) with position 6: the floor run is [0,5), and 6 is not below 5, so
        // the result is null.
        Map.Entry<Integer, Run> e = list.floorEntry(position);
        return e != null && position < e.getValue().end ? e.getValue() : null;
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public int getLength() {
        return text.length();
    }

    @Override
    public CharSequence getText(int start, int length) {
        return text.subSequence(start, start + length);
    }

    @Override
    public CharSequence substring(int start, int length) {
        return getText(start, length);
    }

    @Override
    public int lengthAt(int position) {
        // Returns the deepest level from 1 to maxLevel that has a table run covering the position,
        // or 0 outside all tables.
        int level = 0;
        for (int l = 1; l <= maxLevel; l++) {
            if (find(position, l, PropertyType.tableProperties) != null) {
                level = l;
            }
        }
        return level;
    }

    @Override
    public int runLength(int position, PropertyType type) {
        return runLength(position, 0, type);
    }

    /**
     * Outside any run of the type, the text up to the next run (or the end) counts as one run.
     */
    @Override
    public int runLength(int position, int level, PropertyType type) {
        Run run = find(position, level, type);
        if (run != null) {
            // Inside a run: the distance to its end, so run [3,10) at position 5 gives 5.
            return run.end - position;
        }
        TreeMap<Integer, Run> list = runs.get(type.name() + level);
        // Outside any run: the distance to the next run's start, or to the text's end. Runs [0,5)
        // and [8,12) at position 6 give 8 - 6 = 2.
        Integer next = list == null ? null : list.higherKey(position);
        return (next == null ? text.length() : next) - position;
    }

    @Override
    public CharacterProperties valueAt(int position, int level, PropertyType type) {
        // Character runs are always looked up at level 0, whatever level is passed.
        Run run = find(position, type == PropertyType.characterProperties ? 0 : level, type);
        return run == null ? null : run.properties;
    }

    @Override
    public int spanLength(int position) {
        return runLength(position, 0, PropertyType.characterProperties);
    }

    @Override
    public Iterator<Span> markersAt(int position) {
        List<Span> found = new ArrayList<Span>();
        for (Span span : spans) {
            // Only spans starting exactly at the position count; spans covering it from earlier
            // are left out.
            if (span.start == position) {
                found.add(span);
            }
        }
        return found.iterator();
    }

    @Override
    public SpanIterator getSpans(int start, int end) {
        // A snapshot of the matching spans taken now; it is already in start order because the
        // list is kept sorted.
        final List<Span> found = new ArrayList<Span>();
        for (Span span : spans) {
            // A half-open overlap test: span [2,5) does not overlap [5,9), because its end 5 is
            // not above 5.
            if (span.start < end && span.end > start) {
                found.add(span);
            }
        }
        return new SpanIterator() {
            int index;

            @Override
            public boolean hasNext() {
                return index < found.size();
            }

            @Override
            public Span next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return found.get(index++);
            }

            @Override
            public int peekNextPosition() {
                // Once every span has been returned, this throws an index error from the list.
                return found.get(index).start;
            }
        };
    }

    @Override
    public KeyIterator<PropertyKey> keys(int offset) {
        CharacterProperties p = valueAt(offset, 0, PropertyType.characterProperties);
        // Without a PropertySet at the offset, including when there is no run there, the iterator
        // yields no keys.
        final Iterator<Integer> ids = p instanceof PropertySet
                ? ((PropertySet) p).keySet().iterator()
                : Collections.<Integer>emptyList().iterator();
        return new KeyIterator<PropertyKey>() {
            @Override
            public boolean hasNext() {
                return ids.hasNext();
            }

            @Override
            public PropertyKey next() {
                return new PropertyKey(ids.next());
            }
        };
    }

    @Override
    public Attributes.Attribute<?> valueOf(PropertyKey key, int offset) {
        CharacterProperties p = valueAt(offset, 0, PropertyType.characterProperties);
        ValueBase value = p instanceof PropertySet ? ((PropertySet) p).get(key.id) : null;
        // An attribute is returned even when no PropertySet is found, carrying a null value.
        return new Attributes.Attribute<ValueBase>(key, value);
    }
}
