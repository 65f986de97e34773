package com.lanrobex.layout;

/**
 * Makes the BitMask of a mask.
 */
public final class BitMaskFactory {

    private BitMaskFactory() {
    }

    public static BitMask forMask(int mask) {
        return new BitMask(mask);
    }

    public static BitMask create(int mask) {
        return forMask(mask);
    }
}
