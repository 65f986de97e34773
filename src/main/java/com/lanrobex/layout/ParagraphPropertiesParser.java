/*
 * Collects the children of a pPr element into a PropertySet keyed by integers. When the element
 * ends, it hands that set, with any numbering list and frame, to a ParagraphFinisher. Each child
 * element has a handler built once in initChildren, which calls back through one of the listener
 * interfaces this class implements; each callback stores its value under a fixed key. startElement
 * must run before any callback, because it creates the set they write to. If setPreviousProps
 * supplied earlier properties, finishElement first fills keys that were set there but not now with
 * reset values.
 */
package com.lanrobex.layout;

import android.graphics.Color;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public final class ParagraphPropertiesParser extends PropsHandlerBase implements JustificationProperties.JustificationListener, NumberingProperties.NumberingListener, ParagraphChangeHandler.ParagraphChangeListener, PropsBase.Listener, IndentProperties.IndentListener, RunProperties2.Listener, SectPrHandler.SectPrListener, ShadingHandler.ShadingListener, SpacingHandler.SpacingListener, TabsHandler.TabsListener {

	/**
	 * Stores the bidi flag under key 220. finishElement puts BoolFlag.FALSE there when only the
	 * earlier properties had it.
	 */
	static final class BidiListener extends WeakOwnerListener<ParagraphPropertiesParser> implements BooleanHandler.Listener
	{
		public BidiListener(ParagraphPropertiesParser owner) {
			super(owner);
		}

		@Override
		public final void setValue(final BooleanValue value) throws ParseException2 {
			owner.get().properties.put(220, BoolFlag.of(value.getValue().booleanValue()));
		}
	}

	/**
	 * Receives the finished set. numProps and frameProps are null when no numbering list or
	 * section values arrived during that pPr.
	 */
	public interface ParagraphFinisher {
		void apply(PropertySet paramMap, PropertyList numProps, FrameProps frameProps) throws ParseException2; }

	/**
	 * Stores the keepLines flag under key 223.
	 */
	static final class KeepLinesListener extends WeakOwnerListener<ParagraphPropertiesParser> implements BooleanHandler.Listener
	{

		public KeepLinesListener(ParagraphPropertiesParser owner) {
			super(owner);
		}

		@Override
		public final void setValue(final BooleanValue value) throws ParseException2 {
			owner.get().properties.put(223, BoolFlag.of(value.getValue().booleanValue()));
		}

	}

	/**
	 * Stores the keepNext flag under key 222.
	 */
	static final class KeepNextListener extends WeakOwnerListener<ParagraphPropertiesParser> implements BooleanHandler.Listener {

		public KeepNextListener(ParagraphPropertiesParser owner) {
			super(owner);
		}

		@Override
		public final void setValue(final BooleanValue value) throws ParseException2 {
			owner.get().properties.put(222, BoolFlag.of(value.getValue().booleanValue()));
		}

	}

	/**
	 * Stores the pageBreakBefore flag under key 224.
	 */
	static final class PageBreakBeforeListener extends WeakOwnerListener<ParagraphPropertiesParser> implements BooleanHandler.Listener {

		public PageBreakBeforeListener(ParagraphPropertiesParser owner) {
			super(owner);
		}

		@Override
		public final void setValue(final BooleanValue value) throws ParseException2 {
			owner.get().properties.put(224, BoolFlag.of(value.getValue().booleanValue()));
		}

	}

	/**
	 * Stores a style index under key 0. An empty value raises ParseException2, and a name the
	 * StyleSheet doesn't know falls back to the index of "Normal". If "Normal" is also unknown,
	 * whatever styleIndex returns for it is stored unchanged.
	 */
	static final class StyleListener extends WeakOwnerListener<ParagraphPropertiesParser> implements EnumHandler.Listener {

		public StyleListener(ParagraphPropertiesParser owner) {
			super(owner);
		}

		@Override
		public final void setStyle(final EnumValue value) throws ParseException2 {
			int styleIndex;
			if (value.isEmpty()) {
				throw new ParseException2();
			}
			int foundIndex = owner.get().documentRef.get().styleIndex(value.getValue());
			if (foundIndex == -1) {
				styleIndex = owner.get().documentRef.get().styleIndex("Normal");
			} else {
				styleIndex = foundIndex;
			}
			owner.get().properties.put(0, IntValue.of(styleIndex));
		}
	}

	/**
	 * numbering and frame are filled by child callbacks during the parse, and both are cleared at
	 * each startElement.
	 */
	protected PropertyList numbering;
	protected PropertySet properties;
	protected FrameProps frame;
	/**
	 * Earlier properties from setPreviousProps. They are read once in finishElement and then
	 * cleared.
	 */
	protected MutableValueList previousProperties;
	/**
	 * Weak references whose get() is called without a check, so the finisher and the StyleSheet
	 * must stay reachable for the whole parse.
	 */
	protected WeakReference<ParagraphFinisher> listener;
	protected WeakReference<StyleSheet> documentRef;

	/**
	 * Uses this object as the numbering listener, so numbering callbacks from numPr land in this
	 * parser's own state.
	 */
	public ParagraphPropertiesParser(ParagraphFinisher listener, StyleSheet styleSheet)
	{
		this("pPr", listener, styleSheet);
		initChildren((NumberingProperties.NumberingListener) this);
	}

	/**
	 * Sends numbering callbacks from numPr to another listener instead of this parser.
	 */
	public ParagraphPropertiesParser(ParagraphFinisher listener, StyleSheet styleSheet, NumberingProperties.NumberingListener numberingListener) {
		this("pPr", listener, styleSheet);
		initChildren(numberingListener);
	}
	/**
	 * Shared by both public constructors. Children are built afterwards by initChildren, because
	 * several of them need the StyleSheet stored here.
	 */
	private ParagraphPropertiesParser(String name, ParagraphFinisher listener, StyleSheet styleSheet) {
		super(name);
		if (styleSheet == null) {
			return;
		}
		this.listener = new WeakReference<ParagraphFinisher>(listener);
		this.documentRef = new WeakReference<StyleSheet>(styleSheet);
	}

	@Override
	public final void setPendingProps(PropertyList list) throws ParseException2 {
		numbering = list;
	}

	@Override
	protected final void finishElement(ParseContext ctx) throws ParseException2
	{
	    if (previousProperties != null)
	    {
	      // The earlier keys come from the nested value under 1804 in the supplied list. Without
	      // that value nothing is filled, but previousProperties is still cleared.
	      NestedValue nestedValue = (NestedValue)previousProperties.get(1804);
	      PropertyMap previousMap;
	      if (nestedValue != null) {
	        previousMap = nestedValue.getProps();
	        if ((previousMap.get(200) != null) && (properties.get(200) == null))
	        {
	          properties.put(200, IntValue.DEFAULT);
	        }
	        if ((previousMap.get(201) != null) && (properties.get(201) == null))
	        {
	          properties.put(201, IntValue.DEFAULT);
	        }
	        if ((previousMap.get(202) != null) && (properties.get(202) == null))
	        {
	          properties.put(202, IntValue.DEFAULT);
	        }
	        if ((previousMap.get(203) != null) && (properties.get(203) == null))
	        {
	          properties.put(203, IntValue.DEFAULT);
	        }
	        if ((previousMap.get(204) != null) && (properties.get(204) == null))
	        {
	          properties.put(204, IntValue.DEFAULT);
	        }
	        if ((previousMap.get(205) != null) && (properties.get(205) == null))
	        {
	          properties.put(205, IntValue.DEFAULT);
	        }
	        if ((previousMap.get(206) != null) && (properties.get(206) == null))
	        {
	          properties.put(206, IntValue.of(240));
	        }
	        if ((previousMap.get(208) != null) && (properties.get(208) == null))
	        {
	          properties.put(208, IntValue.DEFAULT);
	        }
	        if ((previousMap.get(209) != null) && (properties.get(209) == null))
	        {
	          properties.put(209, IntValue.of(-1));
	        }
	        if ((previousMap.get(211) != null) && (properties.get(211) == null))
	        {
	          properties.put(211, new ColorValue(Color.BLACK));
	        }
	        if ((previousMap.get(212) != null) && (properties.get(212) == null))
	        {
	          properties.put(212, new ColorValue(Color.BLACK));
	        }
	        if ((previousMap.get(213) != null) && (properties.get(213) == null))
	        {
	          properties.put(213, IntValue.DEFAULT);
	        }
	        if ((previousMap.get(220) != null) && (properties.get(220) == null))
	        {
	          properties.put(220, BoolFlag.FALSE);
	        }
	      }
	      // Cleared so that a later pPr, which gets a new PropertySet, doesn't compare itself
	      // against these earlier properties.
	      previousProperties = null;
	    }
	    listener.get().apply(properties, numbering, frame);
	}

	@Override
	public final void apply(SectPrValues frame) throws ParseException2 {
		this.frame = frame;
	}

	@Override
	public final void startElement(String bundle, Attributes atts, ParseContext ctx) throws ParseException2
	{
		super.startElement(bundle, atts, ctx);
		// A new set for each element, so values never carry over from the previous paragraph.
		// numbering and frame are reset for the same reason.
		properties = new PropertySet();
		numbering = null;
		frame = null;
	}

	@Override
	public final void setTabs(TabList tabs) {
		// Tabs are stored under key 221.
		properties.put(221, tabs);
	}

	/**
	 * Creates the child element handlers.
	 */
	private void initChildren(NumberingProperties.NumberingListener listener) {
		// Maps each child element name to its handler. Several handlers take documentRef.get() or
		// its color resolver here, so documentRef must be set before this runs. The listener
		// argument goes only to the numPr handler.
		children = (new ChildHandler[] {
				new NamedHandler("pStyle", new EnumHandler("pStyle", new ParagraphPropertiesParser.StyleListener(this))),
				new NamedHandler("keepNext", new BooleanHandler("keepNext", new ParagraphPropertiesParser.KeepNextListener(this))),
				new NamedHandler("keepLines", new BooleanHandler("keepLines", new ParagraphPropertiesParser.KeepLinesListener(this))),
				new NamedHandler("pageBreakBefore", new BooleanHandler("pageBreakBefore", new ParagraphPropertiesParser.PageBreakBeforeListener(this))),
				new NamedHandler("numPr", new NumberingProperties(listener)),
				new NamedHandler("pBdr", new ParagraphBordersParser(this, documentRef.get().getColorResolver())),
				new NamedHandler("shd", new ShadingHandler(this, documentRef.get().getColorResolver())),
				new NamedHandler("tabs", new TabsHandler(this)),
				new NamedHandler("bidi", new BooleanHandler("bidi", new ParagraphPropertiesParser.BidiListener(this))),
				new NamedHandler("spacing", new SpacingHandler(this)),
				new NamedHandler("ind", new IndentProperties(this)),
				new NamedHandler("jc", new JustificationProperties(this)),
				new NamedHandler("rPr", new RunProperties2(this, documentRef.get())),
				new NamedHandler("sectPr", new SectPrHandler(documentRef.get(), this)),
				new NamedHandler("pPrChange", new ParagraphChangeHandler(documentRef.get(), this)) });
	}

	@Override
	public final void setSpacingAfter(IntValue value) {
		properties.put(204, value);
	}

	@Override
	public final void setSpacingBefore(IntValue value) {
		properties.put(203, value);
	}

	@Override
	public final void setBorder(String side, BorderSpec border)
	{
		if (side.compareTo("top") == 0)
		{
			properties.put(214, border);
		} else {
			if (side.compareTo("bottom") == 0)
			{
				properties.put(215, border);
			} else {
				if (side.compareTo("left") == 0)
				{
					properties.put(216, border);
				} else {
					if (side.compareTo("right") == 0)
					{
						properties.put(217, border);
					} else {
						if (side.compareTo("between") == 0)
						{
							properties.put(218, border);
						} else if (side.compareTo("bar") == 0)
						{
							properties.put(219, border);
						}
					}
				}
			}
		}
	}

	@Override
	public final void setIndentFirstLine(IntValue value) {
		properties.put(202, value);
	}

	/**
	 * First-line and hanging indents share key 202, so whichever callback runs last wins.
	 */
	@Override
	public final void setIndentHanging(IntValue value) {
		properties.put(202, value);
	}

	@Override
	public final void setAlignment(IntValue paramInt) {
		properties.put(208, paramInt);
	}

	@Override
	public final void setIndentLeft(IntValue value) {
		properties.put(200, value);
	}

	@Override
	public final void setLineRule(IntValue value) {
		properties.put(205, value);
	}

	@Override
	public final void setLineSpacing(IntValue value) {
		properties.put(206, value);
	}

	@Override
	public final void setIndentRight(IntValue value) {
		properties.put(201, value);
	}

	@Override
	public final void setShadingPattern(IntValue value) {
		properties.put(213, value);
	}

	@Override
	public final void setNumbering(int id, int ilvl)
	{
		int key = documentRef.get().getNumId(ilvl);
		properties.put(209, IntValue.of(key));
		properties.put(210, IntValue.of(id));
	}

	@Override
	public final void setColor(ColorValue color)
	{
		properties.put(211, color);
	}

	@Override
	public final void setFill(ColorValue fill) {
		properties.put(212, fill);
	}

	/**
	 * Revision details go to keys 297 to 299, next to the nested earlier properties under 296.
	 */
	@Override
	public final void setAuthor(StringValue author) {
		properties.put(299, author);
	}

	@Override
	public final void setDate(StringValue date) {
		properties.put(297, date);
	}

	@Override
	public final void setRevisionId(StringValue id) {
		properties.put(298, id);
	}

	/**
	 * The list is kept twice: as a nested value under 296, so the finisher receives it, and in
	 * previousProperties for the reset pass in finishElement.
	 */
	@Override
	public final void setPreviousProps(MutableValueList previousProps) {
		previousProperties = previousProps;
		properties.put(296, new NestedValue(previousProps));
	}
}
