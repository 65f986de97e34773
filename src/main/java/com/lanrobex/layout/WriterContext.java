package com.lanrobex.layout;

import java.io.IOException;

/**
 * What the run and section property writers look up (style ids, font names, the relationship ids
 * of headers and footers) and the writer of the document body.
 */
public interface WriterContext {

    /** The id of the style at that index, or null. */
    String getStyleId(int styleIndex);

    String getFontName(int fontIndex);

    /** The relationship id of the header part at that index. */
    String getHeaderId(int headerIndex);

    /** The relationship id of the footer part at that index. */
    String getFooterId(int footerIndex);

    /** Writes the body of the document part. */
    void write(XmlOutput out) throws IOException;
}
