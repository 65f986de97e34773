package com.lanrobex.layout;

/**
 * A VML picture or shape of a run as the drawing the import context keeps: the drawing is the
 * node itself.
 */
public class PictDrawingSource implements DrawingSource, DrawingResult {

	protected final DrawingNode node;

	public PictDrawingSource(DrawingNode node, StyleSheet context) {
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
