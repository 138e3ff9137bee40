/*
 * Fills the sets_about_about_text format with the app name and with the version held by the shared
 * UpgradeInfoEntity.
 */
package com.cymetro.wankasportwristlet.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.R;

/**
 * About the app: its name and version.
 */
public class AboutWankaActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, because the layout's text view only exists once it is
        // set.
        setContentView(R.layout.sets_about_text);
        ((TextView) findViewById(R.id.sets_about_text)).setText(getString(R.string.sets_about_about_text, getString(R.string.app_name),
                App.getInstance().getUpgradeInfoEntity().getNowAppVersion()));
    }
}
