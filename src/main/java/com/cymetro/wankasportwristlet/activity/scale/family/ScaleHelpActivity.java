/*
 * Shows the fixed scale help string in the shared sets_about_text layout, under the
 * BaseTitleActivity title bar.
 */
package com.cymetro.wankasportwristlet.activity.scale.family;

import android.os.Bundle;
import android.widget.TextView;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.R;

/**
 * How to weigh on the body fat scale.
 */
public class ScaleHelpActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, because the text view only exists once the layout is set.
        setContentView(R.layout.sets_about_text);
        ((TextView) findViewById(R.id.sets_about_text)).setText(R.string.sets_about_scale_help_text);
    }
}
