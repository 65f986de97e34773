package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A VML shape read from a picture: its kind (the local name: shape, rect, oval, group, image...),
 * its attributes by qualified name, the attributes of its parts (fill, stroke, imagedata,
 * textpath...) by local name, and the shapes of a group.
 */
public final class VmlShape extends ShapeElement {

    public final String kind;
    public final Map<String, String> attributes = new LinkedHashMap<String, String>();
    public final Map<String, Map<String, String>> parts = new LinkedHashMap<String, Map<String, String>>();
    public final List<VmlShape> children = new ArrayList<VmlShape>();

    VmlShape(String kind) {
        this.kind = kind;
    }

    static Map<String, String> read(org.xml.sax.Attributes attributes) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < attributes.getLength(); i++) {
            map.put(attributes.getQName(i), attributes.getValue(i));
        }
        return map;
    }
}
