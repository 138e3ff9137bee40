/*
 * Checks that UploadService sends unsent sport, sleep and GPS rows to a RecordServer and marks
 * them sent. Sport rows go in batches of 100. Rows stay unsent when the reply is unusable, and an
 * offline upload waits for connectivity. uploadData only records service starts; runUploads then
 * runs each recorded UploadService start on the test thread, in order, so the asserts that follow
 * see finished uploads. The server keeps every batch with its type, items and username, and
 * accepts uploads only for users in its users set.
 */
package com.cymetro.wankasportwristlet.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cymetro.stubs.recordserver.RecordServer;
import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.WankaTestRunner;
import com.cymetro.wankasportwristlet.entity.Sleep_Info_Struct;
import com.cymetro.wankasportwristlet.entity.Sport_Info_Struct;
import com.cymetro.wankasportwristlet.sql.DbHelper;
import com.cymetro.wankasportwristlet.sql.table.SleepDBManager;
import com.cymetro.wankasportwristlet.sql.table.SportDBManager;
import com.cymetro.wankasportwristlet.sql.table.SportSectionsDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(WankaTestRunner.class)
public class UploadServiceTest {
    private RecordServer server;
    private App app;

    @Before
    public void setUp() throws Exception {
        server = RecordServer.start();
        // batches is cleared so that the counts are this test's alone, and the current user is
        // added so the server accepts its uploads.
        server.batches.clear();
        server.users.add(App.getUserId_2());
        app = App.getInstance();
    }

    private static void saveSport(int minute) {
        Sport_Info_Struct s = new Sport_Info_Struct();
        // minute sets both the time of day and the step count. For example, 480 gives 08:00:00 and
        // 480 steps, and 0 to 249 reach at most hour 4.
        s.setTimeStamp(String.format("2016-03-01 %02d:%02d:00", minute / 60, minute % 60));
        s.setSteps(minute);
        SportDBManager.saveSport(s);
    }

    /** Runs each UploadService start the app asked for, in order, as Android would. */
    private void runUploads() {
        Intent intent;
        // getNextStartedService consumes each start it returns. The loop ends only when none
        // remain, which includes starts recorded while earlier ones ran.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Starts of other services are dropped without running.
            if (UploadService.class.getName().equals(intent.getComponent().getClassName())) {
                // handleIntent runs the intent on the test thread rather than on the service's
                // worker thread.
                Robolectric.buildIntentService(UploadService.class, intent).create().handleIntent();
            }
        }
    }

    private List<Integer> batchSizes(int type) {
        List<Integer> sizes = new ArrayList<Integer>();
        for (RecordServer.Batch b : server.batches) {
            // items is a JSON array, so its length is the batch size.
            if (b.type == type) sizes.add(b.items.length());
        }
        return sizes;
    }

    /**
     * A registered UploadReceiver means the service is waiting for connectivity to retry.
     */
    private boolean uploadReceiverRegistered() {
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.broadcastReceiver instanceof UploadService.UploadReceiver) return true;
        }
        return false;
    }

    @Test
    public void sportSleepAndGpsRowsGoToTheServerAndAreMarkedSent() throws Exception {
        saveSport(480);
        Sleep_Info_Struct sleep = new Sleep_Info_Struct();
        sleep.setTimeStamp("2016-03-01 23:10:00");
        sleep.setSleep_type(2);
        SleepDBManager.addSleep(sleep);
        ContentValues run = new ContentValues();
        run.put(SportSectionsDao.USERNAME, App.getUserId_2());
        run.put(SportSectionsDao.SPORT_ID, "run-1");
        run.put(SportSectionsDao.DISTANCE, 5200);
        // The GPS run goes straight into the sections table with only user, id and distance set.
        DbHelper.getDb().insert(SportSectionsDao.TABLE_NAME, null, run);

        UploadService.uploadData(UploadService.TYPE_DEV_SPORT);
        UploadService.uploadData(UploadService.TYPE_DEV_SLEEP);
        UploadService.uploadData(UploadService.TYPE_GPS);
        runUploads();

        // One batch per type, in the order the three uploads were requested.
        assertEquals(3, server.batches.size());
        assertEquals("2016-03-01 08:00:00", server.batches.get(0).items.getJSONObject(0).getString("time"));
        assertEquals(480, server.batches.get(0).items.getJSONObject(0).getInt("steps"));
        assertEquals(2, server.batches.get(1).items.getJSONObject(0).getInt("sleep_type"));
        assertEquals(5200, server.batches.get(2).items.getJSONObject(0).getInt("distance"));
        assertEquals(App.getUserId_2(), server.batches.get(2).username);
        // The unsent queries now return nothing, so each uploaded row was marked sent.
        assertEquals(0, SportDBManager.getAllNoUploadData(100).size());
        assertEquals(0, SleepDBManager.getAllNoUploadData(100).size());
        assertEquals(0, SportSectionsDao.getAllNoUploadGpsData(10).size());
    }

    @Test
    public void manySportRowsGoInBatchesOfAHundred() {
        for (int i = 0; i < 250; i++) saveSport(i);
        UploadService.uploadData(UploadService.TYPE_DEV_SPORT);
        runUploads();
        // A single request sends all 250 rows, as 100, 100 and 50.
        assertEquals(List.of(100, 100, 50), batchSizes(UploadService.TYPE_DEV_SPORT));
        assertEquals(0, SportDBManager.getAllNoUploadData(100).size());
    }

    @Test
    public void aReplyThatIsNotJsonLeavesTheBatchUnsent() {
        server.users.clear(); // the server answers "2", no such user
        saveSport(480);
        UploadService.uploadData(UploadService.TYPE_DEV_SPORT);
        runUploads();
        assertEquals(1, SportDBManager.getAllNoUploadData(100).size());
        // The row stays unsent and the receiver stays registered, so a later connectivity change
        // can retry.
        assertTrue(uploadReceiverRegistered());
    }

    @Test
    public void offlineTheReceiverWaitsAndUploadsWhenTheNetworkComesBack() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(App.CONNECTIVITY_SERVICE);
        // With no active network, the service registers its receiver instead of uploading.
        shadowOf(cm).setActiveNetworkInfo(null);
        UploadService.uploadData(UploadService.TYPE_DEV_SPORT);
        runUploads();
        assertTrue(uploadReceiverRegistered());

        // The row is saved only after the failed attempt, so the batch of one shows that the retry
        // reads the table afresh.
        saveSport(480);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling delivers the connectivity broadcast to the receiver, which records a new
        // UploadService start for runUploads to execute.
        shadowOf(Looper.getMainLooper()).idle();
        runUploads();
        assertEquals(List.of(1), batchSizes(UploadService.TYPE_DEV_SPORT));
        // After a successful retry the receiver is unregistered.
        assertFalse(uploadReceiverRegistered());
    }
}
