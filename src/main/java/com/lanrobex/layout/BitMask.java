package com.lanrobex.layout;

/**
 * A bit field inside an integer: the bits of its mask, read and written as a number shifted down
 * to bit 0.
 */
public final class BitMask {

    private final int mask;
    private final int shift;

    BitMask(int mask) {
        this.mask = mask;
        this.shift = mask == 0 ? 0 : Integer.numberOfTrailingZeros(mask);
    }

    public int getValue(int holder) {
        return (holder & mask) >>> shift;
    }

    public boolean isSet(int holder) {
        return (holder & mask) != 0;
    }

    /** The holder with the field set to value. */
    public int setValue(int holder, int value) {
        return (holder & ~mask) | ((value << shift) & mask);
    }

    /** The holder with every bit of the mask set or cleared. */
    public int setFlag(int holder, boolean flag) {
        return flag ? holder | mask : holder & ~mask;
    }

    public byte setByteFlag(byte holder, boolean flag) {
        return (byte) setFlag(holder, flag);
    }
}
