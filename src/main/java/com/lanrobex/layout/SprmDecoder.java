/*
 * Turns a binary property list into paragraph, table and cell properties. The list is a run of
 * 16-bit codes, each followed by an operand whose size comes from the code's top three bits.
 * readPropertyList handles group-1 codes into a ParagraphInfo and only notes group-5 codes as a
 * table marker. applyPropertyList sends group-5 codes to applySprm, which writes into a row's
 * CellRange, or into objects held by a StyleFlags when no range is given. Both loops note where
 * each operand starts and seek to start plus size afterwards, so a handler that reads too little
 * or nothing still leaves the stream on the next code. Codes 70 and 107 point into a second data
 * stream whose block is decoded recursively into the same target.
 */
package com.lanrobex.layout;

import java.io.IOException;
import java.util.ArrayList;

import com.lanrobex.layout.SeekableStream.SeekOrigin;

import junit.framework.Assert;

/**
 * Decodes a list of properties.
 */
public final class SprmDecoder extends BinaryPropertyBase {

    // @formatter:off
    static int[] typeSizes = new int[] {
            1, 2, 3, 4, 5, 1, 6
    };
    // @formatter:on


    public SprmDecoder(DocumentStream document) {
        // The document passed here is what the methods below reach as this.document, for the
        // format version and for mapping style numbers.
        super(document);
    }



    /**
     * Reads one signed byte and stores it under code 208, turning values of 5 and above into 3.
     * Lower values, negatives included, pass through unchanged, so 7 gives 3 and 2 gives 2.
     */
    private static void readBorderCode(OfficeContext is, PropertySink properties) throws IOException {
        byte brc = is.readByte();
        if (brc >= 5) {
            brc = 3;
        }
        properties.put(208, IntValue.of(brc));
    }

    /**
     * With no range the decoder is filling a style, so the style's TableProperties is created on
     * first use and stored back; later codes in the same list then add to that same object. With a
     * range, the row's own tableProps is returned and nothing is created.
     */
    private static TableProperties tableProperties(CellRange range, StyleFlags style) {
        TableProperties tableProperties;
        if (range == null) {
            tableProperties = (TableProperties) style.getProperties().getTableProperties();
            if (tableProperties == null) {
                tableProperties = new TableProperties();
                style.getProperties().setTableProperties(tableProperties);
            }
        } else {
            tableProperties = range.tableProps;
        }
        return tableProperties;
    }

    /**
     * Same lookup as tableProperties but for CellProperties: the style's object is created lazily
     * when range is null, and otherwise the range's cellProps is used.
     */
    private static CellProperties cellProperties(CellRange range, StyleFlags style) {
        CellProperties cellProperties;
        if (range == null) {
            cellProperties = (CellProperties) style.getProperties().getCellProperties();
            if (cellProperties == null) {
                cellProperties = new CellProperties();
                style.getProperties().setCellProperties(cellProperties);
            }
        } else {
            cellProperties = range.cellProps;
        }
        return cellProperties;
    }

    /**
     * Reads start, limit, a flags word and a 4-byte border before any check, so the whole operand
     * is consumed even when nothing is written. Each set bit of flags picks a property (1→508,
     * 2→510, 4→509, 8→511), and every cell in [start, limit) gets the same border. For example,
     * flags 5 with start 1 and limit 3 sets 508 and 509 on cells 1 and 2. An invalid range or a
     * nil border leaves the cells untouched.
     */
    private static void applyBorderFlags(OfficeContext is, CellRange range) throws IOException {
        final int start = is.readUnsignedShort();
        final short limit = is.readUnsignedShort();
        final short flags = is.readUnsignedShort();
        final BorderSpec border = readBorder(is.readInt());
        if (!range.isValidRange(start, limit) || border.isNil()) {
            return;
        }
        for (int i = start; i < limit; i++) {
            CellProps cell = range.cellAt(i);
            if ((flags & 1) != 0) {
                cell.put(508, border);
            }
            if ((flags & 2) != 0) {
                cell.put(510, border);
            }
            if ((flags & 4) != 0) {
                cell.put(509, border);
            }
            if ((flags & 8) != 0) {
                cell.put(511, border);
            }
        }
    }

    /**
     * The operand holds one 4-byte color per cell, starting at cell 0, so 12 bytes cover cells 0
     * to 2. A color only replaces the color of a border already stored under propertyCode, keeping
     * its style and width. A cell with no such border still uses up its 4 bytes, because the color
     * is read before the null check. If the range can't hold that many cells, nothing is read and
     * the caller's seek skips the operand.
     */
    private static void applyBorderColorRange(OfficeContext is, CellRange range, int size, int propertyCode) throws IOException {
        Assert.assertNotNull(range);
        Assert.assertEquals(0, size % 4);
        final int limit = size / 4;
        if (!range.isValidRange(0, limit)) {
            return;
        }
        for (int i = 0; i < limit; i++) {
            CellProps cellProps = range.cellAt(i);
            BorderSpec existing = (BorderSpec) cellProps.get(propertyCode);
            final ColorValue color = toColorValue(is.readInt());
            if (existing != null) {
                cellProps.put(propertyCode, BorderSpec.of(existing.getStyle(), existing.getWidth(), color));
            }
        }
    }

    /**
     * The operand is a 2-byte style index followed by nested group-5 codes filling the remaining
     * size - 2 bytes. Each nested code is applied with a null range, so it writes into the style's
     * own table and cell objects.
     */
    private void readSpecialCodes(OfficeContext is, StyleFlags style, int size) throws IOException {
        style.styleIndex = is.readShort();
        long pos = is.getPosition();
        int length = size - 2;
        while (length > 0) {
            short sprm = is.readShort();
            // The size must be worked out before p is taken, because for type 6 operandSize itself
            // reads a length prefix from the stream.
            int operandSize = operandSize(is, (byte) ((sprm & 57344) >> 13), sprm);
            byte spra = (byte) ((sprm & 7168) >> 10);
            Assert.assertEquals(5, spra);
            long p = is.getPosition();
            applySprm(is, operandSize, sprm, null, style);
            is.seek(SeekOrigin.begin, p + operandSize);
            // delta runs from the previous code's start to the end of this operand, so it counts
            // the 2-byte code, any length prefix and the operand. For example, with size 10 the
            // loop starts with 8 bytes left; a nested code with a 2-byte operand gives delta 4 and
            // leaves 4.
            long delta = p + operandSize - pos;
            length -= delta;
            pos += delta;
        }
    }

