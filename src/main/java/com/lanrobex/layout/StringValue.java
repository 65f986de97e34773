package com.lanrobex.layout;

/**
 * A text property value: a revision author, date or id, a level text, a shape id.
 */
public class StringValue extends ValueBase implements ValueProperty, LevelText {

    private final String text;

    public StringValue(String text) {
        this.text = text;
    }

    public final String getText() {
        return text;
    }

    @Override
    public final String getValue() {
        return text;
    }

    @Override
    public boolean sameAs(ValueBase other) {
        if (!(other instanceof StringValue)) {
            return false;
        }
        String o = ((StringValue) other).text;
        return text == null ? o == null : text.equals(o);
    }

    @Override
    public String toString() {
        return text;
    }
}
