package com.lanrobex.layout;

/**
 * Paragraph properties under keys 0 and 200 to 224, as the pPr inside pPrChange fills them.
 */
public class ParagraphPropertyList extends PropertyMap {
}
