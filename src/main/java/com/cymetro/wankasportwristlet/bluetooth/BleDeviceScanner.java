/*
 * Runs a Bluetooth LE scan as one app-wide instance and passes each result's device and signal
 * strength to a single listener. setContext must come before initialize, which fetches the
 * adapter's LE scanner; startScan and reset act only once that scanner exists. The scanning flag
 * turns a second start or a second stop into a no-op.
 */
package com.cymetro.wankasportwristlet.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

/** LE scan through the adapter's scanner; each device seen goes to the callback. */
@SuppressLint("NewApi")
public class BleDeviceScanner {

    public interface BleDeviceScannerCallback {
        void bleDeviceScannerDidScaneDevice(BleDeviceScanner scanner, BluetoothDevice device, double rssi);
    }

    private static BleDeviceScanner instance;
    private Context context;
    private BleDeviceScannerCallback callback;
    private BluetoothLeScanner scanner;
    private boolean scanning;

    /**
     * Kept in a field so that stopScan gets the same object startScan registered. A result that
     * arrives while no listener is set is dropped.
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            if (callback != null) {
                callback.bleDeviceScannerDidScaneDevice(BleDeviceScanner.this, result.getDevice(), result.getRssi());
            }
        }
    };

    public static synchronized BleDeviceScanner getInstance() {
        if (instance == null) {
            instance = new BleDeviceScanner();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(BleDeviceScannerCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns false when there is no adapter or no LE scanner; getBluetoothLeScanner reports null
     * while Bluetooth is off. setContext must have run first, since the context is used here.
     */
    public boolean initialize() {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        return scanner != null;
    }

    public void startScan() {
        if (scanner != null && !scanning) {
            scanning = true;
            scanner.startScan(scanCallback);
        }
    }

    /**
     * The scanner is kept, so startScan can run again without another initialize.
     */
    public void reset() {
        if (scanner != null && scanning) {
            scanning = false;
            scanner.stopScan(scanCallback);
        }
    }

    public boolean isScanning() {
        return scanning;
    }
}
