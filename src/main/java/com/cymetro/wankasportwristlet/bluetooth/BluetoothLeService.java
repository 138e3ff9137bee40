/*
 * An Android started service that keeps the wristlet link up and reacts to system broadcasts. A
 * start intent with Constants.start_Ble_Action initialises the BleDeviceProxy singleton. If
 * SharedPreferenceUtils holds a saved address and the proxy is not connected, it then connects to
 * that address. While the service runs, its receiver sends a time sync when the clock changes,
 * rebroadcasts date changes and adapter-off events app-wide, and clears App.needShowSettingToast
 * on setting results. The running instance is published through a static field from onCreate to
 * onDestroy, and it caches alarm, setting, display and free-notice structs for other code.
 */
package com.cymetro.wankasportwristlet.bluetooth;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.Constants;
import com.cymetro.wankasportwristlet.entity.Dev_disp_info_struct;
import com.cymetro.wankasportwristlet.entity.Free_notice_struct;
import com.cymetro.wankasportwristlet.entity.Send_Alarm_Info_Struct;
import com.cymetro.wankasportwristlet.entity.Send_Dev_Setting_Struct;
import com.cymetro.wankasportwristlet.entity.Send_Time_Sync_Struct;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

import java.util.List;

@SuppressLint("NewApi")
public class BluetoothLeService extends Service {
    private final static String TAG = BluetoothLeService.class
            .getSimpleName();

    static BluetoothLeService mBluetoothLeService;

    public static BlueTeethChatServiceImpl blueTeethChatServiceImpl;

    /**
     * Returns null before onCreate has run and after onDestroy, so callers must check the result.
     */
    public static synchronized BluetoothLeService getInstance() {
        return mBluetoothLeService;
    }

    public static void startService(Context context) {
        Log.d("cymetro_rd62", "打开蓝牙服务 startService方法");
        Intent intent = new Intent();
        intent.setClass(context, BluetoothLeService.class);
        intent.setAction(Constants.start_Ble_Action);
        context.startService(intent);
    }

    /**
     * Context.stopService destroys the service without passing this intent to onStartCommand, so
     * handleCommand never sees the stop action; onDestroy calls stopPolling instead.
     */
    public static void stopService(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BluetoothLeService.class);
        intent.setAction(Constants.stop_Ble_Action);
        context.stopService(intent);
    }

    /**
     * Dispatches on the intent's action. A null intent, which a sticky restart can deliver, and
     * any other action do nothing.
     */
    private void handleCommand(Intent intent) {
        Log.d("cymetro_rd62", "打开蓝牙服务 handleCommand方法");
        if (intent != null) {
            String action = intent.getAction();
            if (Constants.start_Ble_Action.equals(action)) {
                startPolling();
            } else if (Constants.stop_Ble_Action.equals(action)) {
                stopPolling();
            }
        }
    }

    /**
     * Returning null means clients cannot bind; the service is driven only through startService.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the receiver below is registered, so getInstance is already non-null for
        // anything a broadcast triggers.
        mBluetoothLeService = this;

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction("ACTION_SETTING_SUCCESS");
        filter.addAction("ACTION_SETTING_FAILED");
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the filter mixes adapter, system clock and
        // app-defined actions.
        this.registerReceiver(mReceiver, filter);

        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) this.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs here because the stop intent from stopService never reaches handleCommand.
        stopPolling();
        unregisterReceiver(mReceiver);
        // Clears the static reference so getInstance no longer returns a destroyed service.
        mBluetoothLeService = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleCommand(intent);
        // The default Service implementation calls onStart, which is overridden below as empty,
        // and it returns the restart mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Left empty so the super call in onStartCommand does no further work.
     */
    @Override
    public void onStart(Intent intent, int startId) {
    }

    /**
     * Each start action re-runs init on the proxy singleton. The connect call is skipped when no
     * address is saved or a connection is already up.
     */
    private void startPolling() {
        Log.d(TAG, "Starting Polling");
        BleDeviceProxy.getInstance().init(App.getInstance());
        String blueAddress = SharedPreferenceUtils.getInstance().getBlueToothAddress();
        if (blueAddress != null && blueAddress.length() > 0&&!BleDeviceProxy.getInstance().isConnectOk()) {
            BleDeviceProxy.getInstance().connect(blueAddress);
        }
    }

    /**
     * Only logs; nothing is released here.
     */
    private void stopPolling() {
        Log.d(TAG, "Stop Polling");
    }

    BluetoothManager mBluetoothManager;

    BluetoothAdapter mBluetoothAdapter;


    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            mBluetoothAdapter.getBondedDevices();
            if ("ACTION_SETTING_SUCCESS".equals(action)) {
                if (App.needShowSettingToast) {
                    App.needShowSettingToast = false;

                }
            } else if ("ACTION_SETTING_FAILED".equals(action)) {
                if (App.needShowSettingToast)
                    App.needShowSettingToast = false;
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Only the adapter being off sends the app-wide failure broadcast; turning the
                // adapter on sends nothing.
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent it = new Intent("ACTION_INTENT_BLUECONNFAILES");
                    App.getInstance().sendBroadcast(it);
                }
            } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {// 监听系统时间改变给手环发送同步时间
                BleManager.getInstance().getSendHelper().sendTimeSync(new Send_Time_Sync_Struct());
            } else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
                // Rebroadcasts the date change through App's context under an app-level action
                // string.
                Intent it = new Intent("ACTION_DATE_CHANGED");
                App.getInstance().sendBroadcast(it);
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {

            }
        }
    };

    /**
     * These fields live only in this instance. Each getter returns null until its setter has run,
     * the setter stores the caller's own list reference, and all values are lost when the service
     * is destroyed.
     */
    private List<Send_Alarm_Info_Struct> alarmList;
    private Send_Dev_Setting_Struct deviceSets;
    /**
     * 设备端显示信息
     */
    private Dev_disp_info_struct dev_Disp_Info_Struct;

    /**
     * 用户自主提醒
     */
    private Free_notice_struct free_notice_struct;

    public Dev_disp_info_struct getDev_Disp_Info_Struct() {
        return dev_Disp_Info_Struct;
    }

    public void setDev_Disp_Info_Struct(Dev_disp_info_struct dev_Disp_Info_Struct) {
        Log.d("cymetro_rd62", "第一次配置 设置显示信息");
        this.dev_Disp_Info_Struct = dev_Disp_Info_Struct;
    }

    public Send_Dev_Setting_Struct getDeviceSets() {
        return deviceSets;
    }

    public void setDeviceSets(Send_Dev_Setting_Struct deviceSets) {
        this.deviceSets = deviceSets;
    }

    public List<Send_Alarm_Info_Struct> getAlarmList() {
        return alarmList;
    }

    public void setAlarmList(List<Send_Alarm_Info_Struct> alarmList) {
        this.alarmList = alarmList;
    }

    public Free_notice_struct getFree_notice_struct() {
        return free_notice_struct;
    }

    public void setFree_notice_struct(Free_notice_struct free_notice_struct) {
        this.free_notice_struct = free_notice_struct;
    }
}
