package com.lanrobex.layout;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/** Makes the lines of paragraphs and tables. */
public final class LineFactory {

    private LineFactory() {
    }

    /**
     * A text line at y in its paragraph (the paragraph at top in the block), from minX plus the
     * line indent to maxX, split into segments around the floats that wrap text across its
     * height. With no room left beside the floats the line takes the whole width.
     */
    public static LineFit createLine(int start, int minX, int y, int maxX, int width, float height,
            int heightOffset, int lineIndent, int top, List<FloatBox> floats) {
        LineFit line = new LineFit();
        line.y = y;
        line.heightOffset = heightOffset;
        line.height = (int) Math.ceil(height);
        int left = Math.min(minX + lineIndent, maxX - 1);
        float bandTop = top + y;
        float bandBottom = bandTop + heightOffset + line.height;
        List<float[]> blocked = new ArrayList<float[]>();
        if (floats != null) {
            for (FloatBox f : floats) {
                RectF r = f.getBounds();
                if (f.getWrap().isTextWrapping() && r != null && r.bottom > bandTop && r.top < bandBottom) {
                    blocked.add(new float[] { r.left, r.right });
                }
            }
        }
        int x = left;
        while (x < maxX) {
            int next = maxX;
            int resume = maxX;
            for (float[] b : blocked) {
                if (b[1] > x && b[0] < next) {
                    next = Math.max(x, (int) b[0]);
                    resume = (int) Math.ceil(b[1]);
                }
            }
            if (next > x) {
                line.segments.add(new Segment(x, next - x));
            }
            x = Math.max(resume, next + 1);
        }
        if (line.segments.isEmpty()) {
            line.segments.add(new Segment(left, maxX - left));
        }
        return line;
    }

    /** The line of a table: the space above it (top) and its height. */
    public static LineBox2 createTableLine(boolean floating, int wrap, int left, int right, int x,
            int width, int height, int top, int bottom, int y, List<FloatBox> floats) {
        return new TableLine(top, height);
    }
}
