package com.lanrobex.layout;

import org.xml.sax.Attributes;

/**
 * Reads the four font slots from rFonts. For each slot the theme attribute wins over the explicit
 * font name, and only one setter is called per slot.
 */
public final class FontsParser extends ElementHandler
{
  protected FontsListener listener;

  /**
   * Leaves the listener null. Parsing an element with any font attribute would then fail.
   */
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
    String str1 = getAttribute(paramAttributes, "ascii", paramParseContext);
    String str2 = getAttribute(paramAttributes, "asciiTheme", paramParseContext);
    if (str2 != null)
      this.listener.setAsciiTheme(str2);
    else if (str1 != null)
      this.listener.setAscii(str1);
    String str3 = getAttribute(paramAttributes, "hAnsi", paramParseContext);
    String str4 = getAttribute(paramAttributes, "hAnsiTheme", paramParseContext);
    if (str4 != null)
      this.listener.setHAnsiTheme(str4);
    else if (str3 != null)
      this.listener.setHAnsi(str3);
    String str5 = getAttribute(paramAttributes, "eastAsia", paramParseContext);
    String str6 = getAttribute(paramAttributes, "eastAsiaTheme", paramParseContext);
    if (str6 != null)
      this.listener.setEastAsiaTheme(str6);
    else if (str5 != null)
      this.listener.setEastAsia(str5);
    String str7 = getAttribute(paramAttributes, "cs", paramParseContext);
    // The complex-script theme attribute is read as "cstheme", all in lower case.
    String str8 = getAttribute(paramAttributes, "cstheme", paramParseContext);
    if (str8 != null)
      this.listener.setCsTheme(str8);
    else if (str7 != null)
      this.listener.setCs(str7);
  }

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
