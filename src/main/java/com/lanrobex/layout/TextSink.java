package com.lanrobex.layout;

/**
 * Receives the content of a run from the handlers of its child elements: text, breaks, symbols,
 * field marks, drawings.
 */
public interface TextSink {

    void writeChars(char[] buffer, int start, int length);

    /** Character data of a text element; the same as writeChars. */
    default void appendText(char[] data, int start, int length) {
        writeChars(data, start, length);
    }

    void writeText(String value);

    /** A symbol character in the given font, or in the run's font when font is null. */
    void writeChar(String font, int code);

    void writeTabStop();

    void writeSpace() throws ParseException2;

    void writeNoBreakSpace() throws ParseException2;

    void writeNewline() throws ParseException2;

    void writeLineBreak();

    void writeColumnBreak() throws ParseException2;

    void writePageBreak();

    void writeFieldBegin(String name, boolean defer);

    void writeFieldEnd(String name, boolean defer);

    void writeDrawing(DrawingNode element);

    void writeEmbeddedObject(DrawingNode element);

    void setProperty(String key, Short value);
}
