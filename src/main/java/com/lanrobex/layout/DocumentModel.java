package com.lanrobex.layout;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What shape conversion of a binary document uses: the data stream, the document's pictures,
 * the image store pictures are added to, and the ids of the shapes converted.
 */
public final class DocumentModel {

    /** Pictures taken into the converted document, by index. */
    public static final class ImageStore {
        private final List<PartStream> images = new ArrayList<PartStream>();

        public synchronized int add(PartStream image) {
            images.add(image);
            return images.size() - 1;
        }

        public synchronized PartStream get(int index) {
            return images.get(index);
        }
    }

    public final OfficeContext stream;
    public final List<PICF> pictures = new ArrayList<PICF>();
    private final ImageStore imageStore = new ImageStore();
    private final Set<Integer> shapeIds = new LinkedHashSet<Integer>();

    public DocumentModel(OfficeContext stream) {
        this.stream = stream;
    }

    public ImageStore getImageStore() {
        return imageStore;
    }

    public void addShapeId(int id) {
        shapeIds.add(id);
    }

    public Set<Integer> getShapeIds() {
        return shapeIds;
    }
}
