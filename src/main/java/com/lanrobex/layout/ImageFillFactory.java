package com.lanrobex.layout;

/**
 * Reads a shape's picture properties: pib (260) and the crops (256 to 259).
 */
public final class ImageFillFactory {

    private final PropertyList2 properties;

    public ImageFillFactory(PropertyList2 properties) {
        this.properties = properties;
    }

    /** Null when the shape names no picture. */
    public ImageFill build() {
        if (properties == null || properties.getProperty(260) == null) {
            return null;
        }
        return new ImageFill(properties.getProperty(260).getValue(),
                PropertyUtil.readValue(properties, (short) 256),
                PropertyUtil.readValue(properties, (short) 257),
                PropertyUtil.readValue(properties, (short) 258),
                PropertyUtil.readValue(properties, (short) 259));
    }
}
