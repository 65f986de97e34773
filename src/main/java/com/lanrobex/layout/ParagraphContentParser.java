/*
 * Parses a p element. A pPr child goes to a ParagraphPropertiesParser created at most once per
 * paragraph; other children are routed to run, revision, container, range-marker, field or
 * hyperlink handling. Containers such as smartTag and customXml push only an end handler, so their
 * children keep going through the current start handler. Fields and hyperlinks open with a begin
 * call on the StyleSheet, and an end handler closes them and pops the saved end handler from the
 * stack. When pPr ends, apply writes the paragraph properties at once and holds numbering and
 * frame; finishElement then writes the newline, the numbering and the frame.
 */
package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class ParagraphContentParser extends GroupHandlerBase implements ParagraphPropertiesParser.ParagraphFinisher
{
  /**
   * Numbering and frame captured by apply from the pPr parse. Both are reset to null at each
   * paragraph start, so a paragraph without pPr writes neither.
   */
  protected PropertyList numbering;
  protected FrameProps frame;
  protected ParagraphPropertiesParser paragraphProperties;
  /**
   * Held weakly like every back-reference in this file. get() is called without a null check, so
   * the StyleSheet must stay reachable for the whole parse.
   */
  protected WeakReference<StyleSheet> documentRef;
  protected EndHandler smartTagHandler;
  protected EndHandler customXmlHandler;
  protected EndHandler sdtContentEndHandler;
  protected EndHandler sdtEndHandler;
  protected EndHandler fieldEndHandler;
  /**
   * Start handler used inside an sdt. Only the sdtContent child is entered; every other child of
   * sdt is skipped with its subtree.
   */
  protected StartHandler sdtContentParser;
  protected ParagraphChildHandler childParser;
  protected HyperlinkEndHandler hyperlinkEndHandler;
  protected RunBuilder runParser;
  protected DeletedRunParser deletedRunParser;
  protected InsertedRunParser insertedRunParser;

  /**
   * End handler pushed for fldSimple. The closing element must be fldSimple or ParseException2 is
   * thrown. It then makes the handler on top of the stack current again and ends the simple field
   * in the StyleSheet.
   */
  static final class FieldEndHandler
    implements EndHandler
  {
    WeakReference<ParagraphContentParser> owner;

    public FieldEndHandler(ParagraphContentParser parser)
    {
      this.owner = new WeakReference<>(parser);
    }

    @Override
    public final void handle(ParseContext context, String name)
      throws SAXException
    {
      ParagraphContentParser parser = this.owner.get();
      if (parser.localName(name, context).compareTo("fldSimple") != 0)
        throw new ParseException2();
      parser.endHandler = ((EndHandler)parser.stack.pop());
      parser.documentRef.get().endSimpleField();
    }
  }

  /**
   * Same shape as FieldEndHandler, but it requires the closing element to be hyperlink and calls
   * endHyperlink.
   */
  static final class HyperlinkEndHandler
    implements EndHandler
  {
    WeakReference<ParagraphContentParser> owner;

    public HyperlinkEndHandler(ParagraphContentParser parser)
    {
      this.owner = new WeakReference<>(parser);
    }

    @Override
    public final void handle(ParseContext context, String name)
      throws SAXException
    {
      ParagraphContentParser parser = this.owner.get();
      if (parser.localName(name, context).compareTo("hyperlink") != 0)
        throw new ParseException2();
      parser.endHandler = ((EndHandler)parser.stack.pop());
      parser.documentRef.get().endHyperlink();
    }
  }

  /**
   * Tries runs, containers and range markers first. Only when parseRunChild reports no match does
   * it fall back to fields and hyperlinks, which skip any remaining unknown element.
   */
  static final class ParagraphChildHandler
    implements StartHandler
  {
    WeakReference<ParagraphContentParser> owner;

    public ParagraphChildHandler(ParagraphContentParser parser)
    {
      this.owner = new WeakReference<>(parser);
    }

    @Override
    public final void handle(ParseContext context, String name, Attributes attributes)
      throws SAXException
    {
      if (!this.owner.get().parseRunChild(context, name, attributes))
        this.owner.get().parseFieldOrHyperlink(context, name, attributes);
    }
  }

  /**
   * Start handler installed at each paragraph start. A pPr child is parsed by a
   * ParagraphPropertiesParser whose finisher is this parser; any other name is passed on to
   * childParser.
   */
  static final class ParagraphPropertiesHandler
    implements StartHandler
  {
    WeakReference<ParagraphContentParser> owner;

    public ParagraphPropertiesHandler(ParagraphContentParser parser)
    {
      this.owner = new WeakReference<>(parser);
    }

    @Override
    public final void handle(ParseContext context, String name, Attributes attributes)
      throws SAXException
    {
      ParagraphContentParser parser = this.owner.get();
      if (parser.localName(name, context).compareTo("pPr") == 0)
      {
        // The field is null after each startElement, so a new parser is built for each paragraph,
        // and a second pPr in the same paragraph reuses it.
        if (parser.paragraphProperties == null)
          parser.paragraphProperties = new ParagraphPropertiesParser(parser, parser.documentRef.get());
        ParagraphContentParser.startChild(parser.paragraphProperties, context, name, attributes);
      }
      else
      {
        parser.childParser.handle(context, name, attributes);
      }
    }
  }

  static final class SdtContentHandler
    implements StartHandler
  {
    WeakReference<ParagraphContentParser> owner;

    public SdtContentHandler(ParagraphContentParser parser)
    {
      this.owner = new WeakReference<>(parser);
    }

    @Override
    public final void handle(ParseContext context, String name, Attributes attributes)
      throws SAXException
    {
      ParagraphContentParser parser = this.owner.get();
      // Pushing the sdtContent end handler and then childParser lets the content's children be
      // parsed exactly like direct children of the paragraph.
      if (parser.localName(name, context).compareTo("sdtContent") == 0)
      {
        parser.pushEnd(parser.sdtContentEndHandler);
        parser.pushChild(parser.childParser);
      }
      else
      {
        context.skipElement();
      }
    }
  }

  /**
   * All helper handlers are built once here and reused across paragraphs. The run parsers use the
   * same StyleSheet that documentRef holds.
   */
  public ParagraphContentParser(StyleSheet styleSheet)
  {
    super("p");
    this.documentRef = new WeakReference<>(styleSheet);
    this.smartTagHandler = new TaggedHandler(this, "smartTag");
    this.customXmlHandler = new TaggedHandler(this, "customXml");
    this.sdtContentEndHandler = new TaggedEndHandler(this, "sdtContent");
    this.sdtEndHandler = new TaggedEndHandler(this, "sdt");
    this.fieldEndHandler = new FieldEndHandler(this);
    this.sdtContentParser = new SdtContentHandler(this);
    this.childParser = new ParagraphChildHandler(this);
    this.hyperlinkEndHandler = new HyperlinkEndHandler(this);
    this.runParser = new RunBuilder(styleSheet);
    this.deletedRunParser = new DeletedRunParser(styleSheet);
    this.insertedRunParser = new InsertedRunParser(styleSheet);
  }

  /**
   * Returns true when the element was taken as a run, a revision run, a container or a range
   * marker, and false otherwise so the caller can try fields and hyperlinks. For example,
   * "bookmarkStart" falls through the first chain with matched = 0, gets a fresh
   * BookmarkStartHandler and returns true. "fldSimple" matches neither chain and returns false.
   */
  final boolean parseRunChild(ParseContext context, String name, Attributes attributes)
    throws SAXException
  {
    boolean handled = true;
    // matched becomes 0 only when no run or container name matched. Only then are the range markers
    // checked.
    int matched = 1;
    String elementName = localName(name, context);
    if (elementName.compareTo("r") == 0)
      startChild(this.runParser, context, name, attributes);
    else
      if (elementName.compareTo("del") == 0)
        startChild(this.deletedRunParser, context, name, attributes);
      else
        if (elementName.compareTo("ins") == 0)
          startChild(this.insertedRunParser, context, name, attributes);
        else
          if (elementName.compareTo("smartTag") == 0)
            pushEnd(this.smartTagHandler);
          else
            if (elementName.compareTo("customXml") == 0)
              pushEnd(this.customXmlHandler);
            else
              if (elementName.compareTo("sdt") == 0)
              {
                // An sdt gets both an end handler and sdtContentParser, so only its sdtContent
                // child is entered.
                pushEnd(this.sdtEndHandler);
                pushChild(this.sdtContentParser);
              }
              else
              {
                matched = 0;
              }
    if (matched == 0)
    {
      String markerName = localName(name, context);
      ElementHandler markerHandler = null;
      if (markerName.compareTo("bookmarkStart") == 0)
      {
        // A new marker handler is created for each element, unlike the run parsers, which are
        // reused.
        markerHandler = new BookmarkStartHandler(this.documentRef.get());
      }
      else
      if (markerName.compareTo("bookmarkEnd") == 0)
      {
        markerHandler = new BookmarkEndHandler(this.documentRef.get());
      }
      else if (markerName.compareTo("commentRangeStart") == 0)
      {
        markerHandler = new CommentRangeStartHandler(this.documentRef.get());
      }
      else if (markerName.compareTo("commentRangeEnd") == 0)
      {
        markerHandler = new CommentRangeEndHandler(this.documentRef.get());
      }
      else if (markerName.compareTo("moveFromRangeStart") == 0)
      {
        markerHandler = new MoveFromRangeStartHandler(this.documentRef.get());
      }
      else if (markerName.compareTo("moveFromRangeEnd") == 0)
      {
        markerHandler = new MoveFromRangeEndHandler(this.documentRef.get());
      }
      else if (markerName.compareTo("moveToRangeStart") == 0)
      {
        markerHandler = new MoveToRangeStartHandler(this.documentRef.get());
      }
      else if (markerName.compareTo("moveToRangeEnd") == 0)
      {
        markerHandler = new MoveToRangeEndHandler(this.documentRef.get());
      }
      else
      {
        handled = false;
      }
      // handled is still true here only if a marker name matched, so markerHandler is non-null
      // whenever it is passed on.
      if (handled)
        startChild((AttributedHandler) markerHandler, context, name, attributes);
    }
    return handled;
  }

  /**
   * Fallback for names that parseRunChild rejected. fldSimple begins a field, records its instr
   * attribute if present and ends the instruction part immediately. hyperlink registers its id and
   * anchor. Any other element is skipped with its subtree.
   */
  final void parseFieldOrHyperlink(ParseContext context, String name, Attributes attributes)
    throws SAXException
  {
    String value = localName(name, context);
    if (value.compareTo("fldSimple") == 0)
    {
      String instruction = getAttribute(attributes, "instr", context);
      this.documentRef.get().beginSimpleField();
      if (instruction != null)
        this.documentRef.get().setFieldInstruction(instruction);
      this.documentRef.get().endFieldInstruction();
      pushEnd(this.fieldEndHandler);
    }
    else if (value.compareTo("hyperlink") == 0)
    {
      pushEnd(this.hyperlinkEndHandler);
      String prefix = context.element(-200).prefix;
      // id is read directly as prefix plus "id" while anchor goes through getAttribute. Either
      // value may be null when it is passed to addHyperlink.
      value = attributes.getValue(new StringBuilder(String.valueOf(prefix)).append("id").toString());
      String anchor = getAttribute(attributes, "anchor", context);
      this.documentRef.get().addHyperlink(value, anchor);
    }
    else
    {
      context.skipElement();
    }
  }

  /**
   * Finisher callback from ParagraphPropertiesParser when pPr ends. The paragraph properties are
   * written immediately, while numbering and frame are kept until finishElement.
   */
  @Override
  public final void apply(PropertySet properties, PropertyList numbering, FrameProps frame) throws ParseException2
  {
    this.documentRef.get().getTextWriter().writeParagraph(properties);
    this.numbering = numbering;
    this.frame = frame;
  }

  /**
   * Ends the paragraph. A newline ends its text, the held numbering list (if any) is written
   * before the properties are closed, and a frame that came with pPr is written only after the
   * paragraph ends. Without a pPr child only the newline and the close calls run.
   */
  @Override
  public final void finishElement(ParseContext ctx) throws ParseException2
  {
    TextBuilder writer = this.documentRef.get().getTextWriter();
    if (this.numbering != null) {
      BoolFlag numberingFlag = (BoolFlag)this.numbering.get(131);
      if (numberingFlag != null)
      {
        numberingFlag.value();
      }
    }
    writer.writeText("\n");
    if (numbering != null) {
      writer.writeProperties(this.numbering);
    }
    writer.closeProperties();
    writer.endParagraph();
    if (frame != null)
    {
      writer.writeFrame(frame);
      writer.closeFrame();
    }
  }

  /**
   * Resets per-paragraph state so nothing from the previous p carries over: a new start handler,
   * no properties parser, and no numbering or frame.
   */
  @Override
  public final void startElement(String name, Attributes attributes, ParseContext context)
    throws ParseException2
  {
    super.startElement(name, attributes, context);
    this.paragraphProperties = null;
    this.startHandler = new ParagraphPropertiesHandler(this);
    this.numbering = null;
    this.frame = null;
  }
}
