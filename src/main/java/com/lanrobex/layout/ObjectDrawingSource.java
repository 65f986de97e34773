package com.lanrobex.layout;

import java.util.List;

/**
 * An embedded object of a run as the drawing the import context keeps: the drawing is the node
 * itself.
 */
public final class ObjectDrawingSource extends PictDrawingSource {

	public ObjectDrawingSource(DrawingNode node, List<DrawingResult> drawings, StyleSheet context) {
		super(node, context);
	}
}
