/*
 * Tests the developer test screen. A typed step count is sent to a connected StandInBand as one
 * frame, and two buttons start another app, one through its launcher activity and one through an
 * intent with a package and data. For the band test the stored Bluetooth address matches the
 * StandInBand, and the link is up before the screen starts.
 */
package com.cymetro.wankasportwristlet.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.WankaTestRunner;
import com.cymetro.wankasportwristlet.stub.StandInBand;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(WankaTestRunner.class)
public class TestActivityTest {

    @Test
    public void typedStepCountGoesToTheBand() throws Exception {
        StandInBand band = new StandInBand("C0:FF:EE:00:00:02");
        SharedPreferenceUtils.getInstance().setBlueToothAddress("C0:FF:EE:00:00:02");
        band.connectApp();
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        ((EditText) activity.findViewById(R.id.et_steps)).setText(" 12345 ");
        activity.findViewById(R.id.btn_steps).performClick();
        // Waits up to 10 s for exactly one frame whose first byte is 115.
        assertTrue(StandInBand.await(() -> band.received(115).size() == 1, 10000));
        // The spaces around the text are dropped: 12345 is 0x3039, sent low byte first as 0x39,
        // 0x30, 0, 0, after 115 and the count 4 of bytes that follow.
        assertArrayEquals(new byte[]{115, 4, 0x39, 0x30, 0, 0}, band.received(115).get(0));
        ((EditText) activity.findViewById(R.id.et_steps)).setText("");
        activity.findViewById(R.id.btn_steps).performClick(); // nothing to send
    }

    @Test
    public void weChatRequestsOpenWeChat() {
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        TestActivity activity = Robolectric.setupActivity(TestActivity.class);
        // Adds a launcher activity for that package to the shadow package manager, so the launch
        // intent the screen asks for has something to resolve to.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(weChat);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(weChat, launcher);

        activity.findViewById(R.id.wechat_login).performClick();
        assertEquals(weChat, shadowOf(activity).getNextStartedActivity().getComponent());
        // The second button's intent names the package and a data string instead of a component.
        activity.findViewById(R.id.btn_goto_wx_sport_intent).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", profile.getPackage());
        assertEquals("http://we.qq.com/d/YOUR_QR_CODE_TICKET", profile.getDataString());
    }
}
