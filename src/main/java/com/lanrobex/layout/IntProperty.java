package com.lanrobex.layout;

/**
 * An integer property as the writers and drawing converters read it; IntValue is the value that
 * carries it in the property maps.
 */
public interface IntProperty {

    int getValue();
}
