/*
 * Collects the ilvl and numId child values of a numPr element into two fields and reports them
 * together when the element ends. onStart zeroes both fields. While the element is open, the child
 * IntHandlers write to the fields through LevelHandler and NumIdHandler. onEnd then hands the pair
 * to the listener, so a child that never appears is reported as 0.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public final class NumberingProperties extends PropsHandlerBase {
	public interface NumberingListener {
		public void setNumbering(int level, int numberingId);
		
	}
	/**
	 * Scratch state for the element that is currently open, reset in onStart.
	 */
	protected int level;
	protected int numberingId;

	protected WeakReference<NumberingListener> listener;
	
	public NumberingProperties(NumberingListener listener) {
		super("numPr");
		if (listener!=null)
			this.listener = new WeakReference<NumberingProperties.NumberingListener>(listener);
		// Each child handler writes back into this object through a weak owner reference.
		children = new ChildHandler[]{
			new NamedHandler("ilvl",
					new IntHandler("ilvl",new LevelHandler(this))),
			new NamedHandler("numId",
					new IntHandler("numId",new NumIdHandler(this)))
		};
	}
	
	@Override
	public final void onEnd(ParseContext context) {
		// The listener field is null when the constructor got null, so it is checked before the
		// referent.
		if (listener!=null && listener.get()!=null)
			listener.get().setNumbering(level,numberingId);
	}
	
	@Override
	public final void onStart(String name, Attributes attributes,
			ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);
		
		// Zeroing both fields here keeps values from an earlier numPr out of this one.
		level = 0;
		numberingId = 0;
	}

	static final class LevelHandler extends WeakOwnerListener<NumberingProperties> implements IntHandler.Listener {
		public LevelHandler(NumberingProperties owner) {
			super(owner);
		}
		/**
		 * If ilvl appears twice, the later value overwrites the earlier one before onEnd reports
		 * it.
		 */
		public final void onValue(IntValue2 intValue) throws ParseException2 {
			owner.get().level = intValue.value();
		}
	}

	static final class NumIdHandler extends WeakOwnerListener<NumberingProperties> implements IntHandler.Listener {
		public NumIdHandler(NumberingProperties owner) {
			super(owner);
		}
		public final void onValue(IntValue2 intValue) throws ParseException2 {
			owner.get().numberingId = intValue.value();
		}
	}

}
