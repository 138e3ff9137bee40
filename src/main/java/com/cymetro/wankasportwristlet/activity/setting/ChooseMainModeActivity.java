/*
 * Keeps the radio group and the stored main mode in step. At start the stored mode picks the
 * checked button, and each change writes the new mode back at once, with no save step.
 */
package com.cymetro.wankasportwristlet.activity.setting;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.R;
import com.cymetro.wankasportwristlet.util.SharedPreferenceUtils;

/**
 * Lets the user choose the main mode: 1, 2 or 3 (body fat scale), kept in the preferences.
 */
public class ChooseMainModeActivity extends BaseTitleActivity {

    /**
     * Index i holds the button for mode i + 1, so mode 3 maps to index 2, rb_main_mode_3.
     */
    private static final int[] MODE_BUTTONS = {R.id.rb_main_mode_1, R.id.rb_main_mode_2, R.id.rb_main_mode_3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_main_mode);
        RadioGroup modeGroup = (RadioGroup) findViewById(R.id.rg_main_mode);
        // Checking before the listener is attached keeps this first check from writing the mode
        // back.
        modeGroup.check(MODE_BUTTONS[SharedPreferenceUtils.getInstance().getMainActivityMode() - 1]);
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < MODE_BUTTONS.length; i++) {
                    if (MODE_BUTTONS[i] == checkedId) {
                        SharedPreferenceUtils.getInstance().setMainActivityMode(i + 1);
                    }
                }
            }
        });
    }
}
