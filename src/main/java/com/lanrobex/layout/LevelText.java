package com.lanrobex.layout;

/**
 * The text of a list level with its %1..%9 placeholders (the StringValue stored under 907).
 */
public interface LevelText {
    String getText();
}
