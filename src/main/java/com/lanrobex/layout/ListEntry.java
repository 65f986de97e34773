package com.lanrobex.layout;

/**
 * One column of a section: its width (-1 not given) and the space after it (0 not given), in
 * twips.
 */
public interface ListEntry {

    int getWidth();

    int getSpace();
}
