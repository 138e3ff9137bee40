package com.cymetro.wankasportwristlet.entity;

/**
 * Pairing request: type (1 = the user types the code on the band, 0 = known band), length of the
 * code to check, six ASCII digits, and a last flag byte.
 */
public class Send_Bt_NeedPair_T {
    private final byte needType;
    private final byte checkLen;
    private final byte[] code;
    private final byte sb;

    public Send_Bt_NeedPair_T(byte needType, byte checkLen, byte[] code, byte sb) {
        this.needType = needType;
        this.checkLen = checkLen;
        this.code = code;
        this.sb = sb;
    }

    public byte[] getBytes() {
        byte[] bytes = new byte[9];
        bytes[0] = needType;
        bytes[1] = checkLen;
        System.arraycopy(code, 0, bytes, 2, 6);
        bytes[8] = sb;
        return bytes;
    }
}
