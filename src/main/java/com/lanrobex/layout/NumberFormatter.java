package com.lanrobex.layout;

/**
 * List numbers in the number formats of a list level: 0 decimal, 1 upper and 2 lower roman,
 * 3 upper and 4 lower letter, 22 decimal with a leading zero, 255 none; others are decimal.
 */
public final class NumberFormatter {

    private static final int[] VALUES = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
    private static final String[] NUMERALS = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX",
            "V", "IV", "I" };

    private NumberFormatter() {
    }

    public static String format(int number, int format) {
        switch (format) {
            case 1:
                return roman(number);
            case 2:
                return roman(number).toLowerCase();
            case 3:
                return letters(number);
            case 4:
                return letters(number).toLowerCase();
            case 22:
                return number < 10 && number >= 0 ? "0" + number : String.valueOf(number);
            case 255:
                return "";
            default:
                return String.valueOf(number);
        }
    }

    private static String roman(int number) {
        if (number <= 0) {
            return String.valueOf(number);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            while (number >= VALUES[i]) {
                sb.append(NUMERALS[i]);
                number -= VALUES[i];
            }
        }
        return sb.toString();
    }

    /** A, B, ... Z, AA, BB, ... as list letters count. */
    private static String letters(int number) {
        if (number <= 0) {
            return String.valueOf(number);
        }
        char c = (char) ('A' + (number - 1) % 26);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= (number - 1) / 26; i++) {
            sb.append(c);
        }
        return sb.toString();
    }
}
