package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Measures the text of a paragraph for line breaking: its characters, their widths (twips), where
 * a line may break (after white space and after each CJK character), which characters may hang
 * past the margin (white space), each character's run and the vertical extent of its run.
 */
public final class LineBuilder {

    /** Default tab stops are every 720 twips (half an inch). */
    private static final float TAB = 720f;

    /** Floats anchored in the paragraph; drawings are not made into floats here. */
    public final List<FloatBox> floats = new ArrayList<FloatBox>();
    public BaseBlock block;
    public char[] chars;
    public float[] widths;
    public boolean[] breaks;
    public boolean[] keeps;
    public CharInfo[] charInfos;
    public Cursor2[] cursors;

    private final RenderStyle style = new RenderStyle();

    public void build(DocumentReader reader, LayoutContext lc, int start, int end) {
        int n = end - start;
        chars = reader.getText(start, end).toString().toCharArray();
        widths = new float[n];
        breaks = new boolean[n];
        keeps = new boolean[n];
        charInfos = new CharInfo[n];
        cursors = new Cursor2[n];
        int position = start;
        while (position < end) {
            CharInfo info = reader.getParagraphInfo(position);
            int runEnd = Math.min(end, Math.max(position + 1, info.end));
            style.apply(info);
            Cursor2 metrics = Cursor2.of(style);
            float markerWidth = info.marker != null ? style.measureText(info.marker) : 0;
            for (int i = position; i < runEnd; i++) {
                int k = i - start;
                char c = chars[k];
                charInfos[k] = info;
                cursors[k] = metrics.copy();
                breaks[k] = Character.isWhitespace(c) || isIdeographic(c);
                keeps[k] = Character.isWhitespace(c);
                if (info.hidden || c == '\t' || c == '\n' || c == '\r') {
                    widths[k] = 0;
                } else if (info.marker != null) {
                    widths[k] = markerWidth;
                } else if (info.imageMarker || info.shapeMarker) {
                    widths[k] = 0;
                } else {
                    widths[k] = style.measureText(String.valueOf(c));
                }
            }
            position = runEnd;
        }
    }

    private static boolean isIdeographic(char c) {
        return (c >= '\u2E80' && c <= '\u9FFF') || (c >= '\uAC00' && c <= '\uD7AF')
                || (c >= '\uF900' && c <= '\uFAFF') || (c >= '\uFF00' && c <= '\uFFEF');
    }

    /** The next default tab stop after x. */
    public static float nextTabStop(float x) {
        return (float) ((Math.floor(x / TAB) + 1) * TAB);
    }
}
