/*
 * Runs a framed byte protocol with a Bluetooth wristband. Outgoing command packets go out through
 * TestSendBytesQueue, and incoming notifications are reassembled in a shared 260-byte buffer and
 * dispatched by the data type in their 16-byte header. Type 0x13 packets carry start and end
 * commands and type 0x14 packets carry acks; together they step each transfer forward, queueing
 * the payload kept in sendBytes and advancing BlueToothSendQueue when a transfer ends. Types 0x0D,
 * 0x0E, 0x0F and 0x10 carry device info, battery, sport and sleep records, which are parsed,
 * stored and announced by broadcast. Firmware images are streamed separately, in 256-byte frames
 * cut into 20-byte writes and paced by checkOta.
 */
package com.cymetro.wankasportwristlet.bluetooth;

import android.content.Intent;
import android.util.Log;

import com.cymetro.common.util.TimeRender;
import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.common.UploadService;
import com.cymetro.wankasportwristlet.entity.Battery_Info_Struct;
import com.cymetro.wankasportwristlet.entity.Data_Block_Head_T;
import com.cymetro.wankasportwristlet.entity.DecodeUtils;
import com.cymetro.wankasportwristlet.entity.Dev_Info_Struct;
import com.cymetro.wankasportwristlet.entity.Sleep_Info_Struct;
import com.cymetro.wankasportwristlet.entity.Sport_Info_Struct;
import com.cymetro.wankasportwristlet.sql.table.DaySummaryManager;
import com.cymetro.wankasportwristlet.sql.table.SleepDBManager;
import com.cymetro.wankasportwristlet.sql.table.SportDBManager;
import com.cymetro.wankasportwristlet.util.AmountAndTimeAccumulator;
import com.cymetro.wankasportwristlet.util.TimeUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class BlueTeethChatUtils {

    /**
     * Lazily created singleton; the constructor is private, so getInstance is the only way to
     * obtain one.
     */
    private static BlueTeethChatUtils blueTeethChatUtils;
    /**
     * Reassembly buffer shared by all packets. The first 16 bytes hold the header and the body
     * starts at offset 16. receiveDataFromDeviceWithData rejects any chunk that would run past its
     * length.
     */
    private static byte[] mPackeData = new byte[260];
    /**
     * Total packet length declared by the header, set each time unpackWithReceiveData runs. A
     * value of 0 means no packet is pending.
     */
    private static int willRecvPacketLen = 0;
    /**
     * Bytes copied into mPackeData so far. A value of 0 makes the next chunk start a new packet at
     * offset 0.
     */
    private static int recvedLen = 0;

    private final static String TAG = BlueTeethChatUtils.class.getSimpleName();
    /**
     * FrameP counts frames already sent of the current firmware image, FrameCnt is the image
     * length divided by 256 and rounded up, and DataP is the byte offset in sendBytes where the
     * next frame starts.
     */
    int FrameP = 0;
    int FrameCnt = 0;
    int DataP = 0;
    /**
     * Staging buffer for one firmware frame: a 5-byte frame header plus at most 256 payload bytes
     * is 261 bytes, and padding to a multiple of 20 gives 280, which is exactly this size.
     */
    private byte[] SendOutByte = new byte[280];
    private int PackageHeadLen = 5;
    /**
     * Tag bytes for the two images of an update: the first image is sent with 0xFE, then checkOta
     * switches to 0xFD for the image held in sendBytes2.
     */
    byte OtaTagByte_bass = (byte) 0xFE;
    byte OtaTagByte_pic = (byte) 0xFD;
    byte curOtaByte;
    /**
     * Payload of the latest command, or the firmware image currently being streamed. The send*
     * helpers queue it once the device acks the start of the matching data type.
     */
    private byte[] sendBytes;
    private boolean isCurrentInterfaceIsOTAUpgrade;
    /**
     * Direction byte read from the most recent 0x13 or 0x14 packet. It is echoed back in every ack
     * this class builds.
     */
    private byte transferDir;
    /**
     * Alarm paging state: excuteCount is the number of 10-byte alarms to send, and sendCount is
     * how many have been queued so far.
     */
    private int excuteCount = 0;
    private int sendCount = 0;
    private Timer receiveSportORSleepDataTimer;
    private TimerTask receiveSportORSleepDataTimerTask;
    /**
     * Delay in milliseconds, 10 seconds, before a stalled sport or sleep transfer is abandoned by
     * the timer task.
     */
    private int OutTime = 10000;

    /**
     * The counters are static, so building the singleton also resets any reassembly state left in
     * them.
     */
    private BlueTeethChatUtils() {
        willRecvPacketLen = 0;
        recvedLen = 0;

    }

    public void setIsCurrentInterfaceIsOTAUpgrade(
            boolean isCurrentInterfaceIsOTAUpgrade) {
        this.isCurrentInterfaceIsOTAUpgrade = isCurrentInterfaceIsOTAUpgrade;
    }

    /**
     * Synchronized so that two threads calling this at the same time cannot each build an
     * instance.
     */
    public synchronized static BlueTeethChatUtils getInstance() {
        if (blueTeethChatUtils == null) {
            blueTeethChatUtils = new BlueTeethChatUtils();
        }
        return blueTeethChatUtils;
    }

    /**
     * Routes an entity by its direction and by whether it carries command bytes. sendBytes is
     * stored before the command is queued because the device's later ack for that type triggers
     * sending it. While the proxy reports a firmware update in progress, ordinary commands are
     * silently dropped. An app-to-device entity with null command bytes is treated as a firmware
     * update.
     */
    public void excute(BleEntity bleEntity) {
        System.out.println("我执行了");
        Log.d("ming","执行命令isUpatingOTA = " + BleDeviceProxy.getInstance().isUpatingOTA());
        if (!bleEntity.isDevSendToApp()) {
            if (bleEntity.getCmdBytes() != null) {
                if (!BleDeviceProxy.getInstance().isUpatingOTA()) {
                    sendBytes = bleEntity.getSendBytes();
                    TestSendBytesQueue.getInstance().put(bleEntity.getCmdBytes());
                }
            } else {
                // A firmware update always starts with the 0xFE image in sendBytes and keeps the
                // second image in sendBytes2 for checkOta to swap in.
                curOtaByte = OtaTagByte_bass;
                sendBytes = bleEntity.getSendBytes();
                sendBytes2 = bleEntity.getSendBytes2();
                Log.e("ming", "调用OTA升级了");
                // Passing true makes the write sleep 5 seconds on the calling thread between the
                // start header and the first frame.
                writeOTADataInCharUUIDToTag(curOtaByte, true);
            }
        } else {
            if (!BleDeviceProxy.getInstance().isUpatingOTA()) {
                sendBytes = bleEntity.getSendBytes();
                System.out.println("我执行了");
                TestSendBytesQueue.getInstance().put(bleEntity.getCmdBytes());
            }
        }
    }

    /**
     * Used for alarms. With count 3, the start ack sends alarm 0 and sets sendCount to 1; acks for
     * type 0x04 then send alarms 1 and 2; the fourth ack finds 3 >= 3 and ends the transfer.
     */
    public void excute(BleEntity bleEntity, int count) {
        if (!BleDeviceProxy.getInstance().isUpatingOTA()) {
            excuteCount = count;
            sendCount = 0;
            sendBytes = bleEntity.getSendBytes();
            System.out.println("我执行了");
            TestSendBytesQueue.getInstance().put(bleEntity.getCmdBytes());
        }
    }

    /**
     * Cancels any earlier task first, so only the most recent sport or sleep packet is being
     * watched. The one-shot task then fires after OutTime.
     */
    private void addReceiveSportORSleepDataTime() {
        clearReceiveSportORSleepDataTime();
        receiveSportORSleepDataTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread. It drops the partial packet and sets the queue's
                // data type back to 0x78, the only value that a device start command (type 0x13)
                // is accepted under.
                BlueTeethChatUtils.getInstance().clearRecvedData();
                TestSendBytesQueue.getInstance().setDataType((byte) 0x78);
            }
        };
        // The Timer is reused and only the task is rebuilt, because a cancelled TimerTask cannot
        // be scheduled again.
        if (receiveSportORSleepDataTimer == null) {
            receiveSportORSleepDataTimer = new Timer();
        }
        receiveSportORSleepDataTimer.schedule(receiveSportORSleepDataTimerTask,
                OutTime);
    }

    /**
     * Cancels only the pending task; the Timer thread stays alive for the next schedule call.
     */
    public void clearReceiveSportORSleepDataTime() {
        if (receiveSportORSleepDataTimerTask != null) {
            try {
                this.receiveSportORSleepDataTimerTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Appends one notification chunk to mPackeData. The first chunk is parsed right away so its
     * header sets willRecvPacketLen, and later chunks are appended until that length is reached.
     * For example, with a declared length of 60 and chunks of 20, the handler runs after the third
     * chunk, when recvedLen reaches 60. Any chunk arriving while recvedLen is non-zero but not
     * below willRecvPacketLen is ignored.
     */
    public void receiveDataFromDeviceWithData(byte[] recvData) {
        // A null chunk, or one that would push the total past 260 bytes, discards the whole
        // partial packet rather than truncating it.
        if (recvData == null || recvedLen + recvData.length > mPackeData.length) {
            Log.i("bleDataDebug", "接收到的数据长度超出缓冲区, recvedLen: " + recvedLen);
            clearRecvedData();
            return;
        }
        if (0 == recvedLen) {
            // Each new packet cancels the queue's own receive timeout. Sport and sleep packets,
            // which can span several chunks, get the 10-second timer instead.
            TestSendBytesQueue.getInstance().clearReceiveDataTime();
            if ((TestSendBytesQueue.getInstance().getDataType() == 0x0F)
                    || (TestSendBytesQueue.getInstance().getDataType() == 0x10)) {
                addReceiveSportORSleepDataTime();
                Log.d("rd65", "运动信息");

            }
            System.arraycopy(recvData, 0, mPackeData, 0, recvData.length);
            recvedLen += recvData.length;
            // Parsing the first chunk immediately lets packets that fit in one chunk, such as 0x13
            // and 0x14, be handled with no further input.
            unpackWithReceiveData(mPackeData);
        } else if (willRecvPacketLen > recvedLen) {
            System.arraycopy(recvData, 0, mPackeData, recvedLen, recvData.length);
            recvedLen += recvData.length;
            // The packet is complete, so it is parsed a second time, now with every byte present,
            // and the counters are then reset for the next packet.
            if (recvedLen >= willRecvPacketLen) {
                if ((TestSendBytesQueue.getInstance().getDataType() == 0x0F)
                        || (TestSendBytesQueue.getInstance().getDataType() == 0x10)) {
                    clearReceiveSportORSleepDataTime();
                }
                unpackWithReceiveData(mPackeData);
                clearRecvedData();
            }
        }
    }

    /**
     * Reads the 16-byte header, checks the 4-byte marker and dispatches on the data type. The data
     * handlers (0x0D to 0x10) act only once recvedLen reaches the declared length, so the early
     * call made on a partial first chunk only records that length.
     */
    private void unpackWithReceiveData(byte[] data) {
        byte[] packetHeader = new byte[16];
        System.arraycopy(data, 0, packetHeader, 0, 16);
        Data_Block_Head_T blockHeadT = Data_Block_Head_T.getEntity(packetHeader);
        // Recomputed on every call from the same header bytes, so the second call made on
        // completion sees the same value.
        willRecvPacketLen = blockHeadT.getRecvingDataLen();

        byte[] headerFlag = blockHeadT.getPreviousHead();

        // a valid packet starts with the 1A 2B 3C 4D marker
        if (headerFlag[0] == (byte) 0x1a && headerFlag[1] == (byte) 0x2b && headerFlag[2] == (byte) 0x3c && headerFlag[3] == (byte) 0x4d) {

            Log.i("bleDataDebug", "blockHeadT: " + blockHeadT + " this.willRecvPacketLen " + willRecvPacketLen);
            // A data type from 0x0C to 0x11 that differs from the type the queue is working on
            // ends the queue's current transfer and drops this packet.
            if (blockHeadT.getDataType() > 0x0B && blockHeadT.getDataType() < 0x12
                    && blockHeadT.getDataType() != TestSendBytesQueue.getInstance().getDataType()) {
                sendAppDataToDevFinish(TestSendBytesQueue.getInstance().getDataType());
                clearRecvedData();
            } else {
                switch (blockHeadT.getDataType()) {
                    case 0x0F: {
                        // clearRecvedData resets only the counters, so the handler below still
                        // reads the complete bytes of mPackeData.
                        if (recvedLen >= this.willRecvPacketLen) {
                            clearRecvedData();
                            handleBlePacketWithBlock(blockHeadT, this.mPackeData);
                            // The ack type 0x01 for data type 0x0F is queued after the records are
                            // stored, and the sleep case below does the same for 0x10.
                            sendAckPacket((byte) 0x01, transferDir, (byte) 0x0F, (byte) 0x0F);
                            Intent intent = new Intent("ACTION_SPORT_DATA_CHANGED");
                            App.getInstance().sendBroadcast(intent);
                        }
                        break;
                    }
                    case 0x10: {
                        System.out.println("1111已接受长度:" + recvedLen + "  总长度:" + willRecvPacketLen);
                        if (recvedLen >= this.willRecvPacketLen) {
                            clearRecvedData();
                            handleBlePacketWithBlock(blockHeadT, this.mPackeData);
                            sendAckPacket((byte) 0x01, transferDir, (byte) 0x10, (byte) 0x10);
                            Intent i = new Intent("ACTION_SPORT_DATA_CHANGED");
                            App.getInstance().sendBroadcast(i);
                        }
                        break;
                    }

                    // Device info is acked first, then the devInfoByteLen bytes that follow the
                    // header are parsed.
                    case 0x0D:
                        if (recvedLen >= this.willRecvPacketLen ) {
                            Log.d("rd65", "设备信息");
                            sendAckPacket((byte) 0x01, transferDir, (byte) 0x0D, (byte) 0x0D);
                            byte[] devInfo = new byte[Dev_Info_Struct.devInfoByteLen];
                            System.arraycopy(mPackeData, 16, devInfo, 0, Dev_Info_Struct.devInfoByteLen);
                            Dev_Info_Struct dev_Info_Struct = Dev_Info_Struct.parseDevInfo(devInfo);
                            // Dev_Info_Struct equality decides whether an entry already exists. An
                            // equal old entry is removed and the new parsed object added, so the
                            // stored data is the latest received.
                            if (!App.getInstance().getUpgradeInfoEntity().getDevEntities().contains(dev_Info_Struct)) {
                                App.getInstance().getUpgradeInfoEntity().addDevEntity(dev_Info_Struct);
                            } else {
                                App.getInstance().getUpgradeInfoEntity().getDevEntities().remove(dev_Info_Struct);
                                App.getInstance().getUpgradeInfoEntity().getDevEntities().add(dev_Info_Struct);
                            }
                            Intent i = new Intent("ACTION_OBTAIN_DEVINFO_SUCCESS");
                            App.getInstance().sendBroadcast(i);
                            clearRecvedData();
                        }
                        break;

                    case 0x0E: {
                        if (recvedLen >= this.willRecvPacketLen ) {
                            Log.d("cymetro_rd62_battfollow", "接收到电池数据时间：" + new Date().toString());
                            sendAckPacket((byte) 0x01, transferDir, (byte) 0x0E, (byte) 0x0E);
                            byte[] batteryBytes = new byte[4];
                            String result = "";
                            // Dumps all 260 buffer bytes, not just the received ones.
                            // Integer.toHexString widens a negative byte, so a byte of -1 prints
                            // as ffffffff.
                            for (int i = 0; i < mPackeData.length; i++) {
                                result += Integer.toHexString(Byte.parseByte(mPackeData[i] + "")) + ",";
                            }
                            Log.d("cymetro_rd62", "将要接收的长度" + this.willRecvPacketLen + "接收的长度" + recvedLen + " 电池电量原始信息" + result);
                            // When header byte 6 is above 4, the packet is dropped without being
                            // stored or broadcast.
                            if (mPackeData[6] > 4) {
                                clearRecvedData();
                            } else {
                                System.arraycopy(mPackeData, 16, batteryBytes, 0, 4);
                                // The 4 bytes after the header become the app-wide battery state,
                                // stamped with the current HH:MM time when that string is
                                // non-empty.
                                App.battery_Info_Struct = Battery_Info_Struct.parseBatteryInfo(batteryBytes);
                                String time = TimeRender.getCurHHMMDateString();
                                if (time != null && !"".equals(time)) {
                                    App.battery_Info_Struct.setSysn_time(time);
                                }
                                Intent i = new Intent("ACTION_INTENT_GET_BATTERY_INFO");
                                App.getInstance().sendBroadcast(i);
                                clearRecvedData();
                            }
                        }
                        break;
                    }
                    // Command packet whose body bytes 16, 17 and 18 are the data type, the
                    // direction and the command. It is acted on from the first chunk, without
                    // waiting for the declared length.
                    case 0x13: {
                        int i = 16;
                        byte ackDataType = mPackeData[i++];
                        transferDir = mPackeData[i++];
                        byte cmdType = mPackeData[i++];
                        // Command 0x01 starts a transfer. It is accepted only while the queue type
                        // is 0x78; otherwise the transfer in progress is ended through the
                        // device-to-phone path, which blocks for 3 seconds, and the packet is
                        // dropped.
                        if (cmdType == 0x01) {
                            if (TestSendBytesQueue.getInstance().getDataType() != 0x78) {
                                sendAppDataToDevFinishDevToPhone(TestSendBytesQueue.getInstance().getDataType());
                                clearRecvedData();
                                break;
                            }
                            // For a device-to-phone start (direction 0x02), the device's data type
                            // is adopted so that later data packets pass the type check above, and
                            // the start is acked under type 0x13.
                            if (transferDir == 0x02) {
                                TestSendBytesQueue.getInstance().setDataType(ackDataType);
                                sendAckPacket((byte) 0x01, transferDir, ackDataType, (byte) 0x13);
                                Log.d("rd65", "设备侧发送开始命令");
                            }
                        } else if ((cmdType == 0x03)) {
                            // Command 0x03 with direction 0x02 ends a device-to-phone transfer.
                            // Type 0x0C also announces a completed pairing before the send queue
                            // is released and advanced.
                            if (transferDir == 0x02) {
                                if (ackDataType == 0x0E)
                                    Log.d("cymetro_rd62_battfollow", "接收到同步电池结束命令：" + new Date().toString());
                                if (ackDataType == 0x0C) {
                                    Intent intent1 = new Intent(
                                            "ACTION_INTENT_GET_DEVPAIROK");
                                    App.getInstance().sendBroadcast(intent1);
                                }
                                TestSendBytesQueue.getInstance().setDataType((byte) 0x78);
                                BlueToothSendQueue.getInstance().setCurrentSendBleEntity(null);
                                BlueToothSendQueue.getInstance().next();
                            }
                        }
                        clearRecvedData();
                        break;
                    }

                    // Ack packet whose body bytes 16 to 19 are the acked data type, the ack type,
                    // the direction and a parameter. Ack type 0x01 is handled per data type, while
                    // ack types 0x02 to 0x06 only set the queue type back to 0x78.
                    case 0x14: {
                        int i = 16;
                        byte ackDataType = mPackeData[i++];
                        byte ackType = mPackeData[i++];
                        transferDir = mPackeData[i++];
                        byte param = mPackeData[i++];
                        Log.i("bleDataDebug", "接收到的ack数据 ackDataType: " + ackDataType + " ackType " + ackType + " transferDir " + transferDir + " param " + param);
                        switch (ackType) {
                            case 0x01: {
                                // Only acked types 0x01 to 0x0A must match the queue's current
                                // type. For example, an ack for 0x05 while the queue holds 0x02
                                // ends transfer 0x02. Types such as 0x13, 100 or 101 skip this
                                // check.
                                if (!(ackDataType < 0x01 || ackDataType >= 0x0B)) {
                                    if (ackDataType != TestSendBytesQueue.getInstance().getDataType()) {
                                        Log.d("cymetro_re62", "接收到ACK类型不是之前的类型,发送结束命令ackDataType = " + ackDataType);
                                        sendAppDataToDevFinish(TestSendBytesQueue.getInstance().getDataType());
                                        clearRecvedData();
                                        return;
                                    }
                                }

                                // An ack for a data payload finishes that transfer. Several types
                                // also broadcast ACTION_SETTING_SUCCESS with the type as the
                                // "type" extra.
                                switch (ackDataType) {
                                    case 0x01: {
                                        sendAppDataToDevFinish(ackDataType);
                                        break;
                                    }
                                    case 0x02: {
                                        sendAppDataToDevFinish(ackDataType);
                                        Intent intent = new Intent("ACTION_SETTING_SUCCESS").putExtra("type", ackDataType);
                                        App.getInstance().sendBroadcast(intent);
                                        break;
                                    }
                                    case 0x06:
                                    case 0x07:
                                    case 115: {
                                        sendAppDataToDevFinish(ackDataType);
                                        break;
                                    }
                                    case 0x03: {
                                        sendAppDataToDevFinish(ackDataType);
                                        break;
                                    }
                                    case 0x04: {
                                        Log.d("rd65", "闹钟问题：sendCount = " + sendCount + " excuteCount = " + excuteCount);
                                        // Alarms are sent one 10-byte slice per ack. The transfer
                                        // ends, and both counters are reset, only once sendCount
                                        // reaches the count passed to excute.
                                        if (sendCount >= excuteCount) {
                                            Intent intent = new Intent("ACTION_SETTING_SUCCESS").putExtra("type", (byte) 0x04);
                                            App.getInstance().sendBroadcast(intent);
                                            sendAppDataToDevFinish(ackDataType);
                                            excuteCount = 0;
                                            sendCount = 0;
                                        } else {
                                            sendAlarmsData();
                                        }
                                        break;
                                    }
                                    case 0x05: {
                                        sendAppDataToDevFinish(ackDataType);
                                        break;
                                    }
                                    case 101: {
                                        Log.d("cymetro_rd62", "DATA_TYPE_BLE_CONNECT data success");
                                        Intent intent = new Intent("ACTION_BLUEPAIRCONNECTSUCCESS");
                                        App.getInstance().sendBroadcast(intent);
                                        sendAppDataToDevFinish(ackDataType);

                                        break;
                                    }
                                    case 0x0A: {
                                        Log.d("cymetro_rd62", "DATA_TYPE_PAIR_CONNECT data success");
                                        sendAppDataToDevFinish(ackDataType);
                                        Intent intent = new Intent("ACTION_BLUE_NEEDPAIRCONNECTSUCCESS");
                                        App.getInstance().sendBroadcast(intent);

                                        break;
                                    }

                                    case 110: {
                                        Log.d("cymetro_rd62", "DATA_TYPE_BLE_PAIR data success");
                                        sendAppDataToDevFinish(ackDataType);
                                        break;
                                    }

                                    case 100: {
                                        Intent intent = new Intent("ACTION_SETTING_SUCCESS").putExtra("type", ackDataType);
                                        App.getInstance().sendBroadcast(intent);
                                        sendAppDataToDevFinish(ackDataType);
                                        break;
                                    }
                                    case 0x08:
                                    case 0x09: {
                                        Intent intent = new Intent("ACTION_SETTING_SUCCESS").putExtra("type", ackDataType);
                                        App.getInstance().sendBroadcast(intent);
                                        sendAppDataToDevFinish(ackDataType);
                                        break;
                                    }
                                    // An ack for data type 0x13 answers the app's own start
                                    // command. For app-to-device transfers (direction 0x01) the
                                    // parameter names which payload to send next, and it must
                                    // equal the queue's current type.
                                    case 0x13: {
                                        if (transferDir == 0x01) {

                                            if (param != TestSendBytesQueue.getInstance().getDataType()) {
                                                Log.d("cymetro_re62", "接收到ACK param参数类型不是之前的类型,发送结束命令 param = " + param);
                                                sendAppDataToDevFinish(TestSendBytesQueue.getInstance().getDataType());
                                                clearRecvedData();
                                                return;
                                            }

                                            // Every case queues the whole of sendBytes from the
                                            // latest excute call, except 0x04, which queues only
                                            // the first 10-byte alarm slice.
                                            switch (param) {
                                                case 0x01: {
                                                    sendUserInfoData();
                                                    break;
                                                }
                                                case 0x02: {
                                                    sendSettingData();
                                                    break;
                                                }
                                                case 0x03: {
                                                    Log.d("cymetro_rd62", "APP send time data !!");
                                                    sendCurTimeData();
                                                    break;
                                                }
                                                case 0x04: {
                                                    sendAlarmsData();
                                                    break;
                                                }
                                                case 0x05: {
                                                    sendBtPassWordData();
                                                    break;
                                                }
                                                case 0x06: {
                                                    sendMessageNotice();
                                                    break;
                                                }
                                                case 0x07: {
                                                    sendCallNotice();
                                                    break;
                                                }
                                                case 0x08: {
                                                    Log.d("cymetro_rd62", "空闲提醒 发送数据");
                                                    sendFreeNotice();
                                                    break;
                                                }
                                                case 0x09: {
                                                    sendDevDisplayInfo();
                                                    break;
                                                }
                                                case 0x0A: {
                                                    Log.d("cymetro_rd62", "DATA_TYPE_BLE_CONNECT cmd success");
                                                    sendPairConnectData();
                                                    break;
                                                }
                                                case 101: {
                                                    Log.d("cymetro_rd62", "DATA_TYPE_BLE_CONNECT cmd success");
                                                    sendBleConnectData();
                                                    break;
                                                }
                                                case 110: {
                                                    Log.d("cymetro_rd62", "DATA_TYPE_BLE_PAIR cmd success");
                                                    sendRandomCodeData();
                                                    break;
                                                }
                                                case 115:
                                                case 100: {
                                                    sendShackTime();
                                                    break;
                                                }
                                            }
                                        } else {
                                            Log.i("bleDataDebug", "收到dev侧ack, dev准备开始发数据");
                                            Log.d("cymetro_rd62_battfollow", "收到dev侧ack, dev准备开始发数据：" + new Date().toString());
                                        }
                                        break;
                                    }
                                }
                                break;
                            }
                            case 0x02:
                            case 0x04:
                            case 0x05:
                            case 0x06: {
                                TestSendBytesQueue.getInstance().setDataType((byte) 0x78);
                                break;
                            }
                            // Ack type 0x03 clears the reassembly counters here as well; the clear
                            // after the switch runs for every path that did not already return.
                            case 0x03: {
                                clearRecvedData();
                                TestSendBytesQueue.getInstance().setDataType((byte) 0x78);
                                break;
                            }
                        }
                        // Ack packets are handled in a single pass, so reassembly is reset here
                        // for the next packet.
                        clearRecvedData();
                        break;
                    }

                }
            }
        } else {
            // A wrong marker discards all received bytes; the next chunk is treated as the start
            // of a new packet.
            Log.i("bleDataDebug", "接收到的数据 头部前四节标识 错误: " + Arrays.toString(headerFlag));
            clearRecvedData();
        }

    }

    /**
     * Builds the ack with DecodeUtils and queues it; this class always passes 0x01 as the ack
     * type.
     */
    private void sendAckPacket(byte ackType, byte dataTrans, byte ackDataType, byte transferDataType) {
        byte[] ackBytes = DecodeUtils.buildAckBytes(ackType, dataTrans, ackDataType, transferDataType);
        Log.i("bleDataDebug", "APP回复ack包 :" + Arrays.toString(ackBytes));
        Log.d("cymetro_rd62", "APP回复ack包 :" + Arrays.toString(ackBytes));
        if (ackDataType == 0x0E) {
            Log.d("cymetro_rd62_battfollow", "发送电池ack包：" + new Date().toString());
        }
        TestSendBytesQueue.getInstance().put(ackBytes);

    }


    /**
     * Ends an app-to-device transfer with command 0x03 in direction 0x01. The finish flag is set
     * before the command is queued. The queue type is then set back to 0x78, and only after that
     * is the current send entity released and BlueToothSendQueue advanced.
     */
    private void sendAppDataToDevFinish(byte dataType) {
        byte[] cmdBytes = DecodeUtils.buildTransferBytes(dataType, (byte) 0x01, (byte) 0x03);
        Log.i("bleDataDebug", "发送结束CMD命令 :" + Arrays.toString(cmdBytes));

        TestSendBytesQueue.getInstance().setSendFinishCMDFlag(true);
        TestSendBytesQueue.getInstance().put(cmdBytes);
        TestSendBytesQueue.getInstance().setDataType((byte) 0x78);
        BlueToothSendQueue.getInstance().setCurrentSendBleEntity(null);
        BlueToothSendQueue.getInstance().next();
    }


    /**
     * Device-to-phone counterpart using direction 0x02. It does not advance BlueToothSendQueue,
     * and it blocks the calling thread, usually the one delivering received data, for 3 seconds.
     */
    private void sendAppDataToDevFinishDevToPhone(byte dataType) {
        byte[] cmdBytes = DecodeUtils.buildTransferBytes(dataType, (byte) 0x02, (byte) 0x03);
        Log.i("bleDataDebug", "发送结束CMD命令 :" + Arrays.toString(cmdBytes));
        TestSendBytesQueue.getInstance().setDataType((byte) 0x78);
        TestSendBytesQueue.getInstance().setSendFinishCMDFlag(true);
        TestSendBytesQueue.getInstance().put(cmdBytes);
        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Second firmware image, set by excute and moved into sendBytes by checkOta once the first
     * image has been fully sent.
     */
    private byte[] sendBytes2;

    /**
     * This and the other single-payload helpers below queue the same sendBytes; the method name
     * changes only the log text.
     */
    private void sendBtPassWordData() {
        Log.i("bleDataDebug", "发送蓝牙密码");
        TestSendBytesQueue.getInstance().put(sendBytes);
    }

    private void sendRandomCodeData() {
        TestSendBytesQueue.getInstance().put(sendBytes);
        Log.i("bleDataDebug", "发送配对随机码");
    }

    private void sendPairConnectData() {
        TestSendBytesQueue.getInstance().put(sendBytes);
        Log.i("bleDataDebug", "发送配对状态 :" + Arrays.toString(sendBytes));
    }


    private void sendBleConnectData() {
        TestSendBytesQueue.getInstance().put(sendBytes);
        Log.i("bleDataDebug", "发送连接状态 :" + Arrays.toString(sendBytes));
    }


    private void sendCallNotice() {
        Log.i("bleDataDebug", "电话通知 :" + Arrays.toString(sendBytes));
        TestSendBytesQueue.getInstance().put(sendBytes);
    }

    private void sendMessageNotice() {
        Log.i("bleDataDebug", "消息通知 :" + Arrays.toString(sendBytes));
        TestSendBytesQueue.getInstance().put(sendBytes);
    }

    private void sendFreeNotice() {
        Log.i("bleDataDebug", "空闲通知 :" + Arrays.toString(sendBytes));
        TestSendBytesQueue.getInstance().put(sendBytes);
    }

    private void sendShackTime() {
        TestSendBytesQueue.getInstance().put(sendBytes);
    }

    private void sendDevDisplayInfo() {
        Log.i("bleDataDebug", "设备显示信息 :" + Arrays.toString(sendBytes));
        TestSendBytesQueue.getInstance().put(sendBytes);
    }

    /**
     * Copies alarm number sendCount out of sendBytes, which holds consecutive 10-byte entries.
     * With 30 bytes and sendCount 2, it copies bytes 20 to 29.
     */
    private void sendAlarmsData() {
        try {
            byte[] alarmBytes = new byte[10];
            System.arraycopy(sendBytes, (sendCount) * 10, alarmBytes, 0, alarmBytes.length);
            sendCount++;
            Log.d("rd65", "发送1个闹钟数据 :" + Arrays.toString(alarmBytes));
            TestSendBytesQueue.getInstance().put(alarmBytes);
        } catch (Exception e) {
            e.printStackTrace();
            byte[] alarmBytes = new byte[10];
            alarmBytes[0] = 0x04;
            alarmBytes[1] = 0x07;
            alarmBytes[2] = 0x02;
            sendCount++;
            TestSendBytesQueue.getInstance().put(alarmBytes);
        }

    }

    private void sendCurTimeData() {
        Log.i("bleDataDebug", "发送当前时间 :" + Arrays.toString(sendBytes));
        TestSendBytesQueue.getInstance().put(sendBytes);
    }

    private void sendSettingData() {
        Log.i("bleDataDebug", "发送设置数据 :" + Arrays.toString(sendBytes));
        TestSendBytesQueue.getInstance().put(sendBytes);
    }

    private void sendUserInfoData() {
        Log.i("bleDataDebug", "发送用户数据 :" + Arrays.toString(sendBytes));
        TestSendBytesQueue.getInstance().put(sendBytes);
    }

    /**
     * Zeroes the reassembly buffer mPackeData; the counters are left as they are.
     */
    public void clearSendOutByte() {
        Arrays.fill(mPackeData, (byte) 0);
    }

    /**
     * Resets only the counters, not the buffer bytes; the next packet overwrites the buffer from
     * offset 0.
     */
    public void clearRecvedData() {
        willRecvPacketLen = 0;
        recvedLen = 0;
    }

    public int getWillRecvPacketLen() {
        return willRecvPacketLen;
    }

    public void setWillRecvPacketLen(int willRecvPacketLen) {
        BlueTeethChatUtils.willRecvPacketLen = willRecvPacketLen;
    }

    public int getRecvedLen() {
        return recvedLen;
    }

    public void setRecvedLen(int recvedLen) {
        BlueTeethChatUtils.recvedLen = recvedLen;
    }

    /**
     * Returns the live static buffer itself, so a caller's writes change the data that reassembly
     * reads.
     */
    public byte[] getmPackeData() {
        return mPackeData;
    }

    /**
     * Replaces the shared static buffer. Its length becomes the overflow limit checked in
     * receiveDataFromDeviceWithData, and unpackWithReceiveData still reads its first 16 bytes.
     */
    public void setmPackeData(byte[] mPackeData) {
        this.mPackeData = mPackeData;
    }

    /**
     * Each call sends the next frame and broadcasts progress as "FrameCnt-FrameP". For a 600-byte
     * image, FrameCnt is 3: the write call sends frame 0, and the next two calls send frames 1 and
     * 2 and report "3-2" and "3-3". After that, the first image hands over to the second, and the
     * second resets the queue type. Calls made once FrameP equals FrameCnt do nothing.
     */
    public void checkOta(byte[] otaResult) {
        if (FrameP < FrameCnt) {
            Log.i("bleDataDebug", "回复: FRAMEP  " + FrameP + "  FrameCnt   " + FrameCnt);
            Log.d("cymetro_rd62_Ota", " ota升级发送完256个字节回调 ");
            SendFrameByteOut();
            FrameP++;
            Intent intent = new Intent("ACTION_INTENT_UPDATE_APP");
            intent.putExtra("result", FrameCnt + "-" + FrameP);
            App.getInstance().sendBroadcast(intent);
            if (FrameP == FrameCnt) {
                if (curOtaByte == OtaTagByte_bass) {
                    curOtaByte = OtaTagByte_pic;
                    sendBytes = sendBytes2;
                    Log.d("bleDataDebug", "回复:一个文件发送完成");
                    // The second image starts without the 5-second pause; its own start header
                    // resets the frame counters.
                    writeOTADataInCharUUIDToTag(curOtaByte, false);
                } else {
                    TestSendBytesQueue.getInstance().setDataType((byte) 0x78);
                    Log.d("bleDataDebug", "回复:OTA数据发送完成!");
                }
            }
        }
    }


    /**
     * Marks an update as in progress on the proxy, which makes excute drop ordinary commands. It
     * then sends a start header of tag, frame count, image length in two bytes (high first) and
     * CRC-16 in two bytes (high first), followed by the first frame. FrameP is 1 when it returns.
     */
    public void writeOTADataInCharUUIDToTag(byte OtaTag, boolean delay) {
        int dp = 0;
        Log.e("cymetro_rd62", "开始写OTA数据");
        BleDeviceProxy.getInstance().setUpatingOTA(true);
        BleDeviceProxy.getInstance().curWriteCharasIndex = 1;
        byte[] sendBytes1 = sendBytes;
        int crcCheck = com.cymetro.wankasportwristlet.util.CRC16.crc16(sendBytes1);
        DataP = 0;
        FrameP = 0;
        // A 600-byte image needs 3 frames and a 512-byte image needs 2. The byte casts below keep
        // only the low 8 bits of the frame count and the low 16 bits of the length.
        FrameCnt = (int) Math.ceil(((double) sendBytes1.length) / 256);
        SendOutByte[dp++] = OtaTag;
        SendOutByte[dp++] = (byte) FrameCnt;
        SendOutByte[dp++] = (byte) ((sendBytes1.length >> 8) & 0xff);
        SendOutByte[dp++] = (byte) (sendBytes1.length & 0xff);
        SendOutByte[dp++] = (byte) ((crcCheck >> 8) & 0xff);
        SendOutByte[dp++] = (byte) (crcCheck & 0xff);
        byte[] new_sendOutByte = new byte[20];
        System.arraycopy(SendOutByte, 0, new_sendOutByte, 0, 20);

        TestSendBytesQueue.getInstance().put(new_sendOutByte, true);

        if (delay) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        }
        SendFrameByteOut();
        FrameP++;

    }


    /**
     * Builds a frame from the next payload slice of up to 256 bytes, placed at offset 5. The
     * header before it is a zero byte, the slice length in two bytes, and a 16-bit sum of the
     * payload bytes. The largest sum, 256 × 255 = 65280, still fits in two bytes.
     */
    private void SendFrameByteOut() {
        int dp = 0;
        byte[] sendBytes1 = sendBytes;
        int tmpData = 0;
        int checksumresult = 0;
        BleDeviceProxy.getInstance().curWriteCharasIndex = 1;
        tmpData = (sendBytes1.length - DataP >= 256) ? 256 : (sendBytes1.length - DataP);
        System.arraycopy(sendBytes1, DataP, SendOutByte, PackageHeadLen, tmpData);

        Log.e("rd65", "DataP = " + DataP);

        DataP += tmpData;
        for (int i1 = 0; i1 < tmpData; i1++) {
            checksumresult += SendOutByte[PackageHeadLen + i1] & 0xff;
        }
        Log.i("bleDataDebug", "checkSumResult = " + checksumresult);
        dp = 0;
        SendOutByte[dp++] = 0;
        SendOutByte[dp++] = (byte) ((tmpData >> 8) & 0xff);
        SendOutByte[dp++] = (byte) (tmpData & 0xff);
        SendOutByte[dp++] = (byte) ((checksumresult >> 8) & 0xff);
        SendOutByte[dp++] = (byte) (checksumresult & 0xff);

        // Padding that rounds the frame up to a multiple of 20. A full 256-byte slice gives 261 +
        // 19 = 280, or 14 writes; an 88-byte last slice gives 93 + 7 = 100, or 5 writes.
        int PackLen = (((PackageHeadLen + tmpData) % 20 > 0) ? (20 - (PackageHeadLen + tmpData) % 20) : 0);
        byte[] new_sendOutByte = new byte[20];
        System.arraycopy(SendOutByte, 0, new_sendOutByte, 0, 20);

        TestSendBytesQueue.getInstance().put(new_sendOutByte, true);

        // The first write goes out through the flagged put call above; the remaining 20-byte
        // pieces, starting at j = 1, use the plain put call.
        for (int j = 1; j < (PackageHeadLen + tmpData + PackLen) / 20; j++) {
            System.arraycopy(SendOutByte, j * 20, new_sendOutByte, 0, 20);
            TestSendBytesQueue.getInstance().put(new_sendOutByte);
        }
    }

    /**
     * Header bytes 14 and 15 give the number of blocks still to come, which is broadcast with type
     * 0 for sport and type 1 for any other data type. Records start at offset 16, 16 bytes each
     * for sport and 8 bytes each for sleep. They are limited by the item count and by the buffer
     * end: in 260 bytes, at most 15 sport or 30 sleep records fit.
     */
    public void handleBlePacketWithBlock(Data_Block_Head_T block, byte[] blockData) {
        int offsetInBlock = 14;
        if (block.getDataType() == 0x0F) {
            if (block.getDataItemNums() == 0) {
                Log.i("bleDataDebug", "接收到的运动手环运动数据 dataItemNums 为 0");
                return;
            }

            byte[] bytesForRemian = new byte[2];
            System.arraycopy(blockData, offsetInBlock, bytesForRemian, 0, 2);
            offsetInBlock += 2;
            int remianSport = BlueToothSendUtils.byteToShort2(bytesForRemian);
            Intent intent = new Intent("ACTION_ANIMATION_FOR_REMAIN_BLOCK").putExtra("type", 0).putExtra("result", remianSport);
            App.getInstance().sendBroadcast(intent);
            for (int i = 0; i < block.getDataItemNums(); ++i) {
                if (offsetInBlock + 16 > blockData.length) {
                    break;
                }
                byte[] aSportBytes = new byte[16];
                System.arraycopy(blockData, offsetInBlock, aSportBytes, 0, 16);
                Sport_Info_Struct tmpSportInfo = Sport_Info_Struct.parseSportInfo(aSportBytes);
                offsetInBlock += 16;
                if (tmpSportInfo == null) {
                    continue;
                }
                // Records claiming more than 1,000,000 steps are skipped and not stored.
                if (tmpSportInfo.getSteps() > 1000000) {
                    continue;
                }
                Log.i("bleDataDebug", "解析出运动数据: " + tmpSportInfo.getSteps());
                Log.d("ming", tmpSportInfo.toString());
                SportDBManager.saveSport(tmpSportInfo);
                sportAccumulator.add(1);
                // Flags the day summary for the record's date for a sport update; the sleep branch
                // below passes the flags the other way round.
                DaySummaryManager.needUpdateData(TimeUtil.string2DateNoHMS(tmpSportInfo.getTimeStamp()), true, false);

            }
        } else {
            if (block.getDataItemNums() == 0) {
                return;
            }
            byte[] bytesForRemian = new byte[2];
            System.arraycopy(blockData, offsetInBlock, bytesForRemian, 0, 2);
            offsetInBlock += 2;
            int remainSleep = BlueToothSendUtils.byteToShort2(bytesForRemian);
            Intent intent = new Intent("ACTION_ANIMATION_FOR_REMAIN_BLOCK").putExtra("type", 1).putExtra("result", remainSleep);
            App.getInstance().sendBroadcast(intent);

            for (int i = 0; i < block.getDataItemNums(); ++i) {
                if (offsetInBlock + 8 > blockData.length) {
                    break;
                }
                byte[] aSleepBytes = new byte[8];
                System.arraycopy(blockData, offsetInBlock, aSleepBytes, 0, 8);
                Sleep_Info_Struct tmpSleepInfo = Sleep_Info_Struct.parseSleepInfo(aSleepBytes);
                offsetInBlock += 8;
                if (tmpSleepInfo == null) {
                    continue;
                }
                Log.i("bleDataDebug", "解析出睡眠数据: year:" + tmpSleepInfo.getYearSub2k() + " month:"
                        + tmpSleepInfo.getMonth() + " day:" + tmpSleepInfo.getDay() + " hour:" + tmpSleepInfo.getHour()
                        + " min:" + tmpSleepInfo.getMin() + " Sec:" + tmpSleepInfo.getSec() + " type:" + tmpSleepInfo.getSleep_type());

                // Sleep records of type 4 are moved one minute later before they are stored.
                if (tmpSleepInfo.getSleep_type() == 4) {
                    tmpSleepInfo.addMinute(1);
                }

                SleepDBManager.addSleep(tmpSleepInfo);
                sleepAccumulator.add(1);
                DaySummaryManager.needUpdateData(TimeUtil.string2DateNoHMS(tmpSleepInfo.getTimeStamp()), false, true);

            }
        }
        // Reached only when the item count is non-zero, even if every record was skipped.
        Intent intent = new Intent("ACTION_INTENT_NEW_SPORT");
        App.getInstance().sendBroadcast(intent);

    }

    /**
     * Only the year byte at index 1 decides the result: any value other than 14 returns true.
     */
    public boolean errorSleepDate(byte[] aSleepBytes) {
        byte tYear;
        byte month;
        byte day;
        byte hour;
        byte min;
        byte sec;

        tYear = aSleepBytes[1];
        month = aSleepBytes[2];
        day = aSleepBytes[3];
        hour = aSleepBytes[4];
        min = aSleepBytes[5];
        sec = aSleepBytes[6];

        if (tYear != 14) return true;
        return false;
    }


    /**
     * Reads the first 4 bytes as a count that is multiplied by 1000 to give milliseconds, shifts
     * it back 8 hours, and reads the year in the default Calendar. The method returns true
     * whenever that year minus 2000 is not 14.
     */
    public boolean errorDate(byte[] aSportBytes) {
        byte[] minsTo1970 = new byte[4];
        int startOffset = 0;
        System.arraycopy(aSportBytes, startOffset, minsTo1970, 0, minsTo1970.length);
        startOffset += minsTo1970.length;
        int tMinsTo1970 = Data_Block_Head_T.byteToInt2(minsTo1970);

        long tlMinsTo1970 = tMinsTo1970 * 1000L;
        tlMinsTo1970 = tlMinsTo1970 - (8 * 3600 * 1000L);

        byte tYear;
        byte month;
        byte day;
        byte hour;
        byte min;

        Calendar c = Calendar.getInstance();

        c.setTimeInMillis(tlMinsTo1970);
        tYear = (byte) (c.get(Calendar.YEAR) - 2000);
        month = (byte) (c.get(Calendar.MONTH) + 1);
        day = (byte) (c.get(Calendar.DAY_OF_MONTH));
        hour = (byte) (c.get(Calendar.HOUR_OF_DAY));
        min = (byte) (c.get(Calendar.MINUTE));

        if (tYear != 14) return true;
        return false;
    }

    /**
     * One Timer, on a thread named "upload", serves both accumulators.
     */
    private Timer timer = new Timer("upload");
    private AmountAndTimeAccumulator sportAccumulator = new AmountAndTimeAccumulator(100, 10 * 60 * 1000, timer) {
        @Override
        protected void toDo() {
            super.toDo();
            UploadService.uploadData(UploadService.TYPE_DEV_SPORT);
        }
    };
    private AmountAndTimeAccumulator sleepAccumulator = new AmountAndTimeAccumulator(100, 10 * 60 * 1000, timer) {
        @Override
        protected void toDo() {
            super.toDo();
            UploadService.uploadData(UploadService.TYPE_DEV_SLEEP);
        }
    };
}
