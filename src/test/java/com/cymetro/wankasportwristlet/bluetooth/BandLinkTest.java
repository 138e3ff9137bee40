/*
 * Exercises the Bluetooth link between the app and a StandInBand: connecting and pairing, the
 * setup sent to a saved band, the storing, acking and broadcasting of streamed sport and sleep
 * records, time sync, reconnection, receive-side packet assembly, and the send queue's retry and
 * back-pressure. setUp saves the band's address as the paired one, so a test that wants a new band
 * clears it. Much of the link runs on its own thread, so tests poll with StandInBand.await or
 * advance the main looper clock. Static state such as App.battery_Info_Struct and
 * BlueToothSendQueue.OutTime is reset where a test depends on it.
 */
package com.cymetro.wankasportwristlet.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.entity.SendEntity;
import com.cymetro.wankasportwristlet.WankaTestRunner;
import com.cymetro.wankasportwristlet.sql.DbHelper;
import com.cymetro.wankasportwristlet.stub.StandInBand;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(WankaTestRunner.class)
public class BandLinkTest {
    private static final String ADDRESS = "C0:FF:EE:00:00:01";
    private StandInBand band;

    @Before
    public void setUp() {
        band = new StandInBand(ADDRESS);
        // A saved address makes the band count as already paired; newBandGetsASixDigitCode clears
        // it again.
        SharedPreferenceUtils.getInstance().setBlueToothAddress(ADDRESS);
    }

    @Test
    public void savedBandIsConnectedPairedAndSynced() throws Exception {
        // App.onCreate started the link's service; the battery is static, so cleared of earlier tests
        Intent start = shadowOf(App.getInstance()).peekNextStartedService();
        assertEquals(BluetoothLeService.class.getName(), start.getComponent().getClassName());
        App.battery_Info_Struct = null;
        band.setBattery(87, 1);
        // Arrays.copyOf pads the given bytes with zeros to 18. The software version asserted at
        // the end comes from this array, so changing the array changes that expectation.
        band.setDevInfo(Arrays.copyOf(new byte[]{0, 0, 9, 0x31, '1', '0', '2', '3', 'K', '1'}, 18));
        // The profile row for the current user is inserted before connecting. The profile frame
        // checked below must carry these values.
        DbHelper.getDb().execSQL("INSERT INTO userinfo(userid, birthDate, sex, height, weight) VALUES(?, ?, 1, 175, 68)",
                new Object[]{App.getUserId_2(), "1988-04-23"});
        band.connectApp();
        // Five seconds of looper time let the delayed connection steps run. The await then polls
        // for up to 30 s until the band's device info shows up as a single entry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(StandInBand.await(() -> App.getInstance().getUpgradeInfoEntity().getDevEntities().size() == 1, 30000));
        assertTrue(BleDeviceProxy.getInstance(1).isConnectOk());
        // A saved band gets 0 in byte 2 of its type-10 frame, whereas a new band gets 1 followed
        // by a code.
        assertEquals(0, band.received(10).get(0)[2]);
        assertEquals(1, band.received(3).size());
        assertArrayEquals(new byte[]{19, 4, 14, 2, 1, 0}, band.commands(14).get(0));
        assertEquals(1, band.received(1).size());
        // Only the first eight bytes are compared, 175 and 68 among them, so a change to how the
        // userinfo row is encoded shows up here.
        assertArrayEquals(new byte[]{1, 6, 1, (byte) 175, 68, 88, 4, 23}, Arrays.copyOf(band.received(1).get(0), 8));
        assertNotNull(App.battery_Info_Struct);
        assertEquals("2.3", App.getInstance().getUpgradeInfoEntity().getDevEntities().get(0).getSoftwareVersion());
    }

    @Test
    public void newBandGetsASixDigitCode() throws Exception {
        // With an empty saved address the band is treated as new, so the code exchange runs
        // instead of the saved-band setup.
        SharedPreferenceUtils.getInstance().setBlueToothAddress("");
        band.connectApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(StandInBand.await(() -> band.received(10).size() == 1, 10000));
        byte[] pair = band.received(10).get(0);
        assertEquals(1, pair[2]);
        assertEquals(6, pair[3]);
        // Bytes 4 to 9 carry the code as ASCII digits. The first digit is 1 to 9, so a code such
        // as 123456 passes but 012345 fails.
        assertTrue(new String(pair, 4, 6, "US-ASCII").matches("[1-9][0-9]{5}"));
    }

