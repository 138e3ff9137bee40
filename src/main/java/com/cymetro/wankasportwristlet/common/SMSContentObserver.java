/*
 * ContentObserver that, on each change to the SMS store, counts inbox rows whose type is 1 and
 * whose status is -1. It keeps the count through SharedPreferenceUtils and calls
 * App.SMSNotificationLimit(1000) when the count has grown since the previous change.
 */
package com.cymetro.wankasportwristlet.common;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

/**
 * description : 通过注册短信ContentObserver数据监听，统计收件箱短信个数，个数增加时触发短信提醒
 */
public class SMSContentObserver extends ContentObserver {
    private Context currentcContext;
    private Cursor cursor = null;
    private int preID = -1;
    private SMSInterface smsInterface = null;

    private Handler handler = new Handler();
    public interface SMSInterface {
        public void UnReadSMSRemind();
    }

    public SMSContentObserver(Handler handler, Context context) {
        super(handler);
        currentcContext = context;

    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        try {
            final String CONTENT_SMS = "content://sms/inbox";
            final String CONTENT_SMS_STATUS = "status";
            final String CONTENT_SMS_TYPE = "type";

            Log.d("devann", "sms DB change");
            // Asks only for count(*), so the result is one row with one column, and the date
            // ordering has no effect on that value.
            cursor = currentcContext.getContentResolver().query(Uri.parse(CONTENT_SMS),
                    new String[] { "count(*)" }, CONTENT_SMS_TYPE + "=? and " + CONTENT_SMS_STATUS + "=?",
                    new String[] { "1", "-1" }, "date desc");

            if (null != cursor) {
                cursor.moveToFirst();
                // If the cursor has no row, moveToFirst fails and isFirst is false, so nothing is
                // stored or triggered.
                if (cursor.isFirst()) {
                    int smsNum = -1;
                    if (cursor.isNull(0)) {
                        smsNum = -1;
                    } else {
                        smsNum = cursor.getInt(0);
                    }
                    // The new count is stored before the comparison, so each rise triggers once.
                    // From 3 to 4 triggers; a deletion from 4 to 3 stores 3 silently, and the next
                    // arrival back to 4 triggers again. A null count is stored as -1.
                    int oldnum =  SharedPreferenceUtils.getInstance().getSmsRevNum();
                    SharedPreferenceUtils.getInstance().setSmsRevNum(smsNum);
                    if (smsNum > oldnum) {
                        App.SMSNotificationLimit(1000);

                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("devann", "sms DB exception" + e.toString());
        } finally {
            // Closes the cursor on every path, including after an exception from the query or the
            // preference calls.
            if (null != cursor) {
                cursor.close();
            }
        }

    }

    public void SetSMSInterface(SMSInterface in) {
        smsInterface = in;
    }

}
