/*
 * Builds a three-run text document with one bold, coloured run in the middle and converts it to
 * Android spanned text. The test checks that the plain text comes through unchanged. It also
 * checks that exactly one bold span and one colour span cover only the middle run.
 */
package com.lanrobex.layout;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RichTextBuilderTest {

    @Test
    public void boldColouredRunGetsBoldAndColourSpansOverItsText() {
        TextDocument doc = new TextDocument();
        PropertyMap plain = new PropertyMap();
        PropertyMap boldRed = new PropertyMap();
        boldRed.put(105, BoolFlag.TRUE);
        boldRed.put(108, ColorValue.of(0xffcc0000));
        // "Plain " is six characters and "bold red" eight, so the middle run covers 6 to 14, the
        // span bounds asserted below.
        doc.append("Plain ", plain);
        doc.append("bold red", boldRed);
        doc.append(" plain again\n", plain);
        doc.setProperties(PropertyType.paragraphProperties, 0, 0, doc.length(), new PropertyMap());

        Spanned text = (Spanned) RichTextBuilder.buildSpannedText(doc, 0, doc.length());

        assertEquals("Plain bold red plain again\n", text.toString());
        StyleSpan[] bold = text.getSpans(0, text.length(), StyleSpan.class);
        // A single span of each kind means the plain runs add none.
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(6, text.getSpanStart(bold[0]));
        assertEquals(14, text.getSpanEnd(bold[0]));
        ForegroundColorSpan[] colour = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, colour.length);
        assertEquals(0xffcc0000, colour[0].getForegroundColor());
        assertEquals(6, text.getSpanStart(colour[0]));
        assertEquals(14, text.getSpanEnd(colour[0]));
    }
}
