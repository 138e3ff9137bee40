package com.cymetro.wankasportwristlet.entity;

/**
 * One alarm: repeat days (127 = once), hour and minute. The band takes each alarm as one
 * 10-byte frame, so the payload is padded with five reserved bytes.
 */
public class Send_Alarm_Info_Struct {
    private final byte weekRepeat;
    private final byte hour;
    private final byte min;

    public Send_Alarm_Info_Struct(byte weekRepeat, byte hour, byte min) {
        this.weekRepeat = weekRepeat;
        this.hour = hour;
        this.min = min;
    }

    public byte[] getBytes() {
        return new byte[]{weekRepeat, hour, min, 0, 0, 0, 0, 0};
    }
}
