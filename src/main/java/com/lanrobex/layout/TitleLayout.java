package com.lanrobex.layout;

/**
 * Where a chart title sits and whether it overlays the plot.
 */
public final class TitleLayout {

    public final ChartLayout layout;
    public final boolean overlay;

    public TitleLayout(ChartLayout layout, boolean overlay) {
        this.layout = layout;
        this.overlay = overlay;
    }
}
