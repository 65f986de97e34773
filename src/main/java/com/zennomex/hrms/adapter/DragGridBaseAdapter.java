/*
 * Two callbacks an adapter implements: move an item between positions, and hide one position.
 */
package com.zennomex.hrms.adapter;

public interface DragGridBaseAdapter {
    public void reorderItems(int originalPosition, int newPosition);
    public void setHideItem(int hidePosition);
}
