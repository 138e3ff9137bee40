/*
 * Handles the app's side of pairing and post-connection sync with the wristband, as a singleton
 * bound to the App context. Its constructor registers a receiver for pairing and connection
 * broadcasts that forwards them to mHandler. After a connection, excuseAfterGetCharacter waits
 * five seconds, sends a pairing request and may arm a ten-second watchdog that disconnects unless
 * the pair-success message clears sendDataFail first. Success runs setInitInfo, which syncs time,
 * user info, battery and device info on myHandler and starts a repeating battery poll that
 * closeConnect cancels.
 */
package com.cymetro.wankasportwristlet.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.common.MyBroadcastReceiver;
import com.cymetro.wankasportwristlet.entity.Send_Bt_NeedPair_T;
import com.cymetro.wankasportwristlet.entity.Send_Time_Sync_Struct;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 连接器  无论系统连接还是自连接 最后到的这里
 */
@SuppressLint("NewApi") public class BleConnectManager {
    /**
     * Receiver built around mHandler; stopMyself unregisters it.
     */
    MyBroadcastReceiver myBroadcastReceiver;
    private Context context;
    private static BleConnectManager instance;
    public BluetoothAdapter mBluetoothAdapter;// 蓝牙
    /**
     * 连接类型 可以为系统连接 , 内部连接, 无须连接
     */
    private int connecttype = SELF_PAIR;
    private final static int SYSTEM_PAIR = 1;
    private final static int SELF_PAIR = 2;
    private final static int NONE_PAIR = 0;
    /**
     * // 发送给硬件的密码
     */
    public static int rNum;
    /**
     * Source for the six-digit pairing code drawn in sendBlePairNeedInfo.
     */
    Random random = new SecureRandom();
    boolean isNeedResendUserInfo = true;//标志位，是否需要重新发送个人信息
    /**
     * Only the pair-success message clears this; the watchdog armed by addSendDataSuccessTimeOut
     * disconnects if it is still true after ten seconds.
     */
    boolean sendDataFail = true;
    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * instance. Broadcasts forwarded by the receiver arrive here.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Compares the message code with the hash code of the failure action name and only
            // logs.
            if (msg.what == "ACTION_INTENT_BLUECONNFAILES".hashCode()) {
                Log.d("cymetro_rd62", "连接器 收到连接失败的 广播");
            }

