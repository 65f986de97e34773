/*
 * Builds a ParagraphPropertyList for one pPr element and hands it to a ParagraphListener when the
 * element ends. onStart creates a fresh list. The child handlers wired up in the constructor parse
 * the sub-elements and call back into this object, either directly through the listener interfaces
 * it implements or through small handlers that hold it weakly. Each callback stores one value in
 * the list under a numeric key, and onEnd passes the finished list on. The style sheet supplies
 * style indexes, abstract numbering ids and the color resolver given to the border and shading
 * parsers.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public final class ParagraphProperties2 extends PropsHandlerBase implements JustificationProperties.JustificationListener, NumberingProperties.NumberingListener, PropsBase.PropsListener, IndentHandler.IndentListener, ShadingHandler.ShadingListener, SpacingHandler.SpacingListener, TabsHandler.TabsListener {
	public interface ParagraphListener {
		public void apply(ParagraphPropertyList props) throws ParseException2;
		
	}

	/**
	 * Replaced on every onStart, so every setter and child handler depends on onStart having run
	 * first for the current element.
	 */
	protected ParagraphPropertyList props;
	protected WeakReference<ParagraphListener> listener;
	
	protected WeakReference<StyleSheet> styles;
	
	/**
	 * The child array is built after the private constructor returns, and it calls styles.get()
	 * twice, so this constructor needs a non-null style sheet.
	 */
	public ParagraphProperties2(ParagraphListener listener, StyleSheet styles) {
		this("pPr",listener, styles);

		this.children = new ChildHandler[]{
			new NamedHandler("pStyle",
					new EnumHandler("pStyle",new ParagraphStyleHandler(this))),
			new NamedHandler("keepNext",
					new BooleanHandler("keepNext",new KeepNextHandler(this))),
			new NamedHandler("keepLines",
					new BooleanHandler("keepLines",new KeepLinesHandler(this))),
			new NamedHandler("pageBreakBefore",
					new BooleanHandler("pageBreakBefore",new PageBreakBeforeHandler(this))),

			new NamedHandler("numPr",
					new NumberingProperties(this)),
			new NamedHandler("pBdr",
					new ParagraphBordersParser(this,this.styles.get().colorResolver())),
			new NamedHandler("shd",
					new ShadingHandler(this,this.styles.get().colorResolver())),

			new NamedHandler("tabs",
					new TabsHandler(this)),

			new NamedHandler("bidi",
					new BooleanHandler("bidi",new BidiHandler(this))),
			new NamedHandler("spacing",
					new SpacingHandler(this)),
			new NamedHandler("ind",
					new IndentHandler(this)),
			new NamedHandler("jc",
					new JustificationProperties(this))
					
		};
	}
	/**
	 * Both weak references are created only when styles is non-null; otherwise both fields stay
	 * null.
	 */
	private ParagraphProperties2(String name, ParagraphListener listener, StyleSheet styles) {
		super(name);
		if (styles!=null) {
			this.listener = new WeakReference<ParagraphProperties2.ParagraphListener>(listener);
			this.styles = new WeakReference<StyleSheet>(styles);
		}
	}
	@Override
	protected final void onEnd(ParseContext context) throws ParseException2 {
		// The same list object goes to the listener. The next onStart assigns a new list to the
		// field instead of clearing this one, so this class does not write to the handed-over list
		// again.
		listener.get().apply(props);
	}
	
	@Override
	public final void onStart(String name, Attributes attributes,
			ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);

		props = new ParagraphPropertyList();
	}

	@Override
	public final void setTabs(TabList tabs) {
		props.set(221,tabs);		
	}

	@Override
	public final void setSpacingAfter(IntValue value) {
		props.set(204,value);
	}

	@Override
	public final void setSpacingBefore(IntValue value) {
		props.set(203,value);
	}

	/**
	 * Sides map to keys as follows: top 214, bottom 215, left 216, right 217, between 218 and bar
	 * 219. Any other side name stores nothing.
	 */
	@Override
	public final void setBorder(String side, BorderSpec border) {
		if (side.compareTo("top")==0) {
			props.set(214,border);
		} else if (side.compareTo("bottom")==0) {
			props.set(215,border);
		} else if (side.compareTo("left")==0) {
			props.set(216,border);
		} else if (side.compareTo("right")==0) {
			props.set(217,border);
		} else if (side.compareTo("between")==0) {
			props.set(218,border);
		} else if (side.compareTo("bar")==0) {
			props.set(219,border);
		}
	}

	@Override
	public final void setIndentStart(IntValue value) {
		props.set(200,value);
	}
	@Override
	public final void setIndentEnd(IntValue value) {
		props.set(201,value);
	}

	@Override
	public final void setAlignment(IntValue value) {
		props.set(208,value);
	}

	/**
	 * Shares key 202 with setIndentHanging, so whichever of the two runs last for an element is
	 * the value kept. For example, a first-line value of 360 followed by a hanging value of 720
	 * leaves 720.
	 */
	@Override
	public final void setIndentFirstLine(IntValue value) {
		props.set(202,value);
	}

	@Override
	public final void setLineRule(IntValue value) {
		props.set(205,value);
	}

	@Override
	public final void setLineSpacing(IntValue value) {
		props.set(206,value);
	}

	/**
	 * numId is translated through the style sheet into an abstract numbering id before it is
	 * stored. For ilvl 1 and numId 5, key 210 gets 1 and key 209 gets whatever abstractNumId(5)
	 * returns.
	 */
	@Override
	public final void setNumbering(int level, int numId) {
		int abstractId = styles.get().abstractNumId(numId);
		props.set(209,IntValue.of(abstractId));
		props.set(210, IntValue.of(level));
		
	}

	@Override
	public final void setIndentHanging(IntValue value) {
		props.set(202,value);
	}

	/**
	 * The boolean child handlers each store a BoolFlag of the parsed value under one key:
	 * pageBreakBefore 224, keepLines 223, keepNext 222 and bidi 220.
	 */
	static final class PageBreakBeforeHandler extends WeakOwnerListener<ParagraphProperties2> implements BooleanHandler.Listener {
		public PageBreakBeforeHandler(ParagraphProperties2 owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			owner.get().props.set(224, BoolFlag.of(boolValue.value()));
		}
	}

	static final class KeepLinesHandler extends WeakOwnerListener<ParagraphProperties2> implements BooleanHandler.Listener {
		public KeepLinesHandler(ParagraphProperties2 owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			owner.get().props.set(223,BoolFlag.of(boolValue.value()));
		}
	}

	static final class KeepNextHandler extends WeakOwnerListener<ParagraphProperties2> implements BooleanHandler.Listener {
		public KeepNextHandler(ParagraphProperties2 owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			owner.get().props.set(222,BoolFlag.of(boolValue.value()));
		}
	}

	static final class ParagraphStyleHandler extends WeakOwnerListener<ParagraphProperties2> implements EnumHandler.Listener {
		public ParagraphStyleHandler(ParagraphProperties2 owner) {
			super(owner);
		}
		/**
		 * A pStyle with no value is a parse error. Otherwise the resolved style index is stored
		 * under key 0.
		 */
		public final void onValue(EnumValue enumValue) throws ParseException2 {
			if (enumValue.isNull()) {
				throw new ParseException2();
			}
			// styleIndex returns -1 for a name the style sheet does not know, which triggers the
			// fallback below.
			int styleIndex = owner.get().styles.get().styleIndex(enumValue.value());
			// unknown style names fall back to the "Normal" style
			if (styleIndex==-1) {
				styleIndex = owner.get().styles.get().styleIndex("Normal");
			}
			owner.get().props.set(0, IntValue.of(styleIndex));
		}
	}

	static final class BidiHandler extends WeakOwnerListener<ParagraphProperties2> implements BooleanHandler.Listener {
		public BidiHandler(ParagraphProperties2 owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			owner.get().props.set(220,BoolFlag.of(boolValue.value()));
		}
	}

	/**
	 * The shading callbacks store color under 211, fill under 212 and pattern under 213.
	 */
	@Override
	public final void setColor(ColorValue color) {
		props.set(211,color);
	}

	@Override
	public final void setFill(ColorValue fill) {
		props.set(212,fill);
	}

	@Override
	public final void setShadingPattern(IntValue value) {
		props.set(213,value);
	}

}
