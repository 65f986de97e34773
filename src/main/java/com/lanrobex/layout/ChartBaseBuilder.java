package com.lanrobex.layout;

/**
 * Builds a chart element: the instance is made at once and the subclass's setters fill it.
 */
public abstract class ChartBaseBuilder {

    protected final ChartBase instance;

    protected ChartBaseBuilder(int width, int height, ChartLayout.ChartLayoutBuilder layoutBuilder) {
        instance = newInstance(width, height, layoutBuilder);
    }

    protected abstract ChartBase newInstance(int width, int height,
            ChartLayout.ChartLayoutBuilder layoutBuilder);

    public ChartBase build() {
        return instance;
    }
}
