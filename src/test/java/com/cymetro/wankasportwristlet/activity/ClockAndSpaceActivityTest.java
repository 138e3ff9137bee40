/*
 * Tests the alarm list screen and its add and edit screen, which keep alarms as a JSON array in
 * user setting 4: key 41 is the hour, 42 the minute, 43 seven day flags (index 1 shows as Mon) and
 * 44 the on switch. launch sets up the list from a given setting 4, and adding or editing starts
 * UserAddNewClockActivity for a result (request 1 to add, 2 to edit). openStarted builds that
 * screen from the started intent and keeps the intent in started, and finishAndReturn hands the
 * result back with that same intent, so the two must run in that order. Changes stay unsaved until
 * save sends them to a StandInBand and the band's answer stores them. A refusal, or 30 s with no
 * answer, leaves setting 4 as it was.
 */
package com.cymetro.wankasportwristlet.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCallback;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.WankaTestRunner;
import com.cymetro.wankasportwristlet.bluetooth.BlueTeethChatServiceImpl;
import com.cymetro.wankasportwristlet.stub.StandInBand;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(WankaTestRunner.class)
public class ClockAndSpaceActivityTest {

    /** 07:30 once (switched off) and 06:05 on Monday and Wednesday, as setting 4 keeps them. */
    private static final String STORED = "[" + alarm(7, 30, "0,0,0,0,0,0,0", 0) + ","
            + alarm(6, 5, "0,1,0,1,0,0,0", 1) + "]";

    /**
     * The list screen under test; launch sets it.
     */
    private ClockAndSpaceActivity host;
    /**
     * The intent of the last add or edit screen, kept so the result can be delivered against the
     * request that started it.
     */
    private Intent started;

    private static String alarm(int hour, int min, String days, int on) {
        // For example, alarm(6, 5, "0,1,0,1,0,0,0", 1) gives hour 6, minute 5, flags at index 1
        // and 3 (shown as Mon Wed) and switched on; key 45 is always 0 here.
        return "{\"41\":" + hour + ",\"42\":" + min + ",\"43\":[" + days + "],\"44\":" + on + ",\"45\":0}";
    }

    private void launch(String setting4) {
        // With null, setting 4 is left as the app holds it.
        if (setting4 != null) {
            App.getInstance().getUserInfo().updataUserSettingBySetID(4, setting4);
        }
        host = Robolectric.setupActivity(ClockAndSpaceActivity.class);
    }

    private ListView list() {
        return (ListView) host.findViewById(R.id.lv_my_clock);
    }

    private View row(int i) {
        // Asks the adapter for a new row view on each call, so clicks and reads act on a view
        // built from the current data, not on one the list shows.
        return list().getAdapter().getView(i, null, list());
    }

