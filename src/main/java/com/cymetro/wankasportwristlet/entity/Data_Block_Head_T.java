package com.cymetro.wankasportwristlet.entity;

import java.util.Arrays;

/**
 * The 16-byte head of every band-to-phone packet: 1A 2B 3C 4D, data type, item count, item size,
 * a reserved byte, the packet length with this head (4 bytes, low byte first), two reserved bytes
 * and the count of blocks still to come (2 bytes, low byte first).
 */
public class Data_Block_Head_T {
    private byte[] previousHead = new byte[4];
    private byte dataType;
    private int dataItemNums;
    private int dataItemSize;
    private int recvingDataLen;

    public static Data_Block_Head_T getEntity(byte[] head) {
        Data_Block_Head_T t = new Data_Block_Head_T();
        System.arraycopy(head, 0, t.previousHead, 0, 4);
        t.dataType = head[4];
        t.dataItemNums = head[5] & 0xff;
        t.dataItemSize = head[6] & 0xff;
        t.recvingDataLen = byteToInt2(Arrays.copyOfRange(head, 8, 12));
        return t;
    }

    /** Four bytes, low byte first. */
    public static int byteToInt2(byte[] b) {
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }

    public byte[] getPreviousHead() {
        return previousHead;
    }

    public byte getDataType() {
        return dataType;
    }

    public int getDataItemNums() {
        return dataItemNums;
    }

    public int getRecvingDataLen() {
        return recvingDataLen;
    }

    @Override
    public String toString() {
        return "Data_Block_Head_T{dataType=" + dataType + ", dataItemNums=" + dataItemNums
                + ", dataItemSize=" + dataItemSize + ", recvingDataLen=" + recvingDataLen + '}';
    }
}
