package com.lanrobex.layout;

/**
 * Border types of the binary format with their codes (the brcType of a border). Single to Inset
 * are the line borders, from Apples on the art borders.
 */
public enum BorderStyle {
    None(0), Single(1), Double(3), ThinSingle(5), Dotted(6), Dashed(7), DotDash(8), DotDotDash(9),
    Triple(10), ThinThickSmallGap(11), ThickThinSmallGap(12), ThinThickThinSmallGap(13),
    ThinThickMediumGap(14), ThickThinMediumGap(15), ThinThickThinMediumGap(16),
    ThinThickLargeGap(17), ThickThinLargeGap(18), ThinThickThinLargeGap(19), Wave(20),
    DoubleWave(21), DashSmallGap(22), DashDotStroked(23), ThreeDEmboss(24), ThreeDEngrave(25),
    Outset(26), Inset(27), Apples(64), ZigZagStitch(227);

    private final int code;

    BorderStyle(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
