/*
 * Holds WordprocessingML local names as byte arrays for writing through XmlOutput, which puts the
 * part's main namespace prefix and a colon before each name, so none of these carries a prefix.
 * Element, attribute and attribute-value names share one flat list.
 */
package com.lanrobex.layout;

/**
 * WordprocessingML element, attribute and value names (local names, ASCII) used by the style,
 * table, row and cell writers.
 */
public final class WordXmlNames {

    private WordXmlNames() {
    }

    /**
     * AT_LEAST, EXACT and AUTO are the hRule values of a row height; AUTO also serves as a width
     * type and as the automatic colour.
     */
    public static final byte[] AT_LEAST = "atLeast".getBytes();
    public static final byte[] AUTO = "auto".getBytes();
    /**
     * The band, first and last row and column, corner-cell and whole-table names are the type
     * values of a tblStylePr conditional-format block in a table style.
     */
    public static final byte[] BAND1_HORZ = "band1Horz".getBytes();
    public static final byte[] BAND1_VERT = "band1Vert".getBytes();
    public static final byte[] BAND2_HORZ = "band2Horz".getBytes();
    public static final byte[] BAND2_VERT = "band2Vert".getBytes();
    /**
     * basedOn, next, link, name, qFormat and the hiding and priority flags are child elements of a
     * style definition.
     */
    public static final byte[] BASED_ON = "basedOn".getBytes();
    public static final byte[] BIDI_VISUAL = "bidiVisual".getBytes();
    public static final byte[] BOTH = "both".getBytes();
    public static final byte[] BOTTOM = "bottom".getBytes();
    public static final byte[] CANT_SPLIT = "cantSplit".getBytes();
    public static final byte[] CELL_BORDERS = "tcBorders".getBytes();
    public static final byte[] CELL_MARGINS = "tcMar".getBytes();
    public static final byte[] CELL_WIDTH = "tcW".getBytes();
    public static final byte[] CENTER = "center".getBytes();
    /**
     * CHARACTER, PARAGRAPH, TABLE and NUMBERING are the type values of a style.
     */
    public static final byte[] CHARACTER = "character".getBytes();
    public static final byte[] COLOR = "color".getBytes();
    /**
     * CONTINUE and RESTART are the two vMerge values: restart opens a vertically merged group of
     * cells and continue joins the cell above to it.
     */
    public static final byte[] CONTINUE = "continue".getBytes();
    public static final byte[] CUSTOM_STYLE = "customStyle".getBytes();
    public static final byte[] DEFAULT = "default".getBytes();
    /**
     * DXA marks a width in twentieths of a point and PCT a percentage width; NIL means none, as
     * for an absent border.
     */
    public static final byte[] DXA = "dxa".getBytes();
    public static final byte[] EXACT = "exact".getBytes();
    public static final byte[] FILL = "fill".getBytes();
    public static final byte[] FIRST_COLUMN = "firstCol".getBytes();
    public static final byte[] FIRST_ROW = "firstRow".getBytes();
    public static final byte[] FIXED = "fixed".getBytes();
    public static final byte[] GRID_SPAN = "gridSpan".getBytes();
    public static final byte[] HEIGHT_RULE = "hRule".getBytes();
    public static final byte[] HIDDEN = "hidden".getBytes();
    /**
     * INSIDE_H and INSIDE_V name the borders between cells inside a table, TL2BR and TR2BL the
     * diagonal cell borders.
     */
    public static final byte[] INSIDE_H = "insideH".getBytes();
    public static final byte[] INSIDE_V = "insideV".getBytes();
    public static final byte[] JC = "jc".getBytes();
    public static final byte[] LAST_COLUMN = "lastCol".getBytes();
    public static final byte[] LAST_ROW = "lastRow".getBytes();
    public static final byte[] LEFT = "left".getBytes();
    public static final byte[] LINK = "link".getBytes();
    public static final byte[] NAME = "name".getBytes();
    public static final byte[] NEXT = "next".getBytes();
    public static final byte[] NE_CELL = "neCell".getBytes();
    public static final byte[] NIL = "nil".getBytes();
    public static final byte[] NUMBERING = "numbering".getBytes();
    public static final byte[] NW_CELL = "nwCell".getBytes();
    public static final byte[] PARAGRAPH = "paragraph".getBytes();
    public static final byte[] PCT = "pct".getBytes();
    public static final byte[] Q_FORMAT = "qFormat".getBytes();
    public static final byte[] RESTART = "restart".getBytes();
    public static final byte[] RIGHT = "right".getBytes();
    public static final byte[] ROW_HEIGHT = "trHeight".getBytes();
    public static final byte[] SEMI_HIDDEN = "semiHidden".getBytes();
    public static final byte[] SE_CELL = "seCell".getBytes();
    public static final byte[] SHADING = "shd".getBytes();
    public static final byte[] SIZE = "sz".getBytes();
    public static final byte[] STYLE_ID = "styleId".getBytes();
    public static final byte[] SW_CELL = "swCell".getBytes();
    public static final byte[] TABLE = "table".getBytes();
    public static final byte[] TABLE_BORDERS = "tblBorders".getBytes();
    public static final byte[] TABLE_CELL_MARGINS = "tblCellMar".getBytes();
    public static final byte[] TABLE_CELL_SPACING = "tblCellSpacing".getBytes();
    public static final byte[] TABLE_HEADER = "tblHeader".getBytes();
    public static final byte[] TABLE_INDENT = "tblInd".getBytes();
    public static final byte[] TABLE_LAYOUT = "tblLayout".getBytes();
    public static final byte[] TABLE_STYLE = "tblStyle".getBytes();
    public static final byte[] TABLE_STYLE_PR = "tblStylePr".getBytes();
    public static final byte[] TABLE_WIDTH = "tblW".getBytes();
    /**
     * The theme attributes tie a colour or a shading fill to a theme slot, with the tint and shade
     * attributes adjusting it.
     */
    public static final byte[] THEME_COLOR = "themeColor".getBytes();
    public static final byte[] THEME_FILL = "themeFill".getBytes();
    public static final byte[] THEME_FILL_SHADE = "themeFillShade".getBytes();
    public static final byte[] THEME_FILL_TINT = "themeFillTint".getBytes();
    public static final byte[] THEME_SHADE = "themeShade".getBytes();
    public static final byte[] THEME_TINT = "themeTint".getBytes();
    public static final byte[] TL2BR = "tl2br".getBytes();
    public static final byte[] TOP = "top".getBytes();
    public static final byte[] TR2BL = "tr2bl".getBytes();
    /**
     * TRUE_VALUE matches the 1 that XmlOutput writes for a true on/off attribute.
     */
    public static final byte[] TRUE_VALUE = "1".getBytes();
    public static final byte[] TYPE = "type".getBytes();
    public static final byte[] UI_PRIORITY = "uiPriority".getBytes();
    public static final byte[] UNHIDE_WHEN_USED = "unhideWhenUsed".getBytes();
    /**
     * VAL is the one array that Tokens.wPrefix, XmlAttributes.VAL and XmlNames.VAL refer to, and
     * XmlOutput.writeElement puts each value under it.
     */
    public static final byte[] VAL = "val".getBytes();
    public static final byte[] V_ALIGN = "vAlign".getBytes();
    public static final byte[] V_MERGE = "vMerge".getBytes();
    public static final byte[] WHOLE_TABLE = "wholeTable".getBytes();
    /**
     * WIDTH is the w attribute of a width element such as tblW or tcW, holding the number whose
     * unit TYPE gives.
     */
    public static final byte[] WIDTH = "w".getBytes();
}
