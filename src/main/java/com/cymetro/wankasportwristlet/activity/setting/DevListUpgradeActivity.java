/*
 * Lists each device entry of the shared UpgradeInfoEntity, one line per device. Each line fills
 * the sets_about_device_line format with the device's show name, its version and an upgrade
 * marker.
 */
package com.cymetro.wankasportwristlet.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.entity.Dev_Info_Struct;

/**
 * The devices of the upgrade info, each with its version and whether a new one is waiting.
 */
public class DevListUpgradeActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sets_about_text);
        StringBuilder list = new StringBuilder();
        for (Dev_Info_Struct dev : App.getInstance().getUpgradeInfoEntity().getDevEntities()) {
            // The third argument is the sets_about_device_new text only when isDeviceNeedUpgrade
            // is true, and empty otherwise; an empty device list shows no text.
            list.append(getString(R.string.sets_about_device_line, dev.getShowName(), dev.getDeviceVersion(),
                    dev.isDeviceNeedUpgrade() ? getString(R.string.sets_about_device_new) : "")).append('\n');
        }
        ((TextView) findViewById(R.id.sets_about_text)).setText(list);
    }
}
