package com.cymetro.wankasportwristlet.entity;

/**
 * Payload of the band's link-up notice (type 101) frame. No screen of this app fills one yet, so it
 * carries no fields.
 */
public class Send_Bt_BleConnect_T {

    public byte[] getBytes() {
        return new byte[0];
    }
}
