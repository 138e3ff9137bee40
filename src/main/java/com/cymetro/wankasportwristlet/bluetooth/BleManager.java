/*
 * Gives the app one entry point to the band: the shared link proxy and a SendHelper that turns
 * typed structs into frames. Time sync and alarms go straight to BlueToothSendUtils. Notices and
 * step values go through send, which hands sendCMD a command frame announcing the data type, then
 * the data frame itself, with a priority.
 */
package com.cymetro.wankasportwristlet.bluetooth;

import com.cymetro.wankasportwristlet.entity.Email_notice_struct;
import com.cymetro.wankasportwristlet.entity.SendEntity;
import com.cymetro.wankasportwristlet.entity.Send_Alarm_Info_Struct;
import com.cymetro.wankasportwristlet.entity.Send_Time_Sync_Struct;
import com.cymetro.wankasportwristlet.entity.Sport_value_struct;

import java.util.List;

/** Entry to the band: its link and the helper that sends to it. */
public class BleManager {
    private static BleManager instance;
    private final SendHelper sendHelper = new SendHelper();

    public static synchronized BleManager getInstance() {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    public SendHelper getSendHelper() {
        return sendHelper;
    }

    /**
     * Always asks for product 1; the proxy returns the same shared instance whatever product is
     * passed.
     */
    public BleDeviceProxy Wrist_getDeviceProxy() {
        return BleDeviceProxy.getInstance(1);
    }

    /** Sends through BlueToothSendUtils: a command frame (type 19), then the data frame. */
    public static class SendHelper {

        public void sendTimeSync(Send_Time_Sync_Struct s) {
            BlueToothSendUtils.sendTimeSync(s);
        }

        public void sendAlarmInfo(List<Send_Alarm_Info_Struct> alarms) {
            BlueToothSendUtils.sendAlarmInfo(alarms);
        }

        /** An app, mail or message notice goes as a message notice (type 6). */
        public void sendEmail_notice(Email_notice_struct notice) {
            send((byte) 6, notice.getBytes(), -1);
        }

        public void sendCall_notice(Email_notice_struct notice) {
            send((byte) 7, notice.getBytes(), -1);
        }

        public void sendSport_value_notice(Sport_value_struct value) {
            send((byte) 115, value.getBytes(), 0);
        }

        /**
         * Example: a 4-byte step payload of type 115 gives the data frame [115, 4, b0, b1, b2,
         * b3]. The command frame is [19, n, request bytes], where n is the length of what
         * sendPhone2DevRequest returns. Lengths are cast to byte, so a length of 128 or more wraps
         * to a negative byte value.
         */
        private void send(byte type, byte[] payload, int priority) {
            byte[] cmdData = BlueToothSendUtils.sendPhone2DevRequest(type, (byte) 1);
            byte[] cmdDataRequest = new SendEntity((byte) 19, (byte) cmdData.length, cmdData).getBytes();
            byte[] dataRequest = new SendEntity(type, (byte) payload.length, payload).getBytes();
            BlueToothSendUtils.sendCMD(cmdDataRequest, dataRequest, priority);
        }
    }
}
