package com.lanrobex.layout;

/**
 * A property set as the text store hands it out for a range: run, paragraph, table, row or cell
 * properties (PropertySet and its maps implement it).
 */
public interface CharacterProperties {
}
