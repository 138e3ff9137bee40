/*
 * Watches call broadcasts and tells the wristband about ringing incoming calls. An outgoing-call
 * broadcast only clears incomingFlag and logs the dialled number. Any other broadcast reads the
 * current call state from TelephonyManager. When the phone is ringing with a non-blank number and
 * the "phone_state" switch is on, a REMAIND_MENU_CALL reminder goes through the BleManager send
 * helper, provided the band is connected.
 */
package com.cymetro.wankasportwristlet.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.bluetooth.BleManager;
import com.cymetro.wankasportwristlet.entity.Email_notice_struct;

//获取手机通话状态
public class PhoneStatReceiver extends BroadcastReceiver {

    /**
     * Static, so the last ringing number and the incoming flag persist across the receiver objects
     * that handle separate broadcasts.
     */
    private static String incoming_number = null;
    private static boolean incomingFlag = false;
    private static final String TAG = "PhoneStatReceiver";
    private SharedPreferences sharedPreferences;
    private String shareName = "UserPhoneMessageIntercept";
    /**
     * Default used when "phone_state" has never been stored, so call reminders stay on until the
     * switch is saved as false.
     */
    private boolean phone_state = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        sharedPreferences = App.getInstance().getSharedPreferences(shareName, App.getInstance().MODE_PRIVATE);
        //如果是去电（拨出）
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            incomingFlag = false;
            String phoneNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.i(TAG, "call OUT:" + phoneNumber);
        } else {
            //非去电即来电
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only the ringing state is handled; idle and off-hook states change nothing.
            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    incomingFlag = true;//标识当前是来电
                    incoming_number = intent.getStringExtra("incoming_number");
                    Log.i(TAG, "RINGING :" + incoming_number);
                    // A missing or blank number, e.g. " ", which trims to "", sends nothing.
                    if (incoming_number != null && !incoming_number.trim().equals("")){

                        phone_state = sharedPreferences.getBoolean("phone_state", phone_state);
                        if (phone_state){
                            Email_notice_struct call_notice_struct = new Email_notice_struct(Email_notice_struct.REMAIND_MENU_CALL, "","");
                            if (BleManager.getInstance().Wrist_getDeviceProxy()!=null){//保证不为null
                                if (BleManager.getInstance().Wrist_getDeviceProxy().isConnectOk()){
                                    BleManager.getInstance().getSendHelper().sendCall_notice(call_notice_struct);
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

}
