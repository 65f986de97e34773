/*
 * Reads the attributes of an rFonts element and reports a font for each of four script slots
 * (ascii, hAnsi, eastAsia, cs) to a FontsListener. In each slot a theme attribute, when present,
 * wins over the plain font name, and the plain setter is called only when no theme is given. A
 * slot with neither attribute produces no call. The listener comes from the public constructor and
 * is used directly by startElement.
 */
package com.lanrobex.layout;

import org.xml.sax.Attributes;

public final class FontsParser extends ElementHandler
{
  protected FontsListener listener;

  FontsParser()
  {
    super("rFonts");
  }

  public FontsParser(FontsListener paramFontsListener)
  {
    super("rFonts");
    this.listener = paramFontsListener;
  }

  @Override
  public final void startElement(String paramString, Attributes paramAttributes, ParseContext paramParseContext)
    throws ParseException2
  {
    super.startElement(paramString, paramAttributes, paramParseContext);
    String ascii = getAttribute(paramAttributes, "ascii", paramParseContext);
    String asciiTheme = getAttribute(paramAttributes, "asciiTheme", paramParseContext);
    // If both asciiTheme and ascii are present, only setAsciiTheme is called and the plain name is
    // dropped. The same rule holds for the three slots below.
    if (asciiTheme != null)
      this.listener.setAsciiTheme(asciiTheme);
    else if (ascii != null)
      this.listener.setAscii(ascii);
    String hAnsi = getAttribute(paramAttributes, "hAnsi", paramParseContext);
    String hAnsiTheme = getAttribute(paramAttributes, "hAnsiTheme", paramParseContext);
    if (hAnsiTheme != null)
      this.listener.setHAnsiTheme(hAnsiTheme);
    else if (hAnsi != null)
      this.listener.setHAnsi(hAnsi);
    String eastAsia = getAttribute(paramAttributes, "eastAsia", paramParseContext);
    String eastAsiaTheme = getAttribute(paramAttributes, "eastAsiaTheme", paramParseContext);
    if (eastAsiaTheme != null)
      this.listener.setEastAsiaTheme(eastAsiaTheme);
    else if (eastAsia != null)
      this.listener.setEastAsia(eastAsia);
    String cs = getAttribute(paramAttributes, "cs", paramParseContext);
    // The theme attribute for this slot is looked up as lowercase "cstheme", unlike the camel-case
    // names of the other three slots.
    String csTheme = getAttribute(paramAttributes, "cstheme", paramParseContext);
    if (csTheme != null)
      this.listener.setCsTheme(csTheme);
    else if (cs != null)
      this.listener.setCs(cs);
  }

  /**
   * Each element calls at most one setter per slot, either the theme setter or the plain one and
   * never both, so each slot gets zero or one call.
   */
  public static abstract interface FontsListener
  {
    public abstract void setAsciiTheme(String paramString);

    public abstract void setCs(String paramString);

    public abstract void setCsTheme(String paramString);

    public abstract void setEastAsia(String paramString);

    public abstract void setEastAsiaTheme(String paramString);

    public abstract void setAscii(String paramString);

    public abstract void setHAnsi(String paramString);

    public abstract void setHAnsiTheme(String paramString);
  }
}
