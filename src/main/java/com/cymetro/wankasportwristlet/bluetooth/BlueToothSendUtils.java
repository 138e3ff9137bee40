/*
 * Builds the byte frames the phone sends to the wristlet and hands them off for delivery. Each
 * send or get method builds a 4-byte command: data type, direction, command, then a zero pad. It
 * wraps that command in a type-19 SendEntity as the header, wraps the struct's bytes in a
 * SendEntity tagged with the same data type, and passes both to sendCMD. sendCMD turns the pair
 * into a BleEntity with a priority and puts it on the shared BlueToothSendQueue singleton. The OTA
 * path instead clears TestSendBytesQueue and runs BlueTeethChatUtils on a new thread. The helpers
 * at the top convert numbers to and from little- or big-endian byte arrays.
 */
package com.cymetro.wankasportwristlet.bluetooth;

import android.text.TextUtils;
import android.util.Log;

import com.cymetro.common.util.TimeRender;
import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.entity.Call_notice_struct;
import com.cymetro.wankasportwristlet.entity.Dev_disp_info_struct;
import com.cymetro.wankasportwristlet.entity.Free_notice_struct;
import com.cymetro.wankasportwristlet.entity.Message_notice_struct;
import com.cymetro.wankasportwristlet.entity.SendEntity;
import com.cymetro.wankasportwristlet.entity.Send_Alarm_Info_Struct;
import com.cymetro.wankasportwristlet.entity.Send_Bt_BleConnect_T;
import com.cymetro.wankasportwristlet.entity.Send_Bt_NeedPair_T;
import com.cymetro.wankasportwristlet.entity.Send_Bt_Password_T;
import com.cymetro.wankasportwristlet.entity.Send_Bt_RandomCode_T;
import com.cymetro.wankasportwristlet.entity.Send_Dev_Motor_Set_Info;
import com.cymetro.wankasportwristlet.entity.Send_Dev_Setting_Struct;
import com.cymetro.wankasportwristlet.entity.Send_Time_Sync_Struct;
import com.cymetro.wankasportwristlet.entity.Send_User_Info_Struct;
import com.cymetro.wankasportwristlet.entity.UserInfo;
import com.cymetro.wankasportwristlet.util.Utils;

import java.util.List;

public class BlueToothSendUtils {
    private static final String TAG = "BlueToothSendUtils";

    /**
     * 将2个字节数据转成short 低字节在前，高字节在后
     */
    public static int byteToShort2(byte[] b) {
        // Reads only b[0] as the low byte and b[1] as the high byte, so the result is an unsigned
        // 0..65535 despite the name; e.g. {0x34, 0x12} gives 0x1234 = 4660. The masks stop sign
        // extension, so {0xFF, 0xFF} gives 65535 rather than -1. An array shorter than two bytes
        // throws.
        int s = 0;
        s = b[0] & 0xff;// 最低位
        s |= ((b[1] << 8) & 0xff00);// 次低位
        return s;
    }


    /**
     * 将一个short转成2个字节，高字节在前，低字节在后
     */
    public static byte[] shortToByteArray(short s) {
        // Big-endian, the opposite order to byteToShort2: 0x1234 becomes {0x12, 0x34}, and each
        // byte cast keeps only the low 8 bits of the shifted value.
        byte[] targets = new byte[2];
        targets[0] = (byte) (s >>> 8);
        targets[1] = (byte) s;
        return targets;
    }

    /***
     * 整型转4个字节，高字节在前，低字节在后
     *
     * @param i int 整形数据
     * @return 4个字节的Byte
     */
    public static byte[] intToByteArray(int i) {
        // Big-endian: 0x01020304 becomes {0x01, 0x02, 0x03, 0x04}.
        byte[] b = new byte[4];
        b[0] = (byte) (i >>> 24);
        b[1] = (byte) (i >>> 16);
        b[2] = (byte) (i >>> 8);
        b[3] = (byte) i;
        return b;
    }

    /**
     * Little-endian counterpart of intToByteArray: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
     */
    public static byte[] intToByteArray2(int a) {
        return new byte[]{
                (byte) a,
                (byte) (((a >> 8) & 0xff)),
                (byte) (((a >> 16) & 0xff)),
                (byte) ((a >> 24) & 0xff)

        };
    }

    /**
     * No charset is passed, so the string is encoded with the platform default charset; a null
     * string throws.
     */
    public static byte[] stringToByteArray(String str) {
        return str.getBytes();
    }

