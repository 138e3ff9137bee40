package com.cymetro.wankasportwristlet.entity;

/**
 * Payload of the band's display info (type 9) frame. No screen of this app fills one yet, so it
 * carries no fields.
 */
public class Dev_disp_info_struct {

    public byte[] getBytes() {
        return new byte[0];
    }
}
