package com.lanrobex.layout;

/**
 * One tab stop: alignment code (0 clear, 1 left, 2 center, 3 right, 4 decimal, 5 bar, 6 num),
 * position in twips and leader code (0 not given, 1 none, 2 dot, 3 hyphen, 4 underscore, 5 heavy,
 * 6 middle dot).
 */
public final class TabStop extends ValueBase {

    private final int alignment;
    private final int position;
    private final int leader;

    public TabStop(int alignment, int position, int leader) {
        this.alignment = alignment;
        this.position = position;
        this.leader = leader;
    }

    public int getAlignment() {
        return alignment;
    }

    public int getPosition() {
        return position;
    }

    public int getLeader() {
        return leader;
    }

    @Override
    public boolean sameAs(ValueBase other) {
        if (!(other instanceof TabStop)) {
            return false;
        }
        TabStop o = (TabStop) other;
        return o.alignment == alignment && o.position == position && o.leader == leader;
    }
}
