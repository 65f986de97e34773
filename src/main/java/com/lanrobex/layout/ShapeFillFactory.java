package com.lanrobex.layout;

import java.io.IOException;
import java.util.List;

/**
 * Builds a shape's fill from its fill properties: no fill when fFilled (447) is cleared, a picture
 * fill when the type (384) is texture or picture and the picture (390) is one stored with an inline
 * shape, otherwise a solid fill of fillColor (385, white when absent).
 */
public final class ShapeFillFactory {

    private final ShapeObject shape;
    private final boolean inline;
    private final List<Integer> pictures;
    private final OfficeContext stream;
    private final DocumentModel.ImageStore store;

    public ShapeFillFactory(ShapeObject shape, boolean inline, List<Integer> pictures,
            OfficeContext stream, DocumentModel.ImageStore store) {
        this.shape = shape;
        this.inline = inline;
        this.pictures = pictures;
        this.stream = stream;
        this.store = store;
    }

    /** Null when the shape has no properties or its picture cannot be found. */
    public Fill build() {
        PropertyList2 p = shape.getProperties();
        if (p == null) {
            return null;
        }
        ShortProperty flags = p.getProperty(447);
        if (flags != null && (flags.getValue() & 0x100000) != 0 && (flags.getValue() & 0x10) == 0) {
            return Fill.NoFill.instance();
        }
        int type = PropertyUtil.readValue(p, (short) 384);
        if (type == 2 || type == 3) {
            int blip = PropertyUtil.readValue(p, (short) 390);
            if (!inline || pictures == null || blip < 1 || blip > pictures.size()) {
                return null;
            }
            try {
                int offset = pictures.get(blip - 1);
                stream.seek(SeekableStream.SeekOrigin.begin, offset + 4);
                int length = stream.readInt();
                stream.seek(SeekableStream.SeekOrigin.begin, offset);
                int index = store.add(new PartStream(stream.readBytes(8 + length)));
                return new Fill.PictureFill(IntValue.of(index), color(p, 387), color(p, 385), null);
            } catch (IOException e) {
                return null;
            }
        }
        return new Fill.SolidFill(color(p, 385));
    }

    private static Color2 color(PropertyList2 p, int id) {
        ShortProperty value = p.getProperty(id);
        return value == null ? Color2.WHITE : Color2.of(PropertyUtil.toColor(value.getValue()).rgb);
    }
}
