/*
 * Shows the Bluetooth address stored in SharedPreferenceUtils, or the sets_about_no_band text when
 * there is none.
 */
package com.cymetro.wankasportwristlet.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

/**
 * The band bound to this phone.
 */
public class BoundDeviceActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sets_about_text);
        // TextUtils.isEmpty is true for both null and "", so either case shows the no-band text
        // instead of an address.
        String address = SharedPreferenceUtils.getInstance().getBlueToothAddress();
        ((TextView) findViewById(R.id.sets_about_text)).setText(TextUtils.isEmpty(address) ? getString(R.string.sets_about_no_band) : address);
    }
}
