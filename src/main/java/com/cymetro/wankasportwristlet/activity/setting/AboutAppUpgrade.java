/*
 * Fills the sets_about_app_update_info format with four string extras of the starting intent, in
 * this order: nowVersion, app_updatatime_forWeb, app_fileSize, app_updateinfo_forWeb.
 */
package com.cymetro.wankasportwristlet.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.R;

/**
 * The pending app update: current version, update time, size and notes from the extras.
 */
public class AboutAppUpgrade extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sets_about_text);
        // A key that is absent from the extras reaches the format as null.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.sets_about_text)).setText(getString(R.string.sets_about_app_update_info, extras.getString("nowVersion"),
                extras.getString("app_updatatime_forWeb"), extras.getString("app_fileSize"), extras.getString("app_updateinfo_forWeb")));
    }
}
