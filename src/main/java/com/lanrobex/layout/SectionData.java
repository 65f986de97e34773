/*
 * Names the section property keys 302 to 314 and 318, all inside the 300 to 325 range that
 * SectPrValues uses.
 */
package com.lanrobex.layout;

/**
 * Section properties with named keys, as the sectPr inside sectPrChange fills them.
 */
public class SectionData extends SectPrValues {

	public static final int HEIGHT = 302;
	public static final int WIDTH = 303;
	public static final int MARGIN_TOP = 304;
	public static final int MARGIN_BOTTOM = 305;
	public static final int MARGIN_LEFT = 306;
	public static final int MARGIN_RIGHT = 307;
	public static final int MARGIN_GUTTER = 308;
	public static final int FOOTER = 309;
	public static final int HEADER = 310;
	public static final int PAGESTART = 311;
	public static final int COLUMNS_COUNT = 312;
	public static final int COLUMNS_SPACE = 313;
	public static final int SEPARATOR = 314;
	/**
	 * Keys 315 to 317 get no name here, and 319 to 324 are the inherited header and footer
	 * references.
	 */
	public static final int EQUALWIDTH = 318;
}
