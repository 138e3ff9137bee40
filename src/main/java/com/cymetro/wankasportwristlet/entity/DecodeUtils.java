package com.cymetro.wankasportwristlet.entity;

import com.cymetro.wankasportwristlet.bluetooth.BlueToothSendUtils;

/**
 * Frames the phone sends while the band talks: the ack (type 20) and the transfer command (type
 * 19).
 */
public class DecodeUtils {

    /**
     * The payload mirrors the band's own ack {acked frame type, ack type, direction, data type}.
     */
    public static byte[] buildAckBytes(byte ackType, byte dir, byte ackDataType, byte transferDataType) {
        byte[] payload = {transferDataType, ackType, dir, ackDataType};
        return new SendEntity((byte) 20, (byte) payload.length, payload).getBytes();
    }

    public static byte[] buildTransferBytes(byte dataType, byte dir, byte cmd) {
        byte[] payload = BlueToothSendUtils.getTransferCmd(dataType, dir, cmd);
        return new SendEntity((byte) 19, (byte) payload.length, payload).getBytes();
    }
}
