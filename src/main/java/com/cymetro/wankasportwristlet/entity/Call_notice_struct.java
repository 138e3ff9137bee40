package com.cymetro.wankasportwristlet.entity;

/**
 * Payload of the band's call notice (type 7) frame. No screen of this app fills one yet, so it
 * carries no fields.
 */
public class Call_notice_struct {

    public byte[] getBytes() {
        return new byte[0];
    }
}
