package com.lanrobex.layout;

import java.util.Arrays;

/**
 * Number format codes (the binary format's codes, 0 decimal to 39 chineseCountingThousand, 255
 * none) and their numFmt names.
 */
public final class NumberFormats {

    private NumberFormats() {
    }

    private static final String[] NAMES = {
            "decimal", "upperRoman", "lowerRoman", "upperLetter", "lowerLetter", "ordinal",
            "cardinalText", "ordinalText", "hex", "chicago", "ideographDigital",
            "japaneseCounting", "aiueo", "iroha", "decimalFullWidth", "decimalHalfWidth",
            "japaneseLegal", "japaneseDigitalTenThousand", "decimalEnclosedCircle",
            "decimalFullWidth2", "aiueoFullWidth", "irohaFullWidth", "decimalZero", "bullet",
            "ganada", "chosung", "decimalEnclosedFullstop", "decimalEnclosedParen",
            "decimalEnclosedCircleChinese", "ideographEnclosedCircle", "ideographTraditional",
            "ideographZodiac", "ideographZodiacTraditional", "taiwaneseCounting",
            "ideographLegalTraditional", "taiwaneseCountingThousand", "taiwaneseDigital",
            "chineseCounting", "chineseLegalSimplified", "chineseCountingThousand"
    };

    /** The numFmt name of the code, or null for a code not listed. */
    public static byte[] toName(int code) {
        if (code == 255) {
            return "none".getBytes();
        }
        return code >= 0 && code < NAMES.length ? NAMES[code].getBytes() : null;
    }

    /** The code of a numFmt name, or -1 for a name not listed. */
    static int toCode(String name) {
        if ("none".equals(name)) {
            return 255;
        }
        return Arrays.asList(NAMES).indexOf(name);
    }
}
