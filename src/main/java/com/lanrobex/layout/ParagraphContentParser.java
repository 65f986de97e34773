package com.lanrobex.layout;

import java.lang.ref.WeakReference;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Streams a paragraph element to the style sheet's text writer. Properties are written as soon as
 * pPr finishes, and the text, numbering and frame are written at paragraph end.
 */
public final class ParagraphContentParser extends GroupHandlerBase implements ParagraphPropertiesParser.ParagraphFinisher
{
  protected PropertyList numbering;
  protected FrameProps frame;
  protected ParagraphPropertiesParser paragraphProperties;
  protected WeakReference<StyleSheet> documentRef;
  protected EndHandler smartTagHandler;
  protected EndHandler customXmlHandler;
  protected EndHandler sdtContentEndHandler;
  protected EndHandler sdtEndHandler;
  protected EndHandler fieldEndHandler;
  protected StartHandler sdtContentParser;
  protected ParagraphChildHandler childParser;
  protected HyperlinkEndHandler hyperlinkEndHandler;
  protected RunBuilder runParser;
  protected DeletedRunParser deletedRunParser;
  protected InsertedRunParser insertedRunParser;

  /**
   * Closes a simple field. The popped end handler restores the one that was active before
   * fldSimple was pushed.
   */
  static final class FieldEndHandler
    implements EndHandler
  {
    WeakReference<ParagraphContentParser> owner;

    public FieldEndHandler(ParagraphContentParser paramParagraphContentParser)
    {
      this.owner = new WeakReference<>(paramParagraphContentParser);
    }

    @Override
    public final void handle(ParseContext paramParseContext, String paramString)
      throws SAXException
    {
      ParagraphContentParser localParagraphContentParser = this.owner.get();
      if (localParagraphContentParser.localName(paramString, paramParseContext).compareTo("fldSimple") != 0)
        throw new ParseException2();
      localParagraphContentParser.endHandler = ((EndHandler)localParagraphContentParser.stack.pop());
      localParagraphContentParser.documentRef.get().endSimpleField();
    }
  }

  static final class HyperlinkEndHandler
    implements EndHandler
  {
    WeakReference<ParagraphContentParser> owner;

    public HyperlinkEndHandler(ParagraphContentParser paramParagraphContentParser)
    {
      this.owner = new WeakReference<>(paramParagraphContentParser);
    }

    @Override
    public final void handle(ParseContext paramParseContext, String paramString)
      throws SAXException
    {
      ParagraphContentParser localParagraphContentParser = this.owner.get();
      if (localParagraphContentParser.localName(paramString, paramParseContext).compareTo("hyperlink") != 0)
        throw new ParseException2();
      localParagraphContentParser.endHandler = ((EndHandler)localParagraphContentParser.stack.pop());
      localParagraphContentParser.documentRef.get().endHyperlink();
    }
  }

  /**
   * Tries run-level children first and only then fields and hyperlinks, which skip anything
   * unknown.
   */
  static final class ParagraphChildHandler
    implements StartHandler
  {
    WeakReference<ParagraphContentParser> owner;

    public ParagraphChildHandler(ParagraphContentParser paramParagraphContentParser)
    {
      this.owner = new WeakReference<>(paramParagraphContentParser);
    }

    @Override
    public final void handle(ParseContext paramParseContext, String paramString, Attributes paramAttributes)
      throws SAXException
    {
      if (!this.owner.get().parseRunChild(paramParseContext, paramString, paramAttributes))
        this.owner.get().parseFieldOrHyperlink(paramParseContext, paramString, paramAttributes);
    }
  }

