package com.lanrobex.layout;

/**
 * An on/off property as the paragraph writer reads it; BoolFlag carries it in the maps.
 */
public interface BooleanProperty {

    boolean getValue();
}
