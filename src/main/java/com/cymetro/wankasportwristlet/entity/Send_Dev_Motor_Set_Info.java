package com.cymetro.wankasportwristlet.entity;

/**
 * Payload of the band's vibration motor setting (type 100) frame. No screen of this app fills one yet, so it
 * carries no fields.
 */
public class Send_Dev_Motor_Set_Info {

    public byte[] getBytes() {
        return new byte[0];
    }
}