    /**
     * Reads start and limit, then, only if the range is valid, one byte; any nonzero byte becomes
     * true and is stored under 502 for every cell in [start, limit).
     */
    private static void applyBoolRange(OfficeContext is, CellRange range) throws IOException {
        Assert.assertNotNull(range);
        final short start = is.readUnsignedShort();
        final short limit = is.readUnsignedShort();
        if (!range.isValidRange(start, limit)) {
            return;
        }
        BoolFlag v = BoolFlag.of(is.readByte() != 0);
        for (int i = start; i < limit; i++) {
            CellProps cell = range.cellAt(i);
            cell.put(502, v);
        }
    }

    /**
     * Reads start, limit and a 2-byte alignment. Only 0, 1 and 2 pass through; anything else,
     * including values read back as negative shorts, becomes 0. The result is stored under 514 on
     * each cell in [start, limit).
     */
    private static void applyVerticalAlignRange(OfficeContext is, CellRange range) throws IOException {
        final int start = is.readUnsignedShort();
        final short limit = is.readUnsignedShort();
        final short align = is.readUnsignedShort();
        if (!range.isValidRange(start, limit)) {
            return;
        }
        final IntValue alignValue;
        switch (align) {
        case 0:
            alignValue = IntValue.of(0);
            break;
        case 1:
            alignValue = IntValue.of(1);
            break;
        case 2:
            alignValue = IntValue.of(2);
            break;
        default:
            alignValue = IntValue.of(0);
            break;
        }
        for (int i = start; i < limit; i++) {
            CellProps cell = range.cellAt(i);
            cell.put(514, alignValue);
        }
    }

    /**
     * One 2-byte value per cell from cell 0, so size 6 covers cells 0 to 2; an odd last byte is
     * left to the caller's seek. Each value goes to applyShortOperand with the three target codes
     * 517, 515 and 516.
     */
    private static void applyShortRange(OfficeContext is, CellRange range, int size) throws IOException {
        Assert.assertNotNull(range);
        final int limit = size >> 1;
        if (!range.isValidRange(0, limit)) {
            return;
        }
        for (int i = 0; i < limit; i++) {
            short shading = is.readShort();
            applyShortOperand(shading, range.cellAt(i), 517, 515, 516);
        }
    }

    /**
     * Reads start and limit, then two 4-byte values and a 2-byte pattern only once the range is
     * known to be valid. The same three values are applied to every cell in [start, limit) through
     * applyOperandRange.
     */
    private static void applyIntRange(OfficeContext is, CellRange range, int size) throws IOException {
        Assert.assertNotNull(range);
        Assert.assertEquals(12, size);
        final short start = is.readUnsignedShort();
        final short limit = is.readUnsignedShort();
        if (!range.isValidRange(start, limit)) {
            return;
        }
        final int foreground = is.readInt();
        final int background = is.readInt();
        final short pattern = is.readShort();
        for (int i = start; i < limit; i++) {
            applyOperandRange(foreground, background, pattern, range.cellAt(i), 517, 515, 516);
        }
    }

    /**
     * Each 10-byte entry fills one cell through readLongOperandTriple, and the entries start at
     * the given cell offset. For example, offset 22 with size 30 fills cells 22, 23 and 24.
     * Callers pass offsets 0, 22 and 44, so three different codes can address successive blocks of
     * cells in one row.
     */
    private void applyPieceRange(OfficeContext is, CellRange range, short offset, int size) throws IOException {
        Assert.assertNotNull(range);
        Assert.assertEquals(0, size % 10);
        final short start = offset;
        final short limit = (short) (start + size / 10);
        if (!range.isValidRange(start, limit)) {
            return;
        }
        for (int i = start; i < limit; i++) {
            readLongOperandTriple(is, range.cellAt(i), 517, 515, 516);
        }
    }

    /**
     * For each of the size >> 2 cells counted from 0, four border styles are read back to back.
     * They are stored under 508, 510, 509 and 511 in that order.
     */
    private void applyBorderStyleRange(OfficeContext is, CellRange range, int size) throws IOException {
        Assert.assertNotNull(range);
        final int limit = size >> 2;
        if (!range.isValidRange(0, limit)) {
            return;
        }
        for (int i = 0; i < limit; i++) {
            CellProps cell = range.cellAt(i);
            cell.put(508, readBorderStyle(is));
            cell.put(510, readBorderStyle(is));
            cell.put(509, readBorderStyle(is));
            cell.put(511, readBorderStyle(is));
        }
    }

    /**
     * Reads start and limit, then a flags byte and a width operand only if the range is valid. A
     * NIL width writes nothing. Otherwise each set bit picks a property (1→504, 2→506, 4→505,
     * 8→507) on every cell in [start, limit).
     */
    private void applyCellMarginRange(OfficeContext is, CellRange range, int size) throws IOException {
        Assert.assertNotNull(range);
        Assert.assertEquals(6, size);
        final int start = is.readUnsignedShort();
        final short limit = is.readUnsignedShort();
        if (!range.isValidRange(start, limit)) {
            return;
        }
        final byte flags = is.readByte();
        final WidthValue margin = readWidthOperand(is);
        if (margin != WidthValue.NIL) {
            for (int i = start; i < limit; i++) {
                CellProps cell = range.cellAt(i);
                if ((flags & 1) != 0) {
                    cell.put(504, margin);
                }
                if ((flags & 2) != 0) {
                    cell.put(506, margin);
                }
                if ((flags & 4) != 0) {
                    cell.put(505, margin);
                }
                if ((flags & 8) != 0) {
                    cell.put(507, margin);
                }
            }
        }
    }

