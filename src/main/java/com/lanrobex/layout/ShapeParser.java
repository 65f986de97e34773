package com.lanrobex.layout;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses a pict element and starts a new child parser for each recognised shape. All of them share
 * the text sink, listener and flag.
 */
public final class ShapeParser extends ShapeHandlerBase
{
  protected boolean shapeFlag = false;
  protected ParseContext.Listener handler;
  protected TextSink drawingContext;

  @Override
  protected final void finishElement(ParseContext paramParseContext)
    throws ParseException2
  {
    super.finishElement(paramParseContext);
  }

  public ShapeParser(TextSink paramTextBuilder, ParseContext.Listener paramListener, boolean paramBoolean)
  {
    super("pict");
    // The text sink is stored only when a listener is also given. Otherwise both stay null for
    // every child parser.
    if (paramListener != null)
    {
      this.handler = paramListener;
      if (paramTextBuilder != null)
        this.drawingContext = paramTextBuilder;
    }
    this.shapeFlag = paramBoolean;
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
    // The child name is resolved against an enclosing element context, not against the child
    // itself.
    ElementContext localElementContext = paramParseContext.element(-5);
    String str = elementLocalName(paramString, localElementContext);
    if (str.compareTo("arc") == 0)
      startChild(new ArcParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (str.compareTo("curve") == 0)
      startChild(new CurveParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (str.compareTo("group") == 0)
      startChild(new GroupParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (str.compareTo("image") == 0)
      startChild(new ImageParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (str.compareTo("line") == 0)
      startChild(new LineParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (str.compareTo("oval") == 0)
      startChild(new OvalParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (str.compareTo("polyline") == 0)
      startChild(new PolylineParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (str.compareTo("rect") == 0)
      startChild(new RectParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (str.compareTo("roundrect") == 0)
      startChild(new RoundRectParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (str.compareTo("shape") == 0)
      startChild(new ShapeElementParser(this.drawingContext, this.handler, this.shapeFlag), paramParseContext, paramString, paramAttributes);
    else if (str.compareTo("shapetype") == 0)
      startChild(new ShapeTypeParser(this.drawingContext), paramParseContext, paramString, paramAttributes);
    else
      paramParseContext.skipElement();
  }
}
