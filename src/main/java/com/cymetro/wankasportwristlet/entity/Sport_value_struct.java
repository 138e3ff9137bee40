package com.cymetro.wankasportwristlet.entity;

/**
 * A step count for the band, 4 bytes, low byte first.
 */
public class Sport_value_struct {
    private final int steps;

    public Sport_value_struct(int steps) {
        this.steps = steps;
    }

    public byte[] getBytes() {
        return new byte[]{(byte) steps, (byte) (steps >> 8), (byte) (steps >> 16), (byte) (steps >> 24)};
    }
}