    private String rowText(int i) {
        // Time and day text joined by one space; the day text can end in a space, as in "06:05 Mon
        // Wed ".
        return text(row(i), R.id.tv_clock_time) + " " + text(row(i), R.id.tv_clock_weeks);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private int saveButton() {
        return host.findViewById(R.id.sava_clock_layout).getVisibility();
    }

    /** The add / edit screen that the list started with this request code. */
    private UserAddNewClockActivity openStarted(int request) {
        ShadowActivity.IntentForResult next = shadowOf(host).getNextStartedActivityForResult();
        // Checks the request code before building the screen from that same intent.
        assertEquals(request, next.requestCode);
        started = next.intent;
        return Robolectric.buildActivity(UserAddNewClockActivity.class, started).setup().get();
    }

    /** Taps the title's finish button and hands the screen's result to the list. */
    private void finishAndReturn(UserAddNewClockActivity screen) {
        screen.findViewById(R.id.base_right_btn).performClick();
        // The screen must accept the finish; receiveResult then passes its result code and intent
        // to the list as the answer to the kept request.
        assertTrue(screen.isFinishing());
        shadowOf(host).receiveResult(started, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** Drags a picker by whole rows; upwards brings the next items to the middle. */
    private static void drag(View picker, int rows) {
        // One row is a third of the picker's height: for rows = 2 the finger moves up from the
        // middle by two thirds of the height, and a negative count drags down.
        float x = picker.getWidth() / 2f, y = picker.getHeight() / 2f;
        float to = y - rows * picker.getHeight() / 3f;
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, to, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, to, 0));
    }

    @Test
    public void listsTheAlarmsOfSetting4() {
        launch(STORED);
        // The 07:30 alarm is off but still listed, and an alarm with no repeat days shows as
        // Never.
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("07:30 Never", rowText(0));
        assertEquals("06:05 Mon Wed ", rowText(1));
        // Nothing is unsaved yet, so the save button is hidden.
        assertEquals(View.GONE, saveButton());
    }

    @Test
    public void addsAnAlarmWithTimeAndRepeatDays() {
        launch(null);
        host.findViewById(R.id.rl_add_clock).performClick();
        UserAddNewClockActivity screen = openStarted(1);
        // A new alarm starts at 08:08 (the next two tests show it), so two rows up gives hour 10
        // and nine rows down from minute 08 wraps to 59.
        drag(screen.findViewById(R.id.picker_hour), 2);
        drag(screen.findViewById(R.id.picker_min), -9);
        screen.findViewById(R.id.rl_chongfuri).performClick();
        ListView days = (ListView) screen.findViewById(R.id.lv_weekday);
        // Positions 1 and 5 pick Mon and Fri, the same index the stored day flags use.
        days.performItemClick(null, 1, 1);
        days.performItemClick(null, 5, 5);
        // finishing waits while the day chooser is open
        screen.findViewById(R.id.base_right_btn).performClick();
        assertFalse(screen.isFinishing());
        // Confirming closes the day chooser and writes the days to the label, so finishing is
        // accepted after this.
        screen.findViewById(R.id.btn_add_week_sure).performClick();
        assertEquals("Mon Fri ", text(screen.getWindow().getDecorView(), R.id.tv_weekdays));
        finishAndReturn(screen);

        assertEquals(1, list().getAdapter().getCount());
        assertEquals("10:59 Mon Fri ", rowText(0));
        assertEquals(View.VISIBLE, saveButton());
        // The new alarm is only unsaved: setting 4 stays empty until a save is answered.
        assertNull(App.getInstance().getUserInfo().getUserSettingBySetId(4));
    }

    @Test
    public void refusesADuplicateAlarm() {
        // The one stored alarm equals the 08:08 default of a new screen, so finishing it unchanged
        // is refused with a toast and the screen stays open.
        launch("[" + alarm(8, 8, "0,0,0,0,0,0,0", 1) + "]");
        host.findViewById(R.id.rl_add_clock).performClick();
        UserAddNewClockActivity screen = openStarted(1);
        screen.findViewById(R.id.base_right_btn).performClick();
        assertEquals(screen.getString(R.string.UserAddNewClockActivity_naozhongYiCunZai),
                ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void refusesASixthAlarm() {
        String five = "";
        // Builds five all-day alarms at 01:00 to 05:00; with five stored, tapping add only shows a
        // toast and starts no screen.
        for (int i = 1; i <= 5; i++) {
            five += (i > 1 ? "," : "") + alarm(i, 0, "1,1,1,1,1,1,1", 1);
        }
        launch("[" + five + "]");
        assertEquals("01:00 Every day", rowText(0));
        host.findViewById(R.id.rl_add_clock).performClick();
        assertEquals(host.getString(R.string.max_clock_size), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void editsAnAlarm() {
        launch(STORED);
        // Tapping the second row edits the 06:05 alarm: the screen starts with request 2, the edit
        // title and that alarm's days.
        row(1).performClick();
        UserAddNewClockActivity screen = openStarted(2);
        View content = screen.getWindow().getDecorView();
        assertEquals(screen.getString(R.string.wanka_156), text(content, R.id.base_title_tv));
        assertEquals("Mon Wed ", text(content, R.id.tv_weekdays));
        // One row up moves hour 6 to 7; the minute and days stay.
        drag(screen.findViewById(R.id.picker_hour), 1);
        finishAndReturn(screen);

        assertEquals(2, list().getAdapter().getCount());
        // Editing replaces the row in place: still two rows, the second now at 07:05.
        assertEquals("07:05 Mon Wed ", rowText(1));
        assertEquals(View.VISIBLE, saveButton());
    }

    @Test
    public void switchAndDeleteChangeTheUnsavedList() throws Exception {
        launch(STORED);
        // Switching off the 06:05 alarm writes 44 = 0 into the unsaved copy kept in preferences,
        // not into setting 4.
        row(1).findViewById(R.id.switch_clock).performClick();
        JSONArray unsaved = new JSONArray(SharedPreferenceUtils.getInstance().getNewClock());
        assertEquals(0, unsaved.getJSONObject(1).getInt("44"));
        // Deleting row 0 leaves only the 06:05 alarm, whose key 41 holds hour 6.
        row(0).findViewById(R.id.btn_clock_delete).performClick();
        unsaved = new JSONArray(SharedPreferenceUtils.getInstance().getNewClock());
        assertEquals(1, unsaved.length());
        assertEquals(6, unsaved.getJSONObject(0).getInt("41"));
        assertEquals(View.VISIBLE, saveButton());
    }

    @Test
    public void saveWithoutTheBandIsRefused() {
        new StandInBand("C0:FF:EE:00:00:05"); // resets the app's link; the band stays away
        launch(STORED);
        // With no connected band the save is refused with a toast.
        host.findViewById(R.id.sava_clock_layout).performClick();
        assertEquals(host.getString(R.string.wanka_160), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveSendsTheEnabledAlarmsAndTheBandsAckStoresThem() throws Exception {
        StandInBand band = new StandInBand("C0:FF:EE:00:00:05");
        // The band's link is up before the list starts, so save can send to it.
        band.connectApp();
        launch(STORED);
        host.findViewById(R.id.rl_add_clock).performClick();
        // Adds an unchanged new alarm, 08:08 once, so three alarms are unsaved.
        finishAndReturn(openStarted(1));
        host.findViewById(R.id.sava_clock_layout).performClick();
        // Waits up to 10 s until the band's answer hides the save button.
        assertTrue(StandInBand.await(() -> saveButton() == View.GONE, 10000));

        // 06:05 Monday and Wednesday: bits 1 and 3 plus the eighth flag; 08:08 once: 127
        List<byte[]> frames = band.received(4);
        // Only the two switched-on alarms are sent; 07:30 is off. Each frame is 4, then 8 (the
        // count of bytes after it), then the day byte, hour and minute, padded with zeros.
        assertEquals(2, frames.size());
        assertArrayEquals(new byte[]{4, 8, (byte) 0x8A, 6, 5, 0, 0, 0, 0, 0}, frames.get(0));
        assertArrayEquals(new byte[]{4, 8, 127, 8, 8, 0, 0, 0, 0, 0}, frames.get(1));
        // After the answer all three alarms are stored in setting 4, including the off one, with
        // the new 08:08 alarm last.
        JSONArray stored = new JSONArray(App.getInstance().getUserInfo().getUserSettingBySetId(4));
        assertEquals(3, stored.length());
        assertEquals(8, stored.getJSONObject(2).getInt("41"));
        assertEquals(3, list().getAdapter().getCount());
        assertEquals(host.getString(R.string.wanka_161), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithoutAnAckFailsAfter30Seconds() {
        new StandInBand("C0:FF:EE:00:00:05").connectApp();
        // the band goes silent: the app's frames reach no one and nothing answers
        shadowOf(BlueTeethChatServiceImpl.mBluetoothGatt).setGattCallback(new BluetoothGattCallback() {});
        launch(STORED);
        // The deletion gives save something unsaved to send.
        row(0).findViewById(R.id.btn_clock_delete).performClick();
        host.findViewById(R.id.sava_clock_layout).performClick();
        // Nothing shows at 29 s; one more second reaches the 30 s limit and the failure toast
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(host.getString(R.string.wanka_159), ShadowToast.getTextOfLatestToast());
        // After the failure the save button stays and setting 4 still holds the STORED text.
        assertEquals(View.VISIBLE, saveButton());
        assertEquals(STORED, App.getInstance().getUserInfo().getUserSettingBySetId(4));
        new StandInBand("C0:FF:EE:00:00:05"); // resets the link: the unanswered frame's send timer ends
    }

    @Test
    public void bandsRefusalShowsTheFailure() {
        new StandInBand("C0:FF:EE:00:00:05").connectApp();
        shadowOf(BlueTeethChatServiceImpl.mBluetoothGatt).setGattCallback(new BluetoothGattCallback() {});
        launch(STORED);
        row(0).findViewById(R.id.btn_clock_delete).performClick();
        host.findViewById(R.id.sava_clock_layout).performClick();
        // A failure broadcast while a save is waiting ends it at once, with the same toast as the
        // timeout.
        host.sendBroadcast(new Intent("ACTION_SETTING_FAILED"));
        // Broadcasts are delivered on the main looper, so it is run before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(R.string.wanka_159), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, saveButton());
        new StandInBand("C0:FF:EE:00:00:05"); // resets the link: the unanswered frame's send timer ends
    }

    @Test
    public void otherAnswersOfTheBandKeepTheUnsavedAlarms() {
        launch(STORED);
        row(0).findViewById(R.id.btn_clock_delete).performClick();
        // No save was started, so neither a success broadcast with type 2 nor a failure touches
        // the list: the change stays unsaved and setting 4 is unchanged.
        host.sendBroadcast(new Intent("ACTION_SETTING_SUCCESS").putExtra("type", (byte) 2));
        host.sendBroadcast(new Intent("ACTION_SETTING_FAILED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, saveButton());
        assertEquals(STORED, App.getInstance().getUserInfo().getUserSettingBySetId(4));
    }
}
