/*
 * Holds character positions with textbox entries in the record list base, each entry 22 bytes.
 * readEntry builds a TextboxEntry from the stream, and writeEntry writes its six fields back and
 * reports 22, matching getEntrySize. toString labels each position and prints only the reuse
 * fields for the final entry.
 */
package com.lanrobex.layout;

import java.io.IOException;

/**
 * Textbox break list.
 */
public final class TextboxList extends ListRecord {

    @Override
    protected final int writeEntry(final OutputStreamWriter str, final Object entry) throws IOException {
        final TextboxEntry item = (TextboxEntry) entry;
        // The fields go out in this fixed order, which the TextboxEntry read path must follow for
        // a round trip.
        str.write(item.nextReuse);
        str.write(item.reusableCount);
        str.write(item.reserved);
        str.write(item.localId);
        str.write(item.undoId);
        str.write(item.padding);
        return 22;
    }

    @Override
    protected final Object readEntry(final StreamReader source)
            throws IOException {
        return new TextboxEntry(source);
    }

    public TextboxList() {
    }

    public final int addEntry(final int charPosition, final TextboxEntry entry) {
        // Returns the index of the appended entry; addCharPosition adds a position alone.
        positions.add(charPosition);
        items.add(entry);
        return items.size() - 1;
    }

    public final void addCharPosition(final int charPosition) {
        positions.add(charPosition);
    }

    public final boolean isEmpty() {
        // True when no entries exist, even if positions were added.
        return items.isEmpty();
    }

    public TextboxList(final StreamReader source, final int length)
            throws IOException {
        super(source, length);
    }

    @Override
    public final int getEntrySize() {
        // Evaluates to 22, the same count writeEntry returns.
        return 2 * (8 + 3);
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();

        // Walks every position except the last, which carries no entry; an empty list skips
        // this loop.
        for (int i = 0; i < positions.size() - 1; i++) {
            final int key = positions.get(i);
            sb.append("CP: ").append(key);
            final TextboxEntry entry = (TextboxEntry) findByIndex(key);
            if (entry != null) {

                // Index size - 2 is the last one visited. E.g. with three positions i runs 0 and
                // 1, and the entry at 1 gets the short reuse-only form.
                if (i == positions.size() - 2) {
                    sb.append(" TXBX: ");
                    StringBuffer sb2 = new StringBuffer();
                    sb2.append("fReusable: " + "ignored");
                    sb2.append(", iNextReuse: " + entry.nextReuse);
                    sb2.append(", cReusable: " + entry.reusableCount);
                    sb.append(sb2.toString()).append("\n");
                } else {
                    sb.append(" TXBX: ").append(entry.toString()).append("\n");
                }
            } else {
                // A position with no entry still prints a line with an empty TXBX label.
                sb.append(" TXBX:  \n");
            }
        }

        return sb.toString();
    }
}
