package com.cymetro.wankasportwristlet.entity;

/**
 * Payload of the band's message notice (type 6) frame. No screen of this app fills one yet, so it
 * carries no fields.
 */
public class Message_notice_struct {

    public byte[] getBytes() {
        return new byte[0];
    }
}
