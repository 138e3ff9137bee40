package com.cymetro.wankasportwristlet.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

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
        assertTrue(StandInBand.await(() -> band.received(115).size() == 1, 10000));
        assertArrayEquals(new byte[]{115, 4, 0x39, 0x30, 0, 0}, band.received(115).get(0));
    }
}
