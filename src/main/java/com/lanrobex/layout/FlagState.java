package com.lanrobex.layout;

/**
 * Whether any of a group of toggle operands gave a value.
 */
public final class FlagState {
    public boolean defined;
}
