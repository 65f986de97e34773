package com.lanrobex.layout;

/**
 * A character style: run properties and the style it is linked to. Paragraph styles are
 * PropertyContexts too. The character sprm reader resolves toggle properties against the run
 * properties of the style it is given.
 */
public class PropertyContext extends StyleBase {

    private PropertyMap runProperties;
    private int linkedStyle = -1;

    @Override
    public int getType() {
        return 1;
    }

    public final PropertyMap getRunProperties() {
        return runProperties;
    }

    public final PropertyMap getProperties() {
        return getRunProperties();
    }

    public final void setRunProperties(PropertyMap properties) {
        this.runProperties = properties;
    }

    public final int getLinkedStyle() {
        return linkedStyle;
    }

    /** Sets the linked style (the link reference of the style's header). */
    public final void setParentIndex(int index) {
        this.linkedStyle = index;
    }
}
