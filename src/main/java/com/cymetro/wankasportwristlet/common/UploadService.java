/*
 * Uploads sport, sleep or GPS records that are not yet marked uploaded. uploadData(int) starts
 * this IntentService with a type extra, and onHandleIntent picks the matching DataPacket.
 * uploadData(DataPacket) then loops: it fetches one batch of pending rows, sends it as a JSON
 * array through the Hessian service, checks the reply and marks those rows uploaded. A failure or
 * missing network registers a connectivity receiver, and UploadReceiver starts all three uploads
 * again once the network is back. IntentService handles intents one by one on its worker thread,
 * so uploads started here never run at the same time.
 */
package com.cymetro.wankasportwristlet.common;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.NotificationCompat;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.entity.Sleep_Info_Struct;
import com.cymetro.wankasportwristlet.entity.SportSections;
import com.cymetro.wankasportwristlet.entity.Sport_Info_Struct;
import com.cymetro.wankasportwristlet.sql.table.SleepDBManager;
import com.cymetro.wankasportwristlet.sql.table.SportDBManager;
import com.cymetro.wankasportwristlet.sql.table.SportSectionsDao;
import com.cymetro.wankasportwristlet.util.L;
import com.cymetro.wankasportwristlet.util.ServiceUtil;
import com.cymetro.wankasportwristlet.wankahessian.HessianUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交数据
 */
public class UploadService extends IntentService {
    public static final int TYPE_DEV_SPORT = 0;
    public static final int TYPE_DEV_SLEEP = 1;
    public static final int TYPE_GPS = 2;

    public UploadService() {
        super("upload");
    }

    /**
     * Static so UploadReceiver and other code can start an upload with only the application
     * context.
     */
    public static void uploadData(int type) {
        App.getInstance().startService(new Intent(App.getInstance(), UploadService.class).putExtra("type", type));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.life();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A missing type reads as -1 and, like any unknown value, matches no case, so the
            // intent does nothing.
            switch (intent.getIntExtra("type", -1)) {
                case TYPE_DEV_SPORT:
                    uploadData(new DevSportPacket());
                    break;
                case TYPE_DEV_SLEEP:
                    uploadData(new DevSleepPacket());
                    break;
                case TYPE_GPS:
                    uploadData(new GpsDataPacket());
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void uploadData(DataPacket packet) throws JSONException {
        // Without network the receiver is registered first, but the attempt still goes ahead, and
        // its failure ends in the catch below.
        if (!ServiceUtil.isNetworkAvailable()) {
            App.getInstance().registerNetChangeReceiverForUpload();
        }
        try {
            do {
                String array = packet.getJsonArray().toString();
                L.wUpload("上传", array);
                // An empty array means no pending rows remain, which ends the loop without a
                // request.
                if ("[]".equals(array)) return;
                String state = HessianUtil.getInstance().getRService().addLoadData(
                        packet.getType(), array, "10086", App.getUserId_2());
                L.wUpload("返回：", state);
                // The time error (101) comes back as a plain string and marks the batch sent. Any
                // other reply must be JSON with result, dateTime and uploadId; if not, as for a
                // server error ("500") or no network ("0"), the exception skips updateUploadState,
                // the batch stays pending and the catch waits for the network.
                if (!"101".equals(state)) {
                    JSONObject jsonObject = new JSONObject(state);
                    jsonObject.getString("result");
                    jsonObject.getString("dateTime");
                    jsonObject.getString("uploadId");
                }

                // Marks the very list that getJsonArray() loaded in this pass, so the two calls
                // must stay in this order.
                packet.updateUploadState();
            } while (packet.shouldAgainRun());
        } catch (Exception e) {
            e.printStackTrace();
            App.getInstance().registerNetChangeReceiverForUpload();
        }
    }

    private void showNotify() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(100866,
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ce_linkicon)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText("当前系统时间大于服务器时间，数据不会在服务器保存")
                                .setBigContentTitle("上传数据到服务器出错"))
                        .build());
    }

    /**
     * Subclasses fill list in getJsonArray() with at most mMaxRow rows, and updateUploadState()
     * works on that same list; type goes to the server with each batch.
     */
    abstract class DataPacket<T> {
        private int type;

        abstract JSONArray getJsonArray() throws JSONException;

        abstract void updateUploadState();

        protected List<T> list;
        protected int mMaxRow;

        /**
         * A full batch means more rows may wait. Example: 250 pending sport rows with mMaxRow 100
         * go out as 100, 100 and 50; after the 50 this returns false and the loop ends.
         */
        boolean shouldAgainRun() {
            return list != null && list.size() >= mMaxRow;
        }

        protected DataPacket(int type, int maxRow) {
            this.type = type;
            mMaxRow = maxRow;
        }

        int getType() {
            return type;
        }
    }

    class DevSportPacket extends DataPacket<Sport_Info_Struct> {

        protected DevSportPacket() {
            super(TYPE_DEV_SPORT, 100);
        }

        @Override
        public JSONArray getJsonArray() throws JSONException {
            list = SportDBManager.getAllNoUploadData(mMaxRow);
            return SportDBManager.getJson(list);
        }

        @Override
        public void updateUploadState() {
            SportDBManager.updateSportUploadSign2(list);
        }
    }

    class DevSleepPacket extends DataPacket<Sleep_Info_Struct> {

        protected DevSleepPacket() {
            super(TYPE_DEV_SLEEP, 100);
        }

        @Override
        public JSONArray getJsonArray() throws JSONException {
            list = SleepDBManager.getAllNoUploadData(mMaxRow);
            return SleepDBManager.getJson(list);
        }

        @Override
        public void updateUploadState() {
            SleepDBManager.updateSleepUploadSign2(list);
        }
    }

    /**
     * GPS section rows go ten per request, while sport and sleep send 100.
     */
    class GpsDataPacket extends DataPacket<SportSections> {

        protected GpsDataPacket() {
            super(TYPE_GPS, 10);
        }

        @Override
        public JSONArray getJsonArray() throws JSONException {
            list = SportSectionsDao.getAllNoUploadGpsData(mMaxRow);
            return SportSectionsDao.getGpsJson(list);
        }

        @Override
        public void updateUploadState() {
            SportSectionsDao.updateUploadState(list);
        }
    }

    /**
     * Acts only on a connectivity change that leaves the network available; it queues the GPS,
     * sleep and sport uploads in that order and then unregisters itself from the application
     * context.
     */
    public static class UploadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (ServiceUtil.isNetworkAvailable()) {
                    uploadData(TYPE_GPS);
                    uploadData(TYPE_DEV_SLEEP);
                    uploadData(TYPE_DEV_SPORT);
                    App.getInstance().unregisterReceiver(this);
                }
            }
        }
    }
}
