package com.lanrobex.layout;

/**
 * One list level as the numbering writer reads it: the level's properties; Metrics carries it in
 * the maps.
 */
public interface LevelProperty {

    PropertyMap getValue();
}
