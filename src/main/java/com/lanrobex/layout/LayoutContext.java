package com.lanrobex.layout;

/**
 * What a layout pass is run with, handed through to every block and line; the blocks here read
 * nothing from it.
 */
public final class LayoutContext {
}