    /**
     * Same operand layout as applyCellMarginRange, but it must name exactly the one-cell span [0,
     * 1). The margin goes to table-level codes 1003, 1005, 1004 and 1006, chosen by flag bits 1,
     * 2, 4 and 8.
     */
    private void applyTableCellMargins(OfficeContext is, TableProperties tableProperties, int size) throws IOException {
        Assert.assertEquals(6, size);
        final int start = is.readUnsignedShort();
        Assert.assertEquals(0, start);
        final short limit = is.readUnsignedShort();
        Assert.assertEquals(1, limit);
        final byte flags = is.readByte();
        final WidthValue margin = readWidthOperand(is);
        if (margin != WidthValue.NIL) {
            if ((flags & 1) != 0) {
                tableProperties.put(1003, margin);
            }
            if ((flags & 2) != 0) {
                tableProperties.put(1005, margin);
            }
            if ((flags & 4) != 0) {
                tableProperties.put(1004, margin);
            }
            if ((flags & 8) != 0) {
                tableProperties.put(1006, margin);
            }
        }
    }

    /**
     * For each cell in [start, limit), the 4-byte width is passed to setStyleIndex. It also
     * becomes the cell's 503 width, with kind 2, but only where no 503 value exists yet, so a
     * width already decoded for that cell is kept.
     */
    private static void applyIntValueRange(OfficeContext is, CellRange range) throws IOException {
        Assert.assertNotNull(range);
        final short start = is.readUnsignedShort();
        final short limit = is.readUnsignedShort();
        final int width = is.readIntUnsigned();
        if (!range.isValidRange(start, limit)) {
            return;
        }
        for (int i = start; i < limit; i++) {
            CellProps cell = range.cellAt(i);
            cell.setStyleIndex(width);

            final WidthValue existing = (WidthValue) cell.get(503);
            if (existing == null) {
                cell.put(503, new WidthValue(2, width));
            }
        }
    }

    /**
     * Inserts count new cells at index start, which may equal the list size to append at the end.
     * Each new cell is put at the same index, so each lands in front of the one added before it.
     * For example, [A, B] with start 1 and count 2 becomes [A, new, new, B]. A start outside
     * 0..size adds nothing.
     */
    private static void insertCells(OfficeContext is, CellRange range) throws IOException {
        Assert.assertNotNull(range);
        final short start = is.readUnsignedShort();
        final short count = is.readUnsignedShort();
        int width = is.readIntUnsigned();
        if (start < 0 || start > range.cells.size()) {
            return;
        }
        for (int i = 0; i < count; i++) {
            CellProps cell = new CellProps();
            cell.setStyleIndex(width);
            cell.put(503, new WidthValue(2, width));
            range.cells.add(start, cell);
        }
    }

    /**
     * Reads start and limit, then a flags word and a border through readBorderOperand, but only if
     * the range is valid. A null border writes nothing. Otherwise each flag bit picks a property
     * (1→508, 2→510, 4→509, 8→511) on every cell in [start, limit).
     */
    private void applyBorderOperandFlags(OfficeContext is, CellRange range, int size) throws IOException {
        Assert.assertNotNull(range);
        Assert.assertEquals(11, size);
        final int start = is.readUnsignedShort();
        final short limit = is.readUnsignedShort();
        if (!range.isValidRange(start, limit)) {
            return;
        }
        final short flags = is.readUnsignedShort();
        BorderSpec border = readBorderOperand(is);
        if (border == null) {
            return;
        }
        for (int i = start; i < limit; i++) {
            CellProps cell = range.cellAt(i);
            if ((flags & 1) != 0) {
                cell.put(508, border);
            }
            if ((flags & 2) != 0) {
                cell.put(510, border);
            }
            if ((flags & 4) != 0) {
                cell.put(509, border);
            }
            if ((flags & 8) != 0) {
                cell.put(511, border);
            }
        }
    }

    /**
     * Unlike the margin handlers, the width is stored under 503 on every cell in [start, limit)
     * even when it is NIL.
     */
    private void applyCellWidthRange(OfficeContext is, CellRange range, int size) throws IOException {
        Assert.assertNotNull(range);
        Assert.assertEquals(5, size);
        final int start = is.readUnsignedShort();
        final short limit = is.readUnsignedShort();
        if (!range.isValidRange(start, limit)) {
            return;
        }
        final WidthValue width = readWidthOperand(is);
        for (int i = start; i < limit; i++) {
            CellProps cell = range.cellAt(i);
            cell.put(503, width);
        }
    }

    /**
     * Stores whatever readWidthOperand returns, NIL and AUTO included, under propertyId.
     */
    private void writeOperandAt(OfficeContext is, PropertyMap properties, int propertyId) throws IOException {
        WidthValue value = readWidthOperand(is);
        properties.put(propertyId, value);
    }

    /**
     * The operand is a 2-byte count, then count signed 2-byte positions, then count descriptor
     * bytes. In each descriptor, bits 0-2 index typeSizes (index 7 falls back to 1), and bits 3-5
     * plus one give a style from 1 to 8, with 7 and 8 folded to 1. For example, 0x1A gives
     * typeSizes[2] = 3 and style 4. The finished list replaces code 221 on the paragraph.
     */
    private static void readTabStops(OfficeContext is, PropertySink paragraph) throws IOException {
        final short count = is.readUnsignedShort();
        short[] positions = new short[count];
        for (int i = 0; i < count; i++) {
            positions[i] = is.readShort();
        }
        ArrayList<TabStop> stops = new ArrayList<TabStop>();
        for (int i = 0; i < count; i++) {
            int tcb = is.readByte();
            byte style = (byte) (tcb & 7);
            int width = (style < typeSizes.length) ? typeSizes[style] : 1;
            style = (byte) (((tcb & 56) >> 3) + 1);
            if (style > 6) {
                style = 1;
            }
            stops.add(new TabStop(width, positions[i], style));
        }
        paragraph.put(221, new TabStopList(stops));
    }

