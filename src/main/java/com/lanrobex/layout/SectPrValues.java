package com.lanrobex.layout;

/**
 * Section properties under keys 300 to 325 (396 to 399 for a tracked change). The header and
 * footer references go under one key per kind: default, even, first.
 */
public class SectPrValues extends FrameProps {

	public static final int[] HEADER_REF = { 319, 320, 321 };
	public static final int[] FOOTER_REF = { 322, 323, 324 };
}
