package com.cymetro.wankasportwristlet.bluetooth;

import android.content.Context;

/**
 * The band's radio link as the rest of the app sees it: one GATT client, a
 * BlueTeethChatServiceImpl kept in BluetoothLeService.blueTeethChatServiceImpl.
 */
public class BleDeviceProxy {
    private static BleDeviceProxy instance;

    /** Next write characteristic of an OTA transfer; writes hand it to the GATT client and back. */
    public int curWriteCharasIndex = 1;

    public static synchronized BleDeviceProxy getInstance() {
        if (instance == null) {
            instance = new BleDeviceProxy();
        }
        return instance;
    }

    /** The product (1 wristband, 3 scale) shares the one link. */
    public static BleDeviceProxy getInstance(int product) {
        return getInstance();
    }

    /** Creates and registers the GATT client once. */
    public void init(Context context) {
        if (BluetoothLeService.blueTeethChatServiceImpl == null) {
            BluetoothLeService.blueTeethChatServiceImpl = new BlueTeethChatServiceImpl(context);
            BluetoothLeService.blueTeethChatServiceImpl.register();
        }
    }

    public boolean connect(String address) {
        return BluetoothLeService.blueTeethChatServiceImpl != null
                && BluetoothLeService.blueTeethChatServiceImpl.connect(address);
    }

    public void disconnect() {
        if (BluetoothLeService.blueTeethChatServiceImpl != null) {
            BluetoothLeService.blueTeethChatServiceImpl.disconnect();
        }
    }

    public boolean isConnectOk() {
        return BluetoothLeService.blueTeethChatServiceImpl != null
                && BluetoothLeService.blueTeethChatServiceImpl.isConnected();
    }

    public boolean isUpatingOTA() {
        return BlueTeethChatServiceImpl.isUpatingOTA;
    }

    public void setUpatingOTA(boolean upatingOTA) {
        BlueTeethChatServiceImpl.isUpatingOTA = upatingOTA;
    }

    public void write(byte[] bytes) {
        if (BluetoothLeService.blueTeethChatServiceImpl != null) {
            BlueTeethChatServiceImpl.curWriteCharasIndex = curWriteCharasIndex;
            BluetoothLeService.blueTeethChatServiceImpl.wirteCharacteristic(bytes);
            curWriteCharasIndex = BlueTeethChatServiceImpl.curWriteCharasIndex;
        }
    }

    public void write(byte[] bytes, boolean isOtaHead) {
        if (BluetoothLeService.blueTeethChatServiceImpl != null) {
            BluetoothLeService.blueTeethChatServiceImpl.wirteCharacteristic(bytes, isOtaHead);
        }
    }
}
