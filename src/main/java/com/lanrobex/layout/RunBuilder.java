/*
 * Turns one run element ("r") into output on the style sheet's TextWriter. Each child element
 * goes, by local name, to a handler that calls back into the write methods here, and every written
 * piece is closed with endRun. The "rPr" child is parsed by a RunProperties2, whose finishElement
 * passes in the run's PropertyList through setPendingProps; that list is attached to each closed
 * text segment and copied for each symbol. Two pieces of shared state drive output: textLength
 * counts characters written since the last segment end, and pendingFlag with pendingKey and
 * pendingValue holds a deferred field value for the next written characters. startElement must run
 * before any child because it builds the handler table and fetches the writer; finishElement
 * flushes the trailing text.
 */
package com.lanrobex.layout;

import java.io.IOException;
import java.nio.CharBuffer;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class RunBuilder extends ElementBase implements
        RunProperties2.Listener, TextSink {

    /**
     * With a null context, context, propsHandler and charBuffer all stay null, so every write
     * method here depends on a non-null context being passed.
     */
    public RunBuilder(StyleSheet context) {
        super("r");
        if (context != null) {
            this.context = context;
            this.propsHandler = new RunProperties2(this, context);
            this.charBuffer = new char[20];
        }
    }

    @Override
    public final void setProperty(String key, Short value) {
        // Forwards to the style sheet and changes nothing in this builder's state.
        this.context.setProperty(key, value);
        return;
    }

    @Override
    public final void writeEmbeddedObject(DrawingNode element) {
        // While a deferred field value is waiting, embedded objects are dropped, so the deferred
        // value still lands on the next written characters.
        if (!this.pendingFlag) {
            flushPending();
            DrawingSource source = new ObjectDrawingSource(element,
                    this.context.drawingRegistry(), this.context);
            DrawingResult result = null;
            // A load that throws IOException leaves result null, so a failed object writes nothing
            // and parsing goes on.
            try {
                result = source.load();
            } catch (IOException e) {
            }
            if (result != null) {
                // A fresh list, not a copy of the run properties, so this run carries only the
                // drawing index returned by addDrawing under key 139.
                PropertyList props = new PropertyList();
                props.put(139,
                        IntValue.of(this.context.addDrawing(result)));
                // Here the marker text is written before its properties, while writeSymbolChar
                // writes the properties first.
                this.writer.write("\ue008");
                this.writer.writeProps(props);
                this.writer.endRun();
            }
        }
        return;
    }

    @Override
    public final void writeDrawing(DrawingNode element) {
        // Only pict and shape elements are handled; any other DrawingNode is ignored without
        // output.
        if (PictElement.class.isInstance(element)
                || ShapeElement.class.isInstance(element)) {
            if (!this.pendingFlag) {
                flushPending();
                // Same path as writeEmbeddedObject, except that the source is a PictDrawingSource
                // and no drawing registry is passed in.
                DrawingSource source = new PictDrawingSource(element,
                        this.context);
                DrawingResult result = null;
                try {
                    result = source.load();
                } catch (IOException e) {
                }
                if (result != null) {
                    PropertyList props = new PropertyList();
                    props.put(139,
                            IntValue.of(this.context.addDrawing(result)));
                    this.writer.write("\ue001");
                    this.writer.writeProps(props);
                    this.writer.endRun();
                }
            }
        }
        return;
    }

    /**
     * Puts any insertion or deletion marks on the run properties, then closes the text written
     * since the last segment end with them; writes nothing when no text is pending.
     */
    private void flushPending() {
        if (this.hasInsertion) {
            // No rPr may have been seen yet, so a list is created here; the marks go onto
            // pendingProps itself, so they also reach every later copy made for symbols and
            // deferred values.
            if (this.pendingProps == null) {
                this.pendingProps = new PropertyList();
            }
            this.pendingProps.put(131, BoolFlag.MARK);
            this.pendingProps.put(1810, new StringValue(this.insertionAuthor));
            this.pendingProps.put(1812, new StringValue(this.insertionDate));
        }

        if (this.hasDeletion) {
            if (this.pendingProps == null) {
                this.pendingProps = new PropertyList();
            }
            this.pendingProps.put(132, BoolFlag.MARK);
            this.pendingProps.put(1811, new StringValue(this.deletionAuthor));
            this.pendingProps.put(1813, new StringValue(this.deletionDate));
        }

        // With nothing written since the last segment end, no empty run is closed, but the marks
        // added above stay on pendingProps.
        if (this.textLength > 0) {
            if (this.pendingProps != null) {
                this.writer.writeProps(this.pendingProps);
            }
            this.writer.endRun();
            // The reset is what stops the next call from closing the same text again.
            this.textLength = 0;
        }
        return;
    }

    // when deferred, the value is attached to the next written characters
    private void applyOrDefer(int value, int key, String unicode,
            boolean defer) {
        // A value of -1 from the context's id lookup writes nothing, and a call made while another
        // value is already deferred is dropped. For example, writeFieldBegin with defer false
        // writes the marker as its own run with key 124 set to the id; with defer true it only
        // stores key and value, and the next writeChars or font-specific writeChar consumes them.
        if (!this.pendingFlag && value != -1) {
            flushPending();
            if (!defer) {
                PropertyList props;
                if (this.pendingProps != null) {
                    // Working on a copy keeps the field key off pendingProps, so text written
                    // later does not inherit it.
                    props = (PropertyList) this.pendingProps.copy();
                } else {
                    props = new PropertyList();
                }
                this.writer.write(unicode);
                props.put(key, IntValue.of(value));
                this.writer.writeProps(props);
                this.writer.endRun();
            } else {
                this.pendingFlag = true;
                this.pendingValue = value;
                this.pendingKey = key;
            }
        }
        return;
    }

    @Override
    public final void setPendingProps(PropertyList props)
            throws ParseException2 {
        // Stored by reference; RunProperties2 starts a new list for each rPr element, so a later
        // rPr does not overwrite this one in place. flushPending does add revision marks to this
        // list.
        this.pendingProps = props;
        return;
    }

    @Override
    protected final void finishElement(ParseContext ctx)
            throws ParseException2 {
        // The flush must come before pendingProps is cleared, or the trailing text would be closed
        // without its properties.
        super.finishElement(ctx);
        flushPending();
        this.pendingProps = null;
        return;
    }

    @Override
    public final void startElement(String name, Attributes atts,
            ParseContext ctx) throws ParseException2 {
        super.startElement(name, atts, ctx);
        // Reset for each run, since the builder instance and its handler table are reused from one
        // run to the next.
        this.inUnknownElement = false;
        this.textLength = 0;
        // The table is built once, on the first run, and every handler keeps a reference back to
        // this builder.
        if (this.elementHandlers == null) {
            this.elementHandlers = new HashMap<String, ElementHandler>();
            this.elementHandlers.put("br", new BreakHandler(this));
            this.elementHandlers.put("t", new TextHandler(this));
            this.elementHandlers
                    .put("delText", new DelTextHandler(this));
            this.elementHandlers.put("noBreakHyphen",
                    new ActionHandler("noBreakHyphen",
                            new NoBreakHyphenHandler(this)));
            this.elementHandlers.put("softHyphen",
                    new ActionHandler("softHyphen",
                            new SoftHyphenHandler(this)));
            this.elementHandlers.put("separator",
                    new ActionHandler("separator", new SeparatorHandler(
                            this)));
            this.elementHandlers.put("continuationSeparator",
                    new ActionHandler("continuationSeparator",
                            new ContinuationSeparatorHandler(this)));
            this.elementHandlers.put("footnoteReference",
                    new FootnoteReferenceHandler(this));
            this.elementHandlers.put("endnoteReference",
                    new EndnoteReferenceHandler(this));
            this.elementHandlers.put("commentReference",
                    new CommentReferenceHandler(this));
            this.elementHandlers
                    .put("footnoteRef", new FootnoteRefHandler(this));
            this.elementHandlers.put("endnoteRef", new EndnoteRefHandler(
                    this));
            this.elementHandlers.put("annotationRef",
                    new AnnotationRefHandler(this));
            this.elementHandlers.put("sym", new SymHandler(this));
            this.elementHandlers.put("tab", new TabHandler(this));
            this.elementHandlers.put("object", new ObjectHandler(this,
                    this.context));
            this.elementHandlers.put("pict", new ShapeParser(this,
                    this.context, false));
            this.elementHandlers.put("fldChar", new FieldCharHandler(
                    this.context));
            this.elementHandlers.put("instrText", new InstrTextHandler(
                    this.context));
            this.elementHandlers.put("drawing", new DrawingHandler(this));
            this.elementHandlers.put("AlternateContent",
                    new AlternateContentHandler(this, this.context));
        }
        // Fetched again for each run; the write methods use it, so no child may be dispatched
        // before this point.
        this.writer = this.context.writer();
        return;
    }

    @Override
    public final void writeText(String value) {
        // Closes any pending text and then only registers the value as a style in the context and
        // marks it used; nothing is written to the writer.
        flushPending();
        if (!this.context.hasStyle(value)) {
            this.context.registerStyle(value);
            this.context.markStyleUsed(value);
        }
        return;
    }

    @Override
    public final void dispatchChild(ParseContext ctx, String name,
            Attributes atts) throws SAXException {
        String localName = resolveName(name, ctx);
        // Run properties go to the one RunProperties2 created in the constructor, which is reused
        // for each run.
        if (localName.compareTo("rPr") == 0) {
            dispatchTo(this.propsHandler, ctx, name, atts);
        } else {
            // Set for every child other than rPr; startElement clears it again.
            this.inUnknownElement = true;
            String handlerName = resolveName(name, ctx);
            ElementHandler handler = this.elementHandlers
                    .get(handlerName);
            if (handler != null) {
                dispatchTo(handler, ctx, name, atts);
            } else {
                // When the name is not in the table, it is resolved once more against
                // ctx.ancestor(-10) and looked up again; if that fails too, the whole child
                // subtree is skipped.
                handlerName = resolveName(name, ctx.ancestor(-10));
                handler = this.elementHandlers.get(handlerName);
                if (handler != null) {
                    dispatchTo(handler, ctx, name, atts);
                } else {
                    ctx.skip();
                }
            }
        }
        return;
    }

    @Override
    public final void writeNewline() throws ParseException2 {
        // Like the other break and space writers, this does nothing while a deferred field value
        // waits, so that value stays for the next written characters.
        if (!this.pendingFlag) {
            writeSymbolChar("\ue00a");
        }
        return;
    }

    @Override
    public final void writeColumnBreak() throws ParseException2 {
        if (!this.pendingFlag) {
            writeSymbolChar("\ue001");
        }
        return;
    }

    @Override
    public final void writeFieldBegin(String name, boolean defer) {
        int id = this.context.fieldBeginId(name);
        // Key 124 with its marker; writeFieldEnd uses key 125 with a different marker and shares
        // the same deferral rules.
        applyOrDefer(id, 124, "\ue003", defer);
        return;
    }

    @Override
    public final void writeLineBreak() {
        if (!this.pendingFlag) {
            writeSymbolChar("\ue007");
        }
        return;
    }

    @Override
    public final void writeFieldEnd(String name, boolean defer) {
        int id = this.context.fieldEndId(name);
        applyOrDefer(id, 125, "\ue004", defer);
        return;
    }

    @Override
    public final void writePageBreak() {
        if (!this.pendingFlag) {
            writeSymbolChar("\ue006");
        }
        return;
    }

    @Override
    public final void writeSpace() throws ParseException2 {
        if (!this.pendingFlag) {
            writeSymbolChar("\ue000");
        }
        return;
    }

    protected final void writeSymbolChar(String c) {
        // Flushed first, so the pending text keeps its own segment and the copy carries the
        // revision marks.
        flushPending();

        PropertyList props;
        if (this.pendingProps != null) {
            props = (PropertyList) this.pendingProps.copy();
        } else {
            props = new PropertyList();
        }
        // Only the copy gets key 126, so the flag never leaks into text segments written
        // afterwards.
        props.put(126, BoolFlag.MARK);

        this.writer.writeProps(props);
        this.writer.write(c);
        this.writer.endRun();
    }

    @Override
    public final void writeChar(String font, int code) {
        // With a font, the character becomes its own run: the font's index from the context goes
        // under keys 100 and 103, the same keys RunProperties2 uses for ascii and hAnsi fonts.
        if (font != null) {
            int fontIndex = this.context.fontIndex(font);
            flushPending();
            PropertyList charProps;
            if (this.pendingProps != null) {
                charProps = (PropertyList) this.pendingProps.copy();
            } else {
                charProps = new PropertyList();
            }
            charProps.put(100, IntValue.of(fontIndex));
            charProps.put(103, IntValue.of(fontIndex));

            // A deferred field value is consumed by this character run instead of by later text.
            if (this.pendingFlag) {
                this.pendingFlag = false;
                charProps.put(this.pendingKey, IntValue.of(this.pendingValue));
            }

            this.writer.writeProps(charProps);
            // Only the low 16 bits are kept, so a code of 0x1F600 is written as the single char
            // 0xF600. charBuffer is reused for each call, and only its first slot is used.
            this.charBuffer[0] = (char) (code & 0xFFFF);
            CharBuffer chars = CharBuffer.wrap(this.charBuffer, 0, 1);
            this.writer.write(chars);
            this.writer.endRun();
        } else {
            this.charBuffer[0] = (char) (code & 0xFFFF);
            // Without a font, the character joins the current text segment exactly like parsed
            // text and adds 1 to textLength.
            writeChars(this.charBuffer, 0, 1);
        }

        return;
    }

    @Override
    public final void writeTabStop() {
        if (!this.pendingFlag) {
            // The tab joins the current text segment rather than becoming a run of its own, so it
            // takes the segment's properties when flushPending closes it.
            this.writer.write("\t");
            this.textLength++;
        }
        return;
    }

    @Override
    public final void writeNoBreakSpace() throws ParseException2 {
        if (!this.pendingFlag) {
            writeSymbolChar("\ue002");
        }
        return;
    }

    @Override
    public final void writeChars(char[] buffer, int start, int length) {
        // The text stays open until flushPending or a deferred value closes it; the counter is
        // what lets flushPending tell whether there is anything to close.
        this.textLength += length;

        CharBuffer chars = CharBuffer.wrap(buffer, start, length);
        this.writer.write(chars);

        // A waiting deferred value closes this text as one run that carries the value. For
        // example, after writeFieldBegin(name, true) a call with "abc" writes "abc", then writes a
        // copy of the run properties plus key 124 with the field id, then closes the run and
        // resets textLength to 0.
        if (this.pendingFlag) {
            this.pendingFlag = false;
            // With no run properties the deferred value goes on a list of its own.
            PropertyList props;
            props = new PropertyList();
            if (this.pendingProps != null) {
                props = (PropertyList) this.pendingProps.copy();
            }
            props.put(this.pendingKey, IntValue.of(this.pendingValue));
            this.writer.writeProps(props);
            this.writer.endRun();

            this.textLength = 0;
        }

        return;
    }

    public final void setInsertion(boolean hasInsertion, String insertionAuthor, String insertionDate)
    {
        // The author and date are kept only when the flag is true; the marks are written at the
        // next flushPending.
        this.hasInsertion = hasInsertion;
        if (hasInsertion)
        {
            this.insertionAuthor = insertionAuthor;
            this.insertionDate = insertionDate;
        }
    }

    public final void setDeletion(boolean hasDeletion, String deletionAuthor, String deletionDate)
    {
        // Unlike setInsertion, the author and date are stored whether or not the flag is set.
        this.hasDeletion = hasDeletion;
        this.deletionAuthor = deletionAuthor;
        this.deletionDate = deletionDate;
    }

    /**
     * Read only by flushPending, which writes these strings under the author and date keys
     * whenever the matching flag is true.
     */
    boolean hasInsertion = false, hasDeletion = false;
    String insertionAuthor = "";
    String insertionDate = "";
    String deletionAuthor = "";
    String deletionDate = "";

    static final class ContinuationSeparatorHandler extends
            WeakOwnerListener<RunBuilder> implements ActionHandler.Listener {

        public ContinuationSeparatorHandler(RunBuilder owner) {
            super(owner);
        }

        @Override
        public final void handle() throws ParseException2 {
            // Writes its marker as a symbol run, unless a deferred field value is waiting.
            if (!this.owner.get().pendingFlag) {
                this.owner.get().writeSymbolChar("\ue009");
            }
            return;
        }
    }

    static final class NoBreakHyphenHandler extends
            WeakOwnerListener<RunBuilder> implements ActionHandler.Listener {

        public NoBreakHyphenHandler(RunBuilder owner) {
            super(owner);
        }

        @Override
        public final void handle() throws ParseException2 {
            if (!this.owner.get().pendingFlag) {
                // The non-breaking hyphen U+2011 is written as plain text into the current
                // segment, not as a symbol run.
                this.owner.get().writer.write("\u2011");
            }
            this.owner.get().textLength++;
        }
    }

    static final class SeparatorHandler extends WeakOwnerListener<RunBuilder>
            implements ActionHandler.Listener {

        public SeparatorHandler(RunBuilder owner) {
            super(owner);
        }

        @Override
        public final void handle() throws ParseException2 {
            // Writes its marker through writeSymbolChar, so the run properties are copied and key
            // 126 is set.
            if (!this.owner.get().pendingFlag) {
                this.owner.get().writeSymbolChar("\ue008");
            }
            return;
        }
    }

    static final class SoftHyphenHandler extends
            WeakOwnerListener<RunBuilder> implements ActionHandler.Listener {

        public SoftHyphenHandler(RunBuilder owner) {
            super(owner);
        }

        @Override
        public final void handle() throws ParseException2 {
            // Uses the same symbol path as the other action handlers, with its own marker.
            if (!this.owner.get().pendingFlag) {
                this.owner.get().writeSymbolChar("\ue00b");
            }
            return;
        }
    }

    /**
     * True from a deferred applyOrDefer until the next writeChars or font-specific writeChar.
     * While it is set, symbols, breaks, spaces, drawings and field marks are not written.
     */
    protected boolean pendingFlag;
    protected int pendingValue;
    protected int pendingKey;
    protected boolean inUnknownElement;
    /**
     * The latest rPr list, or a list created by flushPending for revision marks; it is null again
     * after each run ends.
     */
    protected PropertyList pendingProps;
    /**
     * Number of characters written since the last endRun for a text segment; symbol and drawing
     * runs do not change it.
     */
    protected int textLength;
    protected HashMap<String, ElementHandler> elementHandlers;
    protected StyleSheet context;
    protected RunProperties2 propsHandler;
    protected TextWriter writer;
    protected char[] charBuffer;
}
