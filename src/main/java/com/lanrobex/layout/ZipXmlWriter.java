package com.lanrobex.layout;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes one XML part as an entry of a zip (a .docx package). The entry is opened when the writer
 * is made and finished by close(); the zip itself stays open for the next entry. Besides the plain
 * XML calls it writes the WordprocessingML forms: on/off elements, settings and list levels.
 */
public abstract class ZipXmlWriter extends XmlWriter implements Closeable {

    private final ZipOutputStream zip;

    protected ZipXmlWriter(ZipOutputStream zs, String fileName) throws IOException {
        super(new BufferedOutputStream(zs));
        this.zip = zs;
        zs.putNextEntry(new ZipEntry(fileName));
    }

    /** Finishes the entry. */
    @Override
    public void close() throws IOException {
        flush();
        zip.closeEntry();
    }

    public abstract void writeParagraphProps(PropertySet properties)
            throws IOException, ParseException2;

    public abstract void writeRunProps(PropertySet properties)
            throws IOException, ParseException2;

    public final void writeBytesAttribute(byte[] name, byte[] value) throws IOException {
        writeAttribute(name, value);
    }

    public final void beginEmptyElement(byte[] name) throws IOException {
        startElement(name);
    }

    public final void startEmptyElement(byte[] name) throws IOException {
        startElement(name);
    }

    public final void closeEmptyElement() throws IOException {
        endElement();
    }

    public final void writeBytesValueElement(byte[] name, byte[] value) throws IOException {
        writeElement(name, value);
    }

    /** An on/off element: the bare element when on, val 0 when off. */
    public final void writeFlagElement(byte[] name, boolean value) throws IOException {
        writeOnOffElement(name, value, false);
    }

    public final void writeToggle(byte[] name, boolean value) throws IOException {
        writeOnOffElement(name, value, false);
    }

    public final void writeOnOff(byte[] name, boolean value) throws IOException {
        writeOnOffElement(name, value, false);
    }

    /** An on/off element; with explicit set, an on value is written as val 1 too. */
    public final void writeOnOffElement(byte[] name, boolean value, boolean explicit)
            throws IOException {
        startElement(name);
        if (!value) {
            addAttribute(WordXmlNames.VAL, false);
        } else if (explicit) {
            addAttribute(WordXmlNames.VAL, true);
        }
        endElement();
    }

    /** An empty element with one numeric attribute, such as zoom percent or defaultTabStop val. */
    public final void writeSetting(byte[] name, byte[] attribute, int value) throws IOException {
        startElement(name);
        addAttribute(attribute, value);
        endElement();
    }

    /**
     * Writes one list level as a lvl element: 900 start, 902 number format code, 905 legal
     * numbering, 906 suffix (0 tab, 1 space, 2 nothing), 907 level text, 908 alignment (0 left,
     * 1 center, 2 right), 909 paragraph and 910 run properties. A level with none of these (a
     * list instance's level that only overrides the start) writes nothing.
     */
    public final void writeLevel(LevelProperty level, int ilvl) throws IOException, ParseException2 {
        PropertyMap props = level == null ? null : level.getValue();
        boolean any = false;
        for (int key : LEVEL_KEYS) {
            any |= props != null && props.get(key) != null;
        }
        if (!any) {
            return;
        }
        startElementWithAttribute(WordNames.LVL, WordNames.ILVL, String.valueOf(ilvl).getBytes(UTF8));
        IntValue value = (IntValue) props.get(900);
        if (value != null) {
            writeValueElement(WordNames.start, value.getValue());
        }
        value = (IntValue) props.get(902);
        if (value != null) {
            writeElement(WordNames.numberFormat, NumberFormats.toName(value.getValue()));
        }
        BoolFlag legal = (BoolFlag) props.get(905);
        if (legal != null) {
            writeFlagElement(WordNames.IS_LGL, legal.booleanValue());
        }
        value = (IntValue) props.get(906);
        if (value != null && value.getValue() >= 0 && value.getValue() < LEVEL_SUFFIXES.length) {
            writeElement(WordNames.SUFF, LEVEL_SUFFIXES[value.getValue()]);
        }
        StringValue text = (StringValue) props.get(907);
        if (text != null) {
            writeValueElement(WordNames.LVL_TEXT, text.getText());
        }
        value = (IntValue) props.get(908);
        if (value != null && value.getValue() >= 0 && value.getValue() < LEVEL_ALIGNMENTS.length) {
            writeElement(WordNames.LVL_JC, LEVEL_ALIGNMENTS[value.getValue()]);
        }
        NestedValue nested = (NestedValue) props.get(909);
        if (nested != null) {
            writeParagraphProps(nested.getContent());
        }
        nested = (NestedValue) props.get(910);
        if (nested != null) {
            writeRunProps(nested.getContent());
        }
        endElement(WordNames.LVL);
    }

    private static final int[] LEVEL_KEYS = {900, 902, 905, 906, 907, 908, 909, 910};

    private static final byte[][] LEVEL_SUFFIXES = {
            "tab".getBytes(UTF8), "space".getBytes(UTF8), "nothing".getBytes(UTF8)
    };

    private static final byte[][] LEVEL_ALIGNMENTS = {
            "left".getBytes(UTF8), "center".getBytes(UTF8), "right".getBytes(UTF8)
    };
}
