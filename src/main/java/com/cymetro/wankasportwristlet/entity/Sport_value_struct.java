package com.cymetro.wankasportwristlet.entity;

import com.cymetro.wankasportwristlet.bluetooth.BlueToothSendUtils;

/**
 * A step count for the band, 4 bytes, low byte first.
 */
public class Sport_value_struct {
    private final int steps;

    public Sport_value_struct(int steps) {
        this.steps = steps;
    }

    public byte[] getBytes() {
        return BlueToothSendUtils.intToByteArray2(steps);
    }
}
