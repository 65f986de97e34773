/*
 * Reads layout information from a document's character runs: it builds tables and paragraph
 * properties, resolves list labels and per-run character formatting, and keeps the floating boxes
 * placed during layout. Its range is fixed from 0 to the run store's length and cannot be moved.
 * Table and paragraph extents come from the run length of a property at a position and nesting
 * level. createTable passes the reader to Table.layout, which calls back into propertyValue,
 * rowProperties and cellProperties. getParagraphInfo, and the methods built on it, reuse one
 * shared ImageSegment, so each call replaces the state the previous call loaded.
 */
package com.lanrobex.layout;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DocumentReader extends RangeFilter {

    public Document document;
    /**
     * Run store that every position query reads; the one-argument factory uses the document's own
     * text, and the two-argument factory reads a different store against the same document.
     */
    public TextStore characterRuns;

    /**
     * Floating boxes currently placed; removeAndRestore copies this list into elementHolder before
     * removing from it.
     */
    public List<FloatBox> elements = new ArrayList<FloatBox>();

    /**
     * Reloaded on every getParagraphInfo call, so its state always belongs to the most recently
     * read position.
     */
    private ImageSegment paragraphHelper = new ImageSegment();

    public static DocumentReader create(Document document) {
        return new DocumentReader(document);
    }

    public static DocumentReader create(Document document, TextStore text) {
        return new DocumentReader(document, text);
    }

    protected DocumentReader() {
    }

    private DocumentReader(Document document, TextStore text) {
        this.document = document;
        this.characterRuns = text;
    }

    private DocumentReader(Document document) {
        this(document, document.text);
    }

    @Override
    public final int getStart() {
        return 0;
    }

    @Override
    public final int getEnd() {
        return characterRuns.length();
    }

    /**
     * The reader always covers the whole text, so moving its start is refused.
     */
    @Override
    public final void setOffset(int position) {
        throw new UnsupportedOperationException();
    }

    public final DrawingResult sectionAt(int position) {
        return document.drawingAt(position);
    }

    public final TextDocument getSource() {
        if (characterRuns instanceof TextDocument) {
            return (TextDocument) characterRuns;
        }
        return null;
    }

    public final int lengthAt(int position) {
        return characterRuns.lengthAt(position);
    }

    /**
     * Length of the run of the given property type at position; level 0 uses the store's unnested
     * lookup and any other level the nested one.
     */
    int propertyValue(int position, int level, PropertyType type) {
        return level == 0 ? characterRuns.runLength(position, type) :
                characterRuns.runLength(position, level, type);
    }

    /**
     * Never returns null: a missing value or a value of another type yields a fresh default
     * CellProperties built for this call.
     */
    final CellProperties rowProperties(int position, int level) {
        CharacterProperties rowProps = characterRuns.valueAt(position, level, PropertyType.tableRowProperties);
        if (!(rowProps instanceof CellProperties)) {
            return new CellProperties();
        }
        return (CellProperties) rowProps;
    }

    final CellProps cellProperties(int position, int level) {
        CharacterProperties cellProps = characterRuns.valueAt(position, level, PropertyType.cellProperties);
        if (!(cellProps instanceof CellProps)) {
            return new CellProps();
        }
        return (CellProps) cellProps;
    }

    /**
     * Validates position and level, takes the table's extent from the table-property run at that
     * level, and lets Table.layout split it into rows and cells.
     */
    public final Table createTable(int position, int level) {
        if (!contains(position)) {
            throw new IllegalArgumentException("bad character position: " + position);
        }
        if (level < 0) {
            throw new IllegalArgumentException("bad nesting level: " + level);
        }
        int length = propertyValue(position, level, PropertyType.tableProperties);
        Table table = new Table(position, position + length, level);
        table.layout(this);
        return table;
    }

    /**
     * The paragraph spans the paragraph-property run that starts at position; its formatting is
     * read through a TextBlock loaded at that position.
     */
    public final ParagraphProperties createParagraph(int position) {
        if (!contains(position)) {
            throw new IllegalArgumentException("bad character position: " + position);
        }
        int length = propertyValue(position, 0, PropertyType.paragraphProperties);
        ParagraphProperties paragraph = new ParagraphProperties(position, position + length);

        TextStore source = this.characterRuns;
        TextBlock helper = new TextBlock();
        helper.load(document, source, position);

        ParagraphProperties.Alignment[] all = new ParagraphProperties.Alignment[]{
                ParagraphProperties.Alignment.LEFT,
                ParagraphProperties.Alignment.CENTER,
                ParagraphProperties.Alignment.RIGHT,
                ParagraphProperties.Alignment.BOTH,
                ParagraphProperties.Alignment.DISTRIBUTE
        };
        int alignmentIndex = helper.getAlignmentIndex();
        // Alignment indexes 0 to 4 map in order onto the array; an index of 5 or more falls back
        // to LEFT.
        paragraph.alignment = all[alignmentIndex >= all.length ? 0 : alignmentIndex];

        paragraph.tabStops = helper.getTabs();
        paragraph.spacingBefore = helper.getSpacingBefore();
        paragraph.spacingAfter = helper.getSpacingAfter();
        paragraph.lineSpacing = helper.getLineSpacing();
        paragraph.indentLeft = helper.getIndentLeft();
        // Mode 0 means the line spacing is a multiplier; any other mode means a fixed value.
        paragraph.lineSpacingMode = helper.getLineSpacingMode() == 0 ?
                ParagraphProperties.LineSpacingType.MULTIPLIER : ParagraphProperties.LineSpacingType.FIXED;
        paragraph.indentFirst = helper.getIndentFirst();

        paragraph.listLevel = helper.listLevel;
        if (paragraph.hasList()) {
            paragraph.listIndent = helper.listIndent;

            ListProperties list = helper.getList();

            // One tab position per Metrics.LEVELS entry, each resolved from list level i.
            int[] tabPositions = new int[Metrics.LEVELS.length];
            for (int i = 0; i < tabPositions.length; i++) {
                tabPositions[i] = ListProperties.resolve(list.getLevel(i), 900).getValue();
            }
            paragraph.tabPositions = tabPositions;

            CharInfo bullet = new CharInfo();
            bullet.fontSize = list.getProperty(107).getValue();
            bullet.color = Color.BLACK;

            paragraph.bulletStyle = bullet;
        }

        return paragraph;
    }

    /**
     * Builds the list label of the paragraph at {@code position}, replacing the
     * "%1".."%9" placeholders of the level text with the given level counters.
     */
    public final String getListText(int position, int[] counters) {
        TextBlock helper = new TextBlock();
        helper.load(document, characterRuns, position);
        ListProperties list = helper.getList();
        String text;
        // A paragraph without a list gets a single space as its label.
        if (list == null) {
            text = " ";
        } else {
            int format = list.getFormat();
            LevelText levelText = (LevelText) list.properties.get(907);
            int length = counters.length;
            if (levelText != null) {
                // Format 23 takes the bullet path below; every other format substitutes counter
                // numbers into the level text.
                if (format != 23) {
                    text = levelText.getText();
                    // Placeholder %k uses counters[k-1]. Levels before the last counter use their
                    // own level format, the last counter uses this list's format, and placeholders
                    // beyond the counters become empty. For counters {3, 2} and the text "%1.%2.",
                    // %1 becomes 3 in level 0's format and %2 becomes 2 in the list format, which
                    // gives "3.2." when both formats print plain digits.
                    for (int i = 0; i <= 8; i++) {
                        String placeholder = "%" + Integer.toString(i + 1);
                        if (text.contains(placeholder)) {
                            String number;
                            if (i >= length - 1) {
                                number = i != length - 1 ? "" : NumberFormatter.format(counters[i], format);
                            } else {
                                int levelFormat = ListProperties.resolve(list.getLevel(i), 902).getValue();
                                number = NumberFormatter.format(counters[i], levelFormat);
                            }
                            // replaceAll reads the placeholder as a regex, but "%" and digits are
                            // not special, so every literal occurrence is replaced.
                            text = text.replaceAll(placeholder, number);
                        }
                    }
                } else {
                    String bulletText = list.getBulletText();
                    text = BulletFormatter.format(levelText.getText(), bulletText);
                }
            } else {
                // Without level text, only the last counter is shown, so counters needs at least
                // one entry here.
                text = NumberFormatter.format(counters[length - 1], format);
            }
        }
        return text;
    }

    /**
     * Describes the character run at position, clipped to its paragraph, with its font formatting,
     * list membership and any special marker character.
     */
    public final CharInfo getParagraphInfo(int position) {
        paragraphHelper.load(document, characterRuns, position);

        CharInfo info = new CharInfo();
        info.start = position;

        // paragraphEnd is taken as one past the helper's end.
        int paragraphEnd = paragraphHelper.end + 1;

        int maxInParagraphLength = paragraphEnd - position;
        int runLength = characterRuns.spanLength(position);

        // A zero or negative run length, or one that reaches past the paragraph, is clipped to the
        // paragraph end. For position 10 with paragraphEnd 20, a span of 4 gives end 14, while a
        // span of 0 or 12 gives end 20.
        if (runLength <= 0 || runLength >= maxInParagraphLength) {
            runLength = maxInParagraphLength;
        }
        info.end = position + runLength;

        ImageSegment helper = this.paragraphHelper;
        info.fontFamily = helper.getFontFamily();
        info.fontSize = helper.getFontSize();
        info.color = helper.getColor();
        info.bold = helper.getBold();
        info.italic = helper.getItalic();
        info.underline = helper.getUnderline();
        info.strike = helper.getStrike();
        info.charSpacing = helper.getCharSpacing();
        info.scale = helper.getScale();
        info.baseline = helper.getBaseline();
        info.verticalOffset = helper.getVerticalOffset();
        info.letterSpacing = helper.getLetterSpacing();
        info.outline = helper.getOutline();
        info.hasStrike = helper.properties.get(132) != null;
        info.hasDoubleStrike = helper.properties.get(131) != null;
        info.caps = helper.getCaps() && !helper.getHidden();
        // hidden is set when any marker starts at the run's first position.
        info.hidden = characterRuns.markersAt(info.start).hasNext();

        // List type 1 marks a numbered list and 2 a bulleted one; other values mark neither.
        int listType = helper.getListType();
        info.numberedList = listType == 1;
        info.bulletList = listType == 2;

        info.listIndex = helper.getListIndex();
        if (info.hasList()) {
            info.listLevel = helper.getListLevel();
        }

        // The branches are checked in order and only the first match applies, so a run with flag
        // 126 never reaches the bullet, numbered, list-style or tab checks; under that flag, the
        // run's first character picks the marker kind.
        if (helper.hasFlag(126, false)) {
            CharSequence runText = getText(info.start(), info.end());
            char value = runText.charAt(0);
            final char InlineSpace = 57344, InlineDrawing = 57345, InlineShape = 57346;
            if (value == InlineDrawing) {
                info.imageMarker = true;
            } else if (value == InlineShape) {
                info.shapeMarker = true;
            } else if (value == InlineSpace) {
                info.spaceMarker = true;
                info.marker = " ";
            } else {
                info.otherMarker = true;
                info.marker = " ";
            }
        } else if (helper.isBulletItem()) {
            info.bulletItem = true;
            info.marker = "[*]";
        } else if (helper.isNumberedItem()) {
            info.numberedItem = true;
            info.marker = "[*]";
        } else if (helper.hasListStyle()) {
            info.listStyled = true;
            info.listChar = helper.properties.getInt(121, -1);
            BulletChar codeEntry = (BulletChar) helper.properties.get(122);
            info.listCharCode = codeEntry == null ? -1 : codeEntry.getCharCode();
            BulletChar fontEntry = (BulletChar) helper.properties.get(122);
            info.listFont = fontEntry != null ? fontEntry.getFont() : -1;
        } else if (helper.isTabItem()) {
            info.tabItem = true;
            info.tabPosition = helper.properties.getInt(139, -1);
        }
        return info;
    }

    /**
     * The store's substring takes a start and a length, so the exclusive end is turned into a
     * length.
     */
    public final CharSequence getText(int start, int end) {
        return characterRuns.substring(start, end - start);
    }

    /**
     * Removes every box whose owner is this exact block, compared by identity; removing through
     * the iterator keeps the loop valid.
     */
    public final void removeElement(BaseBlock ownerBlock) {
        Iterator<FloatBox> it = this.elements.iterator();
        while (it.hasNext()) {
            FloatBox box = it.next();
            BaseBlock block = box.getOwner();
            if (block == ownerBlock) {
                it.remove();
            }
        }
    }

    /**
     * Finds an element by using {@code getType()}.
     */
    public final FloatBox findElement(int type) {
        // Placed boxes are searched before the snapshot in elementHolder, so a match in elements
        // wins; returns null when neither list has that type.
        for (FloatBox box : elements) {
            if (box.getType() == type) {
                return box;
            }
        }

        for (FloatBox box : elementHolder.items) {
            if (box.getType() == type) {
                return box;
            }
        }

        return null;
    }

    /**
     * Snapshots the current boxes into elementHolder before removing the block's boxes, so
     * findElement can still reach the removed ones until the next snapshot replaces them.
     */
    public final void removeAndRestore(BaseBlock block) {
        elementHolder.items.clear();
        elementHolder.items.addAll(elements);
        removeElement(block);
    }

    public final ElementList elementHolder = new ElementList();

    public final class ElementList {

        public List<FloatBox> items = new ArrayList<FloatBox>();
        /**
         * pending refers to the same list object that items held at construction; if items is
         * reassigned, pending stays on the old list.
         */
        public final List<FloatBox> pending = items;

        ElementList() {
        }

    }

    /**
     * removeAll matches boxes by equals, unlike removeElement, which matches owners by identity.
     */
    public final void removeElements(List<FloatBox> boxes) {
        elements.removeAll(boxes);
    }

    /**
     * Builds the full run info to read a single flag, and reloads the shared paragraph helper as
     * it does so.
     */
    public final boolean isBullet(int position) {
        CharInfo info = getParagraphInfo(position);
        return info.bulletItem;
    }

    public final boolean isNumbered(int position) {
        CharInfo info = getParagraphInfo(position);
        return info.numberedItem;
    }

    /**
     * Collects the attribute of each property key present at offset, in the order the store's key
     * iterator yields the keys.
     */
    public final Attributes.Attribute<?>[] getProperties(int offset) {
        List<Attributes.Attribute<?>> attributes = new ArrayList<Attributes.Attribute<?>>();
        KeyIterator<PropertyKey> keys = this.characterRuns.keys(offset);
        PropertyKey key = null;
        while (keys.hasNext()) {
            key = keys.next();
            Attributes.Attribute<?> attribute = characterRuns.valueOf(key, offset);
            attributes.add(attribute);
        }
        return attributes.toArray(new Attributes.Attribute<?>[0]);
    }

}
