/*
 * Shows the fixed technical support string in the shared sets_about_text layout under the common
 * title bar.
 */
package com.cymetro.wankasportwristlet.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.R;

/**
 * Technical support: how to get help.
 */
public class TechniqueSupportActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout first so that findViewById can find the text view.
        setContentView(R.layout.sets_about_text);
        ((TextView) findViewById(R.id.sets_about_text)).setText(R.string.sets_about_technique_support_text);
    }
}
