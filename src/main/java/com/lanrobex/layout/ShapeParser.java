/*
 * Handles a pict element by dispatching each child, by its local name, to a new shape-specific
 * parser; children with other names are skipped along with their content. Each shape parser gets
 * the text sink, listener and flag given at construction, except ShapeTypeParser, which takes only
 * the sink. startElement and finishElement just defer to the base class.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class ShapeParser extends ShapeHandlerBase
{
  /**
   * Passed unchanged to every shape parser created in handle.
   */
  protected boolean shapeFlag = false;
  protected ParseContext.Listener handler;
  protected TextSink drawingContext;

  @Override
  protected final void finishElement(ParseContext paramParseContext)
    throws ParseException2
  {
    super.finishElement(paramParseContext);
  }

  /**
   * textSink is kept only when listener is non-null. With a null listener, both fields stay null
   * and every child parser receives nulls.
   */
  public ShapeParser(TextSink textSink, ParseContext.Listener listener, boolean shapeFlag)
  {
    super("pict");
    if (listener != null)
    {
      this.handler = listener;
      if (textSink != null)
        this.drawingContext = textSink;
    }
    this.shapeFlag = shapeFlag;
  }

  @Override
  public final void startElement(String paramString, Attributes paramAttributes, ParseContext paramParseContext)
    throws ParseException2
  {
    super.startElement(paramString, paramAttributes, paramParseContext);
  }

  @Override
  public final void handle(ParseContext paramParseContext, String paramString, Attributes paramAttributes)
    throws SAXException
  {
    ElementContext elementContext = paramParseContext.element(-5);
    // A fresh parser is built for each child element, so no parser state carries over between
    // sibling shapes.
    String localName = elementLocalName(paramString, elementContext);
    if (localName.compareTo("arc") == 0)
      startChild(new ArcParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (localName.compareTo("curve") == 0)
      startChild(new CurveParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (localName.compareTo("group") == 0)
      startChild(new GroupParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (localName.compareTo("image") == 0)
      startChild(new ImageParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (localName.compareTo("line") == 0)
      startChild(new LineParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (localName.compareTo("oval") == 0)
      startChild(new OvalParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (localName.compareTo("polyline") == 0)
      startChild(new PolylineParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (localName.compareTo("rect") == 0)
      startChild(new RectParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (localName.compareTo("roundrect") == 0)
      startChild(new RoundRectParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (localName.compareTo("shape") == 0)
      startChild(new ShapeElementParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (localName.compareTo("shapetype") == 0)
      startChild(new ShapeTypeParser(this.drawingContext), paramParseContext, paramString, paramAttributes);
    else
      paramParseContext.skipElement();
  }
}