    @Test
    public void sportAndSleepBlocksLandInSqliteAckedAndBroadcast() throws Exception {
        for (int i = 0; i < 16; i++) {
            // Sixteen records one minute apart, with steps 100 to 115.
            band.addSport(String.format("2024-03-05 08:%02d:00", i), 100 + i, 70, 5, 1, 1);
        }
        band.addSleep("2024-03-05 23:59:00", 4);
        band.connectApp();
        band.push(15);
        // All 16 sport rows must be stored and the band must receive two acks of type 15 before
        // the sleep block is pushed.
        assertTrue(StandInBand.await(() -> rows("sport") == 16 && acks(15) == 2, 10000));
        band.push(16);
        assertTrue(StandInBand.await(() -> rows("sleep") == 1, 10000));
        try (Cursor c = DbHelper.getDb().rawQuery("SELECT time FROM sleep", null)) {
            c.moveToFirst();
            // A sleep record one minute before midnight is stored with the following midnight as
            // its time.
            assertEquals("2024-03-06 00:00:00", c.getString(0));
        }
        // Checked again after the sleep transfer, so that transfer must add no type-15 acks.
        assertEquals(2, acks(15));
        List<Integer> left = new ArrayList<Integer>();
        for (Intent i : broadcastIntents()) {
            if ("ACTION_ANIMATION_FOR_REMAIN_BLOCK".equals(i.getAction()) && i.getIntExtra("type", -1) == 0) {
                left.add(i.getIntExtra("result", -1));
            }
        }
        // Remaining-block broadcasts with type 0 must report 1 and then 0, in broadcast order.
        assertEquals(Arrays.asList(1, 0), left);
        assertTrue(broadcasts("ACTION_SPORT_DATA_CHANGED") > 0 && broadcasts("ACTION_INTENT_NEW_SPORT") > 0);
    }

