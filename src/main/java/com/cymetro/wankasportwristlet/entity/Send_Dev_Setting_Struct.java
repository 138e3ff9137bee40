package com.cymetro.wankasportwristlet.entity;

/**
 * Payload of the band's device settings (type 2) frame. No screen of this app fills one yet, so it
 * carries no fields.
 */
public class Send_Dev_Setting_Struct {

    public byte[] getBytes() {
        return new byte[0];
    }
}
