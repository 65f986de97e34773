package com.lanrobex.layout;

import java.util.List;

/**
 * An embedded object of a run as the drawing the import context keeps: the drawing is the node
 * itself.
 */
public final class ObjectDrawingSource implements DrawingSource, DrawingResult {

	protected final DrawingNode node;

	public ObjectDrawingSource(DrawingNode node, List<DrawingResult> drawings, StyleSheet context) {
		this.node = node;
	}

	@Override
	public final DrawingResult buildDrawing() {
		return this;
	}

	public final DrawingNode getNode() {
		return node;
	}
}
