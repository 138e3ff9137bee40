/*
 * Stand-in for the wristband (a device, not rebuilt): a plain band on Robolectric's Bluetooth
 * shadows. It offers the GATT service the app looks up (one notify characteristic, two write
 * characteristics), records every frame the app writes, answers commands and data frames with the
 * acks the app waits for, confirms pairing of a known band, and answers device-info, battery, sport
 * and sleep requests with what the test gave it. Its packets are 16-byte heads (1A 2B 3C 4D, type,
 * item count, item size, 0, length, 0 0, blocks left) plus payload, sent as 20-byte notifications
 * from its own thread, as a radio would.
 */
package com.cymetro.wankasportwristlet.stub;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.bluetooth.BleConnectManager;
import com.cymetro.wankasportwristlet.bluetooth.BleDeviceProxy;
import com.cymetro.wankasportwristlet.bluetooth.BlueTeethChatServiceImpl;
import com.cymetro.wankasportwristlet.bluetooth.BlueTeethChatUtils;
import com.cymetro.wankasportwristlet.bluetooth.BlueToothSendQueue;
import com.cymetro.wankasportwristlet.bluetooth.BluetoothLeService;
import com.cymetro.wankasportwristlet.util.UUIDUtils;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothGatt;

public class StandInBand {
    private final String address;
    private final List<byte[]> received = new ArrayList<byte[]>();
    private final ExecutorService radio = Executors.newSingleThreadExecutor();
    private final Deque<byte[]> outBlocks = new ArrayDeque<byte[]>();
    private final List<byte[]> sport = new ArrayList<byte[]>();
    private final List<byte[]> sleep = new ArrayList<byte[]>();
    private byte[] devInfo = new byte[18];
    private byte[] battery = new byte[4];
    private byte pairType = -1;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyChar;

    /** A band with this address; the app's link is reset, as in a freshly started process. */
    public StandInBand(String address) {
        this.address = address;
        BleConnectManager.getInstance().stopMyself();
        BluetoothLeService.blueTeethChatServiceImpl = null;
        BlueTeethChatServiceImpl.mBluetoothGatt = null;
        BlueTeethChatServiceImpl.mConnectionState = BlueTeethChatServiceImpl.STATE_DISCONNECTED;
        BlueTeethChatServiceImpl.isUpatingOTA = false;
        BlueToothSendQueue.getInstance().clearQueue();
        BlueToothSendQueue.getInstance().init();
        BlueTeethChatUtils.getInstance().clearRecvedData();
        BlueTeethChatUtils.getInstance().clearReceiveSportORSleepDataTime();
    }

    /** Data the band answers with: 18 bytes of device info, battery level and charging state. */
    public void setDevInfo(byte[] eighteenBytes) {
        devInfo = eighteenBytes.clone();
    }

    public void setBattery(int level, int charging) {
        battery = new byte[]{(byte) level, (byte) charging, 0, 0};
    }

    /** A sport record, time "yyyy-MM-dd HH:mm:ss" on the band's clock. */
    public void addSport(String time, int steps, int distance, int calories, int type, int minutes) {
        sport.add(sportRecord(time, steps, distance, calories, type, minutes));
    }

    /** The band's 16-byte sport record. */
    public static byte[] sportRecord(String time, int steps, int distance, int calories, int type, int minutes) {
        long s = LocalDateTime.parse(time.replace(' ', 'T')).toEpochSecond(ZoneOffset.UTC);
        return new byte[]{(byte) s, (byte) (s >> 8), (byte) (s >> 16), (byte) (s >> 24), (byte) steps,
                (byte) (steps >> 8), (byte) (steps >> 16), (byte) (steps >> 24), (byte) distance,
                (byte) (distance >> 8), (byte) calories, (byte) (calories >> 8), (byte) type, (byte) minutes, 0, 0};
    }

    public void addSleep(String time, int type) {
        LocalDateTime t = LocalDateTime.parse(time.replace(' ', 'T'));
        sleep.add(new byte[]{(byte) type, (byte) (t.getYear() - 2000), (byte) t.getMonthValue(),
                (byte) t.getDayOfMonth(), (byte) t.getHour(), (byte) t.getMinute(), (byte) t.getSecond(), 0});
    }

