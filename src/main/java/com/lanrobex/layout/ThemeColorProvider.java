/*
 * Supplies chart colours from a colour scheme: fixed background, text and neutral colours, plus
 * accent and cell colours chosen per series from its index and the series count.
 */
package com.lanrobex.layout;

/**
 * The colours a chart takes from its colour scheme.
 */
public interface ThemeColorProvider {

    ColorFillStyle getBackgroundFill();

    ColorLine getTextFill();

    ColorLine getTextLine();

    ColorLine getNeutralFill();

    ColorLine getAccentFill(int seriesIndex, int seriesCount);

    ColorFillStyle getAccentLine(int seriesIndex, int seriesCount);

    ColorFillStyle getAccentText(int seriesIndex, int seriesCount);

    ColorLine getCellFill(int seriesIndex, int seriesCount);
}
