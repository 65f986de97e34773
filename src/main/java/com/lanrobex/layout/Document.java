package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * A document as the layout reads it: its text store, its styles by index (table styles are
 * CharacterStyles), its list table (entries with their levels under 804 to 812; an entry with
 * 800 refers to the entry at that index), its font names by index and its drawings by index.
 */
public class Document {

    public final TextStore text;
    public final List<StyleBase> charts = new ArrayList<StyleBase>();
    public final List<PropertyMap> lists = new ArrayList<PropertyMap>();
    public final List<String> fonts = new ArrayList<String>();
    public final List<DrawingResult> drawings = new ArrayList<DrawingResult>();

    public Document(TextStore text) {
        this.text = text;
    }

    /** The drawing whose index the character run at the position holds under 139, or null. */
    public DrawingResult drawingAt(int position) {
        CharacterProperties p = text.valueAt(position, 0, PropertyType.characterProperties);
        int index = p instanceof PropertySet ? ((PropertySet) p).getInt(139, -1) : -1;
        return index >= 0 && index < drawings.size() ? drawings.get(index) : null;
    }
}
