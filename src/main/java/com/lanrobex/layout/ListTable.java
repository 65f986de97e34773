package com.lanrobex.layout;

import java.util.ArrayList;

/**
 * The document's list table: abstract list definitions (no property 800) and list instances
 * (800 holds the index of their abstract definition), each a property set whose levels are under
 * the keys of Metrics.levelPropertyIds.
 */
public class ListTable extends ArrayList<PropertySet> {
}
