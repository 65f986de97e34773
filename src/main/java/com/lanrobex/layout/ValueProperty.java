package com.lanrobex.layout;

/**
 * A text property as the paragraph writers read it (a revision author or date); StringValue
 * carries it in the maps.
 */
public interface ValueProperty {

    String getValue();
}