            switch (msg.what) {
                case 65573:// 给硬件发送身份证通过的标志
                    // Schedules a device sync 25 seconds later. With no break, execution continues
                    // into the next case and also logs.
                    runnable = new SyncDevInfoRunnable();
                    // 同步信息，统一的延迟
                    myHandler.postDelayed(runnable, 25000); // 25秒之后开始同步
                case 65574:
                    Log.d("cymetro_rd62", "设备侧发送start标志");
                    break;
                case 65575:// 配对成功之后的操作
                    String oldAddress = SharedPreferenceUtils.getInstance().getBlueToothAddress();
                    // Acts only when a device address was stored before. Clearing sendDataFail
                    // stops the pending watchdog from disconnecting, and the success broadcast and
                    // full sync follow.
                    if (!"".equals(oldAddress)) {
                        sendDataFail = false;
                        Intent conensuccessIntent = new Intent("ACTION_INTENT_BLUECONNSUCCESS");
                        App.getInstance().sendBroadcast(conensuccessIntent);
                        setInitInfo();
                    }
                default:
                    break;
            }
        }
    };

    private BleConnectManager(Context context) {
        Log.d("rd65", "BleConnectManager");
        this.context = context;
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        //蓝牙连接广播等
        IntentFilter intentFilter = new IntentFilter("ACTION_BLUEPAIRCONNECTSUCCESS");
        intentFilter.addAction("ACTION_BLUE_NEEDPAIRCONNECTSUCCESS");
        intentFilter.addAction("ACTION_INTENT_GET_DEVPAIROK");
        intentFilter.addAction("ACTION_INTENT_BLUECONNFAILES");
        myBroadcastReceiver = new MyBroadcastReceiver(mHandler);
        context.registerReceiver(myBroadcastReceiver, intentFilter);

    }

    boolean needReconnect;

    public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
    }

    /**
     * 设置是否需要重新发送个人信息
     */
    public void setIsNeedResendUserInfo(boolean isNeedResendUserInfo) {
        this.isNeedResendUserInfo = isNeedResendUserInfo;
    }

    /**
     * 获取数据 是否需要重新发送
     */
    public boolean getIsNeedResendUserInfo() {
        return isNeedResendUserInfo;
    }

    /**
     * Clears the resend flag and restores it two seconds later. The Handler is created on the
     * calling thread, which therefore needs a looper.
     */
    private void addNoUseDataSysnTimeOut() { //改变标志位，停一段时间 才能开始 同步数据
        setIsNeedResendUserInfo(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setIsNeedResendUserInfo(true); //到点后
            }
        }, 2000);
    }

    private void addSendDataSuccessTimeOut() { //十秒后   需要判定 才触发
        // Set before arming so that only a success arriving within the ten seconds prevents the
        // disconnect.
        sendDataFail = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() { //此时发现判定需要 断开 才触发断开
                if (sendDataFail) {
                    BleDeviceProxy.getInstance().disconnect();
                }
            }
        }, 10000);
    }

    /**
     * 获取连接器
     */
    public static synchronized BleConnectManager getInstance() {
        // Synchronized, so concurrent first calls build a single instance. After stopMyself nulls
        // the field, the next call builds a new one that registers its receiver again.
        if (null == instance) {
            Log.d("cymetro_rd62", "第一次配置 连接器构建单例");
            instance = new BleConnectManager(App.getInstance());
            Log.d("cymetro_rd62", "第一次配置 连接器构建单例1");
        }
        return instance;
    }

    /**
     * 作用：使其取消监听广播， 并且将自己静态对象置空
     */
    public void stopMyself() {
        try {
            // Unregistering a receiver that is not registered throws, so a repeated call is caught
            // and logged instead of failing.
            context.unregisterReceiver(myBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        instance = null;
    }

    /**
     * 作用：开始与设备同步信息
     */
    public void setInitInfo() {
        // Posts the sync at once, unlike the 25-second delay used for the other sync trigger.
        runnable = new SyncDevInfoRunnable();
        myHandler.post(runnable);
    }

    Runnable getBatteryInfoRunnable = new Runnable() {
        // Runs every 6 seconds. times counts from 0, so the 61st run, about six minutes after the
        // first, requests battery info and resets the count.
        public void run() { //每6秒计数一次，满60次（约6分钟）获取一次电量信息
            if(times>=60){
                times=0;
                BlueToothSendUtils.getBatteryInfo();
            }
            times++;
            myHandler.postDelayed(this, 6L * 1000);
        }
    };
    private int times=0;
    Handler myHandler = new Handler();
    private SyncDevInfoRunnable runnable;

    class SyncDevInfoRunnable implements Runnable {
        public void run() {
            synInfoWithDev(); //去与设备同步信息
            // The repeating poll begins 50 seconds after the immediate battery reading taken by
            // synInfoWithDev.
            myHandler.postDelayed(getBatteryInfoRunnable, 50000); //50秒后开始定时获取电量
        }
    }

    /**
     * 作用：蓝牙连接之后做的一些操作
     */
    public void excuseAfterGetCharacter() {
        // connecttype is private and never reassigned in this class, so the SELF_PAIR branch is
        // always the one taken.
        switch (connecttype)

        {
            case SELF_PAIR:
                myHandler.postDelayed(new Runnable() {
                                          public void run() {
                                              // A non-empty stored address means a known device:
                                              // send the no-code request (type 0) and arm the
                                              // disconnect watchdog. Otherwise request a code the
                                              // user must enter (type 1), with no watchdog.
                                              String address = SharedPreferenceUtils.getInstance().getBlueToothAddress();
                                              Log.e("cymetro_rd62", "SELF_PAIR  address=" + address);
                                              if (!"".equals(address)) {
                                                  Log.e("cymetro_rd62", "连接器  自动连接 发送同步数据连接");
                                                  sendBlePairNeedInfo((byte) 0);
                                                  addSendDataSuccessTimeOut();
                                              } else {
                                                  Log.e("cymetro_rd62", "连接器  手动连接发送数据");
                                                  sendBlePairNeedInfo((byte) 1);
                                              }
                                          }
                                      }
                        , 5000);
            case NONE_PAIR:
                break;

            default:
                break;
        }

    }

    /**
     * 作用：关闭连接
     */
    public void closeConnect() {
        Log.d("cymetro_rd62", "connectmanager close");
        // Cancels any pending sync and the repeating battery poll on myHandler. The watchdog
        // posted on mHandler is not affected.
        myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 作用：发送配对通知，当前软件随机产生了一个密码交给硬件，让用户输入
     *
     * @param needtype 发送的类型 配对/不用配对
     */
    public void sendBlePairNeedInfo(byte needtype) {
        // Draws again until the value is at least 100000, so rNum ends up between 100000 and
        // 999999.
        while ((rNum = random.nextInt(1000000)) < 100000) {

        }
        int checknum = 6;
        // Type 0 sends a code of zero and a check count of zero instead of the drawn value.
        if (needtype == 0) {
            rNum = 0;
            checknum = 0;
        }
        byte[] sixByteRand = setRandomByte6(rNum);
        Log.d("rd65", "密码已生成");
        byte sb = 1;
        Send_Bt_NeedPair_T bt_needpair_t = new Send_Bt_NeedPair_T(needtype, (byte) checknum, sixByteRand, sb);
        BlueToothSendUtils.sendNeedPairInfo(bt_needpair_t);
    }

    private byte[] setRandomByte6(int r) {
        // Splits the value into six decimal digits, most significant first, and adds 48 to each to
        // get its ASCII character. 123456 becomes '1','2','3','4','5','6', and 0 becomes six '0'
        // characters.
        return new byte[]{(byte) (r / 100000 + 48), (byte) (r % 100000 / 10000 + 48), (byte) (r % 10000 / 1000 + 48),
                (byte) (r % 1000 / 100 + 48), (byte) (r % 100 / 10 + 48), (byte) (r % 10 + 48)};
    }

    /**
     * 作用：同步各种信息
     */
    public void synInfoWithDev() {
        Log.d("cymetro_rd62", "同步时间信息");
        // Time is always sent; user info is sent only when the app holds a profile.
        BlueToothSendUtils.sendTimeSync(new Send_Time_Sync_Struct());
        if (App.getInstance().getUserInfo() != null) {
            BlueToothSendUtils.sendUserInfo();
            Log.d("cymetro_rd62", "同步用户信息");
        }//同步个人信息
        Log.d("cymetro_rd62", "同步电池信息");
        BlueToothSendUtils.getBatteryInfo(); //立即获取电池电量信息
        Log.d("cymetro_rd62", "获取设备信息");
        BlueToothSendUtils.getDevInfo(); //获取硬件信息， 在同步信息的时候使用
    }

}