  /**
   * Installed afresh at each paragraph start. The properties parser is created lazily and reused
   * for later pPr elements of the same paragraph.
   */
  static final class ParagraphPropertiesHandler
    implements StartHandler
  {
    WeakReference<ParagraphContentParser> owner;

    public ParagraphPropertiesHandler(ParagraphContentParser paramParagraphContentParser)
    {
      this.owner = new WeakReference<>(paramParagraphContentParser);
    }

    @Override
    public final void handle(ParseContext paramParseContext, String paramString, Attributes paramAttributes)
      throws SAXException
    {
      ParagraphContentParser localParagraphContentParser = this.owner.get();
      if (localParagraphContentParser.localName(paramString, paramParseContext).compareTo("pPr") == 0)
      {
        if (localParagraphContentParser.paragraphProperties == null)
          localParagraphContentParser.paragraphProperties = new ParagraphPropertiesParser(localParagraphContentParser, localParagraphContentParser.documentRef.get());
        ParagraphContentParser.startChild(localParagraphContentParser.paragraphProperties, paramParseContext, paramString, paramAttributes);
      }
      else
      {
        localParagraphContentParser.childParser.handle(paramParseContext, paramString, paramAttributes);
      }
    }
  }

  static final class SdtContentHandler
    implements StartHandler
  {
    WeakReference<ParagraphContentParser> owner;

    public SdtContentHandler(ParagraphContentParser paramParagraphContentParser)
    {
      this.owner = new WeakReference<>(paramParagraphContentParser);
    }

    @Override
    public final void handle(ParseContext paramParseContext, String paramString, Attributes paramAttributes)
      throws SAXException
    {
      ParagraphContentParser localParagraphContentParser = this.owner.get();
      // Inside sdt only the content is parsed as paragraph children. Other sdt children, such as
      // its properties, are skipped.
      if (localParagraphContentParser.localName(paramString, paramParseContext).compareTo("sdtContent") == 0)
      {
        localParagraphContentParser.pushEnd(localParagraphContentParser.sdtContentEndHandler);
        localParagraphContentParser.pushChild(localParagraphContentParser.childParser);
      }
      else
      {
        paramParseContext.skipElement();
      }
    }
  }

  public ParagraphContentParser(StyleSheet paramStyleSheet)
  {
    super("p");
    this.documentRef = new WeakReference<>(paramStyleSheet);
    this.smartTagHandler = new TaggedHandler(this, "smartTag");
    this.customXmlHandler = new TaggedHandler(this, "customXml");
    this.sdtContentEndHandler = new TaggedEndHandler(this, "sdtContent");
    this.sdtEndHandler = new TaggedEndHandler(this, "sdt");
    this.fieldEndHandler = new FieldEndHandler(this);
    this.sdtContentParser = new SdtContentHandler(this);
    this.childParser = new ParagraphChildHandler(this);
    this.hyperlinkEndHandler = new HyperlinkEndHandler(this);
    this.runParser = new RunBuilder(paramStyleSheet);
    this.deletedRunParser = new DeletedRunParser(paramStyleSheet);
    this.insertedRunParser = new InsertedRunParser(paramStyleSheet);
  }

  final boolean parseRunChild(ParseContext paramParseContext, String paramString, Attributes paramAttributes)
    throws SAXException
  {
    boolean handled = true;
    // j becomes 0 only when no run or container name matched. Only then are the range markers
    // checked.
    int j = 1;
    String str = localName(paramString, paramParseContext);
    if (str.compareTo("r") == 0)
      startChild(this.runParser, paramParseContext, paramString, paramAttributes);
    else
      if (str.compareTo("del") == 0)
        startChild(this.deletedRunParser, paramParseContext, paramString, paramAttributes);
      else
        if (str.compareTo("ins") == 0)
          startChild(this.insertedRunParser, paramParseContext, paramString, paramAttributes);
        else
          if (str.compareTo("smartTag") == 0)
            pushEnd(this.smartTagHandler);
          else
            if (str.compareTo("customXml") == 0)
              pushEnd(this.customXmlHandler);
            else
              if (str.compareTo("sdt") == 0)
              {
                pushEnd(this.sdtEndHandler);
                pushChild(this.sdtContentParser);
              }
              else
              {
                j = 0;
              }
    if (j == 0)
    {
      String localParagraphContentParser = localName(paramString, paramParseContext);
      ElementHandler localHandler = null;
      if (localParagraphContentParser.compareTo("bookmarkStart") == 0)
      {
        localHandler = new BookmarkStartHandler(this.documentRef.get());
      }
      else
      if (localParagraphContentParser.compareTo("bookmarkEnd") == 0)
      {
        localHandler = new BookmarkEndHandler(this.documentRef.get());
      }
      else if (localParagraphContentParser.compareTo("commentRangeStart") == 0)
      {
        localHandler = new CommentRangeStartHandler(this.documentRef.get());
      }
      else if (localParagraphContentParser.compareTo("commentRangeEnd") == 0)
      {
        localHandler = new CommentRangeEndHandler(this.documentRef.get());
      }
      else if (localParagraphContentParser.compareTo("moveFromRangeStart") == 0)
      {
        localHandler = new MoveFromRangeStartHandler(this.documentRef.get());
      }
      else if (localParagraphContentParser.compareTo("moveFromRangeEnd") == 0)
      {
        localHandler = new MoveFromRangeEndHandler(this.documentRef.get());
      }
      else if (localParagraphContentParser.compareTo("moveToRangeStart") == 0)
      {
        localHandler = new MoveToRangeStartHandler(this.documentRef.get());
      }
      else if (localParagraphContentParser.compareTo("moveToRangeEnd") == 0)
      {
        localHandler = new MoveToRangeEndHandler(this.documentRef.get());
      }
      else
      {
        handled = false;
      }
      if (handled)
        startChild((AttributedHandler) localHandler, paramParseContext, paramString, paramAttributes);
    }
    return handled;
  }

