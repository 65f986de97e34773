/*
 * Writes an rPrChange element from the properties, author and date that setProperties stored;
 * while no properties are set, neither writer emits anything.
 */
package com.lanrobex.layout;

import java.io.IOException;

/**
 * Writes an rPrChange revision: the id, author and date attributes, then the earlier run
 * properties, which the change record keeps nested under 1805.
 */
public final class SpacingWriter extends PropertyWriter {

    protected PropertySet properties;
    StringValue author;
    StringValue date;

    public SpacingWriter(WriterContext context) {
        super("rPrChange".getBytes(), context);
    }

    public final void setProperties(PropertySet properties, StringValue author, StringValue date) {
        this.properties = properties;
        this.author = author;
        this.date = date;
    }

    @Override
    public final void writeChangeAttributes(XmlOutput out) throws IOException {
        if (properties != null) {
            // The id comes from the shared RevisionCounter.nextId and is incremented after use, so
            // each change written gets its own id. Author and date are optional.
            out.addAttribute(WordNames.ID, RevisionCounter.nextId);
            if (author != null) {
                out.addAttribute(WordNames.AUTHOR, author.getText());
            }
            if (date != null) {
                out.addAttribute(WordNames.DATE, date.getText());
            }
            RevisionCounter.nextId++;
        }
    }

    @Override
    public final void writeContent(XmlOutput out) throws IOException, ParseException2 {
        if (properties != null) {
            // The earlier run properties are nested under key 1805; when that key is absent, the
            // element is written without content.
            NestedValue previous = (NestedValue) properties.get(1805);
            if (previous != null) {
                ((WordXmlWriter) out).writeRunProps(previous.getContent());
            }
        }
    }
}
