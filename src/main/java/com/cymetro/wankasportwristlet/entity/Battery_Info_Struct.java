package com.cymetro.wankasportwristlet.entity;

/**
 * The band's 4-byte battery record: level in percent, charging state, two reserved bytes.
 */
public class Battery_Info_Struct {
    private int level;
    private int chargeState;
    private String sysn_time;

    public static Battery_Info_Struct parseBatteryInfo(byte[] bytes) {
        Battery_Info_Struct b = new Battery_Info_Struct();
        b.level = bytes[0] & 0xff;
        b.chargeState = bytes[1] & 0xff;
        return b;
    }

    public void setSysn_time(String sysn_time) {
        this.sysn_time = sysn_time;
    }

}
