/*
 * Keeps character positions alongside table break descriptors, using the record list base for
 * storage and lookup. Entries are six bytes each: readEntry builds a descriptor from the stream,
 * and writeEntry writes it back in the same field order.
 */
package com.lanrobex.layout;

import java.io.IOException;

/**
 * TBKD list.
 */
public final class TableBreakList extends ListRecord {
    @Override
    protected final int writeEntry(final OutputStreamWriter str, final Object entry) throws IOException {
        final TableBreakDescriptor descriptor = (TableBreakDescriptor) entry;
        str.write(descriptor.textboxIndex);
        str.write(descriptor.dcpDependency);
        str.write(descriptor.flags);
        // Returns 6 for three 16-bit values, the same figure as getEntrySize.
        return 6;
    }

    @Override
    protected final Object readEntry(final StreamReader stream) throws IOException {
        return new TableBreakDescriptor(stream);
    }

    public TableBreakList() {
    }

    public final int addEntry(final int charPosition, final TableBreakDescriptor descriptor) {
        // Positions and items grow together here; the returned value is the new item's index in
        // items.
        positions.add(charPosition);
        items.add(descriptor);
        return items.size() - 1;
    }

    public final void addCharPosition(final int charPosition) {
        // Adds a position without an item, so positions can run ahead of items.
        positions.add(charPosition);
    }

    public final boolean isEmpty() {
        // Counts items only; positions added by addCharPosition do not make the list non-empty.
        return items.isEmpty();
    }

    public TableBreakList(final StreamReader source, final int size) throws IOException {
        super(source, size);
    }

    @Override
    public final int getEntrySize() {
        return 6;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        // Stops before the last position, so an empty position list yields an empty string.
        for (int i = 0; i < positions.size() - 1; i++) {
            final int position = positions.get(i);
            sb.append("CP: ").append(position);
            final TableBreakDescriptor descriptor = (TableBreakDescriptor) findByIndex(position);
            if (descriptor != null) {
                sb.append("TBKD: ").append(descriptor.toString()).append("\n");
            }
        }
        return sb.toString();
    }
}
