package com.lanrobex.layout;

/**
 * Where a chart element sits in its chart, as fractions of the chart's size.
 */
public final class ChartLayout {

    public final float x, y, width, height;

    private ChartLayout(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static final class ChartLayoutBuilder {
        public float x, y;
        public float width = 1f, height = 1f;

        public ChartLayout build() {
            return new ChartLayout(x, y, width, height);
        }
    }
}
