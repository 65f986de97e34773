package com.lanrobex.layout;

/** A laid-out element that belongs to a host. */
public interface LayoutElement {

    void setOwner(LayoutHost owner);

    LayoutHost getOwner();
}
