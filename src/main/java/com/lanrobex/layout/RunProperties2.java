/*
 * Collects the properties of one "rPr" element into a PropertyList keyed by integers and hands
 * that list to a listener, which here is the run builder. startElement creates a fresh list. The
 * child table sends each recognised child element to a parser whose small callback class writes
 * one key, and the font callbacks look names up in the StyleSheet. A nested "rPrChange" reports
 * the earlier properties through setPreviousProps. finishElement then fills in defaults for keys
 * that the earlier set has and the current one lacks, before passing the list on. Both the
 * listener and the style sheet are held through WeakReference.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;

public final class RunProperties2 extends PropsHandlerBase implements
        PropsBase.Listener, DelHandler.Listener, InsHandler.Listener,
        UnderlineHandler.UnderlineListener, FontsParser.FontsListener, RunPropertiesChange.Listener,
        ShadingHandler.ShadingListener, HighlightHandler.HighlightListener{

    /**
     * Either argument may be null, but the child table below calls styles.colorResolver() without
     * a check, so construction needs non-null styles.
     */
    public RunProperties2(Listener listener, StyleSheet styles) {
        super("rPr");
        // With a null listener, finishElement builds the list but passes it to no one.
        if (listener != null) {
            this.listener = new WeakReference<Listener>(listener);
        }
        if (styles != null) {
            this.docRef = new WeakReference<StyleSheet>(styles);
        }
        // The table is built once per instance and reused for every rPr element this handler
        // parses; all callbacks write into whichever list is current.
        this.children = new ChildHandler[] {
                new NamedHandler("del", new DelHandler(this)),
                new NamedHandler("ins", new InsHandler(this)),
                new NamedHandler("rStyle", new EnumHandler("rStyle", new StyleHandler(
                        this))),
                new NamedHandler("rFonts", new FontsParser(this)),
                new NamedHandler("b", new BooleanHandler("b",
                        new BoldHandler(this))),
                new NamedHandler("i", new BooleanHandler("i",
                        new ItalicHandler(this))),
                new NamedHandler("caps", new BooleanHandler("caps",
                        new CapsHandler(this))),
                new NamedHandler("smallCaps", new BooleanHandler(
                        "smallCaps", new SmallCapsHandler(this))),
                new NamedHandler("strike", new BooleanHandler(
                        "strike", new StrikeHandler(this))),
                new NamedHandler("dstrike", new BooleanHandler(
                        "dstrike", new DoubleStrikeHandler(this))),
                new NamedHandler("outline", new BooleanHandler(
                        "outline", new OutlineHandler(this))),
                new NamedHandler("shadow", new BooleanHandler(
                        "shadow", new ShadowHandler(this))),
                new NamedHandler("emboss", new BooleanHandler("emboss",
                        new EmbossHandler(this))),
                new NamedHandler("imprint", new BooleanHandler(
                        "imprint", new ImprintHandler(this))),
                new NamedHandler("vanish", new BooleanHandler("vanish",
                        new VanishHandler(this))),
                new NamedHandler("color", new ColorParser("color",
                        new ColorHandler(this), styles.colorResolver())),
                new NamedHandler("spacing", new IntHandler("spacing",
                        new SpacingHandler(this))),
                new NamedHandler("w", new IntHandler("w",
                        new WidthHandler(this))),
                new NamedHandler("position", new IntHandler(
                        "position", new PositionHandler(this))),
                new NamedHandler("sz", new IntHandler("sz",
                        new FontSizeHandler(this))),
                new NamedHandler("highlight", new HighlightHandler("highlight",this)),
                new NamedHandler("u", new UnderlineHandler(this, styles.colorResolver())),
                new NamedHandler("bdr", new PropsBase(this, styles.colorResolver())),
                new NamedHandler("shd", new ShadingHandler(this, styles.colorResolver())),
                new NamedHandler("vertAlign", new EnumHandler("vertAlign", new VertAlignHandler(
                        this))),
                new NamedHandler("rtl", new BooleanHandler("rtl",
                        new RtlHandler(this))),
                new NamedHandler("rPrChange", new RunPropertiesChange(
                        styles, this)) };
    }

    private void setFontIndex(String name, int key) {
        // Needs a non-null docRef, which only the constructor sets. A name the style sheet does
        // not know (-1) is stored as font index 0, not as -1.
        StyleSheet doc = this.docRef.get();
        int found = doc.fontIndex(name);
        int index = found == -1 ? 0 : found;
        this.props.put(key, IntValue.of(index));
        return;
    }

    private void setThemeFont(String name, int key) {
        // Slot 2 is the fallback for names matching none of the eight checks below, major or
        // minor.
        int slot = 2;
        StyleSheet doc = this.docRef.get();
        ColorResolver resolver = doc.colorResolver();
        // Without a resolver, nothing is stored, so an earlier font value for this key stays.
        if (resolver != null) {
            String resolved = resolver.resolve(name);
            int index = doc.fontIndex(resolved);
            if (index == -1) {
                index = 0;
            }
            // The name is compared, not the resolved font: "majorAscii" 2, "majorHAnsi" 3,
            // "majorBidi" 1, "majorEastAsia" 0, and the minor names map to the same order plus 4;
            // for example "minorHAnsi" gives slot 7.
            if (name.startsWith("major")) {
                if (name.compareTo("majorAscii") == 0) {
                    slot = 2;
                }
                if (name.compareTo("majorHAnsi") == 0) {
                    slot = 3;
                }
                if (name.compareTo("majorBidi") == 0) {
                    slot = 1;
                }
                if (name.compareTo("majorEastAsia") == 0) {
                    slot = 0;
                }
            } else {
                if (name.startsWith("minor")) {
                    if (name.compareTo("minorAscii") == 0) {
                        slot = 6;
                    }
                    if (name.compareTo("minorHAnsi") == 0) {
                        slot = 7;
                    }
                    if (name.compareTo("minorBidi") == 0) {
                        slot = 5;
                    }
                    if (name.compareTo("minorEastAsia") == 0) {
                        slot = 4;
                    }
                }
            }
            this.props.put(key, new ThemeFontRef(index, slot));
        }
        return;
    }

    @Override
    public final void finishElement(ParseContext ctx) throws ParseException2 {
        // Set only when an rPrChange child was parsed inside this rPr element.
        if (this.pendingChange != null) {
            // Key 1805 is where RunPropertiesChange.apply puts the nested properties of the
            // earlier revision.
            NestedValue nested = (NestedValue) this.pendingChange
                    .get(1805);
            if (nested != null) {
                // properties set by the earlier revision but missing now get their defaults
                PropertyMap map = nested.value();
                // Fourteen keys are checked. For example, if the earlier set has key 105 (written
                // by BoldHandler) and the current one does not, key 105 becomes TRUE; key 107
                // (from FontSizeHandler) gets 21, and key 129 (from WidthHandler) gets 100.
                if (map.get(104) != null && this.props.get(104) == null) {
                    this.props.put(104, BoolFlag.TRUE);
                }
                if (map.get(105) != null && this.props.get(105) == null) {
                    this.props.put(105, BoolFlag.TRUE);
                }
                if (map.get(106) != null && this.props.get(106) == null) {
                    this.props.put(106, IntValue.of(0));
                }
                if (map.get(113) != null && this.props.get(113) == null) {
                    this.props.put(113, new ColorValue(0xffffffff));
                }
                if (map.get(107) != null && this.props.get(107) == null) {
                    this.props.put(107, IntValue.of(21));
                }
                if (map.get(108) != null && this.props.get(108) == null) {
                    this.props.put(108, new ColorValue(0xffffffff));
                }
                if (map.get(112) != null && this.props.get(112) == null) {
                    this.props.put(112, IntValue.of(0));
                }
                if (map.get(114) != null && this.props.get(114) == null) {
                    this.props.put(114, IntValue.of(0));
                }
                if (map.get(116) != null && this.props.get(116) == null) {
                    this.props.put(116, BoolFlag.TRUE);
                }
                if (map.get(117) != null && this.props.get(117) == null) {
                    this.props.put(117, IntValue.of(0));
                }
                if (map.get(119) != null && this.props.get(119) == null) {
                    this.props.put(119, ColorValue2.NONE);
                }
                if (map.get(123) != null && this.props.get(123) == null) {
                    this.props.put(123, BoolFlag.TRUE);
                }
                if (map.get(129) != null && this.props.get(129) == null) {
                    this.props.put(129, IntValue.of(100));
                }
                if (map.get(130) != null && this.props.get(130) == null) {
                    this.props.put(130, IntValue.of(0));
                }
            }
            // Cleared so the next rPr element parsed by this instance does not apply the same
            // earlier revision.
            this.pendingChange = null;
        }
        if (this.listener != null) {
            // The list is passed by reference; the next startElement assigns a new one, so the
            // listener's copy is not changed by later elements.
            this.listener.get().setPendingProps(this.props);
        }
        return;
    }

    @Override
    public final void setAsciiTheme(String name) {
        if (name != null) {
            // Keys 100 to 103 are shared between the plain and theme setters, so whichever
            // attribute is handled last decides the value for that key.
            setThemeFont(name, 100);
        }
        return;
    }

    @Override
    public final void setCs(String name) {
        if (name != null) {
            // Key 101 is the complex-script slot; a null name leaves any earlier value in place.
            setFontIndex(name, 101);
        }
        return;
    }

    @Override
    public final void setCsTheme(String name) {
        if (name != null) {
            setThemeFont(name, 101);
        }
        return;
    }

    @Override
    public final void setEastAsia(String name) {
        if (name != null) {
            setFontIndex(name, 102);
        }
        return;
    }

    @Override
    public final void setEastAsiaTheme(String name) {
        if (name != null) {
            setThemeFont(name, 102);
        }
        return;
    }

    @Override
    public final void setAscii(String name) {
        if (name != null) {
            setFontIndex(name, 100);
        }
        return;
    }

    @Override
    public final void setHAnsi(String name) {
        if (name != null) {
            setFontIndex(name, 103);
        }
        return;
    }

    @Override
    public final void setHAnsiTheme(String name) {
        if (name != null) {
            setThemeFont(name, 103);
        }
        return;
    }

    @Override
    public final void startElement(String name, Attributes atts,
            ParseContext ctx) throws ParseException2 {
        super.startElement(name, atts, ctx);
        // A new list is needed for each element because the previous one was handed to the
        // listener in finishElement.
        this.props = new PropertyList();
        return;
    }

    @Override
    public final void setFrame(String type, BorderSpec spec) {
        // Only the border spec is stored; the type argument does not affect the list.
        this.props.put(120, spec);
        return;
    }

    @Override
    public final void setInsertionMark() {
        // Key 131 matches the insertion mark that RunBuilder.flushPending writes from
        // setInsertion.
        this.props.put(131, BoolFlag.MARK);
        return;
    }

    @Override
    public final void setColor(ColorValue value) {
        this.props.put(110, value);
        return;
    }

    @Override
    public final void setFill(ColorValue value) {
        this.props.put(109, value);
        return;
    }

    @Override
    public final void setShadingPattern(IntValue value) {
        this.props.put(111, value);
        return;
    }

    @Override
    public final void setUnderline(IntValue value) {
        this.props.put(106, value);
        return;
    }

    @Override
    public final void setUnderlineColor(ColorValue value) {
        this.props.put(113, value);
        return;
    }

    @Override
    public final void setHighlight(ColorValue2 color) {
        this.props.put(119, color);
        return;
    }

    @Override
    public final void setDeletionMark() {
        // Key 132 matches the deletion mark used by RunBuilder.flushPending.
        this.props.put(132, BoolFlag.MARK);
        return;
    }

    @Override
    public final void setAuthor(StringValue value) {
        // Called from RunPropertiesChange.startElement when its attributes are present.
        this.props.put(197, value);
        return;
    }

    @Override
    public final void setDate(StringValue value) {
        this.props.put(198, value);
        return;
    }

    @Override
    public final void setPreviousProps(MutableValueList props) {
        // Kept for finishElement's default filling and also nested under key 138, so the list also
        // carries the earlier revision.
        this.pendingChange = props;
        this.props.put(138, new NestedValue(props));
        return;
    }

    /**
     * RunBuilder implements this and receives the finished list in finishElement.
     */
    public interface Listener {
        void setPendingProps(PropertyList props) throws ParseException2;
    }
    protected WeakReference<Listener> listener;
    protected PropertyList props;
    protected MutableValueList pendingChange;
    protected WeakReference<StyleSheet> docRef;

    static final class RtlHandler extends WeakOwnerListener<RunProperties2>
            implements BooleanHandler.Listener {

        public RtlHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(BooleanValue value) throws ParseException2 {
            // The boolean is copied as a flag; the other toggle handlers for keys 104, 105, 116,
            // 127 and 128 work the same way.
            this.owner.get().props.put(123, BoolFlag.of(value.value()));
            return;
        }
    }

    static final class BoldHandler extends WeakOwnerListener<RunProperties2>
            implements BooleanHandler.Listener {

        public BoldHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(BooleanValue value) throws ParseException2 {
            this.owner.get().props.put(105, BoolFlag.of(value.value()));
            return;
        }
    }

    static final class CapsHandler extends WeakOwnerListener<RunProperties2>
            implements BooleanHandler.Listener {

        public CapsHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(BooleanValue value) throws ParseException2 {
            this.owner.get().props.put(128, BoolFlag.of(value.value()));
            return;
        }
    }

    static final class WidthHandler extends WeakOwnerListener<RunProperties2>
            implements IntHandler.Listener {

        public WidthHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(IntValue2 value) throws ParseException2 {
            // The integer is copied unchanged, so no unit conversion happens here; spacing,
            // position and size handlers do the same.
            this.owner.get().props.put(129, IntValue.of(value.value()));
            return;
        }
    }

    static final class ColorHandler extends WeakOwnerListener<RunProperties2>
            implements ColorParser.Listener {

        public ColorHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(ColorInfo value) throws ParseException2 {
            // An auto colour is stored as the shared ColorValue.AUTO constant rather than as a
            // colour value.
            if (!value.isAuto()) {
                this.owner.get().props.put(108, value.color());
            } else {
                this.owner.get().props.put(108, ColorValue.AUTO);
            }
            return;
        }
    }

    static final class DoubleStrikeHandler
            extends WeakOwnerListener<RunProperties2> implements
            BooleanHandler.Listener {

        public DoubleStrikeHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(BooleanValue value) throws ParseException2 {
            boolean flag = value.value();
            // Shares key 114 with StrikeHandler, which writes 1 or 0, so the later of strike and
            // dstrike in the element decides the value.
            IntValue style = IntValue.of(2);
            this.owner.get().props.put(114, style);
            return;
        }
    }

    static final class EmbossHandler extends WeakOwnerListener<RunProperties2>
            implements BooleanHandler.Listener {

        public EmbossHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(BooleanValue value) throws ParseException2 {
            boolean flag = value.value();
            // Keys for emboss (2), imprint (3), outline (4) and shadow all share 115, so the last
            // of these elements sets the value, except that ShadowHandler combines with an earlier
            // outline.
            this.owner.get().props.put(115, IntValue.of(2));
            return;
        }
    }

    static final class ImprintHandler extends
            WeakOwnerListener<RunProperties2> implements
            BooleanHandler.Listener {

        public ImprintHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(BooleanValue value) throws ParseException2 {
            boolean flag = value.value();
            this.owner.get().props.put(115, IntValue.of(3));
            return;
        }
    }

    static final class ItalicHandler extends WeakOwnerListener<RunProperties2>
            implements BooleanHandler.Listener {

        public ItalicHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(BooleanValue value) throws ParseException2 {
            this.owner.get().props.put(104, BoolFlag.of(value.value()));
            return;
        }
    }

    static final class OutlineHandler extends WeakOwnerListener<RunProperties2>
            implements BooleanHandler.Listener {

        public OutlineHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(BooleanValue value) throws ParseException2 {
            boolean flag = value.value();
            this.owner.get().props.put(115, IntValue.of(4));
            return;
        }
    }

    static final class ShadowHandler extends WeakOwnerListener<RunProperties2>
            implements BooleanHandler.Listener {

        public ShadowHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(BooleanValue value) throws ParseException2 {
            IntValue current = (IntValue) (this.owner.get().props.get(115));
            // shadow on an outlined run combines both effects
            if (current != null && current.value() == 4) {
                if (value.value()) {
                    this.owner.get().props.put(115, IntValue.of(5));
                }
            } else {
                if (value.value()) {
                    this.owner.get().props.put(115, IntValue.of(1));
                }
            }
            return;
        }
    }

    static final class FontSizeHandler extends
            WeakOwnerListener<RunProperties2> implements IntHandler.Listener {

        public FontSizeHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(IntValue2 value) throws ParseException2 {
            this.owner.get().props.put(107, IntValue.of(value.value()));
            return;
        }
    }

    static final class SmallCapsHandler extends
            WeakOwnerListener<RunProperties2> implements BooleanHandler.Listener {

        public SmallCapsHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(BooleanValue value) throws ParseException2 {
            this.owner.get().props.put(127, BoolFlag.of(value.value()));
            return;
        }
    }

    static final class SpacingHandler extends
            WeakOwnerListener<RunProperties2> implements IntHandler.Listener {

        public SpacingHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(IntValue2 value) throws ParseException2 {
            this.owner.get().props.put(117, IntValue.of(value.value()));
            return;
        }
    }

    static final class StrikeHandler extends WeakOwnerListener<RunProperties2>
            implements BooleanHandler.Listener {

        public StrikeHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(BooleanValue value) throws ParseException2 {
            boolean flag = value.value();
            IntValue style = IntValue.of(flag ? 1 : 0);
            this.owner.get().props.put(114, style);
            return;
        }
    }

    static final class StyleHandler extends WeakOwnerListener<RunProperties2>
            implements EnumHandler.Listener {

        public StyleHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(EnumValue value) throws ParseException2 {
            if (!value.isNull()) {
                // Without a style sheet nothing is stored.
                if (this.owner.get().docRef != null) {
                    StyleSheet doc = this.owner.get().docRef.get();
                    String id = value.value();
                    int found = doc.styleIndex(id);
                    // An unknown style id falls back to the index of "DefaultParagraphFont", and
                    // that lookup's result is stored as it comes back.
                    int index = found == -1 ? this.owner.get().docRef.get()
                            .styleIndex("DefaultParagraphFont") : found;
                    this.owner.get().props.put(0, IntValue.of(index));
                }
            } else {
                // A style element with no value aborts parsing with ParseException2 instead of
                // being ignored.
                throw new ParseException2();
            }
            return;
        }
    }

    static final class PositionHandler
            extends WeakOwnerListener<RunProperties2> implements
            IntHandler.Listener {

        public PositionHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(IntValue2 value) throws ParseException2 {
            this.owner.get().props.put(130, IntValue.of(value.value()));
            return;
        }
    }

    static final class VanishHandler extends WeakOwnerListener<RunProperties2>
            implements BooleanHandler.Listener {

        public VanishHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(BooleanValue value) throws ParseException2 {
            this.owner.get().props.put(116, BoolFlag.of(value.value()));
            return;
        }
    }

    static final class VertAlignHandler
            extends WeakOwnerListener<RunProperties2> implements
            EnumHandler.Listener {

        public VertAlignHandler(RunProperties2 owner) {
            super(owner);
        }

        @Override
        public final void handle(EnumValue value) throws ParseException2 {
            if (!value.isNull()) {
                String v = value.value();
                // "subscript" stores 2 and "superscript" stores 1; any other value, such as
                // "baseline", stores 0. A missing value throws.
                int index = 0;
                if (v.compareTo("subscript") == 0) {
                    index = 2;
                } else if (v.compareTo("superscript") == 0) {
                    index = 1;
                }
                this.owner.get().props.put(112,
                        IntValue.of(index));
                return;
            } else {
                throw new ParseException2();
            }
        }
    }
}
