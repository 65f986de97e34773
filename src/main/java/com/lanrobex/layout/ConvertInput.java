package com.lanrobex.layout;

import java.io.File;
import java.util.Map;

/**
 * What a Converter converts: the entries extraction put out for the session.
 */
public final class ConvertInput {

    private final DocumentContext context;

    public ConvertInput(DocumentContext context) {
        this.context = context;
    }

    public Map<String, File> getEntries() {
        return context.getHelper().getEntries();
    }
}
