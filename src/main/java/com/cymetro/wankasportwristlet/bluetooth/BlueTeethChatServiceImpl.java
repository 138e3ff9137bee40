/*
 * Keeps one Bluetooth LE GATT link in static fields and walks it through connect, service
 * discovery and data exchange. connect() opens the GATT connection and arms a 10 s timeout.
 * onConnectionStateChange then starts service discovery under a second 10 s timeout.
 * onServicesDiscovered hands the service list to getWriteCharacteristic, which marks the link
 * connected, subscribes to notify-only characteristics, collects the rest as write channels and
 * passes control to BleConnectManager. Outgoing bytes go through wirteCharacteristic, incoming
 * notifications go to BlueTeethChatUtils, and every successful write advances TestSendBytesQueue.
 * register() has to run first: it fetches the adapter and starts a 2 s auto-reconnect loop that
 * retries while autoConnAddress is set.
 */
package com.cymetro.wankasportwristlet.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cymetro.common.util.MyLog;
import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.entity.SampleGattAttributes;
import com.cymetro.wankasportwristlet.sql.table.UserInfoDao;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;
import com.cymetro.wankasportwristlet.util.UUIDUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The adapter, GATT object, connection state, context and write-channel list are static, so every
 * instance shares one link. The reconnect settings, timeout counter and mHandler belong to each
 * instance.
 */
@SuppressLint("NewApi")
public class BlueTeethChatServiceImpl implements SportWristletListener {


    private final static String TAG = BlueTeethChatServiceImpl.class.getSimpleName();


    /**
     * Chosen by other code. While set, writes rotate over write channels from index 1 upward and
     * notifications go to checkOta. It is cleared by reset and by a disconnect callback.
     */
    public static boolean isUpatingOTA = false;

    /**
     * mConnectionState moves to CONNECTING in connect and to CONNECTED only in
     * getWriteCharacteristic, after services are found, not when the link itself comes up.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    private static BluetoothAdapter mBluetoothAdapter;
    private static BluetoothManager mBluetoothManager;
    /**
     * Replaced on every connect and set to null by close and reset. Every GATT call first checks
     * it for null.
     */
    public static BluetoothGatt mBluetoothGatt;
    private static String mBluetoothDeviceAddress;
    public static int mConnectionState = STATE_DISCONNECTED;

    /**
     * Delays in milliseconds. connect arms the connect timeout and onConnectionStateChange arms
     * the discovery timeout.
     */
    public static final int TIMEOUT_MS_CONNECT = 10 * 1000;
    public static final int TIMEOUT_MS_DISCONNECT = 10 * 1000;
    public static final int TIMEOUT_MS_DISCORVERY_SERVICE = 10 * 1000;

    /**
     * Period of the auto-reconnect loop. With rescan on, the second connect timeout in a row
     * starts a device scan.
     */
    public static final int TIMEGAP_AUTO_CONNECT = 2 * 1000;
    public static final int MAX_TIMES_CONNTIMEOUT = 2;

    public static boolean sendTimeSuccess = false;
    /**
     * Filled by getWriteCharacteristic in the service's characteristic order. Entry 0 takes OTA
     * header bytes, the last entry takes normal writes, and OTA data rotates over entries 1 to
     * size-1.
     */
    static List<BluetoothGattCharacteristic> writeCharas = new ArrayList<>();

    /**
     * Starts at 1 and wraps back to 1 when it reaches the list size. With 4 entries, OTA writes
     * use 1, 2, 3, 1, 2 and so on.
     */
    public static int curWriteCharasIndex = 1;

    /**
     * Set by the constructor and needed by initialize, connect, reset and broadcastUpdate, so an
     * instance must exist before any of them run.
     */
    private static Context context;

    /**
     * Message codes that the static handler turns into connect-success and connect-failure
     * broadcasts.
     */
    public static final int BLUECONSUCCES = 273;
    public static final int BLUEDISCON = 274;

    private boolean isFirstConnect = true;
    private long lastConTimeMs = 0;
    /**
     * Holds up to the first 20 bytes of the latest notification. It is zeroed on each write, when
     * the link comes up or drops, and on reset.
     */
    private byte[] savePreRecvBytes = new byte[20];
    /**
     * Counts consecutive connect timeouts, and only while isRescanForConnect is set. Successful
     * service discovery and resetConTimeoutTimes set it back to zero.
     */
    private int timesConnectTimeout = 0;

