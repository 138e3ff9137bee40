package com.cymetro.wankasportwristlet.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.WankaTestRunner;
import com.cymetro.wankasportwristlet.entity.Send_Alarm_Info_Struct;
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
        SharedPreferenceUtils.getInstance().setBlueToothAddress(ADDRESS);
    }

    @Test
    public void savedBandIsConnectedPairedAndSynced() throws Exception {
        band.setBattery(87, 1);
        band.setDevInfo(Arrays.copyOf(new byte[]{0, 0, 9, 0x31, '1', '0', '2', '3', 'K', '1'}, 18));
        band.connectApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(StandInBand.await(() -> App.getInstance().getUpgradeInfoEntity().getDevEntities().size() == 1, 30000));
        assertTrue(BleDeviceProxy.getInstance(1).isConnectOk());
        assertEquals(0, band.received(10).get(0)[2]);
        assertEquals(1, band.received(3).size());
        assertArrayEquals(new byte[]{19, 4, 14, 2, 1, 0}, band.commands(14).get(0));
        assertNotNull(App.battery_Info_Struct);
        assertEquals("2.3", App.getInstance().getUpgradeInfoEntity().getDevEntities().get(0).getSoftwareVersion());
    }

    @Test
    public void newBandGetsASixDigitCode() throws Exception {
        SharedPreferenceUtils.getInstance().setBlueToothAddress("");
        band.connectApp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(StandInBand.await(() -> band.received(10).size() == 1, 10000));
        byte[] pair = band.received(10).get(0);
        assertEquals(1, pair[2]);
        assertEquals(6, pair[3]);
        assertTrue(new String(pair, 4, 6, "US-ASCII").matches("[1-9][0-9]{5}"));
    }

    @Test
    public void sportAndSleepBlocksLandInSqliteAckedAndBroadcast() throws Exception {
        for (int i = 0; i < 16; i++) {
            band.addSport(String.format("2024-03-05 08:%02d:00", i), 100 + i, 70, 5, 1, 1);
        }
        band.addSleep("2024-03-05 23:59:00", 4);
        band.connectApp();
        band.push(15);
        assertTrue(StandInBand.await(() -> rows("sport") == 16 && acks(15) == 2, 10000));
        band.push(16);
        assertTrue(StandInBand.await(() -> rows("sleep") == 1, 10000));
        try (Cursor c = DbHelper.getDb().rawQuery("SELECT time FROM sleep", null)) {
            c.moveToFirst();
            assertEquals("2024-03-06 00:00:00", c.getString(0));
        }
        assertEquals(2, acks(15));
        List<Integer> left = new ArrayList<Integer>();
        for (Intent i : shadowOf(App.getInstance()).getBroadcastIntents()) {
            if ("ACTION_ANIMATION_FOR_REMAIN_BLOCK".equals(i.getAction()) && i.getIntExtra("type", -1) == 0) {
                left.add(i.getIntExtra("result", -1));
            }
        }
        assertEquals(Arrays.asList(1, 0), left);
        assertTrue(broadcast("ACTION_SPORT_DATA_CHANGED") && broadcast("ACTION_INTENT_NEW_SPORT"));
    }

    @Test
    public void phoneClockChangeSendsTimeSync() throws Exception {
        band.connectApp();
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        assertTrue(StandInBand.await(() -> band.commands(3).size() == 2, 10000));
        byte[] t = band.received(3).get(0);
        Calendar now = Calendar.getInstance();
        assertArrayEquals(new byte[]{3, 6, (byte) (now.get(Calendar.YEAR) - 2000), (byte) (now.get(Calendar.MONTH) + 1),
                (byte) now.get(Calendar.DAY_OF_MONTH)}, Arrays.copyOf(t, 5));
    }

    @Test
    public void alarmsGoOneTenByteFramePerAck() throws Exception {
        band.connectApp();
        BleManager.getInstance().getSendHelper().sendAlarmInfo(Arrays.asList(
                new Send_Alarm_Info_Struct((byte) 127, (byte) 7, (byte) 30),
                new Send_Alarm_Info_Struct((byte) 0x83, (byte) 22, (byte) 5)));
        assertTrue(StandInBand.await(() -> broadcast("ACTION_SETTING_SUCCESS"), 10000));
        List<byte[]> frames = band.received(4);
        assertEquals(2, frames.size());
        assertArrayEquals(new byte[]{4, 8, 127, 7, 30, 0, 0, 0, 0, 0}, frames.get(0));
        assertArrayEquals(new byte[]{4, 8, (byte) 0x83, 22, 5, 0, 0, 0, 0, 0}, frames.get(1));
    }

    @Test
    public void corruptOrUnfinishedPacketsStoreNothing() {
        BlueTeethChatUtils chat = BlueTeethChatUtils.getInstance();
        TestSendBytesQueue.getInstance().setDataType((byte) 0x0F);
        byte[] records = Arrays.copyOf(StandInBand.sportRecord("2024-03-05 09:00:00", 50, 30, 2, 1, 1), 32);
        byte[] packet = StandInBand.packet(15, 2, 16, 0, records);
        byte[] corrupt = Arrays.copyOf(packet, 20);
        corrupt[3] = 0;
        chat.receiveDataFromDeviceWithData(corrupt);
        chat.receiveDataFromDeviceWithData(Arrays.copyOfRange(packet, 0, 20));
        chat.receiveDataFromDeviceWithData(Arrays.copyOfRange(packet, 20, 40));
        assertEquals(0, rows("sport"));
        chat.receiveDataFromDeviceWithData(Arrays.copyOfRange(packet, 40, 48));
        assertEquals(1, rows("sport"));
    }

    private static long rows(String table) {
        return DatabaseUtils.queryNumEntries(DbHelper.getDb(), table);
    }

    private int acks(int dataType) {
        int n = 0;
        for (byte[] f : band.received(20)) {
            n += f[2] == dataType ? 1 : 0;
        }
        return n;
    }

    private static boolean broadcast(String action) {
        for (Intent i : shadowOf(App.getInstance()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}