    /**
     * A 2-byte style read back as negative becomes 2. Every result has width 4 and the automatic
     * color.
     */
    private static BorderSpec readBorderStyle(OfficeContext is) throws IOException {
        final short style = is.readUnsignedShort();
        return BorderSpec.of(style < 0 ? 2 : (int) style, 4, ColorValue.AUTO);
    }

    /**
     * Always reads 3 bytes: a kind byte, then a signed 2-byte value. Kind 0 gives NIL and kind 1
     * gives AUTO, both ignoring the value. Kind 2 becomes WidthValue(1, value), and any other kind
     * becomes WidthValue(2, value), so kind 3 with 1440 gives WidthValue(2, 1440).
     */
    private static WidthValue readWidthOperand(OfficeContext is) throws IOException {
        byte type = is.readByte();
        short value = is.readShort();
        final WidthValue result;
        if (type == 0) {
            result = WidthValue.NIL;
        } else if (type == 1) {
            result = WidthValue.AUTO;
        } else if (type == 2) {
            result = new WidthValue(1, value);
        } else {
            result = new WidthValue(2, value);
        }
        return result;
    }

    /**
     * Codes 124 to 135 write here whether or not a range was given, so their values always land on
     * the style's CellProps. That object is created on first use.
     */
    private static CellProps currentCellProps(StyleFlags style) {
        CellProps cellProps = (CellProps) style.getProperties().getCellProps();
        if (cellProps == null) {
            cellProps = new CellProps();
            style.getProperties().setCellProps(cellProps);
        }
        return cellProps;
    }

    /**
     * The block at fileOffset holds a signed 2-byte length followed by the data. Only lengths from
     * 1 to 16290 are read; zero, negative or larger lengths give null. The seek and the reads are
     * made under the stream's lock so that other threads using the same stream can't move its
     * position between them. A null stream fails the assertion instead of returning.
     */
    private static PictureData readPictureBytes(OfficeContext dataStream, int fileOffset) throws IOException {
        if (dataStream != null) {
            synchronized (dataStream) {
                dataStream.seek(SeekOrigin.begin, fileOffset);
                short size = dataStream.readShort();
                // negative lengths don't make any sense.
                if (size > 0 && size <= 16290) {
                    byte[] bytes = new byte[size];
                    dataStream.readFully(bytes);
                    return new PictureData(bytes);
                }
            }
        } else {
            Assert.fail();
        }
        return null;
    }

    /**
     * Type 6 operands carry their own length, read here and so moving the stream forward. Most use
     * a 2-byte length, but 0xd608 reads its length with readIntUnsigned and subtracts one. All
     * other types use the base class's size rule.
     */
    @Override
    protected final int operandSize(OfficeContext is, byte type, short sprm) throws IOException {
        if (type == 6) {
            if (sprm == (short) 0xd608) {
                return is.readIntUnsigned() - 1;
            }
            return is.readUnsignedShort();
        }
        return super.operandSize(is, type, sprm);
    }

    /**
     * Parses the decimal string and adds a leading zero below 10, so "7" becomes "07" while "12"
     * stays as it is.
     */
    private static String padTwoDigits(String value) {
        return Integer.valueOf(value).intValue() < 10 ? "0" + value : value;
    }

