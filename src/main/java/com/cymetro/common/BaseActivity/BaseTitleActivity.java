/*
 * Puts each subclass layout inside base_title_activity and wires up the bar's views.
 * setContentView must run before setRigthBtnText can reach the right button, and before setTitle
 * can update the bar's text view. Subclasses get mHandler from createHandler during onCreate. A
 * right-button click calls onRightBtnClick, which subclasses override, and the left button calls
 * onBackPressed.
 */
package com.cymetro.common.BaseActivity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cymetro.wankasportwristlet.R;

/**
 * A screen with a title bar above its layout: a back button (base_left_imagebtn), the title and a
 * right button that shows once setRigthBtnText gives it a text.
 */
public class BaseTitleActivity extends FragmentActivity {

    protected Handler mHandler;
    protected ImageButton leftImageButton;
    private TextView titleTextView;
    private Button rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built through the overridable createHandler so a subclass can supply its own Handler; it
        // exists from onCreate on.
        mHandler = createHandler();
    }

    /**
     * Handler() binds to the looper of the calling thread, which is the main thread when called
     * from onCreate.
     */
    protected Handler createHandler() {
        return new Handler();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent gives the bar's root group, and the subclass layout is then
        // inflated and attached to it (third argument true).
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.base_title_activity, null);
        getLayoutInflater().inflate(layoutResID, root, true);
        super.setContentView(root);
        // Looked up only after super.setContentView has installed root; a title set before this
        // call is copied in through getTitle.
        titleTextView = (TextView) findViewById(R.id.base_title_tv);
        titleTextView.setText(getTitle());
        rightButton = (Button) findViewById(R.id.base_right_btn);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightBtnClick();
            }
        });
        leftImageButton = (ImageButton) findViewById(R.id.base_left_imagebtn);
        leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before setContentView the bar's view does not exist yet, but super.setTitle still keeps
        // the title, and setContentView shows it later.
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    /**
     * Needs setContentView to have run first, because rightButton is only assigned there.
     */
    public void setRigthBtnText(String text) {
        rightButton.setText(text);
        rightButton.setVisibility(View.VISIBLE);
    }

    protected void onRightBtnClick() {
    }

    /** No screen of this app shows a loading dialog, so there is none to dismiss. */
    public void dismisLoading() {
    }
}
