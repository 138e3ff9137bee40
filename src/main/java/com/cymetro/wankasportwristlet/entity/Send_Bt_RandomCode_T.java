package com.cymetro.wankasportwristlet.entity;

/**
 * Payload of the band's random pairing code (type 110) frame. No screen of this app fills one yet, so it
 * carries no fields.
 */
public class Send_Bt_RandomCode_T {

    public byte[] getBytes() {
        return new byte[0];
    }
}
