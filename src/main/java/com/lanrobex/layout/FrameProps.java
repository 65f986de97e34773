package com.lanrobex.layout;

/**
 * The properties of the section a paragraph closes (the sectPr inside its pPr), which the import
 * context writes around the paragraph range it ends.
 */
public class FrameProps extends PropertyMap {
}