    /**
     * Dispatches on the low 9 bits of the code. When range is null, table and cell values go to
     * objects held by initStyle; when it is set, they go to that row. Handlers may read less than
     * size or nothing at all, because every caller seeks to the operand's end afterwards.
     * Version-gated cases break without reading for other formats, for the same reason.
     */
    private void applySprm(OfficeContext is, final int size, final short sprm, final CellRange range, StyleFlags initStyle) throws IOException {
        final DocumentFormat.Version version = this.document.getFormat().getVersion();
        switch (sprm & 511) {
        case 0:
            short gapHalf = is.readShort();
            // The gap operand is read for every version but stored only for the two named formats;
            // code 138 stores it with no version check.
            if (version == DocumentFormat.Version.word97 || version == DocumentFormat.Version.word2000) {
                tableProperties(range, initStyle).put(1013, IntValue.of(gapHalf));
            }
            break;
        case 1:
            short indent = is.readShort();
            tableProperties(range, initStyle).put(1002, new WidthValue(2, indent));
            break;
        case 2:
            short delta = is.readShort();
            // Subtracts the operand from an existing 1002 indent, so 100 with delta 30 becomes 70.
            // If no indent is stored yet, nothing changes.
            WidthValue current = (WidthValue) tableProperties(range, initStyle).get(1002);
            if (current != null) {
                long value = current.getValue();

                long newValue = value - delta;
                tableProperties(range, initStyle).put(1002, new WidthValue(2, newValue));
            }
            break;
        case 4:
            byte bottom = is.readByte();
            // Only a row can take this flag, and only the byte value 1 counts as true.
            if (range != null) {
                range.cellProps.put(CellProperties.BOTTOM_KEY, BoolFlag.of(bottom == 1));
            }
            break;
        case 5:
            CellProperties borders = cellProperties(range, initStyle);
            // Six 4-byte operands filling 24 bytes, read into the table-level cell codes in the
            // order shown, which is not numeric order.
            Assert.assertEquals(24, size);
            readOperand(is, borders, 1007);
            readOperand(is, borders, 1009);
            readOperand(is, borders, 1008);
            readOperand(is, borders, 1010);
            readOperand(is, borders, 1011);
            readOperand(is, borders, 1012);
            break;
        case 7:
            short offset = is.readShort();
            // The sign of the offset picks the mode stored under 1103, and 1102 keeps its
            // magnitude. Zero gives mode 0 with no 1102. A positive offset gives mode 2, and a
            // negative one gives mode 1, so -300 stores mode 1 and 300.
            if (offset == 0) {
                cellProperties(range, initStyle).put(1103, IntValue.of(0));
            } else if (offset >= 0) {
                cellProperties(range, initStyle).put(1103, IntValue.of(2));
                cellProperties(range, initStyle).put(1102, IntValue.of(offset));
            } else {
                cellProperties(range, initStyle).put(1103, IntValue.of(1));
                cellProperties(range, initStyle).put(1102, IntValue.of(-offset));
            }
            break;
        case 8:
            Assert.assertNotNull(range);
            // Defines the row from scratch, so the cell list must be empty, or an AssertionError
            // is thrown. It reads count, then count + 1 cell edges. The first edge becomes the
            // table's 1002 value, and each cell's width is the gap between neighbouring edges. For
            // example, edges 0, 1440 and 2880 give two cells 1440 wide.
            final short count = is.readUnsignedShort();
            if (range.cells.size() != 0) {
                throw new AssertionError();
            }
            range.cells.clear();
            for (int i = 0; i < count; i++) {
                range.cells.add(new CellProps());
            }
            short prevEdge = is.readShort();
            range.tableProps.put(1002, new WidthValue(2, prevEdge));
            for (int i = 0; i < count; i++) {
                short edge = is.readShort();
                int width_ = edge - prevEdge;
                CellProps cellAt = range.cellAt(i);
                cellAt.setStyleIndex(width_);
                cellAt.put(503, new WidthValue(2, width_));
                prevEdge = edge;
            }
            // Bytes left after the count and the edges hold 20-byte cell descriptors: flags,
            // width, and four 4-byte borders. Size 48 with count 2 leaves 40 bytes, which is two
            // descriptors. The loop stops when either the cells or the bytes run out.
            int remaining = size - 2 - (count + 1) * 2;
            for (int i = 0; i < count && remaining > 0; i++, remaining -= 20) {
                CellProps cellAt2 = range.cellAt(i);
                short cellFlags = is.readShort();
                short cellWidth = is.readShort();
                // Flag bits 5-6 set the merge value 519: 3 stores 0 and 1 stores 1. Bits 9-11
                // choose the width kind; kinds 0 and 4 to 7 keep the width worked out from the
                // edges.
                int mergeStart = (cellFlags >> 5) & 3;
                if (mergeStart == 0x3) {
                    cellAt2.put(519, IntValue.of(0x0));
                } if (mergeStart == 0x1) {
                    cellAt2.put(519, IntValue.of(0x1));
                }
                final int widthType = (cellFlags >> 9) & 7;
                if (widthType == 1) {
                    cellAt2.put(503, WidthValue.AUTO);
                } else if (widthType == 2) {
                    cellAt2.put(503, new WidthValue(1, cellWidth));
                } else if (widthType == 3) {
                    cellAt2
                            .put(503, new WidthValue(2, cellWidth));
                }
                // Bits 7-8 give the alignment for 514, with 2 stored as 3; code 124 makes the same
                // change.
                int align = (cellFlags >> 7) & 3;
                if (align == 2) {
                    align = 3;
                }
                cellAt2.put(514, IntValue.of(align));
                readOperand(is, cellAt2, 508);
                readOperand(is, cellAt2, 510);
                readOperand(is, cellAt2, 509);
                readOperand(is, cellAt2, 511);
            }
            break;
        case 9:
            // Codes 9, 12, 18, 22 and 45 apply only to these two formats. Codes 112, 113 and 114
            // reach the same piece handlers with no version check.
            if (version != DocumentFormat.Version.word97 && version != DocumentFormat.Version.word2000) {
                break;
            }
            applyShortRange(is, range, size);
            break;
        case 11:
            final short rtl = is.readShort();
            tableProperties(range, initStyle).put(1017, BoolFlag.of(rtl != 0));
            break;
        case 12:
            if (version != DocumentFormat.Version.word97 && version != DocumentFormat.Version.word2000) {
                break;
            }
            applyPieceRange(is, range, (short) 44, size);
            break;
        case 18:
            if (version != DocumentFormat.Version.word97 && version != DocumentFormat.Version.word2000) {
                break;
            }
            applyPieceRange(is, range, (short) 0, size);
            break;
        case 19:
            CellProperties longBorders = cellProperties(range, initStyle);
            // Six 8-byte operands filling 48 bytes, stored under the same six codes as case 5.
            Assert.assertEquals(48, size);
            readLongOperand(is, longBorders, 1007);
            readLongOperand(is, longBorders, 1009);
            readLongOperand(is, longBorders, 1008);
            readLongOperand(is, longBorders, 1010);
            readLongOperand(is, longBorders, 1011);
            readLongOperand(is, longBorders, 1012);
            break;
        case 20:
            writeOperandAt(is, tableProperties(range, initStyle), 1000);
            break;
        case 21:
            // The single operand byte is read and discarded.
            is.readByte();
            break;
        case 22:
            if (version != DocumentFormat.Version.word97 && version != DocumentFormat.Version.word2000) {
                break;
            }
            applyPieceRange(is, range, (short) 22, size);
            break;
        case 26:
            applyBorderColorRange(is, range, size, 508);
            break;
        case 27:
            applyBorderColorRange(is, range, size, 510);
            break;
        case 28:
            applyBorderColorRange(is, range, size, 509);
            break;
        case 29:
            applyBorderColorRange(is, range, size, 511);
            break;
        case 32:
            applyBorderFlags(is, range);
            break;
        case 33:
            insertCells(is, range);
            break;
        case 35:
            applyIntValueRange(is, range);
            break;
        case 43:
            // cellIndex picks one cell. Role 1 stores 519 = 1, role 3 stores 0 and any other role
            // clears 519, matching the merge mapping in case 8.
            final byte cellIndex = is.readByte();
            final byte role = is.readByte();
            if (!range.isValidRange(cellIndex, cellIndex + 1)) {
                break;
            }
            CellProps cell = range.cellAt(cellIndex);
            if (role == 0x01) {
                cell.put(519, IntValue.of(0x1));
            } else if (role == 0x03) {
                cell.put(519, IntValue.of(0x0));
            } else {
                cell.put(519, (ValueBase) null);
            }
            break;
        case 44:
            applyVerticalAlignRange(is, range);
            break;
        case 45:
            if (version != DocumentFormat.Version.word97 && version != DocumentFormat.Version.word2000) {
                break;
            }
            applyIntRange(is, range, size);
            break;
        case 47:
            applyBorderOperandFlags(is, range, size);
            break;
        case 50:
            applyCellMarginRange(is, range, size);
            break;
        case 51:
            TableProperties tableProperties = tableProperties(range, initStyle);
            // The operand must cover the span [0, 1) with all four flag bits set. Its width is
            // stored as table spacing 1001 unless it is NIL.
            Assert.assertEquals(6, size);
            final int start = is.readUnsignedShort();
            Assert.assertEquals(0, start);
            final short limit = is.readUnsignedShort();
            Assert.assertEquals(1, limit);
            final byte flags = is.readByte();
            Assert.assertEquals(0xf, flags);
            final WidthValue spacing = readWidthOperand(is);
            if (spacing != WidthValue.NIL) {
                tableProperties.put(1001,
                        spacing);
            }
            break;
        case 52:
            applyTableCellMargins(is, tableProperties(range, initStyle), size);
            break;
        case 53:
            applyCellWidthRange(is, range, size);
            break;
        case 54:
            applyBoolRange(is, range);
            break;
        case 58:
            int rawStyle = is.readIntUnsigned();
            // A mapped index of -1 means the style is unknown, so no value is stored.
            int index = this.document.mapStyle(rawStyle);
            if (index != -1) {
                tableProperties(range, initStyle).put(0, IntValue.of(index));
            }
            break;
        case 62:
            // Only valid while decoding a style, since it needs a null range.
            Assert.assertNull(range);
            applyTableCellMargins(is, tableProperties(range, initStyle), size);
            break;
        case 96:
            readLongOperandTriple(is, tableProperties(range, initStyle), 1016,
                    1014, 1015);
            break;
        case 97:
            writeOperandAt(is, tableProperties(range, initStyle), 1002);
            break;
        case 98:
            applyBorderStyleRange(is, range, size);
            break;
        case 100:
            final short rtl2 = is.readShort();
            tableProperties(range, initStyle).put(1017, BoolFlag.of(rtl2 != 0));
            break;
        case 106:
            // Holds a nested list of group-5 codes and is accepted only when decoding a style.
            Assert.assertNull(range);
            readSpecialCodes(is, initStyle, size);
            break;
        case 112:
            applyPieceRange(is, range, (short) 0, size);
            break;
        case 113:
            applyPieceRange(is, range, (short) 22, size);
            break;
        case 114:
            applyPieceRange(is, range, (short) 44, size);
            break;
        case 124:
            byte op = is.readByte();
            // Alignment 2 is stored as 3, the same change as in case 8.
            if (op == 2) {
                op = 3;
            }
            currentCellProps(initStyle).put(514, IntValue.of(op));
            break;
        case 127:
            readLongOperand(is, currentCellProps(initStyle), 508);
            break;
        case 128:
            readLongOperand(is, currentCellProps(initStyle), 509);
            break;
        case 129:
            readLongOperand(is, currentCellProps(initStyle), 510);
            break;
        case 130:
            readLongOperand(is, currentCellProps(initStyle), 511);
            break;
        case 131:
            readLongOperand(is, currentCellProps(initStyle), 512);
            break;
        case 132:
            readLongOperand(is, currentCellProps(initStyle), 513);
            break;
        case 133:
            readLongOperand(is, currentCellProps(initStyle), 520);
            break;
        case 134:
            readLongOperand(is, currentCellProps(initStyle), 521);
            break;
        case 135:
            readLongOperandTriple(is, currentCellProps(initStyle), 517,
                    515, 516);
            break;
        case 136:
            byte firstFlag = is.readByte();
            // These two bytes are stored on the style's flags object rather than in a property
            // map.
            initStyle.flags.setFirstFlag(firstFlag);
            break;
        case 137:
            byte secondFlag = is.readByte();
            initStyle.flags.setSecondFlag(secondFlag);
            break;
        case 138:

            final short gapHalf2 = is.readShort();
            tableProperties(range, initStyle).put(1013, IntValue.of(gapHalf2));
            break;

        // Unhandled codes read nothing; the caller's seek skips their operands.
        default:
            break;
        }
    }

