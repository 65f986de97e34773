package com.lanrobex.layout;

/**
 * An integer property as the layout reads it from a list level (IntValue implements it).
 */
public interface IntegerProperty extends IntProperty {
}
