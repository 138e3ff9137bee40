package com.cymetro.wankasportwristlet.entity;

/**
 * One phone-to-band frame: [type][len][payload]. The payload starts at index 2, where the send
 * queue reads the data type of a command frame.
 */
public class SendEntity {
    private final byte type;
    private final byte len;
    private final byte[] payload;

    public SendEntity(byte type, byte len, byte[] payload) {
        this.type = type;
        this.len = len;
        this.payload = payload;
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[2 + payload.length];
        bytes[0] = type;
        bytes[1] = len;
        System.arraycopy(payload, 0, bytes, 2, payload.length);
        return bytes;
    }
}