    /**
     * The first 2 bytes are a style number; it is mapped and stored under 0 even when the mapping
     * yields -1. An empty stream returns an empty ParagraphInfo.
     */
    public final ParagraphInfo readProperties(OfficeContext grpprlStream, OfficeContext dataStream) throws IOException {
        final ParagraphInfo info = new ParagraphInfo();
        if (!grpprlStream.isAtEnd()) {
            short style = grpprlStream.readShort();
            int index = this.document.mapStyle(style);
            info.properties.put(0, IntValue.of(index));
            readPropertyList(grpprlStream, dataStream, info);
        }
        return info;
    }

    /**
     * Decodes the data-stream block as one more property list into the same result, so values read
     * later overwrite those read earlier. Nothing is added when the block's length is out of
     * bounds.
     */
    private void readNestedProperties(OfficeContext dataStream, int fileOffset, ParagraphInfo result) throws IOException {
        final PictureData data = readPictureBytes(dataStream, fileOffset);
        if (data != null) {
            readPropertyList(data, dataStream, result);
        }
    }

    /**
     * Skips a 2-byte prefix, then applies the list to the row with no style, so any code that
     * needs initStyle must not appear here.
     */
    public final void applyProperties(OfficeContext is, OfficeContext dataStream, CellRange range) throws IOException {
        is.seek(SeekOrigin.current, 2L);
        applyPropertyList(is, dataStream, range, null);
    }

