package com.lanrobex.layout;

/**
 * The table style a table sprm list of the style sheet is decoded into, with the style number
 * and the two flag bytes the list may give.
 */
public class StyleFlags {

    /** The two flag bytes of a table style's property list. */
    public static final class Flags {
        public byte first;
        public byte second;

        public void setFirstFlag(byte value) {
            first = value;
        }

        public void setSecondFlag(byte value) {
            second = value;
        }
    }

    public short styleIndex;
    public final Flags flags = new Flags();

    private final CharacterStyle style;

    public StyleFlags(CharacterStyle style) {
        this.style = style;
    }

    /** The style's table entry, made on first use. */
    public final CharacterStyle.TableStyleEntry getProperties() {
        CharacterStyle.TableStyleEntry entry = style.getTableEntry();
        if (entry == null) {
            entry = new CharacterStyle.TableStyleEntry();
            style.setTableEntry(entry);
        }
        return entry;
    }
}