    private boolean isRescanForConnect = false; // 连接失败时，是否重新扫描连接
    private Handler mHandler = new Handler();

    /**
     * While not null, the reconnect loop keeps calling connect for this address. connect sets it;
     * reset and unregister clear it.
     */
    private String autoConnAddress = null;
    /**
     * A self-rescheduling loop on mHandler. It connects only when the adapter exists, the link is
     * neither connected nor connecting, and there is no scanner or the scanner is idle with
     * Bluetooth on.
     */
    private Runnable autoAonnectRunnable = new Runnable() {
        @Override
        public void run() {
            boolean needReconnect = true;
            try {
                if (needReconnect) {
                    // Read once into a local so the check and the connect call use the same
                    // address, even if a setter changes the field in between.
                    final String address = autoConnAddress;
                    if (address == null || address.length() == 0) {
                        d(TAG, "autoConnAddress为空，不需要重连....");
                        return;
                    }
                    // For example, after a drop (state DISCONNECTED) with the scanner idle and
                    // Bluetooth on, this branch runs and connect is called again with the current
                    // rescan setting.
                    if (mBluetoothAdapter != null
                            && !isConnected() && getConnectedStatu() != STATE_CONNECTING
                            && (bleDeviceScanner == null || (!bleDeviceScanner.isScanning() && isBtEnabled()))) {
                        d(TAG, "开始尝试重连,address:" + address + ".....");
                        connect(address, isRescanForConnect);
                    } else {
                        d(TAG, "现在没必要重连address=" + address + ".....");
                    }
                }
            } catch (Exception e) {
                // 出错时仍按间隔继续尝试重连
            } finally {
                // finally also runs after the early return for an empty address, so the loop keeps
                // polling every 2 s until unregister removes it.
                mHandler.postDelayed(autoAonnectRunnable, TIMEGAP_AUTO_CONNECT);
            }
        }
    };

