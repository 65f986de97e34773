package com.lanrobex.layout;

/**
 * The properties of one list level (keys 900 and up; 901 is the start value). A list keeps its
 * nine levels under the keys in {@link #ids}.
 */
public class LevelProperties extends PropertyMap {

    public static final int[] ids = Metrics.levelPropertyIds;
}
