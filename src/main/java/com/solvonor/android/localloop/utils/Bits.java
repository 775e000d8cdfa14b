package com.solvonor.android.localloop.utils;

/**
 * Sets or clears one bit of a byte: {@code Bits.setBit(2, true).on(b)} gives b with bit 2 (bit 0
 * being the lowest) set.
 */
public final class Bits {
    private final int index;
    private final boolean bit;

    private Bits(int index, boolean bit) {
        this.index = index;
        this.bit = bit;
    }

    public static Bits setBit(int index, boolean bit) {
        return new Bits(index, bit);
    }

    public byte on(byte b) {
        return (byte) (bit ? b | (1 << index) : b & ~(1 << index));
    }
}