    /**
     * Concatenates the arrays, with byte1 at the front and byte2 starting at offset byte1.length;
     * both must be non-null, and an empty one just yields a copy of the other.
     */
    public static byte[] addByteArray(byte[] byte1, byte[] byte2) {
        byte[] byte3 = new byte[byte1.length + byte2.length];
        System.arraycopy(byte1, 0, byte3, 0, byte1.length);
        System.arraycopy(byte2, 0, byte3, byte1.length, byte2.length);
        return byte3;
    }

    /**
     * The fourth byte is never assigned and keeps Java's default of 0, so every command is exactly
     * 4 bytes and the header's length byte is always 4.
     */
    public static byte[] getTransferCmd(byte dataType, byte transferDir, byte transferCmd) {
        byte[] bytes = new byte[4];
        bytes[0] = dataType;
        bytes[1] = transferDir;
        bytes[2] = transferCmd;

        return bytes;
    }

    /**
     * Direction byte 2; used only by the get methods, which send no payload.
     */
    public static byte[] sendDev2PhoneRequest(byte dataType, byte transferCmd) {
        return getTransferCmd(dataType, (byte) 2, transferCmd);
    }

    /**
     * Direction byte 1; used by every method here that sends a struct to the device.
     */
    public static byte[] sendPhone2DevRequest(byte dataType, byte transferCmd) {
        return getTransferCmd(dataType, (byte) 1, transferCmd);
    }

    /**
     * With no prior argument, the priority is the current time in milliseconds. Otherwise the
     * first argument is used, and it must be an Integer because of the (int) cast; callers pass -1
     * or 0. A ClassCastException, or any failure in BleEntity or put, is caught and only printed,
     * and the method returns normally.
     */
    public static void sendCMD(byte[] cmdByte, byte[] dataByte,Object... prior){
        try {
            Log.e(TAG, "---sendCMD---");
            BleEntity bleEntity = new BleEntity(cmdByte, dataByte);
            if (prior!=null&&prior.length>0){
                bleEntity.setPriority((int)prior[0]);
            }else{
                bleEntity.setPriority(System.currentTimeMillis());
            }
            BlueToothSendQueue.getInstance().put(bleEntity);
        } catch (Exception e) {
             e.printStackTrace();
        }
    }

