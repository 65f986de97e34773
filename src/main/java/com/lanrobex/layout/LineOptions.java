package com.lanrobex.layout;

/** The enumerations of a line's ends, joins and alignment. */
public final class LineOptions {

    private LineOptions() {
    }

    public enum JoinType { Bevel, Miter, Round }

    public enum CapType { Round, Square, Flat }

    public enum ArrowType { NONE, TRIANGLE, STEALTH, DIAMOND, OVAL, ARROW }

    public enum ArrowWidth { Small, Medium, Large }

    public enum ArrowLength { Small, Medium, Large }

    public enum Alignment { CENTER }
}
