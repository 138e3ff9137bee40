package com.cymetro.wankasportwristlet.entity;

/**
 * Payload of the band's Bluetooth password (type 5) frame. No screen of this app fills one yet, so it
 * carries no fields.
 */
public class Send_Bt_Password_T {

    public byte[] getBytes() {
        return new byte[0];
    }
}
