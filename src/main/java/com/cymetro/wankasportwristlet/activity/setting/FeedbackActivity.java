/*
 * Shows a text box, with a send button in the title bar. Pressing it passes the typed text as
 * plain text to an app chooser and closes this screen.
 */
package com.cymetro.wankasportwristlet.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.cymetro.common.BaseActivity.BaseTitleActivity;
import com.cymetro.wankasportwristlet.R;

/**
 * Feedback: the typed text is handed to an app of the user's choice to send.
 */
public class FeedbackActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        // Giving the right button a text is what makes it visible.
        setRigthBtnText(getString(R.string.sets_about_feedback_send));
    }

    @Override
    protected void onRightBtnClick() {
        // The chooser is titled with this screen's title, and finish runs right after the chooser
        // starts.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, ((EditText) findViewById(R.id.et_feedback)).getText().toString());
        startActivity(Intent.createChooser(send, getTitle()));
        finish();
    }
}
