package com.lanrobex.layout;

/**
 * A node with children and the running end offset of each. Slot 0 is empty with offset 0, so
 * child i covers [offsets[i - 1], offsets[i]) and count is one more than the number of children.
 */
public abstract class TextTreeBase {

    protected ChartNode[] children;
    protected int[] offsets;
    protected int count = 1;

    protected TextTreeBase() {
        children = newNodeArray(4);
        offsets = new int[4];
    }

    protected abstract ChartNode[] newNodeArray(int capacity);

    /** How many times larger the arrays grow when full. */
    protected abstract int getOrder();

    public void addChild(ChartNode child) {
        if (count == children.length) {
            ChartNode[] grown = newNodeArray(children.length * getOrder());
            System.arraycopy(children, 0, grown, 0, count);
            children = grown;
            int[] grownOffsets = new int[grown.length];
            System.arraycopy(offsets, 0, grownOffsets, 0, count);
            offsets = grownOffsets;
        }
        children[count] = child;
        offsets[count] = offsets[count - 1] + child.length();
        count++;
    }

    /** The index of the child holding the position; the last child for a position past the end. */
    public int findChild(int position) {
        int low = 1;
        int high = count - 1;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (position < offsets[mid]) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
        return low;
    }
}
