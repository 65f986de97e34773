/*
 * Holds the three 16-bit values of one table break record, with field-wise equality and a labelled
 * text form.
 */
package com.lanrobex.layout;

import java.io.IOException;

public final class TableBreakDescriptor {
    public short textboxIndex;
    public short dcpDependency;
    public short flags;

    public TableBreakDescriptor() {
    }

    public TableBreakDescriptor(final StreamReader source)
            throws IOException {
        // Reads the shorts in field order, six bytes, the same order TableBreakList.writeEntry
        // writes them back.
        textboxIndex = source.readShort();
        dcpDependency = source.readShort();
        flags = source.readShort();
    }

    @Override
    public final String toString() {
        return "itxbxs: " + textboxIndex
                + ", dcpDepend: " + dcpDependency
                + ", flag: " + flags;
    }

    @Override
    public final boolean equals(final Object obj) {
        boolean result = false;
        if (obj instanceof TableBreakDescriptor) {
            final TableBreakDescriptor that = (TableBreakDescriptor) obj;
            // All three fields must match; an object of any other type compares unequal.
            if (this.textboxIndex == that.textboxIndex
                    && this.dcpDependency == that.dcpDependency
                    && this.flags == that.flags) {
                result = true;
            }
        }
        return result;
    }
}