    @Test
    public void phoneClockChangeSendsTimeSync() throws Exception {
        band.connectApp();
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // Two type-3 commands are expected in total once the clock change has been handled.
        assertTrue(StandInBand.await(() -> band.commands(3).size() == 2, 10000));
        byte[] t = band.received(3).get(0);
        Calendar now = Calendar.getInstance();
        // The date bytes are compared with today: the year as an offset from 2000, and the month
        // plus one because Calendar months start at 0. In March, for example, MONTH is 2 and the
        // byte is 3.
        assertArrayEquals(new byte[]{3, 6, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH)}, Arrays.copyOf(t, 5));
    }

    @Test
    public void droppedLinkIsReconnectedAndBluetoothOffIsBroadcast() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        band.connectApp();
        // mBluetoothGatt is the static handle of the current connection. It is kept here so the
        // test can show that the reconnect made a new one.
        BluetoothGatt dropped = BlueTeethChatServiceImpl.mBluetoothGatt;
        shadowOf(dropped).notifyDisconnection(ADDRESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The drop is broadcast once as a connection failure. Within two seconds a fresh handle to
        // the same address replaces the dropped one.
        assertEquals(1, broadcasts("ACTION_INTENT_BLUECONNFAILES"));
        assertNotSame(dropped, BlueTeethChatServiceImpl.mBluetoothGatt);
        assertEquals(ADDRESS, BlueTeethChatServiceImpl.mBluetoothGatt.getDevice().getAddress());

        shadowOf(adapter).setEnabled(false);
        App.getInstance().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Switching the adapter off and broadcasting STATE_OFF adds a second failure broadcast.
        assertEquals(2, broadcasts("ACTION_INTENT_BLUECONNFAILES"));
    }

    @Test
    public void corruptOrUnfinishedPacketsStoreNothing() {
        BlueTeethChatUtils chat = BlueTeethChatUtils.getInstance();
        // Marks type 15, the sport type streamed by push(15) above, as the transfer the receiver
        // expects.
        TestSendBytesQueue.getInstance().setDataType((byte) 0x0F);
        byte[] records = Arrays.copyOf(StandInBand.sportRecord("2024-03-05 09:00:00", 50, 30, 2, 1, 1), 32);
        // One sport record padded to 32 bytes is wrapped into a 48-byte packet, which arrives
        // below in chunks of 20, 20 and 8 bytes.
        byte[] packet = StandInBand.packet(15, 2, 16, 0, records);
        byte[] corrupt = Arrays.copyOf(packet, 20);
        // Zeroing byte 3 of a copy of the first chunk corrupts it. The receiver must drop it
        // without storing anything or blocking the real chunks that follow.
        corrupt[3] = 0;
        chat.receiveDataFromDeviceWithData(corrupt);
        chat.receiveDataFromDeviceWithData(Arrays.copyOfRange(packet, 0, 20));
        chat.receiveDataFromDeviceWithData(Arrays.copyOfRange(packet, 20, 40));
        // Two chunks out of three store nothing; the row appears only when the last 8 bytes
        // complete the packet.
        assertEquals(0, rows("sport"));
        chat.receiveDataFromDeviceWithData(Arrays.copyOfRange(packet, 40, 48));
        assertEquals(1, rows("sport"));
    }

    @Test
    public void refusedServiceDiscoveryEndsTheAttemptAtItsTimeout() throws Exception {
        // the band offers no services, so the stack refuses the discovery request
        BleDeviceProxy.getInstance(1).init(App.getInstance());
        BleDeviceProxy.getInstance(1).connect(ADDRESS);
        BluetoothGatt gatt = BlueTeethChatServiceImpl.mBluetoothGatt;
        // The connection callback arrives on a separate thread, as from the Bluetooth stack, and
        // must return within 5 s rather than block on the refused discovery.
        Thread callback = new Thread(() -> shadowOf(gatt).notifyConnection(ADDRESS));
        callback.start();
        callback.join(5000);
        assertFalse(callback.isAlive());
        // Eleven seconds of looper time pass the attempt's timeout, after which the static handle
        // is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNull(BlueTeethChatServiceImpl.mBluetoothGatt);
    }

    @Test
    public void unregisteredLinkIsNotReconnected() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        band.connectApp();
        // After unregister, five seconds of looper time bring no reconnection and the handle is
        // released.
        BluetoothLeService.blueTeethChatServiceImpl.unregister();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(BlueTeethChatServiceImpl.mBluetoothGatt);
    }

    @Test
    public void rejectedSingleFramePacketsLeaveTheReceiverReady() {
        BlueTeethChatUtils chat = BlueTeethChatUtils.getInstance();
        byte[][] rejected = {
                StandInBand.packet(0x14, 1, 4, 0, new byte[]{3, 1, 1, 0}), // ack of another data type
                StandInBand.packet(0x14, 1, 4, 0, new byte[]{0x13, 1, 1, 3}), // command ack for another type
                StandInBand.packet(0x13, 1, 3, 0, new byte[]{15, 2, 1})}; // band starts while a send runs
        for (byte[] packet : rejected) {
            // Each rejected packet arrives while type 2 is the expected type.
            TestSendBytesQueue.getInstance().setDataType((byte) 2);
            chat.receiveDataFromDeviceWithData(packet);
            App.battery_Info_Struct = null;
            TestSendBytesQueue.getInstance().setDataType((byte) 14);
            // A battery packet of the then-expected type 14 must still be parsed after each
            // rejected packet. This shows the rejection left the receiver ready. The static is
            // cleared first, so the non-null check reflects only this packet.
            chat.receiveDataFromDeviceWithData(StandInBand.packet(14, 1, 4, 0, new byte[]{50, 0, 0, 0}));
            assertNotNull(App.battery_Info_Struct);
        }
    }

    @Test
    public void commandFailingThreeTimesGivesWayToTheNext() throws Exception {
        // OutTime is the static send timeout. At 100 the failed attempts on the type-3 command end
        // quickly. finally restores 30000 and reinitialises the queue for later tests.
        BlueToothSendQueue.OutTime = 100;
        try {
            BlueToothSendUtils.sendCMD(commandFrame(3), new byte[]{3});
            BlueToothSendUtils.sendCMD(commandFrame(5), new byte[]{5});
            // Nothing answers the type-3 command, so the queue has to give it up and make type 5
            // the expected type within 20 s.
            assertTrue(StandInBand.await(() -> TestSendBytesQueue.getInstance().getDataType() == 5, 20000));
        } finally {
            BlueToothSendQueue.OutTime = 30000;
            BlueToothSendQueue.getInstance().init();
        }
    }

    @Test
    public void fullWriteQueueStillDrains() throws Exception {
        TestSendBytesQueue queue = TestSendBytesQueue.getInstance();
        Thread producer = new Thread(() -> {
            // 1100 frames fill the write queue, so put has to wait while the second thread keeps
            // taking frames with next. The test passes only if taking frames lets the producer
            // finish within 10 s.
            for (int i = 0; i < 1100; i++) {
                queue.put(new byte[]{20});
            }
        });
        producer.start();
        Thread writesDone = new Thread(() -> {
            while (producer.isAlive()) {
                queue.next();
            }
        });
        writesDone.start();
        producer.join(10000);
        assertFalse(producer.isAlive());
    }

    /**
     * A request for dataType wrapped in a SendEntity with 19 as its first field and the request's
     * length, as the queue sends it.
     */
    private static byte[] commandFrame(int dataType) {
        byte[] cmd = BlueToothSendUtils.sendPhone2DevRequest((byte) dataType, (byte) 1);
        return new SendEntity((byte) 19, (byte) cmd.length, cmd).getBytes();
    }

    private static long rows(String table) {
        return DatabaseUtils.queryNumEntries(DbHelper.getDb(), table);
    }

    /**
     * Counts the type-20 frames the band received whose byte 2 equals dataType; these are the acks
     * the app sent.
     */
    private int acks(int dataType) {
        int n = 0;
        for (byte[] f : band.received(20)) {
            n += f[2] == dataType ? 1 : 0;
        }
        return n;
    }

    private static int broadcasts(String action) {
        int n = 0;
        for (Intent i : broadcastIntents()) {
            n += action.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    /** A copy, since the link thread may still be broadcasting while a test reads the list. */
    private static Intent[] broadcastIntents() {
        return shadowOf(App.getInstance()).getBroadcastIntents().toArray(new Intent[0]);
    }
}
