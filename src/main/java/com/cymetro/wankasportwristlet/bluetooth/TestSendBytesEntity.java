/*
 * Pairs a byte payload with a flag that marks it as an OTA head.
 */
package com.cymetro.wankasportwristlet.bluetooth;

public class TestSendBytesEntity {

    private boolean isOtaHead  ;
    private byte[] sendBytes;

    public TestSendBytesEntity(boolean isOtaHead,byte[] sendBytes) {
        this.isOtaHead = isOtaHead;
        // The clone stops later changes to the caller's array from reaching this entity, and a
        // null array throws here; setSendBytes stores the array reference as given.
        this.sendBytes = sendBytes.clone();
    }
    public boolean isOtaHead() {
        return isOtaHead;
    }

    public void setOtaHead(boolean otaHead) {
        isOtaHead = otaHead;
    }

    public byte[] getSendBytes() {
        return sendBytes;
    }

    public void setSendBytes(byte[] sendBytes) {
        this.sendBytes = sendBytes;
    }
}
