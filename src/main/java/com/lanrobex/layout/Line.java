/*
 * Holds the properties of a shape's outline. Callers fill them in through LineBuilder's public
 * fields, and they are fixed once build copies each reference into the final fields of a new Line.
 */
package com.lanrobex.layout;

/** The outline of a shape. */
public final class Line {

    public final PropertyValue<BorderStyle> borderStyle;
    public final Fill fill;
    public final WidthValue width;
    public final PropertyValue<LineStyle> compound;
    public final DashStyle dash;
    /**
     * The arrow fields are grouped by enum type as named. arrowBegin and arrowStart hold ArrowType
     * values, arrowEnd and arrowStartWidth hold ArrowWidth values, and arrowEndWidth and
     * arrowStartLength hold ArrowLength values.
     */
    public final PropertyValue<LineOptions.ArrowType> arrowBegin, arrowStart;
    public final PropertyValue<LineOptions.ArrowWidth> arrowEnd, arrowStartWidth;
    public final PropertyValue<LineOptions.ArrowLength> arrowEndWidth, arrowStartLength;
    public final PropertyValue<LineOptions.JoinType> join;
    /**
     * The miter limit, kept as a LineWidth in thousandths.
     */
    public final LineWidth miter;
    public final PropertyValue<LineOptions.CapType> cap;
    public final PropertyValue<LineOptions.Alignment> alignment;

    private Line(LineBuilder b) {
        borderStyle = b.borderStyle;
        fill = b.fill;
        width = b.width;
        compound = b.compound;
        dash = b.dash;
        arrowBegin = b.arrowBegin;
        arrowStart = b.arrowStart;
        arrowEnd = b.arrowEnd;
        arrowStartWidth = b.arrowStartWidth;
        arrowEndWidth = b.arrowEndWidth;
        arrowStartLength = b.arrowStartLength;
        join = b.join;
        miter = b.miter;
        cap = b.cap;
        alignment = b.alignment;
    }

    public static final class LineBuilder {
        public PropertyValue<BorderStyle> borderStyle;
        public Fill fill;
        public WidthValue width;
        public PropertyValue<LineStyle> compound;
        public DashStyle dash;
        public PropertyValue<LineOptions.ArrowType> arrowBegin, arrowStart;
        public PropertyValue<LineOptions.ArrowWidth> arrowEnd, arrowStartWidth;
        public PropertyValue<LineOptions.ArrowLength> arrowEndWidth, arrowStartLength;
        public PropertyValue<LineOptions.JoinType> join;
        public LineWidth miter;
        public PropertyValue<LineOptions.CapType> cap;
        public PropertyValue<LineOptions.Alignment> alignment;

        /**
         * Builder fields left unset become null in the Line. Each call builds a new Line from the
         * field values at that moment.
         */
        public Line build() {
            return new Line(this);
        }
    }
}
