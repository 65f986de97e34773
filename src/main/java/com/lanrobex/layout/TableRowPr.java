/*
 * Collects row-level properties from one row-properties element into a CellProperties map. onStart
 * makes a fresh map. Child handlers, registered by element name in the constructor, report back
 * either to this object or to three inner boolean listeners, and each of them writes one key.
 * onEnd first runs the superclass end logic and then passes the map to the weakly held sink.
 * Children are looked up in a name-keyed map rather than in an ordered array.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.xml.sax.Attributes;

public final class TableRowPr extends RowHandlerBase implements CnfStyleHandler.CnfStyleListener, JustificationProperties.JustificationListener, DelHandler.DelListener, InsHandler.InsListener, TrHeightHandler.RowHeightListener, WidthHandler.WidthListener {

	/**
	 * The boolean from "hidden" is stored under TOP_KEY.
	 */
	static final class HiddenListener extends WeakOwnerListener<TableRowPr> implements BooleanHandler.BooleanListener {

		public HiddenListener(TableRowPr owner) {
			super(owner);
		}

		@Override
		public final void onValue(BooleanValue value) throws ParseException2 {
			owner.get().props.set(CellProperties.TOP_KEY, BoolFlag.of(value.getValue().booleanValue()));
		}
	}

	/**
	 * The boolean from "tblHeader" is stored under BOTTOM_KEY.
	 */
	static final class TblHeaderListener extends WeakOwnerListener<TableRowPr> implements BooleanHandler.BooleanListener {

		public TblHeaderListener(TableRowPr owner) {
			super(owner);
		}

		@Override
		public final void onValue(BooleanValue bool) throws ParseException2 {
			owner.get().props.set(CellProperties.BOTTOM_KEY, BoolFlag.of(bool.getValue().booleanValue()));
		}
	}

	/**
	 * The boolean from "cantSplit" is stored under key 1100.
	 */
	static final class CantSplitListener extends WeakOwnerListener<TableRowPr> implements BooleanHandler.BooleanListener {

		public CantSplitListener(TableRowPr owner) {
			super(owner);
		}

		@Override
		public final void onValue(BooleanValue value) throws ParseException2 {
			int key = 1100;
			this.owner.get().props.set(key, BoolFlag.of(value.getValue().booleanValue()));
		}
	}

	public interface RowPropsSink {
		public void accept(CellProperties props);
	}

	/**
	 * Weak reference to the sink. It stays null when the constructor gets a null sink, yet onEnd
	 * expects a reachable sink.
	 */
	protected WeakReference<RowPropsSink> owner;
	/**
	 * A new map is created on every onStart, so each row element produces its own map.
	 */
	protected CellProperties props;
	
	public TableRowPr(RowPropsSink sink) {
		super("trPr");
		if (null != sink) {
			this.owner = new WeakReference<TableRowPr.RowPropsSink>(sink);
		}
		// Keys are the child element names. Registering a name a second time would replace the
		// earlier handler.
		this.handlerMap = new HashMap<String, ChildHandler>();
		this.handlerMap.put("cnfStyle", new CnfStyleHandler(this));
		this.handlerMap.put("cantSplit", new BooleanHandler("cantSplit", new CantSplitListener(this)));
		this.handlerMap.put("trHeight", new TrHeightHandler(this));
		this.handlerMap.put("tblHeader", new BooleanHandler("tblHeader", new TblHeaderListener(this)));
		this.handlerMap.put("tblCellSpacing", new WidthHandler(this, "tblCellSpacing"));
		this.handlerMap.put("jc", new JustificationProperties(this));
		this.handlerMap.put("hidden", new BooleanHandler("hidden", new HiddenListener(this)));
		this.handlerMap.put("del", new DelHandler(this));
		this.handlerMap.put("ins", new InsHandler(this));
	}

	@Override
	protected final void onEnd(ParseContext ctx) throws ParseException2 {
		super.onEnd(ctx);
		// Runs after the superclass end logic and hands over the map built since onStart.
		this.owner.get().accept(this.props);
	}

	@Override
	public final void onWidth(WidthValue width, String elementname) {
		// Only the "tblCellSpacing" handler is wired to this listener, so WIDTH_KEY holds the
		// row's cell spacing.
		this.props.set(CellProperties.WIDTH_KEY, width);
	}

	@Override
	public final void onStart(String name, Attributes attributes, ParseContext ctx) throws ParseException2 {
		super.onStart(name, attributes, ctx);
		this.props = new CellProperties();
	}

	@Override
	public final void setCnfStyle(int index) {
		// The conditional-format index is wrapped as an IntRowValue under key 1101.
		this.props.set(1101, IntRowValue.of(index));
	}

	@Override
	public final void setHeaderRow() {
		this.props.set(CellProperties.FLAG_KEY, BoolFlag.TRUE);
	}

	@Override
	public final void setAlignment(IntValue alignment) {
		// Justification from "jc" is stored under SPACING_KEY.
		this.props.set(CellProperties.SPACING_KEY, alignment);
	}

	@Override
	public final void setHeightRule(IntValue rule) {
		// Height and rule come from one "trHeight" start tag as separate calls. Each is set only
		// if its attribute was present, using keys 1103 and 1102.
		this.props.set(1103, rule);
	}

	@Override
	public final void setHeight(IntValue height) {
		this.props.set(1102, height);
	}

	@Override
	public final void clearHidden() {
		// Sets MODE to TRUE.
		this.props.set(CellProperties.MODE, BoolFlag.TRUE);
	}
}
