/*
 * Builds one text block from the shared UpgradeInfoEntity. The first line holds the app name and
 * current app version, then each device entry adds a line with its show name and version. For
 * example, two devices give three lines, and an empty device list leaves just the first.
 */
package com.cymetro.wankasportwristlet.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.entity.Dev_Info_Struct;
import com.cymetro.wankasportwristlet.entity.UpgradeInfoEntity;

/**
 * Version information: the app's version, then each known device and its version.
 */
public class SetDeviceInformationActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sets_about_text);
        UpgradeInfoEntity upgradeInfo = App.getInstance().getUpgradeInfoEntity();
        StringBuilder info = new StringBuilder(getString(R.string.app_name)).append(' ').append(upgradeInfo.getNowAppVersion());
        for (Dev_Info_Struct dev : upgradeInfo.getDevEntities()) {
            info.append('\n').append(dev.getShowName()).append(' ').append(dev.getDeviceVersion());
        }
        ((TextView) findViewById(R.id.sets_about_text)).setText(info);
    }
}