    /**
     * Links the app to the band: runs the BluetoothLeService that App started (it connects to a
     * saved address); without one, connects as a binding screen would. Then offers the services
     * and reports the link up. The app starts pairing 5 s (main-looper time) later.
     */
    public void connectApp() {
        Intent start = shadowOf(App.getInstance()).getNextStartedService();
        if (start != null) {
            Robolectric.buildService(BluetoothLeService.class, start).create().startCommand(0, 1);
        }
        if (BlueTeethChatServiceImpl.mBluetoothGatt == null
                || !address.equals(BlueTeethChatServiceImpl.mBluetoothGatt.getDevice().getAddress())) {
            BleDeviceProxy.getInstance(1).init(App.getInstance());
            BleDeviceProxy.getInstance(1).connect(address);
        }
        gatt = BlueTeethChatServiceImpl.mBluetoothGatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(UUIDUtils.PedoServiceUUID(),
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        notifyChar = new BluetoothGattCharacteristic(uuid(0xfff1), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        service.addCharacteristic(notifyChar);
        for (int u = 0xfff2; u <= 0xfff3; u++) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid(u),
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyChar);
        shadow.setGattCallback(new Radio());
        shadow.notifyConnection(address);
        idle();
    }

    /** The band starts sending its sport (15) or sleep (16) records on its own. */
    public void push(int dataType) {
        radio.execute(() -> notifyPacket(packet(0x13, 1, 3, 0, new byte[]{(byte) dataType, 2, 1})));
    }

    /** Every frame the app wrote whose first byte (frame type) is given, in order. */
    public synchronized List<byte[]> received(int frameType) {
        List<byte[]> out = new ArrayList<byte[]>();
        for (byte[] f : received) {
            if (f[0] == (byte) frameType) {
                out.add(f);
            }
        }
        return out;
    }

    /** Command frames (type 19) of the app for this data type. */
    public synchronized List<byte[]> commands(int dataType) {
        List<byte[]> out = new ArrayList<byte[]>();
        for (byte[] f : received(19)) {
            if (f[2] == (byte) dataType) {
                out.add(f);
            }
        }
        return out;
    }

    /**
     * Runs what is due on the main looper (its clock stands still: delays pass only by idleFor)
     * until the condition holds or the real time is up.
     */
    public static boolean await(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** A band-to-phone packet: head and payload. */
    public static byte[] packet(int dataType, int items, int itemSize, int blocksLeft, byte[] payload) {
        int len = 16 + payload.length;
        byte[] p = Arrays.copyOf(new byte[]{0x1A, 0x2B, 0x3C, 0x4D, (byte) dataType, (byte) items, (byte) itemSize, 0,
                (byte) len, (byte) (len >> 8), 0, 0, 0, 0, (byte) blocksLeft, (byte) (blocksLeft >> 8)}, len);
        System.arraycopy(payload, 0, p, 16, payload.length);
        return p;
    }

    /** Sends a packet to the app in 20-byte notifications. */
    private void notifyPacket(byte[] packet) {
        for (int i = 0; i < packet.length; i += 20) {
            notifyChar.setValue(Arrays.copyOfRange(packet, i, Math.min(packet.length, i + 20)));
            app.onCharacteristicChanged(gatt, notifyChar);
        }
    }

    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ack(int ackedType, int dir, int param) {
        notifyPacket(packet(0x14, 1, 4, 0, new byte[]{(byte) ackedType, 1, (byte) dir, (byte) param}));
    }

    /** What the band does with one frame the app wrote. */
    private void take(byte[] f) {
        synchronized (this) {
            received.add(f);
        }
        if (f[0] == 19) {
            int type = f[2], dir = f[3], cmd = f[4];
            if (dir == 1 && cmd == 1) {
                ack(0x13, 1, type);
            } else if (dir == 1 && cmd == 3 && type == 10 && pairType == 0) {
                notifyPacket(packet(0x13, 1, 3, 0, new byte[]{0x0C, 2, 3}));
            } else if (dir == 2 && cmd == 1) {
                ack(0x13, 2, type);
                startBlocks(type);
            } else if (dir == 2 && cmd == 3) {
                outBlocks.clear();
            }
        } else if (f[0] == 20) {
            int acked = f[2];
            if (acked == 0x13) {
                startBlocks(f[5]);
            } else if (acked >= 13 && acked <= 16) {
                outBlocks.poll();
                sendNextBlock(acked);
            }
        } else {
            if (f[0] == 10) {
                pairType = f[2];
            }
            ack(f[0], 1, 0);
        }
    }

    private void startBlocks(int type) {
        outBlocks.clear();
        if (type == 13) {
            outBlocks.add(packet(13, 1, 18, 0, devInfo));
        } else if (type == 14) {
            outBlocks.add(packet(14, 1, 4, 0, battery));
        } else if (type == 15 || type == 16) {
            List<byte[]> items = type == 15 ? sport : sleep;
            int size = type == 15 ? 16 : 8, per = (260 - 16) / size;
            int blocks = Math.max(1, (items.size() + per - 1) / per);
            for (int b = 0; b < blocks; b++) {
                List<byte[]> part = items.subList(Math.min(items.size(), b * per), Math.min(items.size(), (b + 1) * per));
                byte[] payload = new byte[part.size() * size];
                for (int i = 0; i < part.size(); i++) {
                    System.arraycopy(part.get(i), 0, payload, i * size, size);
                }
                outBlocks.add(packet(type, part.size(), size, blocks - 1 - b, payload));
            }
            items.clear();
        }
        sendNextBlock(type);
    }

    private void sendNextBlock(int type) {
        byte[] block = outBlocks.peek();
        notifyPacket(block != null ? block : packet(0x13, 1, 3, 0, new byte[]{(byte) type, 2, 3}));
    }

    /** The GATT callback as the app's stack would call it: answers come from the band's thread. */
    private class Radio extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            new Handler(Looper.getMainLooper()).post(() -> app.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] frame = c.getValue().clone();
            radio.execute(() -> {
                app.onCharacteristicWrite(g, c, status);
                take(frame);
            });
        }
    }
}