    /**
     * Only a failure while reading a code ends the loop quietly, for example a single stray byte
     * at the end. A failure while reading an operand still propagates to the caller.
     */
    public final void readPropertyList(OfficeContext is, OfficeContext dataStream, ParagraphInfo info) throws IOException {
        while (!is.isAtEnd()) {
            short sprm;
            try {
                sprm = is.readShort();
            } catch (IOException ex) {
                break;
            }
            int operandSize = operandSize(is, (byte) ((sprm & 57344) >> 13), sprm);
            byte spra = (byte) ((sprm & 7168) >> 10);
            // Table codes aren't decoded here; they only mark the paragraph as holding table data.
            if (spra == 5) {
                info.hasTable = true;
                is.seek(SeekOrigin.current, operandSize);
            } else if (spra == 1) {
                long p = is.getPosition();
                final byte code = (byte) (sprm & 511);
                switch (code) {
                case 0:
                    int rawStyle = is.readShort();
                    int index = this.document.mapStyle(rawStyle);
                    info.properties.put(0, IntValue.of(index));
                    break;
                case 1: // NO OPERATION!!
                    break;
                case 2:
                    // Raises the style by a signed byte only for current styles 1 to 9, so style 3
                    // with increment 2 becomes 5. Otherwise the byte is left unread and the final
                    // seek skips it.
                    IntValue currentStyle = (IntValue) info.properties.get(0);
                    if (currentStyle != null) {
                        int styleNumber = currentStyle.getValue();
                        if (styleNumber <= 9 && styleNumber > 0) {
                            byte increment = is.readByte();
                            info.properties.put(0, IntValue.of(styleNumber + increment));
                        }
                    }
                    break;
                case 3:
                    if (this.document.getFormat().getVersion() == DocumentFormat.Version.word97) {
                        readBorderCode(is, info.properties);
                    } else {
                        is.seek(SeekOrigin.current, 1L);
                    }
                    break;
                case 10:
                    final byte order = is.readByte();
                    info.properties.put(210, IntValue.of(order));
                    break;
                case 11:
                    // 0 and -2047 store -1. Any other value is made positive and looked up, so -12
                    // looks up 12. A failed lookup leaves 209 as it was.
                    final short externalStyle = is.readShort();
                    if (externalStyle != 0 && externalStyle != -2047) {
                        short styleClampped = externalStyle < 0 ? (short) (-externalStyle) : externalStyle;
                        final int mappedStyle = this.document.lookupStyle(styleClampped);
                        if (mappedStyle != -1) {
                            info.properties.put(209, IntValue.of(mappedStyle));
                        }
                    } else {
                        info.properties.put(209, IntValue.of(-1));
                    }
                    break;
                case 13:
                    PropertySink paragraph = info.properties;
                    // Skips the leading count of 2-byte entries, then reads the tab stops that
                    // follow.
                    final short tabWords = is.readUnsignedShort();
                    is.seek(SeekOrigin.current, tabWords * 2);
                    readTabStops(is, paragraph);
                    break;
                case 14:
                    final short beforeAuto = is.readShort();
                    if (this.document.getFormat().getVersion() == DocumentFormat.Version.word97) {
                        info.properties.put(201, IntValue.of(beforeAuto));
                    }
                    break;
                case 15:
                    final short afterAuto = is.readShort();
                    if (this.document.getFormat().getVersion() == DocumentFormat.Version.word97) {
                        info.properties.put(200, IntValue.of(afterAuto));
                    }
                    break;
                case 16:
                    // Adds a signed delta to an existing 200 value, so 240 and -40 give 200. It
                    // does nothing when no value is stored or the format differs.
                    final short afterDelta = is.readShort();
                    if (this.document.getFormat().getVersion() == DocumentFormat.Version.word97) {
                        IntValue last = (IntValue) info.properties.get(200);
                        if (last != null) {
                            int value = last.getValue() + afterDelta;
                            info.properties.put(200, IntValue.of(value));
                        }
                    }
                    break;
                case 17:
                    final short leftIndentAuto = is.readShort();
                    info.properties.put(202, IntValue.of(leftIndentAuto));
                    break;
                case 18:
                    PropertySink paragraph2 = info.properties;
                    final int leftIndent = is.readIntUnsigned();
                    final int firstLineMode = is.readIntUnsigned();
                    // Mode 1 stores the indent with 205 = 0. Otherwise values below 33856 are kept
                    // with 205 = 1, and larger ones are stored as 65536 minus the value with 205 =
                    // 2. For example, 65000 becomes 536.
                    if (firstLineMode == 0x01) {
                        paragraph2.put(206, IntValue.of(leftIndent));
                        paragraph2.put(205, IntValue.of(0x00));
                    } else if (leftIndent < 33856) {
                        paragraph2.put(206, IntValue.of(leftIndent));
                        paragraph2.put(205, IntValue.of(0x01));
                    } else {
                        paragraph2.put(206,
                                IntValue.of(65536 - leftIndent));
                        paragraph2.put(205, IntValue.of(0x02));
                    }
                    break;
                case 19:
                    final int rightIndent = is.readIntUnsigned();
                    info.properties.put(203, IntValue.of(rightIndent));
                    break;
                case 20:
                    final int lineSpace = is.readIntUnsigned();
                    info.properties.put(204, IntValue.of(lineSpace));
                    break;
                case 21:
                    PropertySink paragraph3 = info.properties;
                    // Skips two runs of removed 2-byte entries before the tab stops that are
                    // added.
                    final short removed = is.readUnsignedShort();
                    is.seek(SeekOrigin.current, removed * 2);
                    is.seek(SeekOrigin.current, removed * 2);
                    readTabStops(is, paragraph3);
                    break;
                case 22:
                    // Only a byte of 1 counts as set, and setting it also sets the heading level
                    // to 1.
                    info.keepNext = is.readByte() == 1;
                    if (info.keepNext) {
                        info.headlingLevel = 1;
                    }
                    break;
                case 23:
                    info.keepLines = is.readByte() == 1;
                    break;
                case 36:
                    // Codes 36 to 40 and 78 to 82 fill the same five properties; the second group
                    // reads the longer operand form.
                    readOperand(is, info.properties, 214);
                    break;
                case 37:
                    readOperand(is, info.properties, 216);
                    break;
                case 38:
                    readOperand(is, info.properties, 215);
                    break;
                case 39:
                    readOperand(is, info.properties, 217);
                    break;
                case 40:
                    readOperand(is, info.properties, 218);
                    break;
                case 45:
                    // Codes 45 and 77 fill the same three properties, using short and long operand
                    // forms.
                    readOperandTriple(is, info.properties, 213,
                            211, 212);
                    break;
                case 65:
                    byte rtl = is.readByte();
                    info.properties.put(220, BoolFlag.of(rtl == 1));
                    break;
                case 70:
                    // The operand is a 4-byte offset into the data stream, where a nested property
                    // list is decoded into the same info.
                    final int fileOffset = is.readInt();
                    readNestedProperties(dataStream, fileOffset, info);
                    break;
                case 73:
                    info.headlingLevel = is.readInt();
                    break;
                case 75:
                    info.inTable = is.readByte() == 1;
                    break;
                case 76:
                    info.keepLines = is.readByte() == 1;
                    break;
                case 77:
                    readLongOperandTriple(is, info.properties, 213,
                            211, 212);
                    break;
                case 78:
                    readLongOperand(is, info.properties, 214);
                    break;
                case 79:
                    readLongOperand(is, info.properties, 216);
                    break;
                case 80:
                    readLongOperand(is, info.properties, 215);
                    break;
                case 81:
                    readLongOperand(is, info.properties, 217);
                    break;
                case 82:
                    readLongOperand(is, info.properties, 218);
                    break;
                case 93:
                    info.properties.put(201,
                            IntValue.of(is.readShort()));
                    break;
                case 94:
                    info.properties.put(200,
                            IntValue.of(is.readShort()));
                    break;
                case 96:
                    info.properties.put(202,
                            IntValue.of(is.readShort()));
                    break;
                case 97:
                    readBorderCode(is, info.properties);
                    break;
                case 100:
                    // Reads no operand. It wraps the properties' nested set as entry 1804 of a new
                    // list and stores that list under 296.
                    final MutableValueList list = new MutableValueList();
                    PropertySet nested = info.properties.getNested();
                    list.put(1804, new NestedValue(nested));
                    info.properties.put(296, new NestedValue(list));
                    break;
                case 107:
                    readNestedProperties(dataStream, is.readInt(), info);
                    break;
                case 111:
                    // After skipping 3 bytes, the next 4 are decoded by DateTimeFields. The result
                    // is stored as text with month, day, hour and minute padded to two digits, so
                    // month 3 shows as 03, and seconds are fixed at 00.
                    info.properties.put(298, new StringValue("unknow"));
                    is.readByte();
                    is.readShort();
                    byte[] bytes = is.readBytes(4);
                    DateTimeFields fields = new DateTimeFields(bytes, 0);
                    String year = String.valueOf(fields.year);
                    String month = String.valueOf(fields.month);
                    String day = String.valueOf(fields.day);
                    String hour = String.valueOf(fields.hour);
                    String minute = String.valueOf(fields.minute);
                    final String dateStr = year + "-" + padTwoDigits(month) + "-" + padTwoDigits(day) + "T"
                            + padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + "00Z";
                    info.properties.put(297, new StringValue(dateStr));
                    break;
                default:
                    is.seek(SeekOrigin.current, operandSize);
                    break;

                }
                // Whatever the handler read, the stream is placed exactly at the end of this
                // operand; for the default case this adds nothing.
                is.seek(SeekOrigin.begin, p + operandSize);
            } else {
                is.seek(SeekOrigin.current, operandSize);
            }
        }
    }

