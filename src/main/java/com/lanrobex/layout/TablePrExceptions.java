/*
 * Collects the properties of one table-level element into a TableProperties map keyed by integer
 * codes. onStart creates a fresh map. As child elements are parsed, the child handlers built in
 * the constructor call back into this object or into one of three inner listeners, and each writes
 * its value under a fixed key. onEnd then hands the finished map to the weakly held sink. The
 * inner listeners exist because several children report through the same WidthListener interface
 * but must land under different keys.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public class TablePrExceptions extends PropsHandlerBase implements JustificationProperties.JustificationListener, PropsBase.PropsListener, WidthHandler.WidthListener, TblLayoutHandler.TblLayoutListener, ShadingHandler.ShadingListener {

	/**
	 * Receives the "tblInd" width and stores it under key 1002.
	 */
	static final class IndentListener extends WeakOwnerListener<TablePrExceptions> implements WidthHandler.WidthListener {
		public IndentListener(TablePrExceptions owner) {
			super(owner);
		}

		@Override
		public final void onWidth(WidthValue width, String elementname) {
			owner.get().props.set(1002, width);
		}
	}

	/**
	 * Receives the "tblCellSpacing" width and stores it under key 1001.
	 */
	static final class CellSpacingListener extends WeakOwnerListener<TablePrExceptions> implements WidthHandler.WidthListener {
		public CellSpacingListener(TablePrExceptions owner) {
			super(owner);
		}

		@Override
		public final void onWidth(WidthValue width, String elementname) {
			owner.get().props.set(1001, width);
		}
	}
	
	/**
	 * Receives the per-side widths reported by the "tblCellMar" handler and stores top, bottom,
	 * left and right under keys 1003 to 1006. Any other side name ends in AssertionError.
	 */
	static final class BordersListener extends WeakOwnerListener<TablePrExceptions> implements WidthHandler.WidthListener {
		public BordersListener(TablePrExceptions owner) {
			super(owner);
		}

		@Override
		public final void onWidth(WidthValue width, String elementname) {
			if (0 == elementname.compareTo("top")) {
				owner.get().props.set(1003, width);
			} else if (0 == elementname.compareTo("bottom")) {
				owner.get().props.set(1004, width);
			} else if (0 == elementname.compareTo("left")) {
				owner.get().props.set(1005, width);
			} else if (0 == elementname.compareTo("right")) {
				owner.get().props.set(1006, width);
			} else {
				throw new AssertionError();
			}
		}
	}

	public static interface PropsSink {
		void accept(TableProperties props);
	}

	/**
	 * Both the sink and the style sheet are held weakly. The sink receives the map when the
	 * element ends.
	 */
	protected WeakReference<PropsSink> sink;
	protected WeakReference<StyleSheet> styles;
	/**
	 * Replaced on every onStart, so a sink that keeps a map it was given is not touched by the
	 * next element.
	 */
	protected TableProperties props;
	protected CellSpacingListener cellSpacingListener;
	protected IndentListener indentListener;
	protected BordersListener bordersListener;

	/**
	 * Convenience form for the "tblPrEx" element. The assert runs only after the full constructor
	 * has finished, and only when assertions are enabled.
	 */
	public TablePrExceptions(PropsSink sink, StyleSheet styles) {
		this("tblPrEx", sink, styles);
		assert(null != sink);
	}

	public TablePrExceptions(String prefix, PropsSink sink, StyleSheet styles) {
		super(prefix);
		// Children and inner listeners are built only when a sink is given. Without a sink, the
		// handlers array is left as the superclass set it.
		if (null != sink) {
			this.sink = new WeakReference<PropsSink>(sink);
			if (null != styles) {
				this.styles = new WeakReference<StyleSheet>(styles);
			}
			this.cellSpacingListener = new CellSpacingListener(this);
			this.indentListener = new IndentListener(this);
			this.bordersListener = new BordersListener(this);
			// Both the border and shading handlers take the style sheet's colour resolver at
			// construction time, so a style sheet is needed whenever a sink is supplied.
			this.handlers = new ChildHandler[] {
					new NamedHandler("tblW", new WidthHandler(this)),
					new NamedHandler("jc", new JustificationProperties(this)),
					new NamedHandler("tblCellSpacing", new WidthHandler(this.cellSpacingListener)),
					new NamedHandler("tblInd", new WidthHandler(this.indentListener)),
					new NamedHandler("tblBorders", new TableBordersHandler(this, this.styles.get().getColorResolver())),
					new NamedHandler("shd", new ShadingHandler(this, this.styles.get().getColorResolver())),
					new NamedHandler("tblLayout", new TblLayoutHandler(this)),
					new NamedHandler("tblCellMar", new BordersHandler(this.bordersListener, "tblCellMar"))
			};
		}
	}

	@Override
	protected final void onEnd(ParseContext ctx) throws ParseException2 {
		// Delivers the map built since the matching onStart. The sink must still be reachable at
		// this point.
		this.sink.get().accept(this.props);
	}

	/**
	 * Only "tblW" reports straight to this object, since the other width children go through the
	 * inner listeners, so key 1000 holds the preferred table width.
	 */
	@Override
	public final void onWidth(WidthValue width, String elementname) {
		this.props.set(1000, width);
	}

	@Override
	public final void onStart(String element, Attributes attributes, ParseContext ctx) throws ParseException2 {
		super.onStart(element, attributes, ctx);
		this.props = new TableProperties();
	}

	@Override
	public final void setBorder(String name, BorderSpec border) {
		// Side names map to keys 1007 to 1012 (top, bottom, left, right, insideH, insideV). The
		// checks are separate ifs, but the names are distinct, so at most one key is set. A name
		// outside these six is ignored.
		if (0 == name.compareTo("top")) {
			this.props.set(1007, border);
		} else if (0 == name.compareTo("bottom")) {
			this.props.set(1008, border);
		}
		if (0 == name.compareTo("left")) {
			this.props.set(1009, border);
		}
		if (0 == name.compareTo("right")) {
			this.props.set(1010, border);
		}
		if (0 == name.compareTo("insideH")) {
			this.props.set(1011, border);
		}
		if (0 == name.compareTo("insideV")) {
			this.props.set(1012, border);
		}
	}

	@Override
	public final void setAlignment(IntValue alignment) {
		// Justification from "jc" is stored under key 1013.
		this.props.set(1013, alignment);
	}

	@Override
	public final void setColor(ColorValue color) {
		// The shading colour, fill and pattern from "shd" go to keys 1014, 1015 and 1016.
		this.props.set(1014, color);
	}

	@Override
	public final void setFill(ColorValue color) {
		this.props.set(1015, color);
	}

	@Override
	public final void setShadingPattern(IntValue pattern) {
		this.props.set(1016, pattern);
	}

	@Override
	public final void setLayoutType(IntValue type) {
		// The layout code from TblLayoutHandler (1 for fixed, 0 otherwise) is stored under key
		// 1018.
		this.props.set(1018, type);
	}
}
