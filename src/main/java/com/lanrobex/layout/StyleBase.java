package com.lanrobex.layout;

/**
 * A named style of the style sheet. Style references are indexes into the document's style list,
 * -1 for none. Besides its paragraph properties a style keeps a few properties of its own under
 * integer keys (1207: shown in the quick style gallery).
 */
public abstract class StyleBase {

    protected String name;
    protected boolean isDefault;

    private boolean custom;
    private boolean hidden;
    private boolean keepLines;
    private boolean orphanControl;
    private boolean dropCap;
    private int basedOn = -1;
    private int uiPriority;
    private PropertyMap paragraphProperties;
    private final PropertyMap properties = new PropertyMap();

    /** 0 paragraph, 1 character, 2 table, 3 numbering. */
    public abstract int getType();

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /** Whether this is the default style of its type. */
    public final boolean isDefault() {
        return isDefault;
    }

    /**
     * Marks one of the built-in styles the style sheet keeps apart (the normal paragraph style,
     * the default paragraph font, the normal table and the no-list style), which are the default
     * styles of their types.
     */
    public final void setSpecial(boolean special) {
        this.isDefault = special;
    }

    /** Whether the style is a user-defined one. */
    public final boolean isCustom() {
        return custom;
    }

    /** Marks a style with the user-defined style identifier. */
    public final void setPlaceholder(boolean placeholder) {
        this.custom = placeholder;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Styles read here carry no semi-hidden flag. */
    public final boolean isSemiHidden() {
        return false;
    }

    /** Styles read here carry no unhide-when-used flag. */
    public final boolean isUnhideWhenUsed() {
        return false;
    }

    public final void setKeepLines(boolean keepLines) {
        this.keepLines = keepLines;
    }

    public final void setOrphanControl(boolean orphanControl) {
        this.orphanControl = orphanControl;
    }

    public final void setDropCap(boolean dropCap) {
        this.dropCap = dropCap;
    }

    /** The style this one is based on. */
    public final int getBasedOn() {
        return basedOn;
    }

    /** Sets the style this one is based on (the base reference of the style's header). */
    public final void setKindIndex(int index) {
        this.basedOn = index;
    }

    public final int getUiPriority() {
        return uiPriority;
    }

    public final void setPriority(int priority) {
        this.uiPriority = priority;
    }

    /**
     * Takes the value the style sheet reader reads from the word after the header's revision id:
     * the style's priority in the user interface. The link to another style comes through
     * {@link PropertyContext#setParentIndex}.
     */
    public final void setLinkedStyle(int value) {
        setPriority(value);
    }

    public final PropertyMap getParagraphProperties() {
        return paragraphProperties;
    }

    public final void setParagraphProperties(PropertyMap properties) {
        this.paragraphProperties = properties;
    }

    public final void put(int key, ValueBase value) {
        properties.put(key, value);
    }

    public final ValueBase getProperty(int key) {
        return properties.get(key);
    }
}
