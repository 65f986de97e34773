package com.lanrobex.layout;

/**
 * The document theme as the property handlers use it: gives the value a theme name stands for, a
 * hex RGB colour for a theme colour name (accent1, text1…) or a font name for a theme font name
 * (minorHAnsi, majorEastAsia…), or null for a name the theme does not define.
 */
public interface ColorResolver {

	String resolve(String name);
}
