/*
 * Lays out and draws one paragraph as a stack of lines. layoutAll measures the paragraph's
 * characters once through LineBuilder into arrays indexed from the paragraph start, and addLine
 * stacks the lines and grows the height. draw, hitTest, getCharBounds and getRects all compute x
 * positions per segment through positions, so tabs and alignment come out the same when drawing
 * and when hit testing. startCaching drops the measured text so the next layoutAll measures again;
 * until then draw and getRects do nothing and hitTest returns the paragraph start.
 */
package com.lanrobex.layout;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of one paragraph, its height and its text as measured for layout (chars, widths and
 * run properties from the paragraph's start).
 */
public final class ParagraphBox extends LineBox {

    public final ParagraphProperties props;
    public BaseBlock block;
    public int height;
    /**
     * Counters handed to reader.getListText for the label drawn on the first line; null means no
     * label is drawn.
     */
    public int[] listCounters;
    public List<FloatBox> floats = new ArrayList<FloatBox>();

    private final List<LineFit> lines = new ArrayList<LineFit>();
    /**
     * Taken from props.spacingAfter by reset; setSpacingAfter can change it afterwards.
     */
    private int spacingAfter;
    /**
     * One entry per character counted from getStart(), so document position i sits at index i -
     * getStart(); all three stay null until layoutAll runs.
     */
    private char[] chars;
    private float[] widths;
    private CharInfo[] infos;
    private final RenderStyle paint = new RenderStyle();

    ParagraphBox(ParagraphProperties props) {
        this.props = props;
    }

    public void reset() {
        lines.clear();
        height = 0;
        spacingAfter = props.spacingAfter;
        listCounters = null;
        floats = new ArrayList<FloatBox>();
        chars = null;
        widths = null;
        infos = null;
    }

    /** Adds a line below the last; a null line is an empty one. */
    public void addLine(LineFit line, Cursor2 metrics) {
        // A null line becomes an empty LineFit placed at the current height, directly below the
        // last line.
        if (line == null) {
            line = new LineFit();
            line.y = height;
        }
        line.metrics = metrics;
        lines.add(line);
        // The height ends at the bottom of the newest line, so lines must be added from top to
        // bottom.
        height = line.y + line.getTotalHeight();
    }

    public LineFit getLastLine() {
        return ListUtil.last(lines);
    }

    public void setFloats(List<FloatBox> floats) {
        this.floats = floats == null ? new ArrayList<FloatBox>() : floats;
    }

    public void setText(char[] chars, float[] widths, boolean[] breaks, boolean[] keeps, CharInfo[] infos) {
        this.chars = chars;
        this.widths = widths;
        this.infos = infos;
    }

    @Override
    public ParagraphBox asParagraph() {
        return this;
    }

    @Override
    public int getStart() {
        return props.getStart();
    }

    @Override
    public int getEnd() {
        return props.getEnd();
    }

    @Override
    int getContentHeight() {
        return height;
    }

    @Override
    public int getSpacingAfter() {
        return spacingAfter;
    }

    @Override
    public void setSpacingAfter(int spacing) {
        spacingAfter = spacing;
    }

    @Override
    public void startCaching() {
        chars = null;
        widths = null;
        infos = null;
    }

    @Override
    public void layoutAll(DocumentReader reader, LayoutContext lc) {
        // Measuring runs only when no text is cached, which is after construction, reset or
        // startCaching.
        if (chars == null) {
            LineBuilder builder = new LineBuilder();
            builder.build(reader, lc, getStart(), getEnd());
            setText(builder.chars, builder.widths, builder.breaks, builder.keeps, builder.charInfos);
        }
    }

    @Override
    public void shiftY(int delta) {
        // Moves the paragraph start and every segment's character range by delta; segments without
        // a range keep no positions and are left alone.
        props.setOffset(props.getStart() + delta);
        for (LineFit line : lines) {
            for (Segment s : line.segments) {
                if (s.hasRange()) {
                    s.setRange(s.start + delta, s.end + delta);
                }
            }
        }
    }

    /** The x of each position of the segment, and its end, laid out as the line was. */
    private float[] positions(Segment s) {
        int start = getStart();
        // Holds one more slot than there are characters, so xs[k + 1] is the right edge of
        // character k and the last slot is the segment end.
        float[] xs = new float[s.end - s.start + 1];
        float x = 0;
        for (int i = s.start; i < s.end; i++) {
            xs[i - s.start] = x;
            // A tab jumps to the next tab stop instead of adding its own width.
            x = chars[i - start] == '\t' ? LineBuilder.nextTabStop(x) : x + widths[i - start];
        }
        xs[s.end - s.start] = x;
        float offset = s.x;
        // Spare width goes before the text, and negative spare counts as zero. For example, a
        // 100-wide segment with 60 of text is shifted 20 when centred and 40 when right aligned.
        if (props.alignment == ParagraphProperties.Alignment.CENTER) {
            offset += Math.max(0, (s.width - x) / 2);
        } else if (props.alignment == ParagraphProperties.Alignment.RIGHT) {
            offset += Math.max(0, s.width - x);
        }
        for (int i = 0; i < xs.length; i++) {
            xs[i] += offset;
        }
        return xs;
    }

    @Override
    public void draw(Canvas canvas, RenderStyle style, DocumentReader reader, LayoutContext lc) {
        if (chars == null) {
            return;
        }
        int start = getStart();
        for (LineFit line : lines) {
            // The baseline is the ascent of the line's metrics below the line top, or the whole
            // line height when the line has no metrics.
            float baseline = line.y + line.heightOffset
                    + (line.metrics != null ? line.metrics.ascent : line.height);
            // The list label goes only on the first line, at the left indent plus the first-line
            // indent, in the bullet style's paint.
            if (line == ListUtil.first(lines) && listCounters != null && props.bulletStyle != null) {
                props.bulletStyle.applyTo(reader, paint);
                canvas.drawText(reader.getListText(start, listCounters),
                        props.getLeftIndent() + props.getFirstLineIndent(), baseline, paint.paint);
            }
            for (Segment s : line.segments) {
                if (!s.hasRange()) {
                    continue;
                }
                float[] xs = positions(s);
                CharInfo applied = null;
                for (int i = s.start; i < s.end; i++) {
                    CharInfo info = infos[i - start];
                    char c = chars[i - start];
                    // Hidden characters, tabs, line ends and other control characters take up
                    // position but are not drawn.
                    if (info.hidden || c == '\t' || c == '\n' || c == '\r' || c < ' ') {
                        continue;
                    }
                    // The paint is set again only when the CharInfo object changes, not for each
                    // character.
                    if (info != applied) {
                        info.applyTo(reader, paint);
                        applied = info;
                    }
                    String text = info.marker != null ? info.marker : String.valueOf(c);
                    // An image or shape marker without marker text draws nothing here.
                    if (info.marker == null && (info.imageMarker || info.shapeMarker)) {
                        continue;
                    }
                    canvas.drawText(text, xs[i - s.start], baseline, paint.paint);
                }
            }
        }
    }

    private LineFit lineAtY(int y) {
        // Picks the last line whose top is at or above y; a y above every line gives the first
        // line, and a paragraph without lines gives null.
        LineFit found = ListUtil.first(lines);
        for (LineFit line : lines) {
            if (line.y <= y) {
                found = line;
            }
        }
        return found;
    }

    private LineFit lineWith(int position) {
        for (LineFit line : lines) {
            if (position >= line.getStart() && position < line.getEnd()) {
                return line;
            }
        }
        // A position outside every line's half-open range falls back to the last line, or null
        // when there are no lines.
        return ListUtil.last(lines);
    }

    @Override
    public int hitTest(int x, int y, DocumentReader reader, LayoutContext lc) {
        LineFit line = lineAtY(y);
        // With no line, no measured text or a line without a start, the paragraph start is
        // returned.
        if (line == null || chars == null || line.getStart() < 0) {
            return getStart();
        }
        for (Segment s : line.segments) {
            // Segments to the left of x are skipped, so the first segment that reaches past x is
            // the one hit.
            if (!s.hasRange() || x >= s.x + s.width) {
                continue;
            }
            float[] xs = positions(s);
            for (int i = s.start; i < s.end; i++) {
                // x picks the character whose midpoint it lies before. With edges 0, 10 and 20, x
                // = 12 is past midpoint 5 but before midpoint 15, so it returns s.start + 1.
                if (x < (xs[i - s.start] + xs[i - s.start + 1]) / 2) {
                    return i;
                }
            }
            return s.end;
        }
        return line.getEnd();
    }

    @Override
    public void getCharBounds(int position, Rect result, DocumentReader reader, LayoutContext lc) {
        LineFit line = lineWith(position);
        if (line == null || chars == null) {
            result.setEmpty();
            return;
        }
        for (Segment s : line.segments) {
            if (s.hasRange() && position >= s.start && position < s.end) {
                float[] xs = positions(s);
                // The bounds are relative to the paragraph's top, unlike getRects, which adds y.
                result.set((int) xs[position - s.start], line.y, (int) Math.ceil(xs[position - s.start + 1]),
                        line.y + line.getTotalHeight());
                return;
            }
        }
        // A position that no segment holds gets a zero-width rectangle at x 0 spanning the line.
        result.set(0, line.y, 0, line.y + line.getTotalHeight());
    }

    @Override
    public void getRects(RangeFilter filter, List<Rect> out, DocumentReader reader, LayoutContext lc) {
        if (chars == null) {
            return;
        }
        for (LineFit line : lines) {
            for (Segment s : line.segments) {
                // Each segment is clipped to the filter range; an empty overlap gives no
                // rectangle.
                int a = Math.max(s.start, filter.getStart());
                int b = Math.min(s.end, filter.getEnd());
                if (!s.hasRange() || a >= b) {
                    continue;
                }
                float[] xs = positions(s);
                out.add(new Rect((int) xs[a - s.start], y + line.y, (int) Math.ceil(xs[b - s.start]),
                        y + line.y + line.getTotalHeight()));
            }
        }
    }

    @Override
    public LineInfo getLineInfo(int position, DocumentReader reader, LayoutContext lc) {
        LineFit line = lineWith(position);
        if (line == null) {
            // Without lines, the whole paragraph is reported as a single line of its full height.
            return new LineInfo(getStart(), getEnd(), y, y + height);
        }
        return new LineInfo(line.getStart(), line.getEnd(), y + line.y, y + line.y + line.getTotalHeight());
    }
}
