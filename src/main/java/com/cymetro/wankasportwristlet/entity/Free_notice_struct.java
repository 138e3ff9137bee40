package com.cymetro.wankasportwristlet.entity;

/**
 * Payload of the band's idle reminder (type 8) frame. No screen of this app fills one yet, so it
 * carries no fields.
 */
public class Free_notice_struct {

    public byte[] getBytes() {
        return new byte[0];
    }
}
