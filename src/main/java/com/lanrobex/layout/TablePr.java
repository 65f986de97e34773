/*
 * Builds on the table-property handler, under the element name "tblPr", and puts two extra
 * children in front of the inherited ones: a style reference and a bidi flag. A style id is turned
 * into its index in the style sheet and stored under key 0. The bidi boolean is stored under key
 * 1017.
 */
package com.lanrobex.layout;

public final class TablePr extends TablePrExceptions implements TableStyleHandler.TableStyleListener {

	public TablePr(PropsSink sink, StyleSheet styles) {
		super("tblPr", sink, styles);
		// Two extra slots are added for the new children, and the inherited handlers are copied in
		// after them, so the new handlers come first in the array.
		ChildHandler[] children = new ChildHandler[this.handlers.length+2];
		children[0] = new NamedHandler("tblStyle", new TableStyleHandler(this));
		children[1] = new NamedHandler("bidiVisual", new BooleanHandler("bidiVisual", new BidiVisualListener(this)));
		System.arraycopy(this.handlers, 0, children, 2, this.handlers.length);
		this.handlers = children;
	}

	@Override
	public final void setStyleId(String styleId) {
		// indexOfStyle gives -1 for an unknown id, and then key 0 is left unset.
		int index = this.styles.get().indexOfStyle(styleId);
		if (-1 != index) {
			int key = 0;
			this.props.set(key, IntValue.of(index));
		}
	}
	
	static final class BidiVisualListener extends WeakOwnerListener<TablePr> implements BooleanHandler.BooleanListener {

		public BidiVisualListener(TablePr owner) {
			super(owner);
		}
	
		@Override
		public final void onValue(BooleanValue value) throws ParseException2 {
			int key = 1017;
			this.owner.get().props.set(key, BoolFlag.of(value.getValue().booleanValue()));
		}
	}
}
