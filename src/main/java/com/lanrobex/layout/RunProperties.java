/*
 * Builds a PropertyList for one rPr element and passes it to a RunListener when the element ends.
 * onStart makes a fresh list. The child handlers set up in the constructor parse the sub-elements
 * and write into that list in one of two ways. Fonts, borders, shading, underline, highlight and
 * the insert and delete marks call this object's listener methods. The remaining sub-elements go
 * through small handler classes that hold this object weakly and each store one key. Font names
 * become indexes into the style sheet's font table, and theme font names are first resolved
 * through the style sheet's color resolver. Both the listener and the style sheet may be absent.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public final class RunProperties extends PropsHandlerBase implements PropsBase.PropsListener, DelHandler.DelListener, InsHandler.InsListener, UnderlineHandler.UnderlineListener, FontsParser.FontsListener, ShadingHandler.ShadingListener, HighlightHandler.HighlightListener {
	public interface RunListener {
		public void apply(PropertyList props) throws ParseException2;
	}
	/**
	 * Replaced on every onStart; all callbacks write into the list of the element that is
	 * currently open.
	 */
	protected PropertyList props;
	protected WeakReference<RunListener> listener;
	
	/**
	 * Null when the constructor received no style sheet. Every method below that needs the style
	 * sheet checks this field first.
	 */
	protected WeakReference<StyleSheet> styles;
	
	public RunProperties(RunListener listener, StyleSheet styles) {
		super("rPr");
		if (listener!=null)
			this.listener = new WeakReference<RunProperties.RunListener>(listener);
		if (styles!=null)
			this.styles = new WeakReference<StyleSheet>(styles);
		// The color resolvers come from styles; with no style sheet they are null.
		ColorResolver resolver = styles!=null ? styles.colorResolver() : null;
		// One resolver instance goes to the color, underline, border and shading parsers, so they
		// all get null together when there is no style sheet.
		this.children = new ChildHandler[]{
			new NamedHandler("del",
					new DelHandler(this)),
			new NamedHandler("rStyle",
					new EnumHandler("rStyle",new RunStyleHandler(this))),
			new NamedHandler("rFonts",
					new FontsParser(this)),
			new NamedHandler("b",
					new BooleanHandler("b",new BoldHandler(this))),
			new NamedHandler("i",
					new BooleanHandler("i",new ItalicHandler(this))),
			new NamedHandler("caps",
					new BooleanHandler("caps",new CapsHandler(this))),
			new NamedHandler("smallCaps",
					new BooleanHandler("smallCaps",new SmallCapsHandler(this))),
			new NamedHandler("strike",
					new BooleanHandler("strike",new StrikeHandler(this))),
			new NamedHandler("dstrike",
					new BooleanHandler("dstrike",new DoubleStrikeHandler(this))),
			new NamedHandler("outline",
					new BooleanHandler("outline",new OutlineHandler(this))),
			new NamedHandler("shadow",
					new BooleanHandler("shadow",new ShadowHandler(this))),
			new NamedHandler("emboss",
					new BooleanHandler("emboss",new EmbossHandler(this))),
			new NamedHandler("imprint",
					new BooleanHandler("imprint",new ImprintHandler(this))),

			new NamedHandler("vanish",
					new BooleanHandler("vanish",new VanishHandler(this))),

			new NamedHandler("color",
					new ColorParser("color",new ColorHandler(this),resolver)),
			new NamedHandler("spacing",
					new IntHandler("spacing",new SpacingHandler(this))),
					
			new NamedHandler("w",
					new IntHandler("w",new WidthHandler(this))),
			new NamedHandler("position",
					new IntHandler("position",new PositionHandler(this))),
			new NamedHandler("sz",
					new IntHandler("sz",new SizeHandler(this))),
			
			new NamedHandler("highlight",
					new HighlightHandler("highlight", this)),
			new NamedHandler("u",
					new UnderlineHandler(this, resolver)),
			new NamedHandler("bdr",
					new PropsBase(this, resolver)),
			new NamedHandler("shd",
					new ShadingHandler(this,resolver)),
			new NamedHandler("vertAlign",
					new EnumHandler("vertAlign",new VertAlignHandler(this))),

			new NamedHandler("rtl",
					new BooleanHandler("rtl",new RtlHandler(this))),
		};
	}

	/**
	 * Each int handler wraps the parsed number in an IntValue under its own key: w 129, spacing
	 * 117, position 130 and sz 107.
	 */
	static final class WidthHandler extends WeakOwnerListener<RunProperties> implements IntHandler.Listener {
		public WidthHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(IntValue2 intValue) throws ParseException2 {
			owner.get().props.set(129, IntValue.of(intValue.value()));
		}
	}
	
	/**
	 * Plain boolean handlers store a BoolFlag of the parsed value: vanish 116, b 105, i 104, caps
	 * 128, smallCaps 127 and rtl 123.
	 */
	static final class VanishHandler extends WeakOwnerListener<RunProperties> implements BooleanHandler.Listener {
		public VanishHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			owner.get().props.set(116, BoolFlag.of(boolValue.value()));
		}
	}

	/**
	 * Emboss, imprint and outline store 2, 3 and 4 under the shared key 115, so the last of them
	 * to appear in an element is the code kept.
	 */
	static final class EmbossHandler extends WeakOwnerListener<RunProperties> implements BooleanHandler.Listener {
		public EmbossHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			boolValue.value();
			owner.get().props.set(115, IntValue.of(2));
		}
	}

	static final class ImprintHandler extends WeakOwnerListener<RunProperties> implements BooleanHandler.Listener {
		public ImprintHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			boolValue.value();
			owner.get().props.set(115, IntValue.of(3));
		}
	}

	static final class OutlineHandler extends WeakOwnerListener<RunProperties> implements BooleanHandler.Listener {
		public OutlineHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			boolValue.value();
			owner.get().props.set(115, IntValue.of(4));
		}
	}

	static final class ShadowHandler extends WeakOwnerListener<RunProperties> implements BooleanHandler.Listener {
		public ShadowHandler(RunProperties owner) {
			super(owner);
		}
		/**
		 * Traced through the branches: outline followed by a true shadow gives 4 and then 5. A
		 * true shadow alone gives 1. A false shadow leaves key 115 as it was. If shadow comes
		 * before outline, the outline handler overwrites the result with 4.
		 */
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			// shadow combined with an existing outline effect gives effect 5
			IntValue ieffect = (IntValue) owner.get().props.get(115);
			if (ieffect!=null && ieffect.value()==4) {
				if (boolValue.value()) {
					owner.get().props.set(115, IntValue.of(5));
				}
			} else {
				if (boolValue.value()) {
					owner.get().props.set(115, IntValue.of(1));
				}
			}
		}
	}

	static final class StrikeHandler extends WeakOwnerListener<RunProperties> implements BooleanHandler.Listener {
		public StrikeHandler(RunProperties owner) {
			super(owner);
		}
		/**
		 * Strike and dstrike share key 114 as 1 and 2, and the later element wins; a false value
		 * gives 0.
		 */
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			owner.get().props.set(114, IntValue.of(boolValue.value() ? 1 : 0));
		}
	}
	static final class DoubleStrikeHandler extends WeakOwnerListener<RunProperties> implements BooleanHandler.Listener {
		public DoubleStrikeHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			boolValue.value();
			owner.get().props.set(114, IntValue.of(2));
		}
	}

	static final class BoldHandler extends WeakOwnerListener<RunProperties> implements BooleanHandler.Listener {
		public BoldHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			owner.get().props.set(105, BoolFlag.of(boolValue.value()));
		}
	}

	static final class ItalicHandler extends WeakOwnerListener<RunProperties> implements BooleanHandler.Listener {
		public ItalicHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			owner.get().props.set(104, BoolFlag.of(boolValue.value()));
		}
	}

	static final class CapsHandler extends WeakOwnerListener<RunProperties> implements BooleanHandler.Listener {
		public CapsHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			owner.get().props.set(128, BoolFlag.of(boolValue.value()));
		}
	}
	static final class SmallCapsHandler extends WeakOwnerListener<RunProperties> implements BooleanHandler.Listener {
		public SmallCapsHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			owner.get().props.set(127, BoolFlag.of(boolValue.value()));
		}
	}

	static final class RunStyleHandler extends WeakOwnerListener<RunProperties> implements EnumHandler.Listener {
		public RunStyleHandler(RunProperties owner) {
			super(owner);
		}
		/**
		 * A null value is a parse error. With no style sheet, nothing is stored for the style.
		 */
		public final void onValue(EnumValue enumValue) throws ParseException2 {
			if (enumValue.isNull()) {
				throw new ParseException2();
			}
			if (owner.get().styles!=null) {
				int styleIndex = owner.get().styles.get().styleIndex(enumValue.value());
				// unknown style names fall back to "DefaultParagraphFont"
				if (styleIndex==-1) {
					styleIndex = owner.get().styles.get().styleIndex("DefaultParagraphFont");
				}
				// Key 0 holds the style index, matching where paragraph properties keep theirs.
				owner.get().props.set(0, IntValue.of(styleIndex));
			}
		}
	}

	static final class RtlHandler extends WeakOwnerListener<RunProperties> implements BooleanHandler.Listener {
		public RtlHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(BooleanValue boolValue) throws ParseException2 {
			owner.get().props.set(123,BoolFlag.of(boolValue.value()));
		}
	}

	static final class VertAlignHandler extends WeakOwnerListener<RunProperties> implements EnumHandler.Listener {
		public VertAlignHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(EnumValue enumValue) throws ParseException2 {
			if (enumValue.isNull()) {
				throw new ParseException2();
			}
			String align = enumValue.value();
			// subscript gives 2, superscript gives 1, and any other value gives 0.
			int position = align.compareTo("subscript")==0 ? 2 : align.compareTo("superscript")==0 ? 1 : 0;
			owner.get().props.set(112, IntValue.of(position));
		}
	}

	static final class SpacingHandler extends WeakOwnerListener<RunProperties> implements IntHandler.Listener {
		public SpacingHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(IntValue2 intValue) throws ParseException2 {
			owner.get().props.set(117, IntValue.of(intValue.value()));
		}
	}

	static final class PositionHandler extends WeakOwnerListener<RunProperties> implements IntHandler.Listener {
		public PositionHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(IntValue2 intValue) throws ParseException2 {
			owner.get().props.set(130, IntValue.of(intValue.value()));
		}
	}

	static final class SizeHandler extends WeakOwnerListener<RunProperties> implements IntHandler.Listener {
		public SizeHandler(RunProperties owner) {
			super(owner);
		}
		public final void onValue(IntValue2 intValue) throws ParseException2 {
			owner.get().props.set(107, IntValue.of(intValue.value()));
		}
	}

	static final class ColorHandler extends WeakOwnerListener<RunProperties> implements ColorParser.ColorListener {
		public ColorHandler(RunProperties owner) {
			super(owner);
		}
		/**
		 * A null color stores ColorValue.DEFAULT, so key 108 is written either way.
		 */
		public final void onValue(ColorInput colorValue) throws ParseException2 {
			if (!colorValue.isNull()) {
				owner.get().props.set(108, colorValue.value());
			} else {
				owner.get().props.set(108, ColorValue.DEFAULT);
			}
		}
	}

	/**
	 * Looks the name up in the style sheet's font table. With no style sheet, or for an unknown
	 * name, the index falls back to 0, so a value is always stored under the key.
	 */
	private void applyFont(String fontName, int key) {
		int fontIndex = styles!=null ? styles.get().fontIndex(fontName) : -1;
		if (fontIndex==-1) {
			fontIndex=0;
		}
		props.set(key,IntValue.of(fontIndex));
	}
	/**
	 * Resolves the theme font name to a real font name, then stores the font index together with a
	 * slot offset. With no style sheet or no resolver nothing is stored, so an earlier plain font
	 * under the same key stays in place.
	 */
	private void applyThemeFont(String themeFont, int key) {
		ColorResolver resolver = styles!=null ? styles.get().colorResolver() : null;
		if (resolver!=null) {
			String fontName = resolver.resolve(themeFont);
			int fontIndex = styles.get().fontIndex(fontName);
			if (fontIndex==-1) {
				fontIndex=0;
			}
			
			// Offsets are majorEastAsia 0, majorBidi 1, majorAscii 2, majorHAnsi 3, minorEastAsia
			// 4, minorBidi 5, minorAscii 6 and minorHAnsi 7. Any other name keeps 2. For example,
			// minorHAnsi passes the minor prefix test and then matches the last-but-one
			// comparison, giving 7.
			int offset = 2;
			if (themeFont.startsWith("major")) {
				offset = 2;
				if (themeFont.compareTo("majorAscii")==0)
					offset = 2;
				if (themeFont.compareTo("majorHAnsi")==0)
					offset = 3;
				if (themeFont.compareTo("majorBidi")==0)
					offset = 1;
				if (themeFont.compareTo("majorEastAsia")==0)
					offset = 0;
			} else if (themeFont.startsWith("minor")){
				if (themeFont.compareTo("minorAscii")==0)
					offset = 6;
				if (themeFont.compareTo("minorHAnsi")==0)
					offset = 7;
				if (themeFont.compareTo("minorBidi")==0)
					offset = 5;
				if (themeFont.compareTo("minorEastAsia")==0)
					offset = 4;
			}

			// An unknown resolved font name still gets index 0, as in applyFont.
			props.set(key,new ThemeFontValue(fontIndex,offset));
		}
	}

	@Override
	public final void onEnd(ParseContext context) throws ParseException2 {
		// With no listener, the list is built and then dropped.
		if (listener!=null)
			listener.get().apply(props);
	}
	/**
	 * The font callbacks share one key per script: ascii 100, cs 101, eastAsia 102 and hAnsi 103.
	 * The plain and theme variants of a script write the same key, so the later call wins. Null
	 * names are skipped and leave the key untouched.
	 */
	@Override
	public final void setAsciiTheme(String name) {
		if (name!=null)
			applyThemeFont(name, 100);
	}
	@Override
	public final void setCs(String name) {
		if (name!=null)
			applyFont(name, 101);
	}
	@Override
	public final void setCsTheme(String name) {
		if (name!=null)
			applyThemeFont(name, 101);
	}
	@Override
	public final void setEastAsia(String name) {
		if (name!=null)
			applyFont(name, 102);
	}
	@Override
	public final void setEastAsiaTheme(String name) {
		if (name!=null)
			applyThemeFont(name, 102);
	}

	@Override
	public final void setAscii(String name) {
		if (name!=null)
			applyFont(name, 100);
	}

	@Override
	public final void setHAnsi(String name) {
		if (name!=null)
			applyFont(name, 103);
	}
	@Override
	public final void setHAnsiTheme(String name) {
		if (name!=null)
			applyThemeFont(name, 103);
	}

	/**
	 * Creating the list here is what lets the child handlers and setters above write safely during
	 * the element.
	 */
	@Override
	public final void onStart(String name, Attributes attributes,
			ParseContext context) throws ParseException2 {
		super.onStart(name, attributes, context);

		props = new PropertyList();
	}
	/**
	 * The side argument is not used; every call writes to key 120.
	 */
	@Override
	public final void setBorder(String side, BorderSpec border) {
		props.set(120,border);
	}
	/**
	 * The delete and insert marks set TRUE under 131 and 132, and nothing in this class clears
	 * them within the element.
	 */
	@Override
	public final void setDeleted() {
		props.set(131,BoolFlag.TRUE);
	}

	/**
	 * Shading is stored as color 110, fill 109 and pattern 111.
	 */
	@Override
	public final void setColor(ColorValue color) {
		props.set(110,color);		
	}

	@Override
	public final void setFill(ColorValue fill) {
		props.set(109,fill);		
	}

	@Override
	public final void setShadingPattern(IntValue value) {
		props.set(111,value);		
	}

	/**
	 * Underline style goes to 106, underline color to 113 and highlight to 119.
	 */
	@Override
	public final void setUnderline(IntValue value) {
		props.set(106,value);		
	}

	@Override
	public final void setUnderlineColor(ColorValue color) {
		props.set(113,color);		
	}

	@Override
	public final void setHighlight(ColorValue2 highlight) {
		props.set(119,highlight);		
	}

	@Override
	public final void setInserted() {
		props.set(132,BoolFlag.TRUE);		
	}

}
