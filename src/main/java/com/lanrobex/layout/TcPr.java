/*
 * Collects a table cell's properties into a CellProps map with integer keys. onStart creates the
 * map. The child handlers set up in the constructor then report either through this object's
 * listener methods or through small inner listeners, and each maps an element or enum string to a
 * fixed key. onEnd hands the map to the weakly held sink. Unrecognised side names and vAlign
 * values end in AssertionError rather than being skipped.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

/**
 * Table cell properties
 */
public final class TcPr extends PropsHandlerBase implements CnfStyleHandler.CnfStyleListener, PropsBase.PropsListener, WidthHandler.WidthListener, ShadingHandler.ShadingListener {

	/**
	 * Maps vAlign strings to codes under key 514: top gives 0, center 1, both 2 and bottom 3. An
	 * empty value throws ParseException2, and an unknown one throws AssertionError.
	 */
	static final class VAlignListener extends WeakOwnerListener<TcPr> implements EnumHandler.EnumListener {

		public VAlignListener(TcPr owner) {
			super(owner);
		}

		@Override
		public final void onValue(EnumValue value) throws ParseException2 {
			if (value.isEmpty()) {
				throw new ParseException2();
			}
			String s = value.getValue();
			int align;
			if (0 == s.compareTo("top")) {
				align = 0;
			} else if (0 == s.compareTo("center")) {
				align = 1;
			} else if (0 == s.compareTo("bottom")) {
				align = 3;
			} else if (0 == s.compareTo("both")) {
				align = 2;
			} else {
				align = -1;
			}
			if (-1 == align) {
				throw new AssertionError();
			}
			this.owner.get().props.set(514, IntValue.of(align));
		}
	}

	/**
	 * An empty value or "continue" gives mode 1, and anything else, such as "restart", gives 0,
	 * stored under key 519. vMerge and hMerge each get their own instance, but both write key 519,
	 * so whichever is parsed last wins.
	 */
	static final class MergeListener extends WeakOwnerListener<TcPr> implements EnumHandler.EnumListener {

		public MergeListener(TcPr owner) {
			super(owner);
		}

		@Override
		public final void onValue(EnumValue value) throws ParseException2 {
			int mode;
			if (value.isEmpty() || 0 == value.getValue().compareTo("continue")) {
				mode = 1;
			} else {
				mode = 0;
			}
			this.owner.get().props.set(519, IntValue.of(mode));
		}
	}

	/**
	 * The gridSpan integer is unwrapped and stored under key 501.
	 */
	static final class GridSpanListener extends WeakOwnerListener<TcPr> implements IntHandler.IntListener {

		public GridSpanListener(TcPr owner) {
			super(owner);
		}

		@Override
		public final void onValue(IntValue2 value) throws ParseException2 {
			this.owner.get().props.set(501, IntValue.of(value.getValue().intValue()));
		}
	}

	/**
	 * Receives the per-side widths from the "tcMar" handler and stores them by side: top 504,
	 * bottom 505, left 506, right 507.
	 */
	static final class CellMarWidthListener extends WeakOwnerListener<TcPr> implements WidthHandler.WidthListener {

		public CellMarWidthListener(TcPr owner) {
			super(owner);
		}

		@Override
		public final void onWidth(WidthValue width, String elementname) {
			int key;
			if (0 == elementname.compareTo("top")) {
				key = 504;
			} else if (0 == elementname.compareTo("bottom")) {
				key = 505;
			} else if (0 == elementname.compareTo("left")) {
				key = 506;
			} else if (0 == elementname.compareTo("right")) {
				key = 507;
			} else {
				key = -1;
			}
			if (-1 == key) {
				throw new AssertionError();
			}
			this.owner.get().props.set(key, width);
		}
	}

	public interface PropsSink {
		public void accept(CellProps props);
	}

	/**
	 * Replaced on every onStart, so each cell element yields a fresh map.
	 */
	protected CellProps props;
	protected WeakReference<PropsSink> owner;
	protected WeakReference<StyleSheet> styles;
	protected CellMarWidthListener cellMarListener;

	public TcPr(PropsSink owner, StyleSheet styles) {
		super("tcPr");
		if (null != styles) {
			this.styles = new WeakReference<StyleSheet>(styles);
		}
		if (styles != owner) {
			this.owner = new WeakReference<TcPr.PropsSink>(owner);
		}
		this.cellMarListener = new CellMarWidthListener(this);
		// The border and shading handlers read the colour resolver from the styles argument
		// itself, not from the weak field, so styles must be non-null here.
		this.handlers = new ChildHandler[] {
				new NamedHandler("cnfStyle", new CnfStyleHandler(this)),
				new NamedHandler("tcW", new WidthHandler(this, "tcW")),
				new NamedHandler("gridSpan", new IntHandler("gridSpan", new GridSpanListener(this))),
				new NamedHandler("vMerge", new EnumHandler("vMerge", new MergeListener(this))),
				new NamedHandler("tcBorders", new TableBordersHandler(this, styles.getColorResolver())),
				new NamedHandler("shd", new ShadingHandler(this, styles.getColorResolver())),
				new NamedHandler("tcMar", new BordersHandler(this.cellMarListener, "tcMar")),
				new NamedHandler("vAlign", new EnumHandler("vAlign", new VAlignListener(this))),
				new NamedHandler("hMerge", new EnumHandler("hMerge", new MergeListener(this)))
		};
	}

	@Override
	protected final void onEnd(ParseContext ctx) throws ParseException2 {
		this.owner.get().accept(this.props);
	}

	@Override
	public final void onWidth(WidthValue width, String elementname) {
		// Only "tcW" reports straight to this object, so key 503 holds the cell width.
		this.props.set(503, width);
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext ctx) throws ParseException2 {
		super.onStart(name, attributes, ctx);
		this.props = new CellProps();
	}

	@Override
	public final void setBorder(String name, BorderSpec border) {
		// Key 0 marks "no match". The eight names map to 508 to 513, 520 and 521. For example,
		// "tl2br" gives 520 and "insideV" gives 513, and anything else hits the AssertionError.
		int key = 0;
		if (0 == name.compareTo("top")) {
			key = 508;
		} else if (0 == name.compareTo("bottom")) {
			key = 509;
		} else if (0 == name.compareTo("left")) {
			key = 510;
		} else if (0 == name.compareTo("right")) {
			key = 511;
		} else if (0 == name.compareTo("insideH")) {
			key = 512;
		} else if (0 == name.compareTo("insideV")) {
			key = 513;
		} else if (0 == name.compareTo("tl2br")) {
			key = 520;
		} else if (0 == name.compareTo("tr2bl")) {
			key = 521;
		}
		if (0 == key) {
			throw new AssertionError();
		}
		this.props.set(key, border);
	}

	@Override
	public final void setCnfStyle(int flags) {
		// The conditional-format flags are stored under key 518.
		this.props.set(518, IntValue.of(flags));
	}

	@Override
	public final void setColor(ColorValue color) {
		// The shading colour, fill and pattern from "shd" go to keys 515, 516 and 517.
		this.props.set(515, color);
	}

	@Override
	public final void setFill(ColorValue color) {
		this.props.set(516, color);
	}

	@Override
	public final void setShadingPattern(IntValue pattern) {
		this.props.set(517, pattern);
	}
}