    /**
     * Same as above, but sendCount is passed into BleEntity. sendAlarmInfo passes the alarm count here.
     */
    public static void sendCMD(int sendCount,byte[] cmdByte, byte[] dataByte,Object... prior){
        try {
            BleEntity bleEntity = new BleEntity(cmdByte, dataByte,sendCount);
            if (prior!=null&&prior.length>0){
                bleEntity.setPriority((int)prior[0]);
            }else{
                bleEntity.setPriority(System.currentTimeMillis());
            }
            BlueToothSendQueue.getInstance().put(bleEntity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Three byte[] arguments select this overload, because it is the only one that needs no
     * varargs. It skips BlueToothSendQueue and hands the entity to BlueTeethChatUtils on a fresh
     * thread, so the call returns before the transfer starts.
     */
    public static void sendCMD(byte[] cmdDataRequest, byte[] codeFileBytes, byte[] picFileBytes) {
        try {
            // Declared final so the anonymous Thread below can capture it.
            final BleEntity bleEntity = new BleEntity(cmdDataRequest, codeFileBytes, picFileBytes);
            bleEntity.setPriority(System.currentTimeMillis());
            new Thread() {
                @Override
                public void run() {
                    BlueTeethChatUtils.getInstance().excute(bleEntity);
                }
            }.start();
        } catch (Exception e) {
             e.printStackTrace();
        }
    }

    /**
     * Reads the app's current UserInfo and sends it with data type 1; the birth date fields are
     * set only when a birth date string exists.
     */
    public static void sendUserInfo() {
        try {
            UserInfo u = App.getInstance().getUserInfo();
            Send_User_Info_Struct user_Info_Struct = null;

            if (!TextUtils.isEmpty(u.getBirthDate())) {
                String[] bir = TimeRender.getMyBirthday(u.getBirthDate());
                // The year is sent as one byte holding its offset from 1900, so 1990 becomes 90;
                // month and day are sent as their plain numbers. A non-numeric part throws
                // NumberFormatException, which the outer catch prints, and nothing is sent.
                byte birthYearOffset = (byte) (Integer.parseInt(bir[0]) - 1900);
                byte birthMonth = (byte) Integer.parseInt(bir[1]);
                byte birthDay = (byte) Integer.parseInt(bir[2]);
                user_Info_Struct = new Send_User_Info_Struct(u, birthYearOffset, birthMonth, birthDay);
            }

            byte[] cmdData = BlueToothSendUtils.sendPhone2DevRequest((byte) 1, (byte) 1);
            byte[] cmdDataRequest = new SendEntity((byte) 19,
                    (byte) (cmdData.length), cmdData).getBytes();

            byte[] dataRequest = new SendEntity((byte) 1,
                    (byte) (user_Info_Struct.getBytes().length), user_Info_Struct.getBytes()).getBytes();
            BlueToothSendUtils.sendCMD(cmdDataRequest, dataRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses priority -1, as sendCall_notice does, instead of the timestamp default.
     */
    public static void sendMessage_notice(Message_notice_struct message_notice_struct) {
        byte[] cmdData = sendPhone2DevRequest((byte) 6, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] messagebytes = message_notice_struct.getBytes();
        // The length byte keeps only the low 8 bits of the struct length, so a 300-byte message
        // would be recorded as 44.
        byte[] dataRequest = new SendEntity((byte) 6,
                (byte) (messagebytes.length), messagebytes).getBytes();
        sendCMD(cmdDataRequest, dataRequest,-1);
    }

    /**
     * Packs all alarms into one payload and runs without a try/catch, so any exception reaches the
     * caller.
     */
    public static void sendAlarmInfo(List<Send_Alarm_Info_Struct> alarm_Info_Structs) {

        byte[] cmdData = sendPhone2DevRequest((byte) 4, (byte) 1);

        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        // Holds one 10-byte slot per alarm: 3 alarms give 30 bytes, with the third alarm at offset
        // 20. An empty list gives a zero-length payload and a sendCount of 0.
        byte[] dataRequest = new byte[alarm_Info_Structs.size() * 10];
        for (int i = 0; i < alarm_Info_Structs.size(); i++) {
            Send_Alarm_Info_Struct send_Alarm_Info_Struct = alarm_Info_Structs.get(i);
            byte[] alarmBytes = new SendEntity((byte) 4,
                    (byte) (send_Alarm_Info_Struct.getBytes().length), send_Alarm_Info_Struct.getBytes()).getBytes();
            // Copies exactly 10 bytes of each wrapped alarm. Each wrapped SendEntity must
            // therefore be at least 10 bytes long or arraycopy throws, and any bytes past the
            // tenth are not copied.
            System.arraycopy(alarmBytes, 0, dataRequest, i * 10, 10);
        }
        // The alarm count travels as sendCount, with priority 0.
        sendCMD(alarm_Info_Structs.size(),cmdDataRequest, dataRequest,0);
    }

    /**
     * Data type 7, priority -1, the same priority as message notices.
     */
    public static void sendCall_notice(Call_notice_struct call_notice_struct) {
        byte[] cmdData = sendPhone2DevRequest((byte) 7, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] callbytes = call_notice_struct.getBytes();
        byte[] dataRequest = new SendEntity((byte) 7,
                (byte) (callbytes.length), callbytes).getBytes();
        sendCMD(cmdDataRequest, dataRequest,-1);
    }

    /**
     * Data type 8 with priority 0; unlike the Java-level callers of sendCMD without a priority, it
     * does not use a timestamp.
     */
    public static void sendFree_notice(Free_notice_struct free_notice_struct) {
        byte[] cmdData = sendPhone2DevRequest((byte) 8, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] freebytes = free_notice_struct.getBytes();
        byte[] dataRequest;
        dataRequest = new SendEntity((byte) 8,
                (byte) (freebytes.length), freebytes).getBytes();
        sendCMD(cmdDataRequest, dataRequest,0);
    }

    /**
     * Passes no priority, so the entity gets the current-time default.
     */
    public static void sendDisp_info(Dev_disp_info_struct dev_disp_info_struct) {
        byte[] cmdData = sendPhone2DevRequest((byte) 9, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] disp_info = dev_disp_info_struct.getBytes();
        byte[] dataRequest = new SendEntity((byte) 9,
                (byte) (disp_info.length), disp_info).getBytes();
        sendCMD(cmdDataRequest, dataRequest);
    }

    /**
     * Data type 2, queued with priority 0 like free notices and motor settings.
     */
    public static void sendSetting(Send_Dev_Setting_Struct dev_Setting_Struct) {

        byte[] cmdData = sendPhone2DevRequest((byte) 2, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] dataRequest = new SendEntity((byte) 2,
                (byte) (dev_Setting_Struct.getBytes().length), dev_Setting_Struct.getBytes()).getBytes();
        sendCMD(cmdDataRequest, dataRequest,0);
    }

    /**
     * Data type 3 with the timestamp default priority; the struct's bytes are produced by its own
     * getBytes.
     */
    public static void sendTimeSync(Send_Time_Sync_Struct send_Time_Sync_Struct) {

        byte[] cmdData = sendPhone2DevRequest((byte) 3, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] dataRequest = new SendEntity((byte) 3,
                (byte) (send_Time_Sync_Struct.getBytes().length), send_Time_Sync_Struct.getBytes()).getBytes();
        sendCMD(cmdDataRequest, dataRequest);
    }

    /**
     * sendBtPwd, sendNeedPairInfo, sendRandomPwd and sendConnectedInfo follow the same two-entity
     * pattern with the timestamp default priority; only the data type byte differs (5, 10, 110,
     * 101).
     */
    public static void sendBtPwd(Send_Bt_Password_T bt_Password_T){
        byte[] cmdData = sendPhone2DevRequest((byte) 5, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] dataRequest = new SendEntity((byte) 5,
                (byte) (bt_Password_T.getBytes().length), bt_Password_T.getBytes()).getBytes();
        sendCMD(cmdDataRequest, dataRequest);
    }

    public static void sendNeedPairInfo(Send_Bt_NeedPair_T bt_needpair_t){
        byte[] cmdData = sendPhone2DevRequest((byte) 10, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] dataRequest = new SendEntity((byte) 10,
                (byte) (bt_needpair_t.getBytes().length), bt_needpair_t.getBytes()).getBytes();
        sendCMD(cmdDataRequest, dataRequest);
    }

    public static void sendRandomPwd(Send_Bt_RandomCode_T bt_randomcode_t){
        byte[] cmdData = sendPhone2DevRequest((byte) 110, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] dataRequest = new SendEntity((byte) 110,
                (byte) (bt_randomcode_t.getBytes().length), bt_randomcode_t.getBytes()).getBytes();
        sendCMD(cmdDataRequest, dataRequest);
    }

    public static void sendConnectedInfo(Send_Bt_BleConnect_T bt_bleconnect_t){
        byte[] cmdData = sendPhone2DevRequest((byte) 101, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] dataRequest = new SendEntity((byte) 101,
                (byte) (bt_bleconnect_t.getBytes().length), bt_bleconnect_t.getBytes()).getBytes();
        sendCMD(cmdDataRequest, dataRequest);
    }

    /**
     * Data type 100, queued with priority 0.
     */
    public static void setSharkTimes(Send_Dev_Motor_Set_Info set_info){
        byte[] cmdData = sendPhone2DevRequest((byte) 100, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] dataRequest = new SendEntity((byte) 100,
                (byte) (set_info.getBytes().length), set_info.getBytes()).getBytes();
        sendCMD(cmdDataRequest, dataRequest,0);
    }


    /**
     * Each get method sends only a header with direction 2 and a null data array, so BleEntity
     * receives null as its data.
     */
    public static void getDevInfo() {

        byte[] cmdData = sendDev2PhoneRequest((byte) 13, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] dataRequest = null;
        sendCMD(cmdDataRequest, dataRequest);
    }

    public static void getBatteryInfo() {

        byte[] cmdData = sendDev2PhoneRequest((byte) 14, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] dataRequest = null;
        sendCMD(cmdDataRequest, dataRequest);
    }

    public static void getSportInfo() {

        byte[] cmdData = sendDev2PhoneRequest((byte) 15, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        System.out.println("我进来了.");
        byte[] dataRequest = null;
        sendCMD(cmdDataRequest, dataRequest);
    }

    public static void getSleepInfo() {

        byte[] cmdData = sendDev2PhoneRequest((byte) 16, (byte) 1);
        byte[] cmdDataRequest = new SendEntity((byte) 19,
                (byte) (cmdData.length), cmdData).getBytes();
        byte[] dataRequest = null;
        sendCMD(cmdDataRequest, dataRequest);
    }

    /**
     * Clears TestSendBytesQueue first, then reads both files fully into memory and passes them to
     * the thread-based overload with a null command header. If either read throws, the exception
     * is printed and nothing is sent, but the queue has already been cleared.
     */
    public static void updateOTA(String codeFilePath, String picFilePath) {
        try {
            TestSendBytesQueue.getInstance().clearQueue();
            byte[] codeBytes = Utils.readFile(codeFilePath);
            byte[] picBytes = Utils.readFile(picFilePath);
            Log.e("cymetro_rd62", "ota升级code文件长度：" + codeBytes.length+" pic文件长度："+picBytes.length);
            sendCMD(null, codeBytes, picBytes);
        } catch (Exception e) {
             e.printStackTrace();
        }
    }


}
