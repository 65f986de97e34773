package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a paragraph: its top in the paragraph, the space above its text, the height of its
 * text and the segments text fills.
 */
public final class LineFit implements LineBox2 {

    public final List<Segment> segments = new ArrayList<Segment>();
    public int y;
    public int heightOffset;
    public int height;
    public DocumentReader reader;
    public boolean isLast;
    public int indent;
    Cursor2 metrics;
    private BaseBlock block;

    public void setBlock(BaseBlock block) {
        this.block = block;
    }

    public BaseBlock getBlock() {
        return block;
    }

    @Override
    public boolean isTableLine() {
        return false;
    }

    /**
     * The height of a line with the cursor's text: its ascent and descent, times the paragraph's
     * line spacing (in 240ths) or the paragraph's fixed line height.
     */
    public static float heightOf(Cursor2 cursor, ParagraphProperties paragraph, RenderStyle fallback) {
        Cursor2 c = cursor != null ? cursor : fallback != null ? Cursor2.of(fallback) : null;
        float natural = c == null ? 0 : c.ascent + c.descent;
        if (paragraph == null) {
            return natural;
        }
        if (paragraph.lineSpacingMode == ParagraphProperties.LineSpacingType.FIXED) {
            return Math.abs(paragraph.lineSpacing);
        }
        return natural * paragraph.lineSpacing / 240f;
    }

    int getStart() {
        for (Segment s : segments) {
            if (s.hasRange()) {
                return s.start;
            }
        }
        return -1;
    }

    int getEnd() {
        int end = -1;
        for (Segment s : segments) {
            if (s.hasRange()) {
                end = s.end;
            }
        }
        return end;
    }

    int getTotalHeight() {
        return heightOffset + height;
    }
}