  final void parseFieldOrHyperlink(ParseContext paramParseContext, String paramString, Attributes paramAttributes)
    throws SAXException
  {
    String str1 = localName(paramString, paramParseContext);
    if (str1.compareTo("fldSimple") == 0)
    {
      String str2 = getAttribute(paramAttributes, "instr", paramParseContext);
      this.documentRef.get().beginSimpleField();
      if (str2 != null)
        this.documentRef.get().setFieldInstruction(str2);
      this.documentRef.get().endFieldInstruction();
      pushEnd(this.fieldEndHandler);
    }
    else if (str1.compareTo("hyperlink") == 0)
    {
      pushEnd(this.hyperlinkEndHandler);
      // The hyperlink id attribute is read with the prefix of an enclosing element's namespace,
      // not through getAttribute. A missing id reaches addHyperlink as null.
      String str3 = paramParseContext.element(-200).prefix;
      str1 = paramAttributes.getValue(new StringBuilder(String.valueOf(str3)).append("id").toString());
      String str4 = getAttribute(paramAttributes, "anchor", paramParseContext);
      this.documentRef.get().addHyperlink(str1, str4);
    }
    else
    {
      paramParseContext.skipElement();
    }
  }

  @Override
  public final void apply(PropertySet properties, PropertyList numbering, FrameProps frame) throws ParseException2
  {
    this.documentRef.get().getTextWriter().writeParagraph(properties);
    this.numbering = numbering;
    this.frame = frame;
  }

  @Override
  public final void finishElement(ParseContext ctx) throws ParseException2
  {
    TextBuilder localObject = this.documentRef.get().getTextWriter();
    if (this.numbering != null) {
      BoolFlag localBoolFlag1 = (BoolFlag)this.numbering.get(131);
      if (localBoolFlag1 != null)
      {
        // The flag is read, but its value does not change what follows.
        localBoolFlag1.value();
      }
    }
    // Each paragraph ends with a newline, written before its numbering properties and before the
    // paragraph is closed.
    localObject.writeText("\n");
    if (numbering != null) {
      localObject.writeProperties(this.numbering);
    }
    localObject.closeProperties();
    localObject.endParagraph();
    // The frame is written after endParagraph, so it wraps the whole paragraph that was just
    // closed.
    if (frame != null)
    {
      localObject.writeFrame(frame);
      localObject.closeFrame();
    }
  }

  @Override
  public final void startElement(String paramString, Attributes paramAttributes, ParseContext paramParseContext)
    throws ParseException2
  {
    super.startElement(paramString, paramAttributes, paramParseContext);
    this.paragraphProperties = null;
    this.startHandler = new ParagraphPropertiesHandler(this);
    this.numbering = null;
    this.frame = null;
  }
}