    /**
     * Same as readProperties, except the leading 2-byte style number is read and thrown away
     * instead of being mapped.
     */
    public final ParagraphInfo readPropertyHeader(OfficeContext is, OfficeContext dataStream) throws IOException {
        final ParagraphInfo info = new ParagraphInfo();
        if (!is.isAtEnd()) {
            is.readShort();
            readPropertyList(is, dataStream, info);
        }
        return info;
    }

    /**
     * Group-5 codes go to applySprm. Among group-1 codes only 0x46 and 0x6b are used; both load a
     * block from the data stream and apply it recursively to the same range and style. 0x6b also
     * ends this loop once its block is done, even if more codes follow. Other groups are skipped.
     */
    public final void applyPropertyList(OfficeContext is, OfficeContext dataStream, CellRange range, StyleFlags result) throws IOException {
        boolean endOfCell = false;
        while (!is.isAtEnd() && !endOfCell) {
            short sprm = is.readShort();
            int operandSize = operandSize(is, (byte) ((sprm & 57344) >> 13), sprm);
            byte spra = (byte) ((sprm & 7168) >> 10);
            if (spra == 5) {
                long p = is.getPosition();
                applySprm(is, operandSize, sprm, range, result);
                is.seek(SeekOrigin.begin, p + operandSize);
            } else if (spra == 1) {
                long p = is.getPosition();
                final byte code = (byte) (sprm & 511);
                boolean isEndOfRow = code == 0x6b;
                boolean picture = code == 0x46;
                if (isEndOfRow || picture) {
                    PictureData data = readPictureBytes(dataStream, is.readInt());
                    if (data != null) {
                        applyPropertyList(data, dataStream, range, result);
                    }
                    if (isEndOfRow) {
                        endOfCell = true;
                    }
                } else {
                    is.seek(SeekOrigin.current, operandSize);
                }
                // Both handled group-1 codes read exactly their 4-byte offset, and skipped codes
                // move by exactly operandSize, so this checks that the main stream is at the
                // operand's end.
                Assert.assertEquals(p + operandSize, is.getPosition());
                is.seek(SeekOrigin.begin, p + operandSize);
            } else {
                is.seek(SeekOrigin.current, operandSize);
            }
        }
        // Pairs row cells with table cells by index, up to the shorter list. Each row cell gets
        // its table cell as parent, and each table cell gets the row cell's style as parent. This
        // also runs at the end of each nested call.
        if (range != null) {
            final int n = Math.min(range.tableCells.size(), range.cells.size());
            for (int i = 0; i < n; i++) {
                CellProps cell_ = range.cells.get(i);
                CellProps cell = range.tableCells.get(i);
                cell_.setParent(cell);
                cell.setParent(cell_.getStyle());
            }
        }
    }

}