    /**
     * Posted on the static handler when the link comes up and removed when discovery succeeds. If
     * it fires, reset drops the GATT and clears autoConnAddress, so auto-reconnect stays idle
     * until a new address is set.
     */
    private Runnable discorveryServiceTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            reset();
        }
    };

    /**
     * Created lazily by the first connect. Until then the reconnect loop's scanner check passes
     * and startScan does nothing.
     */
    private BleDeviceScanner bleDeviceScanner;


    /**
     * Logging switched by the ble_log preference, which is read once through OUT_LOG.
     */
    private void d(String tag, String s) {
        if (OUT_LOG) {
            Log.d(tag, s);
        }
    }

    public boolean isRescanForConnect() {
        return isRescanForConnect;
    }

    public void setRescanForConnect(boolean isRescanForConnect) {
        this.isRescanForConnect = isRescanForConnect;
    }

    public String getAutoConnAddress() {
        return autoConnAddress;
    }

    /**
     * A non-null value makes the running reconnect loop attempt a connection within about 2 s.
     * Null stops further attempts.
     */
    public void setAutoConnAddress(String autoConnAddress) {
        this.autoConnAddress = autoConnAddress;
    }

    // 开启蓝牙扫描
    public void startScan() {
        // Does nothing before the first connect, because the scanner is created there.
        if (bleDeviceScanner != null) {
            bleDeviceScanner.startScan();
        }
    }

    // 重置蓝牙连接状态
    public void reset() {
        // Cleared first so the reconnect loop does not reconnect as soon as the GATT is gone.
        autoConnAddress = null;
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
            // The state and session cleanup below runs only when a GATT existed. An exception
            // skips the remaining steps but is only printed.
            try {
                mConnectionState = STATE_DISCONNECTED;
                Arrays.fill(savePreRecvBytes, (byte) 0);
                isUpatingOTA = false;
                BleConnectManager.getInstance().closeConnect();
                BlueToothSendQueue.getInstance().clearQueue();

                // Cleared before the broadcast, so receivers of ACTION_INTENT_GET_BATTERY_INFO
                // already see no battery info.
                App.battery_Info_Struct = null;
                context.sendBroadcast(new Intent(
                        "ACTION_INTENT_GET_BATTERY_INFO"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The two timeouts live on different handlers: the connect timeout on instance mHandler,
        // the discovery timeout on the static handler. They are removed even when no GATT existed.
        mHandler.removeCallbacks(connectTimeoutRunnable);
        handler.removeCallbacks(discorveryServiceTimeoutRunnable);
    }

    /**
     * Read once when the class loads, defaulting to true. Changing the preference later does not
     * affect this class.
     */
    private static final boolean OUT_LOG =App.getDefaultPref().getBoolean("ble_log",true);

    // 开始定时自动重连
    private void beginAutoConnect() {
        // Removing before posting keeps repeated initialize calls from starting several parallel
        // loops.
        mHandler.removeCallbacks(autoAonnectRunnable);
        mHandler.postDelayed(autoAonnectRunnable, TIMEGAP_AUTO_CONNECT);
    }


    /**
     * True only after getWriteCharacteristic has run, not merely when the GATT link is up.
     */
    public boolean isConnected() {
        return getConnectedStatu() == STATE_CONNECTED;
    }

    // 蓝牙适配器是否可用
    public boolean isBtEnabled() {
        // Returns false when initialize has not obtained an adapter. isBlueManagerOpen below
        // requires the adapter to exist.
        return mBluetoothAdapter != null ? mBluetoothAdapter.isEnabled() : false;
    }

    // 手机上的蓝牙是否已打开
    public boolean isBlueManagerOpen() {
        return mBluetoothAdapter.isEnabled();
    }

    // 是否第一次连接
    public void setIsFirstConnect(boolean isFirstBoo) {
        isFirstConnect = isFirstBoo;
    }

    public boolean getIsFirstConnect() {
        return isFirstConnect;
    }


    // 设置最新连接设备的地址
    public void setDevAddress() {
        // Stores the address last passed to connect in the user record, shared preferences and the
        // database. It does nothing if connect was never called with an address.
        if (mBluetoothDeviceAddress != null) {
            App.getInstance().getUserInfo().setBlue_address(mBluetoothDeviceAddress);
            SharedPreferenceUtils.getInstance().setBlueToothAddress(mBluetoothDeviceAddress);
            UserInfoDao.updateDBUserInfoAllByUserid(App.getInstance().getUserInfo());
        }
    }

    // 获得设备地址
    public String getDevAddress() {
        return mBluetoothDeviceAddress;
    }

    // 重连设备
    public void reConnect() {
        // Uses the stored address, connects without rescanning and flags BleConnectManager for
        // reconnect. With no stored address, nothing happens.
        String address = null;
        try {
            address = SharedPreferenceUtils.getInstance().getBlueToothAddress();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (address != null && !"".equals(address)) {
            connect(address);
            BleConnectManager.getInstance().setNeedReconnect(true);
        }
    }

    // 获得当前连接状态
    public int getConnectedStatu() {
        return mConnectionState;
    }

    @Override
    public void register() {
        // A false result from initialize is ignored here. Only exceptions, such as a missing
        // context, are printed.
        try {
            initialize();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unregister() {
        try {
            // The auto-reconnect loop stops until register() starts it again.
            autoConnAddress = null;
            mHandler.removeCallbacks(autoAonnectRunnable);
            // disconnect asks the stack to drop the link. close then releases the GATT and sets
            // the field to null.
            disconnect();
            close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The
     * connection result is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    synchronized
    public boolean connect(final String address, boolean isAutoFindWhenFailed) {
        // Stored before the argument checks, so even a call that fails changes the rescan mode
        // later used by the timeout and the scanner callback.
        isRescanForConnect = isAutoFindWhenFailed;
        Log.d(TAG, "connect 开始,isRescanForConnect = " + isAutoFindWhenFailed);
        MyLog.print("蓝牙连接方法 连接开始");
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            Log.e(TAG, "蓝牙连接方法 蓝牙地址为空或蓝牙适配器为空，连接失败");
            return false;
        }


        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            Log.e(TAG, "蓝牙连接方法 该设备不存在");
            return false;
        }

        // 创建蓝牙扫描类

        if (bleDeviceScanner == null) {
            // Set up once. Its callback reconnects when a scan finds the stored device address.
            bleDeviceScanner = BleDeviceScanner.getInstance();
            bleDeviceScanner.setContext(context);
            bleDeviceScanner.setCallback(bleDeviceScannerCallback);
            bleDeviceScanner.initialize();

        }
        // Recorded before the GATT is created so the address filter in mGattCallback accepts
        // callbacks for this device.
        mBluetoothDeviceAddress = address;
        autoConnAddress = mBluetoothDeviceAddress;

        // Re-armed on every call. It fires 10 s later unless getWriteCharacteristic, disconnect,
        // close, reset or resetConTimeoutTimes removes it first.
        mHandler.removeCallbacks(connectTimeoutRunnable);
        mHandler.postDelayed(connectTimeoutRunnable, TIMEOUT_MS_CONNECT);

        // Any previous GATT is dropped, so each call starts with a new connection object and only
        // the new one's callbacks match the address.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;

        }

        if (mBluetoothGatt != null) {
            BluetoothDevice curDevice = mBluetoothGatt.getDevice();
            if (curDevice.getAddress().equalsIgnoreCase(address)) {
                mBluetoothGatt.connect();
            } else {
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
                mBluetoothGatt = device.connectGatt(context, false, mGattCallback);
            }
        } else {
            // With autoConnect true the stack waits for the device instead of failing quickly. The
            // 10 s timeout still ends the attempt.
            mBluetoothGatt = device.connectGatt(context, true, mGattCallback);
        }

        // CONNECTING keeps the reconnect loop from starting a second attempt while this one is
        // pending.
        mConnectionState = STATE_CONNECTING;
        context.sendBroadcast(new Intent(
                "ACTION_INTENT_BLUECONN_START"));
        Log.e(TAG, "mConnectionState = STATE_CONNECTING");
        return true;

    }


    /**
     * Connects without rescanning the device after timeouts.
     */
    public boolean connect(final String address) {
        return connect(address, false);
    }

    public void resetScanner() {
        if (bleDeviceScanner != null) {
            bleDeviceScanner.reset();
        }
    }

    /**
     * Cancels any pending connect timeout and restarts the count toward the rescan threshold.
     */
    public void resetConTimeoutTimes() {
        mHandler.removeCallbacks(connectTimeoutRunnable);
        timesConnectTimeout = 0;
    }

    /**
     * Sets the state and cancels the timeout even without a GATT. The GATT object is kept, and
     * onConnectionStateChange later reports the drop.
     */
    synchronized
    public void disconnect() {

        if (bleDeviceScanner != null) {
            bleDeviceScanner.reset();
        }
        mConnectionState = STATE_DISCONNECTED;
        mHandler.removeCallbacks(connectTimeoutRunnable);

        Log.d("cymetro_rd62", "调用关闭蓝牙连接");
        if (mBluetoothAdapter == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        } else if (mBluetoothGatt == null) {
            Log.w(TAG, "mBluetoothGatt not initialized");
            return;
        }
        Log.d("cymetro_rd62", "调用关闭蓝牙连接成功");
        mBluetoothGatt.disconnect();

        MyLog.print("蓝牙主动关闭");
    }

    /**
     * After using a given BLE device, the app must call this method to ensure
     * resources are released properly.
     */
    public void close() {
        // Unlike disconnect, this releases the GATT and sets the field to null. Callbacks for that
        // connection stop, so the disconnect cleanup in onConnectionStateChange may not run.
        if (bleDeviceScanner != null) {
            bleDeviceScanner.reset();
        }
        mConnectionState = STATE_DISCONNECTED;
        mHandler.removeCallbacks(connectTimeoutRunnable);

        if (mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
    }

    /**
     * Sends one payload without queueing. Completion arrives in onCharacteristicWrite.
     */
    public void wirteCharacteristic(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            Log.w(TAG, "发送字节为空,不允许发送");
            return;
        }
        String bytesString = Arrays.toString(bytes);
        if (TextUtils.isEmpty(bytesString)) {
            Log.w(TAG, "发送字节为空,不允许发送");
            return;
        }
        System.out.println("发送的字节:" + bytesString);
        // The GATT and write channels exist only after a successful connect and service discovery.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        } else if (writeCharas == null || writeCharas.size() == 0) {
            Log.w(TAG, "writeCharas 为空");
            return;
        }


        // Cleared on every send, so the buffer only holds bytes received after the latest write.
        Arrays.fill(savePreRecvBytes, (byte) 0);
        // Bytes sent before service discovery finishes are dropped with only a log line.
        if (mConnectionState == STATE_CONNECTED) {
            Log.i("bleDataDebug", "wirteCharacteristic 蓝牙已连接");

            if (isUpatingOTA) // ota状态：轮流使用下标1起的写特征
            {
                System.out.println("curWriteCharasIndex:" + curWriteCharasIndex);
                // OTA mode needs at least two write channels, because the rotation reads index 1
                // first. With 3 entries the order is 1, 2, 1, 2.
                BluetoothGattCharacteristic chara = writeCharas
                        .get(curWriteCharasIndex);

                Log.d("cymetro_rd62", "writetype = " + chara.getWriteType());
                curWriteCharasIndex++;
                if (curWriteCharasIndex == writeCharas.size())
                    curWriteCharasIndex = 1;
                if (!chara.setValue(bytes)) {
                    Log.d("出错了", "蓝牙的值不能被保存在本地");
                }

                mBluetoothGatt.writeCharacteristic(chara);

            } else // 非ota状态：使用最后一个写特征
            {


                // Outside OTA mode, every write uses the last characteristic that
                // getWriteCharacteristic added.
                BluetoothGattCharacteristic chara = writeCharas
                        .get(writeCharas.size() - 1);
                if (!chara.setValue(bytes)) {
                    Log.d("出错了", "蓝牙的值不能被保存在本地");
                }


                Log.d("cymetro_rd62", "TestSendBytesQueue exc charatype = "
                        + chara.getWriteType());

                mBluetoothGatt.writeCharacteristic(chara);
            }

        } else {
            Log.i("bleDataDebug", "wirteCharacteristic 蓝牙当前未连接!");
        }
    }

    /**
     * Always writes to entry 0, the one channel the OTA rotation in the other overload never uses.
     */
    public void wirteCharacteristic(byte[] bytes, boolean isOTAHead) {

        if (bytes == null || bytes.length == 0) {
            Log.w(TAG, "发送字节为空,不允许发送");
            return;
        }

        System.out.println("发送的OTA头字节:" + Arrays.toString(bytes));

        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        } else if (writeCharas == null || writeCharas.size() == 0) {
            Log.w(TAG, "writeCharas 为空");
            return;
        }

        Arrays.fill(savePreRecvBytes, (byte) 0);

        if (mConnectionState == STATE_CONNECTED) {
            Log.d("cymetro_rd62_ota", "蓝牙的值不能被保存在本地");
            // OTA头使用第一个写特征
            BluetoothGattCharacteristic chara = writeCharas
                    .get(0);

            if (!chara.setValue(bytes)) {
                Log.d("cymetro_rd62_ota", "蓝牙的值不能被保存在本地");
            }

            mBluetoothGatt.writeCharacteristic(chara);

        } else {
            Log.i("bleDataDebug", "wirteCharacteristic 蓝牙当前未连接!");
        }
    }

    /**
     * blueteeth reading
     *
     * @param characteristic
     */
    public void readCharacteristic(
            BluetoothGattCharacteristic characteristic) {
        // The result arrives in onCharacteristicRead, which only logs it.
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.readCharacteristic(characteristic);
    }

    /**
     * Enables or disables notification on a give characteristic.
     *
     * @param characteristic Characteristic to act on.
     * @param enabled        If true, enable notification. False otherwise.
     */
    public void setCharacteristicNotification(
            BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // Local registration lets onCharacteristicChanged receive updates. The descriptor write
        // below sets it up on the remote device.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

        BluetoothGattDescriptor descriptor = characteristic
                .getDescriptor(UUID
                        .fromString("00002902-0000-1000-8000-00805f9b34fb"));
        // A characteristic without this descriptor gets only the local registration.
        if (descriptor != null) {
            System.out.println("write descriptor");
            descriptor
                    .setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(descriptor);
        }
    }


    public List<BluetoothGattService> getSupportedGattServices() {
        // Null until connect has created a GATT. The list stays empty until discovery completes.
        return mBluetoothGatt == null ? null : mBluetoothGatt.getServices();
    }


    public boolean getRssiVal() {
        // Reports only whether the request started. The value arrives in onReadRemoteRssi, which
        // prints it.
        return mBluetoothGatt == null ? false : mBluetoothGatt.readRemoteRssi();
    }

    /**
     * Initializes a reference to the local Bluetooth adapter.
     *
     * @return Return true if the initialization is successful.
     */
    public boolean initialize() {
        // For API level 18 and above, get a reference to BluetoothAdapter
        // through
        // BluetoothManager.
        if (mBluetoothManager == null) {
            // The manager is cached across calls. The adapter is fetched again on each call.
            mBluetoothManager = (BluetoothManager) context
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }


        // Starts the reconnect loop only after the manager and adapter were both obtained.
        beginAutoConnect();  // 连接蓝牙
        return true;
    }

    public void setWriteCharacteristic(BluetoothGattCharacteristic charas) {
        // Appends without checking for duplicates. getWriteCharacteristic clears the list before
        // refilling it.
        writeCharas.add(charas);
    }

    public void setConnecttionClose() {
        // Only broadcasts the failure and sets the state. The GATT object is left as it is.
        handler.sendEmptyMessage(BLUEDISCON);
        mConnectionState = STATE_DISCONNECTED;
        Log.i(TAG, "Disconnected from GATT server.");
    }


    boolean discoverServiceFaild = true;
    Timer discoverServiceTimer;
    TimerTask discoverServiceTimerTask;

    private void addDiscoverServicesTime() {
        clearDiscoverServicesTime();
        discoverServiceFaild = true;
        discoverServiceTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (discoverServiceFaild) {
                    disconnect();
                }
            }
        };
        discoverServiceTimer = new Timer();
        discoverServiceTimer.schedule(discoverServiceTimerTask, 3000);
    }

    public void clearDiscoverServicesTime() {
        if (discoverServiceTimerTask != null) {
            try {
                discoverServiceTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs 10 s after connect unless removed. With rescan on, the first timeout sets the count to
     * 1 and the reconnect loop tries again; the second sets it to 2, resets it to 0 and starts a
     * fresh scan. The scanner exists here because connect creates it before posting this.
     */
    private Runnable connectTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            disconnect();

            Log.d(TAG, "connectTimeoutRunnable---连接超时....,超时次数=" + timesConnectTimeout);
            if (isRescanForConnect) {
                timesConnectTimeout++;
                Log.d(TAG, "connectTimeoutRunnable---连接超时....,超时次数=" + timesConnectTimeout);
                if (timesConnectTimeout >= MAX_TIMES_CONNTIMEOUT) {
                    timesConnectTimeout = 0;
                    Log.d(TAG, "connectTimeoutRunnable---连接超时.,是否需要扫描=" + isRescanForConnect);
                    if (isRescanForConnect) {
                        Log.d(TAG, "connectTimeoutRunnable---连接超时,开始扫描");
                        bleDeviceScanner.reset();
                        bleDeviceScanner.startScan();
                    }
                }
            }
        }
    };

    private BleDeviceScanner.BleDeviceScannerCallback bleDeviceScannerCallback = new BleDeviceScanner.BleDeviceScannerCallback() {

        @Override
        public void bleDeviceScannerDidScaneDevice(BleDeviceScanner scanner,
                                                   BluetoothDevice foundDevice, double rssi) {
            // Addresses are compared ignoring case. A match stops the scan and reconnects with the
            // same rescan setting.
            String curBoundDeviceAddress = SharedPreferenceUtils.getInstance()
                    .getBlueToothAddress();
            if (curBoundDeviceAddress != null && curBoundDeviceAddress.equalsIgnoreCase(foundDevice.getAddress())) {
                scanner.reset();
                connect(curBoundDeviceAddress, isRescanForConnect);
            }
        }


    };

    // Implements callback methods for GATT events that the app cares about. For
    // example,
    // connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

        // 连接状态改变时的回调方法
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                                            int newState) {
            // Callbacks for any address other than the current target are ignored, as are all
            // callbacks before any connect.
            if (mBluetoothDeviceAddress == null) return;
            final BluetoothDevice device = gatt.getDevice();
            if (mBluetoothDeviceAddress != null && !mBluetoothDeviceAddress.equalsIgnoreCase(device.getAddress())) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The scanner is not null here, because connect created it before opening the
                // GATT.
                if (bleDeviceScanner.isScanning()) {
                    bleDeviceScanner.reset();
                }

                Log.d("cymetro_rd62", "连接状态改变 连接成功");


                // discoverServices() is asked once. When the stack refuses the request, the 10 s
                // discovery timeout below ends the attempt.
                if (!mBluetoothGatt.discoverServices()) {
                    Log.d("cymetro_rd62", "发现服务失败");
                }
                // Arming the discovery timeout on the static handler matches where reset and
                // onServicesDiscovered remove it.
                handler.removeCallbacks(discorveryServiceTimeoutRunnable);
                handler.postDelayed(discorveryServiceTimeoutRunnable, TIMEOUT_MS_DISCORVERY_SERVICE);
                Log.d("cymetro_rd62", "开始发现服务成功");

                Arrays.fill(savePreRecvBytes, (byte) 0);
                MyLog.print("蓝牙连接状态回调方法 连接成功");
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.d("cymetro_rd62", "连接状态改变 连接失败");
                // Cleanup matches reset but keeps mBluetoothGatt and autoConnAddress. The
                // reconnect loop therefore sees DISCONNECTED and calls connect again within about
                // 2 s.
                mConnectionState = STATE_DISCONNECTED;
                handler.sendEmptyMessage(BLUEDISCON);
                Arrays.fill(savePreRecvBytes, (byte) 0);

                isUpatingOTA = false;

                BleConnectManager.getInstance().closeConnect();
                BlueToothSendQueue.getInstance().clearQueue();


                App.battery_Info_Struct = null;

                MyLog.print("蓝牙连接状态回调方法 连接失败");
            }
        }

        // 发现服务的回调方法
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d("cymetro_rd62", "进入发现服务函数");
            MyLog.print("蓝牙连接状态回调方法 发现服务成功");
            // On failure only a log line is written. The pending discovery timeout then calls
            // reset.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handler.removeCallbacks(discorveryServiceTimeoutRunnable);
                if (mBluetoothDeviceAddress == null) return;
                final BluetoothDevice device = gatt.getDevice();
                if (mBluetoothDeviceAddress != null && !mBluetoothDeviceAddress.equalsIgnoreCase(device.getAddress())) {
                    return;
                }
                getWriteCharacteristic(BluetoothLeService.blueTeethChatServiceImpl
                        .getSupportedGattServices());
                // Sent after the characteristics are sorted and notifications requested, so
                // receivers can start writing.
                broadcastUpdate("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
            } else {
                Log.d("rd62", "发现服务失败：" + status);
            }
        }


        // 读取特征值的回调
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic, int status) {
            System.out.println("onCharacteristicRead");
            String uuid = characteristic.getUuid().toString().toUpperCase();
            // Only logs characteristics whose UUID SampleGattAttributes does not know. Nothing
            // else is done with the read value.
            if (SampleGattAttributes.lookup(uuid, null) == null) {
                System.out.println("收到了其他uuid特征发来的信息");
            }
        }

        // 描述符写入的回调
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor, int status) {
            Log.e("onDescriptorWrite 当前线程ID",
                    Thread.currentThread().getId() + "");
            System.out.println("onDescriptorWriteonDescriptorWrite = " + status
                    + ", descriptor =" + descriptor.getUuid().toString());
        }

        // 特征的notify的回调
        /**
         * blueteetch handler notification message callback
         *
         * @param gatt
         * @param characteristic
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {

            Log.e("onCharacteristicChanged 当前线程ID",
                    Thread.currentThread().getId() + "");
            final byte[] data = characteristic.getValue();

            Log.i("bleDataDebug", "收到: " + Arrays.toString(data));

            Log.d("cymetro_rd62", "是不是正在进行OTA = " + isUpatingOTA
                    + " 收到: " + Arrays.toString(data));

            // The OTA flag decides the route: OTA replies go to checkOta, while normal
            // notifications are buffered and then parsed.
            if (isUpatingOTA)
            {
                Log.d("cymetro_rd62_Ota", "ota升级 升级状态 isUpatingOTA"
                        + isUpatingOTA + " ota升级收到: " + Arrays.toString(data));
                Log.d("蓝牙收到回复", "回复啦:" + Arrays.toString(data));
                BlueTeethChatUtils.getInstance().checkOta(data);

            } else {
                if (data != null && data.length > 0) {
                    // The copy is capped at 20 bytes. A 32-byte notification keeps bytes 0 to 19;
                    // an 8-byte one overwrites bytes 0 to 7 and leaves 8 to 19 from earlier data.
                    System.arraycopy(data, 0, savePreRecvBytes, 0,
                            Math.min(data.length, savePreRecvBytes.length));
                    // The parser gets the whole notification, not the capped copy.
                    BlueTeethChatUtils.getInstance().receiveDataFromDeviceWithData(data);
                }
            }

            System.out.println("--------onCharacteristicChanged-----");
        }

        // 读远程设备的Rssi的回调
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            System.out.println("rssi = " + rssi);
        }

        // 写特征的回调
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic, int status) {
            // Only a successful write advances the send queue. After a failed status, the queue
            // waits.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.d("cymetro_rd62_Ota", "数据发送成功回调");
                Log.d("cymetro_rd62", "BlueTeethChatServiceImpl onCharacteristicWrite!");
                TestSendBytesQueue.getInstance().next();
            } else {
                Log.d("回复的状态", "回复:" + status);
            }
        }
    };


    private void getWriteCharacteristic(List<BluetoothGattService> gattServices) {
        // The link counts as connected here, before any characteristic is checked, even when the
        // service list is null.
        mHandler.removeCallbacks(connectTimeoutRunnable);
        timesConnectTimeout = 0;
        mConnectionState = STATE_CONNECTED;
        // The message is handled later on the handler's looper, after this method has set the
        // state.
        handler.sendEmptyMessage(BLUECONSUCCES);
        BlueToothSendQueue.getInstance().init();

        Log.d("cymetro_rd62", "准备获取服务读写特征");
        // Cleared so repeated discoveries do not pile up channels from earlier connections.
        writeCharas.clear();
        if (gattServices == null) {
            System.out.println("搜索到的GattServices为空");
            return;
        }
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {

            String uuid = gattService.getUuid().toString().toUpperCase();

            // Only the service matching UUIDUtils.PedoServiceUUID() is used. Characteristics of
            // other services are skipped.
            if (!uuid.equals(UUIDUtils.PedoServiceUUID().toString().toUpperCase()))
                continue;

            List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                    .getCharacteristics();

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {

                // 仅有notify属性的为读通道，其余为写通道
                if (gattCharacteristic.getProperties() == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                    System.out.println("enable notification UUID:"
                            + gattCharacteristic.getUuid());

                    System.out.println("enable notification UUID:"
                            + gattCharacteristic.getUuid());
                    // The test is for equality, so only a characteristic whose sole property is
                    // notify gets subscribed. One that also has read or write goes into writeCharas.
                    BluetoothLeService.blueTeethChatServiceImpl
                            .setCharacteristicNotification(gattCharacteristic,
                                    true);
                    System.out.println("读得通道:" + gattCharacteristic.getUuid());

                } else {
                    BluetoothLeService.blueTeethChatServiceImpl
                            .setWriteCharacteristic(gattCharacteristic);
                    System.out.println("写得通道:" + gattCharacteristic.getUuid());
                }

            }
        }

        Log.d("cymetro_rd62", "获取服务读写特征完毕 准备进行配对操作");

        // Runs after every characteristic of the matching service is sorted, with notifications
        // already requested.
        BleConnectManager.getInstance().excuseAfterGetCharacter();

    }


    /**
     * Created when the class loads, so it uses that thread's Looper. It turns the two message
     * codes into app-wide broadcasts.
     */
    static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case BLUECONSUCCES:
                    Intent intents = new Intent(
                            "ACTION_INTENT_BLUECONNSUCCESS");
                    App.getInstance().sendBroadcast(
                            intents);
                    break;

                case BLUEDISCON:
                    Intent intent = new Intent(
                            "ACTION_INTENT_BLUECONNFAILES");
                    App.getInstance().sendBroadcast(
                            intent);

                    break;

                default:
                    break;
            }
        }

    };


    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        // Sent with the static context, so receivers must listen for the exact action string
        // passed in.
        context.sendBroadcast(intent);
    }


    public BlueTeethChatServiceImpl(Context appContext) {
        // The field is static, so each new instance replaces the context that every instance uses.
        context = appContext;
    }

}
