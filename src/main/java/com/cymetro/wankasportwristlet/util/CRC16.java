package com.cymetro.wankasportwristlet.util;

/** CRC-16/CCITT (polynomial 0x1021, start 0xFFFF) of a firmware file. */
public class CRC16 {

    public static int crc16(byte[] bytes) {
        int crc = 0xFFFF;
        for (byte b : bytes) {
            crc ^= (b & 0xff) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
